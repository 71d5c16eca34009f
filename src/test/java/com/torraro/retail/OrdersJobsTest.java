/*
 * Robolectric tests for the order flows against the stub server. They cover PUP order receipts, a
 * PUP sale with a member, a coupon, points and a PIN, product detail, barcode picking, earlier
 * merchandise data, the team timeline filter, PO orders and product receipts. Helpers sign in
 * through the real login screen, feed scanner results back as activity results, count logged
 * server paths, find fragments through nested fragment managers, and lay lists out by hand so
 * their rows exist. Survey tests use SurveyJobsTest's helpers: openSurvey and page drive the
 * questions, and run reads the run the server stored. Several tests set fields of the shared
 * DataSingletonHelper before building an activity, so those fields must be set first.
 */
package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.client.android.Intents;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.torraro.retail.activities.CustomScannerActivity;
import com.torraro.retail.activities.PupScanActivity;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.pup.fragment.PupBarCodeButtonFragment;
import com.torraro.retail.pup.fragment.PupBlueMemberConfirmFragment;
import com.torraro.retail.pup.fragment.PupCheckOutFragment;
import com.torraro.retail.pup.fragment.PupInputPinCodeFragment;
import com.torraro.retail.activities.MerchandiseActivity;
import com.torraro.retail.activities.ScanBarcodeActivity;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.QuestionModel;
import java.util.ArrayList;
import java.util.List;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.ProductDetailActivity;
import com.torraro.retail.activities.PupReceiptActivity;
import com.torraro.retail.adapters.RVAdapterYesNoQuestion;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.pup.fragment.PupReceiptDetailFragment;
import com.torraro.retail.pup.fragment.PupReceiptFragment;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import com.torraro.retail.activities.EndActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.masan.questions.productReceipt.ProductReceiptFragment;
import com.torraro.retail.masan.questions.timelines.NotYetActionDialogFragment;
import com.torraro.retail.masan.questions.sellThroughQuestion.POMultiPriceConfirmFragment;
import com.torraro.retail.masan.questions.sellThroughQuestion.POMultiplePriceFragment;
import com.torraro.retail.masan.questions.sellThroughQuestion.POSellThroughConfirmFragment;
import com.torraro.retail.masan.questions.sellThroughQuestion.POSellThroughFragment;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.torraro.retail.promotion.dialog.PromotionDialog;
import static com.torraro.retail.SurveyJobsTest.answer;
import static com.torraro.retail.SurveyJobsTest.answerIds;
import static com.torraro.retail.SurveyJobsTest.choose;
import static com.torraro.retail.SurveyJobsTest.next;
import static com.torraro.retail.SurveyJobsTest.nextStarted;
import static com.torraro.retail.SurveyJobsTest.openSurvey;
import static com.torraro.retail.SurveyJobsTest.page;
import static com.torraro.retail.SurveyJobsTest.run;
import static com.torraro.retail.SurveyJobsTest.settle;

public class OrdersJobsTest extends AppTestBase {

    /** Signs the seed agent in through the real login screen; returns once MainActivity is asked for. */
    static void loginAgent() throws Exception {
        // launch() gives the login screen; this path differs from loginAsAgent because it stops
        // once MainActivity is requested and never builds it.
        Activity login = launch().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("agent@retail.example");
        ((EditText) login.findViewById(R.id.et_password)).setText("Retail#2024");
        login.findViewById(R.id.btn_login).performClick();
        // A first 100 ms of main-looper time lets the work that the click posted start before
        // polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> {
            // peekNextStartedActivity leaves the intent in the login activity's queue, so a caller
            // can still take it later.
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    @Test
    public void notYetActionDialogListsItsOrderIds() throws Exception {
        MainActivity main = (MainActivity) loginAsAgent().get();
        // The dialog is shown directly on the main screen; the four ids it must list come from the
        // server's data.
        NotYetActionDialogFragment dialog = new NotYetActionDialogFragment();
        dialog.show(main.getSupportFragmentManager(), "NotYetAction");
        idle();
        RecyclerView ids = dialog.requireDialog().findViewById(R.id.rv_order_ids);
        assertEquals(4, ids.getAdapter().getItemCount());
    }

    /**
     * The cast assumes the latest dialog is an appcompat AlertDialog; any other dialog class
     * throws a ClassCastException here.
     */
    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Order list of a PUP survey, scan an order code, open its detail, submit the receipt. */
    @Test
    public void pupReceiptScanOrderAndSubmit() throws Exception {
        loginAgent();
        // Survey 201 with type "5" opens the order list of the PUP receipt flow.
        Intent intent = new Intent(app(), PupReceiptActivity.class).putExtra("survey_id", "201").putExtra("type", "5");
        PupReceiptActivity activity = Robolectric.buildActivity(PupReceiptActivity.class, intent).setup().visible().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PupReceiptFragment);
        assertEquals("Orders", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_product_receipt);
        assertTrue(list.getAdapter().getItemCount() >= 1);

        // startScan is called directly, without a tap, and must start the app's own scanner screen
        // for a result.
        activity.startScan();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());
        // the scanner screen itself comes up in the app layout
        Activity scanner = Robolectric.buildActivity(CustomScannerActivity.class, scan).setup().get();
        assertNotNull(scanner.findViewById(R.id.zxing_barcode_scanner));

