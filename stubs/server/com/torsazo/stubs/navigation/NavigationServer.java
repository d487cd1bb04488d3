// Stand-in for the navigation-to-car server (POST /api/navigations, TicautoService).
package com.torsazo.stubs.navigation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on 127.0.0.1 at POST /api/navigations: keeps each navigation request (its query string
 * and JSON body) and answers with the status the run sets (200 by default), empty body.
 */
public class NavigationServer implements Closeable {
    /** One request as received. */
    public static class Request {
        public final String method;
        public final String query;
        public final String body;

        Request(String method, String query, String body) {
            this.method = method;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private volatile int status = 200;

    public NavigationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/navigations", this::handle);
        server.start();
    }

    /** Scheme, host and port: the app's "navigation_server" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The HTTP status answered from now on. */
    public void setStatus(int status) {
        this.status = status;
    }

    public List<Request> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new Request(exchange.getRequestMethod(),
                    exchange.getRequestURI().getRawQuery(), body));
            exchange.sendResponseHeaders(status, -1);
        } finally {
            exchange.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
