/*
 * Stand-in for the shop's API server, which can't be had here: answers the app's form POSTs
 * (meta_get, categories_get, products_get, product_images_get, contact_get) from shop.json beside it,
 * with {"status":"success","data":...} or {"status":"error","message":"..."}, and serves the images
 * that the data names from images/. The start runs it at the address of the app's api_basepath.
 */
package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ShopApiServer {
    static final File DIR = new File("stubs/server/shopapi");

    /** The shop as read from shop.json. */
    public final JsonObject data;
    private final HttpServer server;

    public ShopApiServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "shop.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject answer = new JsonObject();
                try {
                    JsonElement answerData = answer(exchange);
                    answer.addProperty("status", "success");
                    answer.add("data", answerData);
                } catch (IllegalArgumentException e) {
                    answer.addProperty("status", "error");
                    answer.addProperty("message", e.getMessage());
                }
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File image = new File(new File(DIR, "images"), new File(exchange.getRequestURI().getPath()).getName());
                if (image.isFile()) {
                    send(exchange, 200, Files.readAllBytes(image.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonElement answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        if (!data.get("key").getAsString().equals(form.get("api_key"))
                || !data.get("domain").getAsString().equals(form.get("shop_domain"))) {
            throw new IllegalArgumentException("Invalid api_key or shop_domain.");
        }
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        JsonArray list = new JsonArray();
        switch (endpoint) {
            case "meta_get":
                JsonObject meta = new JsonObject();
                for (String field : new String[]{"is_active", "primary_color", "secondary_color"}) {
                    meta.add(field, data.get(field));
                }
                return meta;
            case "categories_get":
                for (JsonElement category : data.getAsJsonArray("categories")) {
                    list.add(withImageUrl(category.getAsJsonObject(), "image", images));
                }
                return list;
            case "products_get":
                String categoryId = form.getOrDefault("category_id", "");
                String keyword = form.getOrDefault("keyword", "").toLowerCase();
                for (JsonElement element : data.getAsJsonArray("products")) {
                    JsonObject product = element.getAsJsonObject();
                    boolean inCategory = categoryId.isEmpty() || categoryId.equals(product.get("category").getAsString());
                    boolean matches = product.get("name").getAsString().toLowerCase().contains(keyword)
                            || product.get("sku").getAsString().toLowerCase().contains(keyword);
                    if (inCategory && matches) {
                        list.add(withImageUrl(product, "image", images));
                    }
                }
                return list;
            case "product_images_get":
                for (JsonElement element : data.getAsJsonArray("products")) {
                    JsonObject product = element.getAsJsonObject();
                    if (product.get("id").getAsString().equals(form.get("product_id"))) {
                        for (JsonElement image : product.getAsJsonArray("images")) {
                            list.add(images + image.getAsString());
                        }
                        return list;
                    }
                }
                throw new IllegalArgumentException("Unknown product.");
            case "contact_get":
                return withImageUrl(data.getAsJsonObject("contact"), "logo", images);
            default:
                throw new IllegalArgumentException("Unknown endpoint: " + endpoint);
        }
    }

    private static JsonObject withImageUrl(JsonObject object, String field, String images) {
        JsonObject copy = object.deepCopy();
        String name = object.get(field).getAsString();
        // an empty name stays empty: the shop has no such image
        copy.addProperty(field, name.isEmpty() ? "" : images + name);
        return copy;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
