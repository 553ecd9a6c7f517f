/*
 * Stand-in for the forecast web service, which can't be reached from here: a small HTTP server on
 * 127.0.0.1 that answers GET /forecast/{key}/{latitude},{longitude} for any place with a forecast
 * computed from the coordinates and the clock, in the service's JSON and its units=ca units
 * (Celsius, km/h, km, hPa).
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ForecastServer {

    /**
     * Starts the server on a free port of 127.0.0.1; its address is http://127.0.0.1:{port}.
     */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/forecast/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // Only the last path segment is parsed and the query string is never read, so
                // every answer comes in ca units whatever units are asked for, whereas the service
                // converts to the units parameter it is given.
                String[] latLng = path.substring(path.lastIndexOf('/') + 1).split(",");
                int status = 200;
                String body;
                try {
                    body = forecast(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]), System.currentTimeMillis() / 1000);
                } catch (RuntimeException e) {
                    status = 400;
                    body = "{\"error\":\"The given location is invalid.\"}";
                }
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static String forecast(double lat, double lng, long now) {
        int offset = (int) Math.round(lng / 15) * 3600;
        long midnight = now - Math.floorMod(now + offset, 86400L);
        Map<String, Object> response = new LinkedHashMap<>();
        // The timezone here is a whole-hour GMT offset guessed from longitude at 15 degrees per
        // hour, where the service gives a named time zone: longitude 100 gives round(6.67) = 7, so
        // "GMT+07:00".
        response.put("timezone", String.format(Locale.US, "GMT%+03d:00", offset / 3600));
        response.put("currently", point(lat, lng, now, offset, false));
        List<Map<String, Object>> hours = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            hours.add(point(lat, lng, now - now % 3600 + i * 3600L, offset, false));
        }
        response.put("hourly", block(hours));
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            days.add(point(lat, lng, midnight + i * 86400L, offset, true));
        }
        response.put("daily", block(days));
        return new Gson().toJson(response);
    }

    private static Map<String, Object> block(List<Map<String, Object>> points) {
        Map<String, Object> block = new LinkedHashMap<>();
        block.put("summary", points.get(0).get("summary") + " for now.");
        block.put("data", points);
        return block;
    }

    /**
     * One data point at the given time: warmer near the equator and in the afternoon, with the
     * clouds, rain and wind of each place and day following from its coordinates.
     */
    private static Map<String, Object> point(double lat, double lng, long time, int offset, boolean daily) {
        double hour = Math.floorMod(time + offset, 86400L) / 3600.0;
        long day = Math.floorDiv(time + offset, 86400L);
        double base = 28 - 0.45 * Math.abs(lat) + 4 * Math.sin(day * 0.9 + lng);
        double temperature = daily ? base : base + 6 * Math.sin(2 * Math.PI * (hour - 9) / 24);
        double humidity = round(0.55 + 0.35 * Math.sin(lat + day), 100);
        double clouds = (Math.sin(lat * 3 + lng * 2 + day + (daily ? 0 : hour / 8)) + 1) / 2;
        double wind = round(5 + 45 * Math.abs(Math.sin(lat * lng + day + hour / 5)), 10);
        boolean isDay = daily || (hour >= 6 && hour < 18);
        String icon;
        if (clouds > 0.95) icon = temperature < 0 ? "sleet" : "thunderstorm";
        else if (clouds > 0.85) icon = temperature < 0 ? "snow" : "rain";
        else if (wind > 45) icon = "wind";
        else if (clouds > 0.75) icon = "fog";
        else if (clouds > 0.6) icon = "cloudy";
        else if (clouds > 0.4) icon = isDay ? "partly-cloudy-day" : "partly-cloudy-night";
        else icon = isDay ? "clear-day" : "clear-night";
        String summary = icon.replace("-day", "").replace("-night", "").replace('-', ' ');

        Map<String, Object> point = new LinkedHashMap<>();
        point.put("time", time);
        point.put("summary", Character.toUpperCase(summary.charAt(0)) + summary.substring(1));
        point.put("icon", icon);
        point.put("temperature", round(temperature, 10));
        point.put("apparentTemperature", round(temperature - wind / 10, 10));
        point.put("humidity", humidity);
        point.put("dewPoint", round(temperature - (1 - humidity) * 20, 10));
        point.put("pressure", round(1013 + 12 * Math.sin(lng + day), 10));
        point.put("visibility", round(6 + 4 * Math.cos(lat + day), 10));
        point.put("windSpeed", wind);
        point.put("precipProbability", round(clouds * clouds, 100));
        if (clouds > 0.85) {
            point.put("precipIntensity", round((clouds - 0.85) * 10, 100));
            point.put("precipType", temperature < 0 ? "snow" : "rain");
        } else {
            point.put("precipIntensity", 0);
        }
        if (daily) {
            point.put("temperatureMin", round(base - 6, 10));
            point.put("temperatureMax", round(base + 6, 10));
            point.put("sunriseTime", time + 21600 - (long) (lat * 60));
            point.put("sunsetTime", time + 64800 + (long) (lat * 60));
        }
        return point;
    }

    private static double round(double value, int scale) {
        return Math.round(value * scale) / (double) scale;
    }
}
