// Starts the stand-ins for the servers the app talks to (booking web service, Google web services, wallet and payment pages) and points the JVM's http and https proxies at them.
package standins;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIns {
    static final Random RANDOM = new Random();
    static final Gson GSON = new Gson();
    static final Map<String, String> OTPS = new HashMap<>();
    static final Map<String, List<Map<String, String>>> RECEIVED = new HashMap<>();
    /** Hosts the real services serve over https only: a plain http request to them finds nothing. */
    static final List<String> HTTPS_ONLY = List.of("booking-api.example", "backend.bookingservice.example", "m.bookingportal.example");
    private static boolean started;

    /** Starts the stand-ins once, on free loopback ports, and sets the proxy settings that lead the app's URLs to them. */
    public static synchronized void start() throws Exception {
        if (started) return;
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", StandIns::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "stand-in")));
        }
        Thread starter = daemon(() -> { http.start(); https.start(); }, "stand-in start");
        starter.start();
        starter.join();
        ServerSocket relay = new ServerSocket(0, 50, lo);
        daemon(() -> relay(relay, https.getAddress().getPort()), "stand-in CONNECT relay").start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(relay.getLocalPort()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        System.out.println("[stand-ins] http proxy on port " + http.getAddress().getPort() + ", https relay on port " + relay.getLocalPort());
        started = true;
    }

    /** Test hook: the last OTP "sent by SMS" to this mobile by any of the stand-ins, or null. */
    public static synchronized String lastOtp(String mobile) {
        return OTPS.get(mobile);
    }

    /** Test hook: puts money in a wallet ("paytm" or "mobikwik") of this mobile; wallets otherwise hold nothing. */
    public static synchronized void setWalletBalance(String wallet, String mobile, double amount) {
        WalletPages.BALANCES.put(wallet.toLowerCase(Locale.ROOT) + ":" + mobile, amount);
    }

    /** Test hook: saves a card for this mobile on the card payment page; none are saved otherwise. */
    public static synchronized void addSavedCard(String mobile, String holder, String number, String type) {
        WalletPages.saveCard(mobile, holder, number, type);
    }

    /** Test hook: the parameters of each call the booking service received for this method, oldest first. */
    public static synchronized List<Map<String, String>> received(String method) {
        return new ArrayList<>(RECEIVED.getOrDefault(method, List.of()));
    }

    /** Test hook: forgets users, bookings, wallets and OTPs and puts the fleet back at its start. */
    public static synchronized void reset() {
        OTPS.clear();
        RECEIVED.clear();
        BookingService.reset();
        WalletPages.reset();
    }

    private static void serve(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            Map<String, String> q = query(uri.getRawQuery());
            String body;
            synchronized (StandIns.class) {
                body = HTTPS_ONLY.contains(host) && !(ex instanceof HttpsExchange) ? null : route(host, uri.getPath(), q);
            }
            boolean moved = body != null && body.startsWith("Location: ");
            if (moved) ex.getResponseHeaders().set("Location", body.substring("Location: ".length()));
            byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : body.startsWith("{") ? "application/json"
                    : body.startsWith("<") ? "text/html; charset=utf-8" : "application/javascript");
            ex.sendResponseHeaders(body == null ? 404 : moved ? 302 : 200, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static String route(String host, String path, Map<String, String> q) {
        switch (host) {
            case "booking-api.example":
            case "backend.bookingservice.example":
                if (!path.startsWith("/AccessWs.asmx/")) return null;
                String method = path.substring("/AccessWs.asmx/".length());
                RECEIVED.computeIfAbsent(method, k -> new ArrayList<>()).add(q);
                String reply = WalletPages.method(method, q);
                return reply != null ? reply : BookingService.method(method, q);
            case "maps.googleapis.com":
                return GoogleServices.handle(path, q);
            case "m.ridewallet.example":
            case "m.bookingportal.example":
            case "api.zaakpay.com":
            case "m.taxiapp.example":
                return WalletPages.page(host, path, q);
            case "m.taxibooking.example":
                return BookingService.tariff(path, q);
            default:
                return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore");
        if (file == null) throw new IllegalStateException("javax.net.ssl.trustStore must name the stand-ins' key store (target/stubs.p12)");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Answers each CONNECT and then copies bytes both ways between the client and the https server. */
    private static void relay(ServerSocket relay, int httpsPort) {
        while (true) {
            try {
                Socket client = relay.accept();
                daemon(() -> {
                    // Unlike a real proxy, which opens a tunnel to the host and port named in the
                    // CONNECT line, this relay reads the request only up to its blank line, never
                    // checks the method or target, always tunnels to the local https server and
                    // always answers 200.
                    try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
                        InputStream in = client.getInputStream();
                        int c, matched = 0;
                        while (matched < 4 && (c = in.read()) != -1) matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        Thread back = daemon(() -> copy(server, client), "stand-in relay");
                        back.start();
                        copy(client, server);
                        back.join();
                    } catch (Exception ignored) {
                    }
                }, "stand-in relay").start();
            } catch (Exception e) {
                return;
            }
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (Exception ignored) {
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    static void log(String who, String message) {
        System.out.println("[" + who + "-stub] " + message);
    }

    static JsonElement data(String name) {
        return JsonParser.parseReader(new InputStreamReader(StandIns.class.getResourceAsStream("/stubs/" + name), StandardCharsets.UTF_8));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static String ok(Object data) {
        return obj("status", "SUCCESS", "data", data).toString();
    }

    static String fail(String message) {
        return obj("status", "FAILURE", "data", message).toString();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String otp(String who, Map<String, String> pending, String mobile) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        pending.put(mobile, code);
        OTPS.put(mobile, code);
        log(who, "OTP for " + mobile + ": " + code);
        return code;
    }

    static String fmt(double v, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", v);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    static double[] latLng(String s) {
        try {
            String[] p = s.split(",");
            return new double[] {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (Exception e) {
            return null;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
