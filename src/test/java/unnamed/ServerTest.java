/*
 * Runs the GameServer process on the emulator's port and checks the paths that reach it:
 * submitting a named score, the No answer at the submit prompt, fetching the global scorecard, the
 * failure messages when no server answers, and a multiplayer round raced from the server's seed.
 * The submit prompt takes -6 for yes and -7 for no.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.press;

import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServerTest
{
	/**
	 * Static and shared by the class; the server-down test starts a new one in its finally.
	 */
	static Process server;
	HorseRacing_SE1 game;

	@BeforeClass
	public static void start() throws Exception
	{
		Emu.start();
		server = Emu.server();
	}

	@AfterClass
	public static void stop()
	{
		server.destroy();
	}

	@Before
	public void restart() throws Exception
	{
		game = Emu.restart();
	}

	/** Answers the submit prompt with the key, and enters the name when the name form opens. */
	void submit(int money, int key, String name) throws Exception
	{
		game.raceCanvas.money = money;
		// State 13 is the submit prompt.
		Emu.show(game, 13);
		game.menuCanvas.keyPressed(key);
		if (name != null)
		{
			Emu.waitFor(() -> game.display.getCurrent() == game.nameForm);
			game.nameForm.name.setString(name);
			// The command is ignored by NameForm, so null serves as OK.
			game.nameForm.commandAction(null, game.nameForm);
		}
	}

	@Test
	public void yesSubmitsTheNamedScoreToTheGlobalScorecard() throws Exception
	{
		submit(740, -6, "Zed");
		Emu.waitFor(() -> HorseRacing_SE1.state == 23);
		// A GET returns the server's scorecard, where the score appears as name@money.
		assertTrue(Emu.post("/score", null).contains("Zed@740"));
	}

	@Test
	public void noWithMoneyThatBeatsATopFiveScoreKeepsTheNameAcrossANewStart() throws Exception
	{
		game.menuCanvas.loadScores("A@900/B*800~C^700(D)600!E#500%F&0");
		// 650 beats D's 600, so the name form opens even for No, and Kim takes slot 3.
		submit(650, -7, "Kim");
		assertEquals(23, HorseRacing_SE1.state);
		game = Emu.restart();
		assertArrayEquals(new String[] { "A", "B", "C", "Kim", "D" }, Arrays.copyOf(game.menuCanvas.scoreNames, 5));
		assertArrayEquals(new int[] { 900, 800, 700, 650, 600 }, Arrays.copyOf(game.menuCanvas.scoreValues, 5));
	}

	@Test
	public void noWithMoneyBelowTheTopFiveReturnsToTheMenu() throws Exception
	{
		game.menuCanvas.loadScores("A@900/B*800~C^700(D)600!E#500%F&0");
		// 100 beats none of the five, so no name is asked and the menu returns to state 2.
		submit(100, -7, null);
		assertEquals(2, HorseRacing_SE1.state);
	}

	@Test
	public void globalScorecardContinueShowsTheServersScores() throws Exception
	{
		// Posted as another punter, so a fetch of the scorecard shows Max first.
		Emu.post("/score", "Max\n990");
		Emu.show(game, 24);
		game.menuCanvas.keyPressed(-6);
		Emu.waitFor(() -> HorseRacing_SE1.state == 23);
		assertEquals("Max", game.menuCanvas.scoreNames[0]);
	}

	@Test
	public void withTheServersDownTheFormsSaySoAndBackReturns() throws Exception
	{
		server.destroy();
		// Waits for the process to end, so the port is closed before the forms try it.
		server.waitFor();
		try
		{
			Emu.show(game, 24);
			game.menuCanvas.keyPressed(-6);
			Emu.waitFor(() -> Emu.text(game.scorecardForm).contains("cannot be reached"));
			game.scorecardForm.commandAction(null, game.scorecardForm);
			assertEquals(2, HorseRacing_SE1.state);
			game.multiplayerMode = 1;
			game.display.setCurrent(game.multiplayerScreen);
			Emu.waitFor(() -> Emu.text(game.multiplayerScreen).contains("cannot be reached"));
		}
		finally
		{
			// Runs even when an assertion fails, so the later tests still have a server.
			server = Emu.server();
		}
	}

	@Test
	public void multiplayerRacesTheRoundsSeedBesideTheOtherPuntersAndComesBack() throws Exception
	{
		MultiplayerScreen screen = game.multiplayerScreen;
		RaceCanvas race = game.raceCanvas;
		Emu.mainMenu(game);
		press(game.menuCanvas::keyPressed, -5, -5);
		// With multiplayerMode 0, the screen holds only the name field.
		Emu.waitFor(() -> screen.size() == 1 && screen.get(0) == screen.name);
		screen.name.setString("Ann");
		screen.commandAction(screen.ok, screen);
		assertEquals(20, HorseRacing_SE1.state);
		// Another punter joins the same round; the first line of the reply is the round's seed.
		long seed = Long.parseLong(Emu.post("/race", "Bob\n300").split("\n")[0]);
		// Select in state 20 returns to the screen, which now asks the server and lists both
		// punters.
		game.menuCanvas.keyPressed(-5);
		Emu.waitFor(() -> Emu.text(screen).contains("Bob $300"));
		assertTrue(Emu.text(screen).contains("Ann $500"));
		screen.commandAction(screen.race, screen);
		Emu.waitFor(() -> game.display.getCurrent() == race);
		race.keyPressed(-5);
		Emu.waitFor(() -> race.phase == 4);
		// The race run from the round's seed has the same winner as the twin run from that seed.
		assertEquals(Emu.winnerOf(game, seed), race.winner);
		race.keyPressed(-5);
		// After the result, select returns to the screen, which asks again with the new balance.
		Emu.waitFor(() -> Emu.text(screen).contains("Ann $" + race.money));
		screen.commandAction(screen.back, screen);
		Emu.waitFor(() -> HorseRacing_SE1.state == 2);
		// Back sets state 19, and the main menu shows Start Game again.
		assertEquals("Start Game", game.menuCanvas.mainMenuItems[0]);
	}
}
