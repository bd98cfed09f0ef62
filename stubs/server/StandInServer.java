/*
 * Stand-in for the two servers that the app talks to and that can't be reached here: the file
 * host of the remote settings (InitDataMaster) and the weather service (API.QUERY). It serves the
 * files of a folder, and answers /data/2.5/weather?lat=..&lon=.. in the weather service's JSON
 * shape from the row of a CSV file nearest to the point.
 * Run: java stubs/server/StandInServer.java PORT FOLDER CSV
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("Stand-in server on http://localhost:" + server.getAddress().getPort());
    }

    /**
     * Starts the server on the loopback address; port 0 takes a free one.
     */
    public static HttpServer start(int port, final Path folder, final Path csv) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = folder.resolve(path.substring(1)).normalize();
            if (path.equals("/data/2.5/weather")) {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                reply(exchange, 200, weather(Files.readAllLines(csv), Double.parseDouble(query.get("lat")),
                        Double.parseDouble(query.get("lon"))));
            } else if (file.startsWith(folder) && Files.isRegularFile(file)) {
                reply(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "not found");
            }
        });
        server.start();
        return server;
    }

    /**
     * The weather of the nearest row. Columns: lat, lon, name, temperature (K), humidity (%),
     * pressure (hPa), wind speed (m/s), wind direction (degrees), visibility (m), sunrise and
     * sunset (Unix seconds).
     */
    static String weather(List<String> rows, double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String row : rows.subList(1, rows.size())) {
            String[] cell = row.split(",");
            double dLat = Double.parseDouble(cell[0]) - lat;
            double dLon = (Double.parseDouble(cell[1]) - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < bestDistance) {
                bestDistance = dLat * dLat + dLon * dLon;
                best = cell;
            }
        }
        return String.format(Locale.US, "{\"coord\":{\"lon\":%s,\"lat\":%s},\"name\":\"%s\","
                        + "\"main\":{\"temp\":%s,\"humidity\":%s,\"pressure\":%s},\"wind\":{\"speed\":%s,\"deg\":%s},"
                        + "\"visibility\":%s,\"sys\":{\"sunrise\":%s,\"sunset\":%s}}",
                best[1], best[0], best[2], best[3], best[4], best[5], best[6], best[7], best[8], best[9], best[10]);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            values.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
