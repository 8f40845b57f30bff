/*
 * Stand-in for the maker's app and ad config server, for this machine only.
 * GET /getAll?package=P answers {"appdetail": P's entry, "adsdetail": [the other apps]} from apps.tsv
 * beside this file (package, app_name, app_icon, app_url; an icon is a file in icons/, served under
 * /icons/). An unknown package gets 404. The port is the app's config_base_url setting.
 * Run from the project's root: java stubs/server/ConfigServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigServer {
    static final Path DIR = Path.of("stubs/server");

    public static void main(String[] args) throws IOException {
        String strings = Files.readString(Path.of("src/main/res/values/strings.xml"));
        Matcher setting = Pattern.compile("config_base_url\">(http://[^<]*/)<").matcher(strings);
        setting.find();
        String base = setting.group(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1"))), 0);
        server.createContext("/getAll", exchange -> getAll(exchange, base));
        server.createContext("/icons/", exchange -> {
            Path icon = DIR.resolve("icons").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(icon)) {
                send(exchange, 200, "image/png", Files.readAllBytes(icon));
            } else {
                send(exchange, 404, "text/plain", "no such icon".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("config server on " + base);
    }

    static void getAll(HttpExchange exchange, String base) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String wanted = query == null ? "" : URLDecoder.decode(query.replaceAll("^(.*&)?package=([^&]*).*$", "$2"), StandardCharsets.UTF_8);
        String own = null;
        StringBuilder others = new StringBuilder();
        List<String> lines = Files.readAllLines(DIR.resolve("apps.tsv"));
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split("\t");
            String entry = "{\"app_name\":" + quote(f[1]) + ",\"app_icon\":" + quote(base + "icons/" + f[2])
                    + ",\"app_url\":" + quote(f[3]) + "}";
            if (f[0].equals(wanted)) {
                own = entry;
            } else {
                others.append(others.length() == 0 ? "" : ",").append(entry);
            }
        }
        if (own == null) {
            send(exchange, 404, "application/json", "{\"error\":\"unknown package\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            String body = "{\"appdetail\":" + own + ",\"adsdetail\":[" + others + "]}";
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
