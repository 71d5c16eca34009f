/*
 * Backend stand-in for the retail field app (not part of the app): start-up endpoints — app
 * setting (encrypt_key), login with password check and forced password change, menu, password
 * reset, language, member version, permissions and technical support.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.State.str;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.err;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

final class AuthRoutes {
    private AuthRoutes() {
    }

    static final String NOT_SIGNED_IN = "Your session has expired. Please log in again.";

    /**
     * Each route handler receives the request as r and shares the one State held by the server, so
     * a change made here, such as a new password hash or a device token, is seen at once by every
     * later request. Handlers other than login, app setting and support treat a null r.user() as
     * not signed in and answer with NOT_SIGNED_IN.
     */
    static void register(StubServer s) {
        State st = s.state;

        // LoginActivity.getAppSetting: AppSettingResponse {result, setting{encrypt_key}}
        s.route("/api/App/AppSetting", r -> ok("setting", obj("encrypt_key", st.encryptKey,
                "company_name", str(st.settings(), "company_name"))));

        // LoginActivity.loginApi / loginSuccess (LoginModel + raw keys)
        s.route("/retail/login", r -> {
            // The user is looked up by the posted login, and the posted password is checked
            // against the stored one by State. A wrong login and a wrong password get the same
            // reply, so the reply does not reveal which of the two failed.
            State.User u = st.userByLogin(r.s("email"));
            if (u == null || !st.passwordMatches(u, r.s("password")))
                return err(0, "Incorrect email or password."); // 0: BaseObserver shows msg (2 fails silently at login)
            // A device token is added only when it is not already in the list, so logging in again
            // on the same device keeps a single entry.
            if (r.has("device_token") && !u.devices.contains(r.s("device_token"))) u.devices.add(r.s("device_token"));
            if (r.has("language")) u.j.addProperty("language", r.s("language"));
            // A new session is opened on every successful login, and its key becomes the
            // accessKey, token and Bearer code of the reply.
            return loginReply(st, u, st.openSession(u), r.baseUrl());
        });

        // AppHelper.getMenu: a bare JSON array of MenuModel {title,url,icon,type,createdate,child}
        s.route("/retail/GetListMenu", r -> {
            // The menu is returned as a bare JSON array rather than an ok() object, while a
            // missing session still gets the usual err object.
            State.User u = r.user();
            if (u == null) return err(2, NOT_SIGNED_IN);
            JsonArray out = new JsonArray();
            for (JsonObject m : st.list("menus")) {
                // A menu entry is listed only when the user's level appears in its levels list; an
                // entry with no matching level is dropped together with all of its children.
                if (!State.inList(m, "levels", u.level())) continue;
                JsonObject item = menuItem(m);
                out.add(item);
            }
            return out;
        });

        // ChangePasswordFragment / ChangePasswordDialog: email, oldpass, newpass (encoded hashes)
        s.route("/retail/ResetPassword", r -> {
            State.User u = r.user();
            // Without a session, the email and old password can identify the user instead. Both
            // must match before u is set, so a wrong old password leaves u null and ends in
            // NOT_SIGNED_IN.
            if (u == null && r.has("email")) {
                State.User byMail = st.userByLogin(r.s("email"));
                if (byMail != null && st.passwordMatches(byMail, r.s("oldpass"))) u = byMail;
            }
            if (u == null) return err(2, NOT_SIGNED_IN);
            // The old password is checked again here, which also covers a caller who arrived
            // through a session rather than through the email fallback.
            if (!st.passwordMatches(u, r.s("oldpass"))) return err(2, "The current password is incorrect.");
            // The new password arrives encoded, and decodeHash gives null when it cannot be read.
            // The result is then compared hash to hash with the current one, so the same password
            // cannot be set twice.
            String newHash = st.decodeHash(r.s("newpass"));
            if (newHash == null) return err(2, "The new password could not be read.");
            if (newHash.equals(u.pwHash)) return err(2, "The new password must differ from the current one.");
            u.pwHash = newHash;
            // Clearing must_change_password makes the next login reply carry rsp "1" instead of
            // "0".
            u.j.addProperty("must_change_password", false);
            return ok("msg", "Your password has been changed.", "logo", str(st.settings(), "logo"), "rsp", "1");
        });

        // LanguageFragment.sendLanguageRequest
        s.route("/retail/ChangeLanguage", r -> {
            State.User u = r.user();
            if (u == null) return err(2, NOT_SIGNED_IN);
            String lang = r.s("language");
            if (lang.isEmpty()) return err(2, "No language given.");
            u.j.addProperty("language", lang);
            return ok("msg", "Language changed.", "language", lang);
        });

        // AppHelper.checkIfValidLogin: the login's member_version must still be current
        s.route("/retail/MemberVersion", r -> {
            State.User u = r.user();
            if (u == null) return err(2, NOT_SIGNED_IN);
            // The posted member_version must equal the stored one exactly. Any change to the
            // stored value makes the client's copy stale, and the user is sent back to log in.
            String current = str(u.j, "member_version");
            if (!current.equals(r.s("member_version")))
                return err(2, "Your account settings have changed. Please log in again.");
            return ok("member_version", current);
        });

        // CheckInHelper.updatePreciseLocation: permission = JSON list of {name, value}
        s.route("/retail/UpdateUserPermission", r -> {
            State.User u = r.user();
            if (u == null) return err(2, NOT_SIGNED_IN);
            // Each {name, value} pair is written into the user's permissions object. A name that
            // is already present is replaced, and the whole object is echoed back in the reply.
            for (JsonElement e : r.jsonArr("permission")) {
                JsonObject p = e.getAsJsonObject();
                u.permissions.addProperty(str(p, "name"), str(p, "value"));
            }
            return ok("permission", u.permissions);
        });

        // TechnicalSupportActivity: name, email, title, content
        s.route("/retail/TechSupport", r -> {
            // Title and content are checked after trimming, so an entry of only spaces is refused.
            // A ticket can be filed without a session, in which case its user_id is empty.
            if (r.s("content").trim().isEmpty() || r.s("title").trim().isEmpty())
                return err(2, "Please enter a title and a description.");
            State.User u = r.user();
            JsonObject t = obj("id", st.nextId(), "user_id", u == null ? "" : u.id(), "name", r.s("name"),
                    "email", r.s("email"), "title", r.s("title"), "content", r.s("content"), "created_at", State.now());
            st.supportTickets.add(t);
            return ok("msg", "Thank you, our support team will contact you soon.", "ticket_id", str(t, "id"));
        });
    }

    /**
     * Builds one menu entry and calls itself for every child, so nested menus of any depth are
     * copied with the same five keys. An empty createdate is given a fixed default value.
     */
    static JsonObject menuItem(JsonObject m) {
        JsonObject item = obj("title", str(m, "title"), "url", str(m, "url"), "icon", str(m, "icon"),
                "type", str(m, "type"), "createdate", str(m, "createdate").isEmpty() ? "2024-01-01 00:00:00" : str(m, "createdate"));
        if (m.has("child")) {
            JsonArray children = new JsonArray();
            for (JsonElement c : m.getAsJsonArray("child")) children.add(menuItem(c.getAsJsonObject()));
            item.add("child", children);
        }
        return item;
    }

    /** Everything LoginActivity.loginSuccess and LoginModel read. */
    static JsonObject loginReply(State st, State.User u, String accessKey, String baseUrl) {
        JsonObject set = st.settings();
        JsonObject country = st.country(u.country());
        // The order of writes matters. The company's login keys are copied first, the user's own
        // login keys then replace any of the same name, and every fixed key set after them
        // replaces both. For example, an rsp key in either login object is overwritten by the
        // must-change-password value.
        JsonObject o = ok();
        // raw keys read with optString/optInt
        if (set.has("login")) for (java.util.Map.Entry<String, JsonElement> e : set.getAsJsonObject("login").entrySet())
            o.add(e.getKey(), e.getValue().deepCopy());
        // a user's own login settings (e.g. auto check-out) override the company's
        if (u.j.has("login")) for (java.util.Map.Entry<String, JsonElement> e : u.j.getAsJsonObject("login").entrySet())
            o.add(e.getKey(), e.getValue().deepCopy());
        // rsp is "0" while the user still must change the password and "1" otherwise.
        o.addProperty("rsp", u.mustChangePassword() ? "0" : "1");
        o.addProperty("panelistid", u.id());
        o.addProperty("accessKey", accessKey);
        o.addProperty("token", accessKey);
        o.addProperty("api_authorization_code", "Bearer " + accessKey);
        o.addProperty("fullname", u.name());
        o.addProperty("avatar", str(u.j, "avatar"));
        o.add("user_avatar_name", obj("name", initials(u.name()), "color", "#4A90E2"));
        o.addProperty("logo", str(set, "logo"));
        o.addProperty("user_level", u.level());
        // Only a level of "2" gives manager type "1"; every other level gives "0".
        o.addProperty("user_manager_type", u.level().equals("2") ? "1" : "0");
        o.add("member_type", u.j.get("member_type"));
        o.addProperty("member_version", str(u.j, "member_version"));
        o.addProperty("company_id", str(set, "company_id"));
        // latest_android_version is read as an int, and 0 is sent when the company settings have
        // none.
        o.addProperty("android", set.has("latest_android_version") ? set.get("latest_android_version").getAsInt() : 0);
        o.addProperty("ios", 0);
        o.addProperty("file_url", baseUrl);
        o.addProperty("google_map_key", str(set, "google_map_key"));
        o.addProperty("max_idle_duration", str(set, "max_idle_duration"));
        o.addProperty("timeline_default", str(set, "timeline_default"));
        o.addProperty("show_action_list", str(set, "show_action_list"));
        o.addProperty("enable_calendar", str(set, "enable_calendar"));
        o.addProperty("main_lang", str(set, "main_lang"));
        o.addProperty("sub_lang", str(set, "sub_lang"));
        o.addProperty("special_character_ignore", str(set, "special_character_ignore"));
        // When the user's country has no record, these defaults are used: a day-first date format,
        // week start "1" and an empty company position.
        o.addProperty("date_format", country == null ? "dd/MM/yyyy" : str(country, "date_format"));
        o.addProperty("week_start_from", country == null ? "1" : str(country, "week_start_from"));
        o.addProperty("company_latitude", country == null ? "" : str(country, "latitude"));
        o.addProperty("company_longitude", country == null ? "" : str(country, "longitude"));
        o.addProperty("country", u.country());
        if (set.has("action_status_list")) o.add("action_status_list", set.get("action_status_list").deepCopy());
        if (set.has("image_filename_format")) o.add("image_filename_format", set.get("image_filename_format").deepCopy());
        if (set.has("corporates")) o.add("corporates", set.get("corporates").deepCopy());
        // The settings object is deep-copied, so adding the user's tracking_setting to the reply
        // leaves the shared company settings unchanged for other users.
        o.add("mobile_other_setting", set.has("mobile_other_setting") ? set.get("mobile_other_setting").deepCopy() : new JsonObject());
        // route tracking days/hours (RouteTrackingHelper) are set per user
        if (u.j.has("tracking_setting")) o.getAsJsonObject("mobile_other_setting").add("tracking_setting", u.j.get("tracking_setting").deepCopy());
        o.add("permission", set.has("permission") ? set.get("permission").deepCopy() : new JsonObject());
        o.add("ministry_info", obj("image", "", "link", ""));
        // ShortCutDialog: the user's shortcuts; one that names a survey carries that task (TaskModel) as data
        JsonArray shortcuts = new JsonArray();
        // Each shortcut keeps its title and type. When its surveyid names a known survey, the task
        // is attached, built with an empty store so that no store filter applies.
        if (u.j.has("shortcut_menu")) for (JsonElement e : u.j.getAsJsonArray("shortcut_menu")) {
            JsonObject item = obj("title", str(e.getAsJsonObject(), "title"), "type", str(e.getAsJsonObject(), "type"));
            JsonObject sv = st.survey(str(e.getAsJsonObject(), "surveyid"));
            if (sv != null) item.add("data", FieldRoutes.taskModel(st, u, sv, ""));
            shortcuts.add(item);
        }
        o.add("shortcut_menu", shortcuts);
        // Both counters are sent as strings, counted over what this user may see.
        o.addProperty("unread_notification", String.valueOf(OtherRoutes.unreadCount(st, u)));
        o.addProperty("unread_actions", String.valueOf(FieldRoutes.openActions(st, u)));
        return o;
    }

    /**
     * Takes the first letter of at most two whitespace-separated words and upper-cases it. For
     * example, "ann marie lee" gives "AM", one word gives one letter and a blank name gives "".
     */
    static String initials(String name) {
        StringBuilder sb = new StringBuilder();
        for (String p : name.trim().split("\\s+")) if (!p.isEmpty() && sb.length() < 2) sb.append(Character.toUpperCase(p.charAt(0)));
        return sb.toString();
    }
}
