/*
 * Backend stand-in for the retail field app (not part of the app): field work — task lists,
 * survey questions and answers, check-in/check-out, store lists, closed and not-found stores,
 * offline sync and the timeline built from what was recorded.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.AuthRoutes.NOT_SIGNED_IN;
import static stubserver.State.dbl;
import static stubserver.State.str;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.err;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Routes for field work, plus the helpers they share. Every handler reads and changes the same
 * State in place: runs in st.runs keyed by their real_task_id, visits in st.visits and the stores
 * list. So a run created by TaskDetail is the one that PostAnswer, the timeline and the approval
 * routes later find.
 */
final class FieldRoutes {
    private FieldRoutes() {
    }

    /** Wraps a handler that needs a signed-in user. */
    interface UserHandler {
        /**
         * Called only by the wrapper from auth, and only after a user has been resolved, so u is
         * never null inside the handler.
         */
        Object handle(StubServer.Req r, State.User u) throws Exception;
    }

    /**
     * Resolves the session user once per request. When there is none, it answers err(2,
     * NOT_SIGNED_IN) without calling the wrapped handler.
     */
    static StubServer.Handler auth(UserHandler h) {
        return r -> {
            State.User u = r.user();
            return u == null ? err(2, NOT_SIGNED_IN) : h.handle(r, u);
        };
    }

    static void register(StubServer s) {
        State st = s.state;

        // ------------------------------------------------------------ tasks

        // Task list tab (TaskListFragment): {result, data:[TaskModel], total, is_end}
        s.route("/retail/GetListAssignSurvey", auth((r, u) -> {
            // An empty storelocationid is passed on to surveysOf and taskModel, and taskModel
            // treats it as no store.
            String store = r.s("storelocationid");
            // The keyword and each survey name are both lower-cased with Locale.ROOT, so the match
            // ignores case. An empty keyword keeps every survey.
            String keyword = r.s("keyword").toLowerCase(Locale.ROOT);
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonObject sv : st.surveysOf(u, store)) {
                if (!keyword.isEmpty() && !str(sv, "survey_name").toLowerCase(Locale.ROOT).contains(keyword)) continue;
                tasks.add(taskModel(st, u, sv, store));
            }
            // Paged by offset and limit; see paged for the is_end rule.
            return paged(r, tasks, "data");
        }));

        // AppHelper.getDefaultQuestion (offline copy): {result, survey:[survey with questions]}
        s.route("/retail/GetDefaultSurvey", auth((r, u) -> {
            // The offline copy holds every survey assigned to the user, with no store filter, and
            // each question is rendered exactly as TaskDetail would render it, so the app can
            // answer without a connection.
            JsonArray out = new JsonArray();
            for (JsonObject sv : st.surveysOf(u, null)) {
                JsonObject o = surveyHead(sv);
                JsonArray qs = new JsonArray();
                List<JsonObject> questions = questions(sv);
                for (int i = 0; i < questions.size(); i++) qs.add(renderQuestion(st, sv, questions, i));
                o.add("questions", qs);
                out.add(o);
            }
            return ok("survey", out);
        }));

        // First question of a survey (TaskListAfterCheckinActivity, NewsActivity, e-learning)
        s.route("/retail/TaskDetail", auth((r, u) -> {
            JsonObject sv = st.survey(r.s("surveyid"));
            // The survey must still list the user among its users, so a task that has been
            // unassigned is refused even if the app still shows it.
            if (sv == null || !State.inList(sv, "users", u.id())) return err(2, "This task is no longer assigned to you.");
            String store = r.s("storelocationid");
            // An empty store or "0" means no store was chosen, and the store check is skipped.
            if (!store.isEmpty() && !store.equals("0") && !State.inList(sv, "stores", store))
                return err(2, "This task is not available at this store.");
            List<JsonObject> qs = questions(sv);
            if (qs.isEmpty()) return err(2, "This task has no questions.");
            JsonObject run = null;
            // rd_id names a run already sent, which is reopened for editing. An id that finds no
            // run falls back to a fresh run, the same as having no rd_id.
            if (r.has("rd_id") && !r.s("rd_id").equals("0")) run = runByBz(st, r.s("rd_id"));
            if (run == null) run = newRun(st, u, sv, r.s("storelocationid"), r.s("record_id"));
            // The reply is always for the first question, even when the run is reopened. Earlier
            // answers are shown through the jump list and the prefilled answers.
            JsonObject reply = questionReply(st, sv, run, 0);
            // Editing a sent run (rd_id): jump_list names the answered questions, for the search & jump dialog
            JsonArray jumps = new JsonArray();
            // Positions are 1-based. For example, when questions 0 and 2 of the survey are
            // answered, the list holds positions 1 and 3, numbered Q1 and Q3.
            for (int i = 0; i < qs.size(); i++)
                if (run.getAsJsonObject("answers").has(str(qs.get(i), "questionid")))
                    jumps.add(obj("questionid", str(qs.get(i), "questionid"), "position", i + 1, "name", str(qs.get(i), "name"),
                            "englishname", str(qs.get(i), "englishname"), "numbertitle", "Q" + (i + 1)));
            if (jumps.size() > 0) reply.getAsJsonObject("question").add("jump_list", jumps);
            return reply;
        }));

        // BaseQuestionFragment.postAnswerQuestion: params = PostAnswerModel JSON
        s.route("/retail/PostAnswer", auth((r, u) -> {
            JsonObject pm = r.jsonObj("params");
            // The answer normally sits under params.questions. When that is missing or not an
            // object, an empty object is used, so the question lookup below reports an unknown
            // question.
            JsonObject q = pm.has("questions") && pm.get("questions").isJsonObject() ? pm.getAsJsonObject("questions") : new JsonObject();
            JsonObject sv = st.survey(str(pm, "surveyid"));
            if (sv == null) return err(2, "Unknown survey.");
            // The run is looked up in three steps: first real_task_id as the key of st.runs, then
            // businesspanelistid as its bz id, and only then is a new run made. A first post
            // without ids therefore starts the run.
            String runId = r.s("real_task_id", str(pm, "real_task_id"));
            JsonObject run = st.runs.get(runId);
            if (run == null && !str(pm, "businesspanelistid").isEmpty()) run = runByBz(st, str(pm, "businesspanelistid"));
            if (run == null) run = newRun(st, u, sv, r.s("storelocationid", str(pm, "storelocationid")), str(pm, "record_id"));
            // A run set to cancelled by CancelTask refuses any further answers.
            if (str(run, "status").equals("cancelled")) return err(2, "This task was cancelled.");
            List<JsonObject> qs = questions(sv);
            // a page of several questions (MultipleQuestionFragment): question_list holds one answer a question
            if (q.has("question_list") && q.get("question_list").isJsonArray()) return postPage(st, sv, run, qs, q);
            // Only a question of the survey can be answered. A questionid from another survey
            // gives -1 and an error, before anything is stored.
            int idx = indexOf(qs, str(q, "questionid"));
            if (idx < 0) return err(2, "Unknown question.");
            // Reward question (type 1, inputtype 68), digital reward: the first post sends a code to the shopper's phone
            // (verify_via_sms reply: RewardQuestionFragment.showVerifySMS); the post with sms_code checks it
            if (str(qs.get(idx), "inputtype").equals("68") && str(q, "reward_type").equals("0")) {
                if (str(q, "sms_code").isEmpty()) {
                    if (str(q, "content").trim().isEmpty()) return err(2, "Please enter a phone number.");
                    // A 4-digit code is made for the trimmed phone number and tied to this
                    // question, survey and run. The reply returns its id and regId, which the app
                    // must send back with the code.
                    JsonObject c = OtherRoutes.smsCode(st, u, str(q, "content").trim(), 4, str(q, "questionid"), str(sv, "surveyid"), str(run, "real_task_id"));
                    return ok("verify_via_sms", "1", "id", str(c, "id"), "regId", str(c, "regId"), "phone", str(c, "phone"), "digit", 4,
                            "count_down", 60, "real_task_id", str(run, "real_task_id"), "msg", "A verification code was sent to " + str(c, "phone") + ".");
                }
                JsonObject c = null;
                // The code is found by its id. The loop does not stop at the first match, so when
                // several codes share an id, the last one in the list is the one checked.
                for (JsonObject x : st.smsCodes) if (str(x, "id").equals(str(q, "id"))) c = x;
                if (c == null || !str(c, "code").equals(str(q, "sms_code").trim())) {
                    // refused as a wrong phone-answer code is: a contradiction that can't be skipped, the reward page stays
                    JsonObject refused = err(1005, "The code is incorrect.");
                    refused.addProperty("contradiction_content", "The code " + str(q, "sms_code").trim() + " is incorrect for " + str(q, "content").trim() + ".");
                    refused.addProperty("skip_contradiction", "0");
                    return refused;
                }
                // A correct code is marked verified, and the answer is then stored like any other.
                c.addProperty("verified", true);
            }
            // a phone answer verified by SMS (setting verify_via_sms, FreeTextQuestionFragment online): the first post
            // texts a code (verify_via_sms reply), the post with sms_code and sms_id (the regId) must match it
            if (!str(qs.get(idx), "inputtype").equals("68") && str(q, "verify_via_sms").equals("1") && !r.s("skip_otp").equals("1")) {
                // The code may come as a request field or inside the answer, and it is trimmed
                // before it is compared.
                String code = r.s("sms_code", str(q, "sms_code")).trim();
                if (code.isEmpty()) {
                    JsonObject c = OtherRoutes.smsCode(st, u, str(q, "content").trim(), 4, str(q, "questionid"), str(sv, "surveyid"), str(run, "real_task_id"));
                    return ok("verify_via_sms", "1", "id", str(c, "id"), "regId", str(c, "regId"), "phone", str(c, "phone"), "digit", 4,
                            "count_down", 60, "real_task_id", str(run, "real_task_id"), "msg", "A verification code was sent to " + str(c, "phone") + ".");
                }
                JsonObject c = null;
                // Here the code is matched by regId (sms_id, else the answer's regId), not by id
                // as on the reward page; again the last match wins.
                for (JsonObject x : st.smsCodes) if (str(x, "regId").equals(r.s("sms_id", str(q, "regId")))) c = x;
                if (c == null || !str(c, "code").equals(code)) {
                    // refused as a contradiction that can't be skipped: the question page shows it and stays
                    JsonObject refused = err(1005, "The code is incorrect.");
                    refused.addProperty("contradiction_content", "The code " + code + " is incorrect for " + str(q, "content").trim() + ".");
                    refused.addProperty("skip_contradiction", "0");
                    return refused;
                }
                c.addProperty("verified", true);
            }
            q.addProperty("answered_at", State.now());
            // An answer replaces any earlier answer to the same question, since answers are keyed
            // by questionid.
            run.getAsJsonObject("answers").add(str(q, "questionid"), q);
            // Must run after the store. It removes only the questions after idx, so the answer
            // just saved stays, while answers along a path that is no longer taken are dropped.
            removeAnswersAfter(run, qs, idx);
            run.addProperty("updated_at", State.now());
            // a PO order (delivery_type 1): priced from the seed products, kept with the run
            if (q.has("delivery_type") && str(q, "delivery_type").equals("1")) {
                // The order is rebuilt from the posted lines on every post of the PO question, so
                // posting it again replaces the previous order.
                JsonObject order = order(st, qs.get(idx), run, q);
                if (order.getAsJsonArray("lines").size() == 0 && !str(q, "isSkiped").equals("1")) return err(2, "The order has no products.");
                run.add("order", order);
            }
            // A negative index means an end-survey answer, a jump to "-1" or "0", or a jump target
            // that is not found. An index equal to the size means past the last question. Both
            // finish the run.
            int next = nextIndex(qs, idx, q);
            if (next < 0 || next >= qs.size()) {
                finishRun(run);
                // Without an order, o is an empty object, so the order fields of the reply come
                // from nothing and delivery_type is 0.
                JsonObject o = run.has("order") ? run.getAsJsonObject("order") : new JsonObject();
                return ok("is_finish", "1", "endsurvey", "1", "surveyid", str(sv, "surveyid"),
                        "real_task_id", str(run, "real_task_id"), "bz_panelistid", str(run, "bz_panelistid"),
                        "delivery_type", run.has("order") ? 1 : 0, "order_id", str(o, "order_id"), "total_amount", str(o, "total_amount"),
                        "unit", str(o, "unit"), "end_msg", "Thank you! Your answers have been saved.");
            }
            // The next question is sent with the run's ids and its answers so far.
            return questionReply(st, sv, run, next);
        }));

        // SurveyQuestionActivity.requestJumpToQuestion: go back to an earlier position
        s.route("/retail/JumpToQuestion", auth((r, u) -> {
            JsonObject sv = st.survey(r.s("surveyid"));
            if (sv == null) return err(2, "Unknown survey.");
            JsonObject run = runByBz(st, r.s("businesspanelistid"));
            if (run == null) run = newRun(st, u, sv, r.s("storelocationid"), "");
            List<JsonObject> qs = questions(sv);
            int pos = -1;
            JsonArray list = r.jsonArr("questionid_list");
            // The last id in the questionid_list array decides the target; the earlier ids are
            // ignored.
            if (list.size() > 0) pos = indexOf(qs, list.get(list.size() - 1).getAsString());
            // When the array gives no known id, questionid_list is tried again as a single plain
            // question id.
            if (pos < 0) pos = indexOf(qs, r.s("questionid_list"));
            // Last, position is 1-based and defaults to 1. For example, position 3 gives index 2,
            // and position 0 is held at index 0.
            if (pos < 0) pos = Math.max(0, r.i("position", 1) - 1);
            // A negative index cannot reach here, so only a position past the end is refused.
            if (pos >= qs.size()) return err(2, "No such question.");
            return questionReply(st, sv, run, pos);
        }));

        // HttpRetrofitClientBase.removeDataOnServer: drop an unfinished run
        s.route("/retail/CancelTask", auth((r, u) -> {
            JsonObject run = runByBz(st, r.s("businesspanelistid"));
            // Only the run's own user can cancel it. The run is kept with status cancelled rather
            // than removed.
            if (run == null || !str(run, "user_id").equals(u.id())) return err(2, "Nothing to cancel.");
            run.addProperty("status", "cancelled");
            return ok("msg", "Task cancelled.");
        }));

        // SavedTaskFragment: replace the answers of a finished run (data = list of PostAnswerModel)
        s.route("/retail/UpdatePostAnswer", auth((r, u) -> {
            JsonObject run = runByBz(st, r.s("businesspanelistid"));
            if (run == null) return err(2, "The task to update was not found.");
            // data may be a list of answers or a single one; a single answer is wrapped into a
            // one-element list by arrOf.
            JsonElement data = parse(r.s("data"));
            int n = 0;
            for (JsonElement e : data.isJsonArray() ? data.getAsJsonArray() : arrOf(data)) {
                if (!e.isJsonObject()) continue;
                JsonObject pm = e.getAsJsonObject();
                // Each entry may hold the answer under questions, or may be the answer itself.
                JsonObject q = pm.has("questions") && pm.get("questions").isJsonObject() ? pm.getAsJsonObject("questions") : pm;
                // Entries without a questionid are skipped and not counted, so "updated" reports
                // only the answers actually stored.
                if (str(q, "questionid").isEmpty()) continue;
                q.addProperty("answered_at", State.now());
                // Unlike PostAnswer, this keeps the answers to later questions and does not check
                // that the question belongs to the survey.
                run.getAsJsonObject("answers").add(str(q, "questionid"), q);
                n++;
            }
            run.addProperty("updated_at", State.now());
            return ok("msg", n + " answer(s) updated.", "updated", n);
        }));

