import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score server (www.scores.example and www.pixelfin.example), which can't
 * be had. The game reaches it through the JVM's proxy setting, so it answers by path:
 * scoresubmission.asp records a score, globalhighscore1.asp answers the global table from what
 * was recorded, in the "~~" chunks that MainCanvas reads.
 * Run: java stubs/ScoreServer.java PORT (it listens on 127.0.0.1 only).
 */
public final class ScoreServer {

	/** one recorded submission */
	public static final class Score {
		public final String game, name, email, uid;
		public final int score;

		Score(Map<String, String> query) {
			game = query.getOrDefault("game", "");
			name = query.getOrDefault("name", "");
			email = query.getOrDefault("email", "");
			uid = query.getOrDefault("UID", "");
			score = Integer.parseInt(query.getOrDefault("score", "0"));
		}
	}

	public final List<Score> recorded = Collections.synchronizedList(new ArrayList<Score>());
	private final HttpServer server;

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/backend/scoresubmission.asp", exchange -> {
			Score score = new Score(query(exchange));
			recorded.add(score);
			System.out.println("recorded " + score.name + " " + score.score + " " + score.email + " " + score.uid);
			answer(exchange, "OK");
		});
		server.createContext("/backend/globalhighscore1.asp", exchange -> answer(exchange, table(query(exchange))));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The rank line when the name (spaces sent as '_') or the email is a recorded player's, then
	 * the ten best scores of the game, high to low, each name padded to 12 characters.
	 */
	String table(Map<String, String> query) {
		String game = query.getOrDefault("game", "");
		String name = query.getOrDefault("name", "").replace(' ', '_');
		String email = query.getOrDefault("email", "");
		List<Score> best = new ArrayList<Score>();
		synchronized (recorded) {
			for (Score score : recorded)
				if (score.game.equals(game))
					best.add(score);
		}
		best.sort((a, b) -> b.score - a.score);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < best.size(); i++) {
			Score score = best.get(i);
			if ((!name.isEmpty() && name.equals(score.name)) || (!email.isEmpty() && email.equals(score.email))) {
				body.append("your rank is ").append(i + 1).append("~~");
				break;
			}
		}
		for (int i = 0; i < best.size() && i < 10; i++)
			body.append(String.format("%-12s", best.get(i).name)).append('-').append(best.get(i).score).append("~~");
		return body.toString();
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return query;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.ISO_8859_1);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		ScoreServer server = new ScoreServer(Integer.parseInt(args[0]));
		System.out.println("score server stand-in on 127.0.0.1:" + server.port());
	}
}
