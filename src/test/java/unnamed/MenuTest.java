/*
 * Drives the menu canvas in the headless emulator with raw key codes and checks the state after
 * each press. Up is -1, down is -2, select is -5 and the soft keys are -6 and -7. One MIDlet
 * serves the whole class, and before each test the main menu shows with item 0 selected. From the
 * test paths, main items 1, 3, 4 and 5 lead to states 21, 23, 24 and 25.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static unnamed.Emu.press;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
	static HorseRacing_SE1 game;
	static GameCanvas menu;

	@BeforeClass
	public static void start() throws Exception
	{
		game = Emu.start();
		menu = game.menuCanvas;
	}

	@Before
	public void mainMenu() throws Exception
	{
		Emu.mainMenu(game);
	}

	@Test
	public void loadingBarFillsThenTheIntroThenSelectOpensTheMenu() throws Exception
	{
		// Restarts the MIDlet so the test sees state 0 and the loading bar from the beginning.
		game = Emu.restart();
		menu = game.menuCanvas;
		Emu.waitFor(() -> HorseRacing_SE1.state == 0 && menu.progressValue >= 50);
		Emu.waitFor(() -> HorseRacing_SE1.state == 1);
		menu.keyPressed(-5);
		assertEquals(2, HorseRacing_SE1.state);
	}

	@Test
	public void mainMenuWrapsBothWaysAndScrollsToTheSeventhItem()
	{
		// Up from item 0 wraps to item 6, so the menu has seven items.
		menu.keyPressed(-1);
		assertEquals(6, menu.mainSelection);
		// Painting with item 6 selected draws the scrolled list.
		Emu.paint(menu);
		menu.keyPressed(Canvas.KEY_NUM8);
		assertEquals(0, menu.mainSelection);
	}

	@Test
	public void soundItemToggles()
	{
		press(menu::keyPressed, -2, -2, -5);
		assertEquals("Sound Off", menu.mainMenuItems[2]);
		menu.keyPressed(-5);
		assertEquals("Sound On", menu.mainMenuItems[2]);
	}

	@Test
	public void instructionsAndAboutPageUpAndDownAndSelectReturns()
	{
		press(menu::keyPressed, -2, -5);
		assertEquals(21, HorseRacing_SE1.state);
		Emu.paint(menu);
		// Four down presses on the instructions page leave pageIndex at 3.
		press(menu::keyPressed, -2, -2, -2, -2);
		Emu.paint(menu);
		assertEquals(3, menu.pageIndex);
		menu.keyPressed(-1);
		assertEquals(2, menu.pageIndex);
		menu.keyPressed(-5);
		assertEquals(2, HorseRacing_SE1.state);
		// The selection stays on item 1 from the earlier visit, so four downs reach item 5, the
		// about page.
		press(menu::keyPressed, -2, -2, -2, -2, -5);
		assertEquals(25, HorseRacing_SE1.state);
		Emu.paint(menu);
		press(menu::keyPressed, -2, -2);
		Emu.paint(menu);
		assertEquals(2, menu.pageIndex);
		menu.keyPressed(-5);
		assertEquals(2, HorseRacing_SE1.state);
	}

	@Test
	public void topScoreShowsTheTableAndSelectReturns()
	{
		press(menu::keyPressed, -2, -2, -2, -5);
		assertEquals(23, HorseRacing_SE1.state);
		Emu.paint(menu);
		menu.keyPressed(-5);
		assertEquals(2, HorseRacing_SE1.state);
	}

	@Test
	public void globalScorecardBackReturnsToTheMenu()
	{
		// Three ups from item 0 give 6, 5, then 4.
		press(menu::keyPressed, -1, -1, -1, -5);
		assertEquals(24, HorseRacing_SE1.state);
		menu.keyPressed(-7);
		assertEquals(2, HorseRacing_SE1.state);
	}

	@Test
	public void startGameSingleplayerShowsTheDescriptionAndSelectStartsARace() throws Exception
	{
		menu.keyPressed(-5);
		assertEquals(3, HorseRacing_SE1.state);
		// In state 3, the second item opens the single-player description, state 20.
		press(menu::keyPressed, -2, -5);
		assertEquals(20, HorseRacing_SE1.state);
		Emu.paint(menu);
		menu.keyPressed(-5);
		Emu.waitFor(() -> game.display.getCurrent() == game.raceCanvas);
		assertEquals(2, game.raceCanvas.phase);
		// A fresh game starts with $500.
		assertEquals(500, game.raceCanvas.money);
	}
}
