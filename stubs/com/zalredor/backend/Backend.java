package com.zalredor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's HTTP backend, a server that can't be had here: a small working
 * replacement on this machine's loopback address. It answers every path the app's requests use
 * (form-encoded in, JSON out in the shapes the app's response classes read) from state it keeps in
 * memory per user id and from the seed data in {@code seed.json}. Run on its own with
 * {@code main(port)}, or in-process with {@link #start(int)} (port 0 picks a free one).
 */
public class Backend {

    /**
     * What the backend knows of one user.
     */
    public static class User {
        public final String id;
        public String name;
        /** When the licence ends, in seconds since the epoch; 0 without one. */
        public long licenseEnd;
        public String pushToken;
        public String packageName;
        public final List<String> reports = new ArrayList<>();
        /** The promotions that have already earned this user a reward. */
        public final Set<String> rewards = new HashSet<>();

        User(String id) {
            this.id = id;
        }
    }

    /**
     * One path: computes the reply from the user (null when the form names no known user) and the
     * form.
     */
    interface Route {
        Object handle(User user, Map<String, String> form);
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final List<String> anonymousReports = new ArrayList<>();
    private int reportCount;
    /** Store purchase tokens verified so far: token to the user it was granted to and its end. */
    private final Map<String, Object[]> verifiedPurchases = new HashMap<>();
    final JsonObject seed;

    private Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        routes.put("act/1", this::profile);
        routes.put("act/agreement", this::agreement);
        routes.put("act/saveAndroidError", this::saveError);
        routes.put("dev/sendPush", this::pushToken);
        routes.put("act/updatePackageName", this::packageName);
        routes.put("act/profileStats", this::statistics);
        routes.put("act/paymentAndroid", this::paymentInfo);
        routes.put("act/getExternalPaymentModuleInfo", this::paymentModuleInfo);
        routes.put("act/purchaseAccess", this::purchase);
        routes.put("act/restoreAndroidPayment", this::restorePurchase);
        routes.put("act/getPromotionProducts", this::promotions);
        routes.put("act/checkMotivationKeywordAppIsDownloaded", (user, form) -> reward(user, form, "motivationKeyword"));
        routes.put("act/checkMotivationAppIsDownloaded", (user, form) -> reward(user, form, "motivation"));
        routes.put("act/requestReviewReward", (user, form) -> reward(user, form, "review"));
        routes.put("act/deleteAll", this::deleteAll);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend listening on " + backend.url());
    }

    /**
     * The base address the app's ApiConfig.BASE_URL is pointed at.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The user with this id, or null when the backend does not know it.
     */
    public User user(String id) {
        return id == null ? null : users.get(id);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Route route = routes.get(path);
        byte[] reply;
        int status;
        if (route == null) {
            status = 404;
            reply = ("{\"error\":{\"code\":404,\"message\":\"Unknown path " + path + "\"}}").getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            Object result;
            synchronized (this) {
                result = route.handle(user(form.get("userId")), form);
            }
            status = 200;
            reply = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    /**
     * A reply that carries only an error.
     */
    static Map<String, Object> error(int code, String message) {
        Map<String, Object> error = new HashMap<>();
        error.put("code", code);
        error.put("message", message);
        Map<String, Object> reply = new HashMap<>();
        reply.put("error", error);
        return reply;
    }

    /**
     * The account's profile; the first request of a user id creates the user.
     */
    private Object profile(User user, Map<String, String> form) {
        String id = form.get("userId");
        if (id == null || id.isEmpty()) {
            return error(401, "No user id");
        }
        if (user == null) {
            user = new User(id);
            user.name = "User " + id.substring(0, Math.min(6, id.length()));
            users.put(id, user);
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("userId", user.id);
        reply.put("userName", user.name);
        reply.put("timestamp", user.licenseEnd);
        reply.put("profiles", seed.get("profiles"));
        return reply;
    }

    /**
     * Forgets the account and all that is kept for it; verified store purchases stay, so they can
     * be restored to a new account.
     */
    private Object deleteAll(User user, Map<String, String> form) {
        if (user == null) {
            return error(404, "Unknown user");
        }
        users.remove(user.id);
        return new HashMap<String, Object>();
    }

    private Object agreement(User user, Map<String, String> form) {
        return seed.get("agreement");
    }

    /**
     * Keeps the report and answers its new id; reports without a known user are kept too.
     */
    private Object saveError(User user, Map<String, String> form) {
        if (form.get("errorHash") == null || form.get("stacktrace") == null) {
            return error(400, "Incomplete report");
        }
        String id = String.valueOf(++reportCount);
        (user != null ? user.reports : anonymousReports).add(form.get("errorHash"));
        Map<String, Object> reply = new HashMap<>();
        reply.put("id", id);
        return reply;
    }

    private Object pushToken(User user, Map<String, String> form) {
        if (user == null) {
            return error(401, "Unknown user");
        }
        user.pushToken = form.get("pushToken");
        return new HashMap<String, Object>();
    }

    private Object packageName(User user, Map<String, String> form) {
        if (user == null) {
            return error(401, "Unknown user");
        }
        user.packageName = form.get("packageName");
        return new HashMap<String, Object>();
    }

    /**
     * The statistics of the profile {@code pid}: its seeded online intervals placed on the days
     * before today (an interval still going on now is sent open, with end 0, and the profile
     * online; one that has not begun is left out) and when it was last seen. A pid that names no
     * profile gives no period.
     */
    private Object statistics(User user, Map<String, String> form) {
        if (user == null) {
            return error(401, "Unknown user");
        }
        List<Object> periods = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("profiles")) {
            JsonObject profile = element.getAsJsonObject();
            if (!profile.get("pid").getAsString().equals(form.get("pid"))) {
                continue;
            }
            long now = System.currentTimeMillis();
            boolean online = false;
            long lastSeen = 0;
            List<Object> intervals = new ArrayList<>();
            JsonArray seeded = seed.getAsJsonObject("intervals").getAsJsonArray(form.get("pid"));
            for (JsonElement seededElement : seeded != null ? seeded : new JsonArray()) {
                JsonObject interval = seededElement.getAsJsonObject();
                long start = dayTime(interval.get("daysAgo").getAsInt(), interval.get("from").getAsString());
                long end = dayTime(interval.get("daysAgo").getAsInt(), interval.get("to").getAsString());
                if (start > now) {
                    continue;
                }
                if (end > now) {
                    online = true;
                    end = 0;
                } else {
                    lastSeen = Math.max(lastSeen, end);
                }
                Map<String, Object> item = new HashMap<>();
                item.put("start", start);
                item.put("end", end);
                intervals.add(item);
            }
            Map<String, Object> period = new HashMap<>();
            period.put("title", profile.get("name").getAsString());
            period.put("visible", online);
            period.put("timestamp", online ? now : lastSeen);
            period.put("intervals", intervals);
            periods.add(period);
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("periods", periods);
        return reply;
    }

    /**
     * The subscription screen's data: the seeded options and settings, the user's licence end and
     * profile count, and whether a purchase verified for the user still runs.
     */
    private Object paymentInfo(User user, Map<String, String> form) {
        if (user == null) {
            return error(401, "Unknown user");
        }
        JsonObject payment = seed.getAsJsonObject("payment");
        boolean activeBilling = false;
        for (Object[] granted : verifiedPurchases.values()) {
            activeBilling |= granted[0].equals(user.id) && (long) granted[1] > System.currentTimeMillis() / 1000;
        }
        Map<String, Object> account = new HashMap<>();
        account.put("timestamp", user.licenseEnd);
        account.put("profileCount", seed.getAsJsonArray("profiles").size());
        Map<String, Object> reply = new HashMap<>();
        reply.put("promotions", payment.get("promotions"));
        reply.put("settings", payment.get("settings"));
        reply.put("account", account);
        reply.put("payPalEnabled", payment.get("payPalEnabled"));
        reply.put("legalTextVisible", payment.get("legalTextVisible"));
        reply.put("activeBilling", activeBilling);
        return reply;
    }

    /**
     * The payment module; its status is "ok" only for the app's current package name.
     */
    private Object paymentModuleInfo(User user, Map<String, String> form) {
        if (user == null) {
            return error(401, "Unknown user");
        }
        JsonObject payment = seed.getAsJsonObject("payment");
        JsonObject module = payment.getAsJsonObject("module").deepCopy();
        module.addProperty("status", payment.get("appPackage").getAsString().equals(form.get("packageName")) ? "ok" : "deprecated");
        Map<String, Object> reply = new HashMap<>();
        reply.put("module", module);
        return reply;
    }

    /**
     * Verifies a store purchase of a seeded product for a signed-in store account: each token
     * counts once, and extends the licence from its end (or from now) by the product's days.
     */
    private Object purchase(User user, Map<String, String> form) {
        if (user == null || form.get("jwt") == null) {
            return error(401, "Sign in to the store account first");
        }
        String token = form.get("purchaseToken");
        if (token == null || verifiedPurchases.containsKey(token)) {
            return error(409, "This purchase is not valid or was already used");
        }
        for (JsonElement element : seed.getAsJsonObject("payment").getAsJsonArray("promotions")) {
            JsonObject product = element.getAsJsonObject();
            if (product.has("days") && product.get("productId").getAsString().equals(form.get("productId"))) {
                long now = System.currentTimeMillis() / 1000;
                user.licenseEnd = Math.max(now, user.licenseEnd) + product.get("days").getAsLong() * 86400;
                verifiedPurchases.put(token, new Object[]{user.id, user.licenseEnd, product.get("title").getAsString()});
                return licenseReply(product.get("title").getAsString(), user.licenseEnd);
            }
        }
        return error(404, "Unknown product");
    }

    /**
     * Grants the user the licence of each purchase token verified before (for any user id), so a
     * reinstalled app gets its subscription back.
     */
    private Object restorePurchase(User user, Map<String, String> form) {
        if (user == null || form.get("jwt") == null) {
            return error(401, "Sign in to the store account first");
        }
        String name = null;
        for (String token : form.getOrDefault("purchaseTokens", "").split(",")) {
            Object[] granted = verifiedPurchases.get(token);
            if (granted != null) {
                granted[0] = user.id;
                user.licenseEnd = Math.max(user.licenseEnd, (long) granted[1]);
                name = (String) granted[2];
            }
        }
        return licenseReply(name, user.licenseEnd);
    }

    private static Map<String, Object> licenseReply(String name, long expiresAt) {
        Map<String, Object> license = new HashMap<>();
        license.put("name", name);
        license.put("expiresAt", expiresAt);
        Map<String, Object> reply = new HashMap<>();
        reply.put("license", license);
        return reply;
    }

    /**
     * The seeded promotions that have not yet earned the signed-in (jwt) user a reward, with the
     * texts of their dialogs; a user the backend does not know yet gets all of them.
     */
    private Object promotions(User user, Map<String, String> form) {
        if (form.get("jwt") == null || form.get("jwt").isEmpty()) {
            return error(401, "Sign in to your account to earn a subscription");
        }
        JsonObject promotions = seed.getAsJsonObject("promotions");
        JsonArray items = new JsonArray();
        for (JsonElement element : promotions.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            if (user == null || !user.rewards.contains(item.get("productId").getAsString())) {
                item.remove("days");
                items.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        reply.add("information", promotions.get("information"));
        reply.addProperty("promotionEnabled", items.size() > 0);
        return reply;
    }

    /**
     * Grants the reward of the promotion productId when it is of the given type and has not yet
     * rewarded this user: the licence is extended by the promotion's days, from its end or from
     * now when it has ended.
     */
    private Object reward(User user, Map<String, String> form, String type) {
        if (form.get("jwt") == null || form.get("jwt").isEmpty()) {
            return error(401, "Sign in to your account to earn a subscription");
        }
        if (user == null) {
            return error(401, "Unknown user");
        }
        for (JsonElement element : seed.getAsJsonObject("promotions").getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            if (!item.get("productId").getAsString().equals(form.get("productId")) || !item.get("type").getAsString().equals(type)) {
                continue;
            }
            if (!user.rewards.add(form.get("productId"))) {
                return error(409, "This offer has already been used");
            }
            int days = item.get("days").getAsInt();
            user.licenseEnd = Math.max(user.licenseEnd, System.currentTimeMillis() / 1000) + days * 86400L;
            Map<String, Object> license = new HashMap<>();
            license.put("name", days + "-day subscription");
            license.put("expiresAt", user.licenseEnd);
            Map<String, Object> reply = new HashMap<>();
            reply.put("license", license);
            return reply;
        }
        return error(404, "No such offer");
    }

    /**
     * The moment "HH:mm" on the day daysAgo days before today, in epoch milliseconds.
     */
    private static long dayTime(int daysAgo, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(3)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
