package com.torraro.retail;

import static com.torraro.retail.SurveyJobsTest.answer;
import static com.torraro.retail.SurveyJobsTest.answerIds;
import static com.torraro.retail.SurveyJobsTest.choose;
import static com.torraro.retail.SurveyJobsTest.next;
import static com.torraro.retail.SurveyJobsTest.openSurvey;
import static com.torraro.retail.SurveyJobsTest.page;
import static com.torraro.retail.SurveyJobsTest.shown;
import static com.torraro.retail.SurveyJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
 * Survey 202 has one question of each type, in order. Each test walks the survey from its
 * start to the type's page (answering the pages before it), answers it and checks what PostAnswer stored.
 * The other types have a small survey each (seed 220-233; 280-281: yes/no over the product list; 282: flexible yes/no), opened as the task list opens it.
 * Ranking pages are answered by a drop on DragSortListView (moveItem: what a finished drag calls).
 */
@Config(qualifiers = "w411dp-h3000dp") // the stand-in layouts stack every view of a page in one column
public class QuestionTypesJobsTest extends AppTestBase {

    static final String[] ORDER = {"2021", "2022", "2023", "2024", "2025", "2026", "2027", "2028", "2029"};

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
        else if (f instanceof com.torraro.retail.fragment.question.RankingQuestionFragment) rank(f, 2, 0);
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

    /** The description page is passed on and recorded as seen. */
    @Test
    public void descriptionPageIsPostedWithoutAnswers() throws Exception {
        Fragment f = walkTo("2021");
        assertTrue(f instanceof DescriptionQuestionFragment);
        next(a);
        JsonObject posted = answer("202", "2021");
        assertEquals("31", posted.get("type").getAsString());
        assertEquals(0, posted.getAsJsonArray("answers").size());
    }

    /** Free text. */
    @Test
    public void freeTextAnswerIsStored() throws Exception {
        Fragment f = walkTo("2022");
        typeFreeText(f, "Automatic glass door, clean");
        next(a);
        assertEquals("Automatic glass door, clean", answer("202", "2022").get("content").getAsString());
    }

    /** Number input per item, typed in the user's number format (seed system_number_format 1: comma decimals). */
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

    /** Single choice. */
    @Test
    public void singleChoiceIsStored() throws Exception {
        Fragment f = walkTo("2024");
        choose(f, "Large");
        next(a);
        assertEquals("20243", answerIds(answer("202", "2024")));
    }

    /** Multiple choice. */
    @Test
    public void multipleChoiceIsStored() throws Exception {
        Fragment f = walkTo("2025");
        choose(f, "Cash");
        choose(f, "Card");
        next(a);
        assertEquals("20251,20252", answerIds(answer("202", "2025")));
    }

    /** Matrix single choice, one option per row (answerid = row, hanswerid = column). */
    @Test
    public void matrixSingleChoiceIsStoredPerRow() throws Exception {
        Fragment f = walkTo("2026");
        matrix(f, "groupSoftRadioMatrixValue", R.id.linearContent, 0, 1, 2);
        next(a);
        assertEquals("202601-202611,202602-202612,202603-202613", cells(answer("202", "2026")));
    }

    /** Matrix multiple choice. */
    @Test
    public void matrixMultipleChoiceIsStoredPerRow() throws Exception {
        Fragment f = walkTo("2027");
        matrix(f, "groupSoftCheckboxMatrixValue", R.id.include_question_answer, 2, 0);
        next(a);
        assertEquals("202701-202713,202702-202711", cells(answer("202", "2027")));
    }

