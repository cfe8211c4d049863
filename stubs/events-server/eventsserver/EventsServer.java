package eventsserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the TargetOne events API server, which can't be had here. One HTTPS server:
 * POST .../rest/events/&lt;tenantHash&gt;/&lt;event&gt; keeps a JSON event (202; 404 for another
 * tenant, 401 without the right access_token header, 400 for a body that isn't JSON);
 * POST .../rest/events/&lt;tenantHash&gt;/&lt;event&gt;/&lt;rule&gt; (realtime) answers 200 with a
 * JSON object computed from the events it holds; GET /&lt;file&gt; serves a file from a folder.
 */
public class EventsServer {

    /** One event as it arrived. */
    public static class Event {
        public final String type;
        public final String rule;
        public final String accessToken;
        public final JsonObject body;

        Event(String type, String rule, String accessToken, JsonObject body) {
            this.type = type;
            this.rule = rule;
            this.accessToken = accessToken;
            this.body = body;
        }

        public String clientCorrelatorId() {
            return body.has("clientCorrelatorId") ? body.get("clientCorrelatorId").getAsString() : null;
        }
    }

    private final String tenantHash;
    private final String accessToken;
    private final File files;
    private final HttpsServer server;
    private final List<Event> events = new ArrayList<>();
    private int refused;

    public EventsServer(String tenantHash, String accessToken, File keyStore, String storePassword, int port, File files)
            throws Exception {
        this.tenantHash = tenantHash;
        this.accessToken = accessToken;
        this.files = files;
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, storePassword.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, storePassword.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The events kept so far, oldest first. */
    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    /** How many POSTs were answered with an error. */
    public synchronized int refused() {
        return refused;
    }

    /** The kept events of one type, oldest first. */
    public synchronized List<Event> events(String type) {
        List<Event> found = new ArrayList<>();
        for (Event event : events) {
            if (event.type.equals(type)) {
                found.add(event);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            int rest = path.indexOf("/rest/events/");
            if ("GET".equals(exchange.getRequestMethod())) {
                File file = new File(files, path.substring(path.lastIndexOf('/') + 1));
                if (files == null || !file.isFile()) {
                    reply(exchange, 404, "");
                } else {
                    reply(exchange, 200, Files.readAllBytes(file.toPath()));
                }
            } else if (!"POST".equals(exchange.getRequestMethod()) || rest < 0) {
                reply(exchange, 404, "");
            } else {
                post(exchange, path.substring(rest + "/rest/events/".length()).split("/"));
            }
        } finally {
            exchange.close();
        }
    }

    private void post(HttpExchange exchange, String[] parts) throws IOException {
        // read the whole request first, so that the connection stays usable whatever the answer
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (parts.length < 2 || parts.length > 3 || !parts[0].equals(tenantHash)) {
            reply(exchange, 404, "");
            return;
        }
        boolean realtime = parts.length == 3;
        String token = exchange.getRequestHeaders().getFirst("access_token");
        if (!realtime && accessToken != null && !accessToken.equals(token)) {
            reply(exchange, 401, "");
            return;
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(exchange, 400, "");
            return;
        }
        Event event = new Event(parts[1], realtime ? parts[2] : null, token, body);
        int fromClient;
        synchronized (this) {
            events.add(event);
            fromClient = 0;
            for (Event kept : events) {
                if (kept.clientCorrelatorId() != null && kept.clientCorrelatorId().equals(event.clientCorrelatorId())) {
                    fromClient++;
                }
            }
        }
        System.out.println("[events-server] " + event.type + (realtime ? "/" + event.rule : "")
                + " clientCorrelatorId=" + event.clientCorrelatorId() + " eventData=" + body.get("eventData"));
        if (realtime) {
            JsonObject answer = new JsonObject();
            answer.addProperty("rule", event.rule);
            answer.addProperty("event", event.type);
            answer.addProperty("eventsFromClient", fromClient);
            reply(exchange, 200, answer.toString());
        } else {
            reply(exchange, 202, "");
        }
    }

    private void reply(HttpExchange exchange, int status, String body) throws IOException {
        if (status >= 400 && "POST".equals(exchange.getRequestMethod())) {
            synchronized (this) {
                refused++;
            }
            System.out.println("[events-server] refused " + exchange.getRequestURI().getPath() + " with " + status);
            // an error carries a body, as a real server's does; Volley reads an empty one as no answer
            body = "{\"status\":" + status + "}";
        }
        reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", body.length > 0 && body[0] == '{'
                ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * java eventsserver.EventsServer &lt;tenantHash&gt; &lt;accessToken|-&gt; &lt;keystore.p12&gt;
     * &lt;storePassword&gt; [port] [filesDir]
     */
    public static void main(String[] args) throws Exception {
        EventsServer server = new EventsServer(args[0], "-".equals(args[1]) ? null : args[1], new File(args[2]), args[3],
                args.length > 4 ? Integer.parseInt(args[4]) : 443, args.length > 5 ? new File(args[5]) : null);
        server.start();
        System.out.println("[events-server] listening for tenant " + args[0]);
    }
}
