// Stand-in for the app's config server (not served here): answers POST /api/queryConfigByKey
// (form field "key") with {"code":200,"obj":{...}} from a JSON file of keys, obj null for an
// unknown key. JVM side only (tests and the start command).
package configserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public final class ConfigServer {
    private final HttpServer server;

    private ConfigServer(HttpServer server) {
        this.server = server;
    }

    public static ConfigServer start(int port, File keysFile) throws IOException {
        Map<String, Map<String, String>> keys;
        try (Reader r = Files.newBufferedReader(keysFile.toPath(), StandardCharsets.UTF_8)) {
            keys = new Gson().fromJson(r, new TypeToken<Map<String, Map<String, String>>>() { }.getType());
        }
        Gson out = new GsonBuilder().serializeNulls().create();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/queryConfigByKey", ex -> {
            String key = null;
            if ("POST".equals(ex.getRequestMethod())) {
                Scanner sc = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
                String body = sc.hasNext() ? sc.next() : "";
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && "key".equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                        key = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    }
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", 200);
            answer.put("obj", key == null || keys == null ? null : keys.get(key));
            byte[] bytes = out.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        return new ConfigServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File keys = new File(args.length > 1 ? args[1] : "stubs/configserver/keys.json");
        ConfigServer s = start(port, keys);
        System.out.println("Config server on http://127.0.0.1:" + s.port() + "/");
    }
}