        // TimelineViewModel.getTaskList: tasks to do at the visited store, {data:[SurveyIdModel]}
        s.route("/retail/GetCustomTask", auth((r, u) -> {
            JsonObject v = st.openVisit(u);
            // While a visit is open, its store and record are used and the request's store is
            // ignored.
            String store = v == null ? r.s("storelocationid") : str(v, "storelocationid");
            return ok("data", surveyIds(st, u, store, v == null ? "" : str(v, "record_id")));
        }));

        // TimelineViewModel.deleteTask: business_panellist_id of a recorded run
        s.route("/retail/TimelineTaskDelete", auth((r, u) -> {
            JsonObject run = runByBz(st, r.s("business_panellist_id"));
            if (run == null || !str(run, "user_id").equals(u.id())) return err(2, "The task was not found.");
            // The run is marked deleted. timelineRows lists only finished runs, so it drops out of
            // every timeline while remaining in st.runs.
            run.addProperty("status", "deleted");
            return ok("msg", "Task deleted.");
        }));

        // NewsActivity.getNews: {message: MessageModel}
        s.route("/retail/GetMessageTask", auth((r, u) -> {
            JsonObject sv = st.survey(r.s("surveyid"));
            if (sv == null || !sv.has("message")) return err(2, "This news item no longer exists.");
            // The message is deep-copied, so the keys added for the reply do not change the seed
            // survey.
            JsonObject m = sv.getAsJsonObject("message").deepCopy();
            m.addProperty("surveyid", str(sv, "surveyid"));
            m.addProperty("date_created", str(sv, "created_at").isEmpty() ? "2024-06-01 08:00" : str(sv, "created_at"));
            m.addProperty("type", str(sv, "verificationtype"));
            m.addProperty("fullname", u.name());
            // Opening a news item creates a run for it and finishes it at once, which makes
            // taskModel report the item as completed.
            JsonObject run = newRun(st, u, sv, "", "");
            finishRun(run);
            return ok("message", m);
        }));

        // ------------------------------------------------------------ stores and check-in

        // CreateRecordFragment.requestToServer: StatusInOutModel {stores, retail_chanel, ...}
        StubServer.Handler statusInOut = auth((r, u) -> {
            // A missing or unreadable position is treated as 0,0. With both at 0, no distances are
            // computed and the nearest-first sort is skipped.
            double lat = dbl(r.s("latitude"), 0), lon = dbl(r.s("longitude"), 0);
            List<JsonObject> stores = new ArrayList<>();
            JsonObject open = st.openVisit(u);
            for (JsonObject sm : st.storesOf(u)) stores.add(storeModel(st, u, sm, lat, lon, open));
            if (lat != 0 || lon != 0)
                stores.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
            if (r.has("storelocationid")) {
                String want = r.s("storelocationid");
                // The list sort is stable, so this sort only moves the requested store to the
                // front (false sorts before true) and keeps the distance order of all the others.
                stores.sort((a, b) -> Boolean.compare(!str(a, "storelocationid").equals(want), !str(b, "storelocationid").equals(want)));
            }
            // The corporate filter is applied after sorting and before paging, so from and limit
            // count only the stores that remain.
            if (r.has("corporate_id")) stores.removeIf(x -> !str(x, "corporate_id").equals(r.s("corporate_id")));
            int from = r.i("from", 0), limit = r.i("limit", 20);
            // For example, with 30 stores, from 20 and limit 20, the page holds stores 20 to 29,
            // and no_more_data is 1 because 40 is at least 30.
            List<JsonObject> page = stores.subList(Math.min(from, stores.size()), Math.min(from + limit, stores.size()));
            JsonObject perm = st.settings().has("permission") ? st.settings().getAsJsonObject("permission") : new JsonObject();
            JsonObject login = st.settings().has("login") ? st.settings().getAsJsonObject("login") : new JsonObject();
            return ok("stores", arr(page), "retail_chanel", st.seed.has("retail_channels") ? st.seed.get("retail_channels") : new JsonArray(),
                    "checkin_option", st.seed.has("checkin_options") ? st.seed.get("checkin_options") : new JsonArray(),
                    "can_add_store", str(perm, "create_new_store").equals("1") ? 1 : 0,
                    "show_capture_store", str(login, "show_capture_store"), "show_capture_avatar", str(login, "show_capture_avatar"),
                    "mandatory_capture", str(login, "mandatory_capture"), "mandatory_upload_selfie", str(login, "mandatory_upload_selfie"),
                    "can_register_store_name", "1", "can_register_address", "1", "can_update_address", "1", "can_update_store_name", "1",
                    "show_popup", "0", "next_page_token", "", "nearby_type_index", 1,
                    "no_more_data", from + limit >= stores.size() ? 1 : 0, "store_updated_time", State.now());
        });
        s.route("/retail/GetStatusInOutVer2", statusInOut);
        s.route("/retail/GetInfoEditCheckin", statusInOut);

        // CreateRecordFragment.getStoreLocationStatus: {data:{can_checkin_status,status,...}}
        s.route("/retail/GetStoreLocationStatus", auth((r, u) -> {
            JsonObject sm = st.store(r.s("storelocationid"));
            if (sm == null) return err(2, "Store not found.");
            JsonObject v = st.openVisit(u);
            boolean here = v != null && str(v, "storelocationid").equals(str(sm, "storelocationid"));
            // Status "2" means the user is checked in here. Otherwise the status is "3" when the
            // store's closed_date, as set by CloseStore, is today's date, and "1" when it is not.
            JsonObject d = obj("storelocationid", str(sm, "storelocationid"), "can_checkin_status", here ? "0" : "1",
                    "status", here ? "2" : (str(sm, "closed_date").equals(State.fmt(System.currentTimeMillis(), "yyyy-MM-dd")) ? "3" : "1"),
                    "record_detail_id", here ? str(v, "record_id") : "0", "checkin_time", here ? str(v, "checkin_time") : "",
                    "avatar", here ? str(v, "avatar") : "", "comment", here ? str(v, "comment") : "",
                    "images", here && v.has("images") ? v.get("images") : new JsonArray());
            return ok("data", d);
        }));

        // CreateRecordFragment.getRetailStore: GetRetailStoreResponse {data: StoreModel, checkin_option}
        s.route("/retail/GetRetailStore", auth((r, u) -> {
            JsonObject sm = st.store(r.s("storelocationid"));
            if (sm == null) return err(2, "Store not found.");
            // The distance uses the posted position, and stays 0 when none is sent.
            return ok("data", storeModel(st, u, sm, dbl(r.s("latitude"), 0), dbl(r.s("longitude"), 0), st.openVisit(u)),
                    "checkin_option", st.seed.has("checkin_options") ? st.seed.get("checkin_options") : new JsonArray());
        }));

        // Check-in (CreateRecordFragment / CreateRecordWithoutGPSFragment)
        s.route("/retail/RecordDetail_over19", auth((r, u) -> checkIn(st, r, u)));

        // Check-out (AppUtils.checkOutWithParams, BaseActivity, logout): params JSON
        s.route("/retail/CheckOut", auth((r, u) -> {
            JsonObject p = r.jsonObj("params");
            // The record id is read from params first and from the top-level field second.
            String recordId = str(p, "record_id").isEmpty() ? r.s("record_id") : str(p, "record_id");
            JsonObject v = st.visit(recordId);
            // When the id names no visit, the open visit is used, but only when no store is given
            // or it is at the given store.
            if (v == null) {
                String store = str(p, "storelocationid").isEmpty() ? r.s("storelocationid") : str(p, "storelocationid");
                JsonObject open = st.openVisit(u);
                if (open != null && (store.isEmpty() || str(open, "storelocationid").equals(store))) v = open;
            }
            if (v == null) return err(2, "You are not checked in at this store.");
            // A visit that already has a check-out time other than "0" is left untouched and the
            // reply still succeeds, so sending the check-out twice changes nothing.
            if (!str(v, "checkout_time").equals("0")) return ok("msg", "Already checked out.", "record_id", str(v, "record_id"));
            String time = str(p, "checkout_time");
            // An empty or "0" check-out time becomes the server's current time in epoch
            // milliseconds.
            v.addProperty("checkout_time", time.isEmpty() || time.equals("0") ? String.valueOf(System.currentTimeMillis()) : time);
            // The type comes from params, then from the request, and defaults to "1".
            v.addProperty("checkout_type", str(p, "checkout_type").isEmpty() ? r.s("checkout_type", "1") : str(p, "checkout_type"));
            v.addProperty("checkout_latitude", str(p, "latitude"));
            v.addProperty("checkout_longitude", str(p, "longitude"));
            return ok("msg", "Checked out.", "record_id", str(v, "record_id"), "storelocationid", str(v, "storelocationid"),
                    "checkout_time", str(v, "checkout_time"));
        }));

        // CreateRecordFragment.setStoreCloseRequest: params {storelocationid, reason, listImg, avatar}
        s.route("/retail/CloseStore", auth((r, u) -> {
            JsonObject p = r.jsonObj("params");
            String id = str(p, "storelocationid").isEmpty() ? r.s("storelocationid") : str(p, "storelocationid");
            JsonObject sm = st.store(id);
            if (sm == null) return err(2, "Store not found.");
            String reason = str(p, "reason").isEmpty() ? r.s("reason") : str(p, "reason");
            long now = System.currentTimeMillis();
            // The closed date is today's date, which GetStoreLocationStatus compares against to
            // report status "3" for the rest of that day.
            sm.addProperty("closed_date", State.fmt(now, "yyyy-MM-dd"));
            // A closed store is recorded as a visit that is checked in and out at the same moment,
            // flagged location_closed, with the reason as its comment. It does not end any visit
            // that is already open.
            JsonObject v = newVisit(st, u, sm, str(p, "latitude"), str(p, "longitude"), now);
            v.addProperty("checkout_time", String.valueOf(now));
            v.addProperty("location_closed", "1");
            v.addProperty("comment", reason);
            v.add("images", splitList(str(p, "listImg").isEmpty() ? r.s("listImg") : str(p, "listImg")));
            v.addProperty("avatar", str(p, "avatar"));
            return ok("msg", "The store is recorded as closed.", "record_id", str(v, "record_id"));
        }));

        // MapFragment / SendNotFoundStoreNotificationDialog / SyncRecordService
        s.route("/retail/NotFoundLocation", auth((r, u) -> {
            JsonObject p = r.jsonObj("params");
            // Each field is read from the request, with the params value as the fallback argument.
            String content = r.s("content", str(p, "content"));
            if (content.trim().isEmpty()) return err(2, "Please describe the location you could not find.");
            long now = System.currentTimeMillis();
            // When no location name is given, the description itself is used as the name.
            JsonObject v = obj("record_id", st.nextId(), "user_id", u.id(), "storelocationid", r.s("storelocationid", str(p, "storelocationid")),
                    "location_name", r.s("location_name", str(p, "location_name").isEmpty() ? content : str(p, "location_name")), "address", r.s("address", str(p, "address")),
                    "latitude", r.s("latitude", str(p, "latitude")), "longitude", r.s("longitude", str(p, "longitude")),
                    "checkin_time", String.valueOf(now), "checkout_time", String.valueOf(now), "created_at", State.now(),
                    "location_notfound", "1", "location_notfound_type", "1", "comment", content, "distance", r.s("distance"),
                    "is_fake_gps", r.s("is_fake_gps", "0"), "avatar", r.s("avatar"));
            v.add("images", splitList(r.s("images", str(p, "images"))));
            // The record goes into both lists: into visits, so the timeline shows it, and into
            // notFound for the not-found list.
            st.visits.add(v);
            st.notFound.add(v);
            // the report is the leader's request; the tasks it allows are those not limited to stores ("-1": no store)
            return ok("msg", "Your manager has been notified.", "record_id", str(v, "record_id"), "request_id", str(v, "record_id"),
                    "surveyid", surveyIds(st, u, "-1", str(v, "record_id")));
        }));

        // CreateRecordWithoutGPSFragment.requestStoreGroupList: {storeGroupList:[{retail_id,name,assigned,storeList}]}
        s.route("/retail/StoreGroupList", auth((r, u) -> {
            JsonArray groups = new JsonArray();
            // Stores are listed whether or not they are assigned. mine only sets each store's
            // assigned flag.
            List<String> mine = u.storeIds();
            // Every group is returned, even one with no stores, which gets an empty storeList and
            // assigned false.
            for (JsonObject g : st.list("store_groups")) {
                JsonArray stores = new JsonArray();
                for (JsonObject sm : st.list("stores"))
                    if (str(sm, "store_group_id").equals(str(g, "id"))) stores.add(storeNoGps(sm, g, mine.contains(str(sm, "storelocationid"))));
                boolean assigned = false;
                // A group counts as assigned when at least one of its stores is assigned to the
                // user.
                for (JsonElement e : stores) assigned |= e.getAsJsonObject().get("assigned").getAsBoolean();
                groups.add(obj("retail_id", str(g, "id"), "name", str(g, "name"), "assigned", assigned, "storeList", stores));
            }
            String pastDays = str(st.settings().getAsJsonObject("mobile_other_setting"), "pastdate_limit_day");
            // end_date carries the pastdate_limit_day setting, and start_date is empty.
            return ok("storeGroupList", groups, "start_date", "", "end_date", pastDays, "pastdate_limit", "1");
        }));

        // CreateRecordWithoutGPSFragment.requestStoreByStoreGroupGroup: {storeList:[StoreModelNoGPS]}
        s.route("/retail/ListStoreByGroup", auth((r, u) -> {
            JsonArray stores = new JsonArray();
            List<String> mine = u.storeIds();
            for (JsonObject sm : st.list("stores")) {
                // These stores come from the whole list filtered by group and by the user's
                // country, not only from the stores assigned to the user.
                if (r.has("groupid") && !str(sm, "store_group_id").equals(r.s("groupid"))) continue;
                if (!str(sm, "country").equals(u.country())) continue;
                stores.add(storeNoGps(sm, st.find("store_groups", "id", str(sm, "store_group_id")), mine.contains(str(sm, "storelocationid"))));
            }
            return ok("storeList", stores);
        }));

        // SelectStoreGroupFragment (ask store before task): offset = page, limit, groupid, keyword
        s.route("/retail/StoreList", auth((r, u) -> {
            String kw = r.s("keyword").toLowerCase(Locale.ROOT);
            List<JsonObject> stores = new ArrayList<>();
            for (JsonObject sm : st.storesOf(u)) {
                if (r.has("groupid") && !str(sm, "store_group_id").equals(r.s("groupid"))) continue;
                if (!kw.isEmpty() && !(str(sm, "name") + " " + str(sm, "address")).toLowerCase(Locale.ROOT).contains(kw)) continue;
                stores.add(obj("storeId", str(sm, "storelocationid"), "storeName", str(sm, "name"), "address", str(sm, "address"),
                        "groupId", str(sm, "store_group_id"), "corporate_id", str(sm, "corporate_id"), "isDefault", "0"));
            }
            // offset is a page number here, and limit is held at 1 or more. For example, page 1
            // with limit 10 gives stores 10 to 19.
            int limit = Math.max(1, r.i("limit", 10)), page = r.i("offset", 0);
            List<JsonObject> slice = stores.subList(Math.min(page * limit, stores.size()), Math.min(page * limit + limit, stores.size()));
            JsonArray groups = new JsonArray();
            // A group is listed once, and only when at least one of the user's stores belongs to
            // it; the break stops after the first such store.
            for (JsonObject g : st.list("store_groups"))
                for (JsonObject sm : st.storesOf(u))
                    if (str(sm, "store_group_id").equals(str(g, "id"))) {
                        groups.add(obj("storeGroupId", str(g, "id"), "storeGroupName", str(g, "name")));
                        break;
                    }
            return ok("ask_store_before_task", 1, "storeList", arr(slice), "storeGroupList", groups,
                    "is_end", page * limit + limit >= stores.size() ? "1" : "0");
        }));

