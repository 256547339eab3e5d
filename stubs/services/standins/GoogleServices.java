// Stands in for Google's web services at https://maps.googleapis.com/maps/api/: directions, place autocomplete and geocoding over the place list in stubs/places.json.
package standins;

import static standins.StandIns.blank;
import static standins.StandIns.km;
import static standins.StandIns.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GoogleServices {
    static final List<JsonObject> PLACES = new ArrayList<>();
    static final double SPEED_KMH = 25;

    static {
        for (JsonElement e : StandIns.data("places.json").getAsJsonArray()) PLACES.add(e.getAsJsonObject());
    }

    /**
     * Every request is answered without looking for an API key, unlike Google's web services,
     * which refuse a request whose key is missing or invalid; paths other than these three give
     * null, which the server turns into a 404.
     */
    static String handle(String path, Map<String, String> q) {
        switch (path) {
            case "/maps/api/directions/json": return directions(StandIns.latLng(q.get("origin")), StandIns.latLng(q.get("destination")));
            case "/maps/api/place/autocomplete/json": {
                if (blank(q.get("input"))) return obj("status", "INVALID_REQUEST", "predictions", new JsonArray()).toString();
                String input = q.get("input").trim().toLowerCase(Locale.ROOT);
                double[] near = StandIns.latLng(q.get("location"));
                JsonArray predictions = new JsonArray();
                // Predictions here come from a plain substring match on the stored address, sorted
                // nearest to location first, with made-up place ids; Google's autocomplete matches
                // and ranks by its own place data and returns more fields in each prediction, such
                // as terms and types.
                PLACES.stream().filter(p -> address(p).toLowerCase(Locale.ROOT).contains(input))
                        .sorted(Comparator.comparingDouble(p -> near == null ? 0 : distance(p, near))).limit(5)
                        .forEach(p -> predictions.add(obj("description", address(p), "place_id", "place-" + PLACES.indexOf(p))));
                return obj("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS", "predictions", predictions).toString();
            }
            case "/maps/api/geocode/json": {
                JsonObject found = null;
                double[] at = StandIns.latLng(q.get("latlng"));
                if (at != null) {
                    // Reverse geocoding gives at most one result here, the nearest listed place
                    // and only within 50 km, holding just address, id and location; Google returns
                    // several results with address components and types.
                    found = PLACES.stream().min(Comparator.comparingDouble(p -> distance(p, at))).filter(p -> distance(p, at) <= 50).orElse(null);
                } else if (!blank(q.get("address"))) {
                    String a = q.get("address").trim().toLowerCase(Locale.ROOT);
                    found = PLACES.stream().filter(p -> address(p).equalsIgnoreCase(a)).findFirst().orElse(PLACES.stream()
                            .filter(p -> address(p).toLowerCase(Locale.ROOT).contains(a) || a.contains(address(p).split(",")[0].toLowerCase(Locale.ROOT)))
                            .findFirst().orElse(null));
                } else {
                    return obj("status", "INVALID_REQUEST", "results", new JsonArray()).toString();
                }
                JsonArray results = new JsonArray();
                if (found != null) results.add(obj("formatted_address", address(found), "place_id", "place-" + PLACES.indexOf(found),
                        "geometry", obj("location", location(found.get("lat").getAsDouble(), found.get("lng").getAsDouble()))));
                return obj("status", found != null ? "OK" : "ZERO_RESULTS", "results", results).toString();
            }
            default: return null;
        }
    }

    /** A driving route along the straight line, in two steps, timed at an average city speed. */
    private static String directions(double[] from, double[] to) {
        if (from == null || to == null) return obj("status", "INVALID_REQUEST", "routes", new JsonArray()).toString();
        double[] mid = {(from[0] + to[0]) / 2, (from[1] + to[1]) / 2};
        double[][] ends = {from, mid, to};
        JsonArray steps = new JsonArray();
        for (int s = 0; s < 2; s++) {
            double[] a = ends[s], b = ends[s + 1];
            int n = (int) Math.min(50, Math.max(1, Math.ceil(km(a[0], a[1], b[0], b[1]) / 0.2)));
            List<double[]> points = new ArrayList<>();
            for (int i = 0; i <= n; i++) points.add(new double[] {a[0] + (b[0] - a[0]) * i / n, a[1] + (b[1] - a[1]) * i / n});
            JsonObject step = span(km(a[0], a[1], b[0], b[1]));
            step.addProperty("html_instructions", s == 0 ? "Head <b>" + heading(a, b) + "</b>" : "Continue to <b>your destination</b>");
            step.addProperty("travel_mode", "DRIVING");
            step.add("start_location", location(a[0], a[1]));
            step.add("end_location", location(b[0], b[1]));
            step.add("polyline", obj("points", encode(points)));
            steps.add(step);
        }
        JsonObject leg = span(km(from[0], from[1], to[0], to[1]));
        leg.add("start_location", location(from[0], from[1]));
        leg.add("end_location", location(to[0], to[1]));
        leg.add("steps", steps);
        String via = address(PLACES.stream().min(Comparator.comparingDouble(p -> distance(p, mid))).get()).split(",")[0];
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonArray routes = new JsonArray();
        routes.add(obj("summary", via, "legs", legs));
        return obj("status", "OK", "routes", routes).toString();
    }

    private static JsonObject span(double km) {
        long seconds = Math.round(km / SPEED_KMH * 3600), mins = Math.max(1, Math.round(seconds / 60.0));
        String time = (mins >= 60 ? mins / 60 + (mins >= 120 ? " hours " : " hour ") : "") + mins % 60 + " mins";
        return obj("distance", obj("text", km >= 1 ? StandIns.fmt(km, 1) + " km" : Math.round(km * 1000) + " m", "value", Math.round(km * 1000)),
                "duration", obj("text", time, "value", seconds));
    }

    private static String heading(double[] a, double[] b) {
        String ns = b[0] > a[0] ? "north" : "south", ew = b[1] > a[1] ? "east" : "west";
        double dy = Math.abs(b[0] - a[0]), dx = Math.abs(b[1] - a[1]) * Math.cos(Math.toRadians(a[0]));
        return dy > 2 * dx ? ns : dx > 2 * dy ? ew : ns + ew;
    }

    /** Google's encoded polyline: each coordinate as a zig-zag delta in 1e-5 degrees, in 5-bit chunks offset by 63. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[] {lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                for (; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static String address(JsonObject place) {
        return place.get("address").getAsString();
    }

    private static double distance(JsonObject place, double[] p) {
        return km(place.get("lat").getAsDouble(), place.get("lng").getAsDouble(), p[0], p[1]);
    }

    private static JsonObject location(double lat, double lng) {
        return obj("lat", lat, "lng", lng);
    }
}
