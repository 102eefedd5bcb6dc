/*
 * Drives MainActivity under Robolectric from its title screen through language choice, shuffle,
 * deal, turns, scoring and the restart and exit questions, then checks card values, the round
 * verdict and the CPU's choices by setting fields and calling methods directly. Each test gets a
 * fresh activity from setUp. The helpers stack the deck in arr and arrImages while the shuffle
 * runs, drain the main looper, and read back drawables, texts and the latest dialog. Scores and
 * language live in the "Settings" preferences, so values written in one step stay there for later
 * steps and for a second activity in the same test.
 */
package com.garlatix.settemezzo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so a test can drive the activity on through pause, stop and destroy.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;
	/**
	 * The same "Settings" file the activity writes varLang, PlPts and PcPts to, read back to check
	 * what it stored.
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() {
		// The host's part: every sound the app creates can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// setup() runs create, start and resume, so the title screen is up on return.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		prefs = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
	}

	// Taps start, lets turno name the first side and stacks the deck's first cards (numbers 1..40),
	// then waits for the code's own thread to close the shuffle dialog.
	void startRound(int turno, int... cards) throws InterruptedException {
		activity.findViewById(R.id.start).performClick();
		// Overrides whichever side the start tap picked; this still counts because the deal has
		// not run while the shuffle dialog is showing.
		activity.turno = turno;
		// Indexed by card number 1..40, so slot 0 stays unused; it records which image each number
		// carried after the shuffle.
		Integer[] image = new Integer[41];
		for (int i = 0; i < 40; i++) image[activity.arr[i]] = activity.arrImages[i];
		for (int i = 0; i < 40; i++) {
			// Given cards fill the first positions and every later position i holds i + 1, so
			// positions 38 and 39 hold cards 39 and 40, and a given number can appear again
			// further down.
			activity.arr[i] = i < cards.length ? cards[i] : i + 1;
			// Each image follows its number, so a stacked card still shows its own face; for
			// example, 23 shows cop3.
			activity.arrImages[i] = image[activity.arr[i]];
		}
		waitShuffle();
	}

	void waitShuffle() throws InterruptedException {
		// Polls for at most 200 × 100 ms, about 20 seconds, idling the main looper on each pass so
		// the thread's posted dismissal can run; the assert fails if the dialog is still up.
		for (int i = 0; i < 200 && activity.progressBar.isShowing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.progressBar.isShowing());
	}

	void play() {
		// Runs every queued main-looper task, delayed ones included, so the deal or turn steps in
		// progress finish before the test checks the table.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}

	int face(int id) {
		// Gives the drawable resource the view's image was made from, so faces compare as
		// R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	AlertDialog dialog() {
		// Returns the latest AlertDialog shown anywhere, so it must be read right after the step
		// that opens it.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void press(int button) {
		dialog().getButton(button).performClick();
		// Idles after the click so work the button's listener posts can run before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsTitleScreen() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.infos).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.langita).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.langeng).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.mazzo).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.card1p).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.scorePl).getVisibility());
		// A fresh launch starts both scores at 0 and the language at 1, Italian, with the Italian
		// flag lit.
		assertEquals(0, prefs.getInt("PcPts", -1));
		assertEquals(0, prefs.getInt("PlPts", -1));
		assertEquals(1, prefs.getInt("varLang", 0));
		assertEquals(R.drawable.iconita, face(R.id.langita));
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
	}

	@Test
	public void languageChoiceSwapsFlagsAndPhrases() throws InterruptedException {
		activity.findViewById(R.id.langeng).performClick();
		// The English choice is stored at once as 2, and both flags swap.
		assertEquals(2, prefs.getInt("varLang", 0));
		assertEquals(R.drawable.iconeng, face(R.id.langeng));
		assertEquals(R.drawable.iconnoita, face(R.id.langita));
		startRound(0);
		assertEquals("Shuffling the cards...", shadowOf(activity.progressBar).getMessage().toString());
		play();
		assertEquals("Stand", text(R.id.btnPlay));
		// Switching language mid-round relabels the stand button at once.
		activity.findViewById(R.id.langita).performClick();
		assertEquals("Sto", text(R.id.btnPlay));
		assertEquals(R.drawable.iconita, face(R.id.langita));
		activity.findViewById(R.id.langeng).performClick();
		// A second activity reads varLang back from preferences and shows English without a tap.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2, activity.varLang);
		assertEquals(R.drawable.iconeng, face(R.id.langeng));
	}

	@Test
	public void startShowsTableAndShuffleThenDeals() throws InterruptedException {
		activity.findViewById(R.id.start).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.volbar).getVisibility());
		assertTrue(activity.backsound.isPlaying());
		assertTrue(activity.backsound.isLooping());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.start).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mazzo).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.restart).getVisibility());
		assertEquals("40", text(R.id.contamazzo));
		assertEquals("0", text(R.id.scorePl));
		// The start tap picks the first side itself, so the turn icon is checked against whichever
		// turno it chose.
		assertEquals(activity.turno == 0 ? R.drawable.plturn : R.drawable.pcturn, face(R.id.turnIco));
		// arr is a permutation holding 40 distinct card numbers.
		assertEquals(40, Arrays.stream(activity.arr).distinct().count());
		assertEquals("Mescolo le carte...", shadowOf(activity.progressBar).getMessage().toString());
		activity.turno = 0;
		waitShuffle();
		play();
		// Four dealt cards leave 36 of 40.
		assertEquals("36", text(R.id.contamazzo));
		// Rotation or leaving destroys the activity, and its music and shuffle sound go with it.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.backsound).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.smazza).getState());
	}

	@Test
	public void volumeBarSetsMusicVolume() throws InterruptedException {
		activity.findViewById(R.id.start).performClick();
		((android.widget.SeekBar) activity.findViewById(R.id.volbar)).setProgress(90);
		// Progress 90 on the bar gives a music volume of 0.5.
		assertEquals(0.5f, shadowOf(activity.backsound).getLeftVolume(), 0.001f);
		// Waits so the test ends with the shuffle finished.
		waitShuffle();
	}

	@Test
	public void dealAlternatesFromTheSideTurnoNames() throws InterruptedException {
		// With the player first, the deal alternates: cards 1 and 3 go face up to the player, and
		// 2 and 4 go face down to the CPU, 2 + 4 = 6.
		startRound(0, 1, 2, 3, 4);
		play();
		assertEquals(R.drawable.den1, face(R.id.card1p));
		assertEquals(R.drawable.den3, face(R.id.card2p));
		assertEquals(R.drawable.dorsouno, face(R.id.card1c));
		assertEquals(R.drawable.dorsouno, face(R.id.card2c));
		assertEquals(6.0, activity.valPc1 + activity.valPc2, 0);
		assertEquals("36", text(R.id.contamazzo));
		assertEquals("Sto", text(R.id.btnPlay));
	}

	@Test
	public void playerDiscardGetsANewCardThenCpuAnswers() throws InterruptedException {
		// The CPU holds 7 and a figure, 7.5, and stands as soon as its turn comes.
		startRound(0, 5, 7, 2, 8, 23);
		play();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPlay).getVisibility());
		// Touching the first card discards the 5 and draws card 23, shown as cop3 and worth 3,
		// which leaves the player on 3 + 2 = 5.
		activity.c1p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		play();
		assertEquals(R.drawable.cop3, face(R.id.card1p));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scart).getVisibility());
		assertEquals("35", text(R.id.contamazzo));
		// In every verdict shown here the winner's total comes first; here it is the CPU's 7.5
		// against the player's 5.0.
		assertEquals("Con 7.5 contro 5.0 il punto va alla CPU.", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void standRevealsCpuCardsThenProclaims() throws InterruptedException {
		// The player holds 5 + 2 = 7, and the CPU holds 7 plus the figure 8, 7.5.
		startRound(0, 5, 7, 2, 8);
		play();
		activity.findViewById(R.id.btnPlay).performClick();
		// While the CPU's cards turn, the stand button is gone and a hand card takes no touch.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnPlay).getVisibility());
		activity.c1p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		play();
		// The touch sent during the reveal left the 5 in place.
		assertEquals(R.drawable.den5, face(R.id.card1p));
		assertEquals(R.drawable.den7, face(R.id.card1c));
		assertEquals(R.drawable.den8, face(R.id.card2c));
		assertTrue(dialog().isShowing());
	}

	@Test
	public void cpuTurnDiscardsFaceDownAndHandsBack() throws InterruptedException {
		// The CPU holds two 7s, over 7.5, and discards its first card for the fifth.
		startRound(1, 7, 1, 17, 2, 3);
		// The CPU deals first, taking 7 and 17 (both worth 7) while the player gets 1 and 2; at 14
		// the CPU swaps its first card for card 3.
		play();
		assertEquals(R.drawable.den1, face(R.id.card1p));
		assertEquals(R.drawable.den2, face(R.id.card2p));
		assertEquals(3, (int) activity.numCardPc1);
		assertEquals(R.drawable.dorsouno, face(R.id.card1c));
		// The CPU's discard lands face down on the pile.
		assertEquals(R.drawable.dorsouno, face(R.id.scart));
		assertEquals("35", text(R.id.contamazzo));
		// After the CPU's move the turn passes to the player, who gets the stand button back.
		assertEquals(0, (int) activity.turno);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPlay).getVisibility());
	}

	@Test
	public void lastCardLeavesOnlyStanding() throws InterruptedException {
		// The CPU holds two 7s. As if 34 more cards had been drawn, the player's discard draws
		// card 39 and the CPU's draws 40, the last; then the player's touch draws nothing.
		startRound(0, 1, 7, 2, 17);
		play();
		// Setting nCard to 38 makes the next draws come from positions 38 and 39 of the stacked
		// deck, cards 39 and 40, both figures worth 0.5.
		activity.nCard = 38;
		activity.c1p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		play();
		// The CPU's discard took card 40, the last one, for its first card: 0.5 + 7 = 7.5.
		assertEquals(40, (int) activity.numCardPc1);
		activity.c1p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		play();
		// The first card is still 39 (bas9), since with the deck spent the touch draws nothing.
		assertEquals(R.drawable.bas9, face(R.id.card1p));
		activity.findViewById(R.id.btnPlay).performClick();
		play();
		// The player's 0.5 + 2 = 2.5 loses to the CPU's 7.5.
		assertEquals("Con 7.5 contro 2.5 il punto va alla CPU.", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void resultIsScoredShownAndCarriedToTheNextRound() throws InterruptedException {
		activity.findViewById(R.id.langeng).performClick();
		// The player holds 7 and 38 (a figure), 7.5; the CPU holds 5 + 2 = 7.
		startRound(0, 7, 5, 38, 2);
		play();
		activity.findViewById(R.id.btnPlay).performClick();
		play();
		assertEquals("You win!", shadowOf(dialog()).getTitle().toString());
		assertEquals("With 7.5 against 7.0 you take the point.", shadowOf(dialog()).getMessage().toString());
		// The point is saved before the dialog is answered.
		assertEquals(1, prefs.getInt("PlPts", 0));
		// Continuing updates the score labels and starts the next round with a full 40-card deck;
		// waitShuffle lets that shuffle finish.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", text(R.id.scorePl));
		assertEquals("0", text(R.id.scorePc));
		assertEquals("40", text(R.id.contamazzo));
		waitShuffle();
	}

	@Test
	public void restartAsksThenResetsScoresOrLeavesTheGame() throws InterruptedException {
		// A stored score of 3 shows whether Cancel keeps it and the confirm clears it.
		prefs.edit().putInt("PlPts", 3).commit();
		startRound(0);
		play();
		activity.findViewById(R.id.restart).performClick();
		assertEquals("Ricomincia", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		// Cancel leaves the round and the scores as they were.
		assertEquals("36", text(R.id.contamazzo));
		assertEquals("3", text(R.id.scorePl));
		assertEquals(3, prefs.getInt("PlPts", 0));
		activity.findViewById(R.id.restart).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming clears the stored points and reshuffles a full deck.
		assertEquals(0, prefs.getInt("PlPts", -1));
		assertEquals("0", text(R.id.scorePl));
		assertEquals("40", text(R.id.contamazzo));
		waitShuffle();
	}

	@Test
	public void exitAsksAndCancelStays() {
		activity.findViewById(R.id.exitBtn).performClick();
		assertEquals("Esci", shadowOf(dialog()).getTitle().toString());
		assertEquals("Vuoi uscire dal gioco?", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		// Cancel keeps the activity running.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void infoShowsTheRulesInTheChosenLanguage() {
		activity.findViewById(R.id.langeng).performClick();
		activity.findViewById(R.id.infos).performClick();
		// Info is started by intent, and its rules follow the stored language 2.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Info.class.getName(), intent.getComponent().getClassName());
		Info info = Robolectric.buildActivity(Info.class, intent).setup().get();
		String rules = ((TextView) info.findViewById(R.id.rules)).getText().toString();
		assertEquals(new languageClass().Idiom(2, 18), rules);
		assertTrue(rules.startsWith("Seven and a half"));
	}

	// The rules of the game.

	@Test
	public void valueCardCountsNumbersAndFigures() {
		// Card numbers run 1..40 in four runs of ten: a card's place 1..7 in its run is its value,
		// and places 8, 9 and 10 are figures worth 0.5, so 33 is place 3 and 29 is place 9.
		assertEquals(1.0, activity.valueCard(1), 0);
		assertEquals(7.0, activity.valueCard(17), 0);
		assertEquals(3.0, activity.valueCard(33), 0);
		assertEquals(0.5, activity.valueCard(8), 0);
		assertEquals(0.5, activity.valueCard(29), 0);
		assertEquals(0.5, activity.valueCard(40), 0);
	}

	@Test
	public void proclamWinnerScoresEachCase() {
		// player's cards, CPU's cards, title, player's and CPU's points after
		Object[][] cases = {
			{5.0, 2.0, 6.0, 1.5, "Vince la CPU", 0, 1},
			{7.0, 0.5, 4.0, 3.0, "Hai vinto!", 1, 1},
			{7.0, 6.0, 1.0, 0.5, "Vince la CPU", 1, 2},
			{3.0, 2.0, 7.0, 5.0, "Hai vinto!", 2, 2},
			{7.0, 4.0, 6.0, 5.0, "Nessun vincitore", 2, 2},
			{7.0, 0.5, 7.0, 0.5, "Pareggio", 2, 2},
		};
		// Points build up in preferences from case to case, so the last two columns are running
		// totals.
		for (Object[] c : cases) {
			activity.valPl1 = (double) c[0];
			activity.valPl2 = (double) c[1];
			activity.valPc1 = (double) c[2];
			activity.valPc2 = (double) c[3];
			// Row by row: 7 loses to 7.5; 7.5 beats 7; the player's 13 is over; the CPU's 12 is
			// over; both at 11 get nothing; equal 7.5 is a draw with no point.
			activity.ProclamWinner();
			assertEquals(c[4], shadowOf(dialog()).getTitle().toString());
			assertEquals(c[5], prefs.getInt("PlPts", -1));
			assertEquals(c[6], prefs.getInt("PcPts", -1));
		}
	}

	@Test
	public void cpuStandsOnSevenAndAHalfAndChoosesItsDiscardOverIt() {
		activity.scartedPc1 = activity.scartedPc2 = false;
		activity.cambiPc = 0;
		activity.nCard = 4;
		activity.valPc1 = 7.0;
		activity.valPc2 = 0.5;
		activity.CpuIA();
		// A hand of exactly 7 + 0.5 = 7.5 makes the CPU stand rather than discard.
		assertEquals(1, (int) activity.cartaDaGirare);
		assertEquals(0, (int) activity.cambiPc);
		// CPU's cards, the card choseScart sends to the pile
		double[][] cases = {{1, 6, 1}, {6, 1, 1}, {0.5, 6, 1}, {6, 0.5, 2}, {7, 3, 2}, {3, 7, 1}, {3, 2, 2}, {2, 3, 1}};
		// The order of the pair matters: 1 then 6 and 6 then 1 both send the first card, while in
		// every other row the lower card goes.
		for (double[] c : cases) {
			activity.scartedPc1 = activity.scartedPc2 = false;
			activity.valPc1 = c[0];
			activity.valPc2 = c[1];
			activity.choseScart();
			assertEquals(c[2] == 1, activity.scartedPc1);
			assertEquals(c[2] == 2, activity.scartedPc2);
		}
		activity.scartedPc1 = activity.scartedPc2 = false;
		activity.valPc1 = 7.0;
		activity.valPc2 = 3.0;
		// At 7 + 3 = 10, over 7.5, the CPU discards its 3 as in choseScart's table, and cambiPc
		// comes out 9.
		activity.CpuIA();
		assertTrue(activity.scartedPc2);
		assertEquals(9, (int) activity.cambiPc);
		// Once the deck is used up the CPU stands, even over 7.5.
		activity.scartedPc2 = false;
		activity.nCard = 40;
		activity.CpuIA();
		assertFalse(activity.scartedPc2);
	}
}
