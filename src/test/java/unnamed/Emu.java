package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Random;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs the MIDlet in headless MicroEmulator, as the phone would, with the servers' stand-in on a free port. */
final class Emu
{
	static int port;

	static HorseRacing_SE1 start() throws Exception
	{
		// A free port is found by opening and closing a socket; the test server binds it later.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		File jad = File.createTempFile("game", ".jad");
		jad.deleteOnExit();
		try (FileWriter out = new FileWriter(jad))
		{
			// These lines become the app properties that getAppProperty reads.
			out.write("Scorecard-URL: http://localhost:" + port + "/score\nRace-URL: http://localhost:" + port + "/race\n");
		}
		// With "--rms memory" the record stores live in this JVM, so they last across restart but
		// not across test runs.
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "unnamed.HorseRacing_SE1", "--propertiesjad", jad.getPath() });
		return game();
	}

	/** Ends the MIDlet if it still runs, and starts it anew with the same record stores. */
	static HorseRacing_SE1 restart() throws Exception
	{
		if (game() != null)
		{
			game().destroyApp(true);
		}
		// The old MIDlet's last paints share the static state; let them pass first.
		Thread.sleep(300);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return game();
	}

	static HorseRacing_SE1 game()
	{
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		return midlet instanceof HorseRacing_SE1 ? (HorseRacing_SE1) midlet : null;
	}

	static Process server() throws Exception
	{
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GameServer.java", "" + port, "600")
			.redirectErrorStream(true).start();
		// Waits for the server's first output line, so no request races its start-up.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		return server;
	}

	/** Asks the servers' stand-in as another punter's phone would: a POST with a body, else a GET. */
	static String post(String path, String body) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		if (body != null)
		{
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes("UTF-8"));
		}
		// The "\\A" delimiter reads the whole reply as one token.
		return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Shows the main menu with its first item picked, as after the intro. */
	static void mainMenu(HorseRacing_SE1 game) throws InterruptedException
	{
		game.menuCanvas.mainSelection = 0;
		show(game, 2);
	}

	static void show(HorseRacing_SE1 game, int state) throws InterruptedException
	{
		HorseRacing_SE1.state = state;
		game.display.setCurrent(game.menuCanvas);
		// setCurrent takes effect later, so this waits until the menu shows.
		waitFor(() -> game.display.getCurrent() == game.menuCanvas);
	}

	static void press(IntConsumer canvas, int... keys)
	{
		for (int key : keys)
		{
			canvas.accept(key);
		}
	}

	static void paint(GameCanvas canvas)
	{
		// Paints into an offscreen image, so the paint code runs without a screen.
		canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
	}

	static String text(Form form)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < form.size(); i++)
		{
			// Only StringItems count, so the name field adds no text.
			text.append(form.get(i) instanceof StringItem ? ((StringItem) form.get(i)).getText() : "");
		}
		return text.toString();
	}

	/** The winner of the race that a seed gives, as another punter's phone runs it. */
	static int winnerOf(HorseRacing_SE1 game, long seed)
	{
		// The twin draws from the same seed in the same order, prepareRace then the ticks, so it
		// gets the same winner.
		RaceCanvas twin = new RaceCanvas(game);
		twin.random = new Random(seed);
		twin.prepareRace();
		twin.prepareHounds();
		twin.phase = 3;
		// Ticks run straight in this thread, with no wait between them.
		while (twin.phase == 3)
		{
			twin.tick();
		}
		return twin.winner;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Gives up after 10 s, then the assert fails.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}
}
