// Stands in for the booking web service (https://booking-api.example/AccessWs.asmx/..., https://backend.bookingservice.example/AccessWs.asmx/...): users and OTPs, bookings moved on by a dispatcher, the cab fleet, fares and promo codes; and for its tariff page (http://m.taxibooking.example/v2/tarrifCard.php).
package standins;

import static standins.StandIns.blank;
import static standins.StandIns.fail;
import static standins.StandIns.fmt;
import static standins.StandIns.km;
import static standins.StandIns.log;
import static standins.StandIns.obj;
import static standins.StandIns.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BookingService {
    /**
     * The order is the dispatcher's path: dispatch moves a booking from one index to the next, so
     * reordering or inserting names changes every step. CANCELLED is not listed, so its index is
     * -1.
     */
    static final List<String> STATES = List.of("PENDING", "CONFIRMED", "CAB_ASSIGNED", "STARTED", "COMPLETED");
    static final JsonObject CITIES = StandIns.data("cities.json").getAsJsonObject(), FARES = StandIns.data("fares.json").getAsJsonObject();
    static final JsonArray PROMOS = StandIns.data("promos.json").getAsJsonArray();
    /**
     * The pending OTP for each mobile number. A new OTP for the same number replaces the entry,
     * and a successful check removes it.
     */
    static final Map<String, String> otps = new HashMap<>();
    /**
     * Bookings grouped by mobile number, newest first. Lookups only search the caller's own list,
     * so a booking number sent with another mobile is not found.
     */
    static final Map<String, List<Booking>> bookings = new HashMap<>();
    static final List<Cab> fleet = new ArrayList<>();
    /**
     * Counter for booking numbers: each reservation pre-increments it, so the first booking after
     * startup is 100001.
     */
    static int lastJob = 100000;

    static class Cab {
        String no, plate, driver, phone;
        double lat, lng;
        /**
         * The booking this cab is serving, or null when the cab is free. Only free cabs are listed
         * as nearby or picked by the dispatcher.
         */
        Booking job;
    }

    static class Booking {
        /**
         * The p fields hold the pickup point and the d fields the drop point. fare and km stay 0
         * until the ride completes.
         */
        String no, control, mobile, city, pickupArea, dropArea, promo, mode, status = "PENDING", reason = "";
        double plat, plng, dlat, dlng, fare, km;
        Date time;
        Cab cab;
        boolean rated, paid;
    }

    static {
        reset();
    }

    /**
     * Rebuilds the in-memory state from cities.json: all OTPs and bookings are dropped, and every
     * cab goes back to its listed position with no job.
     */
    static void reset() {
        otps.clear();
        bookings.clear();
        fleet.clear();
        for (Map.Entry<String, JsonElement> city : CITIES.entrySet()) {
            for (JsonElement e : city.getValue().getAsJsonObject().getAsJsonArray("cabs")) {
                JsonObject o = e.getAsJsonObject();
                Cab cab = new Cab();
                cab.no = o.get("no").getAsString();
                cab.plate = o.get("plate").getAsString();
                cab.driver = o.get("driver").getAsString();
                cab.phone = o.get("phone").getAsString();
                cab.lat = o.get("lat").getAsDouble();
                cab.lng = o.get("lng").getAsDouble();
                fleet.add(cab);
            }
        }
    }

    /**
     * Dispatches on the web method name and returns the reply text. Any name not listed gives
     * null.
     */
    static String method(String method, Map<String, String> q) {
        switch (method) {
            case "RegistrationForUser": return register(q);
            case "AutheticateOTP": {
                String mobile = q.get("mobileNo"), code = otps.get(mobile);
                if (code == null || !code.equals(q.get("otpCode"))) return fail("Invalid OTP");
                // Removing the code on success makes each OTP single-use. A wrong code leaves it
                // in place for another try.
                otps.remove(mobile);
                return ok("OTP verified");
            }
            case "CreateReservationWithPaymentMode": return reserve(q);
            case "GetStatusByBookingIdWCFWithStatusCodeFromNewAPI": {
                Booking b = find(q.get("bookingNo"), q.get("mobile"));
                if (b == null) return fail("Booking not found");
                // A status query is what drives the dispatcher, so the reply already shows the
                // state after this query's step.
                dispatch(b);
                return ok(obj("trip_status", b.status, "VehicleNo", b.cab == null ? "" : b.cab.plate, "DriverName", b.cab == null ? "" : b.cab.driver,
                        "DriverNumber", b.cab == null ? "" : b.cab.phone, "Status_code", b.paid ? "1" : "0"));
            }
            case "CancelBookingWCFFromNewAPIWithReason": {
                Booking b = find(q.get("bookingNo"), q.get("mobile"));
                if (b == null) return fail("Booking not found");
                if (blank(q.get("reasonForCancellation"))) return fail("Please give a reason for cancelling");
                // Index above 2 means STARTED or COMPLETED. CANCELLED has index -1, so it needs
                // its own test to stop a second cancellation.
                if (STATES.indexOf(b.status) > 2 || b.status.equals("CANCELLED")) return fail("This booking is " + b.status.toLowerCase() + " and can no longer be cancelled");
                // Frees the cab so the dispatcher and the vicinity search can use it again.
                if (b.cab != null) b.cab.job = null;
                b.status = "CANCELLED";
                b.reason = q.get("reasonForCancellation");
                log("booking", "booking " + b.no + " CANCELLED: " + b.reason);
                return ok(b.status);
            }
            case "GetLastNBookingsOfNewAPI": return list(q.get("mobile"), false, "No bookings found");
            case "GetBookingWithoutRating": return list(q.get("mobile"), true, "No ride is waiting for a rating");
            case "GetCabLoaction": {
                Booking b = find(q.get("bookingNo"), q.get("mobileNo"));
                if (b == null) return fail("Booking not found");
                if (b.cab == null || !(b.status.equals("CAB_ASSIGNED") || b.status.equals("STARTED"))) return fail("No cab is assigned to this booking yet");
                boolean started = b.status.equals("STARTED");
                // Location polls do not advance the status. Each poll moves the cab 0.5 toward its
                // target: the pickup while assigned, the drop once started.
                moveCab(b.cab, started ? b.dlat : b.plat, started ? b.dlng : b.plng, 0.5);
                return ok(obj("lat", String.valueOf(b.cab.lat), "lon", String.valueOf(b.cab.lng)));
            }
            case "GetCabInVicinity": {
                double[] p = {StandIns.num(q.get("lat")), StandIns.num(q.get("lng"))};
                if (Double.isNaN(p[0] + p[1])) return fail("Location missing");
                JsonArray cabs = new JsonArray();
                // Keeps free cabs whose km value from the given point is at most 5, sorted nearest
                // first.
                fleet.stream().filter(c -> c.job == null && km(p[0], p[1], c.lat, c.lng) <= 5).sorted(Comparator.comparingDouble(c -> km(p[0], p[1], c.lat, c.lng)))
                        .forEach(c -> cabs.add(obj("CARNO", c.no, "CAR_RTO_NO", c.plate, "LAT", String.valueOf(c.lat), "LONG", String.valueOf(c.lng))));
                return ok(obj("CAB", cabs));
            }
            case "EstimateForFare": {
                JsonObject j = json(q.get("jsonParameters"));
                double[] p = point(j, "pickup"), d = point(j, "dropoff");
                if (p == null || d == null) return fail("Please select the pickup and drop locations");
                // No city name is passed, so the city is the one whose centre is nearest the
                // pickup.
                String city = city(null, p);
                double km = km(p[0], p[1], d[0], d[1]);
                // The maximum is the fare for the distance scaled by the city's maxFactor. For
                // example, with a factor of 1.5, 4 becomes 6 before the fare formula is applied.
                return ok(obj("Total Distance", fmt(km, 1), "Total Fares", fmt(fare(city, km), 0),
                        "Maximum Fares", fmt(fare(city, km * FARES.getAsJsonObject(city).get("maxFactor").getAsDouble()), 0)));
            }
            case "ValidatePromoCode": {
                JsonObject promo = promo(q.get("Promocode"));
                String error = promoError(q.get("Promocode"));
                return error != null ? fail(error) : ok("Promo code applied: " + promo.get("text").getAsString());
            }
            case "PaymentRequest": {
                Booking b = find(q.get("JobNo"), q.get("mobileNo"));
                if (b == null) return fail("Booking not found");
                if (!b.status.equals("COMPLETED")) return fail("The ride is not completed yet");
                // A blank or "cash" mode needs no charge. Other modes are charged through
                // WalletPages until a charge returns true, so repeat requests after success do not
                // charge again.
                boolean cash = blank(b.mode) || b.mode.equalsIgnoreCase("cash");
                if (!cash && !b.paid) b.paid = WalletPages.charge(b.mode, b.mobile, b.fare);
                return ok(obj("JobId", b.no, "TotalAmnt", fmt(b.fare, 2), "TotalKm", fmt(b.km, 1), "TranscId", q.getOrDefault("TranID", ""),
                        "ReqStatus", cash ? "CASH" : b.paid ? "SUCCESS" : "PENDING"));
            }
            case "FeedbackWithRatings": {
                JsonObject j = json(q.get("jsonParameters"));
                Booking b = find(str(j, "city"), str(j, "address"));
                if (b == null) return fail("Booking not found");
                double rating = StandIns.num(str(j, "street"));
                // Written as a negated range so that a NaN rating, from a missing or non-numeric
                // "street" value, also fails.
                if (!(rating >= 1 && rating <= 5)) return fail("Please rate the ride");
                if (!b.status.equals("COMPLETED")) return fail("The ride is not completed yet");
                b.rated = true;
                return ok("Thank you for your feedback");
            }
            case "Feedback": return record(q, "Thank you for your feedback", "name", "mobile", "comment");
            case "LostNFound":
                // A booking number is optional here, but if one is given it must belong to the
                // given mobile.
                if (!blank(q.get("bookingId")) && find(q.get("bookingId"), q.get("mobile")) == null) return fail("Booking not found");
                return record(q, "Your report is registered: we will contact you soon", "mobile", "bookingId", "details");
            case "RegisterDevice": return record(q, "Device registered", "mobileNumber", "registrationId");
            case "SubscribeTrafficUpdates":
                if (!blank(q.get("bookingNo")) && find(q.get("bookingNo"), q.get("userMobileNo")) == null) return fail("Booking not found");
                return record(q, "Subscribed to traffic updates", "bookingNo", "userMobileNo");
            default: return null;
        }
    }

    private static String register(Map<String, String> q) {
        String mobile = q.get("mobile"), city = q.getOrDefault("city", "").toUpperCase(Locale.ROOT);
        if (blank(q.get("name"))) return fail("Please enter your name");
        if (!validMobile(mobile)) return fail("Please enter a valid mobile number");
        if (blank(q.get("email")) || !q.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid email id");
        // The city must be checked before newApp, which reads the city's entry from CITIES
        // directly.
        if (!CITIES.has(city)) return fail("We do not serve this city yet");
        if (newApp(city)) return fail("Bookings in " + city + " have moved: please switch to our new app");
        StandIns.otp("booking", otps, mobile);
        return ok("OTP sent to " + mobile);
    }

    private static String reserve(Map<String, String> q) {
        String mobile = q.get("mobile");
        double[] p = StandIns.latLng(q.get("pickupLatLng")), d = StandIns.latLng(q.get("dropLatLng"));
        if (!validMobile(mobile)) return fail("Please register a valid mobile number");
        if (p == null) return fail("Please select the pickup location");
        Booking b = new Booking();
        b.city = city(q.get("pickupCity"), p);
        if (newApp(b.city)) return fail("Bookings in " + b.city + " have moved: please switch to our new app");
        b.time = new Date();
        if (!blank(q.get("pickupDateTime"))) {
            try {
                b.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(q.get("pickupDateTime"));
            } catch (Exception e) {
                return fail("Invalid pickup time");
            }
            // Allows a pickup time up to five minutes in the past. Anything earlier is refused.
            if (b.time.getTime() < new Date().getTime() - 5 * 60000) return fail("The pickup time has already passed");
        }
        b.promo = q.getOrDefault("PromoCode", "");
        // The promo is only validated here. The discount is worked out again when the ride
        // completes, from the stored code.
        if (!blank(b.promo) && promoError(b.promo) != null) return fail(promoError(b.promo));
        b.no = String.valueOf(++lastJob);
        // Four digits, zero-padded: a random 42 gives "0042".
        b.control = String.format("%04d", StandIns.RANDOM.nextInt(10000));
        b.mobile = mobile;
        b.pickupArea = q.getOrDefault("pickupArea", "");
        b.dropArea = q.getOrDefault("dropArea", "");
        b.mode = blank(q.get("paymentMode")) ? "cash" : q.get("paymentMode");
        b.plat = p[0];
        b.plng = p[1];
        // Without a drop point, the drop is set to the pickup point, so the completed ride's
        // distance is 0 and the fare is the base fare.
        b.dlat = d == null ? p[0] : d[0];
        b.dlng = d == null ? p[1] : d[1];
        // Inserted at index 0 so that lists come back newest first.
        bookings.computeIfAbsent(mobile, k -> new ArrayList<>()).add(0, b);
        log("booking", "booking " + b.no + " PENDING for " + mobile);
        return ok(obj("Jobno", b.no, "jobStatus", b.status, "ControlNumber", b.control));
    }

    /** The dispatcher: each status query moves a live booking one state on. */
    private static void dispatch(Booking b) {
        int state = STATES.indexOf(b.status);
        // Unknown states (CANCELLED) and COMPLETED stay where they are.
        if (state < 0 || state == 4) return;
        if (state == 1) {
            // A confirmed booking whose pickup is more than 30 minutes away waits. Later queries
            // retry the assignment.
            if (b.time.getTime() > new Date().getTime() + 30 * 60000) return;
            // Picks the free cab with the smallest km value to the pickup, up to 25. If there is
            // none, the booking stays CONFIRMED.
            Cab cab = fleet.stream().filter(c -> c.job == null && km(c.lat, c.lng, b.plat, b.plng) <= 25)
                    .min(Comparator.comparingDouble(c -> km(c.lat, c.lng, b.plat, b.plng))).orElse(null);
            if (cab == null) return;
            cab.job = b;
            b.cab = cab;
        } else if (state == 2) {
            // A step this large makes moveCab's factor 1, so the cab jumps straight to the pickup.
            moveCab(b.cab, b.plat, b.plng, 1e9);
        } else if (state == 3) {
            moveCab(b.cab, b.dlat, b.dlng, 1e9);
            b.cab.job = null;
            // Rounded to one decimal. For example, 5.46 becomes 54.6 × 10, which Math.round turns
            // into 55, divided by 10 to give 5.5.
            b.km = Math.round(km(b.plat, b.plng, b.dlat, b.dlng) * 10) / 10.0;
            b.fare = fare(b.city, b.km);
            JsonObject promo = blank(b.promo) ? null : promo(b.promo);
            // The discount is percent of the fare, capped at max. For example, a fare of 92 with
            // 20 percent and a max of 30 gives min(30, 18.4), so the fare becomes 73.6. A code no
            // longer found gives no discount.
            if (promo != null) b.fare -= Math.min(promo.get("max").getAsDouble(), b.fare * promo.get("percent").getAsDouble() / 100);
        }
        // Reached only when the branch above did not return, so a booking with no cab stays
        // CONFIRMED.
        b.status = STATES.get(state + 1);
        log("booking", "booking " + b.no + " " + b.status + (state == 1 ? " cab " + b.cab.plate : ""));
    }

    private static void moveCab(Cab cab, double lat, double lng, double stepKm) {
        // f is the fraction of the remaining gap to cover. A step of 0.5 with a km value of 2
        // gives 0.25, a quarter of the way. The floor of 1e-9 avoids dividing by zero when the cab
        // is already there.
        double f = Math.min(1, stepKm / Math.max(1e-9, km(cab.lat, cab.lng, lat, lng)));
        cab.lat += (lat - cab.lat) * f;
        cab.lng += (lng - cab.lng) * f;
    }

    private static String list(String mobile, boolean unrated, String none) {
        JsonArray list = new JsonArray();
        SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        for (Booking b : bookings.getOrDefault(mobile, List.of())) {
            // In unrated mode only completed, unrated rides are listed.
            if (unrated && (b.rated || !b.status.equals("COMPLETED"))) continue;
            list.add(obj("BookingID", b.no, "Status", b.status, "PickupDateandTime", date.format(b.time), "PickupAddress", b.pickupArea,
                    "DestinationAddress", b.dropArea, "Pickuplat", String.valueOf(b.plat), "Pickuplon", String.valueOf(b.plng),
                    "Dropofflat", String.valueOf(b.dlat), "Dropofflon", String.valueOf(b.dlng), "Vehical_no", b.cab == null ? "" : b.cab.plate,
                    "DriverName", b.cab == null ? "" : b.cab.driver, "DriverNumber", b.cab == null ? "" : b.cab.phone, "Status_code", b.paid ? "1" : "0",
                    "FareOfRide", fmt(b.fare, 0), "Payment_Method", b.mode));
        }
        return list.size() == 0 ? fail(none) : ok(list);
    }

    private static String record(Map<String, String> q, String reply, String... required) {
        // Fields are checked in the order given, and the first blank one is named in the reply.
        // Nothing is stored.
        for (String field : required) if (blank(q.get(field))) return fail("Missing " + field);
        return ok(reply);
    }

    private static Booking find(String no, String mobile) {
        return bookings.getOrDefault(mobile, List.of()).stream().filter(b -> b.no.equals(no)).findFirst().orElse(null);
    }

    private static boolean validMobile(String mobile) {
        // Ten digits, the first from 6 to 9.
        return mobile != null && mobile.matches("[6-9]\\d{9}");
    }

    private static boolean newApp(String city) {
        return CITIES.getAsJsonObject(city).get("newApp").getAsBoolean();
    }

    static String city(String name, double[] p) {
        // A known city name, matched case-insensitively, wins. Otherwise the city whose centre has
        // the smallest km value to the point is used.
        if (name != null && CITIES.has(name.toUpperCase(Locale.ROOT))) return name.toUpperCase(Locale.ROOT);
        return CITIES.entrySet().stream().min(Comparator.comparingDouble(e -> km(p[0], p[1],
                e.getValue().getAsJsonObject().get("lat").getAsDouble(), e.getValue().getAsJsonObject().get("lng").getAsDouble()))).get().getKey();
    }

    static String tariff(String path, Map<String, String> q) {
        String city = q.getOrDefault("city", "").toUpperCase(Locale.ROOT);
        // Any other path gives null.
        if (!path.equals("/v2/tarrifCard.php")) return null;
        if (!FARES.has(city)) return WalletPages.html("Tariff", "No tariff: we do not serve " + (city.isEmpty() ? "this city" : city) + ".");
        JsonObject f = FARES.getAsJsonObject(city);
        return WalletPages.html("Tariff " + city, "Rs " + f.get("base").getAsInt() + " for the first " + f.get("baseKm").getAsInt() + " km, then Rs "
                + f.get("perKm").getAsInt() + " a km. Fares can reach " + f.get("maxFactor").getAsDouble() + " times the estimate.");
    }

    private static double fare(String city, double km) {
        JsonObject f = FARES.getAsJsonObject(city);
        // Base fare covers the first baseKm, and the rest is charged per km. For example, base 50,
        // baseKm 2, perKm 12 and 5.5 gives 50 + 3.5 × 12 = 92.
        return f.get("base").getAsDouble() + Math.max(0, km - f.get("baseKm").getAsDouble()) * f.get("perKm").getAsDouble();
    }

    private static JsonObject promo(String code) {
        // Codes match case-insensitively after trimming, and the first match in promos.json wins.
        for (JsonElement e : PROMOS) if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code == null ? "" : code.trim())) return e.getAsJsonObject();
        return null;
    }

    private static String promoError(String code) {
        JsonObject promo = promo(code);
        if (promo == null) return "Invalid promo code";
        // Both dates compare as fixed-width text, so text order is date order. The code is still
        // valid on its "until" day itself.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).compareTo(promo.get("until").getAsString()) > 0 ? "This promo code has expired" : null;
    }

    private static JsonObject json(String s) {
        try {
            // Missing, malformed or non-object input gives an empty object, so str then yields ""
            // and point yields null.
            return JsonParser.parseString(s).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject j, String key) {
        return j.has(key) && j.get(key).isJsonPrimitive() ? j.get(key).getAsString() : "";
    }

    private static double[] point(JsonObject j, String key) {
        if (!j.has(key) || !j.get(key).isJsonObject()) return null;
        JsonObject p = j.getAsJsonObject(key);
        // Both coordinates must be present, or the point counts as missing.
        return p.has("latitude") && p.has("longitude") ? new double[] {p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()} : null;
    }
}
