/*
 * Checks that exiting saves the top scores and the money into the record store that a restarted
 * MIDlet reads. It also checks how the saved balance seeds a new game, and what loadScores keeps
 * from complete, suffixed and broken strings.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Emu.press;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SaveTest
{
	HorseRacing_SE1 game;

	@BeforeClass
	public static void start() throws Exception
	{
		Emu.start();
	}

	@Before
	public void restart() throws Exception
	{
		game = Emu.restart();
		Emu.mainMenu(game);
	}

	@Test
	public void exitSavesTopScoresAndMoneyForTheNextStart() throws Exception
	{
		// Written in the saved-record format, so the exit save writes these six pairs back.
		game.menuCanvas.loadScores("Ann@900/Bob*800~Cy^700(Di)600!Ed#500%Fa&0");
		game.raceCanvas.money = 730;
		// Up wraps from item 0 to Exit, and select leaves the MIDlet, which saves first.
		press(game.menuCanvas::keyPressed, -1, -5);
		Emu.waitFor(() -> Emu.game() != game);
		game = Emu.restart();
		assertEquals("Ann", game.menuCanvas.scoreNames[0]);
		// The sixth pair, which the top-five insertion never touches, is saved and read back too.
		assertArrayEquals(new int[] { 900, 800, 700, 600, 500, 0 }, game.menuCanvas.scoreValues);
		Emu.mainMenu(game);
		// The saved money is in the race canvas already after the first select, and it still holds
		// after the second.
		game.menuCanvas.keyPressed(-5);
		assertEquals(730, game.raceCanvas.money);
		game.menuCanvas.keyPressed(-5);
		assertEquals(730, game.raceCanvas.money);
	}

	@Test
	public void aSavedBalanceUnderTenStartsAt500()
	{
		// A saved balance under $10 is replaced with $500.
		game.menuCanvas.savedMoney = 5;
		game.menuCanvas.keyPressed(-5);
		assertEquals(500, game.raceCanvas.money);
		game.menuCanvas.keyPressed(-5);
		assertEquals(500, game.raceCanvas.money);
	}

	@Test
	public void loadScoresReadsSixPairsTheSuffixAndKeepsWhatItParsedOfAMalformedString()
	{
		GameCanvas menu = game.menuCanvas;
		// Without '$', all six pairs are still read.
		menu.loadScores("A@10/B*9~C^8(D)7!E#6%F&5");
		assertArrayEquals(new String[] { "A", "B", "C", "D", "E", "F" }, menu.scoreNames);
		assertArrayEquals(new int[] { 10, 9, 8, 7, 6, 5 }, menu.scoreValues);
		menu.loadScores("G@40/H*30~I^20(J)10!K#5%L&4$120");
		assertEquals(4, menu.scoreValues[5]);
		assertEquals("120", game.scoreSuffix);
		// Parsing stops at the unreadable value "x". M and 99 and the name N are kept, and every
		// other slot keeps its old value, so slot 1 still holds 30.
		menu.loadScores("M@99/N*x~");
		assertArrayEquals(new String[] { "M", "N", "I", "J", "K", "L" }, menu.scoreNames);
		assertArrayEquals(new int[] { 99, 30, 20, 10, 5, 4 }, menu.scoreValues);
	}
}
