// Stand-in for the speech SDK's fixed service hosts: online TTS (api/synthesis, api/streaming), model update (api/latest.json and its downloads), time (get_time_info) and user info upload (user_info_upload).
package com.torsazo.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;

/**
 * Listens on 127.0.0.1; SpeechClient.setServiceHost(url()) points the SDK at it.
 * <ul>
 * <li>POST api/synthesis, api/streaming: form with "text"; answers 20 ms frames of 16 kHz 16-bit
 * PCM (the frame the SDK's Speex stand-in decodes), one tone per character of the text.</li>
 * <li>GET api/latest.json?channel=C: the offer in the model folder the run hands it,
 * FOLDER/C/latest.json ({"url": file name in FOLDER/C, "md5"?, "number"}); the url is served under
 * /files/C/, a missing md5 is computed. No offer answers {}.</li>
 * <li>GET get_time_info: {"server_time": current time in ms}.</li>
 * <li>POST user_info_upload: keeps each gzip JSON body it receives.</li>
 * </ul>
 */
public class SpeechServicesServer implements Closeable {
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_BYTES = 640;

    private final HttpServer server;
    private volatile File modelFolder;
    /** Text of each synthesis request, in order. */
    public final BlockingQueue<String> ttsTexts = new LinkedBlockingQueue<>();
    /** Each user info upload, gzip-decoded. */
    public final BlockingQueue<String> userInfo = new LinkedBlockingQueue<>();
    /** Path and query of each request, in order. */
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    public SpeechServicesServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/synthesis", this::synthesize);
        server.createContext("/api/streaming", this::synthesize);
        server.createContext("/api/latest.json", this::latest);
        server.createContext("/files/", this::download);
        server.createContext("/get_time_info", exchange -> {
            record(exchange);
            send(exchange, 200, ("{\"server_time\":\"" + System.currentTimeMillis() + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/user_info_upload", exchange -> {
            record(exchange);
            userInfo.add(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 200, new byte[0]);
        });
        server.start();
    }

    /** Scheme, host and port of this server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The folder the model update offers and files are read from. */
    public void setModelFolder(File folder) {
        modelFolder = folder;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void record(HttpExchange exchange) {
        requests.add(exchange.getRequestURI().getPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
    }

    private void synthesize(HttpExchange exchange) throws IOException {
        record(exchange);
        String text = Queries.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("text");
        if (text == null || text.trim().isEmpty()) {
            send(exchange, 400, new byte[0]);
            return;
        }
        ttsTexts.add(text);
        send(exchange, 200, tones(text));
    }

    /** One 120 ms triangle tone per non-blank character, then 20 ms of silence; whole frames. */
    static byte[] tones(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int tone = SAMPLE_RATE * 120 / 1000;
        int gap = SAMPLE_RATE / 50;
        text.codePoints().filter(c -> c > ' ').forEach(c -> {
            int period = SAMPLE_RATE / (200 + (c % 20) * 25);
            for (int k = 0; k < tone + gap; k++) {
                int phase = k % period;
                int v = k >= tone ? 0 : 4 * 6000 * Math.min(phase, period - phase) / period - 6000;
                out.write(v & 0xff);
                out.write((v >> 8) & 0xff);
            }
        });
        while (out.size() % FRAME_BYTES != 0) {
            out.write(0);
        }
        return out.toByteArray();
    }

    private void latest(HttpExchange exchange) throws IOException {
        record(exchange);
        String channel = Queries.parse(exchange.getRequestURI().getRawQuery()).get("channel");
        File folder = modelFolder;
        File offer = folder == null || channel == null ? null : new File(new File(folder, channel), "latest.json");
        if (offer == null || !offer.isFile()) {
            send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(offer.toPath()), StandardCharsets.UTF_8));
            String name = json.getString("url");
            if (!json.has("md5")) {
                json.put("md5", md5(Files.readAllBytes(new File(offer.getParentFile(), name).toPath())));
            }
            json.put("url", url() + "/files/" + channel + "/" + name);
            send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, new byte[0]);
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        record(exchange);
        File folder = modelFolder;
        String relative = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = folder == null || relative.contains("..") ? null : new File(folder, relative);
        if (file == null || !file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
