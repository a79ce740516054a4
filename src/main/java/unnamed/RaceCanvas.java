package unnamed;

import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

final class RaceCanvas extends Canvas
{
	static final String[] NAMES = { "Black Jet", "Silver Dash", "Red Rocket", "Lucky Boy", "Night Owl", "Sandy Flash" };
	static final int FINISH = 300;

	HorseRacing_SE1 game;
	int money = 500;
	// 1 is a single-player race, 2 a multiplayer race run from the race server's seed.
	int playerMode;
	// 2 is the betting, 3 the race running, 4 its result.
	int phase;
	int stake = 10;
	int selected;
	boolean studying;
	Random random = new Random();
	int[] grade = new int[6];
	int[] odds = new int[6];
	int[] position = new int[6];
	String[] form = new String[6];
	int winner;
	int winnings;

	RaceCanvas( HorseRacing_SE1 game )
	{
		this.game = game;
		reset();
	}

	/** Begins a new game: no hound has a form yet, and the stake is back at $10. */
	void reset()
	{
		for (int i = 0; i < 6; i++)
		{
			form[i] = "";
		}
		stake = 10;
		selected = 0;
	}

	/** Grades the hounds for this race and sets their odds from the grade and a little luck. */
	void prepareRace()
	{
		for (int i = 0; i < 6; i++)
		{
			// Grade is 1 to 6, and odds are grade+1 to grade+4, so 2/1 to 10/1.
			grade[i] = 1 + random.nextInt(6);
			odds[i] = grade[i] + 1 + random.nextInt(4);
		}
	}

	/** Lines the hounds up in the traps, and holds the stake within the money. */
	void prepareHounds()
	{
		for (int i = 0; i < 6; i++)
		{
			position[i] = 0;
		}
		studying = false;
		if (stake > money)
		{
			// The stake falls to the largest multiple of ten within the money, but never below 10.
			// Money of 25 gives 20; money of 5 still gives 10.
			stake = Math.max(10, money / 10 * 10);
		}
	}

	/** Halts a race in progress; its stake is not lost, and the betting opens again. */
	void stopRace()
	{
		if (phase == 3)
		{
			prepareHounds();
			phase = 2;
		}
	}

	public void tick()
	{
		if (phase == 3)
		{
			runRace();
		}
		repaint();
	}

	private void runRace()
	{
		int leader = 0;
		for (int i = 0; i < 6; i++)
		{
			// The shorter the odds, the longer the strides may be.
			position[i] += random.nextInt(26 - odds[i]);
			// On a tie, the lower trap stays leader.
			if (position[i] > position[leader])
			{
				leader = i;
			}
		}
		if (position[leader] < FINISH)
		{
			return;
		}
		winner = leader;
		for (int i = 0; i < 6; i++)
		{
			int place = 1;
			for (int j = 0; j < 6; j++)
			{
				// The place counts the hounds ahead; a tie goes to the lower trap.
				if (position[j] > position[i] || (position[j] == position[i] && j < i))
				{
					place++;
				}
			}
			// The newest place goes first, and the form keeps five places: "3" + "12451" becomes
			// "31245".
			form[i] = place + form[i];
			if (form[i].length() > 5)
			{
				form[i] = form[i].substring(0, 5);
			}
		}
		// A win adds stake times odds, so $30 at 4/1 adds $120. A loss takes the stake.
		winnings = selected == winner ? stake * odds[winner] : -stake;
		money += winnings;
		phase = 4;
	}

	public void keyPressed( int keyCode )
	{
		switch (keyCode)
		{
			case -6: // left soft key: the pause menu
			case KEY_STAR:
				handOver(15);
				return;
			case -7: // right soft key: ends the game
			case KEY_POUND:
				handOver(18);
				return;
			case -1:
			case KEY_NUM2:
			case -2:
			case KEY_NUM8:
				if (phase == 2)
				{
					// Adding 5 modulo 6 moves up one and wraps trap 0 to 5.
					selected = (selected + (keyCode == -1 || keyCode == KEY_NUM2 ? 5 : 1)) % 6;
					studying = false;
				}
				break;
			case -3:
			case KEY_NUM4:
				if (phase == 2 && stake > 10)
				{
					stake -= 10;
				}
				break;
			case -4:
			case KEY_NUM6:
				// The stake is never raised past the money.
				if (phase == 2 && stake + 10 <= money)
				{
					stake += 10;
				}
				break;
			case KEY_NUM0:
				// Study toggles only during betting; in any other phase it is turned off.
				studying = phase == 2 && !studying;
				break;
			case -5:
			case KEY_NUM5:
				select();
				break;
		}
		repaint();
	}

	private void select()
	{
		if (phase == 2)
		{
			prepareHounds();
			phase = 3;
			// Plays note 76 for 300 ms at volume 80 when the menu item reads "Sound On". A failure
			// to play is ignored.
			if (game.menuCanvas.mainMenuItems[2].equals("Sound On"))
			{
				try
				{
					Manager.playTone(76, 300, 80);
				}
				catch (Exception e)
				{
				}
			}
		}
		else if (phase == 4)
		{
			// Under $10 no stake can be placed, so the game ends.
			if (money < 10)
			{
				handOver(17);
			}
			else if (playerMode == 2)
			{
				// Phase 2 is set before leaving, so the next round opens at the betting.
				phase = 2;
				game.display.setCurrent(game.multiplayerScreen);
			}
			else
			{
				prepareRace();
				prepareHounds();
				phase = 2;
			}
		}
	}

	private void handOver( int state )
	{
		HorseRacing_SE1.state = state;
		game.display.setCurrent(game.menuCanvas);
	}

	protected void paint( Graphics g )
	{
		int w = getWidth();
		g.setColor(0x2f7f2f);
		g.fillRect(0, 0, w, getHeight());
		g.setFont(game.textFont);
		g.setColor(0xffffff);
		g.drawString("Money $" + money, 2, 2, Graphics.TOP|Graphics.LEFT);
		for (int i = 0; i < 6; i++)
		{
			int y = 18 + i*14;
			g.setColor(i == selected ? 0xffff00 : 0xffffff);
			if (phase == 2)
			{
				g.drawString((i+1) + " " + NAMES[i], 4, y, Graphics.TOP|Graphics.LEFT);
				g.drawString(odds[i] + "/1", w-4, y, Graphics.TOP|Graphics.RIGHT);
			}
			else
			{
				g.drawLine(0, y+11, w, y+11);
				// The position scales to w-24 pixels: with w=176, 300 maps to x=156.
				g.fillRect(4 + position[i] * (w-24) / FINISH, y+2, 14, 8);
			}
		}
		g.setColor(0xffffff);
		String line = "Bet $" + stake + " on " + NAMES[selected];
		String hint = "0 study, 5 race";
		if (studying)
		{
			line = "Class A" + grade[selected] + ", form " + (form[selected].length() == 0 ? "-" : form[selected]);
		}
		else if (phase == 3)
		{
			hint = "They're off!";
		}
		else if (phase == 4)
		{
			line = NAMES[winner] + " wins";
			hint = winnings > 0 ? "You win $" + winnings : "You lose $" + stake;
		}
		g.drawString(line, 2, 104, Graphics.TOP|Graphics.LEFT);
		g.drawString(hint, 2, 118, Graphics.TOP|Graphics.LEFT);
	}
}
