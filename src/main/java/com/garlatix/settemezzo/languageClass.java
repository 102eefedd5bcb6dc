/*
 * Keeps the game's fixed phrases in two parallel arrays and hands one out by language code and
 * phrase number. Idiom reads the English array only for code 2 and the Italian one for any other
 * code, so an unset or unknown language shows Italian. Both arrays hold 23 entries in the same
 * order, so a phrase number means the same phrase in either language, and any number outside 0 to
 * 22 throws ArrayIndexOutOfBoundsException.
 */
package com.garlatix.settemezzo;

public class languageClass {
	/**
	 * The phrases of the game by number, ita[n] in Italian (lang 1) and eng[n] in English
	 * (lang 2). 7, 8 and 9 or 10 are the pieces of the result sentence around the two totals.
	 * 0 and 2 are not asked for.
	 */
	String[] ita = {"", "Mescolo le carte...", "",
			"Vince la CPU", "Hai vinto!", "Nessun vincitore", "Pareggio",
			"Con ", " contro ", " il punto va alla CPU.", " il punto è tuo.",
			"Hai superato sette e mezzo: il punto va alla CPU.",
			"La CPU ha superato sette e mezzo: il punto è tuo.",
			"Avete superato entrambi sette e mezzo: nessun punto.",
			"Stesso punteggio: nessun punto.",
			"Ricomincia", "Azzerare i punteggi e iniziare una nuova partita?", "Annulla",
			"Sette e mezzo si gioca con un mazzo di 40 carte: dall'1 al 7 ogni carta vale il suo numero, "
			+ "le figure (8, 9 e 10) mezzo punto. Tu e la CPU avete due carte ciascuno. Nel tuo turno tocca "
			+ "una tua carta per scartarla e riceverne una nuova dal mazzo, oppure premi Sto per fermarti e "
			+ "scoprire le carte della CPU. Vince il punto chi si avvicina di più a sette e mezzo senza "
			+ "superarlo; chi lo supera perde. Se lo superate entrambi o fate lo stesso punteggio, il "
			+ "punto non va a nessuno.",
			"Continua", "Sto", "Esci", "Vuoi uscire dal gioco?"};
	/**
	 * Must stay index-aligned with ita: 15 to 17 are the title, question and cancel button of the
	 * restart dialog, 18 is the rules text Info shows, and 19 to 22 are continue, stand, exit and
	 * the exit question.
	 */
	String[] eng = {"", "Shuffling the cards...", "",
			"The CPU wins", "You win!", "No winner", "Draw",
			"With ", " against ", " the CPU takes the point.", " you take the point.",
			"You went over seven and a half: the CPU takes the point.",
			"The CPU went over seven and a half: you take the point.",
			"You both went over seven and a half: no point.",
			"Same total: no point.",
			"Restart", "Reset the scores and start a new game?", "Cancel",
			"Seven and a half is played with a deck of 40 cards: from 1 to 7 each card is worth its "
			+ "number, the figures (8, 9 and 10) half a point. You and the CPU hold two cards each. On "
			+ "your turn touch one of your cards to discard it and get a new one from the deck, or press "
			+ "Stand to stop and show the CPU's cards. The point goes to whoever comes closer to seven "
			+ "and a half without going over it; whoever goes over loses. If you both go over or have "
			+ "the same total, nobody gets the point.",
			"Continue", "Stand", "Exit", "Do you want to leave the game?"};

	/**
	 * Example: Idiom(2, 20) gives "Stand", while Idiom(1, 20) and Idiom(0, 20) both give "Sto".
	 */
	public String Idiom(int lang, int n) {
		if (lang == 2) {
			return eng[n];
		}
		return ita[n];
	}
}
