/*
 * Stand-in for the app's backend, which can't be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 that speaks the app's protocol on every path: a form POST
 * whose field "json" is the request JSON XOR-ed with AppConfig.getAppId(), answered with JSON
 * XOR-ed the same way. From stubs/backend-data.json (or the file named by the system property
 * standin.data) it answers the modes packages, channels, movies_cat, netflix, kids, music, quran,
 * movies_list, movies_info, series_cat, series_list and series_details. The licence check
 * ("active") is always refused. An unknown mode or a bad request gets HTTP 400 and an encoded
 * {status, message} object. JSON goes through org.json, so it runs where the app runs (Robolectric's
 * android-all); nothing in the app names it: callers point http.proxyHost/http.proxyPort at it.
 */
package com.dream.tv.backend;

import com.dream.tv.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInBackend {

    private static final String[] LOGIN_FIELDS = {"username", "password", "expire", "code_id",
            "update_url", "apk_page", "force_update", "host", "user_agent"};

    private final JSONObject data;
    private final String key = new AppConfig().getAppId();
    private final HttpServer server;
    private final ExecutorService executor;

    private StandInBackend(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-backend");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInBackend start() throws IOException {
        Path file = Path.of(System.getProperty("standin.data", "stubs/backend-data.json"));
        try {
            return new StandInBackend(new JSONObject(Files.readString(file)));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + file + ": " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String json = formField(body, "json");
            if (json == null) {
                throw new IllegalArgumentException("No json field");
            }
            answer = answer(new JSONObject(xor(json)));
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            answer = error(status, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error(status, String.valueOf(e));
        }
        byte[] bytes = xor(answer).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(JSONObject request) throws JSONException {
        String mode = request.optString("mode");
        return switch (mode) {
            case "packages" -> data.getJSONArray("packages").toString();
            case "channels" -> data.getJSONArray("channels").toString();
            case "movies_cat" -> section("movies").getJSONArray("categories").toString();
            case "netflix", "kids", "music", "quran" -> section(mode).getJSONArray("categories").toString();
            case "movies_list" -> moviesList(request).toString();
            case "movies_info" -> movieInfo(request).toString();
            case "series_cat" -> data.getJSONArray("series_categories").toString();
            case "series_list" -> seriesList(request).toString();
            case "series_details" -> seriesDetails(request).toString();
            case "active" -> refusal().toString();
            default -> throw new IllegalArgumentException("Unknown mode: " + mode);
        };
    }

    /** "for" is absent for movies; otherwise netflix, kids, music or quran. */
    private JSONArray moviesList(JSONObject request) throws JSONException {
        JSONArray items = section(request.optString("for", "movies")).getJSONArray("items");
        String catid = request.getString("catid");
        JSONArray result = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (inCategory(item, catid)) {
                result.put(pick(item, "id", "category_id", "stream_display_name", "stream_icon", "stream_url"));
            }
        }
        return result;
    }

    /** Any item with details, in any section (the app shows movies and netflix items). */
    private JSONArray movieInfo(JSONObject request) throws JSONException {
        int id = parseId(request.getString("movie_id"));
        JSONObject sections = data.getJSONObject("sections");
        JSONArray names = sections.names();
        for (int s = 0; s < names.length(); s++) {
            JSONArray items = sections.getJSONObject(names.getString(s)).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getInt("id") == id && item.has("details")) {
                    JSONObject details = item.getJSONObject("details");
                    JSONObject info = new JSONObject()
                            .put("id", id)
                            .put("title", item.getString("stream_display_name"));
                    for (String field : new String[] {"plot", "cast", "duration", "rating", "genre", "trailer"}) {
                        info.put(field, details.get(field));
                    }
                    return new JSONArray().put(info);
                }
            }
        }
        throw new IllegalArgumentException("No movie " + id);
    }

    private JSONArray seriesList(JSONObject request) throws JSONException {
        JSONArray series = data.getJSONArray("series");
        String catid = request.getString("catid");
        JSONArray result = new JSONArray();
        for (int i = 0; i < series.length(); i++) {
            JSONObject one = series.getJSONObject(i);
            if (inCategory(one, catid)) {
                result.put(pick(one, "id", "title", "icon"));
            }
        }
        return result;
    }

    private JSONObject seriesDetails(JSONObject request) throws JSONException {
        int id = parseId(request.getString("series_id"));
        JSONArray series = data.getJSONArray("series");
        for (int i = 0; i < series.length(); i++) {
            JSONObject one = series.getJSONObject(i);
            if (one.getInt("id") == id) {
                return new JSONObject()
                        .put("info", pick(one, "id", "title", "icon", "plot", "cast", "releaseDate", "rating"))
                        .put("seasons", one.getJSONArray("seasons"));
            }
        }
        throw new IllegalArgumentException("No series " + id);
    }

    /** The licence check: always refused (status 102), with every field the login screen reads. */
    private static JSONObject refusal() throws JSONException {
        JSONObject answer = new JSONObject()
                .put("status", 102)
                .put("message", "This activation code is not valid");
        for (String field : LOGIN_FIELDS) {
            answer.put(field, "");
        }
        return answer;
    }

    private JSONObject section(String name) throws JSONException {
        JSONObject section = data.getJSONObject("sections").optJSONObject(name);
        if (section == null) {
            throw new IllegalArgumentException("Unknown section: " + name);
        }
        return section;
    }

    private static boolean inCategory(JSONObject entry, String catid) throws JSONException {
        return catid.equals("all") || entry.getInt("category_id") == parseId(catid);
    }

    private static int parseId(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad id: " + text);
        }
    }

    private static JSONObject pick(JSONObject from, String... names) throws JSONException {
        JSONObject to = new JSONObject();
        for (String name : names) {
            to.put(name, from.get(name));
        }
        return to;
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), UTF_8);
            }
        }
        return null;
    }

    private static String error(int status, String message) {
        return "{\"status\":" + status + ",\"message\":" + JSONObject.quote(message == null ? "" : message) + "}";
    }

    /** result[i] = text[i] ^ key[i % key.length], as ApiClient.xorCipher does it. */
    private String xor(String text) {
        char[] out = new char[text.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (char) (text.charAt(i) ^ key.charAt(i % key.length()));
        }
        return new String(out);
    }
}
