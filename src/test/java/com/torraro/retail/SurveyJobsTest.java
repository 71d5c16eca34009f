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

/** Jobs 36-44: running a survey through SurveyQuestionActivity against the stub server. */
@Config(qualifiers = "w411dp-h3000dp") // the stand-in layouts stack every view of a page in one column
public class SurveyJobsTest extends AppTestBase {

    // ------------------------------------------------------------ shared steps (also used by QuestionTypesJobsTest)

    /** Logs in as the agent, opens the survey as the task list does (MainActivity.openSurvey) and starts the screen it asks for. */
    static SurveyQuestionActivity openSurvey(Bundle extras) throws Exception {
        newProcessSingletons();
        MainActivity main = (MainActivity) loginAsAgent().get();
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

    /** Jobs 36 + 38: the per-answer jump of survey 203 skips Q2; the last answer ends the run and shows the end screen. */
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
    }

    /** Rule of job 36: a single choice cannot be passed without an option; nothing is posted. */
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

    /** Job 44: the scoring report of a finished run (AuditHelper.showReport, as the timeline opens it) shows the server's score. */
    @Test
    public void auditReportShowsTheScoreOfTheRun() throws Exception {
        SurveyQuestionActivity a = openSurvey("203");
        choose(page(a), "No");
        next(a);
        next(a);
        String task = run("203").get("bz_panelistid").getAsString();

        com.torraro.retail.models.Timeline.DataModel model = new com.torraro.retail.models.Timeline.DataModel();
        model.panelistid = task;
        com.torraro.retail.utils.AuditHelper.Companion.showReport(a, model);
        Intent report = nextStarted(com.torraro.retail.activities.AuditReportActivity.class);
        android.app.Activity r = Robolectric.buildActivity(com.torraro.retail.activities.AuditReportActivity.class, report).setup().visible().get();
        waitFor(() -> r.findViewById(R.id.ll_score).isShown());
        assertEquals("20", ((TextView) r.findViewById(R.id.tv_total_score)).getText().toString());
        assertTrue(server.requestLog().toString().contains("ScoringReport"));
    }

    /** Job 39: editing a sent run (rd_id, as the timeline opens it), the search dialog lists the answered questions and jumps to one. */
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
}
