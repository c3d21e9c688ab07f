package com.dalnonia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's server, on 127.0.0.1 (the JDK's HTTP server):
 * - GET /main answers {"data":{"url":"<its base URL>"}}.
 * - POST /<list>, for each list in data.json (videos, images, statuses), reads
 *   {"page_number":n,"seed":s} and answers page n (from 1, 10 items a page) of that list in the order
 *   the seed shuffles it to, as {"data":{"status_video_list":[...]}}; a body it cannot read gets a 400.
 * - GET /media/<name> answers the file media/<name>, or when there is none the file named without the
 *   number before the extension (video7.mp4 is video.mp4), so each item has a file name of its own.
 * data.json and media/ are read from the folder given to start (by default stubs/server, relative to
 * the project folder). The "image" and "video" paths in data.json are relative to the base URL.
 */
public class StubServer {

    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final String baseUrl;

    /** Starts on the port (0: a free one) with stubs/server as its folder. */
    public static StubServer start(int port) throws IOException {
        return start(port, "stubs/server");
    }

    public static StubServer start(int port, String dir) throws IOException {
        return new StubServer(port, new File(dir));
    }

    /** Usage: StubServer port [folder]. Serves until the process ends. */
    public static void main(String[] args) throws IOException {
        StubServer server = args.length > 1 ? start(Integer.parseInt(args[0]), args[1]) : start(Integer.parseInt(args[0]));
        System.out.println("Serving " + server.baseUrl() + "main");
    }

    private StubServer(int port, File dir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/main", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject url = new JsonObject();
                url.addProperty("url", baseUrl);
                sendJson(exchange, url);
            }
        });
        JsonObject data;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> list : data.entrySet()) {
            final List<JsonElement> items = new ArrayList<>();
            for (JsonElement item : list.getValue().getAsJsonArray()) {
                JsonObject object = item.getAsJsonObject();
                for (String key : new String[]{"image", "video"}) {
                    if (object.has(key)) {
                        object.addProperty(key, baseUrl + object.get(key).getAsString());
                    }
                }
                items.add(object);
            }
            server.createContext("/" + list.getKey(), new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    sendPage(exchange, items);
                }
            });
        }
        final File media = new File(dir, "media");
        server.createContext("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/media/".length());
                File file = new File(media, name);
                if (!file.isFile()) {
                    file = new File(media, name.replaceFirst("\\d+(\\.\\w+)$", "$1"));
                }
                if (!file.isFile()) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(exchange, 200, name.endsWith(".mp4") ? "video/mp4" : "image/png", Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
    }

    /** The base URL, "http://127.0.0.1:<port>/"; the main URL is this plus "main". */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private static void sendPage(HttpExchange exchange, List<JsonElement> items) throws IOException {
        int page;
        int seed;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = new JsonParser().parse(reader).getAsJsonObject();
            page = body.get("page_number").getAsInt();
            seed = body.get("seed").getAsInt();
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "Bad request body".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<JsonElement> order = new ArrayList<>(items);
        Collections.shuffle(order, new Random(seed));
        JsonArray pageItems = new JsonArray();
        for (int n = Math.max(0, (page - 1) * PAGE_SIZE); n < page * PAGE_SIZE && n < order.size(); n++) {
            pageItems.add(order.get(n));
        }
        JsonObject list = new JsonObject();
        list.add("status_video_list", pageItems);
        sendJson(exchange, list);
    }

    /** Sends {"data": data}. */
    private static void sendJson(HttpExchange exchange, JsonObject data) throws IOException {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
