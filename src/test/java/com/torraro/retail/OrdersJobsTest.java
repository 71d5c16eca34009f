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
import org.robolectric.shadows.ShadowDialog;

public class OrdersJobsTest extends AppTestBase {

    /** Signs the seed agent in through the real login screen; returns once MainActivity is asked for. */
    static void loginAgent() throws Exception {
        Activity login = launch().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("agent@retail.example");
        ((EditText) login.findViewById(R.id.et_password)).setText("Retail#2024");
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Jobs 112 + 114: order list of a PUP survey, scan an order code, open its detail, submit the receipt. */
    @Test
    public void pupReceiptScanOrderAndSubmit() throws Exception {
        loginAgent();
        Intent intent = new Intent(app(), PupReceiptActivity.class).putExtra("survey_id", "201").putExtra("type", "5");
        PupReceiptActivity activity = Robolectric.buildActivity(PupReceiptActivity.class, intent).setup().visible().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PupReceiptFragment);
        assertEquals("Orders", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_product_receipt);
        assertTrue(list.getAdapter().getItemCount() >= 1);

        activity.startScan();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());
        // job 114: the scanner screen itself comes up in the app layout
        Activity scanner = Robolectric.buildActivity(CustomScannerActivity.class, scan).setup().get();
        assertNotNull(scanner.findViewById(R.id.zxing_barcode_scanner));

        Intent result = new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "order@PUP-5001")
                .putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);
        idle();
        AlertDialog confirm = latestAlert();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("PUP-5001"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PupReceiptDetailFragment);
        assertEquals("PUP-5001", ((TextView) activity.findViewById(R.id.tv_order_id_value)).getText().toString());

        activity.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> server.requestLog().contains("POST /retail/SubmitOrderFinder") && latestAlert() != confirm);
        idle();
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
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "8930000000011"));
        idle();
        AlertDialog dialog = latestAlert();
        assertEquals(activity.getString(R.string.invalid_barcode), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() != View.VISIBLE);
    }

    /** Job 118: product detail page from a product of a yes/no list (extras as RVAdapterYesNoQuestion.showProductDetail). */
    @Test
    public void productDetailShowsProduct() throws Exception {
        AnswerModel answer = new AnswerModel();
        answer.content = "Fish sauce 500ml";
        answer.code = "TF-SAUCE-01";
        answer.description = "Traditional fish sauce";
        Bundle b = new Bundle();
        b.putString("englishname", "Products");
        b.putSerializable(RVAdapterYesNoQuestion.ANSWER_MODEL, answer);
        Intent intent = new Intent(app(), ProductDetailActivity.class).putExtras(b);
        Activity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        assertEquals("Fish sauce 500ml", ((TextView) activity.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("TF-SAUCE-01", ((TextView) activity.findViewById(R.id.tv_product_code)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_description_detail).getVisibility());
    }

    /** Job 115: a barcode decoded by the list scanner picks that product; "next" returns it marked as chosen. */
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

        java.lang.reflect.Field f = ScanBarcodeActivity.class.getDeclaredField("callback");
        f.setAccessible(true);
        BarcodeCallback zxing = (BarcodeCallback) f.get(activity);
        // no beep: playing the sound asset trips a Java module check under Robolectric
        java.lang.reflect.Field beep = ScanBarcodeActivity.class.getDeclaredField("beepManager");
        beep.setAccessible(true);
        ((com.google.zxing.client.android.BeepManager) beep.get(activity)).setBeepEnabled(false);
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

    /** Job 117: previous merchandise data of a product at the checked-in store is asked from the server and listed. */
    @Test
    public void merchandiseAsksPreviousDataForStoreAndProduct() throws Exception {
        loginAgent();
        DataSingletonHelper.getInstance().storeLocationId = "501";
        AnswerModel answer = new AnswerModel();
        answer.answerId = "9001";
        answer.content = "Instant noodles chicken 75g";
        Bundle b = new Bundle();
        b.putSerializable(RVAdapterYesNoQuestion.ANSWER_MODEL, answer);
        int before = server.requestLog().size();
        MerchandiseActivity activity = Robolectric.buildActivity(MerchandiseActivity.class,
                new Intent(app(), MerchandiseActivity.class).putExtras(b)).setup().visible().get();
        assertEquals("Instant noodles chicken 75g", activity.getSupportActionBar().getTitle().toString());
        waitFor(() -> server.requestLog().subList(before, server.requestLog().size()).contains("POST /Retail/GetPreviousData"));
        idle();
        assertEquals(0, activity.getAdapter().getItemCount());
    }

    /** Job 113 (+114): PUP sale starts by scanning the Blue member's QR code; the member is looked up and shown to confirm. */
    @Test
    public void pupScanFindsBlueMemberFromQrCode() throws Exception {
        loginAgent();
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
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerPup) instanceof PupBarCodeButtonFragment);
        assertEquals(activity.getString(R.string.detect_qr_code_member),
                ((TextView) activity.findViewById(R.id.tv_description)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.im_start_barcode).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomScannerActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "MEMBER-88001").putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.containerPup) instanceof PupBlueMemberConfirmFragment);
        assertEquals("Hoa Pham", ((TextView) activity.findViewById(R.id.tv_blue_member_value)).getText().toString());
        assertEquals("88001", DataSingletonHelper.getInstance().blueUserInfo.getPanelistid());
    }

    static int requests(String path) {
        int n = 0;
        for (String line : server.requestLog()) if (line.toLowerCase().endsWith(path.toLowerCase())) n++;
        return n;
    }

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

    /** Job 71: on the team timeline the manager filters orders by a PO status from the server's list; the list reloads filtered. */
    @Test
    public void teamTimelineFilterByOrderStatus() throws Exception {
        MainActivity main = (MainActivity) loginAs("manager@retail.example", "Manager#2024").get();
        main.footerClick(com.torraro.retail.models.MenuType.TIMELINE, null);
        idle();
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        idle();
        waitFor(() -> {
            com.torraro.retail.fragment.record.TeamTimelineFragment f = fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TeamTimelineFragment.class);
            return f != null && f.getView() != null && requests("/retail/GetTimeline") > 0;
        });
        idle();
        com.torraro.retail.fragment.record.TeamTimelineFragment team = fragment(main.getSupportFragmentManager(), com.torraro.retail.fragment.record.TeamTimelineFragment.class);
        TextView filter = team.requireView().findViewById(R.id.tv_filter);
        filter.performClick();
        idle();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView statuses = sheet.findViewById(R.id.rv_status);
        assertTrue(statuses.getAdapter().getItemCount() > 0);
        statuses.measure(0, 0);
        statuses.layout(0, 0, 480, 2000);
        statuses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select).performClick();
        int before = requests("/retail/GetTimeline");
        sheet.findViewById(R.id.tv_apply).performClick();
        waitFor(() -> requests("/retail/GetTimeline") > before);
        assertEquals(app().getColor(R.color.white), filter.getCurrentTextColor());
    }
}
