package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class ScorecardForm extends Form implements CommandListener
{
	HorseRacing_SE1 game;
	// 1 fetches the global scorecard; any other value submits the name and money just entered.
	int requestType;

	ScorecardForm( HorseRacing_SE1 game )
	{
		super("Global Scorecard");
		this.game = game;
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}

	/** Asks the score server, and shows its scores in the Top Score table. */
	void shown()
	{
		deleteAll();
		append("Connecting...");
		// A null body makes request a GET that fetches the scorecard. Otherwise the name and money
		// are posted.
		String body = requestType == 1 ? null : game.nameForm.name.getString() + "\n" + game.raceCanvas.money;
		try
		{
			// The reply is in the loadScores format. It replaces the table in memory but is not
			// saved here.
			game.menuCanvas.loadScores(request(game.getAppProperty("Scorecard-URL"), body));
			// Only a reply moves on to Top Score; on failure the form stays until Back.
			HorseRacing_SE1.state = 23;
			game.display.setCurrent(game.menuCanvas);
		}
		catch (Exception e)
		{
			deleteAll();
			append("The score server cannot be reached.");
		}
	}

	public void commandAction( Command c, Displayable d )
	{
		// Back always returns to the main menu, whatever the request was.
		HorseRacing_SE1.state = 2;
		game.display.setCurrent(game.menuCanvas);
	}

	/** Sends an HTTP request, a POST when there is a body, and returns the reply. */
	static String request( String url, String body ) throws IOException
	{
		HttpConnection connection = (HttpConnection) Connector.open(url);
		try
		{
			if (body != null)
			{
				connection.setRequestMethod(HttpConnection.POST);
				OutputStream out = connection.openOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any reply other than 200 is an IOException, so callers show their "cannot be
			// reached" text.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
			{
				throw new IOException(connection.getResponseMessage());
			}
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// The reply is read one byte at a time to the end of the stream.
			for (int b = in.read(); b != -1; b = in.read())
			{
				reply.write(b);
			}
			in.close();
			return new String(reply.toByteArray(), "UTF-8");
		}
		finally
		{
			// The connection closes on success and on failure alike.
			connection.close();
		}
	}
}
