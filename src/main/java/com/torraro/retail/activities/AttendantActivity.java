/*
 * Shows one member's attendance calendar: it loads that month's leave requests from the server and
 * shows the status of whichever day is tapped. onCreate reads the optional memberid extra and
 * loads the first month, and each month change reloads with a new month offset. A date tap runs
 * selectDate, which looks the day up in the cached month reply and fills the status row; for a
 * past day with no request, it fetches that day's check-in and check-out times instead. The leave
 * and edit actions open RequestTimeOffDialog, whose callback reloads the month. Those actions only
 * apply when memberid matches the signed-in user id.
 */
package com.torraro.retail.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.dialog.RequestTimeOffDialog;
import com.torraro.retail.fragment.performance.LineChartFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.attendanceControl.AttendanceRequestByMonthParser;
import com.torraro.retail.models.attendanceControl.GetWorkingDayParser;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brilevik.view.CalendarListener;
import com.brilevik.view.CustomCalendarView;
import com.brilevik.view.models.AttendanceRequest;
import com.brilevik.view.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of its state is shared across methods: selectDate sets selectedDate and selectedRequest,
 * the month reply is cached in attendanceRequestByMonthParser, and both click handlers and the
 * dialog read these later.
 */
public class AttendantActivity extends BaseActivity {


    @BindView(R.id.tv_request_leave)
    TextView tv_request_leave;
   @BindView(R.id.tv_request_status)
    TextView tv_request_status;

    @BindView(R.id.tv_request_leave_indicator)
    TextView tv_request_leave_indicator;

    @BindView(R.id.tv_requesting_time)
    TextView tv_requesting_time;

    @BindView(R.id.calendar_view)
    CustomCalendarView calendar_view;
    /**
     * Holds the last month reply. selectDate reads it to find a day's request, and it is handed to
     * RequestTimeOffDialog as is.
     */
    private AttendanceRequestByMonthParser attendanceRequestByMonthParser;

    @BindView(R.id.ll_request_status)
    LinearLayout ll_request_status;

    @BindView(R.id.ll_calendar_view)
    LinearLayout ll_calendar_view;

    @BindView(R.id.ivLogo)
    ImageView ivLogo;

    /**
     * The request found for selectedDate, or null when that day has none.
     */
    private AttendanceRequest selectedRequest;

    /**
     * memberid comes from the intent extra and may be null, which means the signed-in user for
     * loading but not for editing. fromDate and toDate hold server-format strings that the click
     * handlers build.
     */
    private String memberid, fromDate, toDate;

    /**
     * Tracks whether the current selection's status is showing, so that tapping the same date
     * toggles it.
     */
    private boolean isToggled;

    private SimpleDateFormat df, server_df;

    /**
     * Month offset sent as the "month" request parameter. It is 0 for the first load and is
     * otherwise recomputed from the calendar's displayed month.
     */
    private int monthIndex;

    private Date start_date, end_date, selectedDate;