        // SelectLocationActivity: GetMemberStoresResponse {stores, no_more_data}
        s.route("/retail/GetMemberStores", auth((r, u) -> {
            List<JsonObject> stores = new ArrayList<>();
            // The open visit marks the store being visited. Position 0,0 leaves every distance at
            // 0.
            for (JsonObject sm : st.storesOf(u)) stores.add(storeModel(st, u, sm, 0, 0, st.openVisit(u)));
            int from = r.i("from", 0), limit = r.i("limit", 20);
            List<JsonObject> page = stores.subList(Math.min(from, stores.size()), Math.min(from + limit, stores.size()));
            return ok("stores", arr(page), "no_more_data", from + limit >= stores.size() ? "1" : "0");
        }));

        // BaseTimeOffDialog: stores of a member (StatusInOutModel shape)
        s.route("/retail/GetStoreOffline", auth((r, u) -> {
            // member_id may name another user. An id that is unknown falls back to the caller.
            State.User who = st.users.get(r.s("member_id", u.id()));
            if (who == null) who = u;
            List<JsonObject> stores = new ArrayList<>();
            // No open visit is passed, so every store shows as not checked in.
            for (JsonObject sm : st.storesOf(who)) stores.add(storeModel(st, who, sm, 0, 0, null));
            return ok("stores", arr(stores), "retail_chanel", st.seed.has("retail_channels") ? st.seed.get("retail_channels") : new JsonArray(), "no_more_data", 1);
        }));

        // TimelineActivity: stores assigned to the user
        s.route("/retail/ListAssignedStore", auth((r, u) -> {
            List<JsonObject> stores = new ArrayList<>();
            for (JsonObject sm : st.storesOf(u)) stores.add(storeModel(st, u, sm, 0, 0, null));
            JsonArray ids = new JsonArray();
            for (JsonObject sm : stores) ids.add(str(sm, "storelocationid"));
            return ok("data", arr(stores), "assignedIdList", ids);
        }));

        // AppHelper.getStoreMappingByUser: GetStoreMappingByUserParser {data, start_date, end_date, pastdate_limit, last_mapping_id}
        s.route("/retail/GetStoreMappingByUser", auth((r, u) -> {
            List<JsonObject> stores = new ArrayList<>();
            for (JsonObject sm : st.storesOf(u)) stores.add(storeModel(st, u, sm, 0, 0, null));
            String pastDays = str(st.settings().getAsJsonObject("mobile_other_setting"), "pastdate_limit_day");
            // last_mapping_id is simply the number of stores, and no_change is always "0", so the
            // app takes the full list every time.
            return ok("data", arr(stores), "start_date", State.fmt(System.currentTimeMillis(), "yyyy-MM-dd"), "end_date", "",
                    "pastdate_limit", pastDays, "last_mapping_id", String.valueOf(stores.size()), "no_change", "0");
        }));

        // AppHelper.getRouteSettingStore: {store:[StoreModel], updatedatetime}
        s.route("/retail/getroutesettingstore", auth((r, u) -> {
            List<JsonObject> stores = new ArrayList<>();
            for (JsonObject sm : st.storesOf(u)) stores.add(storeModel(st, u, sm, 0, 0, null));
            return ok("store", arr(stores), "updatedatetime", State.now(), "no_change", "0");
        }));

        // SyncDialogFragment: is an offline-created store name already taken?
        s.route("/retail/CheckStoreName", auth((r, u) -> {
            String name = r.s("store_name").trim();
            // The name match ignores case and returns at the first hit with result 1001, the same
            // code checkIn uses for a name clash.
            for (JsonObject sm : st.list("stores"))
                if (str(sm, "name").equalsIgnoreCase(name))
                    return obj("result", 1001, "storelocationid", str(sm, "storelocationid"), "address", str(sm, "address"),
                            "msg", "A store with this name already exists.");
            return ok("storelocationid", "0", "msg", "The store name is free.");
        }));