    /** The scanner page needs the camera permission, the recorder the audio one (as the app asks at start). */
    @org.junit.Before
    public void grant() throws Exception {
        String[] requested = app().getPackageManager().getPackageInfo(app().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        org.robolectric.Shadows.shadowOf(app()).grantPermissions(requested);
    }

    // ------------------------------------------------------------ one small survey per type (seed 220-233)

    /** Opens the survey as the task list does (MainActivity.openSurvey) and returns its first page. */
    Fragment open(String surveyId) throws Exception {
        a = openSurvey(surveyId);
        return page(a);
    }

    /** Drops a ranking row at another place, as a finished drag does. */
    static void rank(Fragment f, int from, int to) {
        ((com.mobeta.android.dslv.DragSortListView) f.getView().findViewById(R.id.lv)).moveItem(from, to);
        idle();
    }

    /** answerid=content of each posted answer. */
    static String contents(JsonObject posted) {
        StringBuilder sb = new StringBuilder();
        for (com.google.gson.JsonElement e : posted.getAsJsonArray("answers"))
            sb.append(sb.length() == 0 ? "" : ",").append(e.getAsJsonObject().get("answerid").getAsString()).append("=").append(e.getAsJsonObject().get("content").getAsString());
        return sb.toString();
    }

    /** Free text multiple, one box per item. */
    @Test
    public void freeTextMultipleStoresEachBox() throws Exception {
        List<EditText> boxes = shown(open("220").getView(), EditText.class);
        boxes.get(0).setText("Mi Hao Hao");
        boxes.get(1).setText("4000");
        next(a);
        assertEquals("22001=Mi Hao Hao,22002=4000", contents(answer("220", "2200")));
    }

    /** The page opens the scanner (camera screen: built up to its view); its result is the answer. */
    @Test
    public void scannedCodeIsTheAnswer() throws Exception {
        Fragment f = open("221");
        android.content.Intent scan = SurveyJobsTest.nextStarted(com.torraro.retail.fragment.question.barcode.ToolbarCaptureActivity.class);
        android.app.Activity scanner = org.robolectric.Robolectric.buildActivity(com.torraro.retail.fragment.question.barcode.ToolbarCaptureActivity.class, scan).create().get();
        assertTrue(scanner.findViewById(R.id.zxing_barcode_scanner) instanceof com.journeyapps.barcodescanner.DecoratedBarcodeView);
        org.robolectric.Shadows.shadowOf(a).receiveResult(scan, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra(com.google.zxing.client.android.Intents.Scan.RESULT, "8930000000059"));
        idle();
        assertEquals("8930000000059", ((android.widget.TextView) f.getView().findViewById(R.id.tvResult)).getText().toString());
        next(a);
        assertEquals("8930000000059", answer("221", "2210").get("content").getAsString());
    }

    /** Without a scanned code the page stays and nothing is posted. */
    @Test
    public void barcodeWithoutAScanPostsNothing() throws Exception {
        Fragment f = open("221");
        settle();
        f.getView().findViewById(R.id.btn_go_next).performClick();
        settle();
        assertEquals(f, page(a));
        assertEquals(a.getString(R.string.message_choose_one_option_at_least), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, SurveyJobsTest.run("221").getAsJsonObject("answers").size());
    }

    /** Ranking; moving the last brand to the top ranks it 1. */
    @Test
    public void rankingIsStoredInTheDroppedOrder() throws Exception {
        Fragment f = open("224");
        rank(f, 2, 0);
        next(a);
        JsonObject posted = answer("224", "2240");
        StringBuilder sb = new StringBuilder();
        for (com.google.gson.JsonElement e : posted.getAsJsonArray("answers"))
            sb.append(sb.length() == 0 ? "" : ",").append(e.getAsJsonObject().get("answerid").getAsString()).append(":").append(e.getAsJsonObject().get("posranking").getAsString());
        assertEquals("22403:1,22401:2,22402:3", sb.toString());
    }

    /** Survey 202: the walk passes the ranking page (2028) on to the rating page. */
    @Test
    public void walkPassesTheRankingPage() throws Exception {
        Fragment f = walkTo("2029");
        assertTrue(f instanceof com.torraro.retail.fragment.question.ScaleQuestionFragment);
    }

    /** Scale; four stars answer the fourth option. */
    @Test
    public void scaleRatingIsStored() throws Exception {
        ((android.widget.RatingBar) open("225").getView().findViewById(R.id.rbQua1)).setRating(4);
        next(a);
        assertEquals("22504", answerIds(answer("225", "2250")));
    }

    /** A question's images slide every 5 s: a tap on them (no drag) restarts the wait without a second timer; closing the screen stops them. */
    @Test
    public void questionImagesSlideOnceEveryFiveSecondsAndStopWithTheScreen() throws Exception {
        java.lang.reflect.Method survey = server.state().getClass().getDeclaredMethod("survey", String.class);
        survey.setAccessible(true);
        JsonObject q = ((JsonObject) survey.invoke(server.state(), "225")).getAsJsonArray("questions").get(0).getAsJsonObject();
        q.add("urlimages", com.google.gson.JsonParser.parseString("[{urlimage: 'a.png'}, {urlimage: 'b.png'}, {urlimage: 'c.png'}]"));
        try {
            android.os.Bundle extras = new android.os.Bundle();
            extras.putString("surveyid", "225");
            SurveyJobsTest.newProcessSingletons();
            ((com.torraro.retail.activities.MainActivity) loginAsAgent().get()).openSurvey(extras);
            org.robolectric.android.controller.ActivityController<SurveyQuestionActivity> c = org.robolectric.Robolectric.buildActivity(
                    SurveyQuestionActivity.class, SurveyJobsTest.nextStarted(SurveyQuestionActivity.class)).setup().visible();
            settle();
            androidx.viewpager.widget.ViewPager pager = page(c.get()).getView().findViewById(R.id.viewpager);
            int shown = pager.getCurrentItem();
            org.robolectric.Shadows.shadowOf(pager).getOnTouchListener().onTouch(pager, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            assertEquals((shown + 1) % 3, pager.getCurrentItem());
            c.pause().stop().destroy();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
            assertEquals((shown + 1) % 3, pager.getCurrentItem());
        } finally {
            q.remove("urlimages");
        }
    }

    /** Image single choice, then image multiple choice. */
    @Test
    public void imageChoicesAreStored() throws Exception {
        tapRow(open("226"), R.id.recyclerView, 1);
        Fragment multi = next(a);
        tapRow(multi, R.id.recyclerView, 0);
        tapRow(multi, R.id.recyclerView, 2);
        next(a);
        assertEquals("22602", answerIds(answer("226", "2260")));
        assertEquals("22611,22613", answerIds(answer("226", "2261")));
    }

    /** Taps the row of a list at the adapter position (scrolled into view first: image rows are tall). */
    static void tapRow(Fragment f, int listId, int position) {
        androidx.recyclerview.widget.RecyclerView rv = f.getView().findViewById(listId);
        rv.scrollToPosition(position);
        settle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Add tags; a tapped tag is the answer. */
    @Test
    public void chosenTagIsStored() throws Exception {
        choose(open("232"), "Good display");
        next(a);
        assertEquals("3", answerIds(answer("232", "2320")));
    }

    /** Slider value is the answer's content. */
    @Test
    public void sliderValueIsStored() throws Exception {
        ((com.google.android.material.slider.Slider) open("233").getView().findViewById(R.id.slider)).setValue(73f);
        next(a);
        assertEquals("73", answer("233", "2330").get("content").getAsString());
    }


    /** Taps the n-th shown clickable row holding the text. */
    static void tap(Fragment f, String text, int nth) {
        List<View> rows = new java.util.ArrayList<>();
        for (android.widget.TextView t : shown(f.getView(), android.widget.TextView.class)) {
            View v = t;
            while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v != null && t.getText().toString().equals(text)) rows.add(v);
        }
        rows.get(nth).performClick();
        idle();
    }

    /** Matrix image single (one option per image row), then matrix image multiple. */
    @Test
    public void matrixImageChoicesAreStoredPerRow() throws Exception {
        Fragment single = open("227");
        tap(single, "Good", 0);
        tap(single, "Poor", 1);
        Fragment multi = next(a);
        tap(multi, "Poster", 0);
        tap(multi, "Leaflet", 0);
        tap(multi, "Leaflet", 1);
        next(a);
        assertEquals("227001-227012,227002-227011", cells(answer("227", "2270")));
        assertEquals("227101-227111,227101-227112,227102-227112", cells(answer("227", "2271")));
    }

    /** A finished recording is posted as the answer; at the end screen the file goes to FileUploadAudio. */
    @Test
    public void recordedAudioIsPostedThenUploaded() throws Exception {
        Fragment f = open("230");
        android.widget.ToggleButton record = f.getView().findViewById(R.id.tg_audio_record_play);
        record.setChecked(true);
        settle();
        record.setChecked(false);
        idle();
        next(a);
        String path = answer("230", "2300").get("content").getAsString();
        assertTrue(path.endsWith(".m4a"));
        java.nio.file.Files.write(java.nio.file.Paths.get(path), new byte[64]); // what the device's recorder writes
        android.content.Intent end = SurveyJobsTest.nextStarted(com.torraro.retail.activities.EndActivity.class);
        org.robolectric.Robolectric.buildActivity(com.torraro.retail.activities.EndActivity.class, end).setup();
        android.content.Intent upload = org.robolectric.Shadows.shadowOf(app()).getNextStartedService();
        org.robolectric.Robolectric.buildService(com.torraro.retail.services.UploadAudioService.class, upload).create().startCommand(0, 1);
        String name = new java.io.File(path).getName();
        waitFor(() -> server.state().uploadKeys().stream().anyMatch(k -> k.endsWith(name)));
    }

    /** Sale-out; a brand/product quantity saved to the list is posted. */
    @Test
    public void saleOutQuantityIsStored() throws Exception {
        Fragment f = open("231");
        ((android.widget.Spinner) f.getView().findViewById(R.id.sp1)).setSelection(1);
        idle();
        ((android.widget.Spinner) f.getView().findViewById(R.id.sp2)).setSelection(1);
        idle();
        ((EditText) f.getView().findViewById(R.id.etUnit)).setText("12");
        f.getView().findViewById(R.id.rlTempSave).performClick();
        idle();
        next(a);
        JsonObject row = answer("231", "2310").getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("41", row.get("answerid").getAsString()); // brand of the first product (seed products)
        assertEquals("12", row.get("number").getAsString());
    }


    /** Click map (a tap on the loaded image, posted in image pixels), then click-map text (a marked word). */
    @Test
    public void clickMapPointAndMarkedTextAreStored() throws Exception {
        Fragment map = open("222");
        View touch = map.getView().findViewById(R.id.touch_view_landscape);
        android.widget.ImageView image = map.getView().findViewById(R.id.iv_landscape);
        waitFor(() -> image.getDrawable() != null && touch.getWidth() > 0); // the question image (40x20) has loaded
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            touch.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, touch.getWidth() / 4f, touch.getHeight() / 2f, 0));
        Fragment text = next(a);
        android.widget.TextView words = text.getView().findViewById(R.id.tv_content);
        int start = words.getText().toString().indexOf("dusty");
        android.text.Selection.setSelection((android.text.Spannable) words.getText(), start, start + 5);
        text.getView().findViewById(R.id.fl_confirm).performClick();
        idle();
        next(a);
        JsonObject point = com.google.gson.JsonParser.parseString(answer("222", "2220").get("content").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("10,10", point.get("x_coordinate").getAsString() + "," + point.get("y_coordinate").getAsString());
        assertTrue(answer("222", "2221").get("content").getAsString().contains("dusty"));
    }


    /** Store activation; a brand/product picked and added to the list is posted. */
    @Test
    public void storeActivationItemIsStored() throws Exception {
        Fragment f = open("228");
        ((android.widget.Spinner) f.getView().findViewById(R.id.sp1)).setSelection(2);
        idle();
        ((android.widget.Spinner) f.getView().findViewById(R.id.sp2)).setSelection(1);
        idle();
        f.getView().findViewById(R.id.rlTempSave).performClick();
        idle();
        next(a);
        assertEquals("42-9003", cells(answer("228", "2280"))); // brand Torraro Kitchen, product Fish sauce 500ml (seed products)
    }


    /** Reward page: category -> brand -> voucher, then the shopper's phone; returns the code the server sent (SMS). */
    String rewardUpToTheCode(Fragment f) throws Exception {
        com.torraro.retail.fragment.question.reward.RewardCategoryFragment categories =
                ((com.torraro.retail.fragment.question.reward.RewardQuestionFragment) f).getRewardView().getRewardCategoryFragment();
        androidx.recyclerview.widget.RecyclerView list = categories.requireView().findViewById(R.id.rc_categories);
        list.getChildAt(0).findViewById(R.id.fl_click).performClick(); // Food & drinks
        Fragment[] dialog = new Fragment[1];
        waitFor(() -> (dialog[0] = categories.getChildFragmentManager().findFragmentByTag("BrandsDialog")) != null);
        settle();
        tapRow(dialog[0], R.id.rc_brands, 0); // Coffee House
        waitFor(() -> (dialog[0] = categories.getChildFragmentManager().findFragmentByTag("RedeemDialog")) != null);
        settle();
        tapRow(dialog[0], R.id.rc_point_exchange_card, 0); // Latte voucher
        dialog[0].requireView().findViewById(R.id.fl_point_exchange).performClick();
        idle();
        ((EditText) f.getView().findViewById(R.id.et_phone_number)).setText("0903334444");
        f.getView().findViewById(R.id.btn_go_next).performClick();
        waitFor(() -> ((com.torraro.retail.fragment.question.reward.RewardQuestionFragment) f).getRewardView().getCurrentPositionViewPager() == 2);
        settle();
        return server.state().lastSmsCode();
    }

    static void typeCode(Fragment f, String code) {
        int[] boxes = {R.id.et_1, R.id.et_2, R.id.et_3, R.id.et_4};
        for (int i = 0; i < 4; i++) ((EditText) f.getView().findViewById(boxes[i])).setText(code.substring(i, i + 1));
    }

    /** Reward; the verified shopper code sends the answer with the voucher. */
    @Test
    public void rewardVoucherIsStoredOnceTheShopperCodeIsVerified() throws Exception {
        Fragment f = open("223");
        typeCode(f, rewardUpToTheCode(f));
        next(a);
        JsonObject posted = answer("223", "2230");
        assertEquals("0903334444", posted.get("content").getAsString());
        assertEquals("71", posted.get("voucher_id").getAsString());
    }

    /** A wrong shopper code is refused; the page stays and nothing is stored. */
    @Test
    public void rewardWithAWrongCodeStoresNothing() throws Exception {
        Fragment f = open("223");
        String code = rewardUpToTheCode(f);
        typeCode(f, code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));
        long posts = server.requestLog().stream().filter(r -> r.endsWith("/retail/PostAnswer")).count();
        f.getView().findViewById(R.id.btn_go_next).performClick();
        waitFor(() -> server.requestLog().stream().filter(r -> r.endsWith("/retail/PostAnswer")).count() == posts + 1);
        settle();
        assertEquals(f, page(a));
        assertEquals(null, answer("223", "2230"));
    }

