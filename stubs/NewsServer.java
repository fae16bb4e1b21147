// Stand-in for the news site, which can't be had here: not the real server, a small one for running and testing the app.
// It answers get_news.php?page=N (GET or POST) with up to 10 news from offset N of the data file,
// one JSON news a line, and serves news-imeg/<file> from stubs/news-imeg/.
// Run: java stubs/NewsServer.java [port] [data]  (port 80, data stubs/news.jsonl by default)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsServer {
    static final int PAGE_SIZE = 10;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80, args.length > 1 ? args[1] : "stubs/news.jsonl");
    }

    public static HttpServer start(int port, String data) throws IOException {
        List<String> news = Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8);
        Path images = Paths.get(data).resolveSibling("news-imeg");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/android/files/get_news.php", exchange -> {
            Matcher page = Pattern.compile("(?:^|&)page=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
            int from = page.find() ? Integer.parseInt(page.group(1)) : 0;
            String body = from < news.size()
                    ? "{\"status\":\"ok\",\"news\":[" + String.join(",", news.subList(from, Math.min(from + PAGE_SIZE, news.size()))) + "]}"
                    : "{\"status\":\"error\"}";
            send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/news-imeg/", exchange -> {
            Path file = images.resolve(exchange.getRequestURI().getPath().substring("/news-imeg/".length()));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("news site stand-in on port " + server.getAddress().getPort());
        return server;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
