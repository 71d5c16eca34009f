package com.torraro.retail;

import static com.torraro.retail.SurveyJobsTest.answer;
import static com.torraro.retail.SurveyJobsTest.answerIds;
import static com.torraro.retail.SurveyJobsTest.choose;
import static com.torraro.retail.SurveyJobsTest.next;
import static com.torraro.retail.SurveyJobsTest.openSurvey;
import static com.torraro.retail.SurveyJobsTest.page;
import static com.torraro.retail.SurveyJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import java.util.List;
import com.torraro.retail.fragment.question.matrixQuestion.MatrixMultiChoiceQuestionFragment;
import com.torraro.retail.fragment.question.matrixQuestion.MatrixSingleChoiceQuestionFragment;
import com.torraro.retail.utils.GeneralHelper;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.fragment.question.DescriptionQuestionFragment;
import com.torraro.retail.fragment.question.FreeTextQuestionFragment;
import com.torraro.retail.fragment.question.MultiChoiceQuestionFragment;
import com.torraro.retail.fragment.question.SingleChoiceQuestionFragment;
import com.torraro.retail.fragment.question.numberInputQuestion.NumberInputQuestionFragment;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Jobs 45-67: survey 202 has one question of each type, in order. Each test walks the survey from its
 * start to the type's page (answering the pages before it), answers it and checks what PostAnswer stored.
 * The walk stops before the ranking page (2028): ranking needs drag gestures on DragSortListView.
 */
@Config(qualifiers = "w411dp-h3000dp") // the stand-in layouts stack every view of a page in one column
public class QuestionTypesJobsTest extends AppTestBase {

    static final String[] ORDER = {"2021", "2022", "2023", "2024", "2025", "2026", "2027"};

    SurveyQuestionActivity a;

    /** Opens survey 202 and answers the pages before the page of the question id. */
    Fragment walkTo(String questionId) throws Exception {
        a = openSurvey("202");
        for (String q : ORDER) {
            if (q.equals(questionId)) return page(a);
            answerDefault(page(a));
            next(a);
        }
        throw new AssertionError("not reached: " + questionId);
    }

    void answerDefault(Fragment f) {
        if (f instanceof FreeTextQuestionFragment) typeFreeText(f, "Glass door");
        else if (f instanceof NumberInputQuestionFragment) typeNumbers(f, "12,5");
        else if (f instanceof SingleChoiceQuestionFragment) choose(f, "Medium");
        else if (f instanceof MultiChoiceQuestionFragment) choose(f, "Cash");
        else if (f instanceof MatrixSingleChoiceQuestionFragment) matrix(f, "groupSoftRadioMatrixValue", R.id.linearContent, 1);
        else if (f instanceof MatrixMultiChoiceQuestionFragment) matrix(f, "groupSoftCheckboxMatrixValue", R.id.include_question_answer, 0);
    }

    /** Matrix pages: in each row of the grid, taps the radio/check box of the option (option index per row). */
    static void matrix(Fragment f, String rowTag, int gridId, int... optionPerRow) {
        ViewGroup grid = f.getView().findViewById(gridId);
        for (int i = 0; ; i++) {
            List<View> boxes = GeneralHelper.getViewsByTag(grid, rowTag + i);
            if (boxes.isEmpty()) break;
            boxes.get(optionPerRow[Math.min(i, optionPerRow.length - 1)]).performClick();
            idle();
        }
    }

    private static void typeFreeText(Fragment f, String text) {
        ((EditText) f.getView().findViewById(R.id.edtFreeText)).setText(text);
    }

    private static void typeNumbers(Fragment f, String value) {
        for (EditText e : shown(f.getView().findViewById(R.id.rv_content), EditText.class)) e.setText(value);
    }

    /** Job 60: the description page is passed on and recorded as seen. */
    @Test
    public void descriptionPageIsPostedWithoutAnswers() throws Exception {
        Fragment f = walkTo("2021");
        assertTrue(f instanceof DescriptionQuestionFragment);
        next(a);
        JsonObject posted = answer("202", "2021");
        assertEquals("31", posted.get("type").getAsString());
        assertEquals(0, posted.getAsJsonArray("answers").size());
    }

    /** Job 45: free text. */
    @Test
    public void freeTextAnswerIsStored() throws Exception {
        Fragment f = walkTo("2022");
        typeFreeText(f, "Automatic glass door, clean");
        next(a);
        assertEquals("Automatic glass door, clean", answer("202", "2022").get("content").getAsString());
    }

    /** Job 47: number input per item, typed in the user's number format (seed system_number_format 1: comma decimals). */
    @Test
    public void numberInputIsStoredPerItem() throws Exception {
        Fragment f = walkTo("2023");
        typeNumbers(f, "12,5");
        next(a);
        JsonObject posted = answer("202", "2023");
        assertEquals("20231", answerIds(posted));
        JsonObject row = posted.getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("12.5", row.get("content").getAsString()); // sent in US format
        assertEquals(12.5, row.get("numberD").getAsDouble(), 0);
    }

    /** Job 51: single choice. */
    @Test
    public void singleChoiceIsStored() throws Exception {
        Fragment f = walkTo("2024");
        choose(f, "Large");
        next(a);
        assertEquals("20243", answerIds(answer("202", "2024")));
    }

    /** Job 52: multiple choice. */
    @Test
    public void multipleChoiceIsStored() throws Exception {
        Fragment f = walkTo("2025");
        choose(f, "Cash");
        choose(f, "Card");
        next(a);
        assertEquals("20251,20252", answerIds(answer("202", "2025")));
    }

    /** Job 53: matrix single choice, one option per row (answerid = row, hanswerid = column). */
    @Test
    public void matrixSingleChoiceIsStoredPerRow() throws Exception {
        Fragment f = walkTo("2026");
        matrix(f, "groupSoftRadioMatrixValue", R.id.linearContent, 0, 1, 2);
        next(a);
        assertEquals("202601-202611,202602-202612,202603-202613", cells(answer("202", "2026")));
    }

    /** Job 53: matrix multiple choice. */
    @Test
    public void matrixMultipleChoiceIsStoredPerRow() throws Exception {
        Fragment f = walkTo("2027");
        matrix(f, "groupSoftCheckboxMatrixValue", R.id.include_question_answer, 2, 0);
        next(a);
        assertEquals("202701-202713,202702-202711", cells(answer("202", "2027")));
    }

    static String cells(JsonObject posted) {
        StringBuilder sb = new StringBuilder();
        for (com.google.gson.JsonElement e : posted.getAsJsonArray("answers"))
            sb.append(sb.length() == 0 ? "" : ",").append(e.getAsJsonObject().get("answerid").getAsString()).append("-").append(e.getAsJsonObject().get("hanswerid").getAsString());
        return sb.toString();
    }
}
