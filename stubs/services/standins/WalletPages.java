// Stands in for the wallets and payment pages (billing): the Paytm and MobiKwik methods of the booking service, https://m.ridewallet.example (its add-money page leads to the response page http://m.taxiapp.example/paytm_response.php with the order failed), https://m.bookingportal.example/Mobikwik/mobikwik_web.php and https://api.zaakpay.com/zaakpay.js. Wallets hold nothing, no card is saved and no page takes money unless a test's own call says so.
package standins;

import static standins.StandIns.fail;
import static standins.StandIns.obj;
import static standins.StandIns.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps all wallet state in static maps, shared by every call until reset clears them. A register
 * method stores a pending OTP per wallet and mobile. The matching authenticate call removes that
 * OTP and links the key wallet:mobile to a generated hex;number token; a second link of the same
 * mobile keeps its first token. Only linked keys can show a balance or be charged. BALANCES starts
 * empty and reads as zero, so charging a positive amount fails unless a test fills it first. Pages
 * are chosen by host, then other hosts by path alone, and null means no page.
 */
final class WalletPages {
    static final Map<String, Double> BALANCES = new HashMap<>();
    static final Map<String, String> LINKED = new HashMap<>();
    static final Map<String, Map<String, String>> PENDING = new HashMap<>();
    static final Map<String, List<JsonObject>> CARDS = new HashMap<>();
    static final Map<String, String> ORDERS = new HashMap<>();
    static final String KEY = Long.toHexString(StandIns.RANDOM.nextLong() | Long.MIN_VALUE);

    static void reset() {
        BALANCES.clear();
        LINKED.clear();
        PENDING.clear();
        CARDS.clear();
        ORDERS.clear();
    }

    static String method(String method, Map<String, String> q) {
        String mobile = q.get("mobileNo");
        switch (method) {
            case "RegisterWithPayTm": return sendOtp("paytm", mobile, q.get("email"));
            case "RegisterWithMobikwik": return sendOtp("mobikwik", mobile, q.get("emailId"));
            case "AuthenticateOTPForPayTm": {
                String wallet = link("paytm", mobile, q.get("otp"));
                return wallet == null ? fail("Invalid OTP") : ok(wallet);
            }
            case "AuthenticateOTPForMobiKwik": {
                String wallet = link("mobikwik", mobile, q.get("otp"));
                return wallet == null ? fail("Invalid OTP") : ok(obj("token", wallet.split(";")[0]));
            }
            case "CheckIfUserExitsInMobiKwik": {
                String wallet = LINKED.get("mobikwik:" + mobile);
                return wallet == null ? fail("No MobiKwik wallet is linked to this number: please register") : ok(obj("token", wallet.split(";")[0]));
            }
            default: return null;
        }
    }

    static String page(String host, String path, Map<String, String> q) {
        String mobile = q.getOrDefault("mobile", "");
        if (host.equals("api.zaakpay.com")) return path.equals("/zaakpay.js") ? "var key = '" + KEY + "';" : null;
        if (host.equals("m.taxiapp.example")) {
            String order = ORDERS.get(q.getOrDefault("ORDERID", ""));
            return !path.equals("/paytm_response.php") ? null : order == null ? html("Payment", "No such order.")
                    : html("Payment", "Order " + q.get("ORDERID") + ": " + order);
        }
        if (host.equals("m.bookingportal.example")) {
            if (!path.equals("/Mobikwik/mobikwik_web.php")) return null;
            if (!"fetchcards".equals(q.get("method"))) return html("Payment", "The payment of Rs " + q.get("amount") + " was not completed: no money was taken.");
            JsonArray cards = new JsonArray();
            CARDS.getOrDefault(mobile, List.of()).forEach(cards::add);
            return "<html><body><carddata>" + obj("cards", cards) + "</carddata></body></html>";
        }
        switch (path) {
            case "/v2/checkBalance.php": {
                String key = LINKED.entrySet().stream().filter(e -> e.getKey().startsWith("paytm:") && e.getValue().startsWith(q.get("token") + ";"))
                        .map(Map.Entry::getKey).findFirst().orElse(null);
                return obj("status", key == null ? "INACTIVE" : "ACTIVE", "balance", money(key)).toString();
            }
            case "/v2/addMoney.php": {
                String order = "ORD" + (100001 + ORDERS.size());
                ORDERS.put(order, "TXN_FAILURE. Rs " + q.get("amount") + " could not be added to the Paytm wallet of " + mobile + ": the payment was not completed.");
                return "Location: http://m.taxiapp.example/paytm_response.php?ORDERID=" + order + "&STATUS=TXN_FAILURE";
            }
            case "/mobikwik/mobikwik_web.php": {
                if (!"getbalance".equals(q.get("method"))) return null;
                String key = "mobikwik:" + mobile;
                return html("MobiKwik wallet", LINKED.containsKey(key) ? "Balance: Rs <balanceamount>" + money(key) + "</balanceamount>" : "No wallet is linked to " + mobile);
            }
            default: return null;
        }
    }

    /** Takes the fare from a linked, funded wallet of the mobile; false leaves the ride unpaid. */
    static boolean charge(String wallet, String mobile, double amount) {
        String key = wallet.toLowerCase(Locale.ROOT) + ":" + mobile;
        double balance = BALANCES.getOrDefault(key, 0.0);
        if (!LINKED.containsKey(key) || balance < amount) return false;
        BALANCES.put(key, balance - amount);
        StandIns.log(wallet.toLowerCase(Locale.ROOT), "charged Rs " + StandIns.fmt(amount, 2) + " to " + mobile);
        return true;
    }

    static void saveCard(String mobile, String holder, String number, String type) {
        List<JsonObject> cards = CARDS.computeIfAbsent(mobile, k -> new ArrayList<>());
        cards.add(obj("cardId", "card" + (cards.size() + 1), "cardHolderName", holder, "formattedCardNum", number, "cardType", type));
    }

    private static String sendOtp(String wallet, String mobile, String email) {
        if (mobile == null || !mobile.matches("[6-9]\\d{9}")) return fail("Please enter a valid mobile number");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid email id");
        StandIns.otp(wallet, PENDING.computeIfAbsent(wallet, k -> new HashMap<>()), mobile);
        return ok("OTP sent to " + mobile);
    }

    private static String link(String wallet, String mobile, String otp) {
        Map<String, String> pending = PENDING.getOrDefault(wallet, Map.of());
        if (otp == null || !otp.equals(pending.get(mobile))) return null;
        pending.remove(mobile);
        return LINKED.computeIfAbsent(wallet + ":" + mobile, k -> Long.toHexString(StandIns.RANDOM.nextLong() | Long.MIN_VALUE)
                + Long.toHexString(StandIns.RANDOM.nextLong() | Long.MIN_VALUE) + ";" + (10000000 + StandIns.RANDOM.nextInt(90000000)));
    }

    private static String money(String key) {
        double v = key == null ? 0 : BALANCES.getOrDefault(key, 0.0);
        return StandIns.fmt(v, v == Math.rint(v) ? 0 : 2);
    }

    static String html(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }
}
