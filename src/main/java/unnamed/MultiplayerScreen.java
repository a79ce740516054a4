package unnamed;

import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class MultiplayerScreen extends Form implements CommandListener, Runnable
{
	HorseRacing_SE1 game;
	/**
	 * A punter's name is at most 10 characters.
	 */
	TextField name = new TextField("Race under the name", "", 10, TextField.ANY);
	Command ok = new Command("OK", Command.OK, 1);
	Command race = new Command("Race", Command.OK, 1);
	Command back = new Command("Back", Command.BACK, 2);
	long seed;
	long racedSeed;

	MultiplayerScreen( HorseRacing_SE1 game )
	{
		super("Multiplayer");
		this.game = game;
		append(name);
		addCommand(back);
		setCommandListener(this);
	}

	/** With multiplayerMode 0 asks for the name; with 1 joins the race server's current round. */
	void shown()
	{
		// Both commands go first, so only the one that fits this mode is added back.
		removeCommand(ok);
		removeCommand(race);
		if (game.multiplayerMode == 0)
		{
			addCommand(ok);
			return;
		}
		deleteAll();
		append("Connecting...");
		try
		{
			// The reply is the round's seed, then a line for each punter in the round.
			String reply = ScorecardForm.request(game.getAppProperty("Race-URL"), name.getString() + "\n" + game.raceCanvas.money);
			seed = Long.parseLong(reply.substring(0, reply.indexOf('\n')));
			deleteAll();
			// A seed equal to racedSeed means this phone has already raced that round.
			append(seed == racedSeed ? "This round is run; wait for the next.\n" : "Punters in this round:\n");
			append(reply.substring(reply.indexOf('\n') + 1));
			addCommand(race);
		}
		catch (Exception e)
		{
			deleteAll();
			append("The race server cannot be reached.");
		}
	}

	/** Asks the race server again, off the event thread. */
	public void run()
	{
		shown();
	}

	public void commandAction( Command c, Displayable d )
	{
		// Race on a round already run asks the server again on a new thread, because the request
		// blocks.
		if (c == race && seed == racedSeed)
		{
			new Thread(this).start();
			return;
		}
		if (c != ok)
		{
			// A field added while the form shows takes no input, so it is put back before the form goes.
			deleteAll();
			append(name);
		}
		if (c == ok)
		{
			HorseRacing_SE1.state = 20;
			game.display.setCurrent(game.menuCanvas);
		}
		else if (c == back)
		{
			HorseRacing_SE1.state = 19;
			game.display.setCurrent(game.menuCanvas);
		}
		else
		{
			// Every punter of the round runs the race from the same seed: the same odds, the same winner.
			racedSeed = seed;
			RaceCanvas raceCanvas = game.raceCanvas;
			// The Random is replaced before prepareRace, so the grades and odds come from the
			// seed.
			raceCanvas.random = new Random(seed);
			raceCanvas.prepareRace();
			raceCanvas.prepareHounds();
			// With playerMode 2, select() comes back here after the result.
			raceCanvas.playerMode = 2;
			raceCanvas.phase = 2;
			game.menuCanvas.menuMode = 2;
			game.display.setCurrent(raceCanvas);
		}
	}
}
