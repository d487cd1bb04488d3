// Stand-in for the weather search (task=public.weather, WeatherService) and car-location search (task=public.carplay, MirrorService) servers.
package com.torsazo.stubs.weather;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.stubs.server.Queries;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on 127.0.0.1 at GET /api/extra/search (any path). Weather: the run hands a WeatherInfo
 * JSON per place ({@link #putWeather}); the place asked is the request's location, else the city
 * column of its address ("country,province,city,district,street,number,lat,lng"), else the entry
 * put under "". Car location: the run hands the car's params ({@link #setCar}); distance and
 * my_location are computed from the request's address coordinates when the car has a latlng.
 * Unknown places or no car answer status "fail".
 */
public class SearchServer implements Closeable {

    private final HttpServer server;
    private final Map<String, String> weather = new ConcurrentHashMap<>();
    private volatile String car;
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    public SearchServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The search URL to hand WeatherService.setSearchUrl / MirrorService.setSearchUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/extra/search";
    }

    /** The WeatherInfo (the answer's params) served for a place; "" is the place of last resort. */
    public void putWeather(String place, String weatherInfoJson) {
        weather.put(place, weatherInfoJson);
    }

    /** The car's params (bound, brand, number, address, latlng ...); null: no car answer. */
    public void setCar(String paramsJson) {
        car = paramsJson;
    }

    /** The query parameters of each request received, in order. */
    public List<Map<String, String>> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = Queries.parse(exchange.getRequestURI().getRawQuery());
            requests.add(query);
            String task = query.get("task");
            JsonObject answer;
            if ("public.weather".equals(task)) {
                answer = weatherAnswer(query);
            } else if ("public.carplay".equals(task)) {
                answer = carAnswer(query);
            } else {
                answer = fail(query, "unknown task " + task, true);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject weatherAnswer(Map<String, String> query) {
        String place = query.get("location");
        String[] address = split(query.get("address"));
        if (place == null || place.trim().isEmpty()) {
            place = address.length > 2 ? address[2] : "";
        }
        String info = weather.get(place);
        if (info == null) {
            info = weather.get("");
        }
        if (info == null) {
            return fail(query, "no weather for " + place, false);
        }
        return success(query, "weather_one", JsonParser.parseString(info).getAsJsonObject());
    }

    private JsonObject carAnswer(Map<String, String> query) {
        String given = car;
        if (given == null) {
            return fail(query, "no car bound", true);
        }
        JsonObject params = JsonParser.parseString(given).getAsJsonObject();
        String[] address = split(query.get("address"));
        if (params.has("latlng") && address.length >= 8) {
            double[] carPos = latLng(params.get("latlng").getAsString());
            double[] myPos = {parse(address[6]), parse(address[7])};
            if (carPos != null && !Double.isNaN(myPos[0]) && !Double.isNaN(myPos[1])) {
                params.addProperty("distance", String.valueOf(Math.round(distance(myPos, carPos))));
                params.addProperty("my_location", address[6] + "," + address[7]);
            }
        }
        return success(query, "carplay", params);
    }

    private static JsonObject success(Map<String, String> query, String type, JsonObject params) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("source", "stand-in");
        data.add("params", params);
        JsonArray list = new JsonArray();
        list.add(data);
        JsonObject content = new JsonObject();
        content.addProperty("msgId", query.get("msg_id"));
        content.addProperty("task", query.get("task"));
        content.add("data", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("content", content);
        return answer;
    }

    /** Weather failures carry errorMsg as an object; the car search reads it as a string. */
    private static JsonObject fail(Map<String, String> query, String desc, boolean plainMessage) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "fail");
        if (plainMessage) {
            answer.addProperty("errorMsg", desc);
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("code", 404);
            error.addProperty("desc", desc);
            answer.add("errorMsg", error);
        }
        return answer;
    }

    private static String[] split(String address) {
        return address == null ? new String[0] : address.split(",", -1);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static double[] latLng(String s) {
        String[] parts = s.split(",");
        if (parts.length != 2) {
            return null;
        }
        double lat = parse(parts[0]);
        double lng = parse(parts[1]);
        return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[]{lat, lng};
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] a, double[] b) {
        double r = 6371000;
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