    private Calendar calendar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendant);
        // initToolbar looks the toolbar up with findViewById, so it does not depend on the
        // ButterKnife binding that follows. Every @BindView field must be bound before initData
        // and loadLogo touch them.
        initToolbar();
        ButterKnife.bind(this);
        loadLogo();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            memberid = extras.getString("memberid");
        }

        df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        server_df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // 0 is the offset sent for the first load, before any month change has set a new one.
        monthIndex = 0;

        initData();

        getAttendanceRequestByMonth();
    }

    /**
     * Starts with every status view hidden, then wires the calendar's date-tap and month-change
     * events to this activity.
     */
    private void initData() {
        hideDateStatus();
        calendar = Calendar.getInstance();

        CalendarListener listener = new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {

                // Tapping the already selected date again hides its status
                if (isToggled && selectedDate != null) {
                    if(CalendarUtils.compareDates(selectedDate, date) == 0){
                        hideRequestStatus();
                    }else {
                        selectDate(date);
                        isToggled = false;
                    }
                } else {
                    selectDate(date);
                }

                // Flips on every tap, and stays on after switching to a different date, so a second
                // tap on the same date hides its status and a third shows it again.
                isToggled = !isToggled;
            }

            @Override
            public void onMonthChanged(Date date) {
                Date curDate = Calendar.getInstance().getTime();
                // The offset comes from AppUtils.calculateMonthDistance between the displayed
                // month's date and now. The reload then replaces the cached reply and the calendar
                // markers.
                monthIndex = AppUtils.calculateMonthDistance(date, curDate);
                getAttendanceRequestByMonth();
            }
        };

        calendar_view.setCalendarListener(listener);
    }

    private void hideRequestStatus() {
        tv_requesting_time.setVisibility(View.GONE);
        ll_request_status.setVisibility(View.GONE);
        tv_request_leave.setVisibility(View.GONE);
    }

    private void hideDateStatus() {
        tv_request_leave.setVisibility(View.GONE);
        tv_requesting_time.setVisibility(View.GONE);
        ll_request_status.setVisibility(View.GONE);
    }


    /**
     * Updates the status row from the cached month data for one day. A day with a request shows
     * that request's label and colour. A past day without one shows a working-day placeholder and
     * starts a working-day fetch. A later day without one shows only the leave button, and only
     * for the member's own calendar.
     */
    private void selectDate(Date date) {
        selectedDate = date;
        Locale currentLocale;
        // Configuration.getLocales exists only from API 24 (N). Older versions fall back to the
        // single locale field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = getResources().getConfiguration().getLocales().get(0);
        } else{
            currentLocale = getResources().getConfiguration().locale;
        }
        SimpleDateFormat date_format = new SimpleDateFormat(LineChartFragment.Companion.isJapanese() ? "MM月d日, EEEE" : "MMM dd, EEEE", currentLocale);

        tv_requesting_time.setText(date_format.format(date));
        tv_requesting_time.setVisibility(View.VISIBLE);

        // selectedRequest is reassigned only when a month reply exists. Before the first reply
        // arrives, it keeps whatever it held from an earlier selection.
        if (attendanceRequestByMonthParser != null) {
            if (attendanceRequestByMonthParser.data != null) {
                selectedRequest = CalendarUtils.getAttendantRequest(attendanceRequestByMonthParser.data.list, date);
            }else {
                selectedRequest = null;
            }
        }

        if (selectedRequest != null) {
            ll_request_status.setVisibility(View.VISIBLE);
            tv_request_leave.setVisibility(View.GONE);
            // Primary status picks both the label and the indicator colour: 0 shows the requesting
            // label in orange, 1 the open label in blue, 2 done in green, and any other value
            // gives a white indicator with the text left unchanged.
            switch (Integer.valueOf(selectedRequest.status)) {
                case 0:
                    tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.requesting) + ")");
                    tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.shape_ellipse_orange));
                    break;
                case 1:
                    tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.requested_open) + ")");
                    tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.shape_ellipse_blue));
                    break;
                case 2:
                    tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.done) + ")");
                    tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.shape_leave_day_green));
                    break;
                default:
                    tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.shape_ellipse_white));
                    break;
            }

            // A secondary status, when present, overrides the displayed text
            if (selectedRequest.status2 != null) {
                // Codes 0 to 2 change only the text, so they keep the primary colour. Codes 3 and
                // 4 add the cancellation label and switch to red.
                switch (Integer.valueOf(selectedRequest.status2)) {
                    case 0:
                        tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.requesting) + ")");
                        break;
                    case 1:
                        tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.requested_open) + ")");
                        break;
                    case 2:
                        tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.done) + ")");
                        break;
                    case 3:
                        tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.status_cancel_approved) + " - " + getString(R.string.cancellation_label) + ")");
                        tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.shape_leave_day_red));
                        break;
                    case 4:
                        tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.status_cancel_rejected) + " - " + getString(R.string.cancellation_label) + ")");
                        tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.shape_leave_day_red));
                        break;
                    default:
                        tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.shape_ellipse_white));
                        break;
                }
            }
        } else {
            // compareDates below 0 means the selected day is before now.
            if (CalendarUtils.compareDates(selectedDate, Calendar.getInstance().getTime()) < 0){
                // The placeholder text set just below is what shows until the working-day reply,
                // if one succeeds, replaces it with check-in and check-out times.
                getWorkingDays();

                tv_request_status.setText(getString(R.string.workday_previous_month));
                tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.shape_ellipse_white));
                ll_request_status.setVisibility(View.VISIBLE);

                // attendance_passday is read as a day count. A missing or non-numeric value leaves
                // 0, and 0 hides the leave button for every past day.
                int passday = 0;
                try {
                    passday = Integer.valueOf(AppHelper.sp.getString("attendance_passday", "0"));
                }catch (Exception e){

                }
                // Example: with passday 7, the cutoff is seven days before now. A day ten days
                // back is past the limit and hides the button, while a day three days back shows
                // it if the calendar is the user's own.
                if(passday ==0 || isOverPassDayLimitation(passday, selectedDate)){
                    tv_request_leave.setVisibility(View.GONE);
                } else {
                    if(memberid!=null && memberid.equals(AppHelper.sp.getString("userid",""))){
                        tv_request_leave.setVisibility(View.VISIBLE);
                    }else{
                        tv_request_leave.setVisibility(View.GONE);
                    }
                }
            }else {
                ll_request_status.setVisibility(View.GONE);
                if(memberid!=null && memberid.equals(AppHelper.sp.getString("userid",""))){
                    tv_request_leave.setVisibility(View.VISIBLE);
                }else{
                    tv_request_leave.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * New requests always cover the single selected day. The dialog gets -2 as its type with
     * requests not allowed, setting it apart from the -1 passed when an edit has no existing
     * request.
     */
    @OnClick(R.id.tv_request_leave)
    public void tvRequestLeaveClicked(){
        fromDate = server_df.format(selectedDate);
        toDate = server_df.format(selectedDate);
        start_date = selectedDate;
        end_date = selectedDate;

        showRequestTimeOffDialog(-2, false);
    }

    @SuppressLint("SetTextI18n")
    @OnClick(R.id.editRequestStatus)
    public void editRequestStatusClicked(){

        // Does nothing before any date is picked, or when the calendar belongs to someone else.
        if(selectedDate == null) return;

        boolean isAllowRequest = false;
        int request_type = -1;

        if(isMyAttendance()){

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            if(selectedRequest != null){
                try {
                    // The secondary status takes priority over the primary one, matching the label
                    // logic in selectDate.
                    if(selectedRequest.status2 != null){
                        request_type = Integer.valueOf(selectedRequest.status2);
                    }else{
                        request_type = Integer.valueOf(selectedRequest.status);
                    }

                    // For type 3, the dates come from the request's change block instead of its
                    // own start and end dates.
                    if(request_type == 3){
                        start_date = sdf.parse(selectedRequest.change.start_date);
                        end_date = sdf.parse(selectedRequest.change.end_date);
                    }else{
                        start_date = sdf.parse(selectedRequest.start_date);
                        end_date = sdf.parse(selectedRequest.end_date);
                    }

                    Calendar cal = Calendar.getInstance();
                    // The cutoff is now minus attendance_passday days, so a request starting on or
                    // after it is allowed. Example: with passday 5, a request starting two days
                    // ago is allowed, while one starting eight days ago is not.
                    cal.add(Calendar.DATE, -Integer.parseInt(AppHelper.sp.getString("attendance_passday", "0")));

                    Date passDay = cal.getTime();

                    if(CalendarUtils.compareDates(start_date,passDay)>=0){
                        isAllowRequest = true;
                    }

                    fromDate = server_df.format(start_date);
                    toDate = server_df.format(end_date);
                } catch (Exception e) {
                    fromDate = server_df.format(selectedDate);
                    toDate = server_df.format(selectedDate);
                }
            }

            // Still -1 when there is no request for the day or its status could not be read, so
            // the dialog gets the selected day as its range.
            if(request_type == -1){
                fromDate = server_df.format(selectedDate);
                toDate = server_df.format(selectedDate);
            }

            showRequestTimeOffDialog(request_type, isAllowRequest);
        }
    }

    /**
     * Posts the member id and monthIndex to the month endpoint and caches the parsed reply. It
     * then passes the reply's list to the calendar, or null when the reply has no data, which
     * clears the markers.
     */
    private void getAttendanceRequestByMonth() {
        Map<String, String> map = new HashMap<>();
        if(memberid!=null){
            map.put("memberid", memberid);
        }else{
            map.put("memberid", AppHelper.sp.getString("userid",""));
        }
        map.put("month", String.valueOf(monthIndex));

        showWaiting();
        HttpRetrofitClientBase.getInstance()
                .executePost("/retail/GetRequestByMonth", map,
                        new BaseObserver<String>(true) {
                            @Override
                            public void onFailure(Throwable e, String errorMsg) {
                                hideWaiting();
                            }

                            @Override
                            public void onSuccess(JSONObject response, String msg) {
                                hideWaiting();
                                Gson gson = new Gson();
                                attendanceRequestByMonthParser = gson.fromJson(msg, AttendanceRequestByMonthParser.class);

                                // The calendar view is updated on the UI thread. The cached field
                                // is assigned before this block runs, so selectDate can use it at
                                // once.
                                runOnUiThread(() -> {
                                    try {
                                        if (attendanceRequestByMonthParser.data == null) {
                                            calendar_view.setAttendanceRequests(null);
                                        } else {
                                            calendar_view.setAttendanceRequests(attendanceRequestByMonthParser.data.list);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        });
    }

    /**
     * Loads check-in and check-out times for selectedDate and writes them into the status text. It
     * does this in onNext, while onSuccess and onFailure only dismiss the waiting indicator.
     */
    private void getWorkingDays() {
        Map<String, String> map = new HashMap<>();
        // Without a memberid extra, the signed-in user's day is fetched, as for the month.
        map.put("memberid", memberid != null ? memberid : AppHelper.sp.getString("userid",""));
        map.put("working_day", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate));

        showWaiting();
        HttpRetrofitClientBase.getInstance()
                .executePost("/retail/GetWorkingDay", map,
                        new BaseObserver<String>(true) {
                            @Override
                            public void onFailure(Throwable e, String errorMsg) {
                                hideWaiting();
                            }

                            @Override
                            public void onSuccess(JSONObject response, String msg) {
                                hideWaiting();
                            }

                            @Override
                            public void onNext(String response) {
                                super.onNext(response);
                                Gson gson = new Gson();

                                GetWorkingDayParser workingDayParser;
                                try {
                                    workingDayParser = gson.fromJson(new JSONObject(response).toString(), GetWorkingDayParser.class);
                                    if (workingDayParser == null || workingDayParser.result == null) {
                                        return;
                                    }
                                    // Only a result of "1" counts as success. Any other result, a
                                    // null result or unparsable JSON leaves the placeholder text
                                    // in place.
                                    if(!workingDayParser.result.equals("1")) return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                try{
                                    // Each timestamp is split on spaces and its second part is
                                    // kept, so a date-then-time value yields only the time. A
                                    // missing field or a value without a space is ignored, and the
                                    // placeholder stays.
                                    String check_in_time = workingDayParser.data.checkin_time.split(" ")[1];
                                    String check_out_time = workingDayParser.data.checkout_time.split(" ")[1];
                                    tv_request_status.setText(check_in_time+ " - " + check_out_time);
                                }catch (Exception e){

                                }
                            }
                        });
    }

    /**
     * True when the selected day is strictly before the cutoff of now minus passday days.
     * Comparison goes through CalendarUtils.compareDates.
     */
    private boolean isOverPassDayLimitation(int passday, Date selectedDate) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -passday);

        Date passDay = cal.getTime();
        return CalendarUtils.compareDates(selectedDate, passDay) < 0;
    }

    void initToolbar() {
        setBlackStatusBarForBelowAPI23();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home arrow is handled in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_ic);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void showRequestTimeOffDialog(int request_type, boolean isAllowRequest){
        // The callback reloads the current month so the calendar reflects changes made in the
        // dialog. It returns null because the lambda must produce a value.
        RequestTimeOffDialog dialog = new RequestTimeOffDialog(selectedRequest,attendanceRequestByMonthParser,selectedDate, request_type, isAllowRequest, param ->{
            getAttendanceRequestByMonth();
            return null;
        });
        dialog.show(getSupportFragmentManager(), "RequestTimeOffDialog");
    }

    void loadLogo(){
        // An empty string is used when no logo URL is stored.
        String COMPANY_LOGO = AppHelper.sp.getString("logo","");

        Glide.with(this)
                .load(COMPANY_LOGO)
                .into(ivLogo);
    }

    /**
     * False when no memberid extra was given, so editing is only possible when a member id was
     * passed and it equals the stored userid.
     */
    boolean isMyAttendance() {
        return (memberid != null && memberid.equals(AppHelper.sp.getString("userid", "")));
    }
}
