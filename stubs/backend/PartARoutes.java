/*
 * Stand-in backend endpoints of part A (the member's account and settings), installed by
 * BackendServer.start(). The member's settings are kept in the server's state under
 * "member_settings" (key -> value), as the app saves them. Members ("members": mobile -> profile
 * with its password; one demo member 12345678 / secret1) log in; the signed-in member's id is kept
 * under "member_id" (other parts read it). Codes go to the "sms_outbox" (phone or email -> code: what
 * the member's phone or mailbox would receive) once a solved captcha ticket comes with the request.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PartARoutes {

    static final String SETTINGS = "member_settings";
    static final String MEMBERS = "members";
    /** The refresh tokens issued and not used yet: token -> member id. */
    static final String REFRESH_TOKENS = "refresh_tokens";
    /** Where the members' avatar picture is served. */
    static final String AVATAR = "/avatars/member.png";

    private PartARoutes() {
    }

    @SuppressWarnings("unchecked")
    public static void install(BackendServer server) {
        server.state.put(SETTINGS, new ConcurrentHashMap<String, String>());
        server.route("POST", "/v1/member/setting", (q, body, s) -> {
            if (!body.has("key") || body.get("key").isJsonNull()) {
                throw new BackendServer.ApiError(400, "key is required");
            }
            String value = body.has("value") && !body.get("value").isJsonNull() ? body.get("value").getAsString() : "";
            ((Map<String, String>) s.state.get(SETTINGS)).put(body.get("key").getAsString(), value);
            if ("token_expire".equals(body.get("key").getAsString()) && s.state.get("member_id") != null) {
                signedIn(s).addProperty("login_expire_hours", Integer.parseInt(value));
            }
            return new JsonPrimitive("ok");
        });

        // Where the watchlist news show (2: the follow drawer, 1: not); another value is not saved.
        server.route("POST", "/v1/member/follow_news_setting", (q, body, s) -> {
            String status = body.has("status") ? body.get("status").getAsString() : "";
            boolean ok = "1".equals(status) || "2".equals(status);
            if (ok) {
                ((Map<String, String>) s.state.get(SETTINGS)).put("follow_news", status);
            }
            JsonObject result = new JsonObject();
            result.addProperty("ok", ok);
            return result;
        });

        Map<String, JsonObject> members = new ConcurrentHashMap<>();
        JsonObject demo = new JsonObject();
        demo.addProperty("member_id", "10001");
        demo.addProperty("nickname", "Demo");
        demo.addProperty("mobile", "12345678");
        demo.addProperty("area_code", "852");
        demo.addProperty("email", "demo@example.com");
        demo.addProperty("account", "demo");
        demo.addProperty("password", "secret1");
        demo.addProperty("trade_password", "246810");
        demo.addProperty("totp_password", "authpass1"); // the app authenticator's password
        demo.addProperty("id_card", "A1234563"); // the holder's ID number and bank account that prove the member
        demo.addProperty("bank_account", "012345678001");
        demo.addProperty("novice", false);
        JsonObject blocked = new JsonObject(); // a member the demo member blocked in the community
        blocked.addProperty("member_id", "10002");
        blocked.addProperty("name", "Spam Bot");
        blocked.addProperty("followers_count", "3");
        JsonArray blockList = new JsonArray();
        blockList.add(blocked);
        demo.add("blocked", blockList);
        JsonObject third = new JsonObject(); // provider accounts bound to the member
        third.addProperty("WeChat", "wx-demo");
        demo.add("third", third);
        JsonArray devices = new JsonArray(); // the devices the demo member logged in on, newest first
        for (String[] d : new String[][]{{"d1", "Pixel 8", "1765929600"}, {"d2", "iPad", "1763251200"}}) {
            JsonObject device = new JsonObject();
            device.addProperty("id", d[0]);
            device.addProperty("os", d[1]);
            device.addProperty("last_login_at", Long.parseLong(d[2]));
            devices.add(device);
        }
        demo.add("devices", devices);
        members.put("12345678", demo);
        JsonObject inviter = new JsonObject(); // a member whose invite code others may bind
        inviter.addProperty("member_id", "10003");
        inviter.addProperty("nickname", "Lee");
        inviter.addProperty("mobile", "87654321");
        inviter.addProperty("invite_code", "LEE888");
        members.put("87654321", inviter);
        // Each member the stand-in makes has an avatar: a plain placeholder picture it serves.
        server.page(AVATAR, "image/png", placeholderPicture());
        demo.addProperty("avatar", server.url() + AVATAR);
        inviter.addProperty("avatar", server.url() + AVATAR);
        server.state.put(MEMBERS, members);
        // The app sends the phone ciphered ("cipher-" and the number) and the password Base64-encoded.
        server.route("POST", "/v1/member/login/password", (q, body, s) -> {
            String mobile = body.has("mobile") ? body.get("mobile").getAsString() : "";
            JsonObject member = members.get(mobile.startsWith("cipher-") ? mobile.substring("cipher-".length()) : mobile);
            for (JsonObject m : members.values()) { // by email or account name
                for (String key : new String[]{"email", "account"}) {
                    if (body.has(key) && body.get(key).equals(m.get(key))) {
                        member = m;
                    }
                }
            }
            if (member == null || !member.get("password").getAsString().equals(decoded(text(body, "password")))) {
                throw new BackendServer.ApiError(401001, "Wrong phone number or password");
            }
            if (member.has("login_tfa") && member.get("login_tfa").getAsBoolean()) {
                return secondCheckFirst(s, member);
            }
            String id = member.get("member_id").getAsString();
            s.state.put("member_id", id);
            return session(s, id);
        });
        // A session's refresh token (used once) signs its member in again with new tokens, as switching accounts does.
        server.state.put(REFRESH_TOKENS, new ConcurrentHashMap<String, String>());
        server.route("POST", "/v1/member/refresh_token", (q, body, s) -> {
            String id = ((Map<String, String>) s.state.get(REFRESH_TOKENS)).remove(String.valueOf(text(body, "refresh_token")));
            if (id == null) {
                throw new BackendServer.ApiError(401, "Your session has ended. Log in again.");
            }
            s.state.put("member_id", id);
            JsonObject refreshed = new JsonObject();
            refreshed.add("credentials", session(s, id));
            return refreshed;
        });
        // The second checks a login waiting for one (or, for scene 3, the signed-in member proved by its bank
        // account) can take: a code to the member's phone (type 1).
        server.route("GET", "/v1/member/tfa_list", (q, body, s) -> {
            JsonObject member = (JsonObject) s.state.get("tfa_member");
            if (member == null && "3".equals(q.get("scene"))) {
                member = signedIn(s);
            }
            if (member == null) {
                throw new BackendServer.ApiError(401, "Log in first");
            }
            JsonObject phone = new JsonObject();
            phone.addProperty("country_code", member.get("area_code").getAsString());
            phone.addProperty("mobile", member.get("mobile").getAsString());
            phone.addProperty("mobile_cipher", "cipher-" + member.get("mobile").getAsString());
            JsonObject byPhone = new JsonObject();
            byPhone.addProperty("type", 1);
            byPhone.add("phone", phone);
            JsonArray list = new JsonArray();
            list.add(byPhone);
            JsonObject data = new JsonObject();
            data.add("tfa_list", list);
            data.addProperty("account", member.get("mobile").getAsString());
            return data;
        });
        installCodeLogin(server, members);
        installBiometricLogin(server);
        installIdentityChecks(server);
        installPriceAlerts(server);
        installMessages(server);
        server.route("GET", "/v1/member/info", (q, body, s) -> {
            JsonObject member = signedIn(s);
            JsonObject info = member.deepCopy();
            info.remove("password");
            JsonObject profile = new JsonObject(); // the security centre's view of the profile, and who it is (MemberInfo)
            profile.addProperty("email_check", member.has("email_checked") && member.get("email_checked").getAsBoolean());
            for (String key : new String[]{"member_id", "nickname", "avatar"}) {
                if (member.has(key)) {
                    profile.add(key, member.get(key));
                }
            }
            info.add("member", profile);
            JsonObject security = new JsonObject();
            security.addProperty("password_set", member.has("password"));
            info.add("security", security);
            return info;
        });
        // A nickname is changed once (the profile's nickname_modifiable turns false).
        server.route("POST", "/v1/member/nickname", (q, body, s) -> {
            JsonObject member = signedIn(s);
            String nickname = body.has("nickname") && !body.get("nickname").isJsonNull() ? body.get("nickname").getAsString().trim() : "";
            if (nickname.isEmpty() || nickname.length() > 20) {
                throw new BackendServer.ApiError(400, "A nickname has 1 to 20 characters");
            }
            if (member.has("nickname_modifiable") && !member.get("nickname_modifiable").getAsBoolean()) {
                throw new BackendServer.ApiError(403, "The nickname can be changed only once");
            }
            member.addProperty("nickname", nickname);
            member.addProperty("nickname_modifiable", false);
            return new JsonObject();
        });
        server.route("GET", "/v1/member/devices", (q, body, s) -> {
            JsonObject member = signedIn(s);
            JsonArray all = member.has("devices") ? member.getAsJsonArray("devices") : new JsonArray();
            int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : all.size();
            JsonArray page = new JsonArray();
            for (int i = 0; i < all.size() && page.size() < limit; i++) page.add(all.get(i));
            JsonObject data = new JsonObject();
            data.add("devices", page);
            return data;
        });
        // The release the app is offered (null: the app is current); a test publishes one.
        server.route("GET", "/v1/app/version", (q, body, s) -> {
            s.state.merge("app_version_answers", 1, (a, b) -> (Integer) a + 1); // a test waits for the check's answer by it
            return (JsonObject) s.state.get("app_release");
        });
        server.route("POST", "/v1/member/devices/name", (q, body, s) -> {
            JsonObject member = signedIn(s);
            String os = body.has("os") && !body.get("os").isJsonNull() ? body.get("os").getAsString().trim() : "";
            if (os.isEmpty() || os.length() > 30) {
                throw new BackendServer.ApiError(400, "A device name has 1 to 30 characters");
            }
            JsonArray all = member.has("devices") ? member.getAsJsonArray("devices") : new JsonArray();
            for (int i = 0; i < all.size(); i++) {
                JsonObject device = all.get(i).getAsJsonObject();
                if (body.has("id") && device.get("id").getAsString().equals(body.get("id").getAsString())) {
                    device.addProperty("os", os);
                    return new JsonObject();
                }
            }
            throw new BackendServer.ApiError(404, "No such device");
        });
        // Provider accounts linked to the signed-in member (platform codes as the app numbers them).
        String[] platforms = {"", "Alipay", "", "WeChat", "", "", "Twitter", "Facebook", "Google"};
        server.route("GET", "/v1/member/third", (q, body, s) -> {
            JsonObject member = signedIn(s);
            JsonArray thirds = new JsonArray();
            for (int i = 0; i < platforms.length; i++) {
                if (!platforms[i].isEmpty() && member.has("third") && member.getAsJsonObject("third").has(platforms[i])) {
                    JsonObject linked = new JsonObject();
                    linked.addProperty("platform", i);
                    thirds.add(linked);
                }
            }
            return thirds;
        });
        // Links the account a provider's auth code names (stand-in SDK: provider + "." + Base64 of it).
        server.route("POST", "/v1/member/third/bind", (q, body, s) -> {
            JsonObject member = signedIn(s);
            String platform = String.valueOf(text(body, "platform"));
            String account = providerAccount(platform, String.valueOf(text(body, "code")));
            if (account == null) {
                throw new BackendServer.ApiError(401022, "Authorization failed");
            }
            if (!member.has("third")) {
                member.add("third", new JsonObject());
            }
            member.getAsJsonObject("third").addProperty(platform, account);
            return new JsonPrimitive("ok");
        });
        server.route("POST", "/v1/member/third/unbind", (q, body, s) -> {
            JsonObject member = signedIn(s);
            String platform = String.valueOf(text(body, "platform"));
            if (!member.has("third") || member.getAsJsonObject("third").remove(platform) == null) {
                throw new BackendServer.ApiError(400, "Not linked");
            }
            return new JsonPrimitive("ok");
        });
        installAgreements(server);
        installCapitalAccounts(server);
        // Binds the signed-in member to the member whose invite code it is, once.
        server.route("POST", "/v1/member/invite_code/bind", (q, body, s) -> {
            JsonObject me = signedIn(s);
            if (me.has("inviter")) {
                throw new BackendServer.ApiError(400, "An invite code is already bound");
            }
            for (JsonObject m : members.values()) {
                if (m != me && m.has("invite_code") && m.get("invite_code").getAsString().equals(text(body, "code"))) {
                    me.add("inviter", m.get("member_id"));
                    return new JsonPrimitive("ok");
                }
            }
            throw new BackendServer.ApiError(400, "Invalid invite code");
        });
        // The events the app runs (a_events.json), a page of "size" from page 1.
        JsonArray events = readJson("stubs/backend/a_events.json").getAsJsonArray("activities");
        server.route("GET", "/v1/member/activities", (q, body, s) -> {
            int size = Integer.parseInt(q.getOrDefault("size", "20"));
            int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(events.size(), from + size); i++) {
                page.add(events.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("activities", page);
            return result;
        });
        // The Mine tab: menus and invite card from a_mine_tab.json; the signed-in member's profile added.
        server.route("GET", "/v1/member/mine_tab", (q, body, s) -> {
            JsonObject tab;
            try {
                tab = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                        java.nio.file.Paths.get("stubs/backend/a_mine_tab.json")), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            if (s.state.get("member_id") != null) {
                JsonObject member = signedIn(s);
                JsonObject profile = new JsonObject();
                profile.add("member_id", member.get("member_id"));
                profile.add("nickname", member.get("nickname"));
                JsonObject social = new JsonObject();
                social.add("profile", profile);
                tab.add("profile", social);
            }
            return tab;
        });
        // What the member's profile shows to others: 2 = public, 1 = hidden (public until changed).
        server.route("GET", "/v1/member/content_setting", (q, body, s) -> {
            JsonObject member = signedIn(s);
            JsonObject info = new JsonObject();
            for (String key : new String[]{"show_focus_stock", "show_focus_sharelist"}) {
                info.addProperty(key, member.has(key) ? member.get(key).getAsInt() : 2);
            }
            return info;
        });
        server.route("POST", "/v1/member/content_setting", (q, body, s) -> {
            JsonObject member = signedIn(s);
            for (String key : new String[]{"show_focus_stock", "show_focus_sharelist"}) {
                int value = body.has(key) ? body.get(key).getAsInt() : 0;
                if (value != 1 && value != 2) {
                    throw new BackendServer.ApiError(400, key + " must be 1 or 2");
                }
                member.addProperty(key, value);
            }
            return new JsonPrimitive("ok");
        });
        // The member's content language switches (1 on, 0 off), kept on the member; all off at first.
        String[] contentLanguage = {"content_translate", "content_transfer", "content_cantonese"};
        server.route("GET", "/v1/member/content_language", (q, body, s) -> {
            JsonObject member = signedIn(s);
            JsonObject config = new JsonObject();
            for (String key : contentLanguage) {
                config.addProperty(key, member.has(key) ? member.get(key).getAsInt() : 0);
            }
            return config;
        });
        server.route("POST", "/v1/member/content_language", (q, body, s) -> {
            JsonObject member = signedIn(s);
            for (String key : contentLanguage) {
                if (!body.has(key) || body.get(key).getAsInt() < 0 || body.get(key).getAsInt() > 1) {
                    throw new BackendServer.ApiError(400, key + " must be 0 or 1");
                }
            }
            for (String key : contentLanguage) {
                member.addProperty(key, body.get(key).getAsInt());
            }
            return new JsonPrimitive("ok");
        });
        // Notification groups (stubs/backend/a_notification_settings.json); a change keeps the group's enabled channels.
        JsonObject notify = readJson("stubs/backend/a_notification_settings.json");
        server.state.put("notification_settings", notify);
        server.route("GET", "/v1/member/notification_settings", (q, body, s) -> {
            signedIn(s);
            return notify;
        });
        server.route("POST", "/v1/member/notification_settings", (q, body, s) -> {
            signedIn(s);
            for (JsonElement g : notify.getAsJsonArray("list")) {
                if (g.getAsJsonObject().get("group_id").equals(body.get("group_id"))) {
                    for (JsonElement c : g.getAsJsonObject().getAsJsonArray("available_channel")) {
                        c.getAsJsonObject().addProperty("enabled", body.getAsJsonArray("channels").contains(c.getAsJsonObject().get("code")));
                    }
                    return new JsonPrimitive("ok");
                }
            }
            throw new BackendServer.ApiError(404, "no such group");
        });
        // The members the signed-in member blocked: a page of "size" from page 0, and the total.
        server.route("GET", "/v1/member/block_list", (q, body, s) -> {
            JsonArray all = signedIn(s).has("blocked") ? signedIn(s).getAsJsonArray("blocked") : new JsonArray();
            int size = Integer.parseInt(q.getOrDefault("size", "20"));
            int from = Integer.parseInt(q.getOrDefault("page", "0")) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + size); i++) {
                page.add(all.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("list", page);
            result.addProperty("total", all.size());
            return result;
        });
        // Blocks or unblocks a member for the signed-in member: {"memberId", "blocked": now blocked}.
        server.route("POST", "/v1/member/block_toggle", (q, body, s) -> {
            JsonObject me = signedIn(s);
            if (!me.has("blocked")) {
                me.add("blocked", new JsonArray());
            }
            JsonArray list = me.getAsJsonArray("blocked");
            String id = body.get("member_id").getAsString();
            boolean nowBlocked = true;
            for (int i = 0; i < list.size(); i++) {
                if (id.equals(list.get(i).getAsJsonObject().get("member_id").getAsString())) {
                    list.remove(i);
                    nowBlocked = false;
                    break;
                }
            }
            if (nowBlocked) {
                JsonObject member = new JsonObject();
                member.addProperty("member_id", id);
                list.add(member);
            }
            JsonObject result = new JsonObject();
            result.addProperty("memberId", id);
            result.addProperty("blocked", nowBlocked);
            return result;
        });
        server.route("GET", "/v1/member/novice", (q, body, s) -> {
            JsonObject novice = new JsonObject();
            novice.add("is_novice", signedIn(s).get("novice"));
            return novice;
        });
        installNoviceGuide(server);
    }

    /**
     * The novice guide (a_novice_guide.json): its interest labels, then the community members whose
     * labels meet the member's choice (all of them when none was chosen). The choice is kept under
     * "novice_labels" and the members followed from the guide under "novice_follows" (member id -> ids).
     */
    private static void installNoviceGuide(BackendServer server) {
        JsonObject guide = readJson("stubs/backend/a_novice_guide.json");
        Map<String, JsonArray> labels = new ConcurrentHashMap<>();
        Map<String, JsonArray> follows = new ConcurrentHashMap<>();
        server.state.put("novice_labels", labels);
        server.state.put("novice_follows", follows);
        server.route("GET", "/v1/novice_guide/labels", (q, body, s) -> guide.getAsJsonArray("labels"));
        server.route("POST", "/v1/novice_guide/labels", (q, body, s) -> {
            JsonArray chosen = body.has("label_ids") ? body.getAsJsonArray("label_ids") : new JsonArray();
            labels.put(signedIn(s).get("member_id").getAsString(), chosen);
            JsonArray cols = new JsonArray();
            for (JsonElement member : guide.getAsJsonArray("communities")) {
                JsonArray of = member.getAsJsonObject().getAsJsonArray("labels");
                boolean meets = chosen.size() == 0;
                for (JsonElement id : chosen) {
                    meets |= of.contains(id);
                }
                if (meets) {
                    cols.add(member);
                }
            }
            JsonObject result = new JsonObject();
            result.add("cols", cols);
            return result;
        });
        server.route("POST", "/v1/novice_guide/follow", (q, body, s) -> {
            follows.put(signedIn(s).get("member_id").getAsString(),
                    body.has("member_ids") ? body.getAsJsonArray("member_ids") : new JsonArray());
            return new JsonObject();
        });
    }

    /** Agreements (key, version, name, type) a member accepts; "agreed": member id (or "guest") -> key -> version. */
    private static void installAgreements(BackendServer server) {
        JsonArray all = new JsonArray();
        JsonObject terms = new JsonObject();
        terms.addProperty("key", "user_agreement");
        terms.addProperty("version", "2");
        terms.addProperty("name", "User Agreement");
        terms.addProperty("type", "member");
        all.add(terms);
        server.state.put("agreements", all);
        Map<String, Map<String, String>> agreed = new ConcurrentHashMap<>();
        server.state.put("agreed", agreed);
        server.route("GET", "/v1/agreements", (q, body, s) -> {
            Map<String, String> mine = agreed.getOrDefault(String.valueOf(s.state.getOrDefault("member_id", "guest")), Map.of());
            JsonArray pending = new JsonArray();
            StringBuilder names = new StringBuilder();
            for (JsonElement e : all) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("type").getAsString().equals(q.get("type")) && !a.get("version").getAsString().equals(mine.get(a.get("key").getAsString()))) {
                    pending.add(a);
                    names.append(names.length() == 0 ? "" : ", ").append(a.get("name").getAsString());
                }
            }
            JsonObject main = new JsonObject();
            main.addProperty("title", "Updated agreements");
            main.addProperty("text_main", "Please read and accept the " + names + ".");
            main.addProperty("btn_cancel", "Close");
            main.addProperty("btn_agree", "Agree");
            JsonObject cancel = new JsonObject(); // asked when the member closes the main window
            cancel.addProperty("title", "Agreements not accepted");
            cancel.addProperty("text_main", "Without accepting them you will be signed out.");
            cancel.addProperty("btn_cancel", "Sign out");
            cancel.addProperty("btn_agree", "Back");
            JsonObject windows = new JsonObject();
            windows.add("main", main);
            windows.add("cancel", cancel);
            JsonObject info = new JsonObject();
            info.addProperty("hit", pending.size() > 0);
            info.add("highlights", pending);
            info.add("windows", windows);
            return info;
        });
        server.route("POST", "/v1/agreements/agree", (q, body, s) -> {
            Map<String, String> mine = agreed.computeIfAbsent(String.valueOf(s.state.getOrDefault("member_id", "guest")), k -> new ConcurrentHashMap<>());
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("agreements").entrySet()) {
                mine.put(e.getKey(), e.getValue().getAsString());
            }
            return new JsonPrimitive("ok");
        });
    }

    /** Login by a code sent to the phone; a number with no member is registered (a new novice member). */
    @SuppressWarnings("unchecked")
    private static void installCodeLogin(BackendServer server, Map<String, JsonObject> members) {
        Map<String, String> outbox = new ConcurrentHashMap<>();
        server.state.put("sms_outbox", outbox);
        Map<String, String> codeTypes = new ConcurrentHashMap<>(); // phone -> what its last code was sent for
        server.route("POST", "/v1/member/code/send", (q, body, s) -> {
            JsonElement captcha = body.get("captcha");
            if (captcha == null || !captcha.isJsonObject() || !captcha.getAsJsonObject().has("geetest_ticket")
                    || captcha.getAsJsonObject().get("geetest_ticket").isJsonNull()) {
                throw new BackendServer.ApiError(403, "Complete the check first");
            }
            String target = text(body, "mobile") != null ? text(body, "mobile") : text(body, "email"); // a code by email goes to the outbox too
            if (target == null) {
                throw new BackendServer.ApiError(400001, "Enter your phone number");
            }
            if (body.has("type") && body.get("type").getAsString().startsWith("reset_") && !members.containsKey(target)) {
                throw new BackendServer.ApiError(401012, "This phone number is not registered");
            }
            outbox.put(target, String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000)));
            codeTypes.put(target, String.valueOf(text(body, "type")));
            return new JsonObject();
        });
        // A code check (e.g. before a password reset): its token proves the phone once ("verify_credentials": token -> phone).
        Map<String, String> credentials = new ConcurrentHashMap<>();
        server.state.put("verify_credentials", credentials);
        server.route("POST", "/v1/member/code/verify", (q, body, s) -> {
            String target = body.has("target") ? body.get("target").getAsString() : "";
            String code = outbox.get(target);
            if (code == null || !body.has("code") || !code.equals(body.get("code").getAsString())) {
                throw new BackendServer.ApiError(401011, "Wrong verification code");
            }
            outbox.remove(target);
            if ("change_email_new".equals(codeTypes.get(target))) { // a first email bind: the check binds it
                signedIn(s).addProperty("email", target);
                signedIn(s).addProperty("email_checked", true);
            }
            String token = "verified-" + java.util.UUID.randomUUID();
            credentials.put(token, target);
            JsonObject result = new JsonObject();
            result.addProperty("token", token);
            return result;
        });
        // A phone bound to the signed-in member (first bind or change): the code sent to the new number proves it.
        server.route("POST", "/v1/member/mobile/bind", (q, body, s) -> {
            JsonObject member = signedIn(s);
            String mobile = String.valueOf(text(body, "mobile"));
            String code = outbox.get(mobile);
            if (code == null || !code.equals(text(body, "code"))) {
                throw new BackendServer.ApiError(401011, "Wrong verification code");
            }
            if (members.containsKey(mobile)) {
                throw new BackendServer.ApiError(401013, "This number is bound to another account");
            }
            outbox.remove(mobile);
            if (member.has("mobile")) {
                members.remove(member.get("mobile").getAsString());
            }
            member.addProperty("mobile", mobile);
            member.addProperty("area_code", String.valueOf(text(body, "country_code")));
            members.put(mobile, member);
            return new JsonPrimitive("ok");
        });
        // The signed-in member's email changes to one that the code sent to it proves.
        server.route("POST", "/v1/member/email/bind", (q, body, s) -> {
            JsonObject member = signedIn(s);
            String email = String.valueOf(text(body, "email"));
            String code = outbox.get(email);
            if (code == null || !code.equals(text(body, "code"))) {
                throw new BackendServer.ApiError(401011, "Wrong verification code");
            }
            outbox.remove(email);
            member.addProperty("email", email);
            member.addProperty("email_checked", true);
            return new JsonPrimitive("ok");
        });
        // A forgotten password: the phone is proved by a code check's token, or by its code.
        server.route("POST", "/v1/member/password/reset", (q, body, s) -> {
            String proof = text(body, "verify_credentials");
            String mobile = proof != null ? credentials.remove(proof) : null;
            if (mobile == null && text(body, "code") != null && text(body, "code").equals(outbox.get(String.valueOf(text(body, "mobile"))))) {
                mobile = text(body, "mobile");
                outbox.remove(mobile);
            }
            if (mobile == null || !members.containsKey(mobile)) {
                throw new BackendServer.ApiError(401011, "Verify your phone again");
            }
            members.get(mobile).addProperty("password", newPassword(body));
            return new JsonObject();
        });
        // The signed-in member sets or changes the password; the session goes on.
        server.route("POST", "/v1/member/password/set", (q, body, s) -> {
            JsonObject member = signedIn(s);
            member.addProperty("password", newPassword(body));
            return session(s, member.get("member_id").getAsString());
        });
        // Trade password (6 digits): a forgotten one is replaced once the phone is proved as for the password reset.
        server.route("POST", "/v1/member/trade_password/reset", (q, body, s) -> {
            String mobile = credentials.remove(String.valueOf(text(body, "verify_credentials")));
            if (mobile == null || !members.containsKey(mobile)) {
                throw new BackendServer.ApiError(401011, "Verify your phone again");
            }
            members.get(mobile).addProperty("trade_password", newTradePassword(body));
            return new JsonObject();
        });
        server.route("POST", "/v1/member/trade_password/set", (q, body, s) -> {
            JsonObject member = signedIn(s);
            member.addProperty("trade_password", newTradePassword(body));
            if (member.has("accounts")) { // its accounts now have a trade password (t_pwd)
                member.getAsJsonArray("accounts").forEach(a -> a.getAsJsonObject().addProperty("t_pwd", true));
            }
            return new JsonObject();
        });
        // The signed-in member's password checks before a sensitive step; the trade password also confirms the wealth privacy.
        server.route("POST", "/v1/member/password/verify", (q, body, s) -> checkSecret(signedIn(s), "password", text(body, "password")));
        server.route("POST", "/v1/member/trade_password/verify", (q, body, s) -> { // the right one also unlocks trading: a new trade token
            JsonObject answer = checkSecret(signedIn(s), "trade_password", text(body, "password"));
            answer.addProperty("trade_token", UUID.randomUUID().toString());
            return answer;
        });
        server.route("POST", "/v1/member/totp/verify", (q, body, s) -> checkSecret(signedIn(s), "totp_password", text(body, "code")));
        server.route("POST", "/v1/member/wealth_privacy", (q, body, s) -> {
            JsonObject member = signedIn(s);
            checkSecret(member, "trade_password", text(body, "trade_password"));
            member.addProperty("wealth_privacy_open", body.has("open") && body.get("open").getAsBoolean());
            return new JsonObject();
        });
        server.route("POST", "/v1/member/login/sms", (q, body, s) -> {
            String mobile = body.has("mobile") ? body.get("mobile").getAsString() : "";
            String code = outbox.get(mobile);
            if (code == null || !body.has("code") || !code.equals(body.get("code").getAsString())) {
                throw new BackendServer.ApiError(401011, "Wrong verification code");
            }
            outbox.remove(mobile);
            JsonObject member = members.get(mobile);
            // A member with a second check: the login code alone signs nobody in; one sent for that check, while
            // the member's login waits for it, does.
            if (member != null && member.has("login_tfa") && member.get("login_tfa").getAsBoolean()
                    && !("login_security".equals(codeTypes.get(mobile)) && member.equals(s.state.get("tfa_member")))) {
                return secondCheckFirst(s, member);
            }
            s.state.remove("tfa_member");
            return signInByPhone(s, members, mobile);
        });
        // Third-party login: the provider's auth code names its account (stand-in SDK: provider + "." + Base64 of it).
        server.route("POST", "/v1/member/login/third", (q, body, s) -> {
            String platform = String.valueOf(text(body, "platform"));
            String account = providerAccount(platform, String.valueOf(text(body, "code")));
            for (JsonObject m : members.values()) {
                if (account != null && m.has("third") && m.getAsJsonObject("third").has(platform)
                        && account.equals(m.getAsJsonObject("third").get(platform).getAsString())) {
                    return signInByPhone(s, members, m.get("mobile").getAsString());
                }
            }
            throw new BackendServer.ApiError(401021, "This account is not bound to a member");
        });
        // One-tap login: the carrier's token names the SIM's number (stand-in SDK: "carrier." + Base64 of it).
        server.route("POST", "/v1/member/login/onelogin", (q, body, s) -> {
            JsonElement captcha = body.get("captcha");
            String token = captcha != null && captcha.isJsonObject() && captcha.getAsJsonObject().has("onelogin_token")
                    ? captcha.getAsJsonObject().get("onelogin_token").getAsString() : "";
            if (!token.startsWith("carrier.")) {
                throw new BackendServer.ApiError(401044, "One-tap login failed");
            }
            String mobile = new String(java.util.Base64.getDecoder().decode(token.substring(8)), java.nio.charset.StandardCharsets.UTF_8);
            JsonObject member = members.get(mobile);
            if (member != null && member.has("login_tfa") && member.get("login_tfa").getAsBoolean()) {
                return secondCheckFirst(s, member);
            }
            return signInByPhone(s, members, mobile);
        });
        // One-tap bind: the carrier's token names the SIM's number, which becomes the signed-in member's phone.
        server.route("POST", "/v1/member/mobile/bind/onelogin", (q, body, s) -> {
            JsonObject member = signedIn(s);
            JsonElement captcha = body.get("captcha");
            String token = captcha != null && captcha.isJsonObject() && captcha.getAsJsonObject().has("onelogin_token")
                    ? captcha.getAsJsonObject().get("onelogin_token").getAsString() : "";
            if (!token.startsWith("carrier.")) {
                throw new BackendServer.ApiError(401044, "One-tap check failed");
            }
            String mobile = new String(java.util.Base64.getDecoder().decode(token.substring(8)), java.nio.charset.StandardCharsets.UTF_8);
            if (members.containsKey(mobile) && members.get(mobile) != member) {
                JsonObject boundTo = new JsonObject();
                boundTo.addProperty("mobile", mobile);
                throw new BackendServer.ApiError(403005, "This number is bound to another account", boundTo);
            }
            members.values().remove(member);
            member.addProperty("mobile", mobile);
            member.addProperty("area_code", "86");
            members.put(mobile, member);
            JsonObject bound = new JsonObject();
            bound.addProperty("mobile", mobile);
            return bound;
        });
    }

    /** Biometric login: the signed-in member's bio tokens ("bio_tokens": token -> member id) sign that member in again. */
    @SuppressWarnings("unchecked")
    private static void installBiometricLogin(BackendServer server) {
        Map<String, String> tokens = new ConcurrentHashMap<>();
        server.state.put("bio_tokens", tokens);
        server.route("POST", "/v1/member/biometric/open", (q, body, s) -> {
            String id = signedIn(s).get("member_id").getAsString();
            String token = "bio-" + id + "-" + java.util.UUID.randomUUID();
            tokens.put(token, id);
            return new JsonPrimitive(token);
        });
        server.route("POST", "/v1/member/biometric/close", (q, body, s) -> {
            tokens.remove(String.valueOf(text(body, "bio_token")));
            return new JsonPrimitive("ok");
        });
        server.route("POST", "/v1/member/login/biometric", (q, body, s) -> {
            String id = tokens.get(String.valueOf(text(body, "bio_token")));
            if (id == null || !id.equals(text(body, "member_id"))) {
                throw new BackendServer.ApiError(401051, "Biometric login is off. Log in with your password.");
            }
            s.state.put("member_id", id);
            return session(s, id);
        });
    }

    /**
     * The signed-in member proves itself by the holder's ID number ("id_card") and the bank account
     * ("bank_account") on its record (sent hidden, "cipher-" and the number); a wrong one is refused. The
     * check for a capital account also sends a code to the account's phone (its "mobile", "area_code").
     */
    @SuppressWarnings("unchecked")
    private static void installIdentityChecks(BackendServer server) {
        server.route("GET", "/v1/member/org_account", (q, body, s) -> {
            JsonObject account = currentAccount(signedIn(s));
            JsonObject organization = new JsonObject();
            organization.add("name", account.get("orgName"));
            JsonObject org = new JsonObject();
            org.add("aaid", account.get("aaid"));
            org.add("organization", organization);
            if (account.has("mobile")) {
                JsonObject phone = new JsonObject();
                phone.add("country_code", account.get("area_code"));
                phone.add("mobile", account.get("mobile"));
                phone.addProperty("mobile_cipher", "cipher-" + account.get("mobile").getAsString());
                org.add("phone", phone);
            }
            return org;
        });
        server.route("POST", "/v1/member/id_card/verify", (q, body, s) -> {
            JsonObject member = signedIn(s);
            JsonObject account = account(member, text(body, "aaid"));
            JsonElement captcha = body.get("captcha");
            if (captcha == null || !captcha.isJsonObject() || !captcha.getAsJsonObject().has("geetest_ticket")) {
                throw new BackendServer.ApiError(403, "Complete the check first");
            }
            proves(member, "id_card", text(body, "id_card"), "The ID number does not match");
            if (!account.has("mobile")) {
                throw new BackendServer.ApiError(400, "This account has no phone for codes");
            }
            ((Map<String, String>) s.state.get("sms_outbox")).put(account.get("mobile").getAsString(),
                    String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000)));
            return new JsonObject();
        });
        server.route("POST", "/v1/member/bank_card/bind", (q, body, s) -> {
            proves(signedIn(s), "id_card", text(body, "card_no"), "The ID number does not match");
            return new JsonPrimitive("ok");
        });
        server.route("POST", "/v1/member/bank_account/verify", (q, body, s) -> {
            proves(signedIn(s), "bank_account", text(body, "bank_account"), "The bank account does not match");
            return new JsonPrimitive("ok");
        });
    }

    /** [hidden] ("cipher-" and the number) must be the member's [key], else [refusal]. */
    private static void proves(JsonObject member, String key, String hidden, String refusal) throws BackendServer.ApiError {
        if (hidden == null || !member.has(key) || !hidden.equals("cipher-" + member.get(key).getAsString())) {
            throw new BackendServer.ApiError(401032, refusal);
        }
    }

    /** A login of a member with a second check signs nobody in: the check (tfa_list) comes first. */
    private static JsonObject secondCheckFirst(BackendServer s, JsonObject member) {
        s.state.put("tfa_member", member);
        JsonObject pending = new JsonObject();
        pending.addProperty("need_tfa", true);
        pending.addProperty("mobile_registered", true);
        return pending;
    }

    /** The account a provider's auth code names (stand-in SDK: provider + "." + Base64 of it), null for another provider's code. */
    private static String providerAccount(String platform, String code) {
        return code.startsWith(platform + ".") ? new String(java.util.Base64.getDecoder().decode(
                code.substring(platform.length() + 1)), java.nio.charset.StandardCharsets.UTF_8) : null;
    }

    /** The request's one-pass token (stand-in SDK: "onepass." + the SIM's number) must name the member's own phone. */
    private static void onePassPhone(JsonObject member, JsonObject body) throws BackendServer.ApiError {
        JsonElement captcha = body.get("captcha");
        String token = captcha != null && captcha.isJsonObject() && captcha.getAsJsonObject().has("onepass_token")
                ? captcha.getAsJsonObject().get("onepass_token").getAsString() : "";
        if (!member.has("mobile") || !token.equals("onepass." + member.get("mobile").getAsString())) {
            throw new BackendServer.ApiError(401045, "This phone could not be confirmed");
        }
    }

    private static JsonObject checkSecret(JsonObject member, String key, String given) throws BackendServer.ApiError {
        if (given == null || !member.has(key) || !member.get(key).getAsString().equals(given)) {
            throw new BackendServer.ApiError(401031, "Wrong password");
        }
        return new JsonObject();
    }

    /** New session tokens of member [id]; its refresh token is kept (REFRESH_TOKENS: token -> member id) until used. */
    @SuppressWarnings("unchecked")
    private static JsonObject session(BackendServer s, String id) {
        String refresh = "refresh-" + id + "-" + java.util.UUID.randomUUID();
        ((Map<String, String>) s.state.get(REFRESH_TOKENS)).put(refresh, id);
        JsonObject login = new JsonObject();
        login.addProperty("token", "token-" + id + "-" + System.nanoTime());
        login.addProperty("refresh_token", refresh);
        return login;
    }

    /** The text of a Base64 value, null when it is none. */
    private static String decoded(String value) {
        try {
            return value == null ? null : new String(java.util.Base64.getDecoder().decode(value), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static String newPassword(JsonObject body) throws BackendServer.ApiError {
        String password = String.valueOf(text(body, "password"));
        if (text(body, "password") == null || password.length() < 6 || password.length() > 24) {
            throw new BackendServer.ApiError(400, "Use 6-24 characters");
        }
        return password;
    }

    private static String newTradePassword(JsonObject body) throws BackendServer.ApiError {
        String password = String.valueOf(text(body, "password"));
        if (!password.matches("\\d{6}")) {
            throw new BackendServer.ApiError(400, "Use 6 digits");
        }
        return password;
    }

    /** Signs the member of [mobile] in, registering a novice for a new number (mobile_registered tells which). */
    private static JsonObject signInByPhone(BackendServer s, Map<String, JsonObject> members, String mobile) {
        JsonObject member = members.get(mobile);
        boolean registered = member != null;
        if (member == null) {
            member = new JsonObject();
            member.addProperty("member_id", String.valueOf(10001 + members.size() * 7919));
            member.addProperty("nickname", "Member " + mobile.substring(Math.max(0, mobile.length() - 4)));
            member.addProperty("mobile", mobile);
            member.addProperty("novice", true);
            member.addProperty("avatar", s.url() + AVATAR);
            members.put(mobile, member);
        }
        String id = member.get("member_id").getAsString();
        s.state.put("member_id", id);
        JsonObject login = session(s, id);
        login.addProperty("mobile_registered", registered);
        return login;
    }

    /** The signed-in member's price alerts ("price_alerts": switcher, alter, list) from a_price_alerts.json. */
    private static void installPriceAlerts(BackendServer server) {
        JsonObject alerts = readJson("stubs/backend/a_price_alerts.json");
        server.state.put("price_alerts", alerts);
        server.route("GET", "/v1/price_alerts", (q, body, s) -> {
            signedIn(s);
            int lastId = q.containsKey("last_id") ? Integer.parseInt(q.get("last_id")) : 0;
            int size = q.containsKey("size") ? Integer.parseInt(q.get("size")) : 20;
            JsonObject page = new JsonObject();
            page.add("switcher", alerts.get("switcher"));
            page.add("alter", alerts.get("alter"));
            String counterId = q.get("counter_id");
            JsonArray list = new JsonArray();
            for (JsonElement a : alerts.getAsJsonArray("list")) {
                if (counterId != null && !counterId.equals(a.getAsJsonObject().get("counter_id").getAsString())) {
                    continue;
                }
                if (a.getAsJsonObject().get("id").getAsInt() > lastId && list.size() < size) {
                    list.add(a);
                }
            }
            page.add("list", list);
            return page;
        });
        server.route("POST", "/v1/price_alerts/switch", (q, body, s) -> {
            signedIn(s);
            alerts.add("switcher", body.get("enabled"));
            JsonObject done = new JsonObject();
            done.addProperty("success", true);
            return done;
        });
        server.route("POST", "/v1/price_alerts/voice", (q, body, s) -> {
            signedIn(s);
            alerts.add("alter", body.get("enabled"));
            return new JsonObject();
        });
        // New alerts get the next ids and the stock's name from the quotes; a level must be a number above 0.
        server.route("POST", "/v1/price_alerts/add", (q, body, s) -> {
            signedIn(s);
            @SuppressWarnings("unchecked")
            Map<String, JsonObject> quotes = (Map<String, JsonObject>) server.state.get("quotes");
            JsonArray list = alerts.getAsJsonArray("list");
            JsonArray ids = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("list")) {
                JsonObject alert = e.getAsJsonObject().deepCopy();
                alertLevel(alert);
                int id = 0;
                for (JsonElement kept : list) {
                    id = Math.max(id, kept.getAsJsonObject().get("id").getAsInt());
                }
                alert.addProperty("id", id + 1);
                JsonObject quote = quotes == null ? null : quotes.get(alert.get("counter_id").getAsString());
                alert.addProperty("name", quote == null ? alert.get("counter_id").getAsString() : quote.get("name").getAsString());
                list.add(alert);
                ids.add(id + 1);
            }
            JsonObject done = new JsonObject();
            done.add("ids", ids);
            return done;
        });
        // A kept alert takes the new level and frequency; an empty level removes it.
        server.route("POST", "/v1/price_alerts/update", (q, body, s) -> {
            signedIn(s);
            JsonArray list = alerts.getAsJsonArray("list");
            for (JsonElement e : body.getAsJsonArray("list")) {
                JsonObject change = e.getAsJsonObject();
                for (int i = 0; i < list.size(); i++) {
                    JsonObject kept = list.get(i).getAsJsonObject();
                    if (!kept.get("id").equals(change.get("id"))) {
                        continue;
                    }
                    if (!change.has("value") || change.get("value").getAsString().isEmpty()) {
                        list.remove(i);
                    } else {
                        kept.addProperty("value", alertLevel(change));
                        kept.add("frequency", change.get("frequency"));
                    }
                    break;
                }
            }
            return new JsonObject();
        });
        server.route("POST", "/v1/price_alerts/delete", (q, body, s) -> {
            signedIn(s);
            JsonArray list = alerts.getAsJsonArray("list");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsJsonObject().get("id").equals(body.get("id"))) {
                    list.remove(i);
                    break;
                }
            }
            return new JsonObject();
        });
    }

    /** An alert's level: a number above 0, else the request is refused. */
    private static String alertLevel(JsonObject alert) throws BackendServer.ApiError {
        try {
            if (alert.has("value") && Double.parseDouble(alert.get("value").getAsString()) > 0) {
                return alert.get("value").getAsString();
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new BackendServer.ApiError(400, "invalid alert level");
    }

    /** The member's messages (stubs/backend/a_messages.json, newest first), by group; a read group's messages stay read. */
    private static void installMessages(BackendServer server) {
        JsonArray messages = readJson("stubs/backend/a_messages.json").getAsJsonArray("list");
        server.state.put("messages", messages);
        server.route("GET", "/v1/message/unread", (q, body, s) -> {
            signedIn(s);
            int count = 0;
            for (JsonElement m : messages) {
                count += m.getAsJsonObject().get("read").getAsBoolean() ? 0 : 1;
            }
            JsonObject unread = new JsonObject();
            unread.addProperty("count", count);
            unread.addProperty("daily_paper", false);
            return unread;
        });
        server.route("GET", "/v1/message/list", (q, body, s) -> {
            signedIn(s);
            int group = q.containsKey("group_id") ? Integer.parseInt(q.get("group_id")) : 0;
            String tail = q.getOrDefault("tail_mark", "");
            int size = q.containsKey("page_size") ? Integer.parseInt(q.get("page_size")) : 20;
            JsonArray list = new JsonArray();
            for (JsonElement m : messages) {
                JsonObject msg = m.getAsJsonObject();
                if ((group < 1 || msg.get("group_id").getAsInt() == group) && list.size() < size
                        && (tail.isEmpty() || msg.get("id").getAsLong() < Long.parseLong(tail))) {
                    list.add(msg);
                }
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            if (list.size() > 0) {
                JsonObject next = new JsonObject();
                next.add("tail_mark", new JsonPrimitive(list.get(list.size() - 1).getAsJsonObject().get("id").getAsString()));
                next.addProperty("page_size", size);
                page.add("next_page_query", next);
            }
            return page;
        });
        server.route("POST", "/v1/message/read", (q, body, s) -> {
            signedIn(s);
            int group = body.has("group_id") ? body.get("group_id").getAsInt() : 0;
            for (JsonElement m : messages) {
                if (group < 1 || m.getAsJsonObject().get("group_id").getAsInt() == group) {
                    m.getAsJsonObject().addProperty("read", true);
                }
            }
            return new JsonObject();
        });
    }

    /**
     * The signed-in member's capital accounts (the member's "accounts": CapitalAccountItem fields,
     * each with its "settings"), its contacts, and the demo account's end.
     */
    private static void installCapitalAccounts(BackendServer server) {
        server.route("GET", "/v1/account/status", (q, body, s) -> {
            JsonObject member = signedIn(s);
            JsonObject status = new JsonObject();
            JsonArray accounts = new JsonArray();
            if (member.has("accounts")) {
                for (JsonElement a : member.getAsJsonArray("accounts")) {
                    JsonObject account = a.getAsJsonObject().deepCopy();
                    account.remove("settings");
                    accounts.add(account);
                }
            }
            status.add("status", accounts);
            return status;
        });
        server.route("GET", "/v1/account/setting", (q, body, s) -> {
            JsonObject account = currentAccount(signedIn(s));
            JsonObject settings = account.has("settings") ? account.getAsJsonObject("settings").deepCopy() : new JsonObject();
            settings.addProperty("updated_at", account.has("settingUpdatedAt") ? account.get("settingUpdatedAt").getAsLong() : 0L);
            return settings;
        });
        server.route("POST", "/v1/account/setting", (q, body, s) -> {
            JsonObject account = currentAccount(signedIn(s));
            if (!body.has("trade_password_duration") || body.get("trade_password_duration").getAsLong() <= 0) {
                throw new BackendServer.ApiError(400, "trade_password_duration is required");
            }
            if (!account.has("settings")) {
                account.add("settings", new JsonObject());
            }
            account.getAsJsonObject("settings").add("trade_password_duration", body.get("trade_password_duration"));
            account.addProperty("settingUpdatedAt", System.currentTimeMillis());
            return new JsonPrimitive("ok");
        });
        server.route("POST", "/v1/account/third_authenticator/close", (q, body, s) -> {
            JsonObject account = currentAccount(signedIn(s));
            JsonObject settings = account.has("settings") ? account.getAsJsonObject("settings") : new JsonObject();
            if (!settings.has("third_authenticator_enabled") || !settings.get("third_authenticator_enabled").getAsBoolean()) {
                throw new BackendServer.ApiError(400, "The authenticator is not on");
            }
            settings.addProperty("third_authenticator_enabled", false);
            account.addProperty("settingUpdatedAt", System.currentTimeMillis());
            return new JsonPrimitive("ok");
        });
        // SMS second verification for trades, on or off: the carrier confirmed the member's own phone (OnePass stand-in token).
        server.route("POST", "/v1/member/tfa/toggle", (q, body, s) -> {
            JsonObject member = signedIn(s);
            // A code check's token proves the phone it was sent to once; else the carrier must confirm it.
            @SuppressWarnings("unchecked")
            Map<String, String> credentials = (Map<String, String>) server.state.get("verify_credentials");
            String proof = text(body, "verify_credentials");
            if (proof == null) {
                onePassPhone(member, body);
            } else if (!member.has("mobile") || !member.get("mobile").getAsString().equals(credentials.remove(proof))) {
                throw new BackendServer.ApiError(401011, "Verify your phone again");
            }
            String state = text(body, "state");
            if (!"open".equals(state) && !"close".equals(state)) {
                throw new BackendServer.ApiError(400, "state must be open or close");
            }
            JsonObject account = currentAccount(member);
            if (!account.has("settings")) {
                account.add("settings", new JsonObject());
            }
            account.getAsJsonObject("settings").addProperty("tfa_enabled", "open".equals(state));
            account.addProperty("settingUpdatedAt", System.currentTimeMillis());
            return new JsonPrimitive("ok");
        });
        server.route("POST", "/v1/member/onepass/verify", (q, body, s) -> {
            onePassPhone(signedIn(s), body);
            return new JsonPrimitive("ok");
        });
        server.route("GET", "/v1/account/statement/setting", (q, body, s) -> statement(account(signedIn(s), q.get("account_id"))));
        server.route("POST", "/v1/account/statement/setting", (q, body, s) -> {
            JsonObject statement = statement(account(signedIn(s), text(body, "account_id")));
            for (String key : new String[]{"daily_notice_app", "daily_notice_email", "monthly_notice_app", "monthly_notice_email"}) {
                int value = body.has(key) ? body.get(key).getAsInt() : 0;
                if (value != 1 && value != -1) {
                    throw new BackendServer.ApiError(400, key + " must be 1 or -1");
                }
            }
            for (String key : new String[]{"daily_notice_app", "daily_notice_email", "monthly_notice_app", "monthly_notice_email"}) {
                statement.add(key, body.get(key));
            }
            return new JsonPrimitive("ok");
        });
        server.route("GET", "/v1/account/statement/langs", (q, body, s) -> {
            JsonObject member = signedIn(s);
            String chosen = member.has("statement_lang") ? member.get("statement_lang").getAsString() : "en";
            JsonArray langs = new JsonArray();
            for (String key : new String[]{"en", "zh-CN", "zh-HK"}) {
                JsonObject lang = new JsonObject();
                lang.addProperty("key", key);
                lang.addProperty("selected", key.equals(chosen));
                langs.add(lang);
            }
            JsonObject data = new JsonObject();
            data.add("langs", langs);
            return data;
        });
        server.route("POST", "/v1/account/statement/lang", (q, body, s) -> {
            JsonObject member = signedIn(s);
            if (!java.util.Arrays.asList("en", "zh-CN", "zh-HK").contains(text(body, "key"))) {
                throw new BackendServer.ApiError(400, "Unknown language");
            }
            member.addProperty("statement_lang", text(body, "key"));
            return new JsonPrimitive("ok");
        });
        server.route("POST", "/v1/account/demo/terminate", (q, body, s) -> {
            JsonObject member = signedIn(s);
            JsonObject account = currentAccount(member);
            if (!account.has("demo") || !account.get("demo").getAsBoolean()) {
                throw new BackendServer.ApiError(400, "Not a demo account");
            }
            member.getAsJsonArray("accounts").remove(account);
            return new JsonPrimitive("ok");
        });
        server.route("GET", "/v1/member/contact", (q, body, s) -> {
            JsonObject member = signedIn(s);
            JsonObject all = new JsonObject();
            JsonArray phones = new JsonArray();
            if (member.has("mobile")) {
                JsonObject phone = new JsonObject();
                phone.addProperty("contact_type", "1");
                phone.addProperty("country_code", member.get("area_code").getAsString());
                phone.addProperty("mobile", member.get("mobile").getAsString());
                phone.addProperty("mobile_cipher", "cipher-" + member.get("mobile").getAsString());
                phones.add(phone);
            }
            JsonArray emails = new JsonArray();
            if (member.has("email")) {
                JsonObject email = new JsonObject();
                email.addProperty("contact_type", "1");
                email.addProperty("email", member.get("email").getAsString());
                email.addProperty("email_cipher", "cipher-" + member.get("email").getAsString());
                emails.add(email);
            }
            all.add("phones", phones);
            all.add("emails", emails);
            JsonObject contact = new JsonObject();
            contact.add("contact", all);
            return contact;
        });
    }

    /** The member's capital account [aaid]. */
    private static JsonObject account(JsonObject member, String aaid) throws BackendServer.ApiError {
        if (member.has("accounts")) {
            for (JsonElement a : member.getAsJsonArray("accounts")) {
                if (a.getAsJsonObject().has("aaid") && a.getAsJsonObject().get("aaid").getAsString().equals(aaid)) {
                    return a.getAsJsonObject();
                }
            }
        }
        throw new BackendServer.ApiError(404, "No capital account " + aaid);
    }

    /** The account's statement notices: in the app on, by email off until the owner changes them. */
    private static JsonObject statement(JsonObject account) {
        if (!account.has("statement")) {
            JsonObject statement = new JsonObject();
            statement.addProperty("daily_notice_app", 1);
            statement.addProperty("daily_notice_email", -1);
            statement.addProperty("monthly_notice_app", 1);
            statement.addProperty("monthly_notice_email", -1);
            account.add("statement", statement);
        }
        return account.getAsJsonObject("statement");
    }

    /** The member's first capital account (the app's current one when it has one). */
    private static JsonObject currentAccount(JsonObject member) throws BackendServer.ApiError {
        if (!member.has("accounts") || member.getAsJsonArray("accounts").size() == 0) {
            throw new BackendServer.ApiError(404, "No capital account");
        }
        return member.getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    private static JsonObject readJson(String path) {
        try {
            return com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get(path)), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A plain grey square as a PNG. */
    private static byte[] placeholderPicture() {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Arrays.fill(((java.awt.image.DataBufferInt) picture.getRaster().getDataBuffer()).getData(), 0xB0BEC5);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(picture, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static JsonObject signedIn(BackendServer s) throws BackendServer.ApiError {
        Object id = s.state.get("member_id");
        for (JsonObject m : ((Map<String, JsonObject>) s.state.get(MEMBERS)).values()) {
            if (m.get("member_id").getAsString().equals(id)) {
                return m;
            }
        }
        throw new BackendServer.ApiError(401, "not signed in");
    }
}