        // SyncDialogFragment.getLocationOffline: DataOfflineModel {data:[{id, stores:[StoreModel]}]}, one entry per
        // offline check-in sent in "locations" ({id, latitude, longitude}), its stores nearest first
        s.route("/retail/GetLocationOffline", auth((r, u) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.jsonArr("locations")) {
                // An element that is not an object is read as an empty location, so its stores are
                // sorted from position 0,0.
                JsonObject l = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                double lat = dbl(str(l, "latitude"), 0), lon = dbl(str(l, "longitude"), 0);
                // Each location gets its own copy of all the user's stores, so sorting for one
                // location does not reorder the list used for the next.
                List<JsonObject> near = new ArrayList<>(st.storesOf(u));
                near.sort(java.util.Comparator.comparingDouble(sm -> State.meters(lat, lon, dbl(str(sm, "latitude"), 0), dbl(str(sm, "longitude"), 0))));
                JsonArray stores = new JsonArray();
                for (JsonObject sm : near) stores.add(storeModel(st, u, sm, lat, lon, null));
                out.add(obj("id", str(l, "id"), "stores", stores));
            }
            return ok("data", out, "can_register_address", "1");
        }));

        // SyncRecordService: an offline visit with its answers
        s.route("/Retail/RecordOffline", auth((r, u) -> recordOffline(st, r, u)));

        // RouteTrackingService: a tracking point
        s.route("/retail/RecordLocationTracking", auth((r, u) -> {
            // Both keys must be present. The recorded time is the server's own clock, not a time
            // sent by the app.
            if (!r.has("latitude") || !r.has("longitude")) return err(2, "No location given.");
            st.tracking.add(obj("user_id", u.id(), "latitude", r.s("latitude"), "longitude", r.s("longitude"),
                    "time", String.valueOf(System.currentTimeMillis()), "created_at", State.now()));
            return ok("msg", "Location recorded.");
        }));

        // ------------------------------------------------------------ customer info

        s.route("/retail/GetCustomerInfo_over19", auth((r, u) -> {
            JsonObject sm = st.store(r.s("storelocationid"));
            if (sm == null) return err(2, "Store not found.");
            JsonObject info = sm.has("customer_info") ? sm.getAsJsonObject("customer_info") : new JsonObject();
            // A businesspanelistid in the request takes the place of the stored one.
            return ok("businesspanelistid", r.s("customer_info_businessid", str(info, "businesspanelistid")),
                    "customer_surveyid", "", "customer_survey_name", "Customer information",
                    "customerinfo_updated", str(info, "updated_at"), "disable_edit_store_info", "0",
                    "owner_photo_id", str(info, "owner_photo_id"),
                    "owner_photo_url", info.has("owner_photo_url") ? info.get("owner_photo_url") : new JsonArray(),
                    "store_image", info.has("store_image") ? info.get("store_image") : new JsonArray(),
                    "customer_list", info.has("customer_list") ? info.get("customer_list") : customerQuestions(sm),
                    "other_list", info.has("other_list") ? info.get("other_list") : new JsonArray(),
                    "data", storeModel(st, u, sm, 0, 0, null));
        }));

        s.route("/retail/SaveCustomerInfo", auth((r, u) -> {
            // Without a storelocationid, the store of the open visit is used; with neither, the
            // store lookup fails.
            String id = r.s("storelocationid", openStore(st, u));
            JsonObject sm = st.store(id);
            if (sm == null) return err(2, "Store not found.");
            JsonObject info = sm.has("customer_info") ? sm.getAsJsonObject("customer_info") : new JsonObject();
            for (String k : new String[]{"customer_list", "other_list", "questions", "answers", "content"})
                if (r.has(k)) info.add(k, parse(r.s(k)));
            // Without customer_info_businessid, every save gives the information a new id.
            info.addProperty("businesspanelistid", r.s("customer_info_businessid", st.nextId()));
            info.addProperty("updated_at", State.now());
            // The object is set back onto the store, which is needed when it was newly created
            // above.
            sm.add("customer_info", info);
            return ok("msg", "Customer information saved.", "customer_info_businessid", str(info, "businesspanelistid"));
        }));

        // ------------------------------------------------------------ timeline

        StubServer.Handler timeline = auth((r, u) -> {
            // The rows are already sorted newest first by timelineRows.
            List<JsonObject> rows = timelineRows(st, r, u, false);
            JsonObject out = pagedByPage(r, rows, "data");
            // BaseUserMapFragment: one member's day on the map, its check-ins in time order (TimelineParser.map_locations)
            if (r.has("member_id")) {
                JsonArray points = new JsonArray();
                // Rows are newest first, so walking them backwards lists the check-ins oldest
                // first.
                for (int i = rows.size() - 1; i >= 0; i--)
                    if (str(rows.get(i), "type").equals("checkin")) points.add(mapPoint(st, st.visit(str(rows.get(i), "record_id"))));
                out.add("map_locations", points);
            }
            out.addProperty("unread_notification", String.valueOf(OtherRoutes.unreadCount(st, u)));
            out.addProperty("unread_actions", String.valueOf(openActions(st, u)));
            out.addProperty("delivery_type", 0);
            // the day's unvisited stores and time off head the list: with its first page only (offset is the page index)
            if (r.i("offset", 0) <= 0) out.add("store_not_check", storesNotChecked(st, r, u));
            if (r.i("offset", 0) <= 0) out.add("time_off_info", timeOff(st, r, u));
            out.add("order_status_list", statusList(st));
            // the order actions (POStatusModel) for the team tab's selected orders: approve/reject, for a user who may approve
            // a member's orders (mayApprove); none on the me tab, whose orders are the user's own
            JsonArray actions = new JsonArray();
            boolean approver = false;
            // The user counts as an approver when they may approve any user at all, not only the
            // owners of the rows shown.
            for (String id : st.users.keySet()) approver |= mayApprove(st, u, id);
            // The order actions are sent only on the team tab (type "1") and only when the company
            // settings define the buttons.
            if (r.s("type").equals("1") && approver && st.settings().has("approve_reject_buttons"))
                for (JsonElement e : st.settings().getAsJsonArray("approve_reject_buttons"))
                    actions.add(obj("id", str(e.getAsJsonObject(), "id"), "status_name", str(e.getAsJsonObject(), "status_name")));
            out.add("button_status_list", actions);
            return out;
        });
        s.route("/retail/GetTimeline", timeline);
        s.route("/retail/GetTimelineStore", timeline);
        s.route("/retail/GetTimelineTag", timeline);
        s.route("/retail/GetTimelineUser", timeline);
        s.route("/retail/GetUserTimelines", timeline);

        // TimelineViewModel.getTimelineSchedule: days with activity {schedule_list:[{date}], start_date, end_date}
        s.route("/retail/GetTimelineSchedule", auth((r, u) -> {
            java.util.TreeSet<String> days = new java.util.TreeSet<>();
            // The first 10 characters of created_at are its yyyy-MM-dd date. The TreeSet drops
            // duplicate days and keeps them in ascending order.
            for (JsonObject v : st.visits) if (str(v, "user_id").equals(u.id()) && str(v, "created_at").length() >= 10) days.add(str(v, "created_at").substring(0, 10));
            for (JsonObject run : st.runs.values())
                if (str(run, "user_id").equals(u.id()) && str(run, "status").equals("finished")) days.add(str(run, "finished_at").substring(0, 10));
            // Plans count by their own date, even when no visit or run falls on that day.
            for (JsonObject p : st.plans) if (str(p, "panelist_id").equals(u.id()) && !str(p, "date").isEmpty()) days.add(str(p, "date"));
            JsonArray list = new JsonArray();
            for (String d : days) list.add(obj("date", d));
            long now = System.currentTimeMillis();
            // The window runs 90 days back and 30 days ahead, counted in milliseconds as 86400000
            // per day.
            return ok("schedule_list", list, "start_date", State.fmt(now - 90L * 86400000L, "yyyy-MM-dd"), "end_date", State.fmt(now + 30L * 86400000L, "yyyy-MM-dd"));
        }));

        // ConsolidateActivity (verificationtype 564): ConsolidateResult {setting, stores, survey:[TaskModel + information]}
        s.route("/retail/GetConsolidateSurvey", auth((r, u) -> {
            JsonObject parent = st.survey(r.s("surveyid"));
            if (parent == null) return err(2, "Unknown survey.");
            JsonArray columns = new JsonArray();
            columns.add(obj("key", "status", "value", "Status"));
            columns.add(obj("key", "last_done", "value", "Last done"));
            columns.add(obj("key", "answers", "value", "Answers"));
            JsonArray rows = new JsonArray();
            String store = r.s("storelocationid");
            // Only surveys named in the parent's children list are shown, and an unknown child id
            // is skipped.
            if (parent.has("children")) for (JsonElement id : parent.getAsJsonArray("children")) {
                JsonObject sv = st.survey(id.getAsString());
                if (sv == null) continue;
                JsonObject t = taskModel(st, u, sv, store);
                JsonObject last = null;
                // The run that counts is the finished one of this user and survey, at the
                // requested store when one is given, and the last such run met in the loop.
                for (JsonObject run : st.runs.values())
                    if (str(run, "user_id").equals(u.id()) && str(run, "surveyid").equals(str(sv, "surveyid")) && str(run, "status").equals("finished")
                            && (store.isEmpty() || str(run, "storelocationid").equals(store))) last = run;
                boolean done = last != null;
                t.add("information", arr(java.util.Arrays.asList(
                        obj("key", "status", "value", done ? "Done" : "Not done", "color", done ? "#7ED321" : "#D0021B", "surveyId", str(sv, "surveyid")),
                        obj("key", "last_done", "value", done ? str(last, "finished_at") : "-", "surveyId", str(sv, "surveyid")),
                        obj("key", "answers", "value", done ? String.valueOf(last.getAsJsonObject("answers").size()) : "0", "surveyId", str(sv, "surveyid")))));
                rows.add(t);
            }
            JsonArray stores = new JsonArray();
            for (JsonObject sm : st.storesOf(u)) stores.add(obj("storelocationid", str(sm, "storelocationid"), "name", str(sm, "name")));
            return ok("setting", columns, "stores", stores, "survey", rows);
        }));

        // Action list (tickets): runs that carry an action status
        s.route("/retail/GetActionList", auth((r, u) -> {
            // Passing true keeps only finished runs with an action or approval status, and leaves
            // visits out.
            List<JsonObject> rows = timelineRows(st, r, u, true);
            JsonObject out = pagedByPage(r, rows, "data");
            out.addProperty("unread_actions", String.valueOf(openActions(st, u)));
            out.add("order_status_list", statusList(st));
            return out;
        }));

        // TimelineViewModel.getReasonsList: {reason_list:[{id, reason}]}
        s.route("/retail/GetReasonsList", auth((r, u) -> {
            JsonArray out = new JsonArray();
            for (JsonObject x : st.list("reasons")) out.add(obj("id", str(x, "id"), "reason", str(x, "name")));
            return ok("reason_list", out);
        }));

        // TimelineViewModel.updateTaskStatus: status, data (JSON list of rows), reasons, comment
        s.route("/retail/UpdateTaskStatus", auth((r, u) -> {
            String status = r.s("status");
            if (status.isEmpty()) return err(2, "No status given.");
            int n = 0;
            for (JsonElement e : r.jsonArr("data")) {
                // A row may be sent as an object, in which case the first non-empty id key is
                // used, or as a plain id string.
                String id = e.isJsonObject() ? firstOf(e.getAsJsonObject(), "panelistid", "redo_id", "task_id", "timeline_id", "id") : e.getAsString();
                JsonObject run = runByBz(st, id);
                // An id that is not a bz id is tried as a key of st.runs.
                if (run == null) run = st.runs.get(id);
                // A run the user may not approve is skipped without any error, so updated counts
                // only the runs that changed.
                if (run == null || !mayApprove(st, u, str(run, "user_id"))) continue;
                run.addProperty("approval_status", status);
                run.addProperty("approval_comment", r.s("comment"));
                run.addProperty("approval_reasons", r.s("reasons"));
                run.addProperty("approved_by", u.id());
                n++;
            }
            return ok("msg", n + " task(s) updated.", "updated", n, "task_id", "", "summary_approval", "0");
        }));

        // TicketFilter / ChangeStatusDialog: task_id, status, comment, img_url, signature_url
        s.route("/Retail/ChangeActionStatus", auth((r, u) -> {
            // ChangeStatusDialog sends the row's timeline_id ("t" + task id, see runRow)
            JsonObject run = runByBz(st, r.s("task_id").replaceFirst("^t", ""));
            if (run == null) run = st.runs.get(r.s("task_id"));
            if (run == null) return err(2, "The action was not found.");
            run.addProperty("action_status", r.s("status"));
            // Each change is appended to the history, so earlier statuses are kept along with who
            // changed them and when.
            JsonArray hist = run.has("action_history") ? run.getAsJsonArray("action_history") : new JsonArray();
            hist.add(obj("status", r.s("status"), "comment", r.s("comment"), "img_url", r.s("img_url"),
                    "signature_url", r.s("signature_url"), "by", u.id(), "at", State.now()));
            run.add("action_history", hist);
            return ok("msg", "Status changed.", "action_status", r.s("status"));
        }));

        // TimelineUtils.submitSignatures: task_id, signature_list
        s.route("/retail/PostSignatureTimline", auth((r, u) -> {
            // the signature screen (TimelineUtils.initSignatures) sends the row's timeline_id ("t" + task id)
            JsonObject run = runByBz(st, r.s("task_id").replaceFirst("^t", ""));
            if (run == null) run = st.runs.get(r.s("task_id"));
            if (run == null) return err(2, "The task was not found.");
            // only the changed signatures are sent: they replace the stored ones of the same id
            run.add("signature_list", mergeById(run.has("signature_list") ? run.getAsJsonArray("signature_list") : new JsonArray(), parse(r.s("signature_list"))));
            return ok("msg", "Signature saved.");
        }));

        // MainActivity.sendComment: a comment (text and/or photo url) on a question answer of a task
        s.route("/retail/PostComment", auth((r, u) -> {
            JsonObject run = runByBz(st, r.s("business_panellist_id"));
            if (run == null) return err(2, "The task was not found.");
            // A comment needs text or an image URL; only spaces in both is refused.
            if (r.s("content").trim().isEmpty() && r.s("img_url").trim().isEmpty()) return err(2, "The comment is empty.");
            String id = st.nextId();
            JsonArray comments = run.has("comments") ? run.getAsJsonArray("comments") : new JsonArray();
            comments.add(obj("id", id, "question_id", r.s("question_id"), "content", r.s("content"), "img_url", r.s("img_url"),
                    "user_id", u.id(), "username", u.name(), "date", State.now(), "business_panellist_id", str(run, "bz_panelistid"),
                    "date_formated", State.fmt(System.currentTimeMillis(), "dd/MM HH:mm"), "avatar", str(u.j, "avatar"),
                    "user_avatar_name", obj("name", AuthRoutes.initials(u.name()), "color", "#4A90E2")));
            run.add("comments", comments);
            return ok("id", id, "msg", "Comment sent.");
        }));

        // Timeline summary check (TimelineViewModel.getSummaryCheck): SummaryCheckResponse
        s.route("/retail/GetSummaryCheck", auth((r, u) -> {
            JsonObject run = runByBz(st, r.s("task_id"));
            if (run == null) run = st.runs.get(r.s("task_id"));
            if (run == null) return err(2, "The task was not found.");
            JsonObject sv = st.survey(str(run, "surveyid"));
            // SummaryTable: header texts and body rows of cells {text, color, vid (row), hid (column)}
            JsonArray rows = new JsonArray();
            // vid names the run (its task id), hid the row's question (its position): GetSummaryCheckDetail's first request sends only these
            for (JsonObject resp : responses(st, run)) {
                JsonArray cells = new JsonArray();
                cells.add(obj("text", str(resp, "question_name"), "color", "", "vid", str(run, "bz_panelistid"), "hid", str(resp, "position")));
                cells.add(obj("text", summaryText(resp), "color", "", "vid", str(run, "bz_panelistid"), "hid", str(resp, "position")));
                rows.add(cells);
            }
            // summary_approval is "1" once any approval status has been recorded, whether approved
            // or rejected.
            return ok("task_id", str(run, "bz_panelistid"), "summary_name", sv == null ? "" : str(sv, "survey_name"),
                    "summary_approval", str(run, "approval_status").isEmpty() ? "0" : "1", "signature_enable", "1",
                    "approve_status", "1", "reject_status", "2", "table", obj("header", arr(java.util.Arrays.asList("Question", "Answer")), "body", rows));
        }));

        s.route("/retail/GetSummaryCheckDetail", auth((r, u) -> {
            // current_task_id is preferred; vid, which carries the run's bz id, is the fallback.
            JsonObject run = runByBz(st, r.s("current_task_id", r.s("vid")));
            if (run == null) return err(2, "The task was not found.");
            JsonArray ids = new JsonArray();
            // The list names every finished run of the same survey, whoever made it.
            for (JsonObject x : st.runs.values()) if (str(x, "surveyid").equals(str(run, "surveyid")) && str(x, "status").equals("finished")) ids.add(str(x, "bz_panelistid"));
            return ok("vid", r.s("vid"), "hid", r.s("hid"), "task_id", str(run, "bz_panelistid"), "current_task_id", str(run, "bz_panelistid"),
                    "task_list", ids, "data", runRow(st, run));
        }));

        s.route("/retail/SubmitSummaryApproval", auth((r, u) -> {
            JsonObject run = runByBz(st, r.s("task_id"));
            if (run == null) return err(2, "The task was not found.");
            run.addProperty("approval_status", r.s("status"));
            run.addProperty("approval_comment", r.s("reason"));
            run.addProperty("approval_signature", r.s("signature"));
            run.addProperty("approved_by", u.id());
            // Only status "1" counts as approved; every other value is reported as rejected.
            return ok("end_msg", r.s("status").equals("1") ? "The summary was approved." : "The summary was rejected.");
        }));

        // AuditReportActivity: score per section of a run
        s.route("/retail/ScoringReport", auth((r, u) -> {
            JsonObject run = runByBz(st, r.s("task_id"));
            if (run == null) return err(2, "The task was not found.");
            List<JsonObject> resp = responses(st, run);
            JsonObject store = st.store(str(run, "storelocationid"));
            // ScoringReportModel (AuditReportActivity): header score, store name, task time, sections
            // ScoringReportModel.sections: the run as one timeline section, titled by the survey
            JsonObject section = runRow(st, run);
            JsonObject sv = st.survey(str(run, "surveyid"));
            section.addProperty("name", str(sv, "survey_name"));
            section.addProperty("english_name", str(sv, "survey_english_name"));
            // Integer percentage of answered questions. For example, 3 answers out of 8 questions
            // gives 300 / 8 = 37, so "37%". Math.max keeps the divisor at least 1 when the survey
            // has no questions.
            section.addProperty("totalPercent", resp.size() * 100 / Math.max(1, questions(sv).size()) + "%");
            section.addProperty("color", "#7ED321");
            JsonArray sections = new JsonArray();
            sections.add(section);
            long score = score(run);
            return ok("task_id", r.s("task_id"), "total_question", questions(st.survey(str(run, "surveyid"))).size(),
                    "answered", resp.size(), "score", score, "data", arr(resp),
                    "total_score", obj("score", String.valueOf(score), "color", "#7ED321"),
                    "store_name", store == null ? "" : str(store, "name"),
                    "task_time", str(run, "finished_at").isEmpty() ? str(run, "updated_at") : str(run, "finished_at"), "sections", sections);
        }));

        // Timeline maps (BaseMapsFragment / CheckInHistoryDialog): ListPhotoMapResponse {data:[MarkerModel]}
        // MapsCheckinFragment: one marker a member the user may see, at the member's last check-in
        s.route("/retail/getListCheckinMap", auth((r, u) -> {
            Map<String, JsonObject> last = new java.util.LinkedHashMap<>();
            // The LinkedHashMap keeps users in the order they are first met. With >=, a later
            // visit in the list whose check-in time is equal replaces the earlier one.
            for (JsonObject v : st.visits)
                if (visibleTo(st, u, str(v, "user_id")) && (!last.containsKey(str(v, "user_id"))
                        || State.parseTime(str(v, "checkin_time")) >= State.parseTime(str(last.get(str(v, "user_id")), "checkin_time")))) last.put(str(v, "user_id"), v);
            JsonArray out = new JsonArray();
            for (JsonObject v : last.values()) out.add(mapPoint(st, v));
            return ok("data", out);
        }));
        // CheckInHistoryDialog: the member's check-ins of the day (userid, date), in time order
        s.route("/retail/getListCheckinHistoryMap", auth((r, u) -> {
            List<JsonObject> day = new ArrayList<>();
            for (JsonObject v : st.visits)
                if (str(v, "user_id").equals(r.s("userid")) && visibleTo(st, u, r.s("userid"))
                        && State.fmt(State.parseTime(str(v, "checkin_time")), "yyyy-MM-dd").equals(r.s("date"))) day.add(v);
            day.sort(java.util.Comparator.comparingLong(v -> State.parseTime(str(v, "checkin_time"))));
            JsonArray out = new JsonArray();
            for (JsonObject v : day) out.add(mapPoint(st, v));
            return ok("data", out);
        }));
        s.route("/retail/getListPhotoMap", auth((r, u) -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : st.visits)
                if (visibleTo(st, u, str(v, "user_id")) && v.has("images") && (!r.has("start_date") || OtherRoutes.inRange(str(v, "created_at"), OtherRoutes.range(r))))
                    for (JsonElement img : v.getAsJsonArray("images")) {
                        JsonObject point = mapPoint(st, v);
                        point.addProperty("url", img.getAsString());
                        out.add(point);
                    }
            return ok("data", out);
        }));
        s.route("/retail/GetListLocationTrackingMap", auth((r, u) -> {
            JsonArray out = new JsonArray();
            // Without member_id, the user's own tracking points are returned.
            String who = r.s("member_id", u.id());
            for (JsonObject p : st.tracking)
                if (str(p, "user_id").equals(who)) out.add(obj("latitude", str(p, "latitude"), "longitude", str(p, "longitude"),
                        "time", str(p, "time"), "created_date", str(p, "created_at"), "type", "tracking"));
            return ok("data", out);
        }));

        // TeamTimelineFragment search (absolute URL <base>/retail/search): users, stores, tasks, typed by SearchType's codes (store 0, task 1, user 2)
        s.route("/retail/search", auth((r, u) -> {
            String kw = r.s("keyword").toLowerCase(Locale.ROOT);
            JsonArray out = new JsonArray();
            // Users are searched among all users, stores only among the user's own, and surveys
            // among those assigned to the user. An empty keyword matches everything.
            for (State.User x : st.users.values())
                if (x.name().toLowerCase(Locale.ROOT).contains(kw)) out.add(obj("type", "2", "id", x.id(), "name", x.name(), "avatar", str(x.j, "avatar"),
                        "user_avatar_name", obj("name", AuthRoutes.initials(x.name()), "color", "#4A90E2")));
            for (JsonObject sm : st.storesOf(u))
                if (str(sm, "name").toLowerCase(Locale.ROOT).contains(kw)) out.add(obj("type", "0", "id", str(sm, "storelocationid"), "name", str(sm, "name"), "address", str(sm, "address"),
                        "latitude", str(sm, "latitude"), "longitude", str(sm, "longitude")));
            for (JsonObject sv : st.surveysOf(u, null))
                if (str(sv, "survey_name").toLowerCase(Locale.ROOT).contains(kw)) out.add(obj("type", "1", "id", str(sv, "surveyid"), "name", str(sv, "survey_name"), "avatar", str(sv, "image")));
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : out) all.add(e.getAsJsonObject());
            // page is 1-based here. For example, page 2 with limit 20 gives results 20 to 39, and
            // total counts the results before paging.
            int limit = Math.max(1, r.i("limit", 20)), page = Math.max(0, r.i("page", 1) - 1);
            List<JsonObject> slice = all.subList(Math.min(page * limit, all.size()), Math.min(page * limit + limit, all.size()));
            return ok("data", arr(slice), "total", all.size());
        }));

        // UsersActivity: managers to report to, and the chosen report-to list
        s.route("/retail/GetManagerListByTask", auth((r, u) -> {
            JsonObject run = runByBz(st, r.s("task_id"));
            JsonArray chosen = run != null && run.has("report_to_list") ? run.getAsJsonArray("report_to_list") : new JsonArray();
            JsonArray out = new JsonArray();
            for (State.User x : st.users.values()) {
                // Only users of level "2" are offered as managers.
                if (!x.level().equals("2")) continue;
                boolean sel = false;
                for (JsonElement e : chosen) sel |= e.getAsString().equals(x.id());
                out.add(obj("id", x.id(), "name", x.name(), "type", "1", "avatar", str(x.j, "avatar"),
                        "user_avatar_name", obj("name", AuthRoutes.initials(x.name()), "color", "#4A90E2"), "selected", sel ? "1" : "0"));
            }
            return ok("manager_list", out);
        }));
        s.route("/retail/UpdateReportToList", auth((r, u) -> {
            JsonObject run = runByBz(st, r.s("task_id"));
            if (run == null) return err(2, "The task was not found.");
            JsonElement list = parse(r.s("report_to_list"));
            // A JSON array is stored as it is. Any other value is read as a comma-separated list
            // of ids.
            run.add("report_to_list", list.isJsonArray() ? list : splitList(r.s("report_to_list")));
            return ok("msg", "Report-to list updated.");
        }));
    }

    // ================================================================ survey helpers

    static List<JsonObject> questions(JsonObject sv) {
        // A null survey, or one without questions, gives an empty list, so callers can size and
        // loop over it without a check.
        List<JsonObject> out = new ArrayList<>();
        if (sv != null && sv.has("questions")) for (JsonElement e : sv.getAsJsonArray("questions")) out.add(e.getAsJsonObject());
        return out;
    }

    /**
     * Returns the position of the question with that id, or -1 when there is none.
     */
    static int indexOf(List<JsonObject> qs, String questionId) {
        for (int i = 0; i < qs.size(); i++) if (str(qs.get(i), "questionid").equals(questionId)) return i;
        return -1;
    }

    /** Survey-level keys read by ApiHelper.parseNextQuestion / parseTaskOffline. */
    static JsonObject surveyHead(JsonObject sv) {
        // repeat is sent under two keys, and delivery_type defaults to "0".
        return obj("surveyid", str(sv, "surveyid"), "survey_name", str(sv, "survey_name"),
                "survey_english_name", str(sv, "survey_english_name"), "verificationtype", str(sv, "verificationtype"),
                "repeat", str(sv, "repeat"), "repeat_survey", str(sv, "repeat"), "delivery_type", str(sv, "delivery_type").isEmpty() ? "0" : str(sv, "delivery_type"),
                "corporate_id", str(sv, "corporate_id"), "multiple_questions_at_once", str(sv, "multiple_questions_at_once").equals("1") ? "1" : "0", "jump_display", "1",
                "ask_for_checkout", 0, "require_update", 0, "no_store", "0", "basicquestionfilter", "", "parentsurveyid", "0");
    }

    /** One question as the app parses it (ApiHelper.parseQuestion / parseTaskOffline). */
    static JsonObject renderQuestion(State st, JsonObject sv, List<JsonObject> qs, int i) {
        JsonObject src = qs.get(i);
        // Works on a deep copy, so the keys removed or added here never change the seed survey
        // that later calls read again.
        JsonObject q = src.deepCopy();
        q.remove("use_products");
        q.remove("use_tags");
        q.remove("summary"); // the summary question's figures are worked out from the run (questionReply)
        q.remove("score");
        q.addProperty("surveyid", str(sv, "surveyid"));
        q.addProperty("index", i + 1);
        q.addProperty("totalquestion", qs.size());
        q.addProperty("numbertitle", "Q" + (i + 1));
        q.addProperty("question_label", "Q" + (i + 1));
        // lastquestion is "1" only for the final question.
        q.addProperty("lastquestion", i == qs.size() - 1 ? "1" : "0");
        if (!q.has("inputtype")) q.addProperty("inputtype", "");
        if (!q.has("englishname")) q.addProperty("englishname", str(q, "name"));
        JsonElement next = src.get("nextquestion");
        // A per-answer jump map is sent as a JSON string. A missing nextquestion becomes "-1" on
        // the last question and "" elsewhere, while a plain value stays as it is.
        if (next != null && next.isJsonObject()) q.addProperty("nextquestion", next.toString());
        else if (next == null || next.isJsonNull()) q.addProperty("nextquestion", i == qs.size() - 1 ? "-1" : "");
        JsonArray answers = new JsonArray();
        if (src.has("answers")) for (JsonElement e : src.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            // correct is removed, so the reply does not reveal the right option.
            a.remove("correct");
            if (!a.has("endsurvey")) a.addProperty("endsurvey", "0");
            if (!a.has("contenttype")) a.addProperty("contenttype", "");
            if (!a.has("mandatory")) a.addProperty("mandatory", "0");
            if (!a.has("englishcontent")) a.addProperty("englishcontent", str(a, "content"));
            // Each option carries its question's id.
            a.addProperty("questionid", str(src, "questionid"));
            answers.add(a);
        }
        q.add("answers", answers);
        // Product and tag lists are added only when the seed question sets the flag to true.
        if (src.has("use_products") && src.get("use_products").getAsBoolean()) q.add("raw_categories", rawCategories(st));
        if (src.has("use_tags") && src.get("use_tags").getAsBoolean()) q.add("tags", tagGroups(st));
        return q;
    }

    static JsonArray rawCategories(State st) {
        JsonArray out = new JsonArray();
        for (JsonObject p : st.list("products")) {
            // Products are copied, and thumbnail defaults to an empty array.
            JsonObject c = p.deepCopy();
            if (!c.has("thumbnail")) c.add("thumbnail", new JsonArray());
            out.add(c);
        }
        return out;
    }

    static JsonArray tagGroups(State st) {
        JsonArray tags = new JsonArray();
        // TagGroup / AnswerModel shape the add-tags question reads: a group's tags are its "data"
        for (JsonObject t : st.list("tags")) tags.add(obj("answerid", str(t, "id"), "content", str(t, "name"), "group_key", "observations"));
        JsonArray groups = new JsonArray();
        groups.add(obj("name", "Observations", "color", "#E8F0FE", "text_color", "#1A73E8", "data", tags));
        return groups;
    }

    static JsonObject newRun(State st, State.User u, JsonObject sv, String storeId, String recordId) {
        JsonObject v = st.openVisit(u);
        // A blank or "0" store or record is taken from the open visit, or becomes "0" when there
        // is none.
        String store = storeId == null || storeId.isEmpty() || storeId.equals("0") ? (v == null ? "0" : str(v, "storelocationid")) : storeId;
        String rec = recordId == null || recordId.isEmpty() || recordId.equals("0") ? (v == null ? "0" : str(v, "record_id")) : recordId;
        String id = st.nextId();
        // One new id serves as both real_task_id and bz_panelistid. Because it is also the key in
        // st.runs, runs.get and runByBz both find the run by this id.
        JsonObject run = obj("real_task_id", id, "bz_panelistid", id, "tracking_no", "TRK-" + id, "surveyid", str(sv, "surveyid"),
                "user_id", u.id(), "storelocationid", store, "record_id", rec, "status", "open",
                "created_at", State.now(), "updated_at", State.now(), "answers", new JsonObject());
        st.runs.put(id, run);
        return run;
    }

    /**
     * Order of a PO answer: each line priced from the seed product (unit price, or the posted custom price;
     * boxes at the box price), less the per-unit discount of the chosen scheme of the question's promotion_list.
     */
    static JsonObject order(State st, JsonObject question, JsonObject run, JsonObject posted) {
        JsonArray lines = new JsonArray();
        double total = 0;
        String unit;
        if (posted.has("answers") && posted.get("answers").isJsonArray()) for (JsonElement e : posted.getAsJsonArray("answers")) {
            if (!e.isJsonObject()) continue;
            JsonObject a = e.getAsJsonObject();
            // Lines whose hanswerid names no product, or whose units and boxes are both 0 or less,
            // are skipped.
            JsonObject p = st.find("products", "id", str(a, "hanswerid"));
            if (p == null) continue;
            double units = dbl(str(a, "number"), 0), boxes = dbl(str(a, "number_box"), 0);
            if (units <= 0 && boxes <= 0) continue;
            // price_custom is used when it is given, with the product's price_gross as dbl's
            // fallback. Boxes always use price_box.
            double price = dbl(str(a, "price_custom"), dbl(str(p, "price_gross"), 0)), boxPrice = dbl(str(p, "price_box"), 0);
            double discount = 0;
            if (question.has("promotion_list") && !str(a, "scheme_id").isEmpty())
                for (JsonElement pr : question.getAsJsonArray("promotion_list")) {
                    // Only the promotion whose scheme matches the line is read. If several product
                    // entries match, the last discount wins.
                    if (!str(pr.getAsJsonObject(), "scheme_id").equals(str(a, "scheme_id"))) continue;
                    for (JsonElement pp : pr.getAsJsonObject().getAsJsonArray("product_list"))
                        if (str(pp.getAsJsonObject(), "product_id").equals(str(p, "id"))) discount = dbl(str(pp.getAsJsonObject(), "discount_price"), 0);
                }
            // For example, 3 units at 10 less a discount of 2, plus 1 box at 50, gives 3 * 8 + 50
            // = 74.
            double amount = units * (price - discount) + boxes * boxPrice;
            total += amount;
            lines.add(obj("product_id", str(p, "id"), "name", str(p, "name"), "units", units, "boxes", boxes, "price", price,
                    "box_price", boxPrice, "scheme_id", str(a, "scheme_id"), "discount", discount, "amount", amount));
        }
        State.User u = st.users.get(str(run, "user_id"));
        JsonObject country = u == null ? null : st.find("countries", "name", u.country());
        // The currency comes from the country record whose name matches the run's user's country,
        // and is "" when there is none.
        unit = country == null ? "" : str(country, "currency");
        String id = str(posted, "order_id").isEmpty() ? "PO-" + str(run, "real_task_id") : str(posted, "order_id");
        String store = str(posted, "storeTracking").isEmpty() ? str(run, "storelocationid") : str(posted, "storeTracking");
        // The total is cut to a whole number, not rounded, so 74.9 becomes "74".
        return obj("order_id", id, "storelocationid", store, "lines", lines, "total_amount", String.valueOf((long) total), "unit", unit, "status", "new",
                "delivery_date", str(posted, "delivery_date"), "expected_delivery_date", str(posted, "expected_delivery_date"));
    }

    static JsonObject runByBz(State st, String bz) {
        // Returns the first run with that bz id; an empty or null id finds nothing.
        if (bz == null || bz.isEmpty()) return null;
        for (JsonObject run : st.runs.values()) if (str(run, "bz_panelistid").equals(bz)) return run;
        return null;
    }

    static void finishRun(JsonObject run) {
        run.addProperty("status", "finished");
        // finished_at is what taskModel, the timeline and the schedule read. Until it is set, a
        // run counts as not done.
        run.addProperty("finished_at", State.now());
    }

    static JsonObject questionReply(State st, JsonObject sv, JsonObject run, int index) {
        List<JsonObject> qs = questions(sv);
        JsonObject o = surveyHead(sv);
        JsonObject out = ok();
        // The survey head keys are copied into an ok() reply, next to the run's ids.
        for (Map.Entry<String, JsonElement> e : o.entrySet()) out.add(e.getKey(), e.getValue());
        out.addProperty("real_task_id", str(run, "real_task_id"));
        out.addProperty("bz_panelistid", str(run, "bz_panelistid"));
        out.addProperty("tracking_no", str(run, "tracking_no"));
        out.addProperty("record_id", str(run, "record_id"));
        out.addProperty("message", "");
        // EndActivity: the Next survey button (NextSurvey rows of the seed survey's next_survey ids) and the QR code
        JsonArray nextSurveys = new JsonArray();
        // next_survey ids that name no survey are skipped.
        if (sv.has("next_survey")) for (JsonElement id : sv.getAsJsonArray("next_survey")) {
            JsonObject n = st.survey(id.getAsString());
            if (n != null) nextSurveys.add(obj("surveyid", str(n, "surveyid"), "title", str(n, "survey_name"), "verificationtype", str(n, "verificationtype"),
                    "repeat", str(n, "repeat"), "survey_english_name", str(n, "survey_english_name")));
        }
        out.add("next_survey", nextSurveys);
        out.addProperty("invite_consumer", str(sv, "invite_consumer"));
        JsonArray answered = new JsonArray();
        // questionAnswered lists every question the run has answered, in the order of the answers
        // object.
        for (String k : run.getAsJsonObject("answers").keySet()) answered.add(k);
        out.add("questionAnswered", answered);
        if (str(sv, "multiple_questions_at_once").equals("1")) { // the page of that question, no single question
            // The total page count is taken from the page of the last question.
            int page = pageOf(qs.get(index)), pages = pageOf(qs.get(qs.size() - 1));
            JsonArray list = new JsonArray();
            // Every question on the same page as index is sent, each piped from the run's answers.
            for (int i = 0; i < qs.size(); i++) if (pageOf(qs.get(i)) == page) list.add(pipe(renderQuestion(st, sv, qs, i), run, qs));
            out.add("questions", obj("question_list", list, "index_of_page", page, "total_page", pages, "finish", page >= pages ? 1 : 0));
            return out;
        }
        JsonObject q = pipe(renderQuestion(st, sv, qs, index), run, qs);
        // The figures of a summary question are worked out fresh from the run's current answers.
        if (qs.get(index).has("summary")) q.add("summary", summary(qs, run, qs.get(index)));
        JsonObject prev = run.getAsJsonObject("answers").has(str(q, "questionid"))
                ? run.getAsJsonObject("answers").getAsJsonObject(str(q, "questionid")) : null;
        if (prev != null) { // the earlier answer, as the app reads it when a question is revisited
            JsonArray ids = new JsonArray();
            if (prev.has("answers") && prev.get("answers").isJsonArray())
                for (JsonElement e : prev.getAsJsonArray("answers"))
                    if (e.isJsonObject() && !str(e.getAsJsonObject(), "answerid").isEmpty()) ids.add(obj("answerid", str(e.getAsJsonObject(), "answerid")));
            q.add("useranswerarr", ids);
            String text = str(prev, "content");
            // A typed answer is found in content. When that is empty, the content of the first
            // answer row is used instead.
            if (text.isEmpty() && prev.has("answers") && prev.getAsJsonArray("answers").size() > 0 && prev.getAsJsonArray("answers").get(0).isJsonObject())
                text = str(prev.getAsJsonArray("answers").get(0).getAsJsonObject(), "content");
            if (!text.isEmpty()) q.addProperty("contentresponse", text);
        }
        out.add("question", q);
        return out;
    }

    /**
     * The question's piping applied from the run's answers, as BaseChoiceQuestionFragment.handlePiping applies it
     * offline (online the app lists the options as sent): an option of mapping_type 3 is listed once for each row
     * of the source question's answer that maps to it (answerid = its mapping_id; with the piping's hanswerid, the
     * row's hanswerid = mapping_id and its answerid = that hanswerid), the chosen rows when is_selected is 1, else
     * the source question's options the answer left out (notChosen); with no source answer piped options are left
     * out, or, not is_selected, every option is listed. Other options stay as they are.
     */
    static JsonObject pipe(JsonObject q, JsonObject run, List<JsonObject> qs) {
        if (!q.has("piping") || !q.get("piping").isJsonObject()) return q;
        JsonObject piping = q.getAsJsonObject("piping"), given = run.getAsJsonObject("answers");
        String from = str(piping, "questionid"), h = str(piping, "hanswerid");
        boolean selected = str(piping, "is_selected").equals("1");
        JsonObject src = !from.isEmpty() && given.has(from) ? given.getAsJsonObject(from) : null;
        // With no source answer and is_selected not 1, the options are left unchanged.
        if (src == null && !selected) return q;
        // rows stays null when there is no source answer, which drops every piped option.
        // Otherwise it holds the chosen rows when is_selected is 1, and the rows left out when it
        // is not.
        JsonElement rows = src == null ? null : selected ? src.get("answers") : notChosen(qs.get(indexOf(qs, from)), src);
        JsonArray kept = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            // mapping_id is read under either spelling of the key.
            String id = a.has("mapping_id") ? str(a, "mapping_id") : str(a, "mappingId");
            if (!str(a, "mapping_type").equals("3")) kept.add(a);
            else if (rows != null && rows.isJsonArray()) for (JsonElement x : rows.getAsJsonArray())
                if (h.isEmpty() ? str(x.getAsJsonObject(), "answerid").equals(id)
                        : !id.isEmpty() && str(x.getAsJsonObject(), "hanswerid").equals(id) && str(x.getAsJsonObject(), "answerid").equals(h)) kept.add(a);
        }
        q.add("answers", kept);
        return q;
    }

    /**
     * The unAnswer rows the app keeps offline but never posts: the source question's options less its answer's
     * answerids, or in a matrix each row (contenttype v, answerid) and column (h, hanswerid) pair not chosen, as the
     * app posts a matrix answer.
     */
    static JsonArray notChosen(JsonObject from, JsonObject answer) {
        List<String> chosen = new ArrayList<>();
        if (answer.has("answers") && answer.get("answers").isJsonArray())
            for (JsonElement e : answer.getAsJsonArray("answers")) {
                if (!e.isJsonObject()) continue;
                chosen.add(str(e.getAsJsonObject(), "answerid"));
                // Each chosen row is recorded both as its answerid and as "answerid/hanswerid", so
                // the same list serves plain options and matrix pairs.
                chosen.add(str(e.getAsJsonObject(), "answerid") + "/" + str(e.getAsJsonObject(), "hanswerid"));
            }
        JsonArray out = new JsonArray();
        if (from.has("answers")) for (JsonElement e : from.getAsJsonArray("answers")) {
            String id = str(e.getAsJsonObject(), "answerid"), type = str(e.getAsJsonObject(), "contenttype");
            // For example, with matrix rows v1 and columns h1 and h2, an answer of {v1, h1} leaves
            // {v1, h2}.
            if (type.equals("v")) {
                for (JsonElement h : from.getAsJsonArray("answers"))
                    if (str(h.getAsJsonObject(), "contenttype").equals("h") && !chosen.contains(id + "/" + str(h.getAsJsonObject(), "answerid")))
                        out.add(obj("answerid", id, "hanswerid", str(h.getAsJsonObject(), "answerid")));
            } else if (!type.equals("h") && !chosen.contains(id)) out.add(obj("answerid", id));
        }
        return out;
    }

    static int pageOf(JsonObject q) {
        // A question without a page is on page 1.
        return q.has("page") ? q.get("page").getAsInt() : 1;
    }

    /** PostAnswer of a page (multiple_questions_at_once): keeps each answer, then the next page or the end. */
    static JsonObject postPage(State st, JsonObject sv, JsonObject run, List<JsonObject> qs, JsonObject page) {
        for (JsonElement e : page.getAsJsonArray("question_list")) {
            JsonObject sub = e.getAsJsonObject();
            // Each answer of the page is checked against the survey before it is stored.
            if (indexOf(qs, str(sub, "questionid")) < 0) return err(2, "Unknown question.");
            sub.addProperty("answered_at", State.now());
            run.getAsJsonObject("answers").add(str(sub, "questionid"), sub);
        }
        run.addProperty("updated_at", State.now());
        // The next page is index_of_page plus 1. The first question found on that page starts the
        // reply; when no question is on it, the run is finished.
        int nextPage = (page.has("index_of_page") ? page.get("index_of_page").getAsInt() : 1) + 1;
        for (int i = 0; i < qs.size(); i++) if (pageOf(qs.get(i)) == nextPage) return questionReply(st, sv, run, i);
        // The page path stores no order and drops no later answers, so its end reply always
        // carries delivery_type 0.
        finishRun(run);
        return ok("is_finish", "1", "endsurvey", "1", "surveyid", str(sv, "surveyid"), "real_task_id", str(run, "real_task_id"),
                "bz_panelistid", str(run, "bz_panelistid"), "delivery_type", 0, "end_msg", "Thank you! Your answers have been saved.");
    }

    /**
     * Summary question: the money the run's earlier answers say was collected (questions with
     * summary_role cash / voucher), their total and the gap to the question's order_value.
     */
    static JsonObject summary(List<JsonObject> qs, JsonObject run, JsonObject src) {
        long cash = 0, voucher = 0;
        JsonObject answers = run.getAsJsonObject("answers");
        for (JsonObject q : qs) {
            if (!answers.has(str(q, "questionid"))) continue;
            // Everything but digits and dots is stripped before the amount is read and cut to a
            // whole number. For example, "1,500.50" becomes 1500.
            long v = (long) dbl(str(answers.getAsJsonObject(str(q, "questionid")), "content").replaceAll("[^0-9.]", ""), 0);
            if (str(q, "summary_role").equals("cash")) cash += v;
            if (str(q, "summary_role").equals("voucher")) voucher += v;
        }
        long order = (long) dbl(str(src, "order_value"), 0);
        // gap is the collected total less order_value. For example, cash 1500 and voucher 200
        // against an order of 2000 gives -300.
        return obj("order", new JsonArray(), "collection", obj("cash", obj("amt", String.valueOf(cash)), "voucher", obj("amt", String.valueOf(voucher)),
                "total", obj("amt", String.valueOf(cash + voucher)), "gap", obj("amt", String.valueOf(cash + voucher - order))));
    }

    /** Next question index: per-answer jump map, fixed jump, end-survey answers, or the next one. */
    static int nextIndex(List<JsonObject> qs, int idx, JsonObject posted) {
        JsonObject src = qs.get(idx);
        List<String> chosen = new ArrayList<>();
        if (posted.has("answers") && posted.get("answers").isJsonArray())
            for (JsonElement e : posted.getAsJsonArray("answers")) {
                if (!e.isJsonObject()) continue;
                chosen.add(str(e.getAsJsonObject(), "answerid"));
                // hanswerids are collected too, so the per-answer jump map can also be keyed by a
                // matrix column. A missing one adds "", which the jump loop skips.
                chosen.add(str(e.getAsJsonObject(), "hanswerid"));
            }
        if (src.has("answers"))
            for (JsonElement e : src.getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject();
                String end = str(a, "endsurvey");
                // Choosing an option whose endsurvey is 2 or 4 ends the survey, before any jump is
                // looked at.
                if ((end.equals("2") || end.equals("4")) && chosen.contains(str(a, "answerid"))) return -1;
            }
        JsonElement next = src.get("nextquestion");
        if (next != null && next.isJsonObject()) {
            // The first chosen id that has an entry in the jump map decides. A target that is not
            // found gives -1, which also finishes the run.
            for (String c : chosen) {
                if (c.isEmpty() || !next.getAsJsonObject().has(c)) continue;
                String target = next.getAsJsonObject().get(c).getAsString();
                return target.equals("-1") ? -1 : indexOf(qs, target);
            }
        } else if (next != null && next.isJsonPrimitive() && !next.getAsString().isEmpty()) {
            String target = next.getAsString();
            // A fixed jump of "-1" or "0" ends the survey.
            return target.equals("-1") || target.equals("0") ? -1 : indexOf(qs, target);
        }
        return idx + 1;
    }

    /**
     * Answering a question again (after going back) drops the answers to the questions after it;
     * they are posted again along the path the new answer leads to.
     */
    static void removeAnswersAfter(JsonObject run, List<JsonObject> qs, int idx) {
        JsonObject answers = run.getAsJsonObject("answers");
        // Everything after idx is removed by position, whether or not a jump would have skipped
        // those questions.
        for (int i = idx + 1; i < qs.size(); i++) answers.remove(str(qs.get(i), "questionid"));
    }

    static JsonObject taskModel(State st, State.User u, JsonObject sv, String storeId) {
        boolean done = false;
        String last = "";
        for (JsonObject run : st.runs.values()) {
            if (!str(run, "user_id").equals(u.id()) || !str(run, "surveyid").equals(str(sv, "surveyid"))) continue;
            if (!str(run, "status").equals("finished")) continue;
            // For a repeated survey at a given store, only runs at that store count as done.
            if (storeId != null && !storeId.isEmpty() && !storeId.equals("0") && !str(run, "storelocationid").equals(storeId)
                    && str(sv, "repeat").equals("1")) continue;
            done = true;
            // last is the finished_at of the last matching run met in the loop.
            last = str(run, "finished_at");
        }
        // For example, due_days 3 gives now + 3 * 86400000 ms. Without due_days, the due date is 7
        // days ahead.
        long due = System.currentTimeMillis() + 86400000L * (sv.has("due_days") ? sv.get("due_days").getAsLong() : 7);
        return obj("surveyid", str(sv, "surveyid"), "task_id", str(sv, "surveyid"), "title", str(sv, "survey_name"),
                "displaytitle", str(sv, "survey_name"), "survey_english_name", str(sv, "survey_english_name"),
                "description", str(sv, "description"), "image", str(sv, "image"), "icon", str(sv, "image"),
                "completed", done ? "1" : "0", "completed_task", done ? "1" : "0", "last_date", last,
                "verificationtype", str(sv, "verificationtype"), "brief", str(sv, "brief"), "repeat", str(sv, "repeat"),
                "repeat_task", str(sv, "repeat"), "repeat_survey", str(sv, "repeat"),
                "delivery_type", str(sv, "delivery_type").isEmpty() ? "0" : str(sv, "delivery_type"),
                "use_after_checkin", str(sv, "use_after_checkin"), "ask_store_before_task", str(sv, "ask_store_before_task").isEmpty() ? "0" : str(sv, "ask_store_before_task"),
                "mandatory_before_checkout", str(sv, "mandatory_before_checkout").isEmpty() ? "0" : str(sv, "mandatory_before_checkout"),
                "pubdate", State.fmt(System.currentTimeMillis(), "yyyy-MM-dd"), "updated_date", State.now(),
                "due_date", State.fmt(due, "yyyy-MM-dd"), "until", State.fmt(due, "yyyy-MM-dd"), "color", str(sv, "color"),
                "usagetype", "0", "owner", "", "productleft", "", "corporate_id", str(sv, "corporate_id"),
                "is_qr_code_checkin", "0", "show_description_icon", str(sv, "description").isEmpty() ? "0" : "1",
                "sub_title", str(sv, "description"), "popup_description", str(sv, "description"), "cint_survey_url", str(sv, "cint_survey_url"),
                "list_elearning", new JsonArray());
    }

    /** SurveyIdModel rows: tasks to do after check-in at a store. */
    static JsonArray surveyIds(State st, State.User u, String store, String recordId) {
        JsonArray out = new JsonArray();
        for (JsonObject sv : st.surveysOf(u, store)) {
            // Only surveys marked use_after_checkin "1" are offered after a check-in.
            if (!str(sv, "use_after_checkin").equals("1")) continue;
            out.add(obj("id", str(sv, "surveyid"), "surveyid", str(sv, "surveyid"), "title", str(sv, "survey_name"),
                    "displaytitle", str(sv, "survey_name"), "survey_english_name", str(sv, "survey_english_name"),
                    "description", str(sv, "description"), "image", str(sv, "image"), "url", "", "category", "",
                    "verificationtype", str(sv, "verificationtype"), "recordId", recordId, "repeat", str(sv, "repeat"),
                    "delivery_type", str(sv, "delivery_type").isEmpty() ? "0" : str(sv, "delivery_type"),
                    "use_after_checkin", "1", "customer_info_businessid", "", "corporateId", str(sv, "corporate_id")));
        }
        return out;
    }

    // ================================================================ stores and visits

    static JsonObject storeModel(State st, State.User u, JsonObject sm, double lat, double lon, JsonObject openVisit) {
        JsonObject o = obj("storelocationid", str(sm, "storelocationid"), "name", str(sm, "name"), "store_name", str(sm, "name"),
                "location_name", str(sm, "name"), "address", str(sm, "address"), "original_address", str(sm, "address"),
                "latitude", str(sm, "latitude"), "longitude", str(sm, "longitude"), "retail_id", str(sm, "retail_id"),
                "corporate_id", str(sm, "corporate_id"), "store_group_id", str(sm, "store_group_id"),
                "email", str(sm, "email"), "telephone", str(sm, "telephone"), "contact_person", str(sm, "contact_person"),
                "location_type", "1", "new_store", "0", "show_album", "1", "mapping_id", str(sm, "storelocationid"),
                "created_date", str(sm, "created_at").isEmpty() ? "2024-01-01 00:00:00" : str(sm, "created_at"),
                "updated_date", State.now(), "start_date", "", "end_date", "", "pastdate_limit", "0");
        JsonObject g = st.find("store_groups", "id", str(sm, "store_group_id"));
        o.addProperty("store_group_name", g == null ? "" : str(g, "name"));
        JsonObject ch = st.find("retail_channels", "retail_id", str(sm, "retail_id"));
        o.addProperty("chanel_name", ch == null ? "" : str(ch, "name"));
        // here marks the store of the open visit, which then reports status "2" and carries that
        // visit's record, time, selfie and photos.
        boolean here = openVisit != null && str(openVisit, "storelocationid").equals(str(sm, "storelocationid"));
        o.addProperty("can_checkin_status", here ? 0 : 1);
        o.addProperty("status", here ? "2" : "1");
        o.addProperty("record_detail_id", here ? str(openVisit, "record_id") : "0");
        o.addProperty("checkin_time", here ? str(openVisit, "checkin_time") : "");
        o.addProperty("avatar", here ? str(openVisit, "avatar") : "");
        o.add("images", here && openVisit.has("images") ? openVisit.get("images") : new JsonArray());
        // A position of 0,0 means no position, and the distance stays 0.
        double d = (lat == 0 && lon == 0) ? 0 : State.meters(lat, lon, dbl(str(sm, "latitude"), 0), dbl(str(sm, "longitude"), 0));
        o.addProperty("distance", (float) d);
        // From 1000 m up, the distance is shown in km with one decimal, else in whole meters. For
        // example, 1534.2 gives "1.5 km" and 850.4 gives "850 m".
        o.addProperty("distance_formatted", d >= 1000 ? String.format(Locale.US, "%.1f km", d / 1000) : String.format(Locale.US, "%.0f m", d));
        return o;
    }

    static JsonObject storeNoGps(JsonObject sm, JsonObject group, boolean assigned) {
        return obj("storeId", str(sm, "storelocationid"), "storeName", str(sm, "name"), "address", str(sm, "address"),
                "store_group_id", str(sm, "store_group_id"), "store_group_name", group == null ? "" : str(group, "name"),
                "assigned", assigned, "start_date", "", "end_date", "", "pastdate_limit", "0", "mapping_id", str(sm, "storelocationid"));
    }

    static JsonObject newVisit(State st, State.User u, JsonObject sm, String lat, String lon, long time) {
        // checkout_time "0" marks the visit as still open, and CheckOut treats any other value as
        // checked out. created_at is taken from the given time, not from the current time.
        JsonObject v = obj("record_id", st.nextId(), "user_id", u.id(), "storelocationid", str(sm, "storelocationid"),
                "location_name", str(sm, "name"), "address", str(sm, "address"), "latitude", lat, "longitude", lon,
                "checkin_time", String.valueOf(time), "checkout_time", "0", "created_at", State.fmt(time, "yyyy-MM-dd HH:mm:ss"),
                "location_closed", "0", "location_notfound", "0", "location_notfound_type", "0", "comment", "", "avatar", "");
        v.add("images", new JsonArray());
        // The visit is added to the shared list here, so callers only fill in its fields.
        st.visits.add(v);
        return v;
    }

    /** RecordDetail_over19: new or existing store, edit of an open visit, 1001 on a name clash. */
    static Object checkIn(State st, StubServer.Req r, State.User u) {
        JsonObject p = r.jsonObj("params");
        // Without params, the check-in is read from top-level fields, with client_time standing in
        // for checkin_time.
        if (p.size() == 0) p = obj("storelocationid", r.s("storelocationid"), "location_name", r.s("location_name"),
                "checkin_time", r.s("checkin_time", r.s("client_time")), "latitude", r.s("latitude"), "longitude", r.s("longitude"));
        String recordDetail = str(p, "record_detail_id");
        JsonObject existing = recordDetail.isEmpty() || recordDetail.equals("0") ? null : st.visit(recordDetail);
        // A record_detail_id naming a known visit edits that visit. Only the fields that were sent
        // change, and no new visit is made.
        if (existing != null) { // edit of a visit
            for (String k : new String[]{"comment", "avatar", "address"}) if (p.has(k)) existing.addProperty(k, str(p, k));
            if (p.has("listImg")) existing.add("images", splitList(str(p, "listImg")));
            return checkInReply(st, u, existing, st.store(str(existing, "storelocationid")));
        }
        JsonObject sm;
        // A new-store flag, a "0" id or an empty id all mean the store is created from the posted
        // name.
        boolean isNew = str(p, "new_store").equals("1") || str(p, "storelocationid").equals("0") || str(p, "storelocationid").isEmpty();
        if (isNew) {
            String name = str(p, "location_name").trim();
            if (name.isEmpty()) return err(2, "Please enter the store name.");
            JsonObject same = null;
            for (JsonObject x : st.list("stores")) if (str(x, "name").equalsIgnoreCase(name)) same = x;
            // When the names match ignoring case, the reply is 1001 naming that store. Only a
            // repeat with check_in_existed_store=1 checks in there.
            if (same != null && !r.s("check_in_existed_store").equals("1"))
                return obj("result", 1001, "storelocationid", str(same, "storelocationid"), "address", str(same, "address"),
                        "msg", "A store with this name already exists. Check in there?");
            if (same != null) sm = same;
            else {
                sm = st.addStore(obj("storelocationid", st.nextId(), "name", name, "address", str(p, "address"),
                        "latitude", str(p, "latitude"), "longitude", str(p, "longitude"), "retail_id", str(p, "retail_id"),
                        "store_group_id", "", "corporate_id", "", "country", u.country(), "created_by", u.id(), "created_at", State.now()));
            }
        } else {
            sm = st.store(str(p, "storelocationid"));
            if (sm == null) return err(2, "Store not found.");
            // renew=1 moves the store to the posted coordinates, and also to the address when one
            // is sent.
            if (str(p, "renew").equals("1")) {
                if (p.has("address")) sm.addProperty("address", str(p, "address"));
                sm.addProperty("latitude", str(p, "latitude"));
                sm.addProperty("longitude", str(p, "longitude"));
            }
        }
        JsonObject open = st.openVisit(u);
        // The open visit is given a check-out before the new visit is added, so openVisit then
        // finds the new one.
        if (open != null) { // a new check-in closes the previous visit
            open.addProperty("checkout_time", String.valueOf(System.currentTimeMillis()));
            open.addProperty("checkout_type", "4");
        }
        // A check-in time that does not parse to a positive time falls back to the server's
        // current time.
        long time = State.parseTime(str(p, "checkin_time"));
        JsonObject v = newVisit(st, u, sm, str(p, "latitude"), str(p, "longitude"), time > 0 ? time : System.currentTimeMillis());
        v.addProperty("comment", str(p, "comment"));
        v.addProperty("avatar", str(p, "avatar"));
        v.add("images", splitList(str(p, "listImg")));
        v.addProperty("is_fake_gps", r.s("is_fake_gps", "0"));
        v.addProperty("precise_location", r.s("precise_location"));
        if (p.has("checkin_option")) v.add("checkin_option", parse(str(p, "checkin_option")));
        return checkInReply(st, u, v, sm);
    }

    static JsonObject checkInReply(State st, State.User u, JsonObject v, JsonObject sm) {
        // checkin_time is sent back as epoch milliseconds, not as the stored text.
        return ok("msg", "Checked in.", "status", 2, "storelocationid", str(v, "storelocationid"), "record_id", str(v, "record_id"),
                "checkin_time", State.parseTime(str(v, "checkin_time")), "location_name", sm == null ? "" : str(sm, "name"),
                "address", sm == null ? "" : str(sm, "address"),
                "surveyid", surveyIds(st, u, str(v, "storelocationid"), str(v, "record_id")));
    }

    /**
     * SyncRecordService: a visit made offline (top-level fields, or a "params" JSON) with the
     * answers given offline in "task" (a list of PostAnswerModel JSON). do_task_only=1 adds the
     * answers to an existing visit (record_id).
     */
    static Object recordOffline(State st, StubServer.Req r, State.User u) {
        JsonObject p = r.jsonObj("params");
        // Top-level fields fill in only keys that params lacks, so a value in params wins.
        for (Map.Entry<String, String> e : r.p.entrySet()) if (!p.has(e.getKey())) p.addProperty(e.getKey(), e.getValue());
        JsonObject v = st.visit(str(p, "record_id"));
        JsonObject sm = st.store(str(p, "storelocationid"));
        // do_task_only without a known visit: a task done offline on its own (saved task, ask-store task, record_id
        // "-100"/local): its answers are kept as a run at the store named (if any), no visit is made up
        boolean taskOnly = v == null && str(p, "do_task_only").equals("1");
        if (v == null && !taskOnly) {
            if (sm == null) {
                String name = FieldRoutes.firstOf(p, "store_name", "location_name");
                if (name.isEmpty()) return err(2, "The offline record has no store.");
                // An unknown store is matched by name ignoring case. The last match wins, and a
                // new store is created only when no name matches.
                for (JsonObject x : st.list("stores")) if (str(x, "name").equalsIgnoreCase(name)) sm = x;
                if (sm == null) sm = st.addStore(obj("storelocationid", st.nextId(), "name", name, "address", str(p, "address"),
                        "latitude", str(p, "latitude"), "longitude", str(p, "longitude"), "country", u.country(),
                        "created_by", u.id(), "created_at", State.now()));
            }
            long in = State.parseTime(FieldRoutes.firstOf(p, "checkin_time", "client_time"));
            v = newVisit(st, u, sm, str(p, "latitude"), str(p, "longitude"), in > 0 ? in : System.currentTimeMillis());
            v.addProperty("offline", "1");
            v.addProperty("comment", str(p, "comment"));
            v.addProperty("avatar", str(p, "avatar"));
            v.addProperty("is_fake_gps", str(p, "is_fake_gps").isEmpty() ? "0" : str(p, "is_fake_gps"));
            v.add("images", splitList(str(p, "listImg")));
        }
        String out = str(p, "checkout_time");
        // A check-out time other than empty or "0" closes the visit with the posted type.
        if (v != null && !out.isEmpty() && !out.equals("0")) {
            v.addProperty("checkout_time", out);
            v.addProperty("checkout_type", str(p, "checkout_type"));
        }
        JsonElement task = parse(str(p, "task"));
        String bz = "";
        int n = 0;
        if (task.isJsonArray()) {
            JsonObject run = null;
            for (JsonElement e : task.getAsJsonArray()) {
                // An element may be the answer JSON sent as a string, in which case it is parsed
                // first.
                JsonElement el = e.isJsonPrimitive() ? parse(e.getAsString()) : e;
                if (!el.isJsonObject()) continue;
                JsonObject pm = el.getAsJsonObject();
                JsonObject sv = st.survey(str(pm, "surveyid"));
                if (sv == null) continue;
                // Consecutive answers to the same survey share one run, and a change of survey
                // finishes the current run. For example, surveys A, A, B, A give three runs.
                if (run == null || !str(run, "surveyid").equals(str(sv, "surveyid"))) {
                    if (run != null) finishRun(run);
                    // A task-only upload keeps the run at the named store and uses record "0";
                    // otherwise the run is tied to the visit.
                    run = taskOnly ? newRun(st, u, sv, sm == null ? "0" : str(sm, "storelocationid"), "0")
                            : newRun(st, u, sv, str(v, "storelocationid"), str(v, "record_id"));
                }
                JsonObject q = pm.has("questions") && pm.get("questions").isJsonObject() ? pm.getAsJsonObject("questions") : pm;
                q.addProperty("answered_at", State.now());
                run.getAsJsonObject("answers").add(str(q, "questionid"), q);
                bz = str(run, "bz_panelistid");
                n++;
            }
            if (run != null) finishRun(run);
        }
        // A task-only upload without a visit replies with an empty record id.
        JsonObject at = v != null ? v : obj("record_id", "", "storelocationid", sm == null ? "" : str(sm, "storelocationid"));
        return ok("msg", "Offline record saved.", "record_id", str(at, "record_id"), "storelocationid", str(at, "storelocationid"),
                "businesspanelist_id", bz, "answers", n);
    }

    // ================================================================ timeline helpers

    /** A manager over the owner may approve or reject the owner's tasks. */
    static boolean mayApprove(State st, State.User viewer, String ownerId) {
        // Users may not approve their own tasks.
        return !viewer.id().equals(ownerId) && visibleTo(st, viewer, ownerId);
    }

    static boolean visibleTo(State st, State.User viewer, String userId) {
        if (viewer.id().equals(userId)) return true;
        State.User other = st.users.get(userId);
        // Only a level "2" viewer sees users whose manager_id is the viewer, one level deep. A
        // manager's manager does not see them.
        return other != null && viewer.level().equals("2") && str(other.j, "manager_id").equals(viewer.id());
    }

    /** Timeline rows for the request's filters (me/team tab, date, store, task, member, keyword). */
    static List<JsonObject> timelineRows(State st, StubServer.Req r, State.User u, boolean actionsOnly) {
        boolean team = r.s("type").equals("1");
        String day = r.s("pubdate");
        String start = r.s("start_date"), end = r.s("end_date");
        String store = r.s("store_id", r.s("storelocationid"));
        // A leading "t" is stripped, so "t42" matches the task 42.
        String task = r.s("task_id").replaceFirst("^t", ""); // the signature screen sends a task row's timeline_id
        String member = r.s("member_id");
        String kw = r.s("keyword").toLowerCase(Locale.ROOT);
        // filter_order_status: the PO statuses chosen in the team filter sheet ([1,3]); a row's status is its run's action_status
        List<String> statuses = new ArrayList<>();
        for (JsonElement e : r.jsonArr("filter_order_status")) statuses.add(e.getAsString());
        // filter_delivery_status: the ticket statuses chosen in the action list's status filter (["13"]), read the same way
        for (JsonElement e : r.jsonArr("filter_delivery_status")) statuses.add(e.getAsString());
        List<JsonObject> rows = new ArrayList<>();
        // Visits appear only in the full timeline, never in the action list.
        if (!actionsOnly) for (JsonObject v : st.visits) rows.add(visitRow(st, v));
        for (JsonObject run : st.runs.values()) {
            if (!str(run, "status").equals("finished")) continue;
            if (actionsOnly && str(run, "action_status").isEmpty() && str(run, "approval_status").isEmpty()) continue;
            JsonObject row = runRow(st, run);
            // TimelineCheckinHolder's approve/reject buttons (ids of ApproveRejectStatus), for a manager over the run's owner
            if (mayApprove(st, u, str(run, "user_id")) && st.settings().has("approve_reject_buttons"))
                row.add("button_status_list", st.settings().get("approve_reject_buttons").deepCopy());
            // an order row (TimelinePOHolder) the user may approve can be selected for the order actions
            if (run.has("order") && mayApprove(st, u, str(run, "user_id"))) row.addProperty("approval_item", "1");
            rows.add(row);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            String owner = str(row, "user_id");
            // One task asked for by id (TimelineDetailFragment, sent with the team type), or one member's or one store's
            // timeline (UserActivity, TimelineActivity): any row the user may see
            if ((!task.isEmpty() || !member.isEmpty() || !store.isEmpty()) && !actionsOnly ? !(owner.equals(u.id()) || visibleTo(st, u, owner))
                    : team ? (owner.equals(u.id()) || !visibleTo(st, u, owner)) : !(owner.equals(u.id()) || (actionsOnly && visibleTo(st, u, owner)))) continue;
            if (!member.isEmpty() && !owner.equals(member)) continue;
            if (!store.isEmpty() && !str(row, "storelocationid").equals(store)) continue;
            if (!task.isEmpty() && !(str(row, "redo_id").equals(task) || str(row, "surveyid").equals(task) || str(row, "record_id").equals(task))) continue;
            String d = str(row, "created_date").length() >= 10 ? str(row, "created_date").substring(0, 10) : "";
            // A date range overrides the single day. The day filter is skipped when a task id is
            // given, so that task is found on any date.
            if (!start.isEmpty() || !end.isEmpty()) {
                if (!start.isEmpty() && d.compareTo(start) < 0) continue;
                if (!end.isEmpty() && d.compareTo(end) > 0) continue;
            } else if (!day.isEmpty() && task.isEmpty() && !d.equals(day)) continue;
            // With statuses chosen, rows without an action status are dropped.
            if (!statuses.isEmpty() && !(row.has("action_status") && statuses.contains(str(row.getAsJsonObject("action_status"), "status")))) continue;
            if (!kw.isEmpty() && !(str(row, "storename") + " " + str(row, "surveyname") + " " + str(row, "user_name")).toLowerCase(Locale.ROOT).contains(kw)) continue;
            out.add(row);
        }
        // created_date is in yyyy-MM-dd HH:mm:ss, so comparing the strings in reverse puts the
        // newest rows first.
        out.sort((a, b) -> str(b, "created_date").compareTo(str(a, "created_date")));
        return out;
    }

    static JsonObject visitRow(State st, JsonObject v) {
        State.User who = st.users.get(str(v, "user_id"));
        long in = State.parseTime(str(v, "checkin_time"));
        // The "v" prefix keeps visit ids apart from task rows, which use "t".
        JsonObject row = obj("type", "checkin", "timeline_id", "v" + str(v, "record_id"), "record_id", str(v, "record_id"),
                "record_detail_id", str(v, "record_id"), "storelocationid", str(v, "storelocationid"),
                "storename", str(v, "location_name"), "name", str(v, "location_name"), "original_storename", str(v, "location_name"),
                "address", str(v, "address"), "latitude", str(v, "latitude"), "longitude", str(v, "longitude"),
                "location_latitude", str(v, "latitude"), "location_longitude", str(v, "longitude"),
                "checkin", "1", "checkin_time", State.fmt(in, "HH:mm"), "checkin_timestamp", String.valueOf(in),
                "checkout_time", str(v, "checkout_time"), "created_date", str(v, "created_at"),
                "location_closed", str(v, "location_closed"), "location_notfound", str(v, "location_notfound"),
                "location_notfound_type", str(v, "location_notfound_type"), "surveyid", "0", "task", "0",
                "user_id", str(v, "user_id"), "panelistid", str(v, "user_id"), "user_name", who == null ? "" : who.name(),
                "user_avatar", who == null ? "" : str(who.j, "avatar"), "avatar", str(v, "avatar"), "title", str(v, "comment"),
                "images", v.has("images") ? v.get("images") : new JsonArray(), "avatar_images", new JsonArray(),
                "use_after_checkin", "0", "verificationtype", "0", "is_past_date", "0", "responses", new JsonArray());
        int tasks = 0;
        // The count covers finished runs recorded under this visit.
        for (JsonObject run : st.runs.values()) if (str(run, "record_id").equals(str(v, "record_id")) && str(run, "status").equals("finished")) tasks++;
        row.addProperty("no_of_task", String.valueOf(tasks));
        row.add("user_avatar_name", obj("name", who == null ? "" : AuthRoutes.initials(who.name()), "color", "#4A90E2"));
        return row;
    }

    static JsonObject runRow(State st, JsonObject run) {
        State.User who = st.users.get(str(run, "user_id"));
        JsonObject sv = st.survey(str(run, "surveyid"));
        JsonObject sm = st.store(str(run, "storelocationid"));
        // The time shown is finished_at, or created_at when the run has not finished.
        long t = State.parseTime(str(run, "finished_at").isEmpty() ? str(run, "created_at") : str(run, "finished_at"));
        JsonObject row = obj("type", "task", "timeline_id", "t" + str(run, "bz_panelistid"), "redo_id", str(run, "bz_panelistid"),
                "record_id", str(run, "record_id"), "record_detail_id", str(run, "record_id"),
                "storelocationid", str(run, "storelocationid"), "storename", sm == null ? "" : str(sm, "name"),
                "address", sm == null ? "" : str(sm, "address"), "surveyid", str(run, "surveyid"),
                "surveyname", sv == null ? "" : str(sv, "survey_name"), "english_name", sv == null ? "" : str(sv, "survey_english_name"),
                "title", sv == null ? "" : str(sv, "survey_name"), "verificationtype", sv == null ? "0" : str(sv, "verificationtype"),
                "use_after_checkin", sv == null ? "0" : str(sv, "use_after_checkin"),
                "checkin_time", State.fmt(t, "HH:mm"), "checkin_timestamp", String.valueOf(t), "visited_time", State.fmt(t, "HH:mm"),
                "created_date", State.fmt(t, "yyyy-MM-dd HH:mm:ss"), "checkout_time", "0",
                "location_notfound", "0", "location_notfound_type", "0", "location_closed", "0",
                // panelistid of a task row is the task (business panelist) id: TimelineViewModel.getSummaryCheck sends it as task_id
                "user_id", str(run, "user_id"), "panelistid", str(run, "bz_panelistid"), "user_name", who == null ? "" : who.name(),
                "user_avatar", who == null ? "" : str(who.j, "avatar"), "images", new JsonArray(), "avatar_images", new JsonArray(),
                "is_past_date", "0", "has_signature", run.has("signature_list") ? "1" : "0",
                "approved_data", str(run, "approval_status"), "customer_info_businessid", "");
        row.add("user_avatar_name", obj("name", who == null ? "" : AuthRoutes.initials(who.name()), "color", "#4A90E2"));
        // a run that placed a PO order is an order row (DataModel.delivery_type 1)
        if (run.has("order")) row.addProperty("delivery_type", 1);
        if (run.has("order")) row.addProperty("order_id", str(run.getAsJsonObject("order"), "order_id"));
        // RVAdapterStoreMap reads approval_item of every order card: not selectable unless timelineRows finds an approver
        if (run.has("order")) row.addProperty("approval_item", "0");
        List<JsonObject> responses = responses(st, run);
        // the order's card (RVAdapterStoreMap, TimelinePOHolder) reads its delivery date, id, total and currency from the first response
        if (run.has("order") && !responses.isEmpty())
            for (String k : new String[]{"delivery_date", "expected_delivery_date", "order_id", "total_amount", "unit"})
                responses.get(0).addProperty(k, str(run.getAsJsonObject("order"), k));
        row.add("responses", arr(responses));
        // a run of a scored survey (its options carry scores): its total as ScoringReport sums it (AuditHelper.scoringHeader)
        if (scored(sv)) row.add("total_score", obj("score", String.valueOf(score(run)), "color", "#7ED321"));
        if (!str(run, "action_status").isEmpty()) row.add("action_status", actionStatus(st, str(run, "action_status")));
        // KotlinHelper.changeActionStatus: the statuses a ticket may be set to (status -> name), the ticket's own or the company's
        if (!str(run, "action_status").isEmpty()) {
            JsonObject choices = new JsonObject();
            // The run's own list of statuses wins over the company's. An entry matching the
            // current status also replaces the action_status set above.
            JsonArray list = run.has("action_status_list") ? run.getAsJsonArray("action_status_list")
                    : st.settings().has("action_status_list") ? st.settings().getAsJsonArray("action_status_list") : new JsonArray();
            for (JsonElement e : list) {
                choices.addProperty(str(e.getAsJsonObject(), "status"), str(e.getAsJsonObject(), "name"));
                if (str(e.getAsJsonObject(), "status").equals(str(run, "action_status"))) row.add("action_status", e.getAsJsonObject().deepCopy());
            }
            row.add("action_status_list", choices);
        }
        // BaseTimeLineViewHolder: with buttons_status the row's icons follow it alone, so it carries the company's
        // edit/delete flags (mobile_other_setting) and the survey's summary, signature and approve-editable settings
        JsonObject mos = st.settings().has("mobile_other_setting") ? st.settings().getAsJsonObject("mobile_other_setting") : new JsonObject();
        JsonArray slots = sv != null && sv.has("signature_list") ? sv.getAsJsonArray("signature_list") : new JsonArray();
        row.add("buttons_status", obj("can_edit_location", str(mos, "can_edit_location"), "can_edit_task", str(mos, "can_edit_task"),
                "can_show_button_customer_info", str(mos, "can_show_button_customer_info"), "can_show_button_delete", str(mos, "can_show_button_delete"),
                "summary_check", str(sv, "summary_check").equals("1") ? "1" : "0", "signature", slots.size() > 0 ? "1" : "0",
                "approve_editable", str(sv, "approve_editable").equals("1") ? "1" : "0"));
        // the survey's signature slots, with those signed so far
        if (slots.size() > 0 || run.has("signature_list"))
            row.add("signature_list", mergeById(slots.deepCopy(), run.has("signature_list") ? run.get("signature_list") : new JsonArray()));
        // comments (PostComment) go on the first answered question of the task
        String first = "";
        // The first answered question is found in survey order, not in the order the answers were
        // given.
        for (JsonObject q : questions(sv)) if (first.isEmpty() && run.getAsJsonObject("answers").has(str(q, "questionid"))) first = str(q, "questionid");
        row.add("question_soa", obj("questionid", first, "business_panellist_id", str(run, "bz_panelistid"),
                "commentList", run.has("comments") ? run.getAsJsonArray("comments").deepCopy() : new JsonArray()));
        return row;
    }

    /** The scores the app posted with the run's answers (PostAnswerQuestionModel.score), summed. */
    static long score(JsonObject run) {
        long score = 0;
        // Each answer's score is cut to a whole number before it is added, so 2.7 counts as 2.
        for (Map.Entry<String, JsonElement> e : run.getAsJsonObject("answers").entrySet()) score += (long) dbl(str(e.getValue().getAsJsonObject(), "score"), 0);
        return score;
    }

    /** A survey whose answer options carry scores (an audit). */
    static boolean scored(JsonObject sv) {
        for (JsonObject q : questions(sv))
            if (q.has("answers") && q.get("answers").isJsonArray())
                for (JsonElement a : q.getAsJsonArray("answers")) if (a.isJsonObject() && a.getAsJsonObject().has("score")) return true;
        return false;
    }

    /** TimelineResponseModel rows: question name, type and the answer given (data2). */
    static List<JsonObject> responses(State st, JsonObject run) {
        JsonObject sv = st.survey(str(run, "surveyid"));
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> qs = questions(sv);
        JsonObject answers = run.getAsJsonObject("answers");
        // Responses follow the survey's order and skip unanswered questions. Positions are 1-based
        // and match hid in GetSummaryCheck.
        for (int i = 0; i < qs.size(); i++) {
            JsonObject q = qs.get(i);
            if (!answers.has(str(q, "questionid"))) continue;
            JsonObject a = answers.getAsJsonObject(str(q, "questionid"));
            JsonArray data2 = new JsonArray();
            JsonArray images = new JsonArray();
            if (a.has("urlimage") && a.get("urlimage").isJsonArray()) for (JsonElement e : a.getAsJsonArray("urlimage")) images.add(e);
            for (String text : answerTexts(q, a)) data2.add(obj("content", text, "photo", new JsonArray(), "thumbnail", new JsonArray()));
            out.add(obj("question_name", str(q, "name"), "type", str(q, "type"), "inputtype", str(q, "inputtype"),
                    "position", String.valueOf(i + 1), "question_label", "Q" + (i + 1), "data2", data2, "images", images,
                    "is_multiple_input", 0, "highlight", false));
        }
        return out;
    }

    /** Human-readable answers: chosen answer texts ("row: column" for matrices) or typed content. */
    static List<String> answerTexts(JsonObject q, JsonObject posted) {
        Map<String, String> byId = new java.util.HashMap<>();
        if (q.has("answers")) for (JsonElement e : q.getAsJsonArray("answers"))
            byId.put(str(e.getAsJsonObject(), "answerid"), str(e.getAsJsonObject(), "content"));
        List<String> out = new ArrayList<>();
        if (posted.has("answers") && posted.get("answers").isJsonArray())
            for (JsonElement e : posted.getAsJsonArray("answers")) {
                if (!e.isJsonObject()) continue;
                JsonObject a = e.getAsJsonObject();
                // A chosen option is shown by its text, and a free answer by its own content.
                String v = byId.containsKey(str(a, "answerid")) ? byId.get(str(a, "answerid")) : str(a, "content");
                if (byId.containsKey(str(a, "hanswerid"))) v = v + ": " + byId.get(str(a, "hanswerid"));
                else if (!str(a, "content").isEmpty() && byId.containsKey(str(a, "answerid")) && !str(a, "content").equals(v)) v = v + ": " + str(a, "content");
                if (!v.isEmpty()) out.add(v);
            }
        // When no rows give any text, the fallbacks are tried in order: content, then
        // answercontents, then audio_url.
        if (out.isEmpty() && !str(posted, "content").isEmpty()) out.add(str(posted, "content"));
        if (out.isEmpty() && posted.has("answercontents") && posted.get("answercontents").isJsonArray())
            for (JsonElement e : posted.getAsJsonArray("answercontents")) out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
        if (out.isEmpty() && !str(posted, "audio_url").isEmpty()) out.add(str(posted, "audio_url"));
        return out;
    }

    static String summaryText(JsonObject response) {
        List<String> parts = new ArrayList<>();
        for (JsonElement e : response.getAsJsonArray("data2")) parts.add(str(e.getAsJsonObject(), "content"));
        return String.join(", ", parts);
    }

    static JsonArray storesNotChecked(State st, StubServer.Req r, State.User u) {
        JsonArray out = new JsonArray();
        // The team tab and task or store views get no unvisited stores.
        if (r.s("type").equals("1") || r.has("task_id") || r.has("store_id")) return out;
        String day = r.s("pubdate", State.fmt(System.currentTimeMillis(), "yyyy-MM-dd"));
        for (JsonObject sm : st.storesOf(u)) {
            boolean visited = false;
            for (JsonObject v : st.visits)
                if (str(v, "user_id").equals(u.id()) && str(v, "storelocationid").equals(str(sm, "storelocationid"))
                        && str(v, "created_at").startsWith(day)) visited = true;
            if (visited) continue;
            out.add(obj("type", "store", "storelocationid", str(sm, "storelocationid"), "storename", str(sm, "name"),
                    "name", str(sm, "name"), "address", str(sm, "address"), "latitude", str(sm, "latitude"),
                    "longitude", str(sm, "longitude"), "not_visited", "1", "user_id", u.id(), "created_date", day + " 00:00:00"));
        }
        return out;
    }

    /** TimeOffInfo rows: the user's time-off requests covering the shown day. */
    static JsonArray timeOff(State st, StubServer.Req r, State.User u) {
        JsonArray out = new JsonArray();
        if (r.s("type").equals("1") || r.has("task_id")) return out;
        String day = r.s("pubdate", State.fmt(System.currentTimeMillis(), "yyyy-MM-dd"));
        for (JsonObject a : st.attendance) {
            String status = str(a, "status");
            // Only statuses "1" (shown as pending) and "2" are listed, for the user's own
            // requests.
            if (!str(a, "userid").equals(u.id()) || !(status.equals("1") || status.equals("2"))) continue;
            // Whole-day string comparison makes both the start and the end day count as covered.
            if (str(a, "start_date").compareTo(day) > 0 || str(a, "end_date").compareTo(day) < 0) continue;
            out.add(obj("label", str(a, "request_type_name") + (status.equals("1") ? " (pending)" : ""), "is_pending", status.equals("1") ? "1" : "0",
                    "type", "time_off", "user_id", u.id(), "created_date", day + " 00:00:00", "title", str(a, "comment")));
        }
        return out;
    }

    static JsonArray statusList(State st) {
        JsonArray out = new JsonArray();
        JsonObject set = st.settings();
        if (set.has("action_status_list")) for (JsonElement e : set.getAsJsonArray("action_status_list")) {
            JsonObject s = e.getAsJsonObject();
            out.add(obj("id", str(s, "status"), "status_name", str(s, "name"), "color", str(s, "color")));
        }
        return out;
    }

    static JsonObject actionStatus(State st, String status) {
        JsonObject set = st.settings();
        if (set.has("action_status_list")) for (JsonElement e : set.getAsJsonArray("action_status_list"))
            if (str(e.getAsJsonObject(), "status").equals(status)) return e.getAsJsonObject().deepCopy();
        // An unknown status is shown under its own code, in grey.
        return obj("status", status, "name", status, "color", "#9B9B9B");
    }

    /** A visit as MarkerModel reads it: status "0" checking in / "1" checked out, type "2" a check-in, times as text. */
    static JsonObject mapPoint(State st, JsonObject v) {
        State.User who = st.users.get(str(v, "user_id"));
        long in = State.parseTime(str(v, "checkin_time")), out = State.parseTime(str(v, "checkout_time"));
        // A check-out time that parses to 0 counts as still checked in, which gives status "0" and
        // a null checkout_time.
        return obj("storeId", str(v, "storelocationid"), "storeName", str(v, "location_name"), "address", str(v, "address"),
                "latitude", str(v, "latitude"), "longitude", str(v, "longitude"), "visitedTime", State.fmt(in, "HH:mm"),
                "checkin_time", State.fmt(in, "yyyy-MM-dd HH:mm:ss"), "checkout_time", out == 0 ? null : State.fmt(out, "yyyy-MM-dd HH:mm:ss"),
                "status", out == 0 ? "0" : "1", "userId", str(v, "user_id"), "username", who == null ? "" : who.name(),
                "url", who == null ? "" : str(who.j, "avatar"), "type", "2",
                "user_avatar_name", obj("name", who == null ? "" : AuthRoutes.initials(who.name()), "color", "#4A90E2"));
    }

    /** Runs with an action status other than closed (TicketStatus CLOSED, "14"), visible to the user. */
    static int openActions(State st, State.User u) {
        int n = 0;
        for (JsonObject run : st.runs.values()) {
            String a = str(run, "action_status");
            // Runs are counted whether finished or not, and include the user's own runs.
            if (!a.isEmpty() && !a.equals("14") && visibleTo(st, u, str(run, "user_id"))) n++;
        }
        return n;
    }

    static JsonArray customerQuestions(JsonObject sm) {
        JsonArray out = new JsonArray();
        // Three fixed questions with negative ids, each prefilled from the store's contact fields.
        String[][] qs = {{"-101", "Owner name", str(sm, "contact_person")}, {"-102", "Phone", str(sm, "telephone")}, {"-103", "Email", str(sm, "email")}};
        for (String[] q : qs)
            out.add(obj("questionid", q[0], "name", q[1], "englishname", q[1], "type", "10000", "answer_type", "1", "inputtype", "0", "nextquestion", "",
                    "contentresponse", q[2], "answer_content", q[2], "answers", new JsonArray()));
        return out;
    }

    // ================================================================ generic helpers

    /** Pages a list by offset/limit: {result:1, key:[...], total, is_end}. */
    static JsonObject paged(StubServer.Req r, List<JsonObject> rows, String key) {
        int offset = Math.max(0, r.i("offset", 0)), limit = r.i("limit", 0);
        // A limit of 0 or less returns every row in one page (at least 1). For example, offset 40
        // with limit 20 over 50 rows gives rows 40 to 49 and is_end "1".
        if (limit <= 0) limit = Math.max(rows.size(), 1);
        List<JsonObject> page = rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()));
        return ok(key, arr(page), "total", String.valueOf(rows.size()), "is_end", offset + limit >= rows.size() ? "1" : "0");
    }

    /**
     * Pages a list by page number: the timeline lists (TimelineViewModel.fetchData, TimelineActivity's
     * load-more) send the page index (0, 1, 2, ...) as "offset", so rows start at offset * limit.
     */
    static JsonObject pagedByPage(StubServer.Req r, List<JsonObject> rows, String key) {
        int page = Math.max(0, r.i("offset", 0)), limit = r.i("limit", 0);
        if (limit <= 0) limit = Math.max(rows.size(), 1);
        // The product is worked out in long, so a large page number cannot overflow the int. For
        // example, page 2 with limit 10 gives rows 20 to 29.
        int from = (int) Math.min((long) page * limit, rows.size()), to = (int) Math.min((long) from + limit, rows.size());
        return ok(key, arr(rows.subList(from, to)), "total", String.valueOf(rows.size()), "is_end", to >= rows.size() ? "1" : "0");
    }

    static JsonElement parse(String s) {
        try {
            // null or empty text parses as JSON null. Text that is not valid JSON is kept as a
            // string primitive, so callers always get an element back.
            return JsonParser.parseString(s == null || s.isEmpty() ? "null" : s);
        } catch (Exception e) {
            return new com.google.gson.JsonPrimitive(s);
        }
    }

    static JsonArray arrOf(JsonElement e) {
        JsonArray a = new JsonArray();
        // A null or JSON null value gives an empty array.
        if (e != null && !e.isJsonNull()) a.add(e);
        return a;
    }

    /** "a.jpg, b.jpg" (or a JSON list) as a JSON array. */
    static JsonArray splitList(String s) {
        JsonElement e = parse(s);
        // A JSON array is returned as it is. Anything else is split on commas and trimmed, with
        // empty parts dropped, so "" gives an empty array.
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) a.add(x.trim());
        return a;
    }

    /** The list with each object of the changes put in place of the one of the same id (or added). */
    static JsonArray mergeById(JsonArray list, JsonElement changes) {
        if (changes.isJsonArray()) for (JsonElement c : changes.getAsJsonArray()) {
            if (!c.isJsonObject()) continue;
            int at = -1;
            // A change without an id never matches and is appended. When several entries share the
            // id, the last one is replaced.
            for (int i = 0; i < list.size(); i++) if (!str(c.getAsJsonObject(), "id").isEmpty() && str(list.get(i).getAsJsonObject(), "id").equals(str(c.getAsJsonObject(), "id"))) at = i;
            if (at < 0) list.add(c);
            else list.set(at, c);
        }
        return list;
    }

    static String firstOf(JsonObject o, String... keys) {
        // Returns the first key with a non-empty value, or "".
        for (String k : keys) if (!str(o, k).isEmpty()) return str(o, k);
        return "";
    }

    /** The store of the user's open visit, or "". */
    static String openStore(State st, State.User u) {
        JsonObject v = st.openVisit(u);
        return v == null ? "" : str(v, "storelocationid");
    }

}
