// Stand-in for the game's server on localhost: the login check (/login) and the pay notify (/notify).
package com.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    // the pay notifies received, each with its fields "json" and "sign"
    public final BlockingQueue<Map<String, String>> notifies = new LinkedBlockingQueue<Map<String, String>>();
    private final HttpServer server;

    // starts on a free port of localhost
    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, login(form(exchange)));
            }
        });
        server.createContext("/notify", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                notifies.add(form(exchange));
                answer(exchange, "ok");
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    // ext1 is the user id and ext2 the token; a login with no token fails
    private static String login(Map<String, String> form) {
        try {
            String uid = form.get("ext1");
            if (form.get("ext2") == null || form.get("ext2").isEmpty()) {
                return new JSONObject().put("status", "fail").put("data",
                        new JSONObject().put("error_no", "1001").put("error", "no token for " + uid)).toString();
            }
            JSONObject ext = new JSONObject().put("uid", uid).put("channel", form.get("channel"));
            return new JSONObject().put("status", "ok").put("common", new JSONObject().put("uid", uid))
                    .put("ext", ext.toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
