/*
 * Stand-in for the game hub's web servers (the store, the netgame and user APIs, the avatar host, the
 * image hosts and the download host), which can't be had here. It runs on this machine as an HTTP
 * proxy: the app's own URLs stay as they are, and the JVM's http.proxyHost / http.proxyPort point
 * them here. Each request to a clientapi path is answered by the Handler of its "model" parameter,
 * from the data files in stubs/resources/standin; an image host answers a placeholder image.
 *
 * Start: mvn -q exec:java -Dexec.mainClass=standin.GameServers [-Dexec.args=PORT]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameServers {

    /** Answers one model's requests: a JSON text, or null when it has no answer (404). */
    public interface Handler {
        String answer(String host, String path, Map<String, String> params) throws Exception;
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();

    static {
        register("netgame", new NetgameHandler());
        register("user", UserHandler.instance());
        register("appstore", new StoreHandler());
    }

    /** Registers the handler of a "model" parameter ("appstore", "netgame", "user" ...). */
    public static void register(String model, Handler handler) {
        HANDLERS.put(model, handler);
    }

    private final HttpServer server;

    private GameServers(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static GameServers start(int port) throws IOException {
        return new GameServers(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points this JVM's HTTP traffic (HttpURLConnection, so Volley and the image loader) here. */
    public GameServers useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            String path = uri.getPath() == null ? "/" : uri.getPath();
            if (host != null && host.startsWith("img.")) {
                send(exchange, 200, "image/png", Data.bytes("placeholder.png"));
                return;
            }
            Map<String, String> params = parse(uri.getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            byte[] file = Data.download(host, path);
            if (file != null) {
                send(exchange, 200, "application/octet-stream", file);
                return;
            }
            Handler handler = HANDLERS.get(params.get("model"));
            String json = handler == null ? null : handler.answer(host, path, params);
            if (json == null) {
                send(exchange, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        GameServers servers = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("game servers' stand-in: HTTP proxy at 127.0.0.1:" + servers.port());
    }
}
