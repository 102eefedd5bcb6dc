/*
 * Runs a two-hand card game between the player and the CPU on one screen. A 40-card deck is
 * shuffled, each side is dealt two cards (the player's face up, the CPU's face down), and then
 * turns alternate in which a side either discards one card and draws a replacement or stands. Hand
 * values are summed with 7.5 as the limit, and the round ends when a side stands. Control passes
 * from one method to the next through animation end callbacks: MoveCards, then controlCard, then
 * increment, which calls either flipCard or MoveCards again or turnGame. All of these share the
 * game state held in the fields, and scores carry from round to round through SharedPreferences.
 */
package com.garlatix.settemezzo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * The fields below are shared by every step of a round. Each step is started from the end callback
 * of the step before it, so on the UI thread they are read and written one step at a time; only
 * the shuffle progress thread in open runs alongside.
 */
public class MainActivity extends ActionBarActivity {
	/**
	 * Written by the worker thread in open and read by the Runnables it posts to the main thread.
	 */
	private int progressBarStatus = 0;
	private Handler progressBarHandler = new Handler();
	/**
	 * Counter that shuffleStep advances; open resets it before each shuffle.
	 */
	private long shuffleCount = 0;
	/**
	 * arr holds the card numbers 1 to 40 in deal order after setArrays; arrImages holds, at the
	 * same index, the drawable for that card.
	 */
	Integer[] arr = new Integer[40];
	Integer[] arrImages = new Integer[40];
	/**
	 * cardPos: 1 or 2 marks the player's slot and 3 or 4 the CPU's slot waiting for a replacement,
	 * 0 means none. nCard is the deck index of the card being dealt, numCarte the count shown on
	 * the deck, turno 0 for the player and 1 for the CPU, cartaDaGirare the CPU card Cala is
	 * flipping (0 none), cambiPc the CPU's discards this round, touchCard 0 while a touch on a
	 * hand card may start a discard.
	 */
	Integer cardPos = 0, nCard, numCarte, 
	image1c, image2c, cartaDaGirare, cambiPc, turno, touchCard,
	ptsPl=0, ptsPc=0;
	/**
	 * Card values come from valueCard; the sums are recomputed from them in CpuIA and
	 * ProclamWinner.
	 */
	double valPl1, valPl2, valPc1, valPc2, sumPc, sumPl;
	Button CalaBtn;
	ImageView c1p, c2p, scrt, TmpScrt, mz, mB, stLogo, cvr, plIco, pcIco, turnIco,
	       c1c, c2c;
	/**
	 * Marks the card currently travelling to the discard pile; flipCard, PcScart and scarta read
	 * it to choose the view, and scarta clears it.
	 */
	Boolean scartedPl1, scartedPc1, scartedPl2, scartedPc2;
	Integer image1, image2, numCardPl1, numCardPl2, numCardPc1, numCardPc2;
	TextView nMazzo, dbgTx, scorePcTx, scorePlTx;
	ImageButton startBtn,infoBtn,engBtn,itaBtn,restartBtn, exitbtn;
	/**
	 * gira and distribuisci are created again for each animation and released in its end callback;
	 * smazza and backsound live from onCreate to onDestroy.
	 */
	MediaPlayer mescola, smazza, distribuisci, gira, backsound;
	ProgressDialog progressBar;
	languageClass varClass = new languageClass();
	String varPhrase = "";
	Boolean activedSoundBar = false;
	SeekBar volControl;
	final float volume = 0;
	/**
	 * varLang is 1 or 2, the values set by setIta and setEng, and is passed to every Idiom lookup.
	 */
	int varLang = 1, currVolume = 0;
	SharedPreferences mSettings;
	/**
	 * Slider scale for the logarithmic volume curve in changeVolume and sendMessage.
	 */
	private static final int maxVolume = 100;
	RelativeLayout rLay;
	
	
	/**
	 * Takes the number mod 10 as the rank: 23 gives 3 and is worth 3.0, while 18 gives 8 and 30
	 * gives 0, and both are worth 0.5. So ranks 1 to 7 count at face value and ranks 8, 9 and 10
	 * count half a point.
	 */
	public double valueCard(int card)
	{
		card = card % 10;
		double valCarta;
		if(card == 0||card == 9||card == 8)  //conta le figure
			{   
				valCarta = 0.5;	
				}
		    else {
		    valCarta = card;
			    }
		return valCarta;
	}
	
	/**
	 * CPU turn. It stands or discards from its hand sum, a random draw and a threshold VarX that
	 * rises with the sum and falls after repeated discards. Discarding goes through choseScart and
	 * standing through Cala.
	 */
	public void CpuIA()
	{
		double VarX = 0;
		// nextInt(100) + 1 gives a whole number from 1 to 100.
		double prob = new Random().nextInt(100) + 1;
		System.out.println("probabilita " + prob);
		sumPc = valPc1+valPc2;
		int VarDecrement = 0;
		double bonus = 10;
		// Higher sums get a larger multiplier, so VarX grows and the CPU stands more often. Sums
		// above 7.5 keep 10, but they take the discard branch regardless.
		if(sumPc <= 3.5) bonus = 7;
		if(sumPc == 4.0) bonus = 8;
		if(sumPc == 4.5) bonus = 9;
		if(sumPc == 5.0) bonus = 10;
		if(sumPc == 5.5) bonus = 10.5;
		if(sumPc == 6.0) bonus = 11.5;
		if(sumPc == 6.5) bonus = 12.5;
		if(sumPc == 7.0) bonus = 13.5;
		// Only after more than two discards does the multiplier drop, by one per extra discard:
		// cambiPc 3 gives 1, cambiPc 5 gives 3.
		if((cambiPc-2) > 0) VarDecrement = cambiPc-2;
		System.out.println("Carta pc1 " + image1c + " val " + valPc1 + " Carta pc2 " + image2c + " val " + valPc2);
		// Worked example: sum 5.0 with no discards gives 5.0 * 10 = 50, so prob 1 to 49 stands and
		// 50 to 100 discards. Sum 7.0 after three discards gives 7.0 * (13.5 - 1) = 87.5.
		VarX = (sumPc * (bonus - VarDecrement));
		System.out.println("varX" + VarX);		
		        // Once the deck is used up (nCard 40) there is no card to draw, so the CPU stands.
		        if(sumPc > 7.5 && nCard < 40) {
					choseScart();
				}
				  else if(sumPc == 7.5 || nCard == 40) {
				       cartaDaGirare = 1;
				       Cala();
				}
				  else if(sumPc < 7.5) {
					    if (prob >= VarX){
					    	choseScart();
					    }
					    else if(prob < VarX){
					    	cartaDaGirare = 1;
					    	Cala();
					    }
				}
		        
	}
	
