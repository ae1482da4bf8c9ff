/*
 * Stand-in for the app's PHP/JSON server and for the payment gateway (a billing service), which
 * cannot be had here. A small HTTP server on this machine (the JDK's com.sun.net.httpserver) that
 * answers the paths the app requests from the data it ships and from what the app sends it.
 * Run it with the README's command; the tests start it in-process.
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    /** One request as the handlers see it: its path, and the query's and the form's fields. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The field's value, or "" when the request has none. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** A reply: its status, content type and body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(String body) {
            return new Reply(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String body) {
            return new Reply(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        /** No reply: the connection is closed, as when the network fails on the way. */
        public static final Reply DROPPED = new Reply(0, null, new byte[0]);
    }

    /** Answers one path. */
    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Data data;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        data = Data.load();
    }

    /** Starts a server on 127.0.0.1 at the port, answering every path the app requests. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        Listings.register(server, server.data);
        Calendars.register(server, server.data);
        Account.register(server, server.data);
        Favourites.register(server, server.data);
        Tickets.register(server, server.data);
        Gateway.register(server, server.data);
        Home.register(server, server.data);
        Info.register(server, server.data);
        Images.register(server);
        server.http.start();
        return server;
    }

    /** The payment gateway's stand-in: marks the order paid. Only a test's own call does this. */
    public void markPaid(String orderId) {
        data.paid.add(orderId);
    }

    /** The port of an address such as http://127.0.0.1:18765/ (the app's mom.server setting). */
    public static int portOf(String address) {
        return URI.create(address).getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Makes the path (such as "momnewapi/fileget/type_get.php") answer through the handler; a path ending in "/" answers for all beneath it. Gives back the path's former handler, or null. */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            Request request = new Request(exchange.getRequestMethod(), uri.getPath().substring(1));
            parse(uri.getRawQuery(), request.params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), request.params);
            }
            Handler handler = routes.get(request.path);
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                if (handler == null && route.getKey().endsWith("/") && request.path.startsWith(route.getKey())) {
                    handler = route.getValue();
                }
            }
            reply = handler == null
                    ? new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8))
                    : handler.handle(request);
        } catch (RuntimeException | IOException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == Reply.DROPPED) {
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Serves until the process is ended, at the port of the mom.server setting. */
    public static void main(String[] args) throws IOException {
        String address = System.getProperty("mom.server", "http://127.0.0.1:18765/");
        start(portOf(address));
        System.out.println("Stand-in server at " + address);
    }
}
