// Stand-in for the log upload server (HttpUploadStrategy's URL): keeps the gzip batches it receives.
package com.torsazo.stubs.log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * Listens on 127.0.0.1 at POST /log. Each accepted body is kept as received and gzip-decoded;
 * the status it answers is set by the run (200 by default; other codes keep nothing).
 */
public class LogUploadServer implements Closeable {

    private final HttpServer server;
    private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> batches = new LinkedBlockingQueue<>();
    private volatile int status = 200;

    public LogUploadServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/log", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
    }

    /** The HTTP status answered to the next uploads. */
    public void setStatus(int status) {
        this.status = status;
    }

    /** Number of requests received, accepted or not. */
    public int requestCount() {
        return received.size();
    }

    /** The next accepted batch, gzip-decoded (one payload a line), or null after the timeout. */
    public String takeBatch(long timeoutMillis) throws InterruptedException {
        return batches.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            received.add(body);
            int code = status;
            if (code / 100 == 2) {
                InputStream in = new ByteArrayInputStream(body);
                if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                batches.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(code, -1);
        } finally {
            exchange.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
