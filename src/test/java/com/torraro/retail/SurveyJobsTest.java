package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SurveyJobsTest extends AppTestBase {

    /** Logs in, then opens the survey as the task list does (MainActivity.openSurvey) and starts the screen it asks for. */
    static SurveyQuestionActivity openSurvey(String surveyId) throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        Bundle b = new Bundle();
        b.putString("surveyid", surveyId);
        main.openSurvey(b);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(SurveyQuestionActivity.class.getName(), next.getComponent().getClassName());
        SurveyQuestionActivity a = Robolectric.buildActivity(SurveyQuestionActivity.class, next).setup().visible().get();
        idle();
        return a;
    }

    static Fragment page(SurveyQuestionActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragContainer);
    }

    @Test
    public void explore() throws Exception {
        SurveyQuestionActivity a = openSurvey("202");
        Fragment f = page(a);
        System.out.println("FRAG " + f);
        View next = f.getView().findViewById(R.id.btn_go_next);
        System.out.println("NEXT " + next);
        next.performClick();
        waitFor(() -> page(a) != f);
        System.out.println("FRAG2 " + page(a));
        System.out.println("RUNS " + server.state().runs());
    }
}
