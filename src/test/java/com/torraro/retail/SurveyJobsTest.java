package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torraro.retail.activities.EndActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;

/** Running a survey through SurveyQuestionActivity against the stub server. */
@Config(qualifiers = "w411dp-h3000dp") // the stand-in layouts stack every view of a page in one column
public class SurveyJobsTest extends AppTestBase {

    // ------------------------------------------------------------ shared steps (also used by QuestionTypesJobsTest)

    /** Logs in as the agent, opens the survey as the task list does (MainActivity.openSurvey) and starts the screen it asks for. */
    /** The main screen the last openSurvey logged in to. */
    static MainActivity main;

    static SurveyQuestionActivity openSurvey(Bundle extras) throws Exception {
        newProcessSingletons();
        main = (MainActivity) loginAsAgent().get();
        main.openSurvey(extras);
        Intent next = nextStarted(SurveyQuestionActivity.class);
        SurveyQuestionActivity a = Robolectric.buildActivity(SurveyQuestionActivity.class, next).setup().visible().get();
        settle();
        return a;
    }

    static SurveyQuestionActivity openSurvey(String surveyId) throws Exception {
        Bundle b = new Bundle();
        b.putString("surveyid", surveyId);
        return openSurvey(b);
    }

    /**
     * Each test is a new app process, but JVM statics outlive it: the survey singleton keeps its last click time
     * from the previous test's clock, which would block the next button (multi-click guard).
     */
    static void newProcessSingletons() throws Exception {
        java.lang.reflect.Field f = com.torraro.retail.utils.SurveyQuestionSingleton.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The next screen the app starts of that class (other intents, e.g. system prompts, are passed over). */
    static Intent nextStarted(Class<?> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets queued frames and delays run (layout, the next-button debounce). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Fragment page(SurveyQuestionActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragContainer);
    }

    /** Taps next on the page and waits for the server's next page (or the end of the survey). */
    static Fragment next(SurveyQuestionActivity a) throws InterruptedException {
        Fragment f = page(a);
        settle();
        View own = f.getView().findViewById(R.id.btn_next); // pages with their own layout (number input, ...)
        (own != null && own.isShown() && own.hasOnClickListeners() ? own : f.getView().findViewById(R.id.btn_go_next)).performClick();
        waitFor(() -> page(a) != f || a.isFinishing());
        settle();
        return page(a);
    }

    static <T extends View> List<T> shown(View v, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(v, cls, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v) && v.isShown()) out.add(cls.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
    }

    /** Taps the row of a choice list whose text is the given option. */
    static void choose(Fragment f, String option) {
        for (RecyclerView rv : shown(f.getView(), RecyclerView.class)) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                for (TextView t : shown(row, TextView.class)) {
                    if (t.getText().toString().equals(option)) {
                        row.performClick();
                        idle();
                        return;
                    }
                }
            }
        }
        StringBuilder seen = new StringBuilder();
        for (RecyclerView rv : shown(f.getView(), RecyclerView.class))
            seen.append(rv.getResources().getResourceEntryName(rv.getId())).append(" rows=").append(rv.getChildCount()).append(" h=").append(rv.getHeight()).append("; ");
        throw new AssertionError("option not shown: " + option + " in " + seen);
    }

    /** The run the server recorded for the survey (the last one). */
    static JsonObject run(String surveyId) {
        JsonObject last = null;
        for (JsonElement e : server.state().runs()) if (e.getAsJsonObject().get("surveyid").getAsString().equals(surveyId)) last = e.getAsJsonObject();
        return last;
    }

    static JsonObject answer(String surveyId, String questionId) {
        JsonObject answers = run(surveyId).getAsJsonObject("answers");
        return answers.has(questionId) ? answers.getAsJsonObject(questionId) : null;
    }

    static String answerIds(JsonObject posted) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : posted.getAsJsonArray("answers")) sb.append(sb.length() == 0 ? "" : ",").append(e.getAsJsonObject().get("answerid").getAsString());
        return sb.toString();
    }

    // ------------------------------------------------------------ jobs

    /**
     * The per-answer jump of survey 203 skips Q2; the last answer ends the run and shows the end screen,
     * whose QR code holds the survey's consumer invitation and whose Next survey opens survey 201 (seed next_survey).
     */
    @Test
    public void onlineRunFollowsTheAnswerJumpAndEndsOnTheEndScreen() throws Exception {
        SurveyQuestionActivity a = openSurvey("203");
        choose(page(a), "No");
        Fragment q3 = next(a);
        assertTrue(((TextView) q3.getView().findViewById(R.id.txt_question)).getText().toString().contains("Shelf price"));
        next(a);

        JsonObject run = run("203");
        assertEquals("finished", run.get("status").getAsString());
        assertEquals("20310002", answerIds(answer("203", "2031000")));
        assertFalse(run.getAsJsonObject("answers").has("2031001"));
        assertTrue(run.getAsJsonObject("answers").has("2031002"));

        Intent end = nextStarted(EndActivity.class);
        EndActivity e = Robolectric.buildActivity(EndActivity.class, end).setup().visible().get();
        idle();
        assertEquals("Thank you! Your answers have been saved.", ((TextView) e.findViewById(R.id.tv_message)).getText().toString().trim());
        e.findViewById(R.id.rl_qrcode).performClick();
        idle();
        List<android.widget.ImageView> qr = shown(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ImageView.class);
        android.graphics.Bitmap bm = ((android.graphics.drawable.BitmapDrawable) qr.get(qr.size() - 1).getDrawable()).getBitmap();
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        assertEquals("https://consumer.retail.example/invite/203", new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText());
        e.findViewById(R.id.rl_next_survey).performClick();
        assertEquals("201", nextStarted(MainActivity.class).getBundleExtra(MainActivity.EXTRA_OPEN_SURVEY).getString("surveyid"));
    }

    /** Piping: online, Q4 of survey 216 lists only the drinks chosen in Q3 (the server pipes them) and its own option. */
    @Test
    public void onlinePipedQuestionListsOnlyTheOptionsChosenInItsSource() throws Exception {
        SurveyQuestionActivity a = openSurvey("216");
        choose(page(a), "No");
        next(a);
        choose(page(a), "Yes");
        next(a);
        choose(page(a), "Green tea");
        choose(page(a), "Orange juice");
        List<String> shown = new ArrayList<>();
        for (TextView t : shown(next(a).getView(), TextView.class)) shown.add(t.getText().toString());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Green tea", "Orange juice", "Can't tell")));
        assertFalse(shown.toString(), shown.contains("Iced coffee") || shown.contains("Soda water"));
    }

    /** A single choice cannot be passed without an option; nothing is posted. */
    @Test
    public void singleChoiceWithoutAnOptionStaysAndPostsNothing() throws Exception {
        SurveyQuestionActivity a = openSurvey("203");
        Fragment q1 = page(a);
        settle();
        q1.getView().findViewById(R.id.btn_go_next).performClick();
        settle();
        assertEquals(q1, page(a));
        assertEquals(a.getString(R.string.enter_answer_message), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, run("203").getAsJsonObject("answers").size());
    }

    /** The timeline row of a finished scored run shows its score, and its report link opens the scoring report with that total. */
    @Test
    public void auditReportShowsTheScoreOfTheRun() throws Exception {
        SurveyQuestionActivity a = openAtStore("212", "501");
        choose(page(a), "Yes");
        type(next(a), "Cooler full");
        next(a);
        String task = run("212").get("bz_panelistid").getAsString();

        main.footerClick(com.torraro.retail.models.MenuType.TIMELINE, null);
        idle();
        View row = TimelineJobsTest.row(TimelineJobsTest.fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TimelineFragment.class), task);
        assertEquals("2", text(row, R.id.tv_total_score));
        assertTrue(row.findViewById(R.id.fl_report).isShown());
        row.findViewById(R.id.fl_report).performClick();
        Intent report = nextStarted(com.torraro.retail.activities.AuditReportActivity.class);
        android.app.Activity r = Robolectric.buildActivity(com.torraro.retail.activities.AuditReportActivity.class, report).setup().visible().get();
        waitFor(() -> ((TextView) r.findViewById(R.id.tv_total_score)).length() > 0);
        assertEquals("2", ((TextView) r.findViewById(R.id.tv_total_score)).getText().toString()); // "Yes" scores 2; the remark has no score
        assertTrue(server.requestLog().toString().contains("ScoringReport"));
    }

    /** Editing a sent run (rd_id, as the timeline opens it), the search dialog lists the answered questions and jumps to one. */
    @Test
    public void searchDialogJumpsToAnAnsweredQuestionWhileEditing() throws Exception {
        SurveyQuestionActivity first = openSurvey("203");
        choose(page(first), "No");
        next(first);
        next(first);
        Bundle edit = new Bundle();
        edit.putString("surveyid", "203");
        edit.putString("rd_id", run("203").get("bz_panelistid").getAsString());
        edit.putBoolean("delete_local_data", true);
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.openSurveyFromTimeLine(edit);
        SurveyQuestionActivity a = Robolectric.buildActivity(SurveyQuestionActivity.class, nextStarted(SurveyQuestionActivity.class)).setup().visible().get();
        settle();

        View search = page(a).getView().findViewById(R.id.iv_search_question);
        assertTrue(search.isShown());
        search.performClick();
        settle();
        com.torraro.retail.dialog.SearchQuestionDialog dialog = null;
        for (Fragment f : page(a).getChildFragmentManager().getFragments())
            if (f instanceof com.torraro.retail.dialog.SearchQuestionDialog) dialog = (com.torraro.retail.dialog.SearchQuestionDialog) f;
        RecyclerView list = dialog.requireView().findViewById(R.id.rc_search_question);
        assertEquals(2, list.getAdapter().getItemCount()); // Q1 and Q3 were answered, Q2 was jumped over
        View q3 = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_question_name)).getText().toString().startsWith("Q3.")) q3 = list.getChildAt(i);
        Fragment before = page(a);
        q3.performClick();
        waitFor(() -> page(a) != before);
        settle();
        assertTrue(((TextView) page(a).getView().findViewById(R.id.txt_question)).getText().toString().contains("Shelf price"));
        assertTrue(server.requestLog().toString().contains("JumpToQuestion"));
    }

    // ------------------------------------------------------------ (surveys 210-215)

    static void type(Fragment f, String text) {
        ((android.widget.EditText) f.getView().findViewById(R.id.edtFreeText)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the list row (the child of a RecyclerView) holding the text: works inside nested lists too. */
    static void tapRow(View root, String label) {
        for (TextView t : shown(root, TextView.class)) {
            if (!t.getText().toString().equals(label)) continue;
            View v = t;
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            v.performClick();
            idle();
            return;
        }
        throw new AssertionError("not shown: " + label);
    }

    static <T extends Fragment> T child(Fragment f, Class<T> cls) {
        for (Fragment c : f.getChildFragmentManager().getFragments()) if (cls.isInstance(c)) return cls.cast(c);
        return null;
    }

    static SurveyQuestionActivity openAtStore(String surveyId, String store) throws Exception {
        Bundle b = new Bundle();
        b.putString("surveyid", surveyId);
        b.putString("storelocationid", store);
        return openSurvey(b);
    }

    /** The Cint task (verificationtype 558) opens its panel survey in a WebView; the page's return view posts the completion back. */
    @Test
    public void cintTaskOpensWebSurveyAndPostsBackItsCompletion() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        NotificationsJobsTest.tapTask(main, "215");
        Fragment web = main.getSupportFragmentManager().findFragmentByTag("BrowserDialog");
        android.webkit.WebView page = web.requireView().findViewById(R.id.webView);
        assertEquals("https://panel.cint.example/survey/215", shadowOf(page).getLastLoadedUrl());
        String done = "https://panel.cint.example/survey/215/ReturnView?status=complete";
        shadowOf(page).getWebViewClient().onPageFinished(page, done); // the panel's last page, as the WebView reports it
        waitFor(() -> run("215") != null);
        assertEquals("finished", run("215").get("status").getAsString());
        assertEquals(done, answer("215", "cint").get("content").getAsString());
    }

    /** A panel link that redirects lands on another URL; once that page is shown the loading spinner goes. */
    @Test
    public void cintPageReachedByRedirectHidesTheSpinner() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        NotificationsJobsTest.tapTask(main, "215");
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG").isAdded());
        android.webkit.WebView page = main.getSupportFragmentManager().findFragmentByTag("BrowserDialog").requireView().findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://panel.cint.example/survey/215/start?lang=en"); // where the panel redirects
        idle();
        Fragment spinner = main.getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG");
        assertFalse("the spinner still covers the survey page", spinner != null && spinner.isAdded());
    }

    /** The summary page shows the money the earlier answers collected, against the order value. */
    @Test
    public void summaryPageShowsWhatTheEarlierAnswersCollected() throws Exception {
        SurveyQuestionActivity a = openSurvey("213");
        type(page(a), "150000");
        next(a);
        type(page(a), "50000");
        Fragment summary = next(a);
        assertTrue(summary instanceof com.torraro.retail.fragment.question.summaryQuestion.SummaryQuestionFragment);
        View v = summary.getView();
        assertEquals("150000|50000|200000|20000", text(v, R.id.et_cash) + "|" + text(v, R.id.et_voucher) + "|" + text(v, R.id.et_total) + "|" + text(v, R.id.et_gap));
        next(a);
        assertEquals("finished", run("213").get("status").getAsString());
        assertTrue(run("213").getAsJsonObject("answers").has("2132"));
    }

    /** A survey with multiple_questions_at_once shows its questions on one page and posts them together. */
    @Test
    public void onePageAsksSeveralQuestionsAndPostsThemTogether() throws Exception {
        SurveyQuestionActivity a = openSurvey("214");
        Fragment p = page(a);
        assertTrue(p instanceof com.torraro.retail.fragment.question.multiplequestion.MultipleQuestionFragment);
        tapRow(p.getView(), "Female");
        type(child(p, com.torraro.retail.fragment.question.multiplequestion.fragments.FreeTextMultipleQuestionFragment.class), "Chicken");
        next(a);
        assertEquals("finished", run("214").get("status").getAsString());
        assertEquals("21401", answerIds(answer("214", "2140")));
        assertEquals("Chicken", answer("214", "2141").get("content").getAsString());
    }

    /** A low-scored answer needs a note; the note (comment, report-to) goes with the answer. */
    @Test
    public void lowScoreAsksForANoteThatIsPostedWithTheAnswer() throws Exception {
        SurveyQuestionActivity a = openAtStore("212", "501");
        Fragment q = page(a);
        choose(q, "No");
        q.getView().findViewById(R.id.btn_go_next).performClick();
        settle();
        com.torraro.retail.dialog.AddNoteDialog note = child(q, com.torraro.retail.dialog.AddNoteDialog.class);
        assertTrue("the note is asked for", note != null && note.isAdded());
        assertEquals(0, run("212").getAsJsonObject("answers").size());
        ((android.widget.EditText) note.requireView().findViewById(R.id.et_note)).setText("Two facings missing");
        java.io.File photo = new java.io.File(a.getCacheDir(), "cooler.jpg"); // the annotated photo the picker hands back (SurveyQuestionActivity forwards results on the bus)
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picked = new Intent().putStringArrayListExtra("selectedItems", new ArrayList<>(java.util.Collections.singletonList(photo.getPath())));
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.torraro.retail.event.OnActivityResult(444, android.app.Activity.RESULT_OK, picked));
        RecyclerView photos = note.requireView().findViewById(R.id.rc_photo_add_note);
        waitFor(() -> photos.getAdapter().getItemCount() == 1);
        note.requireView().findViewById(R.id.tv_save).performClick();
        idle();
        next(a);
        JsonObject posted = answer("212", "2120").getAsJsonObject("note");
        assertEquals("Two facings missing", posted.get("comment").getAsString());
        assertEquals("1003", posted.getAsJsonArray("report_to_list").get(0).getAsJsonObject().get("id").getAsString());
        String url = posted.getAsJsonArray("img_url").get(0).getAsString(); // the photo, uploaded with /file/SaveFileRetailAllowMultiple
        assertTrue(url, server.state().uploadKeys().stream().anyMatch(url::endsWith));
    }

    /** Rotated while a question's note photos are shown, the screen comes back without them, which lost their photos and callback. */
    @Test
    public void notePhotosCloseWhenTheScreenIsRecreated() throws Exception {
        org.robolectric.android.controller.ActivityController<? extends android.app.Activity> controller = loginAsAgent();
        MainActivity main = (MainActivity) controller.get();
        new com.torraro.retail.dialog.AddNotePhotoOnlyDialog(null, callback -> null).show(main.getSupportFragmentManager(), "AddNotePhotoOnlyDialog");
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("AddNotePhotoOnlyDialog") != null);
        controller.recreate(); // rotation
        idle();
        assertEquals(null, ((MainActivity) controller.get()).getSupportFragmentManager().findFragmentByTag("AddNotePhotoOnlyDialog"));
    }

    /** At a store the question's description icon opens the text with that store's figures; without a store it stays hidden. */
    @Test
    public void dynamicDescriptionShowsTheFiguresOfTheStore() throws Exception {
        SurveyQuestionActivity noStore = openSurvey("212");
        assertFalse(page(noStore).getView().findViewById(R.id.iv_dynamic_description).isShown());
        SurveyQuestionActivity a = openAtStore("212", "501");
        View icon = page(a).getView().findViewById(R.id.iv_dynamic_description);
        assertTrue(icon.isShown());
        icon.performClick();
        idle();
        Fragment d = a.getSupportFragmentManager().findFragmentByTag("DynamicDescriptionDialog");
        assertEquals("Planned facings at this store: 12", text(d.requireView(), R.id.html_message));
    }

    /**
     * Offline (top-bar switch) after an offline check-in, as CreateRecordFragment.createCheckInRecord stores it: the
     * check-in's task list (MainActivity.showViewAfterCheckInOutOffline) runs the survey from the downloaded copy.
     */
    static SurveyQuestionActivity openOffline(String title) throws Exception {
        newProcessSingletons();
        MainActivity main = (MainActivity) loginAsAgent().get();
        waitFor(() -> !com.torraro.retail.helpers.AppHelper.sp.getString("default_survey", "").isEmpty());
        main.findViewById(R.id.ctv_yes_no).findViewById(R.id.ll_background).performClick();
        idle();
        String now = String.valueOf(System.currentTimeMillis());
        com.torraro.retail.database.bean.OfflineModel checkIn = new com.torraro.retail.database.bean.OfflineModel("1001", "10.773374", "106.700981", now, "0", "", "", "0", "");
        checkIn.client_time = now;
        long record = com.torraro.retail.helpers.AppHelper.dbHelper.createRecord(checkIn);
        com.torraro.retail.helpers.AppHelper.sp.edit().putBoolean("isCheckinOffline", true).apply();
        main.showViewAfterCheckInOutOffline(1, record, null);
        android.app.Activity tasks = Robolectric.buildActivity(com.torraro.retail.activities.TaskListAfterCheckinActivity.class,
                nextStarted(com.torraro.retail.activities.TaskListAfterCheckinActivity.class)).setup().visible().get();
        idle();
        tapRow(tasks.findViewById(R.id.rv_task_list_after_checkin), title);
        tasks.findViewById(R.id.tvSubmit).performClick();
        SurveyQuestionActivity a = Robolectric.buildActivity(SurveyQuestionActivity.class, nextStarted(SurveyQuestionActivity.class)).setup().visible().get();
        settle();
        assertTrue(a.isDoingTaskOffline());
        return a;
    }

    static Fragment savedTab(androidx.fragment.app.FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof com.torraro.retail.fragment.taskList.SavedTaskFragment) return f;
            Fragment inner = f.isAdded() ? savedTab(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Answers given offline stay on the device; leaving, the task is saved under a name and listed in the Saved tab. */
    @Test
    public void offlineRunIsSavedUnderANameAndListedInTheSavedTab() throws Exception {
        int runs = server.state().runs().size();
        SurveyQuestionActivity a = openOffline("Offline shelf check");
        type(page(a), "Half empty");
        Fragment q2 = next(a);
        assertTrue(text(q2.getView(), R.id.txt_question).contains("Is the cooler clean?"));
        a.onBackPressed();
        idle();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) sheet).getListView();
        assertEquals("Save task and keep order", choices.getItemAtPosition(0));
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        idle();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ask.findViewById(R.id.inputSaveTaskName)).setText("Minh Chau shelf");
        ask.findViewById(R.id.btnSaved).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertEquals("nothing was sent", runs, server.state().runs().size());
        com.torraro.retail.database.DataDBHelper db = com.torraro.retail.helpers.AppHelper.dbHelper;
        String savedId = db.getAllSurveyIdRecord().get(0).id;
        assertTrue(db.getTaskListOfflineByRecordId(savedId, "2100").get(0).answer_data.contains("Half empty"));

        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        RecyclerView saved = savedTab(main.getSupportFragmentManager()).getView().findViewById(R.id.rv_task_list_offline);
        List<String> names = new ArrayList<>();
        for (TextView t : shown(saved, TextView.class)) names.add(t.getText().toString());
        assertTrue(names.toString(), names.contains("Minh Chau shelf"));
    }

    /** Offline, the phone answer is verified by the code the server texted, checked for duplicates, then the survey goes on. */
    @Test
    public void respondentPhoneIsVerifiedBySmsCode() throws Exception {
        SurveyQuestionActivity a = openOffline("Respondent phone check");
        Fragment q = page(a);
        type(q, "0909123456");
        q.getView().findViewById(R.id.btn_go_next).performClick();
        waitFor(() -> q.getView().findViewById(R.id.verifySMSView).isShown());
        String code = server.state().lastSmsCode();
        int[] boxes = {R.id.et_1, R.id.et_2, R.id.et_3, R.id.et_4};
        for (int i = 0; i < 4; i++) ((android.widget.EditText) q.getView().findViewById(boxes[i])).setText(code.substring(i, i + 1));
        Fragment q2 = next(a);
        assertTrue(text(q2.getView(), R.id.txt_question).contains("May we contact the respondent again?"));
        String log = server.requestLog().toString();
        assertTrue(log, log.contains("/retail/SendVerificationCode") && log.contains("/retail/VerifyCode") && log.contains("/retail/CheckPhoneDuplicateCondition"));
    }

    /** Online run: PostAnswer texts a code for the phone answer first; a wrong code is refused in the contradiction alert, which can only be closed, and the answer is not kept. */
    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        SurveyQuestionActivity a = openSurvey("211");
        long posts = server.requestLog().stream().filter(r -> r.endsWith("/retail/PostAnswer")).count(); // other tests' runs posted before
        Fragment q = page(a);
        type(q, "0909123456");
        settle();
        q.getView().findViewById(R.id.btn_go_next).performClick();
        waitFor(() -> q.getView().findViewById(R.id.verifySMSView).isShown());
        String code = server.state().lastSmsCode();
        int[] boxes = {R.id.et_1, R.id.et_2, R.id.et_3, R.id.et_4};
        for (int i = 0; i < 4; i++) ((android.widget.EditText) q.getView().findViewById(boxes[i])).setText(String.valueOf((code.charAt(i) - '0' + 1) % 10));
        settle();
        q.getView().findViewById(R.id.btn_go_next).performClick();
        waitFor(() -> server.requestLog().stream().filter(r -> r.endsWith("/retail/PostAnswer")).count() == posts + 2);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_contradiction_description) != null);
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(R.id.tv_contradiction_description)).getText().toString().contains("is incorrect"));
        assertFalse(alert.findViewById(R.id.tv_ctn).isShown());
        alert.findViewById(R.id.tv_close).performClick();
        idle();
        assertEquals(q, page(a));
        assertTrue(q.getView().findViewById(R.id.verifySMSView).isShown());
        assertFalse(run("211").getAsJsonObject("answers").has("2110"));
    }
}
