/*
 * Each test restarts the MIDlet and walks the menu into a single-player race, then presses keys on
 * the race canvas. bet() runs a second canvas from the same seed, so the test knows the winner
 * before the race starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.press;

import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RaceTest
{
	HorseRacing_SE1 game;
	GameCanvas menu;
	RaceCanvas race;

	@BeforeClass
	public static void start() throws Exception
	{
		// Only boots the emulator; each test restarts the MIDlet in its @Before.
		Emu.start();
	}

	@Before
	public void singleplayerRace() throws Exception
	{
		game = Emu.restart();
		menu = game.menuCanvas;
		race = game.raceCanvas;
		Emu.mainMenu(game);
		// Select Start Game, move down, select single player (state 20), then select again to open
		// the race.
		press(menu::keyPressed, -5, -2, -5, -5);
		Emu.waitFor(() -> game.display.getCurrent() == race);
	}

	/** Seeds the next race, picks a hound that the seed makes win or lose, and raises the stake. */
	void bet(long seed, boolean toWin, int stake)
	{
		// Nothing between prepareRace and the race draws from this Random, and the twin draws in
		// the same order from its own Random(seed), so both reach the same odds and winner.
		race.random = new Random(seed);
		race.prepareRace();
		int winner = Emu.winnerOf(game, seed);
		// Each -2 moves the selection one hound down and wraps; (winner + 1) % 6 is a sure loser,
		// so winner 5 gives hound 0.
		while (race.selected != (toWin ? winner : (winner + 1) % 6))
		{
			race.keyPressed(-2);
		}
		// Each -4 adds $10, and only while the new stake stays within the money.
		while (race.stake < stake)
		{
			race.keyPressed(-4);
		}
	}

	void runRace() throws Exception
	{
		race.keyPressed(-5);
		assertEquals(3, race.phase);
		// The run loop ticks the race until a hound passes the finish.
		Emu.waitFor(() -> race.phase == 4);
	}

	@Test
	public void aWinPaysTheStakeAtTheOddsALossCostsTheStakeAndZeroStudiesTheForm() throws Exception
	{
		int money = race.money;
		bet(1, true, 30);
		runRace();
		// A win adds stake times odds; with odds of 4, a $30 stake adds $120.
		assertEquals(money + 30 * race.odds[race.winner], race.money);
		race.keyPressed(-5);
		assertEquals(2, race.phase);
		money = race.money;
		bet(2, false, 30);
		runRace();
		assertEquals(money - 30, race.money);
		race.keyPressed(-5);
		race.keyPressed(Canvas.KEY_NUM0);
		assertTrue(race.studying);
		// Two races put two place digits in the form.
		assertEquals(2, race.form[race.selected].length());
		race.paint(Image.createImage(race.getWidth(), race.getHeight()).getGraphics());
	}

	@Test
	public void stakeGoesInTenDollarStepsBetweenTenAndTheMoney()
	{
		// The stake does not go below $10.
		press(race::keyPressed, -3, Canvas.KEY_NUM4);
		assertEquals(10, race.stake);
		for (int i = 0; i < 100; i++)
		{
			race.keyPressed(Canvas.KEY_NUM6);
		}
		// The stake ends at the largest multiple of 10 not above the money.
		assertEquals(race.money / 10 * 10, race.stake);
		race.money = 25;
		// prepareHounds lowers an oversized stake to 25 / 10 * 10 = 20.
		race.prepareHounds();
		assertEquals(20, race.stake);
	}

	/** Pauses the race, then presses the keys on the pause menu. */
	void pause(int... keys) throws Exception
	{
		// -6 hands over with state 15, and the menu moves on to the pause menu, state 100, by
		// itself.
		race.keyPressed(-6);
		Emu.waitFor(() -> HorseRacing_SE1.state == 100);
		press(menu::keyPressed, keys);
	}

	@Test
	public void pauseMenuContinuesStartsANewGameGoesToTheMenuAndExits() throws Exception
	{
		int money = race.money;
		race.keyPressed(-5);
		// Continuing a race that was paused mid-run reopens the betting, and the stake is not
		// lost.
		pause(-5);
		assertEquals(2, race.phase);
		assertEquals(money, race.money);
		Emu.waitFor(() -> game.display.getCurrent() == race);

		race.money = 120;
		// The pause menu keeps its selection between visits, so each single down press reaches the
		// next item. Here New Game resets the money to $500 and opens state 20.
		pause(-2, -5);
		assertEquals(500, race.money);
		assertEquals(20, HorseRacing_SE1.state);
		menu.keyPressed(-5);
		Emu.waitFor(() -> game.display.getCurrent() == race);

		pause(-2, -5);
		// After Main Menu, the main menu's first item reads Continue, and selecting it returns to
		// the race.
		assertEquals("Continue", menu.mainMenuItems[0]);
		menu.keyPressed(-5);
		Emu.waitFor(() -> game.display.getCurrent() == race);

		pause(-2, -5);
		Emu.waitFor(() -> Emu.game() != game);
		// Exit ends the MIDlet; the saved money is the $500 of the game in progress.
		assertEquals(500, menu.savedMoney);
	}

	@Test
	public void losingTheLastTenDollarsIsGameOverThenTheSubmitPrompt() throws Exception
	{
		race.money = 10;
		// Losing the last $10 leaves under $10, so select hands over to game over, state 10, and
		// select there opens the submit prompt, state 13.
		bet(3, false, 10);
		runRace();
		race.keyPressed(-5);
		Emu.waitFor(() -> HorseRacing_SE1.state == 10);
		menu.keyPressed(-5);
		assertEquals(13, HorseRacing_SE1.state);
	}

	@Test
	public void rightSoftKeyEndsTheGameAtTheSubmitPromptAndTheMenuKeepsContinue() throws Exception
	{
		int money = race.money;
		race.keyPressed(-5);
		// -7 during a running race goes to the submit prompt without settling the bet, so the
		// money is unchanged.
		race.keyPressed(-7);
		Emu.waitFor(() -> HorseRacing_SE1.state == 13);
		assertEquals(money, race.money);
		assertEquals("Continue", menu.mainMenuItems[0]);
	}
}
