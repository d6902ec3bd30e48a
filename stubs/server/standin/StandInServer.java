// Stand-in for the app's server, which can't be had here: see README.md. It answers the endpoints
// of ApiEndpoints that the app calls from the JSON bodies that PostRequestTask sends, with state in
// memory and the seed data of stubs/server/seed.json. The SMS gateway, the licence server (premium
// activation keys) and billing (payments) are stand-ins too: a verification code is printed and kept
// here, every activation key is refused, and a payment is found only where markPaid was called.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInServer {
    public static final int PORT = 18765;
    static StandInServer running;

    static class User {
        String id, name, number;
        boolean premium;
        float paid;
    }

    final JsonObject seed;
    final HttpServer http;
    final String imagePath;
    final Random random = new Random();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, JsonObject> devices = new HashMap<>();
    final Map<String, String> referredBy = new LinkedHashMap<>();
    final Map<String, Date> referredAt = new HashMap<>();
    final List<JsonObject> reviews = new ArrayList<>();
    final List<JsonObject> redemptions = new ArrayList<>();

    StandInServer(int port) throws Exception {
        try (Reader reader = new FileReader("stubs/server/seed.json")) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        imagePath = "http://127.0.0.1:" + port + "/images/";
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts the stand-in on PORT unless it runs already; returns the running one. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) running = new StandInServer(PORT);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) running.http.stop(0);
        running = null;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on " + running.imagePath.replace("images/", ""));
    }

    // ---- what a test may read or set ----

    /** The last verification code sent to this number by the SMS gateway stand-in. */
    public synchronized String verificationCode(String number) {
        return codes.get(number);
    }

    /** Billing stand-in: a payment of this amount by this user is found from now on. */
    public synchronized void markPaid(String userId, float amount) {
        users.get(userId).paid = amount;
    }

    /** The registration a device sent, as JSON: device_id, device_token, city_id. */
    public synchronized String device(String deviceId) {
        return devices.containsKey(deviceId) ? devices.get(deviceId).toString() : null;
    }

    // ---- requests ----

    void handle(HttpExchange exchange) {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            byte[] body;
            String type = "application/json";
            if (path[0].equals("images")) {
                body = image(path[path.length - 1]);
                type = "image/png";
            } else {
                JsonElement request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                JsonObject params = request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();
                JsonObject answer;
                synchronized (this) {
                    answer = answer(path, params);
                }
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    JsonObject answer(String[] path, JsonObject params) {
        String at = path.length > 1 ? path[1] : "";
        switch (path[0]) {
            case "get_cities": {
                JsonArray cities = new JsonArray();
                for (JsonElement city : seed.getAsJsonArray("cities")) {
                    JsonObject copy = city.getAsJsonObject().deepCopy();
                    copy.remove("tabs");
                    copy.remove("locations");
                    cities.add(copy);
                }
                return ok(cities);
            }
            case "get_city_tabs":
                return city(at) == null ? fail("Unknown city") : ok(city(at).get("tabs"));
            case "get_locations": {
                if (city(at) == null) return fail("Unknown city");
                JsonArray locations = new JsonArray();
                for (JsonElement location : city(at).getAsJsonArray("locations")) {
                    JsonObject copy = location.getAsJsonObject().deepCopy();
                    copy.addProperty("city_id", at);
                    copy.addProperty("location_count", String.valueOf(shopsIn(at, 0, copy.get("id").getAsString()).size()));
                    copy.addProperty("location_url", copy.get("location_name").getAsString().toLowerCase(Locale.US));
                    locations.add(copy);
                }
                return ok(locations);
            }
            case "explore_shops": {
                List<JsonObject> shops = shopsIn(at, params.get("category").getAsInt(), text(params, "location"));
                int offset = Integer.parseInt(path[2]), count = Integer.parseInt(path[3]);
                JsonArray page = new JsonArray();
                for (int i = offset; i < Math.min(shops.size(), offset + count); i++) page.add(shopInfo(shops.get(i)));
                JsonObject data = new JsonObject();
                data.addProperty("image_path", imagePath);
                data.add("shops", page);
                return ok(data);
            }
            case "get_single_shop_premium_offers": {
                JsonObject shop = shop(at);
                if (shop == null) return fail("Shop not found");
                JsonObject data = new JsonObject();
                data.addProperty("image_path", imagePath);
                data.add("shop", shopInfo(shop));
                data.add("offers", offers(shop));
                return ok(data);
            }
            case "explore_by_term": {
                String term = text(params, "term").toLowerCase(Locale.US);
                JsonArray found = new JsonArray();
                for (JsonObject shop : shopsIn(at, 0, "0")) {
                    String location = location(shop).get("location_name").getAsString();
                    if (!(shop.get("title").getAsString() + " " + location).toLowerCase(Locale.US).contains(term)) continue;
                    JsonObject result = new JsonObject();
                    result.addProperty("id", shop.get("id").getAsString());
                    result.addProperty("shop_id", shop.get("id").getAsInt());
                    result.addProperty("label", shop.get("title").getAsString());
                    result.addProperty("label_1", location);
                    result.addProperty("type", tabTitle(at, shop.get("category").getAsInt()));
                    result.addProperty("feature_image", "shop" + shop.get("id").getAsString() + ".png");
                    found.add(result);
                }
                return ok(found);
            }
            case "get_home_screen_details": {
                if (city(at) == null) return fail("Unknown city");
                JsonArray trending = new JsonArray();
                for (JsonObject shop : shopsIn(at, 0, "0")) {
                    for (JsonElement offer : offers(shop)) {
                        if (!offer.getAsJsonObject().get("is_trending").getAsBoolean()) continue;
                        JsonObject item = new JsonObject();
                        item.addProperty("shop_id", shop.get("id").getAsString());
                        item.addProperty("title", shop.get("title").getAsString());
                        item.addProperty("offer_title", offer.getAsJsonObject().get("offer_title").getAsString());
                        item.addProperty("total_offers_used", offer.getAsJsonObject().get("total_users").getAsString());
                        item.addProperty("access", access(shop));
                        trending.add(item);
                    }
                }
                JsonArray subCategories = new JsonArray();
                for (JsonElement tab : city(at).getAsJsonArray("tabs")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("category", tab.getAsJsonObject().get("category").getAsString());
                    item.addProperty("title", tab.getAsJsonObject().get("title").getAsString());
                    item.addProperty("feature_image", "category" + tab.getAsJsonObject().get("category").getAsString() + ".png");
                    subCategories.add(item);
                }
                JsonObject data = new JsonObject();
                data.addProperty("image_path", imagePath);
                data.add("trending_offers", trending);
                data.add("sub_categories", subCategories);
                return ok(data);
            }
            case "register_user": {
                String number = text(params, "mbl_number");
                if (number.isEmpty() || text(params, "name").isEmpty()) return fail("Name and mobile number are required");
                User user = userByNumber(number);
                if (user == null) {
                    user = new User();
                    user.id = String.valueOf(1000 + users.size() + 1);
                    user.number = number;
                    users.put(user.id, user);
                }
                user.name = text(params, "name");
                sendCode(number);
                return message(true, "A verification code was sent to " + number);
            }
            case "resend_verification_code": {
                String number = text(params, "mbl_number");
                if (userByNumber(number) == null) return fail("This mobile number is not registered");
                sendCode(number);
                return message(true, "A new verification code was sent to " + number);
            }
            case "verify_user": {
                String number = text(params, "mbl_number");
                String code = codes.get(number);
                if (code == null || !code.equals(text(params, "verify_code"))) return fail("The verification code is not valid");
                codes.remove(number);
                return ok(userData(userByNumber(number)));
            }
            case "register_device": {
                JsonObject device = new JsonObject();
                for (String key : Arrays.asList("device_id", "device_token", "city_id")) {
                    if (params.has(key)) device.add(key, params.get(key));
                }
                devices.put(text(params, "device_id"), device);
                return message(true, "Device registered");
            }
            case "my_profile": {
                User user = users.get(at);
                if (user == null) return fail("User not found");
                JsonArray rows = new JsonArray();
                rows.add(keyValue("Name", user.name));
                rows.add(keyValue("Mobile", user.number));
                rows.add(keyValue("Membership", user.premium ? "Premium" : "Free"));
                rows.add(keyValue("Referral code", "FS" + user.id));
                return ok(rows);
            }
            case "get_single_user_premium_offers": {
                if (!users.containsKey(at)) return fail("User not found");
                JsonArray used = new JsonArray();
                for (JsonObject redemption : redemptions) {
                    if (!redemption.get("user_id").getAsString().equals(at)) continue;
                    JsonObject shop = shop(redemption.get("shop_id").getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("id", redemption.get("offer_id").getAsString());
                    item.addProperty("offer_title", redemption.get("offer_title").getAsString());
                    item.addProperty("title", shop.get("title").getAsString());
                    item.addProperty("location_id", shop.get("location").getAsString());
                    item.addProperty("location_name", location(shop).get("location_name").getAsString());
                    item.addProperty("feature_image", "shop" + shop.get("id").getAsString() + ".png");
                    item.addProperty("offer_used_at", redemption.get("used_at").getAsString());
                    long minutes = (System.currentTimeMillis() - redemption.get("time").getAsLong()) / 60000;
                    item.addProperty("time_ago", minutes < 1 ? "just now" : minutes + " min ago");
                    used.add(item);
                }
                JsonObject data = new JsonObject();
                data.addProperty("image_path", imagePath);
                data.add("shop_offers", used);
                return ok(data);
            }
            case "get_my_referrals": {
                String userId = text(params, "user_id");
                if (!users.containsKey(userId)) return fail("User not found");
                JsonArray referrals = new JsonArray();
                int earnings = 0;
                for (Map.Entry<String, String> referral : referredBy.entrySet()) {
                    if (!referral.getValue().equals(userId)) continue;
                    User friend = users.get(referral.getKey());
                    JsonObject item = new JsonObject();
                    item.addProperty("referred_at", date(referredAt.get(friend.id)));
                    item.addProperty("earnings", "100");
                    item.addProperty("title", friend.name);
                    item.addProperty("sub_title", friend.number);
                    item.addProperty("payment_type", friend.premium ? 1 : 0);
                    referrals.add(item);
                    earnings += 100;
                }
                JsonObject data = new JsonObject();
                data.addProperty("earnings", earnings);
                data.add("referrals", referrals);
                return ok(data);
            }
            case "check_referral_code": {
                String userId = text(params, "user_id");
                String code = text(params, "ref_code").trim().toUpperCase(Locale.US);
                User owner = code.startsWith("FS") ? users.get(code.substring(2)) : null;
                if (owner == null || owner.id.equals(userId) || !users.containsKey(userId)) return fail("This referral code is not valid");
                if (!referredBy.containsKey(userId)) {
                    referredBy.put(userId, owner.id);
                    referredAt.put(userId, new Date());
                }
                JsonObject data = new JsonObject();
                data.addProperty("message", "Referral code of " + owner.name + " applied: 100 off your membership");
                data.addProperty("amount", 999);
                data.addProperty("discount_amount", 100);
                return ok(data);
            }
            case "submit_review": {
                float rating;
                try {
                    rating = Float.parseFloat(text(params, "ratings"));
                } catch (NumberFormatException e) {
                    rating = 0;
                }
                User user = users.get(text(params, "user_id"));
                JsonObject shop = shop(text(params, "shop_id"));
                if (rating <= 0 || rating > 5) return error("A rating from 0.5 to 5 is required");
                if (text(params, "review_text").isEmpty()) return error("Please write a review");
                if (user == null || shop == null) return error("Unknown user or shop");
                JsonObject review = null;
                for (JsonObject existing : reviews) {
                    if (existing.get("user_id").getAsString().equals(user.id) && existing.get("shop_id").getAsString().equals(shop.get("id").getAsString())) {
                        review = existing;
                    }
                }
                if (review == null) {
                    review = new JsonObject();
                    review.addProperty("id", reviews.size() + 1);
                    review.addProperty("user_id", user.id);
                    review.addProperty("shop_id", shop.get("id").getAsString());
                    reviews.add(review);
                }
                review.addProperty("name", user.name);
                review.addProperty("ratings", String.valueOf(rating));
                review.addProperty("review_text", text(params, "review_text"));
                review.addProperty("created_at", date(new Date()));
                return message(true, "Review submitted");
            }
            case "get_shop_reviews": {
                JsonArray list = new JsonArray();
                for (JsonObject review : reviews) {
                    if (review.get("shop_id").getAsString().equals(text(params, "shop_id"))) list.add(review);
                }
                return ok(list);
            }
            case "redeem_premium_offer": {
                User user = users.get(text(params, "user_id"));
                JsonObject shop = shop(text(params, "shop_id"));
                JsonObject offer = null;
                for (JsonElement candidate : shop == null ? new JsonArray() : offers(shop)) {
                    if (candidate.getAsJsonObject().get("long_id").getAsString().equals(at)) offer = candidate.getAsJsonObject();
                }
                if (user == null || offer == null) return fail("Offer not found");
                if (!user.premium) return fail("Offers are for premium members only");
                if (!seed.get("pin").getAsString().equals(text(params, "code"))) return fail("The PIN is not valid");
                JsonObject redemption = new JsonObject();
                redemption.addProperty("user_id", user.id);
                redemption.addProperty("shop_id", shop.get("id").getAsString());
                redemption.addProperty("offer_id", at);
                redemption.addProperty("offer_title", offer.get("offer_title").getAsString());
                redemption.addProperty("used_at", date(new Date()));
                redemption.addProperty("time", System.currentTimeMillis());
                redemptions.add(redemption);
                return message(true, "Offer redeemed: " + offer.get("offer_title").getAsString());
            }
            case "check_premium_membership": {
                User user = users.get(at);
                if (user == null) {
                    JsonObject answer = message(true, "Your account was not found. Please register again.");
                    answer.addProperty("error_code", 99);
                    return answer;
                }
                if (user.paid <= 0) return fail("No payment was found for your account");
                user.premium = true;
                return ok(userData(user));
            }
            case "activate_premium_membership":
                return fail("This activation key is not valid");
            default:
                return null;
        }
    }

    // ---- data ----

    JsonObject city(String id) {
        for (JsonElement city : seed.getAsJsonArray("cities")) {
            if (city.getAsJsonObject().get("id").getAsString().equals(id)) return city.getAsJsonObject();
        }
        return null;
    }

    JsonObject shop(String id) {
        for (JsonElement shop : seed.getAsJsonArray("shops")) {
            if (shop.getAsJsonObject().get("id").getAsString().equals(id)) return shop.getAsJsonObject();
        }
        return null;
    }

    JsonObject location(JsonObject shop) {
        for (JsonElement city : seed.getAsJsonArray("cities")) {
            for (JsonElement location : city.getAsJsonObject().getAsJsonArray("locations")) {
                if (location.getAsJsonObject().get("id").getAsString().equals(shop.get("location").getAsString())) {
                    return location.getAsJsonObject();
                }
            }
        }
        return null;
    }

    String tabTitle(String cityId, int category) {
        for (JsonElement tab : city(cityId).getAsJsonArray("tabs")) {
            if (tab.getAsJsonObject().get("category").getAsInt() == category) return tab.getAsJsonObject().get("title").getAsString();
        }
        return "";
    }

    /** The city's shops, of one category (0: all) and in the given locations ("0" or "": all). */
    List<JsonObject> shopsIn(String cityId, int category, String locationIds) {
        List<String> wanted = Arrays.asList(locationIds.split(","));
        List<JsonObject> shops = new ArrayList<>();
        JsonObject city = city(cityId);
        if (city == null) return shops;
        for (JsonElement element : seed.getAsJsonArray("shops")) {
            JsonObject shop = element.getAsJsonObject();
            JsonObject location = location(shop);
            if (!city.getAsJsonArray("locations").contains(location)) continue;
            if (category != 0 && shop.get("category").getAsInt() != category) continue;
            if (!locationIds.equals("0") && !locationIds.isEmpty() && !wanted.contains(shop.get("location").getAsString())) continue;
            shops.add(shop);
        }
        return shops;
    }

    boolean access(JsonObject shop) {
        return !shop.has("access") || shop.get("access").getAsBoolean();
    }

    int usedCount(String field, String id) {
        int count = 0;
        for (JsonObject redemption : redemptions) {
            if (redemption.get(field).getAsString().equals(id)) count++;
        }
        return count;
    }

    JsonObject shopInfo(JsonObject shop) {
        String id = shop.get("id").getAsString();
        JsonObject location = location(shop);
        float ratingSum = 0;
        int ratingCount = 0;
        for (JsonObject review : reviews) {
            if (review.get("shop_id").getAsString().equals(id)) {
                ratingSum += review.get("ratings").getAsFloat();
                ratingCount++;
            }
        }
        JsonObject basic = new JsonObject();
        basic.addProperty("long_id", id);
        basic.addProperty("title", shop.get("title").getAsString());
        basic.addProperty("description", shop.get("title").getAsString() + " in " + location.get("location_name").getAsString());
        basic.addProperty("location_label", location.get("location_name").getAsString());
        basic.addProperty("location_id", shop.get("location").getAsString());
        basic.addProperty("star_rating", String.format(Locale.US, "%.1f", ratingCount == 0 ? 0 : ratingSum / ratingCount));
        basic.addProperty("feature_image", "shop" + id + ".png");
        basic.addProperty("is_open", true);
        basic.addProperty("is_veg", shop.get("is_veg").getAsString());
        basic.addProperty("timings", shop.get("timings").getAsString());
        JsonObject contact = new JsonObject();
        contact.addProperty("mbl_no", seed.get("phones").getAsString());
        contact.addProperty("email", "shop" + id + "@shops.example");
        contact.addProperty("address", shop.get("title").getAsString() + ", " + location.get("location_name").getAsString());
        contact.addProperty("latitude", location.get("latitude").getAsString());
        contact.addProperty("longitude", location.get("longitude").getAsString());
        JsonObject info = new JsonObject();
        info.add("basic", basic);
        info.add("contact", contact);
        info.add("pictures", seed.get("albums").deepCopy());
        for (JsonElement album : info.getAsJsonArray("pictures")) {
            JsonArray images = new JsonArray();
            for (JsonElement name : album.getAsJsonObject().getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                image.addProperty("img", id + "_" + name.getAsString());
                image.addProperty("thumb_img", id + "_thumb_" + name.getAsString());
                images.add(image);
            }
            album.getAsJsonObject().add("images", images);
        }
        int offerCount = seed.getAsJsonArray("offers").size();
        info.addProperty("is_offer_avail", offerCount > 0 ? "1" : "0");
        info.addProperty("total_offers_avail", String.valueOf(offerCount));
        info.addProperty("total_offers_used", String.valueOf(usedCount("shop_id", id)));
        info.addProperty("access", access(shop));
        info.addProperty("warning_message", shop.has("warning_message") ? shop.get("warning_message").getAsString() : "");
        return info;
    }

    JsonArray offers(JsonObject shop) {
        JsonArray offers = new JsonArray();
        int i = 0;
        for (JsonElement element : seed.getAsJsonArray("offers")) {
            JsonObject template = element.getAsJsonObject();
            String longId = shop.get("id").getAsString() + "-" + (++i);
            JsonObject offer = new JsonObject();
            offer.addProperty("long_id", longId);
            offer.addProperty("offer_title", template.get("title").getAsString());
            offer.addProperty("total_users", String.valueOf(usedCount("offer_id", longId)));
            offer.addProperty("access", access(shop));
            offer.addProperty("warning_message", shop.has("warning_message") ? shop.get("warning_message").getAsString() : "");
            offer.addProperty("is_star", template.get("is_star").getAsBoolean());
            offer.addProperty("is_trending", template.get("is_trending").getAsBoolean());
            offer.add("details", template.get("details"));
            offers.add(offer);
        }
        return offers;
    }

    User userByNumber(String number) {
        for (User user : users.values()) {
            if (user.number.equals(number)) return user;
        }
        return null;
    }

    JsonObject userData(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.id);
        data.addProperty("premium_member", user.premium);
        data.addProperty("register_flag", false);
        data.addProperty("premium_id", user.premium ? "PM" + user.id : "");
        data.addProperty("purchase", user.premium ? user.paid : 0);
        return data;
    }

    void sendCode(String number) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        while (code.equals(codes.get(number))) code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(number, code);
        System.out.println("SMS to " + number + ": your verification code is " + code);
    }

    static String text(JsonObject params, String key) {
        return params.has(key) && !params.get(key).isJsonNull() ? params.get(key).getAsString() : "";
    }

    static String date(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    static JsonObject keyValue(String key, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("value", value);
        return row;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", true);
        answer.add("data", data);
        return answer;
    }

    static JsonObject message(boolean flag, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", flag);
        answer.addProperty("message", message);
        return answer;
    }

    static JsonObject fail(String message) {
        return message(false, message);
    }

    /** A refusal in the error.info shape that AddReviewActivity reads. */
    static JsonObject error(String info) {
        JsonObject answer = fail(info);
        JsonObject error = new JsonObject();
        error.addProperty("info", info);
        answer.add("error", error);
        return answer;
    }

    /** A placeholder image: one solid square, its colour taken from the file name. */
    static byte[] image(String name) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