    /** A rotation with the reward page and its brand list open: the saved pages and dialog are rebuilt, no crash. */
    @Test
    public void rewardPageWithTheBrandListSurvivesARotation() throws Exception {
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("surveyid", "223");
        SurveyJobsTest.newProcessSingletons();
        ((com.torraro.retail.activities.MainActivity) loginAsAgent().get()).openSurvey(extras);
        android.content.Intent intent = SurveyJobsTest.nextStarted(SurveyQuestionActivity.class);
        org.robolectric.android.controller.ActivityController<SurveyQuestionActivity> c =
                org.robolectric.Robolectric.buildActivity(SurveyQuestionActivity.class, intent).setup().visible();
        settle();
        Fragment categories = ((com.torraro.retail.fragment.question.reward.RewardQuestionFragment) page(c.get())).getRewardView().getRewardCategoryFragment();
        ((androidx.recyclerview.widget.RecyclerView) categories.requireView().findViewById(R.id.rc_categories)).getChildAt(0).findViewById(R.id.fl_click).performClick();
        waitFor(() -> categories.getChildFragmentManager().findFragmentByTag("BrandsDialog") != null);
        android.os.Bundle state = new android.os.Bundle();
        c.pause().stop().saveInstanceState(state).destroy();
        SurveyQuestionActivity again = org.robolectric.Robolectric.buildActivity(SurveyQuestionActivity.class, intent).create(state).get();
        assertTrue(again.getSupportFragmentManager().getFragments().stream()
                .anyMatch(x -> x instanceof com.torraro.retail.fragment.question.reward.RewardCategoryFragment
                        && x.getChildFragmentManager().findFragmentByTag("BrandsDialog") != null));
    }

