package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Accounts: sign-up, email sign-in, phone OTP sign-in, password reset by OTP, user details, name
 * and photo, device token, and the app categories (seed/accounts.json). Users live in the core's
 * "users" table; OTPs in the "otps" table ({key, purpose, otp}), written to the server's log.
 */
final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(BackendServer s) {
        s.route("auth/sign-up", r -> signUp(s, r));
        s.route("auth/login", r -> login(s, r));
        s.route("auth/otp/request", r -> requestOtp(s, r));
        s.route("auth/otp/verify", r -> verifyOtp(s, r));
        s.route("auth/otp/profile", r -> completeProfile(s, r));
        s.route("auth/password/request-otp", r -> requestResetOtp(s, r));
        s.route("auth/password/verify-otp", r -> verifyResetOtp(s, r));
        s.route("auth/password/change", r -> changePassword(s, r));
        s.route("user/details", r -> details(s, r));
        s.route("user/name", r -> updateName(s, r));
        s.route("user/profile", r -> updateProfile(s, r));
        s.route("user/device-token", r -> deviceToken(s, r));
        s.route("app-category/list", r -> categories(s, r));
        s.route("app-category/user", r -> userCategory(s, r));
    }

    /** Refuses a taken email (101), phone (102) or username (103); otherwise creates the user. */
    private static Object signUp(BackendServer s, BackendServer.Request r) {
        String email = r.param("email", "").trim(), phone = r.param("phone", "").trim(), username = r.param("username", "").trim();
        synchronized (s) {
            if (find(s, "email", email) != null) return BackendServer.envelope(101, "Email already registered", null);
            if (find(s, "phone", phone) != null) return BackendServer.envelope(102, "Phone already registered", null);
            if (find(s, "username", username) != null) return BackendServer.envelope(103, "Username already registered", null);
            JsonObject user = s.createUser(r.param("name", "").trim(), phone, email, username, r.param("password", ""), r.param("state", ""));
            return BackendServer.envelope(200, "Registered successfully", session(user));
        }
    }

    /** Email (or phone) and password; a wrong pair is refused with status 401 and a message. */
    private static Object login(BackendServer s, BackendServer.Request r) {
        String login = r.param("email", "").trim(), password = r.param("password", "");
        synchronized (s) {
            JsonObject user = find(s, "email", login);
            if (user == null) user = find(s, "phone", login);
            if (user == null || password.isEmpty() || !password.equals(user.get("password").getAsString()))
                return BackendServer.envelope(401, "Invalid email or password", null);
            return BackendServer.envelope(200, "Login successful", session(user));
        }
    }

    private static Object requestOtp(BackendServer s, BackendServer.Request r) {
        String phone = r.param("phone", "").trim();
        if (!phone.matches("[0-9]{10}")) return new BackendServer.Reply(400, BackendServer.envelope(400, "Invalid phone number", null));
        newOtp(s, phone, "sign-in");
        return BackendServer.envelope(200, "OTP sent", null);
    }

    /**
     * A right OTP signs the phone's user in; a new phone gets an account holding only the phone,
     * whose empty name tells the app to complete the profile (auth/otp/profile). A wrong OTP is
     * HTTP 400.
     */
    private static Object verifyOtp(BackendServer s, BackendServer.Request r) {
        String phone = r.param("phone", "").trim();
        synchronized (s) {
            if (!takeOtp(s, phone, "sign-in", r.param("otp", "")))
                return new BackendServer.Reply(400, BackendServer.envelope(400, "Incorrect OTP", null));
            JsonObject user = find(s, "phone", phone);
            String message = "Login successful";
            if (user == null) {
                user = s.createUser("", phone, "", "", "", "");
                message = "Complete your profile";
            }
            return BackendServer.envelope(200, message, session(user));
        }
    }

    private static Object completeProfile(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.user(r.param("user_id", ""));
        if (user == null) return BackendServer.envelope(404, "No such user", null);
        synchronized (s) {
            user.addProperty("name", r.param("name", "").trim());
            user.addProperty("state", r.param("state", ""));
        }
        return BackendServer.envelope(200, "Profile updated", null);
    }

    /** The field takes the email or the phone of the account. */
    private static Object requestResetOtp(BackendServer s, BackendServer.Request r) {
        String login = r.param("email", "").trim();
        JsonObject user;
        synchronized (s) {
            user = find(s, "email", login);
            if (user == null) user = find(s, "phone", login);
        }
        if (user == null) return BackendServer.envelope(404, "No account found with this email or phone", null);
        newOtp(s, login, "reset");
        return BackendServer.envelope(200, "OTP sent to your registered email and phone", null);
    }

    /** Checks the reset OTP without using it up: auth/password/change needs it again. */
    private static Object verifyResetOtp(BackendServer s, BackendServer.Request r) {
        String otp = otp(s, r.param("email", "").trim(), "reset");
        if (otp == null || !otp.equals(r.param("otp", ""))) return BackendServer.envelope(400, "Incorrect OTP", null);
        return BackendServer.envelope(200, "OTP verified", null);
    }

    private static Object changePassword(BackendServer s, BackendServer.Request r) {
        String login = r.param("email", "").trim(), password = r.param("password", "");
        synchronized (s) {
            if (password.trim().length() < 6)
                return new BackendServer.Reply(400, BackendServer.envelope(400, "Password must have at least 6 characters", null));
            JsonObject user = find(s, "email", login);
            if (user == null) user = find(s, "phone", login);
            if (user == null || !takeOtp(s, login, "reset", r.param("otp", "")))
                return new BackendServer.Reply(400, BackendServer.envelope(400, "Incorrect OTP", null));
            user.addProperty("password", password);
        }
        return BackendServer.envelope(200, "Password changed successfully", null);
    }

    /** An unknown user id is HTTP 401: the session is not valid any more. */
    private static Object details(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.user(r.param("user_id", ""));
        if (user == null) return unauthorized();
        JsonObject profile = session(user);
        profile.remove("token");
        profile.add("id", profile.remove("userid"));
        return BackendServer.ok(profile);
    }

    private static Object updateName(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.user(r.param("user_id", ""));
        if (user == null) return unauthorized();
        String name = r.param("name", "").trim();
        if (name.isEmpty()) return BackendServer.envelope(400, "Name is required", null);
        synchronized (s) {
            user.addProperty("name", name);
        }
        return BackendServer.envelope(200, "Name updated successfully", name);
    }

    private static Object updateProfile(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.user(r.param("user_id", ""));
        if (user == null) return unauthorized();
        synchronized (s) {
            user.addProperty("image", r.param("image", ""));
        }
        return BackendServer.envelope(200, "Profile photo updated", null);
    }

    private static Object deviceToken(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.user(r.param("user_id", ""));
        if (user == null) return unauthorized();
        synchronized (s) {
            user.addProperty("fcm_token", r.param("fcm_token", ""));
        }
        return BackendServer.envelope(200, "Token updated", null);
    }

    /** The seed's categories from index start on (start below 0: all). */
    private static Object categories(BackendServer s, BackendServer.Request r) {
        JsonArray all = s.seed("accounts").getAsJsonObject().getAsJsonArray("app_categories").deepCopy();
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, r.intParam("start", -1)); i < all.size(); i++) page.add(all.get(i));
        return BackendServer.ok(page);
    }

    private static Object userCategory(BackendServer s, BackendServer.Request r) {
        JsonObject user = s.user(r.param("user_id", ""));
        if (user == null) return unauthorized();
        String category = r.param("category", "");
        for (JsonElement c : s.seed("accounts").getAsJsonObject().getAsJsonArray("app_categories")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(category)) {
                synchronized (s) {
                    user.addProperty("app_category", category);
                }
                return BackendServer.envelope(200, "Category updated", null);
            }
        }
        return new BackendServer.Reply(404, BackendServer.envelope(404, "No such category", null));
    }

    private static BackendServer.Reply unauthorized() {
        return new BackendServer.Reply(401, BackendServer.envelope(401, "Session expired", null));
    }

    /** The user whose field equals the value (ignoring case); never matches an empty value. */
    private static JsonObject find(BackendServer s, String field, String value) {
        if (value.isEmpty()) return null;
        for (JsonObject user : s.table("users"))
            if (value.equalsIgnoreCase(user.get(field).getAsString())) return user;
        return null;
    }

    /** The reply's session data: the user less the password. */
    private static JsonObject session(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"token", "userid", "email", "name", "phone", "username", "state", "image"})
            if (user.has(key)) data.add(key, user.get(key));
        return data;
    }

    /** A new 6-digit OTP for the key, replacing an earlier one of the same purpose. */
    private static void newOtp(BackendServer s, String key, String purpose) {
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        synchronized (s) {
            s.table("otps").removeIf(o -> key.equalsIgnoreCase(o.get("key").getAsString()) && purpose.equals(o.get("purpose").getAsString()));
            JsonObject entry = new JsonObject();
            entry.addProperty("key", key);
            entry.addProperty("purpose", purpose);
            entry.addProperty("otp", otp);
            s.table("otps").add(entry);
        }
        BackendServer.log("OTP for " + key + " (" + purpose + "): " + otp);
    }

    private static String otp(BackendServer s, String key, String purpose) {
        synchronized (s) {
            for (JsonObject o : s.table("otps"))
                if (key.equalsIgnoreCase(o.get("key").getAsString()) && purpose.equals(o.get("purpose").getAsString()))
                    return o.get("otp").getAsString();
        }
        return null;
    }

    /** True when the OTP is the key's current one; it is then used up. */
    private static boolean takeOtp(BackendServer s, String key, String purpose, String otp) {
        synchronized (s) {
            if (!otp.equals(otp(s, key, purpose))) return false;
            s.table("otps").removeIf(o -> key.equalsIgnoreCase(o.get("key").getAsString()) && purpose.equals(o.get("purpose").getAsString()));
            return true;
        }
    }
}
