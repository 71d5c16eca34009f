/*
 * Backend stand-in for the retail field app (not part of the app): notifications and library,
 * e-learning, attendance and time off, calendar (visit plans, meetings), performance, survey
 * helpers (addresses, rewards, SMS verification, Blue points), merchandise history, PUP orders and
 * file uploads (stored in memory and served back under /files/).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.FieldRoutes.auth;
import static stubserver.FieldRoutes.paged;
import static stubserver.FieldRoutes.parse;
import static stubserver.FieldRoutes.questions;
import static stubserver.FieldRoutes.runByBz;
import static stubserver.State.str;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.err;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

final class OtherRoutes {
    private OtherRoutes() {
    }

    /** A new SMS verification code "texted" to the phone (kept in State.smsCodes). */
    static JsonObject smsCode(State st, State.User u, String phone, int digits, String questionId, String surveyId, String runId) {
        StringBuilder code = new StringBuilder();
        java.util.Random rnd = new java.util.Random();
        for (int i = 0; i < digits; i++) code.append(rnd.nextInt(10));
        JsonObject c = obj("id", st.nextId(), "regId", st.nextId(), "phone", phone, "code", code.toString(),
                "question_id", questionId, "survey_id", surveyId, "real_task_id", runId, "user_id", u.id(),
                "created_at", State.now());
        st.smsCodes.add(c);
        return c;
    }

    static void register(StubServer s) {
        State st = s.state;

        // ------------------------------------------------------------ notifications and library

        // NotificationFragment: GetActivitiesNotification {data:[NotificationData], is_end, unread_*}
        s.route("/retail/UserNotifications", auth((r, u) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : notificationsOf(st, u)) rows.add(notification(st, u, n));
            JsonObject out = paged(r, rows, "data");
            out.addProperty("unread_notification", String.valueOf(unreadCount(st, u)));
            out.addProperty("unread_actions", String.valueOf(FieldRoutes.openActions(st, u)));
            return out;
        }));
        s.route("/Retail/UpdateNotificationHistory", auth((r, u) -> {
            JsonObject n = st.find("notifications", "id", r.s("notification_history_id"));
            if (n == null || !State.inList(n, "users", u.id())) return err(2, "Notification not found.");
            u.readNotifications.add(str(n, "id"));
            return ok("unread_notification", String.valueOf(unreadCount(st, u)));
        }));
        s.route("/Retail/DeleteNotificationHistory", auth((r, u) -> {
            JsonObject n = st.find("notifications", "id", r.s("notification_history_id"));
            if (n == null || !State.inList(n, "users", u.id())) return err(2, "Notification not found.");
            u.deletedNotifications.add(str(n, "id"));
            return ok("msg", "Notification deleted.", "unread_notification", String.valueOf(unreadCount(st, u)));
        }));
        s.route("/Retail/UserNotificationDetail", auth((r, u) -> {
            JsonObject n = st.find("notifications", "id", r.s("notification_history_id"));
            if (n == null || !State.inList(n, "users", u.id()) || u.deletedNotifications.contains(str(n, "id")))
                return err(2, "Notification not found.");
            u.readNotifications.add(str(n, "id"));
            return ok("data", notification(st, u, n));
        }));
        // LibraryFragment: {data:[{id, name, data:[NotificationData], view_more}]}
        s.route("/Retail/UserLibraries", auth((r, u) -> {
            JsonArray groups = new JsonArray();
            for (JsonObject lib : st.list("libraries")) {
                JsonArray items = new JsonArray();
                for (JsonElement id : lib.getAsJsonArray("items")) {
                    JsonObject n = st.find("notifications", "id", id.getAsString());
                    if (n != null && State.inList(n, "users", u.id())) items.add(libraryItem(st, u, n, lib));
                }
                groups.add(obj("id", str(lib, "category_id"), "name", str(lib, "category_name"), "data", items, "view_more", "0"));
            }
            return ok("data", groups);
        }));
        s.route("/Retail/UserLibraryAllNotification", auth((r, u) -> {
            JsonArray items = new JsonArray();
            for (JsonObject lib : st.list("libraries")) {
                if (r.has("library_category_id") && !str(lib, "category_id").equals(r.s("library_category_id"))) continue;
                for (JsonElement id : lib.getAsJsonArray("items")) {
                    JsonObject n = st.find("notifications", "id", id.getAsString());
                    if (n != null && State.inList(n, "users", u.id())) items.add(libraryItem(st, u, n, lib));
                }
            }
            return ok("data", items);
        }));

        // RandomCheckActivity: a photo taken on request
        s.route("/retail/SaveMobileChecking", auth((r, u) -> {
            if (!r.has("image_url")) return err(2, "Please take a photo first.");
            st.randomChecks.add(obj("id", st.nextId(), "user_id", u.id(), "image_url", r.s("image_url"), "comment", r.s("comment"),
                    "response_time", r.s("response_time"), "notification_id", r.s("notification_id"), "param", r.s("param"), "created_at", State.now()));
            return ok("msg", "Thank you, your photo has been sent.");
        }));

        // ------------------------------------------------------------ e-learning

        s.route("/RetailElearning/GetElearningDetail", auth((r, u) -> {
            JsonObject sv = st.survey(r.s("surveyid"));
            if (sv == null || !str(sv, "verificationtype").equals("9")) return err(2, "This training is not available.");
            JsonObject survey = obj("surveyid", str(sv, "surveyid"), "displaytitle", str(sv, "survey_name"),
                    "description", str(sv, "description"), "image", str(sv, "image"), "require_percent", str(sv, "require_percent"),
                    "until", "", "have_content", sv.has("list_image") || sv.has("video_src") ? "1" : "0",
                    "video_type", str(sv, "video_type"), "video_src", str(sv, "video_src"),
                    "video_play_once", sv.has("video_play_once") ? str(sv, "video_play_once") : "0", "allow_full_screen", "1", "total_question", String.valueOf(questions(sv).size()),
                    "list_image", sv.has("list_image") ? sv.get("list_image") : new JsonArray());
            return ok("survey", survey);
        }));

        // CustomRequest.openSurvey (questionid 0 = start) / BaseChoiceQuestionFragment (answers[i])
        s.route("/RetailElearning/AnswerElearning", auth((r, u) -> {
            JsonObject sv = st.survey(r.s("surveyid"));
            if (sv == null) return err(2, "This training is not available.");
            List<JsonObject> qs = questions(sv);
            String key = u.id() + "/" + str(sv, "surveyid");
            String qid = r.s("questionid", "0");
            JsonObject attempt = st.elearning.get(key);
            if (qid.equals("0") || attempt == null) {
                attempt = obj("answers", new JsonObject(), "started_at", State.now(), "finished", false);
                st.elearning.put(key, attempt);
            }
            int idx = FieldRoutes.indexOf(qs, qid);
            if (idx >= 0) {
                JsonArray chosen = new JsonArray();
                for (int i = 0; r.p.containsKey("answers[" + i + "]"); i++) chosen.add(r.s("answers[" + i + "]"));
                attempt.getAsJsonObject("answers").add(qid, chosen);
            }
            int next = idx + 1;
            if (next >= qs.size()) {
                attempt.addProperty("finished", true);
                return ok("endsurvey", "1", "bz_panelistid", key);
            }
            JsonObject q = qs.get(next);
            JsonArray answers = new JsonArray();
            for (JsonElement e : q.getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject();
                answers.add(obj("answerid", str(a, "answerid"), "content", str(a, "content"), "englishcontent", str(a, "content"),
                        "imagecontent", str(a, "imagecontent"), "questionid", str(q, "questionid"), "mandatory", "0", "exclusive_answer", "0"));
            }
            return ok("endsurvey", "0", "bz_panelistid", key, "nextquestion", "",
                    "question", obj("questionid", str(q, "questionid"), "name", str(q, "name"), "englishname", str(q, "englishname"),
                            "name_html", str(q, "name"), "englishname_html", str(q, "englishname"), "type", str(q, "type"),
                            "position", String.valueOf(next + 1), "randomanswer", "0", "answers", answers, "list_image", new JsonArray()));
        }));

        // SurveyQuestionActivity.resultRequest: GetResultModel {status, user_score, remain_score}
        s.route("/RetailElearning/GetResult", auth((r, u) -> {
            JsonObject sv = st.survey(r.s("surveyid"));
            JsonObject attempt = st.elearning.get(u.id() + "/" + r.s("surveyid"));
            if (sv == null || attempt == null) return err(2, "No answers found for this training.");
            int total = 0, score = 0;
            for (JsonObject q : questions(sv)) {
                int w = q.has("score") ? q.get("score").getAsInt() : 1;
                total += w;
                if (isCorrect(q, attempt.getAsJsonObject("answers"))) score += w;
            }
            int need = (int) Math.ceil(total * State.dbl(str(sv, "require_percent"), 0) / 100.0);
            boolean pass = score >= need;
            attempt.addProperty("status", pass ? "1" : "0");
            if (pass) {
                JsonObject run = FieldRoutes.newRun(st, u, sv, "", "");
                for (String k : attempt.getAsJsonObject("answers").keySet())
                    run.getAsJsonObject("answers").add(k, obj("questionid", k, "answers", choiceList(attempt.getAsJsonObject("answers").get(k))));
                FieldRoutes.finishRun(run);
            }
            return ok("status", pass ? "1" : "0", "user_score", String.valueOf(score), "total_score", String.valueOf(total),
                    "require_score", String.valueOf(need), "remain_score", String.valueOf(Math.max(0, need - score)),
                    "require_percent", str(sv, "require_percent"));
        }));

        // ElearningActivity: review of the last attempt {questions:[{..., answers:[{choosen, correct_answer}]}]}
        s.route("/RetailElearning/GetElearningAnswers", auth((r, u) -> {
            JsonObject sv = st.survey(r.s("surveyid"));
            JsonObject attempt = st.elearning.get(u.id() + "/" + r.s("surveyid"));
            if (sv == null || attempt == null) return err(2, "No answers found for this training.");
            JsonArray out = new JsonArray();
            for (JsonObject q : questions(sv)) {
                JsonElement mine = attempt.getAsJsonObject("answers").get(str(q, "questionid"));
                List<String> chosen = new ArrayList<>();
                if (mine != null && mine.isJsonArray()) for (JsonElement e : mine.getAsJsonArray()) chosen.add(e.getAsString());
                JsonArray answers = new JsonArray();
                for (JsonElement e : q.getAsJsonArray("answers")) {
                    JsonObject a = e.getAsJsonObject();
                    answers.add(obj("answerid", str(a, "answerid"), "content", str(a, "content"), "englishcontent", str(a, "content"),
                            "imagecontent", str(a, "imagecontent"), "choosen", chosen.contains(str(a, "answerid")) ? "1" : "0",
                            "correct_answer", a.has("correct") && a.get("correct").getAsBoolean() ? "1" : "0", "mandatory", "0", "exclusive_answer", "0"));
                }
                out.add(obj("questionid", str(q, "questionid"), "name", str(q, "name"), "englishname", str(q, "englishname"),
                        "name_html", str(q, "name"), "englishname_html", str(q, "englishname"), "type", str(q, "type"),
                        "nextquestion", "", "answers", answers, "list_image", new JsonArray()));
            }
            return ok("questions", out, "surveyid", str(sv, "surveyid"));
        }));

        // ------------------------------------------------------------ attendance and time off

        s.route("/retail/GetAttendanceTypes", auth((r, u) -> ok("data", arr(st.list("attendance_types")))));

        StubServer.Handler saveAttendance = auth((r, u) -> {
            JsonObject type = st.find("attendance_types", "id", r.s("request_type"));
            if (type == null) return err(2, "Please choose a request type.");
            if (!r.has("start_date")) return err(2, "Please choose a start date.");
            String end = r.s("end_date", r.s("start_date"));
            if (end.compareTo(r.s("start_date")) < 0) return err(2, "The end date is before the start date.");
            JsonObject a = r.has("attendance_id") ? attendance(st, r.s("attendance_id")) : null;
            if (r.has("attendance_id") && a == null) return err(2, "Request not found.");
            if (a != null && !str(a, "userid").equals(u.id())) return err(2, "You can only edit your own requests.");
            if (a == null) {
                a = obj("id", st.nextId(), "userid", u.id(), "created_at", State.now(), "status", "1", "status2", "1");
                st.attendance.add(a);
            }
            a.addProperty("type", r.s("type", "0"));
            a.addProperty("request_type_id", str(type, "id"));
            a.addProperty("request_type_name", str(type, "name"));
            a.addProperty("request_type_repeat", str(type, "repeat"));
            a.addProperty("comment", r.s("comment"));
            a.addProperty("start_date", r.s("start_date"));
            a.addProperty("end_date", end);
            a.addProperty("start_time", r.s("start_time"));
            a.addProperty("duration", r.s("duration"));
            a.addProperty("day_type", r.s("day_type"));
            a.addProperty("repeat_day", r.s("repeat_day"));
            a.addProperty("updated_at", State.now());
            return ok("msg", "Your request has been sent.", "attendance_id", str(a, "id"));
        });
        s.route("/retail/CreateAttendance", saveAttendance);
        s.route("/retail/AttendanceEdit", saveAttendance);

        s.route("/retail/AttendanceDelete", auth((r, u) -> {
            JsonObject a = attendance(st, r.s("attendance_id"));
            if (a == null || !str(a, "userid").equals(u.id())) return err(2, "Request not found.");
            a.addProperty("status", "4");
            a.addProperty("status2", "4");
            a.addProperty("comment", r.has("comment") ? r.s("comment") : str(a, "comment"));
            a.addProperty("updated_at", State.now());
            return ok("msg", "Request cancelled.");
        }));

        // TimeOffFragment: pending (type 1) or archived (type 2) requests of the user and the team
        s.route("/retail/GetAttendanceList", auth((r, u) -> {
            boolean pending = !r.s("type").equals("2");
            List<JsonObject> rows = new ArrayList<>();
            for (int i = st.attendance.size() - 1; i >= 0; i--) {
                JsonObject a = st.attendance.get(i);
                if (!FieldRoutes.visibleTo(st, u, str(a, "userid"))) continue;
                if (pending != str(a, "status").equals("1")) continue;
                rows.add(attendanceRow(st, u, a));
            }
            JsonObject out = paged(r, rows, "list");
            return out;
        }));

        // Approve ("1") / reject ("2") by the manager; "cancel" by the owner
        s.route("/Retail/ChangeAttendanceStatus", auth((r, u) -> {
            JsonObject a = attendance(st, r.s("attendance_id"));
            if (a == null) return err(2, "Request not found.");
            String action = r.s("action");
            boolean own = str(a, "userid").equals(u.id());
            if (action.equals("cancel") && own) a.addProperty("status", "4");
            else if ((action.equals("1") || action.equals("2")) && !own && FieldRoutes.visibleTo(st, u, str(a, "userid")))
                a.addProperty("status", action.equals("1") ? "2" : "3");
            else return err(2, "You cannot change this request.");
            a.addProperty("status2", str(a, "status"));
            a.addProperty("approved_by", u.id());
            a.addProperty("updated_at", State.now());
            return ok("msg", "Status changed.", "status", str(a, "status"));
        }));

        // AttendantActivity: AttendanceRequestByMonthParser {data:{list:[AttendanceRequest]}}; month is the shown
        // month's distance from this month (AppUtils.calculateMonthDistance: "0" this month, "1" next, "-1" last)
        s.route("/retail/GetRequestByMonth", auth((r, u) -> {
            String who = r.s("memberid", u.id());
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, r.i("month", 0));
            String first = State.fmt(c.getTimeInMillis(), "yyyy-MM-dd");
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            String last = State.fmt(c.getTimeInMillis(), "yyyy-MM-dd");
            JsonArray list = new JsonArray();
            for (JsonObject a : st.attendance) {
                if (!str(a, "userid").equals(who) || str(a, "status").equals("4")) continue;
                if (str(a, "start_date").compareTo(last) > 0 || str(a, "end_date").compareTo(first) < 0) continue;
                list.add(a.deepCopy());
            }
            return ok("data", obj("list", list));
        }));

        // AttendantActivity: GetWorkingDayParser {result, data:{checkin_time, checkout_time}}
        s.route("/retail/GetWorkingDay", auth((r, u) -> {
            String who = r.s("memberid", u.id());
            String day = r.s("working_day");
            long first = 0, last = 0;
            for (JsonObject v : st.visits) {
                if (!str(v, "user_id").equals(who) || !str(v, "created_at").startsWith(day)) continue;
                long in = State.parseTime(str(v, "checkin_time")), out = State.parseTime(str(v, "checkout_time"));
                if (first == 0 || in < first) first = in;
                last = Math.max(last, Math.max(in, out));
            }
            if (first == 0) return err(2, "No check-in on this day.");
            return ok("data", obj("working_day", day, "checkin_time", State.fmt(first, "yyyy-MM-dd HH:mm:ss"),
                    "checkout_time", State.fmt(last, "yyyy-MM-dd HH:mm:ss")));
        }));

        // ------------------------------------------------------------ calendar

        s.route("/retail/getMyMembers", auth((r, u) -> {
            JsonArray members = new JsonArray();
            for (State.User x : st.users.values())
                if (FieldRoutes.visibleTo(st, u, x.id())) members.add(member(x));
            return ok("data", members, "members", members);
        }));

        s.route("/retail/getGuestList", auth((r, u) -> {
            JsonArray team = new JsonArray(), others = new JsonArray();
            for (State.User x : st.users.values()) {
                if (x.id().equals(u.id())) continue;
                JsonObject g = obj("id", x.id(), "link_to_member_id", x.id(), "name", x.name(), "email", x.email(), "type", "1", "avatar", str(x.j, "avatar"));
                (FieldRoutes.visibleTo(st, u, x.id()) || str(u.j, "manager_id").equals(x.id()) ? team : others).add(g);
            }
            JsonArray groups = new JsonArray();
            groups.add(obj("name", "My team", "list", team));
            groups.add(obj("name", "Colleagues", "list", others));
            return ok("data", groups, "list", groups);
        }));

        s.route("/retail/createMeeting", auth((r, u) -> {
            if (r.s("title").trim().isEmpty() || !r.has("date")) return err(2, "Please enter a title and a date.");
            JsonObject m = r.has("id") ? byId(st.meetings, r.s("id")) : null;
            if (r.has("id") && m == null) return err(2, "Meeting not found.");
            if (m == null) {
                m = obj("id", st.nextId(), "owner_id", u.id(), "created_at", State.now());
                st.meetings.add(m);
            }
            m.addProperty("title", r.s("title"));
            m.addProperty("description", r.s("description"));
            m.addProperty("date", r.s("date"));
            m.addProperty("start_time", r.s("start_time"));
            m.addProperty("finish_time", r.s("finish_time"));
            m.addProperty("end_time", r.s("finish_time"));
            m.add("guests", parse(r.s("guests", "[]")));
            return ok("msg", "Meeting saved.", "meeting_data", m, "id", str(m, "id"));
        }));
        s.route("/retail/deleteMeeting", auth((r, u) -> {
            JsonObject m = byId(st.meetings, r.s("id"));
            if (m == null || !str(m, "owner_id").equals(u.id())) return err(2, "Meeting not found.");
            st.meetings.remove(m);
            return ok("msg", "Meeting deleted.");
        }));

        s.route("/retail/createVisitPlanning", auth((r, u) -> {
            String member = r.s("member_id", u.id());
            if (!FieldRoutes.visibleTo(st, u, member)) return err(2, "You cannot plan visits for this member.");
            JsonObject p = r.has("visit_id") ? byKey(st.plans, "visit_id", r.s("visit_id")) : null;
            if (p == null) {
                if (!r.has("store_id") || !r.has("date")) return err(2, "Please choose a store and a date.");
                if (st.store(r.s("store_id")) == null) return err(2, "Store not found.");
                p = obj("visit_id", st.nextId(), "panelist_id", member, "created_by", u.id());
                st.plans.add(p);
            }
            for (String k : new String[]{"date", "store_id", "start_time", "finish_time", "corporate_id"}) if (r.has(k)) p.addProperty(k, r.s(k));
            JsonObject store = st.store(str(p, "store_id"));
            p.addProperty("store_name", store == null ? "" : str(store, "name"));
            return ok("msg", "Visit planned.", "plan_info", planInfo(p));
        }));
        s.route("/retail/deleteVisitPlanning", auth((r, u) -> {
            JsonObject p = byKey(st.plans, "visit_id", r.s("visit_id"));
            if (p == null || !FieldRoutes.visibleTo(st, u, str(p, "panelist_id"))) return err(2, "Visit plan not found.");
            st.plans.remove(p);
            return ok("msg", "Visit plan deleted.", "data", new JsonArray());
        }));

        // BaseCalendarFragment.getScheduleInfo: ScheduleResponse {legend_list, schedule_list, schedule_detail}; schedule_list
        // has one CalendarIndicator a day of the range that has schedules (date, a dot of its colour per schedule)
        s.route("/retail/getScheduleInfo", auth((r, u) -> {
            List<String> members = memberIds(st, r, u);
            String start = r.s("start_date"), end = r.s("end_date", start);
            JsonArray detail = new JsonArray();
            java.util.TreeMap<String, JsonArray> dots = new java.util.TreeMap<>();
            for (String id : members) {
                State.User x = st.users.get(id);
                JsonArray schedules = new JsonArray();
                for (JsonObject p : st.plans)
                    if (str(p, "panelist_id").equals(id) && between(str(p, "date"), start, end)) {
                        schedules.add(obj("title", str(p, "store_name"), "description1", str(p, "start_time") + " - " + str(p, "finish_time"),
                                "description2", str(p, "date"), "color", "#F5A623", "visit_planning_data", planInfo(p)));
                        dot(dots, str(p, "date"), "Visit plan", "#F5A623");
                    }
                for (JsonObject m : st.meetings)
                    if ((str(m, "owner_id").equals(id) || guestOf(m, id)) && between(str(m, "date"), start, end)) {
                        schedules.add(obj("title", str(m, "title"), "description1", str(m, "start_time") + " - " + str(m, "finish_time"),
                                "description2", str(m, "description"), "color", "#4A90E2", "meeting_data", m));
                        dot(dots, str(m, "date"), "Meeting", "#4A90E2");
                    }
                for (JsonObject a : st.attendance)
                    if (str(a, "userid").equals(id) && !str(a, "status").equals("4") && str(a, "start_date").compareTo(end) <= 0 && str(a, "end_date").compareTo(start) >= 0) {
                        schedules.add(obj("title", str(a, "request_type_name"), "description1", str(a, "start_date") + " - " + str(a, "end_date"),
                                "description2", str(a, "comment"), "color", "#D0021B", "attendance_request", a));
                        String from = str(a, "start_date").compareTo(start) > 0 ? str(a, "start_date") : start;
                        String to = str(a, "end_date").compareTo(end) < 0 ? str(a, "end_date") : end;
                        for (String day : days(from, to)) dot(dots, day, "Time off", "#D0021B");
                    }
                detail.add(obj("user_id", id, "user_name", x == null ? "" : x.name(), "schedules", schedules));
            }
            JsonArray indicators = new JsonArray();
            for (Map.Entry<String, JsonArray> d : dots.entrySet()) indicators.add(obj("date", d.getKey(), "data", d.getValue()));
            JsonArray legend = new JsonArray();
            legend.add(obj("name", "Visit plan", "color", "#F5A623"));
            legend.add(obj("name", "Meeting", "color", "#4A90E2"));
            legend.add(obj("name", "Time off", "color", "#D0021B"));
            return ok("legend_list", legend, "schedule_list", indicators, "schedule_detail", detail);
        }));

        // BaseCalendarFragment.getScheduleSummary: SummaryResponse {setting, data:[SummaryStoreModel]}. setting: one column
        // a day of the range (start_date..end_date, else current_date's month), keyed by the date (SchedulesSummaryAdapter
        // reads keys as yyyy-MM-dd); data: a row a store of the members asked (member_filter_id, else the user) that passes
        // store_related_filters, with a cell a day: the visit made (act_info) or planned (plan_info), and the visits made
        // in the range as its additional_header (the sort key)
        s.route("/retail/getScheduleSummary", auth((r, u) -> {
            String start = r.s("start_date"), end = r.s("end_date");
            if (start.isEmpty() || end.isEmpty()) {
                Calendar c = Calendar.getInstance();
                long cur = State.parseTime(r.s("current_date"));
                if (cur > 0) c.setTimeInMillis(cur);
                c.set(Calendar.DAY_OF_MONTH, 1);
                start = State.fmt(c.getTimeInMillis(), "yyyy-MM-dd");
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                end = State.fmt(c.getTimeInMillis(), "yyyy-MM-dd");
            }
            List<String> dates = days(start, end);
            JsonArray setting = new JsonArray();
            for (String day : dates) setting.add(obj("key", day, "value", day));
            List<String> members = memberIds(st, r, u);
            JsonElement filters = parse(r.s("store_related_filters", "[]"));
            java.util.Set<String> storeIds = new java.util.LinkedHashSet<>();
            for (String id : members) if (st.users.containsKey(id)) for (JsonObject sm : st.storesOf(st.users.get(id))) storeIds.add(str(sm, "storelocationid"));
            JsonArray data = new JsonArray();
            for (String storeId : storeIds) {
                JsonObject sm = st.store(storeId);
                if (!passes(sm, filters)) continue;
                JsonArray cells = new JsonArray();
                int visited = 0;
                for (String day : dates) {
                    JsonObject plan = null, visit = null;
                    for (JsonObject p : st.plans)
                        if (plan == null && str(p, "store_id").equals(storeId) && str(p, "date").equals(day) && members.contains(str(p, "panelist_id"))) plan = p;
                    for (JsonObject v : st.visits)
                        if (visit == null && str(v, "storelocationid").equals(storeId) && str(v, "created_at").startsWith(day) && members.contains(str(v, "user_id"))) visit = v;
                    JsonObject cell = obj("key", day, "value", "", "plan_number", plan == null ? 0 : 1, "act_number", visit == null ? 0 : 1);
                    if (plan != null) {
                        cell.add("plan_info", planInfo(plan));
                        cell.addProperty("value", str(plan, "start_time"));
                    }
                    if (visit != null) {
                        visited++;
                        long out = State.parseTime(str(visit, "checkout_time"));
                        cell.add("act_info", obj("checkin_time", State.fmt(State.parseTime(str(visit, "checkin_time")), "HH:mm"),
                                "checkout_time", out == 0 ? "" : State.fmt(out, "HH:mm")));
                        cell.addProperty("value", State.fmt(State.parseTime(str(visit, "checkin_time")), "HH:mm"));
                    }
                    cells.add(cell);
                }
                data.add(obj("store_id", storeId, "name", str(sm, "name"), "corporate_id", str(sm, "corporate_id"), "information", cells,
                        "additional_header", obj("value", String.valueOf(visited))));
            }
            return ok("setting", setting, "data", data);
        }));

        s.route("/retail/getStoreRelatedFilter", auth((r, u) -> {
            JsonArray groups = new JsonArray(), channels = new JsonArray();
            for (JsonObject g : st.list("store_groups")) groups.add(obj("id", str(g, "id"), "name", str(g, "name")));
            for (JsonObject c : st.list("retail_channels")) channels.add(obj("id", str(c, "retail_id"), "name", str(c, "name")));
            JsonArray list = new JsonArray();
            list.add(obj("id", "1", "key", "store_group", "name", "Store group", "item_name", "group", "list", groups, "filter_ids", new JsonArray()));
            list.add(obj("id", "2", "key", "retail_channel", "name", "Channel", "item_name", "channel", "list", channels, "filter_ids", new JsonArray()));
            return ok("list", list);
        }));

        // ------------------------------------------------------------ performance

        StubServer.Handler perf = auth((r, u) -> {
            String who = r.s("member_id", u.id());
            long[] range = range(r);
            int done = 0;
            JsonArray rows = new JsonArray();
            for (JsonObject sv : st.surveysOf(u, null)) {
                if (r.has("survey_id") && !str(sv, "surveyid").equals(r.s("survey_id"))) continue;
                int n = 0;
                for (JsonObject run : st.runs.values())
                    if (str(run, "user_id").equals(who) && str(run, "surveyid").equals(str(sv, "surveyid"))
                            && str(run, "status").equals("finished") && (!r.has("store_id") || str(run, "storelocationid").equals(r.s("store_id")))
                            && inRange(str(run, "finished_at"), range)) n++;
                done += n;
                rows.add(obj("name", str(sv, "survey_name"), "achieve", String.valueOf(n), "target", "5", "achievement_status", n >= 5 ? "1" : "0"));
            }
            int target = Math.max(5, rows.size() * 5);
            // Columns (top_items) and one row per member (content_items: header = column titles, data = the member's
            // name then the values, in that order): the signed-in user and the members they manage, or only the member
            // asked for. filter_type_list: the one sub-filter, "0" members (PerformanceManagerAdapter.isUserTab: a row
            // opens PerformanceDetailActivity).
            JsonArray top = new JsonArray();
            top.add(obj("id", "visits", "name", "Visits", "value", "0", "description", "store visits", "percent", "0"));
            top.add(obj("id", "tasks", "name", "Tasks", "value", "0", "description", "tasks done", "percent", "0"));
            JsonArray content = new JsonArray();
            int allVisits = 0, allTasks = 0;
            for (State.User m : st.users.values()) {
                if (r.has("member_id") ? !m.id().equals(who) : !(m.id().equals(u.id()) || FieldRoutes.visibleTo(st, u, m.id()))) continue;
                int visits = 0, tasks = 0;
                for (JsonObject v : st.visits)
                    if (str(v, "user_id").equals(m.id()) && (!r.has("store_id") || str(v, "storelocationid").equals(r.s("store_id"))) && inRange(str(v, "created_at"), range)) visits++;
                for (JsonObject run : st.runs.values())
                    if (str(run, "user_id").equals(m.id()) && str(run, "status").equals("finished") && (!r.has("survey_id") || str(run, "surveyid").equals(r.s("survey_id")))
                            && (!r.has("store_id") || str(run, "storelocationid").equals(r.s("store_id"))) && inRange(str(run, "finished_at"), range)) tasks++;
                allVisits += visits;
                allTasks += tasks;
                content.add(obj("id", m.id(), "name", m.name(), "avatar", str(m.j, "avatar"), "is_unknown", "0",
                        "data", arr(java.util.Arrays.asList(m.name(), String.valueOf(visits), String.valueOf(tasks))),
                        "user_avatar_name", obj("name", AuthRoutes.initials(m.name()), "color", "#4A90E2")));
            }
            top.get(0).getAsJsonObject().addProperty("value", String.valueOf(allVisits));
            top.get(1).getAsJsonObject().addProperty("value", String.valueOf(allTasks));
            State.User x = st.users.get(who);
            return ok("total_data", obj("achieve", String.valueOf(done), "target", String.valueOf(target),
                    "achievement_status", done >= target ? "1" : "0", "user_avatar_name", obj("name", x == null ? "" : AuthRoutes.initials(x.name()), "color", "#4A90E2")),
                    "achievement_status", done >= target ? "1" : "0", "data", rows, "top_items", top,
                    "content_items", obj("header", arr(java.util.Arrays.asList("Member", "Visits", "Tasks")), "content", content),
                    "filter_type_list", arr(java.util.Collections.singletonList(obj("type", "0", "name", "Members"))));
        });
        for (String p : new String[]{"/retail/GetTimelinePerformance", "/retail/GetTimelinePerformanceStore", "/retail/GetTimelinePerformanceSurvey",
                "/retail/GetTimelinePerformanceUser", "/retail/GetUserWorkingHours"})
            s.route(p, perf);

        // RankingFragment (PerformanceFragment with performanceAPI "/getPerformanceRanking"): the visible users
        // ranked by finished tasks in the range, best first; "user" is the signed-in user's own rank
        s.route("/retail/getPerformanceRanking", auth((r, u) -> {
            long[] range = range(r);
            List<JsonObject> rows = new ArrayList<>();
            for (State.User x : st.users.values()) {
                if (!x.id().equals(u.id()) && !FieldRoutes.visibleTo(st, u, x.id())) continue;
                int n = 0;
                for (JsonObject run : st.runs.values())
                    if (str(run, "user_id").equals(x.id()) && str(run, "status").equals("finished") && inRange(str(run, "finished_at"), range)) n++;
                rows.add(obj("id", x.id(), "name", x.name(), "avatar", str(x.j, "avatar"), "achieve", String.valueOf(n), "target", "5",
                        "achievement_status", n >= 5 ? "1" : "0", "user_avatar_name", obj("name", AuthRoutes.initials(x.name()), "color", "#4A90E2")));
            }
            rows.sort((a, b) -> Integer.parseInt(str(b, "achieve")) - Integer.parseInt(str(a, "achieve")));
            JsonObject me = null;
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).addProperty("ranking", String.valueOf(i + 1));
                if (str(rows.get(i), "id").equals(u.id())) me = rows.get(i);
            }
            JsonObject user = me == null ? null : obj("name", str(me, "name"), "avatar", str(me, "avatar"), "score", str(me, "achieve"),
                    "ranking", str(me, "ranking"), "band", Integer.parseInt(str(me, "achieve")) >= 5 ? "A" : "B",
                    "band_color", Integer.parseInt(str(me, "achieve")) >= 5 ? "#7ED321" : "#F5A623");
            // one column (tasks done); content_items rows in rank order, the name first (PerformanceFragment reads them with top_items)
            JsonArray content = new JsonArray();
            for (JsonObject row : rows)
                content.add(obj("id", str(row, "id"), "name", str(row, "name"), "avatar", str(row, "avatar"), "is_unknown", "0",
                        "data", arr(java.util.Arrays.asList(str(row, "name"), str(row, "achieve"))), "user_avatar_name", row.get("user_avatar_name")));
            int total = 0;
            for (JsonObject row : rows) total += Integer.parseInt(str(row, "achieve"));
            JsonArray top = new JsonArray();
            top.add(obj("id", "tasks", "name", "Tasks", "value", String.valueOf(total), "description", "tasks done", "percent", "0"));
            JsonObject out = ok("data", arr(rows), "top_items", top,
                    "content_items", obj("header", arr(java.util.Arrays.asList("Member", "Tasks")), "content", content),
                    "filter_type_list", arr(java.util.Collections.singletonList(obj("type", "0", "name", "Members"))));
            if (user != null) out.add("user", user);
            return out;
        }));

        StubServer.Handler chart = auth((r, u) -> {
            String who = r.s("member_id", u.id());
            long[] range = range(r);
            List<String> labels = new ArrayList<>();
            List<String> visits = new ArrayList<>(), tasks = new ArrayList<>();
            for (long d = range[0]; d <= range[1]; d += 86400000L) {
                String day = State.fmt(d, "yyyy-MM-dd");
                labels.add(State.fmt(d, "dd/MM"));
                int v = 0, t = 0;
                for (JsonObject x : st.visits) if (str(x, "user_id").equals(who) && str(x, "created_at").startsWith(day)) v++;
                for (JsonObject x : st.runs.values()) if (str(x, "user_id").equals(who) && str(x, "status").equals("finished") && str(x, "finished_at").startsWith(day)) t++;
                visits.add(String.valueOf(v));
                tasks.add(String.valueOf(t));
            }
            JsonArray data = new JsonArray();
            data.add(obj("type", "1", "name", "Activity", "labels", labels, "reverse_chart", "0", "max", "",
                    "data", arr(java.util.Arrays.asList(obj("label", "Visits", "color", "#4A90E2", "data", visits),
                            obj("label", "Tasks", "color", "#7ED321", "data", tasks))),
                    "information", arr(java.util.Arrays.asList(obj("name", "Visits", "value", String.valueOf(sum(visits))),
                            obj("name", "Tasks", "value", String.valueOf(sum(tasks)))))));
            return ok("data", data);
        });
        for (String p : new String[]{"/retail/GetPerformanceGraphData", "/retail/GetPerformanceStoreGraphData",
                "/retail/GetPerformanceTaskGraphData", "/retail/GetPerformanceUserGraphData"})
            s.route(p, chart);

        s.route("/retail/GetTargetSetting", auth((r, u) -> {
            JsonArray list = new JsonArray();
            for (JsonObject sv : st.surveysOf(u, null))
                list.add(obj("survey_id", str(sv, "surveyid"), "name", str(sv, "survey_name"), "quota", "5", "completed", "0", "cancelled", "0"));
            return ok("data", list, "unit_to_show", r.s("unit_to_show", "1"));
        }));

        // WorkStatusFragment: WorkStatusResponse {list:[{id,name,store_checkin_list,...}]}
        s.route("/retail/GetWorkStatus", auth((r, u) -> {
            long[] range = range(r);
            JsonArray list = new JsonArray();
            for (State.User x : st.users.values()) {
                if (!FieldRoutes.visibleTo(st, u, x.id())) continue;
                JsonArray storesIn = new JsonArray();
                int tasks = 0;
                for (JsonObject v : st.visits)
                    if (str(v, "user_id").equals(x.id()) && inRange(str(v, "created_at"), range))
                        storesIn.add(obj("location_name", str(v, "location_name"), "location_address", str(v, "address"),
                                "checkin_checkout_info", State.fmt(State.parseTime(str(v, "checkin_time")), "HH:mm") + " - "
                                        + (str(v, "checkout_time").equals("0") ? "..." : State.fmt(State.parseTime(str(v, "checkout_time")), "HH:mm"))));
                for (JsonObject run : st.runs.values()) if (str(run, "user_id").equals(x.id()) && str(run, "status").equals("finished") && inRange(str(run, "finished_at"), range)) tasks++;
                String off = "";
                String from = State.fmt(range[0], "yyyy-MM-dd"), to = State.fmt(range[1], "yyyy-MM-dd");
                for (JsonObject a : st.attendance)
                    if (str(a, "userid").equals(x.id()) && str(a, "status").equals("2")
                            && str(a, "start_date").compareTo(to) <= 0 && str(a, "end_date").compareTo(from) >= 0) off = str(a, "request_type_name");
                list.add(obj("id", x.id(), "name", x.name(), "avatar", str(x.j, "avatar"),
                        "user_avatar_name", obj("name", AuthRoutes.initials(x.name()), "color", "#4A90E2"), "store_checkin_list", storesIn,
                        "day_off_info", off, "task_info", tasks + " task(s) done", "no_info", storesIn.size() == 0 && tasks == 0 ? "No activity" : ""));
            }
            return ok("list", list);
        }));

        // ------------------------------------------------------------ survey helpers

        StubServer.Handler districts = auth((r, u) -> {
            JsonArray list = new JsonArray();
            boolean wards = r.path.toLowerCase(Locale.ROOT).endsWith("getwards");
            for (JsonObject d : st.list("districts")) {
                if (!wards) list.add(obj("id", str(d, "id"), "name", str(d, "name")));
                else if (str(d, "id").equals(r.s("id"))) for (JsonElement w : d.getAsJsonArray("wards")) list.add(w);
            }
            return ok("list", list);
        });
        s.route("/retail/GetDistricts", districts);
        s.route("/retail/GetWards", districts);

        s.route("/retail/GetRewardBrand", auth((r, u) -> {
            JsonArray out = new JsonArray();
            JsonObject rw = st.seed.getAsJsonObject("rewards");
            for (JsonElement e : rw.getAsJsonArray("brands")) {
                JsonObject b = e.getAsJsonObject();
                if (r.has("category_id") && !str(b, "category_id").equals(r.s("category_id"))) continue;
                out.add(obj("brand_id", str(b, "id"), "brand_name", str(b, "name"), "brand_image", str(b, "image"),
                        "category_id", arr(java.util.Collections.singletonList(str(b, "category_id")))));
            }
            return ok("brands", out);
        }));
        s.route("/retail/GetRewardVoucher", auth((r, u) -> {
            JsonArray out = new JsonArray();
            JsonObject rw = st.seed.getAsJsonObject("rewards");
            for (JsonElement e : rw.getAsJsonArray("vouchers")) {
                JsonObject v = e.getAsJsonObject();
                if (r.has("brand_id") && !str(v, "brand_id").equals(r.s("brand_id"))) continue;
                out.add(obj("voucher_id", str(v, "id"), "price_id", str(v, "id"), "price_value", str(v, "price"), "voucher_name", str(v, "name"),
                        "voucher_image", str(v, "image"), "brand_id", str(v, "brand_id"), "price_value_format", str(v, "price"), "type", 0, "status", 1));
            }
            return ok("vouchers", out, "trans_id", st.nextId());
        }));

        // BaseQuestionFragment.checkPhoneExists: error_code 1010 when the phone was already given
        s.route("/retail/CheckPhoneDuplicateCondition", auth((r, u) -> {
            String phone = r.s("phone").replaceAll("\\s", "");
            if (phone.isEmpty()) return err(2, "Please enter a phone number.");
            for (JsonObject run : st.runs.values()) {
                if (!str(run, "surveyid").equals(r.s("surveyid")) || !str(run, "status").equals("finished")) continue;
                for (java.util.Map.Entry<String, JsonElement> e : run.getAsJsonObject("answers").entrySet())
                    if (e.getValue().toString().replaceAll("\\s", "").contains(phone)) {
                        JsonObject o = err(0, "This phone number has already been used for this survey.");
                        o.addProperty("error_code", "1010");
                        return o;
                    }
            }
            return ok("msg", "The phone number is available.");
        }));

        StubServer.Handler sendCode = auth((r, u) -> {
            String phone = r.s("phone", str(u.j, "phone"));
            if (phone.isEmpty()) return err(2, "Please enter a phone number.");
            int digits = Math.max(4, r.i("digit", 4));
            JsonObject c = smsCode(st, u, phone, digits, r.s("question_id"), r.s("survey_id"), r.s("real_task_id"));
            JsonObject model = obj("id", str(c, "id"), "regId", str(c, "regId"), "phone", phone, "digit", digits, "verify_via_sms", "1");
            return ok("msg", "A verification code was sent to " + phone + ".", "id", str(c, "id"), "regId", str(c, "regId"),
                    "phone", phone, "digit", digits, "data", model, "verify_sms", model);
        });
        s.route("/retail/SendVerificationCode", sendCode);
        s.route("/retail/ResendSmsCodeOfUserPhone", sendCode);

        s.route("/retail/VerifyCode", auth((r, u) -> {
            JsonObject c = null;
            // id: the code request's id, or its regId (FreeTextQuestionFragment sends the regId of the reply as id)
            for (JsonObject x : st.smsCodes) if (str(x, "id").equals(r.s("id")) || str(x, "regId").equals(r.s("id")) || (!r.has("id") && str(x, "question_id").equals(r.s("question_id")))) c = x;
            if (c == null) return err(2, "Please request a new code.");
            if (!str(c, "code").equals(r.s("code").trim())) return err(2, "The code is incorrect.");
            c.addProperty("verified", true);
            return ok("msg", "Phone number verified.", "task_id", r.s("real_task_id", str(c, "real_task_id")));
        }));

        // POMultiPriceConfirmFragment (Blue flavour): BlueInfoResponse for the order being confirmed (params = PostAnswerModel);
        // earns 1 point per 10,000 of the order, redeems up to the member's points at 1,000 a point
        s.route("/retail/GetBluePoint", auth((r, u) -> {
            JsonObject pm = r.jsonObj("params");
            JsonObject q = pm.has("questions") && pm.get("questions").isJsonObject() ? pm.getAsJsonObject("questions") : new JsonObject();
            JsonObject sv = st.survey(str(pm, "surveyid"));
            int idx = sv == null ? -1 : FieldRoutes.indexOf(questions(sv), str(q, "questionid"));
            if (idx < 0) return err(2, "Unknown order question.");
            JsonObject run = st.runs.get(r.s("real_task_id"));
            JsonObject order = FieldRoutes.order(st, questions(sv).get(idx), run == null ? obj("user_id", u.id()) : run, q);
            long total = Long.parseLong(str(order, "total_amount"));
            JsonObject m = st.list("pup_members").isEmpty() ? new JsonObject() : st.list("pup_members").get(0);
            double point = State.dbl(str(m, "point"), 0);
            return ok("point_conversion", 1000, "member_point", point, "earn_point", total / 10000,
                    "max_redeem_point", Math.min(point, total / 1000), "is_show_point", "1");
        }));

        // LoadingWebViewDialog: result of an external (Cint) survey
        s.route("/Retail/PostBackCint", auth((r, u) -> {
            JsonObject sv = st.survey(r.s("surveyid"));
            if (sv == null) return err(2, "Unknown survey.");
            JsonObject run = FieldRoutes.newRun(st, u, sv, "", "");
            run.getAsJsonObject("answers").add("cint", obj("questionid", "cint", "content", r.s("cCint")));
            FieldRoutes.finishRun(run);
            return ok("msg", "Survey result saved.");
        }));

        // MerchandiseActivity: earlier answers about a product at a store {list:[MerchandiseModel]}
        s.route("/Retail/GetPreviousData", auth((r, u) -> {
            String store = r.s("storelocation_id"), product = r.s("product_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject run : st.runs.values()) {
                if (!str(run, "storelocationid").equals(store) || !str(run, "status").equals("finished")) continue;
                JsonArray data = new JsonArray();
                for (java.util.Map.Entry<String, JsonElement> e : run.getAsJsonObject("answers").entrySet()) {
                    JsonObject q = e.getValue().getAsJsonObject();
                    if (!q.has("answers") || !q.get("answers").isJsonArray()) continue;
                    for (JsonElement a : q.getAsJsonArray("answers"))
                        if (a.isJsonObject() && (str(a.getAsJsonObject(), "answerid").equals(product) || str(a.getAsJsonObject(), "hanswerid").equals(product)))
                            data.add(obj("name", e.getKey(), "value", str(a.getAsJsonObject(), "content")));
                }
                if (data.size() == 0) continue;
                State.User who = st.users.get(str(run, "user_id"));
                rows.add(obj("data", data, "photo", new JsonArray(), "pubdate", str(run, "finished_at"), "type", "1",
                        "user_avatar", who == null ? "" : str(who.j, "avatar"), "user_name", who == null ? "" : who.name(),
                        "user_avatar_name", obj("name", who == null ? "" : AuthRoutes.initials(who.name()), "color", "#4A90E2")));
            }
            return paged(r, rows, "list");
        }));

        // ------------------------------------------------------------ PUP orders

        s.route("/api/Member/ScanECMemberQRCode", auth((r, u) -> {
            JsonObject m = null;
            for (JsonObject x : st.list("pup_members")) if (str(x, "qr_code").equals(r.s("member_qr_code")) || str(x, "phone").equals(r.s("member_qr_code"))) m = x;
            if (m == null) return err(2, "Member not found.");
            // BlueMemberQRCodeResult.BlueMemberQRCodeInfo reads fullname/panelistid/card_id/membership_type/email/avatar
            return ok("ec_member_info", obj("ec_panelistid", str(m, "ec_panelistid"), "name", str(m, "name"), "phone", str(m, "phone"), "point", str(m, "point"),
                            "fullname", str(m, "name"), "panelistid", str(m, "ec_panelistid"), "card_id", str(m, "qr_code"),
                            "membership_type", str(m, "membership_type"), "email", "", "avatar", ""),
                    "membership_type", str(m, "membership_type"), "card_id", str(m, "qr_code"), "email", "", "avatar", "", "panelistid", str(m, "ec_panelistid"));
        }));
        s.route("/api/CMS/ScanProductBarcode", auth((r, u) -> {
            for (JsonObject p : st.list("products"))
                if (str(p, "barcode").equals(r.s("product_barcode")) || str(p, "code").equals(r.s("product_barcode")))
                    return ok("product_info", pupLine(st, p, 1, 0), "task_id", r.s("task_id"));
            return err(2, "No product with this barcode.");
        }));
        // coupon_data: the codes applied so far (a JSON array), sent back by the app with each call
        StubServer.Handler coupon = auth((r, u) -> {
            boolean remove = r.path.toLowerCase(Locale.ROOT).contains("remove");
            JsonObject c = st.find("coupons", "code", r.s("coupon_code").trim().toUpperCase(Locale.ROOT));
            if (c == null && !remove) return err(2, "This coupon code is not valid.");
            JsonArray codes = r.jsonArr("coupon_data");
            if (c != null) codes.remove(new com.google.gson.JsonPrimitive(str(c, "code")));
            if (!remove) codes.add(str(c, "code"));
            JsonArray items = new JsonArray();
            for (JsonObject line : pupLines(st, r.jsonArr("items"), codes)) items.add(line);
            return ok("items", items, "coupon_info", remove ? null : obj("coupon_code", str(c, "code"), "name", str(c, "name")),
                    "coupon_data", codes.toString());
        });
        s.route("/api/CMS/VerifyCouponCode", coupon);
        s.route("/api/CMS/RemoveCouponCode", coupon);
        // BlueCheckOutResult: points of the member for the order (1 point pays 1 of the amount, 1 point earned per 10,000);
        // data: the priced lines as one pack, sent back by the app with PubSubmitOrder
        s.route("/api/CMS/PubEstimatedList", auth((r, u) -> {
            long total = 0;
            JsonArray products = new JsonArray();
            for (JsonObject line : pupLines(st, r.jsonArr("items"), r.jsonArr("coupon_data"))) {
                long amount = Math.round(line.get("discounted_price").getAsLong() * line.get("quantity").getAsDouble());
                total += amount;
                products.add(obj("productid", str(line, "id"), "name", str(line, "name"), "code", str(line, "code"), "product_code", str(line, "code"),
                        "brandid", str(line, "brandid"), "price", str(line, "discounted_price"), "price_gross", str(line, "price_gross"),
                        "price_before_tax", str(line, "price_before_tax"), "tax", str(line, "tax_amount"), "batch_number", str(line, "batch_number"),
                        "quantity", number(line.get("quantity").getAsDouble()), "amount", amount, "formatted_price", String.format(Locale.US, "%,d", amount)));
            }
            JsonObject m = st.find("pup_members", "ec_panelistid", r.s("ec_panelistid"));
            long point = m == null ? 0 : Math.round(State.dbl(str(m, "point"), 0));
            return ok("total_amount", String.valueOf(total), "earn_point", String.valueOf(total / 10000),
                    "max_redeem_point", String.valueOf(Math.min(point, total)), "member_point", String.valueOf(point), "point_conversion", 1,
                    "data", obj("packs", arr(java.util.List.of(obj("list_product", products)))));
        }));
        s.route("/api/CMS/PubSubmitOrder", auth((r, u) -> {
            String id = st.nextId();
            JsonArray products = new JsonArray();
            JsonObject d = r.jsonObj("data"), visit = st.openVisit(u);
            // the store of the sale: where the agent is checked in, else the agent's first store
            String store = visit != null ? str(visit, "storelocationid") : st.storesOf(u).isEmpty() ? "" : str(st.storesOf(u).get(0), "storelocationid");
            if (d.has("packs")) for (JsonElement pack : d.getAsJsonArray("packs")) products.addAll(pack.getAsJsonObject().getAsJsonArray("list_product"));
            JsonObject o = obj("order_id", "PUP-" + id, "user_id", u.id(), "ec_panelistid", r.s("ec_panelistid"),
                    "data", arr(java.util.List.of(obj("pack_id", "PK-" + id, "status", "1", "list_product", products))), "cash_amount", r.s("cash_amount"),
                    "redeem_point", r.s("redeem_point"), "remaining_amount", r.s("remaining_amount"),
                    "status", "pending_otp", "created_at", State.now(), "storelocationid", store, "otp", String.format("%06d", new java.util.Random().nextInt(1000000)));
            st.orders.add(o);
            return ok("order_id", str(o, "order_id"), "payment_status", "0", "pin_code_type", "1",
                    "data", obj("order_id", str(o, "order_id"), "pin_code_type", "1").toString(),
                    "otpInfo", obj("title", "Confirm order", "info", "Enter the code sent to the member.", "length", "6", "type", "1").toString());
        }));
        // PupInputPinCodeFragment: data is PubSubmitOrder's data; the member's PIN pays the order, the points are
        // redeemed and earned, and data is the payment result that BluePaymentSuccessFragmentDialog shows
        s.route("/api/CMS/PubVerifyPinCode", auth((r, u) -> {
            JsonObject m = st.find("pup_members", "ec_panelistid", r.s("ec_panelistid"));
            if (m == null || !str(m, "pincode").equals(r.s("pincode"))) return err(2, "The PIN code is incorrect.");
            JsonObject o = byKey(st.orders, "order_id", str(r.jsonObj("data"), "order_id"));
            if (o == null || !str(o, "ec_panelistid").equals(str(m, "ec_panelistid"))) return err(2, "No order of this member to pay.");
            long total = Math.round(orderSums(o)[1]), redeem = Math.round(State.dbl(str(o, "redeem_point"), 0)), earn = total / 10000;
            long point = Math.round(State.dbl(str(m, "point"), 0)) - redeem + earn, cash = total - redeem;
            m.addProperty("point", point);
            o.addProperty("status", "paid");
            JsonObject store = st.store(str(o, "storelocationid"));
            JsonObject result = obj("order_id", str(o, "order_id"), "ec_fullname", str(m, "name"), "agent_name", u.name(),
                    "member_point", String.valueOf(point), "earn_point", String.valueOf(earn), "redeem_point", String.valueOf(redeem),
                    "total_amt", String.format(Locale.US, "%,d", total), "cash_amt", String.format(Locale.US, "%,d", cash), "is_show_point", "1",
                    "pay_amt", String.format(Locale.US, "%,d", cash), "mbc_id", str(m, "qr_code"), "store_address", store == null ? "" : str(store, "address"));
            if (cash > 0) result.addProperty("enable_cash", "1");
            return ok("msg", "PIN accepted.", "payment_status", "1", "data", result.toString());
        }));
        s.route("/api/CMS/PubVerifyOTP", auth((r, u) -> {
            JsonObject o = st.orders.isEmpty() ? null : st.orders.get(st.orders.size() - 1);
            if (o == null) return err(2, "No order to confirm.");
            if (!r.s("otp", r.s("code")).equals(str(o, "otp"))) return err(2, "The code is incorrect.");
            o.addProperty("status", "paid");
            return ok("msg", "Order confirmed.", "order_id", str(o, "order_id"));
        }));
        s.route("/api/CMS/PubCancelOrder", auth((r, u) -> {
            JsonObject o = st.orders.isEmpty() ? null : st.orders.get(st.orders.size() - 1);
            if (o == null) return err(2, "No order to cancel.");
            o.addProperty("status", "cancelled");
            return ok("msg", "Order cancelled.");
        }));
        s.route("/Retail/OrderBarcode", auth((r, u) -> {
            JsonArray codes = new JsonArray();
            for (JsonObject p : st.list("products")) codes.add(obj("barcode", str(p, "barcode"), "product_id", str(p, "id"), "name", str(p, "name")));
            // PupScanActivity: the question's authentication_type makes the first scan a member QR code
            JsonObject sv = st.survey(r.s("survey_id"));
            return ok("data", codes, "survey_id", r.s("survey_id"), "membership_type", "1", "store_location_id", "",
                    "question", obj("questionid", "-3", "name", sv == null ? "Scan order" : str(sv, "survey_name"), "description", "",
                            "authentication_type", "1", "qr_code_scanner", "1"));
        }));
        s.route("/retail/OrderFinderList", auth((r, u) -> {
            List<JsonObject> rows = new ArrayList<>();
            String kw = r.s("keyword").toLowerCase(Locale.ROOT);
            for (JsonObject o : st.orders)
                if (toReceive(o, u) && (kw.isEmpty() || str(o, "order_id").toLowerCase(Locale.ROOT).contains(kw)))
                    rows.add(obj("id", str(o, "order_id"), "order_id", str(o, "order_id"), "name", str(o, "order_id"), "status", str(o, "status"), "created_at", str(o, "created_at")));
            JsonObject out = paged(r, rows, "data");
            out.addProperty("title", "Orders");
            // PupReceiptActivity: the survey's question; its id goes with the detail and submit, its qr_code_scanner "1" shows the scan icon
            JsonObject sv = st.survey(r.s("survey_id"));
            if (!questions(sv).isEmpty()) out.add("question", FieldRoutes.renderQuestion(st, sv, questions(sv), 0));
            return out;
        }));
        s.route("/retail/OrderFinderDetail", auth((r, u) -> {
            JsonObject o = byKey(st.orders, "order_id", r.s("order_id", r.s("id")));
            if (o == null || !toReceive(o, u)) return err(0, "Order not found."); // 0: BaseObserver shows msg (2 fails silently here)
            double[] sums = orderSums(o);
            return ok("order_info", obj("order_id", str(o, "order_id"), "status", str(o, "status"), "created_at", str(o, "created_at"), "created_date", str(o, "created_at"),
                            "total_product", number(sums[0]), "total_amount", number(sums[1]), "formatted_total_amount", String.format(Locale.US, "%,.0f", sums[1])),
                    "data", o.get("data").isJsonArray() ? o.get("data") : new JsonArray(), "membership_type", "1", "store_location_id", "");
        }));
        s.route("/retail/SubmitOrderFinder", auth((r, u) -> {
            JsonObject o = byKey(st.orders, "order_id", r.s("order_id", r.s("id")));
            if (o == null || !toReceive(o, u)) return err(0, "Order not found."); // 0: BaseObserver shows msg (2 fails silently here)
            o.addProperty("status", "received");
            o.addProperty("received_by", u.id());
            o.addProperty("questionid", r.s("questionid"));
            return ok("msg", "Order received.");
        }));

        // ------------------------------------------------------------ uploads (multipart)

        StubServer.Handler upload = r -> {
            if (r.parts.isEmpty()) return err(2, "No file received.");
            State.User u = r.user();
            JsonArray urls = new JsonArray();
            for (StubServer.Part p : r.parts) {
                JsonObject meta = new JsonObject();
                for (java.util.Map.Entry<String, String> e : r.p.entrySet())
                    if (!e.getKey().equals("accessKey")) meta.addProperty(e.getKey(), e.getValue());
                meta.addProperty("user_id", u == null ? "" : u.id());
                String name = p.fileName.contains("/") ? p.fileName.substring(p.fileName.lastIndexOf('/') + 1) : p.fileName;
                State.Upload up = st.saveUpload(p.name, name, p.contentType, p.data, meta);
                urls.add(r.baseUrl() + "/files/" + up.id + "/" + up.name);
            }
            attachToRun(st, r, urls);
            String first = urls.get(0).getAsString();
            String path = r.path.toLowerCase(Locale.ROOT);
            if (path.contains("allowmultiple")) return ok("url", urls, "msg", "Uploaded.");
            return ok("url", first, "audio", first, "urls", urls, "msg", "Uploaded.");
        };
        for (String p : new String[]{"/File/SaveFileRetail", "/file/SaveFileRetailAllowMultiple", "/File/UpdateRetailAvatar",
                "/retail/FileUploadTaskImage", "/retail/FileUploadAudio"})
            s.route(p, upload);
    }

    // ================================================================ helpers

    static List<JsonObject> notificationsOf(State st, State.User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : st.list("notifications"))
            if (State.inList(n, "users", u.id()) && !u.deletedNotifications.contains(str(n, "id"))) out.add(n);
        out.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        return out;
    }

    static int unreadCount(State st, State.User u) {
        int n = 0;
        for (JsonObject x : notificationsOf(st, u)) if (!u.readNotifications.contains(str(x, "id"))) n++;
        return n;
    }

    static JsonObject notification(State st, State.User u, JsonObject n) {
        JsonObject sv = st.survey(str(n, "surveyid"));
        return obj("notification_history_id", str(n, "id"), "is_read", u.readNotifications.contains(str(n, "id")) ? 1 : 0,
                "created_at", str(n, "created_at"), "formatted_date", str(n, "created_at").length() >= 16 ? str(n, "created_at").substring(0, 16) : str(n, "created_at"),
                "title", str(n, "title"), "body", str(n, "body"), "body_html", "<p>" + str(n, "body") + "</p>", "type", str(n, "type"),
                "surveyid", str(n, "surveyid"), "task_id", str(n, "surveyid"), "verificationtype", str(n, "verificationtype"),
                "delivery_type", sv == null ? "0" : str(sv, "delivery_type"), "brief", sv == null ? "0" : str(sv, "brief"),
                "url", "", "youtube", str(n, "youtube"), "images", n.has("images") ? n.get("images").deepCopy() : new JsonArray(), "attachments", new JsonArray(),
                "is_qr_code_checkin", "0", "repeat_task", sv == null ? "0" : str(sv, "repeat"), "ask_store_before_task", "0", "url_icon", "");
    }

    static JsonObject libraryItem(State st, State.User u, JsonObject n, JsonObject lib) {
        JsonObject o = notification(st, u, n);
        o.addProperty("library_category_id", str(lib, "category_id"));
        o.addProperty("library_category_name", str(lib, "category_name"));
        o.addProperty("url_icon", str(lib, "url_icon"));
        return o;
    }

    static boolean isCorrect(JsonObject q, JsonObject answers) {
        JsonElement mine = answers.get(str(q, "questionid"));
        if (mine == null || !mine.isJsonArray()) return false;
        List<String> chosen = new ArrayList<>(), right = new ArrayList<>();
        for (JsonElement e : mine.getAsJsonArray()) chosen.add(e.getAsString());
        for (JsonElement e : q.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("correct") && a.get("correct").getAsBoolean()) right.add(str(a, "answerid"));
        }
        return !right.isEmpty() && chosen.containsAll(right) && right.containsAll(chosen);
    }

    static JsonArray choiceList(JsonElement ids) {
        JsonArray out = new JsonArray();
        if (ids != null && ids.isJsonArray()) for (JsonElement e : ids.getAsJsonArray()) out.add(obj("answerid", e.getAsString()));
        return out;
    }

    static JsonObject attendance(State st, String id) {
        return byId(st.attendance, id);
    }

    static JsonObject attendanceRow(State st, State.User viewer, JsonObject a) {
        State.User owner = st.users.get(str(a, "userid"));
        boolean own = owner != null && owner.id().equals(viewer.id());
        boolean pending = str(a, "status").equals("1");
        JsonArray buttons = new JsonArray();
        if (pending && own) buttons.add(obj("id", "cancel", "status_name", "Cancel request", "color", "#9B9B9B", "is_delete", "1", "confirm_msg", "Cancel this request?"));
        if (pending && !own) {
            buttons.add(obj("id", "1", "status_name", "Approve", "color", "#7ED321", "is_delete", "0", "confirm_msg", "Approve this request?"));
            buttons.add(obj("id", "2", "status_name", "Reject", "color", "#D0021B", "is_delete", "0", "confirm_msg", "Reject this request?"));
        }
        String[] names = {"", "Pending", "Approved", "Rejected", "Cancelled"};
        int s = Integer.parseInt(str(a, "status").isEmpty() ? "1" : str(a, "status"));
        return obj("attendance_id", str(a, "id"), "fullname", owner == null ? "" : owner.name(), "avatar", owner == null ? "" : str(owner.j, "avatar"),
                "user_avatar_name", obj("name", owner == null ? "" : AuthRoutes.initials(owner.name()), "color", "#4A90E2"),
                "title", str(a, "request_type_name") + ": " + str(a, "start_date") + (str(a, "end_date").equals(str(a, "start_date")) ? "" : " - " + str(a, "end_date")),
                "body_html", "<p>" + str(a, "comment") + "</p>", "request_date", str(a, "created_at"), "updated_time_ago", str(a, "updated_at"),
                "action_status", obj("status", str(a, "status"), "name", names[Math.min(s, 4)], "color", s == 2 ? "#7ED321" : s == 3 ? "#D0021B" : "#F5A623"),
                "button_status_list", buttons, "data", a);
    }

    static JsonObject member(State.User x) {
        return obj("id", x.id(), "member_id", x.id(), "name", x.name(), "fullname", x.name(), "email", x.email(),
                "avatar", str(x.j, "avatar"), "user_level", x.level(), "user_avatar_name", obj("name", AuthRoutes.initials(x.name()), "color", "#4A90E2"));
    }

    static JsonObject planInfo(JsonObject p) {
        return obj("visit_id", str(p, "visit_id"), "panelist_id", str(p, "panelist_id"), "store_id", str(p, "store_id"),
                "store_name", str(p, "store_name"), "corporate_id", str(p, "corporate_id"), "date", str(p, "date"),
                "start_time", str(p, "start_time"), "finish_time", str(p, "finish_time"));
    }

    static List<String> memberIds(State st, StubServer.Req r, State.User u) {
        List<String> ids = new ArrayList<>();
        String raw = r.s("member_ids", r.s("member_filter_id"));
        JsonElement e = parse(raw);
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) ids.add(x.isJsonObject() ? str(x.getAsJsonObject(), "id") : x.getAsString());
        else if (!raw.isEmpty()) for (String x : raw.split(",")) if (!x.trim().isEmpty()) ids.add(x.trim());
        ids.removeIf(id -> !FieldRoutes.visibleTo(st, u, id));
        if (ids.isEmpty()) ids.add(u.id());
        return ids;
    }

    /** The days from one yyyy-MM-dd to another, both included. */
    static List<String> days(String from, String to) {
        List<String> out = new ArrayList<>();
        long first = State.parseTime(from);
        if (first == 0) return out;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(first);
        for (String d = from; d.compareTo(to) <= 0; c.add(Calendar.DATE, 1), d = State.fmt(c.getTimeInMillis(), "yyyy-MM-dd")) out.add(d);
        return out;
    }

    /** Adds a dot (a CalendarAnnotationModel) to the day's indicator. */
    static void dot(java.util.Map<String, JsonArray> dots, String day, String name, String color) {
        if (day.isEmpty()) return;
        dots.computeIfAbsent(day, k -> new JsonArray()).add(obj("name", name, "color", color));
    }

    /**
     * Whether the store passes the summary's store filters (SummaryFilterDialog: a StoreRelatedModel a group, its key
     * and the chosen item in filter_ids): store_group by store_group_id, retail_channel by retail_id.
     */
    static boolean passes(JsonObject store, JsonElement filters) {
        if (store == null) return false;
        if (!filters.isJsonArray()) return true;
        for (JsonElement e : filters.getAsJsonArray()) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("filter_ids")) continue;
            String key = str(e.getAsJsonObject(), "key");
            String field = key.equals("store_group") ? "store_group_id" : key.equals("retail_channel") ? "retail_id" : key;
            boolean any = false;
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("filter_ids")) any |= id.getAsString().equals(str(store, field));
            if (!any) return false;
        }
        return true;
    }

    static boolean guestOf(JsonObject meeting, String userId) {
        JsonElement g = meeting.get("guests");
        return g != null && g.toString().contains("\"" + userId + "\"");
    }

    static boolean between(String day, String start, String end) {
        if (day.isEmpty()) return false;
        return (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    /** [start, end] millis from start_date/end_date, else current_date's week. */
    static long[] range(StubServer.Req r) {
        long now = State.parseTime(r.s("current_date"));
        if (now == 0) now = System.currentTimeMillis();
        long start = State.parseTime(r.s("start_date")), end = State.parseTime(r.s("end_date"));
        if (start == 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            c.add(Calendar.DATE, -6);
            start = c.getTimeInMillis();
        }
        if (end == 0) end = now;
        return new long[]{start, end + 86399999L};
    }

    static boolean inRange(String time, long[] range) {
        long t = State.parseTime(time);
        return t >= range[0] && t <= range[1];
    }

    static int sum(List<String> xs) {
        int n = 0;
        for (String x : xs) n += Integer.parseInt(x);
        return n;
    }

    /** A PUP order the user is to receive: the user's and delivered (a member sale of PubSubmitOrder is pending_otp, paid or cancelled). */
    static boolean toReceive(JsonObject o, State.User u) {
        return str(o, "user_id").equals(u.id()) && str(o, "status").equals("delivered");
    }

    static JsonObject byId(List<JsonObject> list, String id) {
        return byKey(list, "id", id);
    }

    static JsonObject byKey(List<JsonObject> list, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : list) if (str(o, key).equals(value)) return o;
        return null;
    }

    static JsonObject productChild(JsonObject p) {
        return obj("id", str(p, "id"), "name", str(p, "name"), "code", str(p, "code"), "barcode", str(p, "barcode"),
                "brandid", str(p, "brandId"), "categoryid", str(p, "categoryId"), "price_gross", str(p, "price_gross"),
                "price_unit", str(p, "price_unit"), "price_box", str(p, "price_box"), "unit_label", str(p, "unit_label"),
                "box_label", str(p, "box_label"), "thumbnail", new JsonArray());
    }

    /**
     * A PUP sale line (SubCategoryChild) of a seed product: batch and VAT (included in the price) from its
     * pup_stock entry, the price less the coupons' percent off.
     */
    static JsonObject pupLine(State st, JsonObject p, double quantity, double percentOff) {
        JsonObject stock = st.find("pup_stock", "product_id", str(p, "id"));
        long price = Math.round(State.dbl(str(p, "price_gross"), 0) * (100 - percentOff) / 100);
        long beforeTax = Math.round(price * 100 / (100 + State.dbl(str(stock, "vat_percent"), 0)));
        JsonObject o = productChild(p);
        for (java.util.Map.Entry<String, JsonElement> e : obj("product_code", str(p, "code"), "product_barcode", str(p, "barcode"),
                "discounted_price", String.valueOf(price), "batch_number", str(stock, "batch_number"), "price_before_tax", String.valueOf(beforeTax),
                "tax_amount", String.valueOf(price - beforeTax), "quantity", quantity, "allow_edit_quantity", "1").entrySet())
            o.add(e.getKey(), e.getValue());
        return o;
    }

    /** The app's items (product_code/product_barcode, quantity) priced with the coupons of the codes. */
    static List<JsonObject> pupLines(State st, JsonArray items, JsonArray codes) {
        double percent = 0;
        for (JsonElement code : codes) percent += State.dbl(str(st.find("coupons", "code", code.getAsString()), "discount_percent"), 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            for (JsonObject p : st.list("products"))
                if (str(p, "code").equals(str(i, "product_code")) && str(p, "barcode").equals(str(i, "product_barcode")))
                    out.add(pupLine(st, p, State.dbl(str(i, "quantity"), 1), Math.min(100, percent)));
        }
        return out;
    }

    static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** Units and amount (price x quantity) of the products of an order's packs. */
    static double[] orderSums(JsonObject o) {
        double[] sums = new double[2];
        if (o.get("data").isJsonArray())
            for (JsonElement pack : o.getAsJsonArray("data"))
                for (JsonElement e : pack.getAsJsonObject().getAsJsonArray("list_product")) {
                    double q = State.dbl(FieldRoutes.firstOf(e.getAsJsonObject(), "quantity", "qty"), 0);
                    sums[0] += q;
                    sums[1] += q * State.dbl(str(e.getAsJsonObject(), "price"), 0);
                }
        return sums;
    }

    /** A photo/audio sent for a question of a run is added to that run's answer. */
    static void attachToRun(State st, StubServer.Req r, JsonArray urls) {
        String bz = r.s("businesspanelist_id", r.s("businesspanelistid"));
        JsonObject run = runByBz(st, bz);
        String qid = r.s("question_id", r.s("questionid"));
        if (run == null || qid.isEmpty()) return;
        JsonObject answers = run.getAsJsonObject("answers");
        JsonObject a = answers.has(qid) ? answers.getAsJsonObject(qid) : obj("questionid", qid);
        JsonArray files = a.has("uploaded_files") ? a.getAsJsonArray("uploaded_files") : new JsonArray();
        files.addAll(urls);
        a.add("uploaded_files", files);
        answers.add(qid, a);
    }
}