    /** Yes/no audit; the row switched to yes is posted. */
    @Test
    public void yesNoAuditAnswerIsStored() throws Exception {
        Fragment f = open("229");
        settle();
        shown(f.getView(), com.torraro.retail.view.CustomToggleView3State.class).get(0).yesClick(); // Wobbler on the cooler
        idle();
        next(a);
        assertEquals("229011", answerIds(answer("229", "2290")));
    }

    /** Flexible yes/no: back with the mandatory option still empty saves the typed one quietly. */
    @Test
    public void flexibleYesNoBackSavesTheTypedOptionWithoutWarning() throws Exception {
        Fragment f = open("282");
        settle();
        EditText facings = f.getView().findViewById(R.id.et_number); // Comment (mandatory) left empty
        facings.setText("6");
        facings.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        f.getView().findViewById(R.id.btn_back).performClick();
        idle();
        assertNotEquals(a.getString(R.string.force_input_value_message), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(com.torraro.retail.helpers.AppHelper.dbHelper.getQuestionAnswer("282", "2820", a.repeatId).useranswer).contains("Facings"));
    }

    /** Product list (list_in_product 1, has_input_confirm 1): a product switched to yes goes to the confirm step, then is posted. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void yesNoProductAuditIsPostedAfterTheConfirmStep() throws Exception {
        Fragment f = open("280");
        assertTrue(f instanceof com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabListProductFragment);
        androidx.recyclerview.widget.RecyclerView rows = f.getView().findViewById(R.id.rc_yes_no);
        rows.scrollToPosition(1); // the stand-in layout leaves the list one row high
        settle();
        shown(rows.findViewHolderForAdapterPosition(1).itemView, com.torraro.retail.view.CustomToggleView3State.class).get(0).yesClick(); // Instant noodles beef 75g
        idle();
        Fragment confirm = next(a);
        assertTrue(confirm instanceof com.torraro.retail.fragment.question.yesNoQuestion.YesNoConfirmListProductQuestionFragment);
        View toggle = shown(confirm.getView().findViewById(R.id.rv_product), com.torraro.retail.view.CustomToggleView3State.class).get(0);
        int[] at = new int[2];
        toggle.getLocationInWindow(at);
        assertTrue("the confirmed product's Yes/No switch shows on the first screen", at[1] + toggle.getHeight() <= toggle.getRootView().getHeight());
        assertEquals(null, answer("280", "2800"));
        confirm.getView().findViewById(R.id.tv_complete).performClick();
        waitFor(() -> answer("280", "2800") != null);
        assertEquals("9002-280001", cells(answer("280", "2800")));
    }

    /** Tagged message: a product row's message opens DynamicMessageDialog with its tag filled; the answer carries it. */
    @Test
    public void yesNoProductMessagePopupShowsTheTaggedText() throws Exception {
        Fragment f = open("281");
        f.getView().findViewById(R.id.flDynamicMessage).performClick();
        idle();
        androidx.fragment.app.DialogFragment popup = (androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DynamicMessageDialog");
        assertEquals("Display target: 6 facings on the cooler", ((android.widget.TextView) popup.requireView().findViewById(R.id.html_message)).getText().toString());
        popup.requireView().findViewById(R.id.btn_close).performClick();
        shown(f.getView(), com.torraro.retail.view.CustomToggleView3State.class).get(0).yesClick();
        idle();
        next(a);
        assertEquals("Display target: 6 facings on the cooler", answer("281", "2810").getAsJsonArray("answers").get(0).getAsJsonObject().get("dynamic_description").getAsString());
    }

    static String cells(JsonObject posted) {
        StringBuilder sb = new StringBuilder();
        for (com.google.gson.JsonElement e : posted.getAsJsonArray("answers"))
            sb.append(sb.length() == 0 ? "" : ",").append(e.getAsJsonObject().get("answerid").getAsString()).append("-").append(e.getAsJsonObject().get("hanswerid").getAsString());
        return sb.toString();
    }
}
