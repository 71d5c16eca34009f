package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torraro.retail.activities.ConsolidateActivity;
import com.torraro.retail.activities.CustomerInfoActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.ScanQRCodeActivity;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.dialog.DescriptionDialog;
import com.torraro.retail.fragment.record.CreateRecordFragment;
import com.torraro.retail.fragment.record.CreateRecordWithoutGPSFragment;
import com.torraro.retail.fragment.record.StoreListDialogFragment;
import com.torraro.retail.fragment.selectStore.SelectStoreGroupFragment;
import com.torraro.retail.fragment.taskList.ConfirmCheckoutFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.utils.Base64Encoder;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 19-35 and 116: task list, saved work, library, check-in/out and stores. */
public class TasksJobsTest extends AppTestBase {

    private static MainActivity main;

    /** The user has granted what the manifest asks (location among it), so no permission screen comes up. */
    @Before
    public void grantManifestPermissions() throws Exception {
        main = null;
        // each test is a fresh app process: the app's in-memory singletons start afresh too
        resetStatic(SurveyQuestionSingleton.class, "instance");
        String[] requested = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app()).grantPermissions(requested);
    }

    private static void resetStatic(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static MainActivity loginMain() throws Exception {
        main = (MainActivity) loginAsAgent().get();
        return main;
    }

    /** The rows of the task list tab once GetListAssignSurvey has answered. */
    private static RecyclerView taskList() throws Exception {
        waitFor(() -> {
            RecyclerView rv = main.findViewById(R.id.rv_task_list);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0;
        });
        return main.findViewById(R.id.rv_task_list);
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.title);
            out.add(title.getText().toString());
        }
        return out;
    }

    /** The device stands at the given point: the last fix the GPS provider knows. */
    private static void standAt(double lat, double lon) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setAccuracy(5f);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static void tapTask(String title) throws Exception {
        RecyclerView rv = taskList();
        RVAdapterTaskList adapter = (RVAdapterTaskList) rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (title.equals(adapter.getItem(i).title)) {
                rv.scrollToPosition(i);
                idle();
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
                assertNotNull("row " + title + " laid out", holder);
                holder.itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no task " + title);
    }

    private static <T extends Fragment> T shownFragment(Class<T> type) throws Exception {
        waitFor(() -> find(main, type) != null);
        return find(main, type);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static boolean sentSince(int logged, String path) {
        List<String> log = server.requestLog();
        return log.subList(logged, log.size()).toString().contains(path);
    }

    private static JsonObject lastVisit() {
        JsonArray visits = server.state().visits();
        return visits.size() == 0 ? null : visits.get(visits.size() - 1).getAsJsonObject();
    }

    @Test
    public void checkInTaskWithGpsRecordsVisitAtNearestStore() throws Exception {
        standAt(10.773374, 106.700981); // at Minh Chau Mart (501)
        loginMain();
        int before = server.state().visits().size();
        tapTask("Daily store visit");
        CreateRecordFragment record = shownFragment(CreateRecordFragment.class);
        waitFor(() -> server.requestLog().toString().contains("/retail/GetStatusInOutVer2")
                && record.getView() != null && record.getView().findViewById(R.id.btnCheckIn).isEnabled());
        idle();
        record.getView().findViewById(R.id.btnCheckIn).performClick();
        waitFor(() -> server.state().visits().size() > before);
        JsonObject visit = lastVisit();
        assertEquals("1001", visit.get("user_id").getAsString());
        assertEquals("501", visit.get("storelocationid").getAsString());
    }

    /** Timeline check-in (no task) at a store with several tasks: the list of the store's tasks follows. */
    private static CreateRecordFragment openCheckIn(double lat, double lon) throws Exception {
        standAt(lat, lon);
        if (main == null) loginMain();
        int logged = server.requestLog().size();
        main.onOpenCheckin();
        idle();
        CreateRecordFragment record = shownFragment(CreateRecordFragment.class);
        waitFor(() -> sentSince(logged, "/retail/GetStatusInOutVer2") && record.getView() != null
                && record.getChildFragmentManager().findFragmentByTag("progressDialog") == null);
        idle();
        return record;
    }

    @Test
    public void checkInShowsTasksOfStoreAndOpensChosenOne() throws Exception {
        CreateRecordFragment record = openCheckIn(10.773374, 106.700981);
        record.getView().findViewById(R.id.btnCheckIn).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(TaskListAfterCheckinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("storelocationid"));

        Activity tasks = Robolectric.buildActivity(TaskListAfterCheckinActivity.class, next).setup().visible().get();
        idle();
        RecyclerView rv = tasks.findViewById(R.id.rv_task_list_after_checkin);
        assertTrue(rv.getAdapter().getItemCount() >= 2);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        tasks.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> server.state().runs().size() > 0);
        JsonObject run = server.state().runs().get(server.state().runs().size() - 1).getAsJsonObject();
        assertEquals("501", run.get("storelocationid").getAsString());
        assertEquals(next.getStringExtra("record_id"), run.get("record_id").getAsString());
    }

    /** Checks in at the store nearest to the given point, from the timeline's check-in button. */
    private static JsonObject checkInAt(double lat, double lon) throws Exception {
        CreateRecordFragment record = openCheckIn(lat, lon);
        int before = server.state().visits().size();
        record.getView().findViewById(R.id.btnCheckIn).performClick();
        waitFor(() -> server.state().visits().size() > before && find(main, CreateRecordFragment.class) == null);
        return lastVisit();
    }

    private static ConfirmCheckoutFragment openCheckOut() throws Exception {
        main.onOpenCheckin();
        idle();
        return shownFragment(ConfirmCheckoutFragment.class);
    }

    @Test
    public void checkOutClosesTheVisit() throws Exception {
        main = (MainActivity) loginAs("sg.agent@retail.example", "Retail#2024").get();
        JsonObject visit = checkInAt(1.284453, 103.851121); // FairPrice Raffles (504), no task required there
        assertEquals("504", visit.get("storelocationid").getAsString());
        ConfirmCheckoutFragment confirm = openCheckOut();
        View button = confirm.getView().findViewById(R.id.rl_confirm);
        assertEquals(View.VISIBLE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a device has been up for longer than a tap guard
        button.performClick();
        waitFor(() -> !"0".equals(lastVisit().get("checkout_time").getAsString()));
        assertEquals("2", lastVisit().get("checkout_type").getAsString());
    }

    @Test
    public void checkOutWaitsForTasksRequiredBeforeCheckout() throws Exception {
        loginMain();
        taskList(); // the task list (kept for offline use) says which tasks must be done before checkout
        waitFor(() -> !AppHelper.dbHelper.getTaskListWithout1Time("1001", true).isEmpty());
        checkInAt(10.773374, 106.700981); // Minh Chau Mart: "Price check" must be done first
        ConfirmCheckoutFragment confirm = openCheckOut();
        assertEquals(View.GONE, confirm.getView().findViewById(R.id.rl_confirm).getVisibility());
        assertEquals(View.VISIBLE, confirm.getView().findViewById(R.id.ll_required_task).getVisibility());
        assertEquals("0", lastVisit().get("checkout_time").getAsString());
    }

    @Test
    public void descriptionIconShowsTaskDescription() throws Exception {
        loginMain();
        RecyclerView rv = taskList();
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        View icon = row.itemView.findViewById(R.id.fl_description);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        idle();
        assertNotNull(find(main, DescriptionDialog.class));
    }

    private static ViewPager taskTabs() {
        return main.findViewById(R.id.vp_task);
    }

    @Test
    public void libraryTabListsLibraryGroups() throws Exception {
        loginMain();
        taskList();
        int logged = server.requestLog().size();
        taskTabs().setCurrentItem(2);
        idle();
        waitFor(() -> sentSince(logged, "/Retail/UserLibraries") || sentSince(logged, "Retail/UserLibraries"));
        waitFor(() -> {
            ExpandableListView lv = main.findViewById(R.id.lv_library);
            return lv != null && lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0;
        });
    }

    @Test
    public void checkInWithoutGpsPicksGroupAndStore() throws Exception {
        loginMain();
        AppHelper.sp.edit().putString("enable_gps", "0").commit();
        int logged = server.requestLog().size();
        int before = server.state().visits().size();
        main.onOpenCheckin();
        idle();
        CreateRecordWithoutGPSFragment record = shownFragment(CreateRecordWithoutGPSFragment.class);
        waitFor(() -> sentSince(logged, "/retail/StoreGroupList") && record.getView() != null
                && ((AutoCompleteTextView) record.getView().findViewById(R.id.et_store_group)).getAdapter() != null
                && ((AutoCompleteTextView) record.getView().findViewById(R.id.et_store_group)).getAdapter().getCount() > 0);
        AutoCompleteTextView group = record.getView().findViewById(R.id.et_store_group);
        AutoCompleteTextView store = record.getView().findViewById(R.id.et_store_name);
        assertEquals("District 1", group.getText().toString()); // first assigned group, preselected
        assertEquals("Ben Thanh Grocery", store.getText().toString()); // its first assigned store, preselected
        record.getView().findViewById(R.id.tv_next).performClick();
        waitFor(() -> server.state().visits().size() > before);
        assertEquals("502", lastVisit().get("storelocationid").getAsString());
        assertEquals("1001", lastVisit().get("user_id").getAsString());
    }

    @Test
    public void storeClosedIsReportedWithReason() throws Exception {
        CreateRecordFragment record = openCheckIn(10.773374, 106.700981);
        int before = server.state().visits().size();
        record.getView().findViewById(R.id.btnStoreClose).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText reason = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        reason.setText("Closed for renovation");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.state().visits().size() > before);
        JsonObject visit = lastVisit();
        assertEquals("1", visit.get("location_closed").getAsString());
        assertEquals("Closed for renovation", visit.get("comment").getAsString());
        assertEquals("501", visit.get("storelocationid").getAsString());
    }

    @Test
    public void qrCodeCheckInChecksInAtTheScannedStore() throws Exception {
        standAt(10.778020, 106.693571);
        loginMain();
        RecyclerView rv = taskList();
        RVAdapterTaskList adapter = (RVAdapterTaskList) rv.getAdapter();
        TaskModel task = null;
        for (int i = 0; i < adapter.getItemCount(); i++) if ("204".equals(adapter.getItem(i).surveyid)) task = adapter.getItem(i);
        task.isQRCodeCheckin = "1"; // a check-in task that asks for the store's QR code
        RVAdapterTaskList.onClickItem(task, main);
        idle();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());

        // the store's QR code: its StoreModel JSON, encoded with the server's encrypt_key
        String qr = Base64Encoder.base64Encoder("{\"storelocationid\":\"505\",\"location_name\":\"Co.opmart Nguyen Dinh Chieu\"}",
                server.state().encryptKey());
        Intent result = new Intent().putExtra("RESULT", qr).putExtras(scan.getExtras());
        int before = server.state().visits().size();
        int logged = server.requestLog().size();
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        waitFor(() -> server.state().visits().size() > before);
        assertTrue(sentSince(logged, "/retail/GetStatusInOutVer2"));
        assertEquals("505", lastVisit().get("storelocationid").getAsString());
    }

    @Test
    public void qrCodeOfAnotherKeyIsRejected() throws Exception {
        loginMain();
        Intent scan = new Intent(main, ScanQRCodeActivity.class);
        main.startActivityForResult(scan, 922);
        String forged = Base64Encoder.base64Encoder("{\"storelocationid\":\"505\"}", "another-key");
        int logged = server.requestLog().size();
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", forged));
        idle();
        assertNull(find(main, CreateRecordFragment.class));
        assertFalse(sentSince(logged, "/retail/GetStatusInOutVer2"));
    }

    private static TaskModel task(String surveyId) throws Exception {
        RVAdapterTaskList adapter = (RVAdapterTaskList) taskList().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) if (surveyId.equals(adapter.getItem(i).surveyid)) return adapter.getItem(i);
        throw new AssertionError("no task " + surveyId);
    }

    /** Clicks the nearest view holding a click listener around the view showing the text. */
    private static void clickText(View root, int id, String text) {
        List<View> found = new ArrayList<>();
        collect(root, id, text, found);
        assertFalse(text + " shown", found.isEmpty());
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps are guarded against double taps
        v.performClick();
        idle();
    }

    private static void collect(View v, int id, String text, List<View> out) {
        if (v.getId() == id && v instanceof TextView && ((TextView) v).getText().toString().contains(text)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, text, out);
    }

    @Test
    public void askStorePicksTheStoreTheTaskIsDoneFor() throws Exception {
        loginMain();
        int runs = server.state().runs().size();
        main.showSelectStore(null, task("201"));
        idle();
        SelectStoreGroupFragment picker = shownFragment(SelectStoreGroupFragment.class);
        waitFor(() -> {
            RecyclerView rv = picker.getView() == null ? null : picker.getView().findViewById(R.id.rv_product_receipt);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1 && rv.getChildCount() > 1;
        });
        clickText(picker.getView(), R.id.tv_select_store_name, "Ben Thanh Grocery");
        clickText(picker.getView(), R.id.tv_confirm, "");
        waitFor(() -> server.state().runs().size() > runs);
        JsonObject run = server.state().runs().get(server.state().runs().size() - 1).getAsJsonObject();
        assertEquals("201", run.get("surveyid").getAsString());
        assertEquals("502", run.get("storelocationid").getAsString());
    }

    @Test
    public void consolidatedTaskOpensTheSurveyPickedInItsTable() throws Exception {
        loginMain();
        RVAdapterTaskList.onClickItem(task("205"), main);
        idle();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ConsolidateActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(921, request.requestCode);

        Activity table = Robolectric.buildActivity(ConsolidateActivity.class, request.intent).setup().visible().get();
        waitFor(() -> server.requestLog().toString().contains("/retail/GetConsolidateSurvey")
                && table.findViewById(R.id.sp_store).getVisibility() == View.VISIBLE);
        clickText(table.findViewById(R.id.table_view), R.id.tv_task_name, "Price check");
        assertTrue(table.isFinishing());
        int runs = server.state().runs().size();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(table).getResultIntent());
        waitFor(() -> server.state().runs().size() > runs);
        JsonObject run = server.state().runs().get(server.state().runs().size() - 1).getAsJsonObject();
        assertEquals("203", run.get("surveyid").getAsString());
    }

    @Test
    public void customerInfoFormIsLoadedAndSaved() throws Exception {
        loginMain();
        main.createCustomerInfoFragment("Minh Chau Mart", "12 Le Loi", null, "501", "", new Bundle(), "0");
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(CustomerInfoActivity.class, next).setup().visible().get();
        RecyclerView rv = form.findViewById(R.id.rv_customer_info);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        int last = rv.getAdapter().getItemCount() - 1;
        rv.scrollToPosition(last);
        idle();
        int logged = server.requestLog().size();
        rv.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> sentSince(logged, "/retail/SaveCustomerInfo"));
    }

    @Test
    public void storeNotFoundIsReportedToTheManager() throws Exception {
        CreateRecordFragment record = openCheckIn(10.773374, 106.700981);
        RecyclerView options = record.getView().findViewById(R.id.rcCheckInOptions);
        RecyclerView.Adapter adapter = options.getAdapter();
        View storeOption = null;
        for (int i = 0; i < adapter.getItemCount(); i++) { // the rows as the list binds them (the dialog is too small to lay them all out)
            RecyclerView.ViewHolder row = adapter.createViewHolder(options, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            View pick = row.itemView.findViewById(R.id.fl_spinner_click);
            if (pick != null && pick.hasOnClickListeners()) storeOption = pick;
        }
        assertNotNull("store option row", storeOption);
        storeOption.performClick();
        idle();
        StoreListDialogFragment stores = shownFragment(StoreListDialogFragment.class);
        stores.getView().findViewById(R.id.btn_store_not_found).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_store_name)).setText("Tan Dinh Minimart");
        int before = server.state().visits().size();
        dialog.findViewById(R.id.btn_yes).performClick();
        waitFor(() -> server.state().visits().size() > before);
        JsonObject visit = lastVisit();
        assertEquals("1", visit.get("location_notfound").getAsString());
        assertEquals("Tan Dinh Minimart", visit.get("comment").getAsString());
    }

    @Test
    public void checkInWithoutAnyLocationFixSendsNothing() throws Exception {
        loginMain(); // no location known to the device
        int logged = server.requestLog().size();
        main.onOpenCheckin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // the fix never comes
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sentSince(logged, "/retail/GetStatusInOutVer2"));
        assertFalse(sentSince(logged, "/retail/RecordDetail_over19"));
    }

    @Test
    public void savedTabWithNothingSavedOffersNoUpload() throws Exception {
        loginMain();
        taskList();
        taskTabs().setCurrentItem(1);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotSavedTask).getVisibility());
        assertFalse(main.findViewById(R.id.ll_upload_button).isClickable());
    }

    @Test
    public void locationPermissionStateIsReported() throws Exception {
        loginMain();
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int logged = server.requestLog().size();
        CheckInHelper.Companion.updatePreciseLocation(main);
        waitFor(() -> sentSince(logged, "/retail/UpdateUserPermission"));
    }

    @Test
    public void taskListTabShowsAssignedTasks() throws Exception {
        loginMain();
        RecyclerView rv = taskList();
        assertTrue(titles(rv).toString(), titles(rv).contains("Store visit check"));
        assertTrue(server.requestLog().toString(), server.requestLog().toString().contains("/retail/GetListAssignSurvey"));
    }
}
