// Stand-in for the card server (ServerUrls' base URL: recommended cards, daily news, stock quotes and search, sport team search, custom card config, feedback).
package com.torsazo.stubs.cards;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.stubs.server.Queries;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * Listens on 127.0.0.1; {@link #url()} is the base URL to set as the card server. Serves the card
 * data the run hands it, in the server's JSON formats:
 * <ul>
 * <li>POST /cardstream/v2/rec_cards[/test]: the recommended cards ({@link #addCard}) grouped by
 * group type in the order given, leaving out card types switched off in the last card config
 * uploaded to /cardstream/custom_card/list.</li>
 * <li>GET /cardstream/search_content/daily_news?page_num&page_size: a page of the news
 * ({@link #addNews}); pages count from 0 and total_pages is the number of the last page, which is
 * how the news list reads it.</li>
 * <li>POST /cardstream/card/search_content: the quotes ({@link #addStock}) of the codes asked, in
 * the order asked (a quote matches on code or short_code); unknown codes are left out.</li>
 * <li>GET /cardstream/search_content/stocks?search_word: the first stock whose name, code or
 * short_code holds the word, as name and short code; GET .../sport_team?search_word: the teams
 * ({@link #addTeam}) whose name holds it.</li>
 * <li>/cardstream/custom_card/list keeps the card config it is sent; .../config/list returns it;
 * .../feedback and POST /recommend/feedback keep what they are sent.</li>
 * </ul>
 * Answers are gzipped when the request accepts gzip. {@link #setErrCode} makes every answer carry
 * that err_code instead of the data.
 */
public class CardServer implements Closeable {

    /** One request as received: method, path with query, and body (gunzipped if it came zipped). */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<String[]> cards = new CopyOnWriteArrayList<>();
    private final List<JsonObject> news = new CopyOnWriteArrayList<>();
    private final List<JsonObject> stocks = new CopyOnWriteArrayList<>();
    private final List<JsonObject> teams = new CopyOnWriteArrayList<>();
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private volatile JsonObject cardConfig;
    private volatile int errCode;

    public CardServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL (scheme, host and port) to point ServerUrls at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A recommended card: its group ("right_now", ...), doc id, reason and data (with "@type"). */
    public void addCard(String groupType, String id, String reason, String dataJson) {
        cards.add(new String[]{groupType, id, reason, dataJson});
    }

    /** Drops the recommended cards. */
    public void clearCards() {
        cards.clear();
    }

    /** A news item (title, doc_id, abs_l, background_url, src_from, pub_time, endpoint ...). */
    public void addNews(String newsDetailJson) {
        news.add(JsonParser.parseString(newsDetailJson).getAsJsonObject());
    }

    /** A stock quote (name, code, short_code, price, change, range, expiration_time ...). */
    public void addStock(String stockJson) {
        stocks.add(JsonParser.parseString(stockJson).getAsJsonObject());
    }

    /** A sport team ({"name": ...}). */
    public void addTeam(String teamJson) {
        teams.add(JsonParser.parseString(teamJson).getAsJsonObject());
    }

    /** Non-zero: every answer is just {"err_code": code}. */
    public void setErrCode(int code) {
        errCode = code;
    }

    /** The card config last uploaded, or null. */
    public JsonObject cardConfig() {
        return cardConfig;
    }

    /** The feedback bodies received (news likes, card feedback, custom card feedback). */
    public List<JsonObject> feedback() {
        return feedback;
    }

    /** Every request received, in order. */
    public List<Request> requests() {
        return requests;
    }

    /** The requests whose path starts with the prefix. */
    public List<Request> requests(String pathPrefix) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.startsWith(pathPrefix)) {
                list.add(r);
            }
        }
        return list;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String body = readBody(exchange);
            requests.add(new Request(exchange.getRequestMethod(),
                    rawQuery == null ? path : path + "?" + rawQuery, body));
            Map<String, String> query = Queries.parse(rawQuery);

            JsonObject answer;
            int status = 200;
            if (errCode != 0) {
                answer = new JsonObject();
                answer.addProperty("err_code", errCode);
            } else if (path.startsWith("/cardstream/v2/rec_cards")) {
                answer = recCards();
            } else if (path.equals("/cardstream/search_content/daily_news")) {
                answer = newsPage(query);
            } else if (path.equals("/cardstream/card/search_content")) {
                answer = searchContent(JsonParser.parseString(body).getAsJsonObject());
            } else if (path.equals("/cardstream/search_content/stocks")) {
                answer = searchStock(word(query));
            } else if (path.equals("/cardstream/search_content/sport_team")) {
                answer = searchTeams(word(query));
            } else if (path.equals("/cardstream/custom_card/list")) {
                cardConfig = JsonParser.parseString(body).getAsJsonObject();
                answer = ok();
                answer.addProperty("success", true);
            } else if (path.equals("/cardstream/custom_card/config/list")) {
                answer = ok();
                if (cardConfig != null && cardConfig.has("card_config_requests")) {
                    answer.add("card_config_requests", cardConfig.get("card_config_requests"));
                } else {
                    answer.add("card_config_requests", new JsonArray());
                }
            } else if (path.equals("/recommend/feedback")
                    || path.equals("/cardstream/custom_card/feedback")) {
                feedback.add(JsonParser.parseString(body).getAsJsonObject());
                answer = ok();
            } else {
                answer = new JsonObject();
                answer.addProperty("error", "no such path " + path);
                status = 404;
            }
            send(exchange, status, answer);
        } catch (RuntimeException e) {
            JsonObject answer = new JsonObject();
            answer.addProperty("error", String.valueOf(e));
            send(exchange, 400, answer);
        } finally {
            exchange.close();
        }
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("err_code", 0);
        return answer;
    }

    /** Cards grouped by group type (first appearance order), minus the types switched off. */
    private JsonObject recCards() {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (String[] card : cards) {
            JsonObject data = JsonParser.parseString(card[3]).getAsJsonObject();
            String type = data.has("@type") ? data.get("@type").getAsString() : "";
            if (!isEnabled(type)) {
                continue;
            }
            JsonObject doc = new JsonObject();
            doc.addProperty("id", card[1]);
            doc.addProperty("reason", card[2]);
            doc.add("data", data);
            JsonArray docs = groups.get(card[0]);
            if (docs == null) {
                docs = new JsonArray();
                groups.put(card[0], docs);
            }
            docs.add(doc);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("type", e.getKey());
            group.add("docs", e.getValue());
            list.add(group);
        }
        JsonObject answer = ok();
        answer.add("groups", list);
        return answer;
    }

    /** A card type is on unless the last uploaded config switched it off. */
    private boolean isEnabled(String type) {
        JsonObject config = cardConfig;
        if (config == null || !config.has("card_config_requests")) {
            return true;
        }
        for (JsonElement e : config.getAsJsonArray("card_config_requests")) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("card_key") && type.equals(item.get("card_key").getAsString())
                    && item.has("enable")) {
                return item.get("enable").getAsBoolean();
            }
        }
        return true;
    }

    private JsonObject newsPage(Map<String, String> query) {
        int page = parseInt(query.get("page_num"), 0);
        int size = Math.max(1, parseInt(query.get("page_size"), 10));
        int pages = (news.size() + size - 1) / size;
        JsonArray details = new JsonArray();
        for (int i = page * size; i >= 0 && i < news.size() && i < (page + 1) * size; i++) {
            details.add(news.get(i));
        }
        JsonObject answer = ok();
        answer.addProperty("total_pages", Math.max(0, pages - 1));
        answer.add("details", details);
        return answer;
    }

    private JsonObject searchContent(JsonObject request) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : request.getAsJsonArray("search_infos")) {
            JsonObject info = e.getAsJsonObject();
            String type = info.get("type").getAsString();
            JsonArray docs = new JsonArray();
            for (JsonElement content : info.getAsJsonArray("contents")) {
                JsonObject stock = findStock(content.getAsString());
                if (stock != null) {
                    JsonObject data = stock.deepCopy();
                    data.addProperty("@type", type);
                    JsonObject doc = new JsonObject();
                    doc.addProperty("id", content.getAsString());
                    doc.addProperty("reason", "");
                    doc.add("data", data);
                    docs.add(doc);
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("type", type);
            group.add("docs", docs);
            groups.add(group);
        }
        JsonObject answer = ok();
        answer.add("groups", groups);
        return answer;
    }

    private JsonObject findStock(String code) {
        for (JsonObject stock : stocks) {
            if (code.equals(string(stock, "code")) || code.equals(string(stock, "short_code"))) {
                return stock;
            }
        }
        return null;
    }

    private JsonObject searchStock(String word) {
        JsonObject answer = ok();
        for (JsonObject stock : stocks) {
            if (!word.isEmpty() && (contains(string(stock, "name"), word)
                    || contains(string(stock, "code"), word)
                    || contains(string(stock, "short_code"), word))) {
                // The app keeps this code, asks quotes by it and removes a stock by its
                // short_code, so the short code is the one handed out.
                String code = string(stock, "short_code");
                JsonObject detail = new JsonObject();
                detail.addProperty("name", string(stock, "name"));
                detail.addProperty("code", code != null ? code : string(stock, "code"));
                answer.add("detail", detail);
                answer.addProperty("is_supported", true);
                return answer;
            }
        }
        answer.addProperty("is_supported", false);
        return answer;
    }

    private JsonObject searchTeams(String word) {
        JsonArray details = new JsonArray();
        for (JsonObject team : teams) {
            if (!word.isEmpty() && contains(string(team, "name"), word)) {
                details.add(team);
            }
        }
        JsonObject answer = ok();
        answer.addProperty("is_supported", details.size() > 0);
        answer.add("details", details);
        return answer;
    }

    private static boolean contains(String text, String word) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String word(Map<String, String> query) {
        String w = query.get("search_word");
        return w == null ? "" : w.trim();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new java.util.zip.GZIPInputStream(in);
        }
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.toLowerCase(Locale.ROOT).contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