	public void Calabtn(View view){
		// Standing ends the round for both sides. The button hides and touchCard 1 closes the hand
		// cards, so neither starts a second reveal or a discard. The CPU's two face-down cards are
		// revealed one after the other, then ProclamWinner scores.
		CalaBtn.setVisibility(View.INVISIBLE);
		touchCard = 1;
		cartaDaGirare = 1;
		Cala();
	}
	/**
	 * Flips one CPU card face up in two half turns, choosing c1c or c2c from cartaDaGirare, which
	 * must be 1 or 2 on entry. After card 1 it sets cartaDaGirare to 2 and calls itself; after
	 * card 2 it resets it to 0 and scores the round through ProclamWinner.
	 */
	public void Cala()
	{   
		ObjectAnimator animation = new ObjectAnimator();
		if(cartaDaGirare == 1){
		animation = ObjectAnimator.ofFloat(c1c, "rotationY",0.0f , 90.0f);
		}
		else if(cartaDaGirare == 2){
			animation = ObjectAnimator.ofFloat(c2c, "rotationY",0.0f , 90.0f);
			}
		animation.setStartDelay(200);
		animation.setDuration(800);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.addListener(new Animator.AnimatorListener() {
		    public void onAnimationStart(Animator animation) {
		               }
		    public void onAnimationRepeat(Animator animation) {
		    }
		    ObjectAnimator animation2 = new ObjectAnimator();
		    // The image is swapped when the first half ends at 90 degrees with the card edge-on.
		    // The second half runs from 270 to 360, which also starts edge-on, so the face appears
		    // without a jump.
		    public void onAnimationEnd(Animator animation) {
			    if(cartaDaGirare == 1){
			    c1c.setImageResource(image1c);
			    animation2 = ObjectAnimator.ofFloat(c1c, "rotationY",270.0f , 360.0f);
		    }
		    else if(cartaDaGirare == 2){
		    	c2c.setImageResource(image2c);
		    	animation2 = ObjectAnimator.ofFloat(c2c, "rotationY",270.0f , 360.0f);}
		    animation2.setDuration(800);
		    animation2.setInterpolator(new AccelerateDecelerateInterpolator());
		    animation2.start();
		    animation2.addListener(new Animator.AnimatorListener() { 
			    public void onAnimationStart(Animator animation) {}
			    public void onAnimationRepeat(Animator animation) {}
		        public void onAnimationEnd(Animator animation) {
		        	// Released before the recursive Cala creates the next player, so each flip
		        	// frees the player that started with it.
		        	gira.release();
			         if (cartaDaGirare == 1){
			        	cartaDaGirare = 2;
			        	Cala();}
			           else {
				        cartaDaGirare = 0;
				        ProclamWinner();	   
			    }
		                       }
		        public void onAnimationCancel(Animator animation) {}
		                          });
		    }
		    public void onAnimationCancel(Animator animation) {}
		});
		animation.start();
		gira = MediaPlayer.create(this, R.raw.gira);
    	gira.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
    		@Override
    		public void onPrepared(MediaPlayer mp) {
    		mp.start();
    	}
    	});
	}
	
	/**
	 * Scores the round. Sums are multiples of 0.5, so "< 8" here is the same as "<= 7.5". The
	 * higher hand within the limit wins, a hand over the limit loses to one within it, both over
	 * gives no point, and equal sums within the limit tie.
	 */
	public void ProclamWinner(){
		String msg="", txtCnt="";
		sumPc = valPc1+valPc2;
		sumPl = valPl1+valPl2;
		System.out.println(sumPc + " " + sumPl);
	    // Example: CPU 6.5 against player 5.0 sends the point to the CPU.
	    if((sumPc > sumPl) && sumPc < 8) {
	    	msg = varClass.Idiom(varLang,3);
	    	txtCnt = varClass.Idiom(varLang,7)+sumPc+varClass.Idiom(varLang,8)+sumPl+varClass.Idiom(varLang,9);
	    	ptsPc++;
	    }
	    else if((sumPl > sumPc) && sumPl < 8){
	    	msg = varClass.Idiom(varLang,4);
	    	txtCnt = varClass.Idiom(varLang,7)+sumPl+varClass.Idiom(varLang,8)+sumPc+varClass.Idiom(varLang,10);
	    	ptsPl++;
	    }
	    else if((sumPc < sumPl) && (sumPl >= 8) && (sumPc <= 7.5)){
	    	msg = varClass.Idiom(varLang,3);
	    	txtCnt = varClass.Idiom(varLang,11);
	    	ptsPc++;
	    }
	    else if((sumPl < sumPc) && (sumPc >= 8) && (sumPl <=7.5)){
	    	msg = varClass.Idiom(varLang,4);
	    	txtCnt = varClass.Idiom(varLang,12);
	    	ptsPl++;
	    }
	    else if((sumPc > 7.5) && (sumPl > 7.5)){
	    	msg = varClass.Idiom(varLang,5);
	    	txtCnt = varClass.Idiom(varLang,13);
	    }
	   
	    else if((sumPc < 8) && (sumPl < 8) && (sumPc == sumPl))
	        {
	    	msg = varClass.Idiom(varLang,6);
	    	txtCnt = varClass.Idiom(varLang,14);
	    }
	    else {
	    	msg = "Error";
	    	txtCnt = "an error happens";
	    }
	    dialogWinner(msg, txtCnt);
	}
	
	/**
	 * Saves both scores before the dialog shows, so that the start() run by cleanGame reloads the
	 * updated totals. The dialog cannot be cancelled, so its button is the only way to the next
	 * round.
	 */
	public void dialogWinner(String title, String container)
	{   
		SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("PcPts", ptsPc);
        editor.putInt("PlPts", ptsPl);
        editor.commit();
		String headbtn = varClass.Idiom(varLang,19);
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(title)
		    .setMessage(container)
		    .setCancelable(false)
		    .setPositiveButton(headbtn, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	        		cleanGame();
	            }
	        })
		    .setIcon(R.drawable.dorsouno);
		    		    builder.create();
		    		    builder.show();	
	}
	
	/**
	 * Puts the moving deck view back on the deck base and hides both hands, the stand button and
	 * both discard views before start() deals a new round.
	 */
	public void cleanGame(){
		mz.setX(mB.getX());
		mz.setY(mB.getY());
		c1p.setVisibility(View.INVISIBLE);
		c2p.setVisibility(View.INVISIBLE);
		c1c.setVisibility(View.INVISIBLE);
		c2c.setVisibility(View.INVISIBLE);
		CalaBtn.setVisibility(View.INVISIBLE);
		TmpScrt.setVisibility(View.INVISIBLE); 
		scrt.setVisibility(View.INVISIBLE);
		start();
	}
	
	/**
	 * Counts the discard in cambiPc, picks card 1 or card 2 by testing the branches in order, and
	 * hands off to PcScart.
	 */
	public void choseScart (){
		int decide = 0;
		cambiPc++;
		// Pairs that add up to 7 discard card 1 in either order; (6, 1) therefore gives up the 6.
		if((valPc1 == 1 && valPc2 == 6)||(valPc1 == 2 && valPc2 == 5)||(valPc1 == 3 && valPc2 == 4)){
			decide = 1;
		} 
		else if((valPc1 == 4 && valPc2 == 3)||(valPc1 == 5 && valPc2 == 2)||(valPc1 == 6 && valPc2 == 1)){
			decide = 1;
		}
		else if((valPc1 < 1 && valPc2 == 6)||(valPc1 < 2 && valPc2 == 5)||(valPc1 < 3 && valPc2 == 4)){
			decide = 1;
		}else if((valPc2 < 1 && valPc1 == 6)||(valPc2 < 2 && valPc1 == 5)||(valPc2 < 3 && valPc1 == 4)){
			decide = 2;
		}else if(((valPc1+valPc2) >= 8) && (valPc1 > valPc2)){
			decide = 2;
		}else if(((valPc1+valPc2) >= 8) && (valPc1 <= valPc2)){
			decide = 1;
		}else if(((valPc1+valPc2) < 7) && (valPc1 > valPc2)){
			decide = 2;
		}else if(((valPc1+valPc2) < 7) && (valPc1 <= valPc2)){
			decide = 1;
		}
		if(decide == 1){
			scartedPc1 = true;
			PcScart();
		}
		else if(decide == 2){
			scartedPc2 = true;
			PcScart();
		}
		else if(decide == 0){
			valPc1 = valPc2 = valPl1 = valPl2 = sumPl = sumPc = 0;
			ProclamWinner();
		}
	}
	
	public void PcScart(){
        if(scartedPc1){
            TmpScrt.setX(c1c.getX());
            TmpScrt.setY(c1c.getY());
            TmpScrt.setImageResource(R.drawable.dorsouno);
            TmpScrt.setVisibility(View.VISIBLE);
            TmpScrt.bringToFront();
            c1c.setVisibility(View.INVISIBLE);
            // setX and setY only shift the translation. Since TmpScrt was just placed at c1c, this
            // target is 0, which slides it back to its own layout position.
            TmpScrt.animate().translationX(TmpScrt.getX()-c1c.getX()).setDuration(1500);
            TmpScrt.animate().translationY(TmpScrt.getY()-c1c.getY()).setDuration(1500);          
            soundDistr();
            // animate() returns the same animator each time, so the translations, the delay and
            // the end action all belong to one run.
            TmpScrt.animate().setStartDelay(20);
            TmpScrt.animate().withEndAction(new Runnable(){
				public void run(){ 
					distribuisci.release();
					scarta();
					}
					});
	    }else if(scartedPc2){
            TmpScrt.setX(c2c.getX());
            TmpScrt.setY(c2c.getY());
            TmpScrt.setImageResource(R.drawable.dorsouno);
            TmpScrt.setVisibility(View.VISIBLE);
            TmpScrt.bringToFront();
            c2c.setVisibility(View.INVISIBLE);
            TmpScrt.animate().translationX(TmpScrt.getX()-c2c.getX()).setDuration(1500);
            TmpScrt.animate().translationY(TmpScrt.getY()-c2c.getY()).setDuration(1500);
            soundDistr();
            TmpScrt.animate().setStartDelay(20);
            TmpScrt.animate().withEndAction(new Runnable(){
				public void run(){ 
					distribuisci.release();
					scarta();
					}
					});
        }
	}
	
	/**
	 * Advances to the next deck index after a card lands. During the deal the side that started
	 * the round takes indices 0 and 2: with turno 0, index 1 goes to MoveCards for the CPU, 2 goes
	 * to flipCard for the player and 3 goes to MoveCards again. Player cards pass through flipCard
	 * so they are shown face up before they move.
	 */
	public void increment(){	
		nCard++;
		if(nCard < 4){ 
		   if((turno == 0 && (nCard == 0 || nCard == 2)) || 
		   (turno == 1 && (nCard == 1 || nCard == 3))){
			   flipCard();
		}
		   else if((turno == 1 && (nCard == 0 || nCard == 2)) ||
		   (turno == 0 && (nCard == 1 || nCard == 3))){ 
		   MoveCards();
		}
		}
		else {
			// From nCard 4 on, each draw ends a turn. touchCard 0 lets the player's next touch on
			// a hand card start a discard; once the deck is used up (nCard 40) the player can only stand.
			if(turno == 0 && nCard < 40){touchCard = 0;}
			else touchCard = 1;
			turnGame();
		}
	}
	
	/**
	 * With turno 0 it shows the stand button with localized text and, if touchCard is 0, arms both
	 * hand cards for a discard. With turno 1 it lets the CPU decide.
	 */
	public void turnGame(){
		System.out.println(nCard);
			if(turno == 0){
				CalaBtn.setText(varClass.Idiom(varLang, 20));
				CalaBtn.setVisibility(View.VISIBLE);
				turnIco.setImageResource(R.drawable.plturn);
				if(touchCard == 0){
			        c1p.setOnTouchListener(new View.OnTouchListener(){
				        public boolean onTouch(View v, MotionEvent event){
							// The listeners stay on the views across turns, and one touch delivers
							// several events, so this check runs on every event. Setting touchCard
							// to 1 makes the first event the only one that acts; returning false
							// leaves the event unconsumed.
							if(touchCard == 0){
								CalaBtn.setVisibility(View.INVISIBLE);
								touchCard = 1;
							   scartedPl1 = true;
							   flipCard();          
					}
					return false;
					}});
			        c2p.setOnTouchListener(new View.OnTouchListener(){
				        public boolean onTouch(View v, MotionEvent event){
							if(touchCard == 0){
								CalaBtn.setVisibility(View.INVISIBLE);
								touchCard = 1;
							   scartedPl2 = true;
							   flipCard();          
					}
					return false;
					}});
			}
			}
			else {
				turnIco.setImageResource(R.drawable.pcturn);
				CpuIA();
			}
	}
	
	/**
	 * Runs when a discard slide ends. It shows the face-down discard pile, hides the sliding view
	 * and records in cardPos which slot needs a replacement. The player's replacement is first
	 * revealed by flipCard; the CPU's goes straight to MoveCards face down.
	 */
	public void scarta(){ 
        if(turno == 0){
            if(scartedPl1){
                scartedPl1 = false;
                cardPos = 1;
                scrt.setImageResource(R.drawable.dorsouno);
                scrt.setVisibility(View.VISIBLE);
                TmpScrt.setVisibility(View.INVISIBLE);
            }else if(scartedPl2){
                scartedPl2 = false;
                cardPos = 2;
                scrt.setImageResource(R.drawable.dorsouno);
                scrt.setVisibility(View.VISIBLE);
                TmpScrt.setVisibility(View.INVISIBLE);
            }
			flipCard();
			}
        else {
            if(scartedPc1){
                scartedPc1 = false;
                cardPos = 3;
                scrt.setImageResource(R.drawable.dorsouno);
                scrt.setVisibility(View.VISIBLE);
                TmpScrt.setVisibility(View.INVISIBLE);
            }else if(scartedPc2){
                scartedPc2 = false;
                cardPos = 4;
                scrt.setImageResource(R.drawable.dorsouno);
                scrt.setVisibility(View.VISIBLE);
                TmpScrt.setVisibility(View.INVISIBLE);
            }
        MoveCards();
	}
	}
	
	/**
	 * Player counterpart of PcScart. The card was already turned face down by flipCard, so it
	 * slides as a card back and then hands off to scarta.
	 */
	public void PlScart(int scart){ 
		if(scart == 1){
	            TmpScrt.setX(c1p.getX());
	            TmpScrt.setY(c1p.getY());
	            TmpScrt.setImageResource(R.drawable.dorsouno);
	            TmpScrt.setVisibility(View.VISIBLE);
	            TmpScrt.bringToFront();
	            c1p.setVisibility(View.INVISIBLE);
	            TmpScrt.animate().translationX(TmpScrt.getX()-c1p.getX()).setDuration(1500);
	            TmpScrt.animate().translationY(TmpScrt.getY()-c1p.getY()).setDuration(1500);   
	            soundDistr();
	            TmpScrt.animate().setStartDelay(20);
	            TmpScrt.animate().withEndAction(new Runnable(){
					public void run(){ 
						distribuisci.release();
						scarta();
						}
						});
		}else if(scart == 2){
	            TmpScrt.setX(c2p.getX());
	            TmpScrt.setY(c2p.getY());
	            TmpScrt.setImageResource(R.drawable.dorsouno);
	            TmpScrt.setVisibility(View.VISIBLE);
	            TmpScrt.bringToFront();
	            c2p.setVisibility(View.INVISIBLE);
	            TmpScrt.animate().translationX(TmpScrt.getX()-c2p.getX()).setDuration(1500);
	            TmpScrt.animate().translationY(TmpScrt.getY()-c2p.getY()).setDuration(1500);  
	            soundDistr();
	            TmpScrt.animate().setStartDelay(20);
	            TmpScrt.animate().withEndAction(new Runnable(){
					public void run(){ 
						distribuisci.release();
						scarta();
						}
						});
	        }
		}
	
	/**
	 * Creates a new player on each call. Each caller releases it in the end action of the
	 * animation it starts.
	 */
	public void soundDistr(){
		distribuisci = MediaPlayer.create(this, R.raw.distribuisci);
    	distribuisci.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
    		@Override
    		public void onPrepared(MediaPlayer mp) {
    		mp.start();
    	}
    	});
	}
	
	/**
	 * Moves the card at nCard from the deck to its slot. It records the card's image and value for
	 * the receiving side, slides the deck view there and, when the slide ends, calls controlCard.
	 */
	public void MoveCards(){
		 mz.setX(mB.getX());
		 mz.setY(mB.getY());
         // Example: 40 becomes 39 on the first deal. When the last card leaves, the count and the
         // deck base are hidden instead of showing 0.
         if(numCarte>1)
        	{
            numCarte--;
            nMazzo.setText(numCarte.toString());                   
        	}else if(numCarte == 1){
         	numCarte = 0;
         	nMazzo.setVisibility(View.INVISIBLE);
         	mB.setVisibility(View.INVISIBLE);
         }
         // nCard indexes arr and arrImages, so it must stay below 40: increment and CpuIA allow no
         // discard, and so no draw, once nCard reaches 40.
         if(nCard < 4){
        	 if(nCard == 0){
        		if(turno ==0){
               	 image1 = arrImages[nCard];
               	 numCardPl1 = arr[nCard];
               	 valPl1 = valueCard(numCardPl1);
				 mz.animate().translationX((c1p.getX()-mz.getX())).setDuration(1000);
				 mz.animate().translationY((c1p.getY()-mz.getY())).setDuration(1000);
             	 soundDistr();
           }else {
        	   // CPU draws reset the deck view to the card back, because a preceding player draw
        	   // through flipCard left a face showing on it.
        	   mz.setImageResource(R.drawable.dorsouno);
               mz.setVisibility(View.VISIBLE);
               mz.bringToFront();
        	   nMazzo.bringToFront();
               image1c = arrImages[nCard];
               numCardPc1 = arr[nCard];
            valPc1 = valueCard(numCardPc1);
			 mz.animate().translationX((c1c.getX()-mz.getX())).setDuration(1000);
			 mz.animate().translationY((c1c.getY()-mz.getY())).setDuration(1000);  
         	 soundDistr();
           }}
        	 else if(nCard == 1){
               	 if (turno ==0){
            	   mz.setImageResource(R.drawable.dorsouno);;
                   mz.setVisibility(View.VISIBLE);
                   mz.bringToFront();
            	   nMazzo.bringToFront();
                   image1c = arrImages[nCard];
                   numCardPc1 = arr[nCard];
                   valPc1 = valueCard(numCardPc1);
        		   mz.animate().translationX((c1c.getX()-mz.getX())).setDuration(1000);
        		   mz.animate().translationY((c1c.getY()-mz.getY())).setDuration(1000); 
             	   soundDistr();
                   }else{
               	   image1 = arrImages[nCard];
               	   numCardPl1 = arr[nCard];
               	   valPl1 = valueCard(numCardPl1);
    			   mz.animate().translationX((c1p.getX()-mz.getX())).setDuration(1000);
    			   mz.animate().translationY((c1p.getY()-mz.getY())).setDuration(1000); 
                   soundDistr();
             }}
        	         else if(nCard == 2){
        	              if (turno ==0){	 
        	    	        image2 = arrImages[nCard];
        	    	        numCardPl2 = arr[nCard];
        	    	        valPl2 = valueCard(numCardPl2);
             				mz.animate().translationX((c2p.getX()-mz.getX())).setDuration(1000);
             				mz.animate().translationY((c2p.getY()-mz.getY())).setDuration(1000);
                          	soundDistr();
        	               }else {
        	            	   mz.setImageResource(R.drawable.dorsouno);
        	                   mz.setVisibility(View.VISIBLE);
                               mz.bringToFront();
        	            	   nMazzo.bringToFront();
        	                   image2c = arrImages[nCard];
        	                   numCardPc2 = arr[nCard];
        	                   valPc2 = valueCard(numCardPc2);
        	                   mz.animate().translationX((c2c.getX()-mz.getX())).setDuration(1000);
                    	       mz.animate().translationY((c2c.getY()-mz.getY())).setDuration(1000); 
                          	 soundDistr();
        	             }}
        	     else if(nCard == 3){
                     if (turno == 0){
                  	   mz.setImageResource(R.drawable.dorsouno);
                       mz.setVisibility(View.VISIBLE);
                       mz.bringToFront();
                	   nMazzo.bringToFront();
                       image2c = arrImages[nCard];
                       numCardPc2 = arr[nCard];
                       valPc2 = valueCard(numCardPc2);
            		   mz.animate().translationX((c2c.getX()-mz.getX())).setDuration(1000);
            		   mz.animate().translationY((c2c.getY()-mz.getY())).setDuration(1000); 
                 	 soundDistr();
                     }else{
            	    	 image2 = arrImages[nCard];
            	    	 numCardPl2 = arr[nCard];
            	    	 valPl2 = valueCard(numCardPl2);
     					mz.animate().translationX((c2p.getX()-mz.getX())).setDuration(1000);
     					mz.animate().translationY((c2p.getY()-mz.getY())).setDuration(1000); 
                 	 soundDistr();
                  }}
             // The end action continues the chain with the same nCard this slide used.
             mz.animate().setStartDelay(1);
             mz.animate().withEndAction(new Runnable(){
					public void run(){ 
						distribuisci.release();
						controlCard(nCard);
						}
						});

         }else{if (turno == 0){
        	    if(cardPos == 1){
        	    	 image1 = arrImages[nCard];
                   	 numCardPl1 = arr[nCard];
                   	 valPl1 = valueCard(numCardPl1);
        			 mz.animate().translationX((c1p.getX()-mz.getX())).setDuration(1000);
        			 mz.animate().translationY((c1p.getY()-mz.getY())).setDuration(1000); 
                 	 soundDistr();
        	    }else if(cardPos == 2){
        	    	 image2 = arrImages[nCard];
        	    	 numCardPl2 = arr[nCard];
        	    	 valPl2 = valueCard(numCardPl2);
 					mz.animate().translationX((c2p.getX()-mz.getX())).setDuration(1000);
 					mz.animate().translationY((c2p.getY()-mz.getY())).setDuration(1000); 
                 	 soundDistr();
        	    }
        	    mz.animate().setStartDelay(200);
                mz.animate().withEndAction(new Runnable(){
   					public void run(){ 
   						distribuisci.release();
   						controlCard(nCard);
   						}
   						});
         }else{
        	 mz.setImageResource(R.drawable.dorsouno);
             mz.setVisibility(View.VISIBLE);
             mz.bringToFront();
     		 nMazzo.bringToFront();
        	// Slots 3 and 4 are the CPU's first and second cards.
        	if(cardPos == 3){
        		 image1c = arrImages[nCard];
                 numCardPc1 = arr[nCard];
                 valPc1 = valueCard(numCardPc1);
			     mz.animate().translationX((c1c.getX()-mz.getX())).setDuration(1000);
			     mz.animate().translationY((c1c.getY()-mz.getY())).setDuration(1000); 
             	 soundDistr();
        	}else if(cardPos == 4){
        		 image2c = arrImages[nCard];
                 numCardPc2 = arr[nCard];
                 valPc2 = valueCard(numCardPc2);
                 mz.animate().translationX((c2c.getX()-mz.getX())).setDuration(1000);
        	     mz.animate().translationY((c2c.getY()-mz.getY())).setDuration(1000); 
                 soundDistr();
        	 }
        	mz.animate().setStartDelay(200);
            mz.animate().withEndAction(new Runnable(){
					public void run(){ 
						distribuisci.release();
						controlCard(nCard);
						}
						});
        	}
         }
		}
	
    /**
     * Lands the card: player cards show their face from arrImages and CPU cards their back, and
     * the moving deck view is hidden. After the deal it clears cardPos and passes the turn, then
     * always continues through increment.
     */
    public void controlCard(int card){
    	if(card == 0){
    		if(turno == 0){
				c1p.setImageResource(arrImages[card]);
				c1p.setVisibility(View.VISIBLE);
				mz.setVisibility(View.INVISIBLE);
           }else {
        	         c1c.setImageResource(R.drawable.dorsouno);
        	         c1c.setVisibility(View.VISIBLE);;
        	         mz.setVisibility(View.INVISIBLE);
        	       }}
        	 else if(card == 1){
                   	 if (turno ==0){
        	    		 c1c.setImageResource(R.drawable.dorsouno);
        	             c1c.setVisibility(View.VISIBLE);
                         mz.setVisibility(View.INVISIBLE);
                   }else{
        	    		 c1p.setImageResource(arrImages[card]);
        	             c1p.setVisibility(View.VISIBLE);
                         mz.setVisibility(View.INVISIBLE);	 
                 }}
        	         else if(card == 2){
        	              if (turno == 0){
        	    		 c2p.setImageResource(arrImages[card]);
        	             c2p.setVisibility(View.VISIBLE);
                         mz.setVisibility(View.INVISIBLE);
        	               }else {
        	    		c2c.setImageResource(R.drawable.dorsouno);
        	            c2c.setVisibility(View.VISIBLE);
                        mz.setVisibility(View.INVISIBLE);
        	             }}
        	           else if(card == 3){
                             if (turno == 0){
        	    		 c2c.setImageResource(R.drawable.dorsouno);
        	             c2c.setVisibility(View.VISIBLE);
        	             mz.setVisibility(View.INVISIBLE);
                         }else{
        	    		 c2p.setImageResource(arrImages[card]);
        	             c2p.setVisibility(View.VISIBLE);
                         mz.setVisibility(View.INVISIBLE);
                  }}
        	       else{if (turno == 0){
        	    	    if(cardPos == 1){
        	    	    	cardPos = 0;
        	    		c1p.setImageResource(arrImages[card]);
        	            c1p.setVisibility(View.VISIBLE);
                        mz.setVisibility(View.INVISIBLE);
        	    	    }else if(cardPos == 2){
        	    	    	cardPos = 0;
        	    	    c2p.setImageResource(arrImages[card]);
        	            c2p.setVisibility(View.VISIBLE);
                        mz.setVisibility(View.INVISIBLE);
        	    }
         	    // turno changes only here, after a post-deal draw. It is left unchanged during the
         	    // deal, so the first turn goes to the side dealt first.
         	    turno = 1;
        	}else{
        		if(cardPos == 3){
        			cardPos = 0;
        		c1c.setImageResource(R.drawable.dorsouno);
        		c1c.setVisibility(View.VISIBLE);
                mz.setVisibility(View.INVISIBLE);
        	}else if(cardPos == 4){
        		cardPos = 0;
        		c2c.setImageResource(R.drawable.dorsouno);
        		c2c.setVisibility(View.VISIBLE);
                mz.setVisibility(View.INVISIBLE);
    }
        	turno = 0;
    }}
        	increment();
		}
       
    /**
     * Turns a card over in two half turns. With a player discard pending it turns that hand card
     * face down and passes to PlScart; otherwise it reveals the top deck card at nCard and passes
     * to MoveCards.
     */
    public void flipCard(){
        mz.setX(mB.getX());
        mz.setY(mB.getY());
        mz.setImageResource(R.drawable.dorsouno);
        mz.setVisibility(View.VISIBLE);
        mz.bringToFront();
        nMazzo.bringToFront();
        ObjectAnimator animation = new ObjectAnimator();
        if(scartedPl1){
        animation = ObjectAnimator.ofFloat(c1p, "rotationY",0.0f , 90.0f);}
        else if(scartedPl2){
        animation = ObjectAnimator.ofFloat(c2p, "rotationY",0.0f , 90.0f);}
        else {animation = ObjectAnimator.ofFloat(mz, "rotationY",0.0f , 90.0f);}
        animation.setStartDelay(200);
        animation.setDuration(800);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                       }
            public void onAnimationRepeat(Animator animation) {
            }
            ObjectAnimator animation2 = new ObjectAnimator();
            public void onAnimationEnd(Animator animation) {
            if(scartedPl1){
            c1p.setImageResource(R.drawable.dorsouno);
            animation2 = ObjectAnimator.ofFloat(c1p, "rotationY",270.0f , 360.0f);
        }
            else if(scartedPl2){
            c2p.setImageResource(R.drawable.dorsouno);
            animation2 = ObjectAnimator.ofFloat(c2p, "rotationY",270.0f , 360.0f);}
            else{
            // nCard is still the index that MoveCards is about to deal, so the revealed face
            // matches the card that moves next.
            mz.setImageResource(arrImages[nCard]);
            animation2 = ObjectAnimator.ofFloat(mz, "rotationY",270.0f , 360.0f);}
            animation2.setDuration(800);
            animation2.setInterpolator(new AccelerateDecelerateInterpolator());
            animation2.start();
            animation2.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {              
                }
                public void onAnimationRepeat(Animator animation) {
                }
                public void onAnimationEnd(Animator animation) {
                	gira.release();
                   if(scartedPl1){
                    PlScart(1);}
                   else if(scartedPl2){
                    PlScart(2);} else{MoveCards();}
                }
                public void onAnimationCancel(Animator animation) {
                }
            });
        }
        public void onAnimationCancel(Animator animation) {
        }
    });
        animation.start();
    	gira = MediaPlayer.create(this, R.raw.gira);
    	gira.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
    		@Override
    		public void onPrepared(MediaPlayer mp) {
    		mp.start();
    	}
    	});
	}
	
	/**
	 * Maps slider position p to a logarithmic gain: 1 - ln(100 - p) / ln(100). It also records
	 * that the slider has been used, so sendMessage stops resetting it.
	 */
	public void changeVolume(){
		activedSoundBar = true;
		currVolume = volControl.getProgress();
		// Worked values: p 50 gives about 0.15, p 90 gives 0.5 and p 99 gives 1.0, so most of the
		// audible change is at the top of the slider.
		float volume = (float) (1 - (Math.log(maxVolume - currVolume) / Math.log(maxVolume)));
		backsound.setVolume(volume, volume);
	}
	/**
	 * Asks for confirmation before finishing the activity and ending the process; the negative
	 * button only closes the dialog.
	 */
	public void exitfunc(View view){
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(varClass.Idiom(varLang,21))
		    .setMessage(varClass.Idiom(varLang,22))
		    .setCancelable(false)
		    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		    		finish();
		    		System.exit(0);
		        }
		    })
		    .setNegativeButton(varClass.Idiom(varLang,17), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		             }
		    })
		    .setIcon(R.drawable.dorsouno);
		    		    builder.create();
		    		    builder.show();		    
}
	/**
	 * Confirms a full reset: zeroes both saved scores, then starts a new round through cleanGame.
	 */
	public void dialog(){
	
    	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    builder.setTitle(varClass.Idiom(varLang,15))
    	    .setMessage(varClass.Idiom(varLang,16))
    	    .setCancelable(false)
    	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int whichButton) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt("PcPts", 0);
                editor.putInt("PlPts", 0);
                editor.commit();
    	    	 cleanGame();
    	        }
    	    })
    	    .setNegativeButton(varClass.Idiom(varLang,17), new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int id) {
    	             }
    	    })
    	    .setIcon(R.drawable.dorsouno);
    	    		    builder.create();
    	    		    builder.show();
    	    		    
}
	
	public void restarting(View view){    
			dialog();
	}

	/**
	 * Starts a round: it picks who is dealt first, shuffles, resets the hand and turn state,
	 * reloads the scores, shows the table and hands off to the shuffle dialog in open.
	 */
	public void start(){
		Random rand1 = new Random();
		float conRand = rand1.nextFloat();
		// nextFloat is in [0, 1), so the player goes first when it is above 0.5, about half of the
		// time.
		if(conRand > 0.5f){turno = 0;}
		else {turno = 1;}
		 setArrays();
     	 boolean isTablet = getResources().getBoolean(R.bool.isTablet);
    	 scartedPc1 = scartedPc2 = scartedPl2 = scartedPl1 = false;
		 cambiPc = 0;
		 touchCard = 1;
		 numCarte = 40;
		 valPc1 = valPc2 = valPl1 = valPl2 = 0;
	 	 nMazzo.setText(numCarte.toString());
	 	 rLay.setBackgroundResource(R.drawable.back1);
	 	 nMazzo.setVisibility(View.VISIBLE);
	 	 nMazzo.setText(numCarte.toString());
	 	 mz.setImageResource(R.drawable.dorsouno);
		 startBtn.setVisibility(View.INVISIBLE);
		 plIco.setVisibility(View.VISIBLE);
		 pcIco.setVisibility(View.VISIBLE);
		 turnIco.setVisibility(View.VISIBLE);
		 if(turno == 0){turnIco.setImageResource(R.drawable.plturn);}
		 else if(turno == 1){turnIco.setImageResource(R.drawable.pcturn);}
		 scorePcTx.setVisibility(View.VISIBLE);
		 scorePlTx.setVisibility(View.VISIBLE);
		 c1p.setVisibility(View.INVISIBLE);
		 c2p.setVisibility(View.INVISIBLE);
		 c1c.setVisibility(View.INVISIBLE);
		 c2c.setVisibility(View.INVISIBLE);
		 CalaBtn.setVisibility(View.INVISIBLE);
		 cvr.setVisibility(View.INVISIBLE);
		 stLogo.setVisibility(View.INVISIBLE);
		 restartBtn.setVisibility(View.VISIBLE);
		 exitbtn.setVisibility(View.VISIBLE);
		 mz.setVisibility(View.VISIBLE);
		 mB.setVisibility(View.VISIBLE);
		 infoBtn.setVisibility(View.INVISIBLE);
		 nCard = 0;
		 // Written by dialogWinner and zeroed by onCreate and by the reset dialog.
		 ptsPc = mSettings.getInt("PcPts", 0);
		 ptsPl = mSettings.getInt("PlPts", 0);
    	 scorePcTx.setText(ptsPc.toString());		 
    	 scorePlTx.setText(ptsPl.toString());
    	 System.out.println(isTablet);
    	 if(isTablet == true){
    		 scorePcTx.setTextSize(40);
    		 scorePlTx.setTextSize(40);
    		 nMazzo.setTextSize(40);
    	 }else {
    		 scorePcTx.setTextSize(25);
    		 scorePlTx.setTextSize(25);
    		 nMazzo.setTextSize(25);
    		 }
    	 open();
			};
			
	/**
	 * Shows the volume slider and, until the slider has been used, starts the looping background
	 * music at the midpoint. It then starts a round.
	 */
	public void sendMessage(View view){
		volControl.setVisibility(View.VISIBLE);
		if(!activedSoundBar){
			currVolume = 50;
			float volume = (float) (1 - (Math.log(maxVolume - currVolume) / Math.log(maxVolume)));
			// The maximum is 99 so that maxVolume - currVolume stays at least 1; at 100 the
			// logarithm would be of zero.
			volControl.setMax(maxVolume - 1);
			volControl.setProgress(50);
			backsound.setLooping(true);
			backsound.setVolume(volume, volume);
		    backsound.start();
		}
		volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		           	changeVolume();
		    }

			public void onStartTrackingTouch(SeekBar seekBar) {
		    }

			public void onStopTrackingTouch(SeekBar seekBar) {
		    }
		     });
			
		start();

		}
	
	/**
	 * Opens the Info activity on top of the game.
	 */
	public void seeInfo(View view){
    	 Intent intent = new Intent(this, Info.class);
    	 startActivity(intent);
	     }
	
	/**
	 * Fills arr with 1 to 40, shuffles it and builds arrImages to match, so index i holds the
	 * number and the picture of the i-th card dealt.
	 */
	public void setArrays(){
		for (int i = 0; i < arr.length; i++) {
			arr[i] = i + 1;
		}
		// Arrays.asList is a view backed by arr, so the shuffle reorders arr itself.
		Collections.shuffle(Arrays.asList(arr));
		for (int i = 0; i < arr.length; i++) {
			// Numbers come in four runs of ten, one per picture set, which is why valueCard reads
			// the rank as the number mod 10.
			switch (arr[i]) {
			case 1:
				arrImages[i] = R.drawable.den1;
				break;
			case 2:
				arrImages[i] = R.drawable.den2;
				break;
			case 3:
				arrImages[i] = R.drawable.den3;
				break;
			case 4:
				arrImages[i] = R.drawable.den4;
				break;
			case 5:
				arrImages[i] = R.drawable.den5;
				break;
			case 6:
				arrImages[i] = R.drawable.den6;
				break;
			case 7:
				arrImages[i] = R.drawable.den7;
				break;
			case 8:
				arrImages[i] = R.drawable.den8;
				break;
			case 9:
				arrImages[i] = R.drawable.den9;
				break;
			case 10:
				arrImages[i] = R.drawable.den10;
				break;
			case 11:
				arrImages[i] = R.drawable.spa1;
				break;
			case 12:
				arrImages[i] = R.drawable.spa2;
				break;
			case 13:
				arrImages[i] = R.drawable.spa3;
				break;
			case 14:
				arrImages[i] = R.drawable.spa4;
				break;
			case 15:
				arrImages[i] = R.drawable.spa5;
				break;
			case 16:
				arrImages[i] = R.drawable.spa6;
				break;
			case 17:
				arrImages[i] = R.drawable.spa7;
				break;
			case 18:
				arrImages[i] = R.drawable.spa8;
				break;
			case 19:
				arrImages[i] = R.drawable.spa9;
				break;
			case 20:
				arrImages[i] = R.drawable.spa10;
				break;
			case 21:
				arrImages[i] = R.drawable.cop1;
				break;
			case 22:
				arrImages[i] = R.drawable.cop2;
				break;
			case 23:
				arrImages[i] = R.drawable.cop3;
				break;
			case 24:
				arrImages[i] = R.drawable.cop4;
				break;
			case 25:
				arrImages[i] = R.drawable.cop5;
				break;
			case 26:
				arrImages[i] = R.drawable.cop6;
				break;
			case 27:
				arrImages[i] = R.drawable.cop7;
				break;
			case 28:
				arrImages[i] = R.drawable.cop8;
				break;
			case 29:
				arrImages[i] = R.drawable.cop9;
				break;
			case 30:
				arrImages[i] = R.drawable.cop10;
				break;
			case 31:
				arrImages[i] = R.drawable.bas1;
				break;
			case 32:
				arrImages[i] = R.drawable.bas2;
				break;
			case 33:
				arrImages[i] = R.drawable.bas3;
				break;
			case 34:
				arrImages[i] = R.drawable.bas4;
				break;
			case 35:
				arrImages[i] = R.drawable.bas5;
				break;
			case 36:
				arrImages[i] = R.drawable.bas6;
				break;
			case 37:
				arrImages[i] = R.drawable.bas7;
				break;
			case 38:
				arrImages[i] = R.drawable.bas8;
				break;
			case 39:
				arrImages[i] = R.drawable.bas9;
				break;
			case 40:
				arrImages[i] = R.drawable.bas10;
				break;
			default:
				break;
			}
		}
		System.out.println(Arrays.toString(arr));
		System.out.println(Arrays.toString(arrImages));
	}
		
	// Simulated progress for the shuffle dialog: one step every 1000 counts, 10 when done.
	public int shuffleStep(){
        // Each call advances shuffleCount to the next multiple of 1000 and returns 1..9. The tenth
        // call runs on to 10001, leaves the loop and returns 10.
        while (shuffleCount <= 10000){
            shuffleCount++;
            if (shuffleCount == 1000){
                return 1;
            } else if (shuffleCount == 2000){
                return 2;
            } else if (shuffleCount == 3000){
                return 3;
            } else if (shuffleCount == 4000){
                return 4;
            } else if (shuffleCount == 5000){
                return 5;
            } else if (shuffleCount == 6000){
                return 6;
            } else if (shuffleCount == 7000){
                return 7;
            } else if (shuffleCount == 8000){
                return 8;
            } else if (shuffleCount == 9000){
                return 9;
            }
        }
		return 10;
        }
	
	/**
	 * Plays the shuffle sound and shows a non-cancellable progress dialog. A worker thread fills
	 * the dialog step by step and then dismisses it.
	 */
	public void open(){
	    mescola = MediaPlayer.create(this, R.raw.mescola);
		mescola.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
			mp.start();
		}
		});     
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        varPhrase = varClass.Idiom(varLang, 1);
        progressBar.setMessage(varPhrase);
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setMax(10);
        progressBar.show();
        progressBarStatus = 0;
        // shuffleCount must restart at 0 each round because shuffleStep continues from its last
        // value. Left at 10001 it would skip its loop and return 10 at once, closing the dialog
        // after one step.
        shuffleCount = 0;
		// Dismissing the dialog is what starts the deal: the shuffle sound is freed, the deal
		// sound plays and recall deals index 0.
		progressBar.setOnDismissListener(new DialogInterface.OnDismissListener(){
		public void onDismiss(DialogInterface dialog){
		mescola.release();
		smazza.start();
		recall();
		}
		});
	    new Thread(new Runnable() {
            public void run() {
                // At one second of sleep per step the dialog takes about ten seconds to fill. This
                // loop runs off the UI thread, so progress is posted through progressBarHandler,
                // which was created with the activity and posts to the main looper.
                while (progressBarStatus < 10) {
                    progressBarStatus = shuffleStep();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progressBarHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progressBarStatus);
                        }
                    });
                }
                // The loop exits only when shuffleStep returns 10, so this always holds here.
                if (progressBarStatus >= 10) {
                    try {
                        Thread.sleep(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progressBar.dismiss();

                 }
            }
        }).start();
       
	   }
		
		/**
		 * Deals the first card: when the player is first it is revealed through flipCard,
		 * otherwise it goes face down to the CPU through MoveCards.
		 */
		public void recall(){
		if(turno==0){
			flipCard();
		}else{
			MoveCards();
		}
		}
	/**
	 * Zeroes both saved scores on every creation, so totals last only while this activity lives.
	 * It creates the long-lived sound players, looks up the views and hides those that start()
	 * shows, then restores the saved language.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
     	setContentView(R.layout.activity_main);
		mSettings = this.getSharedPreferences("Settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("PcPts", 0);
        editor.putInt("PlPts", 0);
        editor.commit();
    	smazza = MediaPlayer.create(this, R.raw.smazza);
    	backsound = MediaPlayer.create(this, R.raw.carefree);
		CalaBtn = (Button)findViewById(R.id.btnPlay);
        CalaBtn.setVisibility(View.INVISIBLE);
		mz = (ImageView)findViewById(R.id.mazzo);
	    mB = (ImageView)findViewById(R.id.mazzoBase);
		c1p = (ImageView)findViewById(R.id.card1p);
		c2p = (ImageView)findViewById(R.id.card2p);
		c1p.setVisibility(View.INVISIBLE);
		c2p.setVisibility(View.INVISIBLE);
		c1c = (ImageView)findViewById(R.id.card1c);
		c2c = (ImageView)findViewById(R.id.card2c);
		c1c.setVisibility(View.INVISIBLE);
		c2c.setVisibility(View.INVISIBLE);
		mz.setVisibility(View.INVISIBLE);
		mB.setVisibility(View.INVISIBLE);
		scrt = (ImageView)findViewById(R.id.scart);
		TmpScrt = (ImageView)findViewById(R.id.scartTmp);
		scrt.setVisibility(View.INVISIBLE);
		TmpScrt.setVisibility(View.INVISIBLE);
		startBtn = (ImageButton)findViewById(R.id.start);
		restartBtn = (ImageButton)findViewById(R.id.restart);
		restartBtn.setVisibility(View.INVISIBLE);
		exitbtn = (ImageButton)findViewById(R.id.exitBtn);
		exitbtn.setVisibility(View.INVISIBLE);
		stLogo = (ImageView)findViewById(R.id.starLogo);
		cvr = (ImageView)findViewById(R.id.cover);
		dbgTx = (TextView)findViewById(R.id.debugtext);
		engBtn = (ImageButton)findViewById(R.id.langeng);
		itaBtn = (ImageButton)findViewById(R.id.langita);
		plIco = (ImageView)findViewById(R.id.plIco);
		pcIco = (ImageView)findViewById(R.id.pcIco);
		plIco.setVisibility(View.INVISIBLE);
		pcIco.setVisibility(View.INVISIBLE);
		turnIco = (ImageView)findViewById(R.id.turnIco);
		turnIco.setVisibility(View.INVISIBLE);
		scorePcTx = (TextView)findViewById(R.id.scorePc);
		scorePlTx = (TextView)findViewById(R.id.scorePl);
		scorePcTx.setVisibility(View.INVISIBLE);
		scorePlTx.setVisibility(View.INVISIBLE);
		infoBtn = (ImageButton)findViewById(R.id.infos);
		infoBtn.setVisibility(View.VISIBLE);
		nMazzo = (TextView)findViewById(R.id.contamazzo);
		nMazzo.setVisibility(View.INVISIBLE);
		volControl = (SeekBar)findViewById(R.id.volbar);
		volControl.setVisibility(View.INVISIBLE);
		rLay = (RelativeLayout)findViewById(R.id.relLay);
		// A missing key reads as 0, which becomes language 1.
		varLang = mSettings.getInt("varLang", 0);
		if(varLang==0){
			varLang = 1;}
		controlLang(varLang);
			};
		
	public void setIta(View view){
        varLang = 1;
        controlLang(varLang);
		}
		
	public void setEng(View view){
        varLang = 2;
        controlLang(varLang);
	}
		
	/**
	 * Saves the choice and marks the selected language on the two icons; any value other than 1 or
	 * 2 leaves both icons unselected.
	 */
	public void controlLang(int lang){
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("varLang", lang);
        editor.commit();
        // Only a visible stand button is relabelled here; turnGame sets its text each time it is
        // shown.
        if(CalaBtn.getVisibility()==View.VISIBLE){
             CalaBtn.setText(varClass.Idiom(varLang, 20));
        }
        if(lang == 1){
            itaBtn.setImageResource(R.drawable.iconita);
            engBtn.setImageResource(R.drawable.iconnoeng);
        }else if(lang == 2){
            itaBtn.setImageResource(R.drawable.iconnoita);
            engBtn.setImageResource(R.drawable.iconeng);
        }else {
            itaBtn.setImageResource(R.drawable.iconnoita);    
            engBtn.setImageResource(R.drawable.iconnoeng);
        }
            }

	/**
	 * Frees the two players that live for the whole activity.
	 */
	@Override
	protected void onDestroy() {
		backsound.release();
		smazza.release();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	    	}

	/**
	 * The settings item is consumed with no action; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		    	}
		return super.onOptionsItemSelected(item);
	    	}

}