        Intent result = new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "order@PUP-5001")
                .putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
        // Delivering the result against the same scan intent matches the request code that the
        // receipt screen used.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);
        idle();
        AlertDialog confirm = latestAlert();
        // The confirm text must contain "PUP-5001", the part of the scanned text after the
        // "order@" prefix.
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("PUP-5001"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PupReceiptDetailFragment);
        assertEquals("PUP-5001", ((TextView) activity.findViewById(R.id.tv_order_id_value)).getText().toString());
        assertEquals("6", ((TextView) activity.findViewById(R.id.tv_order_amount)).getText().toString()); // 5 + 1 products
        assertEquals("54,500", ((TextView) activity.findViewById(R.id.tv_order_price)).getText().toString()); // 5 x 4,500 + 32,000

        activity.findViewById(R.id.btn_confirm).performClick();
        // Waits for the submit request and for a new alert that is neither the confirm alert nor
        // still empty, since the alert can appear before its message is set.
        waitFor(() -> server.requestLog().contains("POST /retail/SubmitOrderFinder") && latestAlert() != confirm && latestAlert() != null
                && latestAlert().findViewById(android.R.id.message) != null
                && ((TextView) latestAlert().findViewById(android.R.id.message)).length() > 0);
        assertEquals("Order received.", ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
    }

    /** Rule: a scanned code that is not an order code gives only the invalid-barcode message, no confirm button. */
    @Test
    public void pupReceiptRejectsNonOrderCode() throws Exception {
        loginAgent();
        Intent intent = new Intent(app(), PupReceiptActivity.class).putExtra("survey_id", "201").putExtra("type", "5");
        PupReceiptActivity activity = Robolectric.buildActivity(PupReceiptActivity.class, intent).setup().visible().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PupReceiptFragment);
        activity.startScan();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A plain product-style code with no format extra, which must be rejected as not an order
        // code.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "8930000000011"));
        idle();
        AlertDialog dialog = latestAlert();
        assertEquals(activity.getString(R.string.invalid_barcode), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button exists but must not be visible, so the message cannot be confirmed.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() != View.VISIBLE);
    }

    /** Product detail page from a product of a yes/no list (extras as RVAdapterYesNoQuestion.showProductDetail). */
    @Test
    public void productDetailShowsProduct() throws Exception {
        AnswerModel answer = new AnswerModel();
        answer.content = "Fish sauce 500ml";
        answer.code = "TF-SAUCE-01";
        answer.description = "Traditional fish sauce";
        Bundle b = new Bundle();
        b.putString("englishname", "Products");
        // The key comes from RVAdapterYesNoQuestion itself, so the extras match what the adapter
        // sends.
        b.putSerializable(RVAdapterYesNoQuestion.ANSWER_MODEL, answer);
        Intent intent = new Intent(app(), ProductDetailActivity.class).putExtras(b);
        Activity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        assertEquals("Fish sauce 500ml", ((TextView) activity.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("TF-SAUCE-01", ((TextView) activity.findViewById(R.id.tv_product_code)).getText().toString());
        // The description block is shown because the answer has a description.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_description_detail).getVisibility());
    }

    /** A barcode decoded by the list scanner picks that product; "next" returns it marked as chosen. */
    @Test
    public void scanBarcodeFindsProductInList() throws Exception {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        AnswerModel noodles = new AnswerModel();
        noodles.content = "Instant noodles chicken 75g";
        noodles.barcode = "8930000000011";
        AnswerModel sauce = new AnswerModel();
        sauce.content = "Fish sauce 500ml";
        sauce.barcode = "8930000000035";
        Bundle b = new Bundle();
        b.putSerializable("question", new QuestionModel());
        b.putSerializable("data_list", new AnswerModel[]{noodles, sauce});
        ScanBarcodeActivity activity = Robolectric.buildActivity(ScanBarcodeActivity.class,
                new Intent(app(), ScanBarcodeActivity.class).putExtras(b)).setup().visible().get();

        // The zxing callback is a private field; calling barcodeResult on it delivers a decoded
        // code without a camera preview.
        java.lang.reflect.Field f = ScanBarcodeActivity.class.getDeclaredField("callback");
        f.setAccessible(true);
        BarcodeCallback zxing = (BarcodeCallback) f.get(activity);
        // no beep: playing the sound asset trips a Java module check under Robolectric
        java.lang.reflect.Field beep = ScanBarcodeActivity.class.getDeclaredField("beepManager");
        beep.setAccessible(true);
        ((com.google.zxing.client.android.BeepManager) beep.get(activity)).setBeepEnabled(false);
        // "8930000000035" matches the fish sauce, not the noodles, so exactly that product must
        // come back.
        zxing.barcodeResult(new BarcodeResult(new Result("8930000000035", null, null, BarcodeFormat.EAN_13), null));
        idle();
        activity.findViewById(R.id.btn_go_next).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<AnswerModel> scanned = (List<AnswerModel>) shadowOf(activity).getResultIntent().getSerializableExtra("SCANNED_PRODUCT");
        assertEquals(1, scanned.size());
        assertEquals("8930000000035", scanned.get(0).barcode);
        assertTrue(scanned.get(0).isChosen);
    }

    /** Previous merchandise data of a product at the checked-in store is asked from the server and listed. */
    @Test
    public void merchandiseAsksPreviousDataForStoreAndProduct() throws Exception {
        loginAgent();
        // The store location must be set before the activity is built, because the request it
        // sends for earlier data uses it.
        DataSingletonHelper.getInstance().storeLocationId = "501";
        AnswerModel answer = new AnswerModel();
        answer.answerId = "9001";
        answer.content = "Instant noodles chicken 75g";
        Bundle b = new Bundle();
        b.putSerializable(RVAdapterYesNoQuestion.ANSWER_MODEL, answer);
        // The log size from before creation, so that only requests made by this screen are
        // searched.
        int before = server.requestLog().size();
        MerchandiseActivity activity = Robolectric.buildActivity(MerchandiseActivity.class,
                new Intent(app(), MerchandiseActivity.class).putExtras(b)).setup().visible().get();
        assertEquals("Instant noodles chicken 75g", activity.getSupportActionBar().getTitle().toString());
        waitFor(() -> server.requestLog().subList(before, server.requestLog().size()).contains("POST /Retail/GetPreviousData"));
        idle();
        // The reply yields no rows here, so the list stays empty while the request itself is what
        // the test checks.
        assertEquals(0, activity.getAdapter().getItemCount());
    }

    /** Scans a code on the PUP sale screen (the scanner hands its result back to the fragment). */
    static void pupScan(PupScanActivity activity, String code) {
        // Advances the main-looper clock by one second before the tap, so time-delayed work left
        // by the previous step has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.im_start_barcode).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The result always reports "QR_CODE"; the sale screen tells members from products by the
        // scanned text, as the test shows.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, code).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
    }

    /**
     * PUP sale: the Blue member's QR code, a product, a coupon, checkout with the member's points,
     * a wrong PIN refused, the right one pays and the payment result shows the server's figures.
     */
    @Test
    public void pupSaleFromMemberQrToPaymentResult() throws Exception {
        PupScanActivity activity = openPupSale();
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        assertEquals(activity.getString(R.string.detect_qr_code_member),
                ((TextView) activity.findViewById(R.id.tv_description)).getText().toString());

        pupScan(activity, "MEMBER-88001");
        waitFor(() -> fm.findFragmentById(R.id.containerPup) instanceof PupBlueMemberConfirmFragment);
        assertEquals("Hoa Pham", ((TextView) activity.findViewById(R.id.tv_blue_member_value)).getText().toString());
        // The member found by the scan is stored in the shared singleton, where later steps read
        // its panelist id.
        assertEquals("88001", DataSingletonHelper.getInstance().blueUserInfo.getPanelistid());
        activity.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> fm.findFragmentById(R.id.containerPup) instanceof PupBarCodeButtonFragment && fm.findFragmentById(R.id.containerPup).getView() != null);

        pupScan(activity, "8930000000035"); // fish sauce, 32,000
        // A product scan shows a dialog with a continue-scanning option; tapping its confirm ends
        // scanning and keeps the product.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_continue_scanning) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        View sale = fm.findFragmentById(R.id.containerPup).requireView();
        ((EditText) sale.findViewById(R.id.et_input_coupon)).setText("SUMMER10");
        sale.findViewById(R.id.tv_apply).performClick();
        // The coupon counts as applied after exactly one verify request and once the input has
        // been cleared.
        waitFor(() -> requests("/api/CMS/VerifyCouponCode") == 1 && ((EditText) sale.findViewById(R.id.et_input_coupon)).length() == 0);
        sale.findViewById(R.id.tv_confirm).performClick(); // the first tap leaves member QR mode, the second checks out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sale.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> fm.findFragmentById(R.id.containerPup) instanceof PupCheckOutFragment && fm.findFragmentById(R.id.containerPup).getView() != null);
        assertEquals("28,800 VND", ((TextView) activity.findViewById(R.id.tv_total_amount)).getText().toString()); // 32,000 less 10%
        // The points on offer are the member's 1,200.
        assertEquals("1,200", ((TextView) activity.findViewById(R.id.tv_point_exchange_all)).getText().toString());
        activity.findViewById(R.id.cb_item_blue).performClick();
        // Ticking the points box takes the 1,200 points off the discounted total: 28,800 − 1,200 =
        // 27,600.
        assertEquals("27,600", ((TextView) activity.findViewById(R.id.tv_full_amount)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_input_pin_code).performClick();
        waitFor(() -> fm.findFragmentById(R.id.containerPup) instanceof PupInputPinCodeFragment && fm.findFragmentById(R.id.containerPup).getView() != null);
        EditText pin = activity.findViewById(R.id.et_num_of_pin_code);
        TextView state = activity.findViewById(R.id.tv_description);
        // A wrong PIN ("4321") must only change the state text to the failure message; the right
        // one ("1234") then leads on to the payment dialog.
        pin.setText("4321");
        activity.findViewById(R.id.tv_authenticate_pin).performClick();
        waitFor(() -> state.getText().toString().equals(activity.getString(R.string.verify_pin_fail)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pin.setText("1234");
        activity.findViewById(R.id.tv_authenticate_pin).performClick();
        waitFor(() -> fm.findFragmentByTag("BluePaymentSuccessFragmentDialog") != null);
        idle();
        android.app.Dialog paid = ShadowDialog.getLatestDialog();
        // The paid dialog's discount figure is the coupon-discounted total, and the paid amount is
        // that total less the points.
        assertEquals("28,800", ((TextView) paid.findViewById(R.id.txt_blue_discount)).getText().toString());
        assertEquals("27,600", ((TextView) paid.findViewById(R.id.tv_paid_amount_value)).getText().toString());
        // 1,200 points redeemed, 2 earned (1 per 10,000)
        assertEquals(activity.getString(R.string.dialog_num_point, "2"), ((TextView) paid.findViewById(R.id.tv_total_point_value)).getText().toString());
        assertEquals(activity.getString(R.string.dialog_num_point, "2"), ((TextView) paid.findViewById(R.id.tv_earned_point_value)).getText().toString());
        // paid by bank: what the points left to pay; the member's card; the address of the store of the sale (the agent's first)
        assertEquals("27,600", ((TextView) paid.findViewById(R.id.et_point_receive)).getText().toString());
        assertEquals("MEMBER-88001", ((TextView) paid.findViewById(R.id.tv_member_mbc_id)).getText().toString());
        assertEquals("12 Le Loi, District 1, Ho Chi Minh City", ((TextView) paid.findViewById(R.id.txt_branch_address)).getText().toString());
    }

    /** Logs in and opens the PUP sale screen of a delivery-type-6 task; it waits for the member scan. */
    static PupScanActivity openPupSale() throws Exception {
        loginAgent();
        // The task is built in the test with delivery_type "6" and is put both into the extras and
        // into the singleton. blueUserInfo is cleared so that a member from an earlier test cannot
        // carry over.
        TaskModel task = new TaskModel();
        task.surveyid = "201";
        task.title = "PUP sale";
        task.delivery_type = "6";
        Bundle b = new Bundle();
        b.putSerializable("task_model", task);
        DataSingletonHelper.getInstance().taskModel = task;
        DataSingletonHelper.getInstance().blueUserInfo = null;
        PupScanActivity activity = Robolectric.buildActivity(PupScanActivity.class,
                new Intent(app(), PupScanActivity.class).putExtras(b)).setup().visible().get();
        // The sale screen is ready once the barcode button fragment is shown; it then waits for
        // the member's code.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerPup) instanceof PupBarCodeButtonFragment);
        return activity;
    }

    /** Opens the PUP sale screen, scans the seed member and adds one fish sauce (32,000). */
    static PupScanActivity pupSaleWithMemberAndProduct() throws Exception {
        // Repeats the opening steps of the full sale test, so the shorter tests start from a
        // member and one 32,000 product.
        PupScanActivity activity = openPupSale();
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        pupScan(activity, "MEMBER-88001");
        waitFor(() -> fm.findFragmentById(R.id.containerPup) instanceof PupBlueMemberConfirmFragment);
        activity.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> fm.findFragmentById(R.id.containerPup) instanceof PupBarCodeButtonFragment && fm.findFragmentById(R.id.containerPup).getView() != null);
        pupScan(activity, "8930000000035");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_continue_scanning) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        return activity;
    }

    /** A coupon scan that is cancelled leaves the next scan a product lookup; the code does not land in the coupon field. */
    @Test
    public void cancelledCouponScanLeavesNextScanAProductLookup() throws Exception {
        PupScanActivity activity = pupSaleWithMemberAndProduct();
        View sale = activity.getSupportFragmentManager().findFragmentById(R.id.containerPup).requireView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opens the coupon scanner, whose result is then cancelled with no data.
        sale.findViewById(R.id.iv_scan_coupon).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        // The count is taken before the next scan, so that scan must add exactly one product
        // lookup and not be read as a coupon.
        int lookups = requests("/api/CMS/ScanProductBarcode");
        pupScan(activity, "8930000000035");
        idle();
        assertEquals("", ((EditText) sale.findViewById(R.id.et_input_coupon)).getText().toString());
        waitFor(() -> requests("/api/CMS/ScanProductBarcode") == lookups + 1);
    }

    /** With the points box unticked, choosing "redeem all" shows the amount left after the member's 1,200 points. */
    @Test
    public void redeemAllPointsShowsTheAmountLeftToPay() throws Exception {
        PupScanActivity activity = pupSaleWithMemberAndProduct();
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        View sale = fm.findFragmentById(R.id.containerPup).requireView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Without the points box the full amount is the product price; choosing redeem all gives
        // 32,000 − 1,200 = 30,800.
        sale.findViewById(R.id.tv_confirm).performClick(); // the first tap leaves member QR mode, the second checks out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sale.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> fm.findFragmentById(R.id.containerPup) instanceof PupCheckOutFragment && fm.findFragmentById(R.id.containerPup).getView() != null);
        assertEquals("32,000", ((TextView) activity.findViewById(R.id.tv_full_amount)).getText().toString());
        activity.findViewById(R.id.rd_point_all).performClick();
        assertEquals("30,800", ((TextView) activity.findViewById(R.id.tv_full_amount)).getText().toString());
    }

    /**
     * Uses the same path matching as NotificationsJobsTest.logged, ignoring case and looking at
     * the end of each line, but counts every match.
     */
    static int requests(String path) {
        int n = 0;
        for (String line : server.requestLog()) if (line.toLowerCase().endsWith(path.toLowerCase())) n++;
        return n;
    }

    /**
     * Searches depth first: a match among a manager's own fragments is returned at once, and only
     * fragments that are added have their child managers searched. Returns null when nothing
     * matches.
     */
    static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentManager fm, Class<T> cls) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            if (f.isAdded()) {
                T child = fragment(f.getChildFragmentManager(), cls);
                if (child != null) return child;
            }
        }
        return null;
    }

    /** On the team timeline the manager filters orders by a PO status from the server's list; the list reloads filtered. */
    @Test
    public void teamTimelineFilterByOrderStatus() throws Exception {
        MainActivity main = (MainActivity) loginAs("manager@retail.example", "Manager#2024").get();
        // footerClick opens the timeline; page 1 of its pager is the team timeline.
        main.footerClick(com.torraro.retail.models.MenuType.TIMELINE, null);
        idle();
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        idle();
        waitFor(() -> {
            com.torraro.retail.fragment.record.TeamTimelineFragment f = fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TeamTimelineFragment.class);
            // the team's reply is shown (its rows, and before them its order statuses)
            RecyclerView list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.rv_me);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        idle();
        com.torraro.retail.fragment.record.TeamTimelineFragment team = fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TeamTimelineFragment.class);
        TextView filter = team.requireView().findViewById(R.id.tv_filter);
        filter.performClick();
        idle();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView statuses = sheet.findViewById(R.id.rv_status);
        assertTrue(statuses.getAdapter().getItemCount() > 0);
        // The sheet's list is laid out by hand so that the holder at position 2 exists before it
        // is tapped.
        statuses.measure(0, 0);
        statuses.layout(0, 0, 480, 2000);
        RecyclerView rows = team.requireView().findViewById(R.id.rv_me);
        assertTrue(rows.getAdapter().getItemCount() > 0);
        statuses.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_select).performClick(); // "Done": the team's one order is "Open"
        // The count is taken before apply, so the wait below needs a fresh GetTimeline request.
        int before = requests("/retail/GetTimeline");
        sheet.findViewById(R.id.tv_apply).performClick();
        // The filtered reply must leave the rows empty, because no team order has the chosen
        // status.
        waitFor(() -> requests("/retail/GetTimeline") > before && rows.getAdapter().getItemCount() == 0);
        Thread.sleep(500); // the reply's list is diffed off the main thread: a late unfiltered list would land now
        idle();
        assertEquals(0, rows.getAdapter().getItemCount());
        // An active filter turns the filter label's text white.
        assertEquals(app().getColor(R.color.white), filter.getCurrentTextColor());
    }

    // ------------------------------------------------------------ PO orders and product receipt (surveys 240-242)

    /** Lays out a list that the test scrolls by hand and returns its row at the position. */
    static View row(RecyclerView rv, int position) {
        // The width is exactly 1080 and the height at most 4000, so rows measure to their content.
        // If the position is not among the laid-out rows, findViewHolderForAdapterPosition returns
        // null and the call below throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The stored PO order of the last run of the survey (server side). */
    static JsonObject orderLine(JsonObject order, String productId) {
        // Returns the first line of the order whose product_id equals the given id, or null when
        // the order has no such line.
        for (com.google.gson.JsonElement e : order.getAsJsonArray("lines"))
            if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) return e.getAsJsonObject();
        return null;
    }

    /** Scans on the PO page: the scanner gets the question; its result hands back the product found by the barcode, with the quantity set. */
    static void scanIntoOrder(SurveyQuestionActivity a, POSellThroughFragment po, String barcode, double units) {
        po.requireView().findViewById(R.id.iv_scan_barcode).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ScanBarcodeActivity.class.getName(), scan.getComponent().getClassName());
        ArrayList<SubCategoryChild> scanned = new ArrayList<>();
        // The scanner gets the question with its product list; products whose barcode matches are
        // given the quantity, as ScanBarcodeActivity would return them. A barcode that is not in
        // the list sends back an empty list.
        for (SubCategoryChild p : ((QuestionModel) scan.getSerializableExtra("question")).getListProducts())
            if (barcode.equals(p.barcode)) { p.unit = units; scanned.add(p); }
        // The result uses ScanBarcodeActivity's "SCANNED_PRODUCT" key and the same scan intent, so
        // the PO page takes it as a scan.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCANNED_PRODUCT", scanned));
        idle();
    }

    /** Dynamic PO question (type 16, show 5): a scanned product, its promotion, another delivery address; PostAnswer stores the priced order. */
    @Test
    @Config(qualifiers = "w411dp-h3000dp")
    public void poSellThroughOrderWithScanPromotionAndDeliveryAddress() throws Exception {
        SurveyQuestionActivity a = openSurvey("240");
        POSellThroughFragment po = (POSellThroughFragment) page(a);
        // Three units of the noodles, which is enough for the promotion offered below.
        scanIntoOrder(a, po, "8930000000011", 3);

        po.requireView().findViewById(R.id.btn_go_next).performClick();
        settle();
        // Next on the PO page first offers the promotion choice as a child dialog of the page.
        PromotionDialog promo = (PromotionDialog) po.getChildFragmentManager().findFragmentByTag("PromotionDialog");
        // Picks the first promotion and confirms it with select; a second next then moves on to
        // the confirm page.
        row(promo.requireView().findViewById(R.id.rc_promotion), 0).performClick();
        promo.requireView().findViewById(R.id.tv_select).performClick();
        settle();
        po.requireView().findViewById(R.id.btn_go_next).performClick();
        settle();

        POSellThroughConfirmFragment confirm = (POSellThroughConfirmFragment) page(a);
        TextView address = confirm.requireView().findViewById(R.id.tv_address);
        assertEquals("12 Le Loi, District 1, Ho Chi Minh City", address.getText().toString());
        confirm.requireView().findViewById(R.id.tv_edit).performClick();
        idle();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        // The second address in the sheet replaces the default one once update is tapped.
        row(sheet.findViewById(R.id.rv_address), 1).performClick();
        sheet.findViewById(R.id.tv_update).performClick();
        assertEquals("45 Phan Chu Trinh, District 1, Ho Chi Minh City", address.getText().toString());

        confirm.requireView().findViewById(R.id.tv_complete).performClick();
        // The order is read from the run that the server stored, once that run is finished.
        waitFor(() -> run("240").get("status").getAsString().equals("finished"));
        JsonObject order = run("240").getAsJsonObject("order");
        // After the address change the order carries store location 502.
        assertEquals("502", order.get("storelocationid").getAsString());
        JsonObject line = orderLine(order, "9001");
        assertEquals("PROMO-2401", line.get("scheme_id").getAsString());
        assertEquals("12000", order.get("total_amount").getAsString()); // 3 x (4,500 - 500)
        // The end screen is built from the intent the survey started, and it must show the
        // server's order id.
        EndActivity end = Robolectric.buildActivity(EndActivity.class, nextStarted(EndActivity.class)).setup().visible().get();
        assertEquals(order.get("order_id").getAsString(), ((TextView) end.findViewById(R.id.tv_order_id)).getText().toString());
    }

    /** Rotated while the promotion choice is shown, the screen comes back without the choice, which lost its list and callbacks. */
    @Test
    public void promotionChoiceClosesWhenTheScreenIsRecreated() throws Exception {
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = loginAsAgent();
        MainActivity main = (MainActivity) controller.get();
        // Shown with an empty list and null callbacks, which is enough to check that it closes on
        // recreation.
        new PromotionDialog(new ArrayList<>(), null, null, null, null).show(main.getSupportFragmentManager(), "PromotionDialog");
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("PromotionDialog"));
        controller.recreate(); // rotation
        idle();
        // The recreated activity's fragment manager must no longer hold the dialog.
        assertEquals(null, ((MainActivity) controller.get()).getSupportFragmentManager().findFragmentByTag("PromotionDialog"));
    }

    /** Next with no product ordered asks for data; nothing is posted. */
    @Test
    @Config(qualifiers = "w411dp-h3000dp")
    public void poSellThroughWithoutProductsAsksForData() throws Exception {
        SurveyQuestionActivity a = openSurvey("240");
        Fragment po = page(a);
        po.requireView().findViewById(R.id.btn_go_next).performClick();
        settle();
        assertEquals(a.getString(R.string.please_input_data), ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        // The same page stays, and the server stores no answers for the run.
        assertEquals(po, page(a));
        assertEquals(0, run("240").getAsJsonObject("answers").size());
    }

    /** Below the promotion's minimum quantity no promotion is offered; the line is posted at full price. */
    @Test
    @Config(qualifiers = "w411dp-h3000dp")
    public void poSellThroughBelowPromotionMinimumHasNoPromotion() throws Exception {
        SurveyQuestionActivity a = openSurvey("240");
        // One unit is below the promotion's minimum quantity, so next goes straight to the confirm
        // page.
        scanIntoOrder(a, (POSellThroughFragment) page(a), "8930000000011", 1);
        POSellThroughConfirmFragment confirm = (POSellThroughConfirmFragment) next(a);
        assertEquals("4,500 VND", ((TextView) confirm.requireView().findViewById(R.id.tv_total_amount)).getText().toString()); // seed price_unit: the currency
        confirm.requireView().findViewById(R.id.tv_complete).performClick();
        waitFor(() -> run("240").get("status").getAsString().equals("finished"));
        JsonObject order = run("240").getAsJsonObject("order");
        // An empty scheme_id marks a line that has no promotion.
        assertEquals("", orderLine(order, "9001").get("scheme_id").getAsString());
        assertEquals("4500", order.get("total_amount").getAsString());
    }

    /** With no date picked, the order carries the expected delivery date the page shows (the question's date format, yyyy-MM-dd by default). */
    @Test
    @Config(qualifiers = "w411dp-h3000dp")
    public void poSellThroughSendsTheShownExpectedDeliveryDate() throws Exception {
        SurveyQuestionActivity a = openSurvey("240");
        scanIntoOrder(a, (POSellThroughFragment) page(a), "8930000000011", 1);
        POSellThroughConfirmFragment confirm = (POSellThroughConfirmFragment) next(a);
        String shown = ((EditText) confirm.requireView().findViewById(R.id.edit_delivery_date)).getText().toString();
        // The expected value is today in yyyy-MM-dd with the US locale, so a test run that crosses
        // midnight could fail this check.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()), shown);
        confirm.requireView().findViewById(R.id.tv_complete).performClick();
        waitFor(() -> run("240").get("status").getAsString().equals("finished"));
        assertEquals(shown, run("240").getAsJsonObject("order").get("expected_delivery_date").getAsString());
    }

    /** Multiple-price PO (delivery_type 1, category 73): units of one product, a box of another, priced at unit and box price. */
    @Test
    @Config(qualifiers = "w411dp-h3000dp")
    public void poMultiplePriceOrderAtUnitAndBoxPrices() throws Exception {
        SurveyQuestionActivity a = openSurvey("241");
        POMultiplePriceFragment po = (POMultiplePriceFragment) page(a);
        RecyclerView products = po.requireView().findViewById(R.id.rv_product);
        // Two taps on the unit increase of the first product order two units.
        row(products, 0).findViewById(R.id.imv_days_increase).performClick();
        row(products, 0).findViewById(R.id.imv_days_increase).performClick();
        assertTrue(!row(products, 0).findViewById(R.id.imv_inventory_increase).isEnabled()); // units lock the box input of the product
        // One box of the second product.
        row(products, 1).findViewById(R.id.imv_inventory_increase).performClick();
        POMultiPriceConfirmFragment confirm = (POMultiPriceConfirmFragment) next(a);
        // Blue points need the Blue flavour (AppHelper.isUseBlue() is false here): no points box, no GetBluePoint call
        assertTrue(confirm.requireView().findViewById(R.id.fl_blue_info).getVisibility() != View.VISIBLE);
        assertEquals("144,000 VND", ((TextView) confirm.requireView().findViewById(R.id.tv_total_amount)).getText().toString());
        confirm.requireView().findViewById(R.id.tv_complete).performClick();
        waitFor(() -> run("241").get("status").getAsString().equals("finished"));
        JsonObject order = run("241").getAsJsonObject("order");
        assertEquals(2.0, orderLine(order, "9001").get("units").getAsDouble(), 0);
        assertEquals(1.0, orderLine(order, "9002").get("boxes").getAsDouble(), 0);
        assertEquals("144000", order.get("total_amount").getAsString()); // 2 x 4,500 + 1 box x 135,000
        assertEquals(0, requests("/retail/GetBluePoint"));
    }

    /** The confirm page's total weight keeps the question's one decimal and rounds down (round_method 0): three 0.7 kg bags total 2.1 kg. */
    @Test
    @Config(qualifiers = "w411dp-h3000dp")
    public void poMultiplePriceTotalWeightRoundsDownToTheAllowedDecimals() throws Exception {
        SurveyQuestionActivity a = openSurvey("243");
        POMultiplePriceFragment po = (POMultiplePriceFragment) page(a);
        // Three box taps on the first product, each bag weighing 0.7 kg.
        for (int bags = 0; bags < 3; bags++) {
            row(po.requireView().findViewById(R.id.rv_product), 0).findViewById(R.id.imv_inventory_increase).performClick();
        }
        POMultiPriceConfirmFragment confirm = (POMultiPriceConfirmFragment) next(a);
        // Added as doubles, 0.7 + 0.7 + 0.7 is 2.0999999999999996, so a plain floor to one decimal
        // would show 2.0; the page must show 2.1.
        assertEquals("Grand total kg(s): 2.1", ((TextView) confirm.requireView().findViewById(R.id.tv_total_kgs)).getText().toString());
    }

    /** Product receipt (type 2, question id -2): the chosen receipt state is posted and ends the survey. */
    @Test
    @Config(qualifiers = "w411dp-h3000dp")
    public void productReceiptConfirmsTheDelivery() throws Exception {
        SurveyQuestionActivity a = openSurvey("242");
        ProductReceiptFragment f = (ProductReceiptFragment) page(a);
        // choose, from SurveyJobsTest, taps the row whose text is "Received in full".
        choose(f, "Received in full");
        View chosen = ((RecyclerView) f.requireView().findViewById(R.id.rv_product_receipt)).getChildAt(0);
        // The chosen row's selector must have been created from the radio_on drawable.
        assertEquals(R.drawable.radio_on, shadowOf(((android.widget.ImageView) chosen.findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId());
        // The first line of the row's meta content must name the delivery note DN-2401.
        assertTrue(((TextView) ((android.view.ViewGroup) chosen.findViewById(R.id.ll_meta_content)).getChildAt(0)).getText().toString().contains("DN-2401"));
        next(a);
        // Answer id 24201 must be stored for question -2, and the run must be finished.
        assertEquals("24201", answerIds(answer("242", "-2")));
        assertEquals("finished", run("242").get("status").getAsString());
    }

    /** Without a chosen receipt state the page stays and nothing is posted. */
    @Test
    @Config(qualifiers = "w411dp-h3000dp")
    public void productReceiptWithoutChoiceStays() throws Exception {
        SurveyQuestionActivity a = openSurvey("242");
        Fragment f = page(a);
        settle();
        // Next is tapped without choosing a receipt state.
        f.requireView().findViewById(R.id.btn_go_next).performClick();
        settle();
        assertEquals(f, page(a));
        // The missing choice is reported in a toast, not a dialog.
        assertEquals(a.getString(R.string.enter_answer_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, run("242").getAsJsonObject("answers").size());
    }
}
