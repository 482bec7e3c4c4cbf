// Part of the app's server replacement (stands in for the app's remote server): the in-memory data
// and one answer per path the app posts to, worked out from the fields and files it was sent.
// Answers use the envelope keys the app reads (Status, Message, data) and, inside, the keys of the
// app's models (FeedDataModel, LoginDataModel, VerifyOTPDataModel, ...).
package com.fennonia.dating.backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Api {

    private static final String DATA_FILE = "sample_users.json";

    private static final class User {
        String uuid, introVideo = "";
        long created;
        double[] at; // lat, lng; null while unknown
        final Map<String, Object> p = new LinkedHashMap<>(); // profile fields under their JSON keys
        final List<String> images = new ArrayList<>();
    }

    private static final class Gift {
        String from, to, productID;
        boolean request, shown;
        long time = System.currentTimeMillis();
    }

    private static final class Chat {
        int id;
        String a, b;
        long last = System.currentTimeMillis();
    }

    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // authToken -> uuid
    private final Map<String, Map<String, Object>> otps = new HashMap<>(); // phone -> pending code record
    private final Map<String, Integer> otpCounter = new HashMap<>();
    private final Set<String> verified = new HashSet<>(); // phones whose code was right, until newlogin
    private final Set<String> likes = new LinkedHashSet<>(), passes = new HashSet<>(), shortlist = new LinkedHashSet<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<Chat> chats = new ArrayList<>();
    private final List<Object[]> notices = new ArrayList<>(); // {to uuid, message, time}
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, Map<String, Object>> videos = new HashMap<>();
    private final Set<String> lastView = new HashSet<>(); // deleted videos, served one more time
    private final List<Map<String, Object>> places = new ArrayList<>();
    private int seq;

    Api(String base) {
        this.base = base;
        load();
    }

    static Map<String, Object> fail(String message) {
        return envelope(0, message, null);
    }

    private static Map<String, Object> ok(String message, Object data) {
        return envelope(1, message, data);
    }

    private static Map<String, Object> envelope(int status, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Status", status);
        m.put("Message", message);
        m.put("data", data);
        return m;
    }

    synchronized byte[] file(String name) {
        byte[] b = files.get(name);
        if (lastView.remove(name)) files.remove(name);
        return b;
    }

    synchronized String code(String phone) {
        Map<String, Object> otp = otps.get(phone);
        return otp == null ? null : (String) otp.get("otp");
    }

    /** The answer for one path. */
    synchronized Map<String, Object> call(String path, Map<String, String> f, Map<String, byte[]> in) {
        switch (path) {
            case "createOtp": return createOtp(f.getOrDefault("phoneNumber", "").trim());
            case "verifyOtp": return verifyOtp(f.getOrDefault("phoneNumber", "").trim(), f.getOrDefault("code", "").trim());
            case "newlogin": return newlogin(f.getOrDefault("phoneNumber", "").trim());
        }
        String token = f.get("authToken");
        User me = token == null ? null : users.get(sessions.get(token));
        if (me == null) return fail("Your session has ended. Please log in again.");
        User other = users.get(f.containsKey("userIDb") ? f.get("userIDb") : f.getOrDefault("uuid", ""));
        switch (path) {
            case "refresh": return ok("Profile.", account(me, token));
            case "newuser": return newuser(me, token, f, in);
            case "updateuser": return updateuser(me, token, f, in);
            case "settings":
                if (f.containsKey("pushNotification")) me.p.put("pushNotification", f.get("pushNotification"));
                if (f.containsKey("sound")) me.p.put("sound", f.get("sound"));
                return ok("Settings saved.", account(me, token));
            case "checkmap": return checkmap(f.getOrDefault("latlang", ""));
            case "uploadvideo":
                if (in.get("introVideo") == null) return fail("No video received.");
                me.introVideo = store(in.get("introVideo"), ".mp4");
                return ok("Video uploaded.", account(me, token));
            case "feed": return ok("Feed.", feed(me, f.getOrDefault("filter", ""), "1".equals(f.get("newest"))));
            case "getmatch": case "getilike": case "getlikeme": case "shortlist": return ok("List.", related(me, path));
            case "getChatList": return chatList(me);
            case "checkGift": return checkGift(me);
            case "giftlist": return ok("Gifts.", giftNotices(me));
            case "notif": return ok("Notifications.", notices(me));
            case "openChat": case "messageUser": return chatEvent(me, path, f.getOrDefault("chatId", ""));
            case "sendvideo": return sendvideo(me, in.get("video"));
            case "deletevideo": return deletevideo(f.getOrDefault("id", ""));
        }
        if (other == null) return fail("User not found.");
        switch (path) {
            case "getUserProfile": return ok("Profile.", card(other, me));
            case "addlike": return addlike(me, other);
            case "removelike": likes.remove(me.uuid + ">" + other.uuid); return ok("Like removed.", null);
            case "pass": passes.add(me.uuid + ">" + other.uuid); return ok("Passed.", null);
            case "addsl": shortlist.add(me.uuid + ">" + other.uuid); return ok("Added to favourites.", null);
            case "removesl": shortlist.remove(me.uuid + ">" + other.uuid); return ok("Removed from favourites.", null);
            case "reports":
                System.out.println("[backend] report by " + me.uuid + " on " + other.uuid + ": " + f.get("details"));
                return ok("Report submitted.", null);
            case "requestgift": case "sendgift": return gift(me, other, f, path.equals("requestgift"));
            case "chat": return chat(me, other);
        }
        return fail("Unknown path: " + path);
    }

    // ---- account ----

    private Map<String, Object> createOtp(String phone) {
        if (phone.isEmpty()) return fail("Enter your phone number.");
        String code = String.format("%06d", random.nextInt(1_000_000));
        int counter = otpCounter.merge(phone, 1, Integer::sum);
        Map<String, Object> otp = new LinkedHashMap<>();
        otp.put("counter", counter);
        otp.put("created_at", date(System.currentTimeMillis()));
        otp.put("id", ++seq);
        otp.put("otp", code);
        otp.put("phone", phone);
        otps.put(phone, otp);
        System.out.println("[backend] SMS to " + phone + ": your code is " + code);
        return ok("Code sent to " + phone + ".", null);
    }

    private Map<String, Object> verifyOtp(String phone, String code) {
        Map<String, Object> otp = otps.get(phone);
        if (otp == null || !otp.get("otp").equals(code)) return fail("Invalid code.");
        otps.remove(phone);
        User u = byPhone.get(phone);
        if (u == null) {
            u = newUser(UUID.randomUUID().toString(), phone);
            u.p.put("userType", "");
        }
        verified.add(phone);
        otp.put("updated_at", date(System.currentTimeMillis()));
        otp.put("userID", u.uuid);
        return ok("Code verified.", otp);
    }

    private Map<String, Object> newlogin(String phone) {
        User u = byPhone.get(phone);
        if (u == null || !verified.remove(phone)) return fail("Verify your phone number first.");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.uuid);
        return ok("Logged in.", account(u, token));
    }

    private Map<String, Object> newuser(User me, String token, Map<String, String> f, Map<String, byte[]> in) {
        String type = userType(f.getOrDefault("userType", ""));
        if (type == null) return fail("Choose Baby, Daddy or Mommy.");
        for (String k : List.of("userName", "gender", "relStatus", "sexInterest", "age", "interest", "income", "city",
                "province", "country", "referral", "introMessage", "aboutSelf")) {
            if (f.containsKey(k)) me.p.put(k, f.get(k));
        }
        me.p.put("userType", type);
        me.at = latlang(f.getOrDefault("latlang", ""));
        me.created = System.currentTimeMillis();
        me.images.clear();
        for (int i = 0; i < 3; i++) {
            if (isImage(in.get("images[" + i + "]"))) me.images.add(store(in.get("images[" + i + "]"), ".jpg"));
        }
        return ok("Welcome, " + me.p.get("userName") + ".", account(me, token));
    }

    private Map<String, Object> updateuser(User me, String token, Map<String, String> f, Map<String, byte[]> in) {
        for (String k : List.of("userName", "age", "introMessage", "aboutSelf")) {
            if (f.containsKey(k)) me.p.put(k, f.get(k));
        }
        String type = userType(f.getOrDefault("userType", ""));
        if (type != null) me.p.put("userType", type);
        // Slots the app fills with filler bytes (no photo) keep what they had.
        for (int i = 0; i < 3; i++) {
            byte[] img = in.get("images[" + i + "]");
            if (!isImage(img)) continue;
            String url = store(img, ".jpg");
            if (i < me.images.size()) me.images.set(i, url);
            else me.images.add(url);
        }
        return ok("Profile updated.", account(me, token));
    }

    /** The chip words and list entries the app sends, to the user types it compares. */
    private static String userType(String word) {
        String w = word.toLowerCase(Locale.ROOT);
        return w.contains("baby") ? "sugarbaby" : w.contains("daddy") ? "sugardaddy" : w.contains("mommy") ? "sugarmommy" : null;
    }

    private static boolean isImage(byte[] b) {
        return b != null && b.length > 8 && ((b[0] == (byte) 0xFF && b[1] == (byte) 0xD8) || (b[0] == (byte) 0x89 && b[1] == 'P'));
    }

    /** No geocoder here: the nearest place of the table shipped in the data file. */
    private Map<String, Object> checkmap(String latlang) {
        double[] at = latlang(latlang);
        if (at == null) return fail("Unreadable location: " + latlang);
        Map<String, Object> best = null;
        double bestKm = Double.MAX_VALUE;
        for (Map<String, Object> place : places) {
            double km = km(at, new double[]{num(place.get("lat")), num(place.get("lng"))});
            if (km < bestKm) {
                bestKm = km;
                best = place;
            }
        }
        if (best == null) return fail("No known places.");
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : List.of("city", "province", "country")) d.put(k, best.get(k));
        return ok("Nearest known place, " + Math.round(bestKm) + " km away.", d);
    }

    // ---- people ----

    private List<Object> feed(User me, String filter, boolean newest) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            String t = str(u, "userType");
            boolean otherType = "sugarbaby".equals(str(me, "userType")) ? !t.equals("sugarbaby") : t.equals("sugarbaby");
            if (u != me && !t.isEmpty() && otherType && !likes.contains(me.uuid + ">" + u.uuid)
                    && !passes.contains(me.uuid + ">" + u.uuid) && fits(u, filter)) list.add(u);
        }
        if (newest) list.sort(Comparator.comparingLong((User u) -> u.created).reversed());
        else list.sort(Comparator.comparingDouble(u -> me.at == null || u.at == null ? Double.MAX_VALUE : km(me.at, u.at)));
        List<Object> out = new ArrayList<>();
        for (User u : list) out.add(card(u, me));
        return out;
    }

    /** The one filter value the app sends: a status or interest word, "null,20s" or "null,P1M-3M". */
    private static boolean fits(User u, String filter) {
        String v = filter.startsWith("null,") ? filter.substring(5) : filter;
        if (v.isEmpty()) return true;
        try {
            if (v.matches("\\d0s")) return Integer.parseInt(str(u, "age").trim()) / 10 == v.charAt(0) - '0';
            if (v.matches("<?P[\\d.]+M(-[\\d.]+M)?")) {
                double income = Double.parseDouble(str(u, "income"));
                String[] r = v.replace("<", "").replace("P", "").replace("M", "").split("-");
                return v.startsWith("<") ? income < Double.parseDouble(r[0])
                        : income >= Double.parseDouble(r[0]) && income <= Double.parseDouble(r[1]);
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return v.equalsIgnoreCase(str(u, "relStatus")) || v.equalsIgnoreCase(str(u, "sexInterest"));
    }

    private List<Object> related(User me, String path) {
        List<Object> out = new ArrayList<>();
        for (User u : users.values()) {
            boolean iLike = likes.contains(me.uuid + ">" + u.uuid), likesMe = likes.contains(u.uuid + ">" + me.uuid);
            boolean in = path.equals("getmatch") ? iLike && likesMe : path.equals("getilike") ? iLike
                    : path.equals("getlikeme") ? likesMe : shortlist.contains(me.uuid + ">" + u.uuid);
            if (in) out.add(card(u, me));
        }
        return out;
    }

    private Map<String, Object> addlike(User me, User other) {
        if (!likes.add(me.uuid + ">" + other.uuid)) return envelope(2, "You already like " + str(other, "userName") + ".", null);
        passes.remove(me.uuid + ">" + other.uuid);
        boolean match = likes.contains(other.uuid + ">" + me.uuid);
        notice(other, str(me, "userName") + " likes you.");
        if (match) {
            notice(other, "You and " + str(me, "userName") + " are a match!");
            notice(me, "You and " + str(other, "userName") + " are a match!");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uuid", other.uuid);
        Map<String, Object> m = ok(match ? "It's a match!" : "Liked.", d);
        m.put("match", match ? 1 : 0);
        m.put("matchData", match ? card(other, me) : null);
        return m;
    }

    // ---- gifts and notices ----

    private Map<String, Object> checkGift(User me) {
        List<Object> out = new ArrayList<>();
        for (Gift g : gifts) {
            if (!g.to.equals(me.uuid) || g.shown) continue;
            g.shown = true;
            Map<String, Object> c = card(users.get(g.from), me);
            c.put("productID", g.productID);
            out.add(c);
        }
        return ok(out.size() + " waiting.", out);
    }

    private Map<String, Object> gift(User me, User to, Map<String, String> f, boolean request) {
        Gift g = new Gift();
        g.from = me.uuid;
        g.to = to.uuid;
        g.request = request;
        g.productID = product(f.getOrDefault("productID", ""));
        gifts.add(g);
        if (request) return ok("Gift requested.", null);
        Map<String, Object> c = card(to, me);
        c.put("userIDb", to.uuid);
        c.put("chat", 1); // a sent gift opens the chat with its receiver
        return ok("Gift sent.", c);
    }

    /** The store's product ids to the gift names the profile screens count. */
    private static String product(String sku) {
        return sku.equals("champagnes") ? "champagne" : sku.equals("chocolates") ? "chocolate" : sku;
    }

    /** Babies count what they were given, the others what they gave. */
    private List<Object> giftsList(User u) {
        Map<String, Integer> count = new LinkedHashMap<>();
        boolean baby = str(u, "userType").equals("sugarbaby");
        for (Gift g : gifts) {
            if (!g.request && (baby ? g.to : g.from).equals(u.uuid)) count.merge(g.productID, 1, Integer::sum);
        }
        List<Object> out = new ArrayList<>();
        count.forEach((k, v) -> out.add(new LinkedHashMap<>(Map.of("productID", k, "count", v))));
        return out;
    }

    private List<Object> giftNotices(User me) {
        List<Object> out = new ArrayList<>();
        for (Gift g : gifts) {
            String from = str(users.get(g.from), "userName"), to = str(users.get(g.to), "userName");
            String text = g.to.equals(me.uuid) ? from + (g.request ? " asked you for a gift: " : " sent you a gift: ") + g.productID + "."
                    : g.from.equals(me.uuid) ? (g.request ? "You asked " + to + " for a gift: " : "You sent " + to + " a gift: ") + g.productID + "."
                    : null;
            if (text != null) out.add(0, item(text, g.time));
        }
        return out;
    }

    private void notice(User to, String message) {
        notices.add(new Object[]{to.uuid, message, System.currentTimeMillis()});
    }

    private List<Object> notices(User me) {
        List<Object> out = new ArrayList<>();
        for (Object[] n : notices) {
            if (n[0].equals(me.uuid)) out.add(0, item((String) n[1], (Long) n[2]));
        }
        return out;
    }

    private static Map<String, Object> item(String message, long time) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", message);
        m.put("date", date(time));
        return m;
    }

    // ---- chat ----

    private Map<String, Object> chat(User me, User other) {
        Chat c = null;
        for (Chat x : chats) {
            if ((x.a.equals(me.uuid) && x.b.equals(other.uuid)) || (x.a.equals(other.uuid) && x.b.equals(me.uuid))) c = x;
        }
        if (c == null) {
            c = new Chat();
            c.id = ++seq;
            c.a = me.uuid;
            c.b = other.uuid;
            chats.add(c);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", String.valueOf(c.id));
        return ok("Chat with " + str(other, "userName") + ".", d);
    }

    private Map<String, Object> chatEvent(User me, String path, String chatId) {
        for (Chat c : chats) {
            if (String.valueOf(c.id).equals(chatId) && (c.a.equals(me.uuid) || c.b.equals(me.uuid))) {
                if (path.equals("messageUser")) {
                    c.last = System.currentTimeMillis();
                    notice(users.get(c.a.equals(me.uuid) ? c.b : c.a), str(me, "userName") + " sent you a message.");
                }
                return ok(path.equals("openChat") ? "Chat opened." : "Message noted.", null);
            }
        }
        return fail("Chat not found.");
    }

    private Map<String, Object> chatList(User me) {
        List<Chat> mine = new ArrayList<>();
        for (Chat c : chats) if (c.a.equals(me.uuid) || c.b.equals(me.uuid)) mine.add(c);
        mine.sort(Comparator.comparingLong((Chat c) -> c.last).reversed());
        List<Object> out = new ArrayList<>();
        for (Chat c : mine) {
            Map<String, Object> card = card(users.get(c.a.equals(me.uuid) ? c.b : c.a), me);
            card.put("id", String.valueOf(c.id));
            out.add(card);
        }
        return ok("Chats.", out);
    }

    private Map<String, Object> sendvideo(User me, byte[] video) {
        if (video == null || video.length == 0) return fail("No video received.");
        int id = ++seq;
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", String.valueOf(id));
        v.put("videoURL", store(video, ".mp4"));
        v.put("deleted", 0);
        videos.put(id, v);
        return ok("Video sent.", List.of(v));
    }

    /** Watched once: marked deleted, and its file is served one more time (to the viewer) then dropped. */
    private Map<String, Object> deletevideo(String id) {
        Map<String, Object> v = id.matches("\\d+") ? videos.get(Integer.parseInt(id)) : null;
        if (v == null) return fail("Video not found.");
        if (!v.get("deleted").equals(1)) {
            v.put("deleted", 1);
            lastView.add(((String) v.get("videoURL")).substring((base + "/files/").length()));
        }
        return ok("Video deleted.", List.of(v));
    }

    // ---- users as the app's models see them ----

    /** FeedDataModel keys; distance from the viewer when both locations are known. */
    private Map<String, Object> card(User u, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>(u.p);
        m.put("uuid", u.uuid);
        m.put("userID", u.uuid);
        m.put("profile_picture", u.images.isEmpty() ? "" : u.images.get(0));
        m.put("images", new ArrayList<>(u.images));
        m.put("introVideo", u.introVideo);
        m.put("giftsList", giftsList(u));
        if (viewer != null) {
            m.put("distance", viewer.at == null || u.at == null ? "" : String.format(Locale.US, "%.1f km", km(viewer.at, u.at)));
        }
        return m;
    }

    /** LoginDataModel keys: the user's own card plus the session token. */
    private Map<String, Object> account(User u, String token) {
        Map<String, Object> m = card(u, null);
        m.put("authToken", token);
        return m;
    }

    private User newUser(String uuid, String phone) {
        User u = new User();
        u.uuid = uuid;
        u.created = System.currentTimeMillis();
        u.p.put("pushNotification", "1");
        u.p.put("sound", "1");
        users.put(uuid, u);
        byPhone.put(phone, u);
        return u;
    }

    private String store(byte[] data, String ext) {
        String name = "f" + (++seq) + ext;
        files.put(name, data);
        return base + "/files/" + name;
    }

    private static String str(User u, String key) {
        Object v = u == null ? null : u.p.get(key);
        return v == null ? "" : v.toString();
    }

    private static double num(Object o) {
        return ((Number) o).doubleValue();
    }

    /** "lat, lng" as the app sends it. */
    private static double[] latlang(String s) {
        String[] parts = s.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Haversine distance in km. */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    // ---- sample data ----

    /** The data file beside this class, under the project dir. */
    @SuppressWarnings("unchecked")
    private void load() {
        String text;
        File file = new File("stubs/backend/com/fennonia/dating/backend/" + DATA_FILE);
        if (!file.isFile()) {
            System.out.println("[backend] no " + DATA_FILE + " found: starting without sample users");
            return;
        }
        try {
            text = Files.readString(file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Object> data = (Map<String, Object>) Json.parse(text);
        for (Object o : (List<Object>) data.get("places")) places.add((Map<String, Object>) o);
        long now = System.currentTimeMillis();
        for (Object o : (List<Object>) data.get("users")) {
            Map<String, Object> s = new LinkedHashMap<>((Map<String, Object>) o);
            User u = newUser((String) s.remove("uuid"), (String) s.remove("phone"));
            u.created = now - (long) (num(s.remove("minutesAgo")) * 60_000);
            u.at = new double[]{num(s.remove("lat")), num(s.remove("lng"))};
            Color color = Color.decode((String) s.remove("color"));
            for (Object liked : (List<Object>) s.remove("likes")) likes.add(u.uuid + ">" + liked);
            u.p.putAll(s);
            for (int i = 0; i < 3; i++) u.images.add(store(png(i == 0 ? color : i == 1 ? color.darker() : color.brighter()), ".png"));
        }
    }

    /** A solid-colour placeholder photo. */
    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
