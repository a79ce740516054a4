/*
 * Builds every screen once, loads the saved top scores and money from a record store, shows the
 * menu canvas, and starts a loop that ticks whichever canvas is on display. Screens change by
 * setting the static state and handing the display back to menuCanvas. The loop calls a form's
 * shown() when that form becomes current. saveData writes six name/score pairs and the saved money
 * into a single record, and readData reads that record back through menuCanvas.loadScores.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class HorseRacing_SE1 extends MIDlet implements Runnable
{
	// The separators of the saved record, in the order GameCanvas.loadScores reads them; the
	// saved money rides after the last one.
	private static final String SEPARATORS = "@/*~^()!#%&$";

	/**
	 * Static, so every screen sets it without a reference to this MIDlet, and the tests poll it; a
	 * restarted MIDlet sees the last value the old one left.
	 */
	static int state;
	Display display;
	int width;
	int height;
	Font textFont;
	Font tableFont;
	GameCanvas menuCanvas;
	RaceCanvas raceCanvas;
	NameForm nameForm;
	NameForm submitForm;
	ScorecardForm scorecardForm;
	MultiplayerScreen multiplayerScreen;
	int multiplayerMode;
	String scoreSuffix;
	private boolean running;

	protected void startApp()
	{
		// A second startApp, such as after a pause, returns here, so the screens and the loop
		// thread are built only once.
		if (display != null)
		{
			return;
		}
		display = Display.getDisplay(this);
		textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		tableFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		menuCanvas = new GameCanvas(this);
		raceCanvas = new RaceCanvas(this);
		// Both fields refer to the same form.
		nameForm = submitForm = new NameForm(this);
		scorecardForm = new ScorecardForm(this);
		multiplayerScreen = new MultiplayerScreen(this);
		width = menuCanvas.getWidth();
		height = menuCanvas.getHeight();
		// Must come after menuCanvas is built, because the record is parsed into its score arrays.
		readData();
		state = 0;
		display.setCurrent(menuCanvas);
		// Set before the thread starts, so the loop does not end at once; destroyApp clears it and
		// the loop ends after its current sleep.
		running = true;
		new Thread(this).start();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp( boolean unconditional )
	{
		running = false;
	}

	public void run()
	{
		Displayable shown = null;
		while (running)
		{
			Displayable current = display.getCurrent();
			// The forms have no call of their own when they are shown, so they hear it from here.
			if (current != shown)
			{
				// Compared by identity, so a form's shown() runs once each time it is switched to,
				// not on every pass. It runs on this thread, so a network request there holds up
				// the loop until it ends.
				shown = current;
				if (current == scorecardForm)
				{
					scorecardForm.shown();
				}
				else if (current == multiplayerScreen)
				{
					multiplayerScreen.shown();
				}
			}
			if (current == menuCanvas)
			{
				menuCanvas.tick();
			}
			else if (current == raceCanvas)
			{
				raceCanvas.tick();
			}
			try
			{
				// 80 ms gives roughly twelve ticks a second.
				Thread.sleep(80);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	/** Keeps the top scores and the money in one record, in the format of loadScores. */
	void saveData()
	{
		StringBuffer data = new StringBuffer();
		// Pair i takes separators 2i and 2i+1, so the last pair ends with '$' and the money
		// follows. An example record is "Ann@900/Bob*800~Cy^700(Di)600!Ed#500%Fa&0$730".
		for (int i = 0; i < 6; i++)
		{
			data.append(menuCanvas.scoreNames[i]).append(SEPARATORS.charAt(2*i));
			data.append(menuCanvas.scoreValues[i]).append(SEPARATORS.charAt(2*i+1));
		}
		// Encoded with the platform default, matching the default decoding in readData.
		byte[] record = data.append(menuCanvas.savedMoney).toString().getBytes();
		try
		{
			RecordStore store = RecordStore.openRecordStore("HorseRacing", true);
			// The store holds one record: the first save adds it, and later saves overwrite record
			// 1.
			if (store.getNumRecords() == 0)
			{
				store.addRecord(record, 0, record.length);
			}
			else
			{
				store.setRecord(1, record, 0, record.length);
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void readData()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("HorseRacing", true);
			// On a first start there is no record, so the scores and savedMoney keep the values
			// menuCanvas was built with.
			if (store.getNumRecords() > 0)
			{
				menuCanvas.loadScores(new String(store.getRecord(1)));
				// Takes the text that loadScores left after '$' in scoreSuffix. Any exception is
				// printed and ends the load, keeping whatever was parsed before it.
				menuCanvas.savedMoney = Integer.parseInt(scoreSuffix);
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
