/*
 * Gives one form for a top-score name entry. On OK it places the name and the race money into the
 * five-slot table, saves it, then either opens the global scorecard to submit the score or shows
 * the Top Score table.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class NameForm extends Form implements CommandListener
{
	HorseRacing_SE1 game;
	TextField name = new TextField("Your name", "", 10, TextField.ANY);

	NameForm( HorseRacing_SE1 game )
	{
		super("Top Score");
		this.game = game;
		append(name);
		addCommand(new Command("OK", Command.OK, 1));
		setCommandListener(this);
	}

	/** Puts the name and money into the top five, in order, then submits it when that was asked for. */
	public void commandAction( Command c, Displayable d )
	{
		GameCanvas menu = game.menuCanvas;
		int money = game.raceCanvas.money;
		// Ranks are kept in descending order. For example, with 900, 800, 700, 600, 500 and money
		// 650, i stops at 3, 600 moves to slot 4 and 500 drops out. Because of >=, a tie goes
		// above the older entry, and slot 5 is never touched.
		for (int i = 0; i < 5; i++)
		{
			if (money >= menu.scoreValues[i])
			{
				for (int j = 4; j > i; j--)
				{
					menu.scoreNames[j] = menu.scoreNames[j-1];
					menu.scoreValues[j] = menu.scoreValues[j-1];
				}
				menu.scoreNames[i] = name.getString();
				menu.scoreValues[i] = money;
				break;
			}
		}
		// Saves even when the money beat no entry.
		game.saveData();
		if (menu.submitToScorecard)
		{
			// Any type other than 1 makes the scorecard form POST this name and money when the run
			// loop reports it shown.
			game.scorecardForm.requestType = 2;
			game.display.setCurrent(game.scorecardForm);
		}
		else
		{
			HorseRacing_SE1.state = 23;
			game.display.setCurrent(menu);
		}
	}
}
