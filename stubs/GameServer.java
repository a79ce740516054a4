/*
 * A plain stand-in for the game's two servers, the global scorecard and the multiplayer races,
 * so that the game can be played and tested on this machine. It is not the real service and
 * keeps everything in memory.
 *
 *   /score  a POST of "name\nmoney" keeps that score; any request is answered with the six
 *           best scores, in the format that GameCanvas.loadScores reads.
 *   /race   a POST of "name\nmoney" puts the punter in the current round, and is answered with
 *           the round's seed, then a line "name $money" for each punter in the round.
 *           A new round, with a new seed, starts every so many seconds.
 *
 * Start: java stubs/GameServer.java [port, 8765 by default] [seconds a round, 30 by default]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameServer
{
	static final String SEPARATORS = "@/*~^()!#%&";
	static final List<Object[]> scores = new ArrayList<>();
	static final Map<String, long[]> punters = new LinkedHashMap<>();
	static final Random random = new Random();
	static long roundMillis = 30000;
	static long round = -1;
	static long seed;

	public static void main( String[] args ) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		roundMillis = args.length > 1 ? Long.parseLong(args[1]) * 1000 : roundMillis;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/score", exchange -> reply(exchange, score(body(exchange))));
		server.createContext("/race", exchange -> reply(exchange, race(body(exchange))));
		server.start();
		System.out.println("Game servers' stand-in on http://localhost:" + port);
	}

	static synchronized String score( String[] entry )
	{
		if (entry != null)
		{
			scores.add(new Object[] { entry[0], Integer.valueOf(entry[1]) });
			scores.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
		}
		StringBuilder best = new StringBuilder();
		for (int i = 0; i < 6; i++)
		{
			Object[] score = i < scores.size() ? scores.get(i) : new Object[] { "-", 0 };
			best.append(score[0]).append(SEPARATORS.charAt(2*i)).append(score[1]);
			best.append(i < 5 ? String.valueOf(SEPARATORS.charAt(2*i+1)) : "");
		}
		return best.toString();
	}

	static synchronized String race( String[] entry )
	{
		long now = System.currentTimeMillis() / roundMillis;
		if (now != round)
		{
			round = now;
			seed = 1 + random.nextInt(Integer.MAX_VALUE - 1);
		}
		punters.put(entry[0], new long[] { Long.parseLong(entry[1]), round });
		StringBuilder reply = new StringBuilder().append(seed);
		for (Map.Entry<String, long[]> punter : punters.entrySet())
		{
			if (punter.getValue()[1] == round)
			{
				reply.append('\n').append(punter.getKey()).append(" $").append(punter.getValue()[0]);
			}
		}
		return reply.toString();
	}

	/** The name and money of a POST, or null for a plain request. */
	static String[] body( HttpExchange exchange ) throws IOException
	{
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int end = body.lastIndexOf('\n');
		return end < 0 ? null : new String[] { body.substring(0, end), body.substring(end + 1).trim() };
	}

	static void reply( HttpExchange exchange, String text ) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
