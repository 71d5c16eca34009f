package com.torraro.retail.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.adapters.TabTaskListFragmentAdapter;
import com.torraro.retail.base.fragment.LazyFragment;
import com.torraro.retail.calendar.fragments.CalendarTabFragment;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.dialog.ChangeTranslateLanguageDialog;
import com.torraro.retail.dialog.DescriptionDialog;
import com.torraro.retail.dialog.IdleLogoutDialog;
import com.torraro.retail.dialog.ShortCutDialog;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.event.ForceUpdateAppEvent;
import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.event.OnActivityResult;
import com.torraro.retail.event.OnMessageReceivedFromSystem;
import com.torraro.retail.event.RefreshTicketListEvent;
import com.torraro.retail.event.RefreshTimelineEvent;
import com.torraro.retail.event.ScrollToTicketEvent;
import com.torraro.retail.event.SendNotificationWhenTheMainActivityIsLive;
import com.torraro.retail.event.ShowAttendantEvent;
import com.torraro.retail.event.ShowRandomCheckEvent;
import com.torraro.retail.event.ShowTimeOffRequestEvent;
import com.torraro.retail.event.TranslateChangeEvent;
import com.torraro.retail.fragment.commonMain.LanguageFragment;
import com.torraro.retail.fragment.commonMain.MenuFragment;
import com.torraro.retail.fragment.commonMain.SyncDialogFragment;
import com.torraro.retail.fragment.notification.NotificationFragment;
import com.torraro.retail.fragment.notification.NotificationTabFragment;
import com.torraro.retail.fragment.notification.adapter.NotificationViewPagerAdapter;
import com.torraro.retail.fragment.performance.PerformanceManagementTab;
import com.torraro.retail.fragment.record.CreateRecordFragment;
import com.torraro.retail.fragment.record.CreateRecordWithoutGPSFragment;
import com.torraro.retail.fragment.record.MapFragment;
import com.torraro.retail.fragment.record.TimelineTabFragment;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.fragment.selectStore.SelectStoreGroupFragment;
import com.torraro.retail.fragment.taskList.ConfirmCheckoutFragment;
import com.torraro.retail.fragment.user.UserActivity;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.RouteTrackingHelper;
import com.torraro.retail.interfaces.IDialogDismiss;
import com.torraro.retail.interfaces.LocationUpdateListener;
import com.torraro.retail.models.MenuType;
import com.torraro.retail.models.MessageModel;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.TimelineType;
import com.torraro.retail.models.TodayActionDataModel;
import com.torraro.retail.models.Timeline.CheckInDataModel;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.UserAvatarName;
import com.torraro.retail.models.question.TaskListQuestionModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.services.LocationUpdateService;
import com.torraro.retail.ticket.model.ShortcutModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.LanguageHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.RandomHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomToggleView2State;
import com.torraro.retail.view.CustomViewPager;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import kotlin.Unit;

/**
 * The main screen after login. The top bar holds the logo, the server menu, the online/offline
 * switch, the attendance button and the notification bell; the footer switches the pages of the
 * pager (tasks, timeline, messages, calendar, performance). Screens opened over the pages (bell,
 * language, out-of-scope map) go into container_fragment; the check-in screens are dialogs.
 * It also opens surveys (online through /retail/TaskDetail, offline from the downloaded copy),
 * receives the comment broadcasts of the timelines, tracks the location for the check-in screens
 * and handles pushes, badges, the offline sync and the idle logout.
 */
public class MainActivity extends BaseActivityKt implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "MainActivity";
    /**
     * Extra holding a Bundle (openSurvey keys) of a survey to open when the screen comes up, used by
     * EndActivity for "repeat" and "next survey".
     */
    public static final String EXTRA_OPEN_SURVEY = "open_survey";
    /**
     * Boolean key inside EXTRA_OPEN_SURVEY: open the downloaded copy instead of asking the server.
     */
    public static final String EXTRA_IS_OFFLINE_TASK = "is_offline_task";
    /**
     * Back-stack name shared by every overlay transaction, so closeOverlays can pop all of them at
     * once with POP_BACK_STACK_INCLUSIVE.
     */
    private static final String OVERLAY = "main_overlay";
    /**
     * Tag of the check-in dialog; dismissRecordDialogs finds the open one by this tag and closes
     * it before another is shown.
     */
    private static final String TAG_CREATE_RECORD = "CreateRecordFragment";
    /**
     * Request code whose OK result carries a "task_model" extra; onActivityResult opens that task
     * the way a tap in the task list would.
     */
    private static final int REQUEST_CONSOLIDATE = 921;
    /**
     * Public request code for the store QR scanner; onActivityResult turns the "RESULT" string
     * into a store and starts a QR check-in with it.
     */
    public static final int REQUEST_SCAN_STORE_QR_CODE = 922;

    @BindView(R.id.fl_notification)
    FrameLayout flNotification;
    @BindView(R.id.fl_menu)
    FrameLayout flMenu;
    @BindView(R.id.ll_menu)
    LinearLayout ll_menu;
    @BindView(R.id.iv_back_icon)
    ImageView iv_back_icon;
    @BindView(R.id.rl_content_main)
    RelativeLayout rlContentMain;
    /**
     * Online/offline switch; its checked state is set again from AppHelper.isOnline() in onCreate,
     * in onResume and on each network change event.
     */
    @BindView(R.id.ctv_yes_no)
    CustomToggleView2State ctv_yes_no;
    /**
     * Host of the overlay screens; updateOverlay hides it, and the back arrow with it, whenever no
     * fragment sits in it.
     */
    @BindView(R.id.container_fragment)
    FrameLayout container_fragment;
    @BindView(R.id.topbar)
    LinearLayout topbar;
    @BindView(R.id.img_logo)
    AppCompatImageView imgLogo;
    @BindView(R.id.rl_online_status)
    RelativeLayout rlOnlineStatus;
    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.ll_attendant)
    LinearLayout ll_attendant;
    /**
     * Bell badge; showNotificationInfo hides it at zero and shows "99+" for any count above 99.
     */
    @BindView(R.id.tv_noti_badge)
    TextView tvNotificationBadge;
    /**
     * Pager of the footer pages; swiping is turned off in initPages, so only footerClick changes
     * the page.
     */
    @BindView(R.id.viewpager)
    CustomViewPager viewpager;
    @BindView(R.id.navigation)
    BottomNavigationView navigation;

    /**
     * Location client built in onCreate; startLocationUpdates and onResume connect it, onPause and
     * onDestroy disconnect it.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Created on the first startLocationUpdates call and reused by every later request.
     */
    private LocationRequest mLocationRequest;
    /**
     * Receives each fix in onLocationChanged; setLocationListener replaces it, so only the
     * listener set last is told.
     */
    private LocationUpdateListener locationListener;
    /**
     * Set once updates are asked for; while it is true, onResume reconnects the client and
     * onConnected asks for updates again.
     */
    private boolean isRequestingLocation;
    /**
     * True while a waiting dialog stands for the first fix; the first fix or a failed connection
     * hides that dialog and clears the flag.
     */
    private boolean isWaitingForLocation;

    /**
     * Kept in step with pageTypes: pages.get(i) is the page at pager index i and pageTypes.get(i)
     * its footer type, so pageTypes.indexOf(type) gives the pager index of a type.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private final List<MenuType> pageTypes = new ArrayList<>();
    /**
     * Set only while onPageShown selects a footer item itself, so the footer listener skips
     * closing overlays and does not call footerClick a second time.
     */
    private boolean isSelectingFooter;
    /**
     * Offline check-in records loaded by showSyncDialog and exposed through the getter and setter;
     * the setter never stores null.
     */
    private List<OfflineModel> lstOfflineModel = new ArrayList<>();
    /**
     * Registered in registerReceivers and unregistered in onDestroy.
     */
    private BroadcastReceiver commentReceiver;
    /**
     * Kept so checkToShowIdleLogout creates at most one idle-logout dialog for this instance,
     * since the field is not reset.
     */
    private IdleLogoutDialog idleLogoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Marks this screen as current and open in the shared singleton; onResume repeats it after
        // another screen took over, and onDestroy clears isOpen only when finishing.
        DataSingletonHelper.getInstance().currentActivity = "main_activity";
        DataSingletonHelper.getInstance().isOpen = true;

        // A logo URL passed in by the launching intent wins; with none, the URL stored in
        // preferences under "logo" is loaded.
        String logo = getIntent().getStringExtra("url_logo");
        Glide.with(this).load(TextUtils.isEmpty(logo) ? AppHelper.sp.getString("logo", "") : logo).into(imgLogo);
        iv_back_icon.setOnClickListener(v -> onBackPressed());
        // Every back-stack change shows or hides the overlay container and the back arrow; the
        // direct call right after sets the first state.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateOverlay);
        updateOverlay();

        // Must run before footerClick below, which looks the page up in the lists initPages fills.
        initPages();
        initOnlineSwitch();
        // The attendance button shows when time off, calendar features or login shortcuts are
        // available; attendantClick then picks among these.
        ll_attendant.setVisibility(isShowTimeOff() || DataSingletonHelper.getInstance().enableCalendarFeatures()
                || hasShortcuts() ? View.VISIBLE : View.GONE);
        // Both badges start from the counts cached in DataSingletonHelper.
        showNotificationInfo(true, DataSingletonHelper.getInstance().getUnread_notification());
        setNumberOfAction(DataSingletonHelper.getInstance().getUnreadActions());
        registerReceivers();

        // The client is only built here; it connects when location updates are requested.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        // Distance tracking for auto check-out is started again when a check-in, online or
        // offline, is still open.
        if (CheckInHelper.Companion.hasCheckedInOnlineOrOffline()) startLocationUpdateService();
        RouteTrackingHelper.Companion.checkToStartRouteTracking(this);
        AppHelper.checkIfValidLogin();
        if (AppHelper.isOnline()) { // what offline work needs: the surveys (with questions) and the user's stores
            AppHelper.getDefaultQuestion(this);
            AppHelper.getStoreMappingByUser(this);
        }

        // Starts on the task page; a null targetId skips the task-list reload.
        footerClick(MenuType.TASK, null);
        // The launching intent may carry a survey to open, a push to show or the refresh-menu
        // flag.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current, so the one-shot extras handleIntent removes are
        // removed from the intent that later code reads.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataSingletonHelper.getInstance().currentActivity = "main_activity";
        DataSingletonHelper.getInstance().isOpen = true;
        // The switch may be out of date after another screen changed connectivity or the manual
        // flag.
        ctv_yes_no.setChecked(AppHelper.isOnline());
        checkToShowIdleLogout();
        // Reconnecting requests the location updates again (onConnected).
        if (isRequestingLocation) mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        // The location updates end with the connection while the screen is in the background.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate through registerReceivers; receiverSync comes
        // from the base class.
        if (commentReceiver != null) unregisterReceiver(commentReceiver);
        if (receiverSync != null) unregisterReceiver(receiverSync);
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        // A destroy for a configuration change leaves isOpen set, as a new instance of the screen
        // follows.
        if (isFinishing()) DataSingletonHelper.getInstance().isOpen = false;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo picked for a timeline comment is consumed by the shared handler and goes no
        // further.
        if (BaseActivityNew.handlePhotoCommentResult(this, requestCode, resultCode, data)) return;
        // Pickers opened by dialogs over this screen (ChangeStatusDialog: album 444, camera 555) get their
        // result on the bus, as SurveyQuestionActivity forwards it.
        EventBus.getDefault().post(new OnActivityResult(requestCode, resultCode, data));
        // Only the two request codes below need an OK result with data; every other result has
        // already been posted on the bus.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_CONSOLIDATE) {
            Serializable task = data.getSerializableExtra("task_model");
            // Any other object under "task_model", or none, is ignored.
            if (task instanceof TaskModel) RVAdapterTaskList.onClickItem((TaskModel) task, this);
        } else if (requestCode == REQUEST_SCAN_STORE_QR_CODE) {
            String scanned = data.getStringExtra("RESULT");
            StoreModel store = scanned != null ? CheckInHelper.Companion.getScannedStoreModel(scanned) : null;
            // The scanned text must map to a store with a valid storelocationid; otherwise an
            // error dialog shows and no check-in starts.
            if (store == null || !AppUtils.isValideId(store.storelocationid)) {
                showDialogMessage(getString(R.string.invalid_store_qr_code));
                return;
            }
            Serializable task = data.getSerializableExtra("task_model");
            // The QR check-in counts as an item of the task list and keeps the task when one was
            // passed back.
            Bundle args = recordArguments(false, true, task instanceof TaskModel ? (TaskModel) task : null, null, null);
            // With is_qr_code_checkin set, showCreateRecordFragment uses the map screen even when
            // GPS use is off.
            args.putBoolean("is_qr_code_checkin", true);
            args.putString("scanned_storelocationid", store.storelocationid);
            showCreateRecordFragment(args);
        }
    }

    /**
     * Screens opened over the pages are popped first; on the bare pages back leaves the app.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    // ---------------------------------------------------------------- pages and footer

    /**
     * One page per footer item, in MenuType order; the calendar (NOTICE) only with the calendar
     * features. The pager does not swipe: the footer picks the page.
     */
    private void initPages() {
        // The order of these calls fixes the pager indices: without calendar features PERFORMANCE
        // sits at index 3, with them at index 4.
        addPage(MenuType.TASK, new TaskTabFragment(), R.string.footer_task, R.drawable.ic_footer_task);
        addPage(MenuType.TIMELINE, new TimelineTabFragment(), R.string.footer_timeline, R.drawable.ic_footer_timeline);
        addPage(MenuType.MESSAGE, new NotificationTabFragment(), R.string.footer_message, R.drawable.ic_footer_message);
        if (DataSingletonHelper.getInstance().enableCalendarFeatures()) {
            addPage(MenuType.NOTICE, new CalendarTabFragment(), R.string.footer_calendar, R.drawable.ic_footer_calendar);
        }
        addPage(MenuType.PERFORMANCE, new PerformanceManagementTab(), R.string.footer_performance, R.drawable.ic_footer_performance);

        List<Object> titles = new ArrayList<>();
        // Titles are read back from the footer items addPage just created, so page titles and
        // footer titles match.
        for (MenuType type : pageTypes) titles.add(navigation.getMenu().findItem(footerItemId(type)).getTitle());
        viewpager.setSwipeEnabled(false);
        viewpager.setAdapter(new NotificationViewPagerAdapter(getSupportFragmentManager(), new ArrayList<Object>(pages), titles));
        // With the limit equal to the page count, every page stays created while the footer
        // switches, so a loaded page is not rebuilt.
        viewpager.setOffscreenPageLimit(pages.size());
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        navigation.setItemIconTintList(null); // each footer item keeps the colour of its own icon
        // Item ids are ordinal plus one, so the listener subtracts one to index MenuType.values();
        // e.g. an item with id 3 maps back to values()[2].
        navigation.setOnItemSelectedListener(item -> {
            // A user tap closes any overlay first; a selection made by onPageShown is skipped
            // through the flag.
            if (!isSelectingFooter) {
                closeOverlays();
                footerClick(MenuType.values()[item.getItemId() - 1], null);
            }
            // Returning true lets the footer show the tapped item as selected.
            return true;
        });
    }

    private void addPage(MenuType type, Fragment page, int title, int icon) {
        pages.add(page);
        pageTypes.add(type);
        // The order argument is the page's 1-based position, so the footer lists items in page
        // order, and the id comes from footerItemId so the listener can map it back.
        navigation.getMenu().add(Menu.NONE, footerItemId(type), pageTypes.size(), title).setIcon(icon);
    }

    private static int footerItemId(MenuType type) {
        // Ordinal plus one; e.g. ordinal 0 gives id 1, and the footer listener subtracts one to
        // get the type back.
        return type.ordinal() + 1;
    }

    private void onPageShown(int position) {
        // Indices outside the page list are ignored.
        if (position < 0 || position >= pages.size()) return;
        // Each page is cast to LazyFragment, so any page added in initPages must be one or this
        // throws ClassCastException.
        KotlinHelper.Companion.startLazyLoad((LazyFragment) pages.get(position));
        int itemId = footerItemId(pageTypes.get(position));
        // Selecting the footer item from code fires its listener; the flag set around the call
        // makes that listener do nothing.
        if (navigation.getSelectedItemId() != itemId) {
            isSelectingFooter = true;
            navigation.setSelectedItemId(itemId);
            isSelectingFooter = false;
        }
    }

    /**
     * Shows the page of a footer item. targetId narrows it: for TASK (even empty) the task list
     * is reloaded, for MESSAGE a ticket id scrolls the ticket list to it.
     */
    public void footerClick(MenuType type, String targetId) {
        int index = pageTypes.indexOf(type);
        // A type without a page, such as NOTICE when calendar features are off, is ignored.
        if (index < 0) return;
        viewpager.setCurrentItem(index, false);
        // Called directly because moving the pager to the page already shown fires no
        // onPageSelected, yet the footer and lazy load must still be set.
        onPageShown(index);
        if (type == MenuType.TASK && targetId != null) {
            postMessageEvent(MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT);
        } else if (type == MenuType.MESSAGE && !TextUtils.isEmpty(targetId)) {
            EventBus.getDefault().post(new ScrollToTicketEvent(targetId));
        }
    }

    private MenuType currentPageType() {
        int index = viewpager.getCurrentItem();
        // Null when the pager index falls outside the type list.
        return index >= 0 && index < pageTypes.size() ? pageTypes.get(index) : null;
    }

    // ---------------------------------------------------------------- top bar

    @OnClick(R.id.ll_menu)
    void showMenu() {
        // The singleton flag keeps a second menu dialog from stacking on one already shown.
        if (!DataSingletonHelper.getInstance().isMenuDialogFragmentShowing) {
            new MenuFragment().show(getSupportFragmentManager(), "MenuFragment");
        }
    }

    @OnClick(R.id.fl_notification)
    void rlNotiBell() {
        // A tap while the notification screen is already the overlay on top adds nothing.
        if (!(getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof NotificationFragment)) {
            showOverlay(new NotificationFragment());
        }
    }

    /**
     * On the performance page the button shows the attendance of the member shown there (the
     * page answers with a "commentIntentFilter" broadcast); elsewhere it offers the login
     * shortcuts, or goes straight to the attendance.
     */
    @OnClick(R.id.ll_attendant)
    void attendantClick() {
        if (currentPageType() == MenuType.PERFORMANCE) {
            EventBus.getDefault().post(new ShowAttendantEvent());
        } else if (hasShortcuts()) {
            // The dialog takes a Kotlin function, so the callback returns Unit.INSTANCE.
            new ShortCutDialog(DataSingletonHelper.getInstance().getShortcutItems(), item -> {
                onShortcutClicked(item);
                return Unit.INSTANCE;
            }).show(getSupportFragmentManager(), "ShortCutDialog");
        } else {
            showAttendance();
        }
    }

    private boolean hasShortcuts() {
        List<ShortcutModel> items = DataSingletonHelper.getInstance().getShortcutItems();
        // A null or empty list means there are no shortcuts.
        return items != null && !items.isEmpty();
    }

    private void onShortcutClicked(ShortcutModel item) {
        // The attendance shortcut opens the attendance, any other shortcut that carries a task
        // opens it as a task-list tap, and one without data does nothing.
        if (KotlinHelper.Companion.isAttendanceShortcut(item)) {
            showAttendance();
        } else if (item != null && item.getData() != null) {
            RVAdapterTaskList.onClickItem(item.getData(), this);
        }
    }

    /**
     * The switch sets the manual online flag (AppHelper.isOnline needs it and a connection).
     * Going online without a connection is refused; going online sends a check-out stored
     * offline, and every change is posted as ONLINE_STATUS_SWITCH with "isChecked".
     */
    private void initOnlineSwitch() {
        ctv_yes_no.setChecked(AppHelper.isOnline());
        ctv_yes_no.setOnCheckedChangeListener((button, isChecked) -> {
            // Turning on without a connection is turned back off with a message, and nothing else
            // happens in this call.
            if (isChecked && !AppHelper.hasInternetConnection()) {
                ctv_yes_no.setChecked(false);
                showDialogMessage(getString(R.string.label_internet_offline));
                return;
            }
            DataSingletonHelper.getInstance().netStatusByManual = isChecked;
            // Route stores are asked for again only when the switch goes on.
            if (isChecked) AppHelper.getRouteSettingStore(this); // route stores changed since the last update
            if (isChecked && AppHelper.sp.getBoolean("isSaveCheckInOnline", false)) {
                AppUtils.autoCheckOutFromOfflineToOnline(false);
            }
            MessageEvent event = new MessageEvent();
            event.messageEventEnum = MessageEvent.MessageEventEnum.ONLINE_STATUS_SWITCH;
            event.bundle = new Bundle();
            event.bundle.putBoolean("isChecked", isChecked);
            EventBus.getDefault().post(event);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChange(NetworkStateChangeEvent event) {
        // A network change can change AppHelper.isOnline() without a tap, so the switch is set
        // from it again.
        ctv_yes_no.setChecked(AppHelper.isOnline());
    }

    // ---------------------------------------------------------------- screens over the pages

    private void showOverlay(Fragment fragment) {
        // Committing a transaction after the state is saved would throw IllegalStateException, so
        // the overlay is dropped instead.
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) return;
        // replace keeps one overlay visible in the container, while each call adds a back-stack
        // entry named OVERLAY; back pops the latest and brings back the one before.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragment, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(OVERLAY)
                .commit();
    }

    private void closeOverlays() {
        // Pops every OVERLAY entry at once, before the caller goes on; it is skipped once the
        // state is saved, since popping then would throw.
        if (getSupportFragmentManager().findFragmentById(R.id.container_fragment) != null
                && !getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().popBackStackImmediate(OVERLAY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void updateOverlay() {
        // Based on what the container holds rather than on the back-stack count, so the call in
        // onCreate also sets the empty starting state.
        boolean hasOverlay = getSupportFragmentManager().findFragmentById(R.id.container_fragment) != null;
        container_fragment.setVisibility(hasOverlay ? View.VISIBLE : View.GONE);
        iv_back_icon.setVisibility(hasOverlay ? View.VISIBLE : View.GONE);
    }

    public void createLanguageFragment() {
        showOverlay(new LanguageFragment());
    }

    /**
     * The profile is the user screen of the logged-in user.
     */
    public void createProfileFragment() {
        // A DataModel of the current user built from preferences, the same type timeline rows pass
        // to showUserActivity; missing values become empty strings.
        DataModel me = new DataModel();
        me.user_id = AppHelper.sp.getString("userid", "");
        me.user_name = AppHelper.sp.getString("fullname", "");
        me.user_avatar = AppHelper.sp.getString("avatar", "");
        String avatarName = AppHelper.sp.getString("user_avatar_name", "");
        // The stored avatar-name JSON is optional; a parse failure is printed and the profile
        // opens without it.
        if (!TextUtils.isEmpty(avatarName)) {
            try {
                me.userAvatarName = new Gson().fromJson(avatarName, UserAvatarName.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Opens with date indicator 0 and isTimelineDefault false.
        showUserActivity(me, 0, this, false);
    }

    public void menuVersionClicked() {
        showDialogMessage(getString(R.string.app_version_message, AppHelper.getVersionName(), AppHelper.getVersionCode()));
    }

    public void onTvTechnicalProblemClick() {
        startActivity(new Intent(this, TechnicalSupportActivity.class));
    }

    public void showDescriptionDialog(String html, String title) {
        // Empty or null HTML shows nothing.
        if (TextUtils.isEmpty(html)) return;
        new DescriptionDialog(html, title).show(getSupportFragmentManager(), "DescriptionDialog");
    }

    /**
     * The timeline's translation language: the pick is kept as the JSON LanguageHelper reads, and the
     * timelines are told (first time when none was set before).
     */
    public void showTranslateLanguageDialog() {
        // Read before the dialog opens, so the flag tells whether a language was set before this
        // pick.
        boolean isTheFirstTime = LanguageHelper.Companion.getTranslateLanguage() == null;
        new ChangeTranslateLanguageDialog(language -> {
            // apply() writes to disk in the background, but the in-memory preferences already hold
            // the new JSON when the event below is posted.
            AppHelper.sp.edit().putString("translate_language_model", new Gson().toJson(language)).apply();
            EventBus.getDefault().post(new TranslateChangeEvent(isTheFirstTime));
            return Unit.INSTANCE;
        }).show(getSupportFragmentManager(), "ChangeTranslateLanguageDialog");
    }

    public void showSyncDialog() {
        // Read from the database on each call, replacing whatever the field held.
        lstOfflineModel = getDBHelper().getAllCheckInRecordOffline();
        // With no offline records, showProcessDialog(null) is called instead of opening the sync
        // dialog.
        if (lstOfflineModel.isEmpty()) {
            showProcessDialog(null);
        } else {
            new SyncDialogFragment().show(getSupportFragmentManager(), "SyncDialogFragment");
        }
    }

    public List<OfflineModel> getLstOfflineModel() {
        return lstOfflineModel;
    }

    public void setLstOfflineModel(List lstOfflineModel) {
        // A null argument becomes an empty list.
        this.lstOfflineModel = lstOfflineModel != null ? lstOfflineModel : new ArrayList<>();
    }

    // ---------------------------------------------------------------- attendance, tickets, time off

    public void showAttendance() {
        // An empty user id is passed when none is stored.
        showAttendanceOf(AppHelper.sp.getString("userid", ""));
    }

    /**
     * With the calendar features the calendar page shows the member; otherwise the attendance
     * screen does.
     */
    private void showAttendanceOf(String memberId) {
        // The NOTICE page exists only with calendar features (see initPages), so its presence
        // decides between the calendar page and the attendance screen.
        if (pageTypes.contains(MenuType.NOTICE)) {
            footerClick(MenuType.NOTICE, null);
            KotlinHelper.Companion.loadCalendarByUserId(pages, memberId);
        } else {
            Intent intent = new Intent(this, AttendantActivity.class);
            intent.putExtra("memberid", memberId);
            startActivity(intent);
        }
    }

    public void showNotificationTab(String taskId) {
        footerClick(MenuType.MESSAGE, taskId);
    }

    public void showAttendanceRequest(String attendanceId) {
        footerClick(MenuType.MESSAGE, null);
        // A null id is sent as an empty string.
        EventBus.getDefault().post(new ShowTimeOffRequestEvent(attendanceId != null ? attendanceId : ""));
    }

    public void refreshTicketTimeline() {
        EventBus.getDefault().post(new RefreshTicketListEvent());
    }

    // ---------------------------------------------------------------- badges

    public void setNumOfNoti(int count) {
        // Negative counts are stored and shown as 0; e.g. a decrease from 0 asks for -1 and ends
        // at 0.
        DataSingletonHelper.getInstance().setUnread_notification(String.valueOf(Math.max(0, count)));
        showNotificationInfo(true, String.valueOf(Math.max(0, count)));
    }

    /**
     * The bell badge shows count when asked to and count is a positive number.
     */
    public void showNotificationInfo(boolean isShow, String count) {
        int number = KotlinHelper.Companion.stringToNumber(count);
        tvNotificationBadge.setVisibility(isShow && number > 0 ? View.VISIBLE : View.GONE);
        // The text is set even while hidden; e.g. 150 shows as "99+" and 7 as "7".
        tvNotificationBadge.setText(number > 99 ? "99+" : String.valueOf(number));
    }

    /**
     * Unread tickets (actions) are shown on the messages footer item.
     */
    public void setNumberOfAction(int count) {
        // The cached value is clamped at 0, and any count of 0 or less removes the footer badge
        // below.
        DataSingletonHelper.getInstance().setUnreadActions(Math.max(0, count));
        int itemId = footerItemId(MenuType.MESSAGE);
        try {
            if (count > 0) {
                // getOrCreateBadge reuses the item's badge, so later calls only change its number.
                BadgeDrawable badge = navigation.getOrCreateBadge(itemId);
                badge.setNumber(count);
                badge.setVisible(true);
            } else {
                navigation.removeBadge(itemId);
            }
        } catch (IllegalArgumentException e) {
            // badges need a MaterialComponents theme
            Log.e(TAG, "setNumberOfAction: " + e.getMessage());
        }
    }

    private int unreadNotifications() {
        // The singleton keeps the count as a string; it is parsed here for arithmetic.
        return KotlinHelper.Companion.stringToNumber(DataSingletonHelper.getInstance().getUnread_notification());
    }

    @Override
    public void updateUnreadNotification(PushModel pushModel) {
        // Only pushes that carry a notification history id count as unread notifications, each
        // adding one.
        if (pushModel != null && !TextUtils.isEmpty(pushModel.notificationHistoryId)) {
            setNumOfNoti(unreadNotifications() + 1);
        }
    }

    @Override
    public void updateUnreadActions(PushModel pushModel) {
        // Only pushes whose type is "25" raise the footer badge, by one each.
        if (pushModel != null && "25".equals(pushModel.type)) {
            setNumberOfAction(DataSingletonHelper.getInstance().getUnreadActions() + 1);
        }
    }

    // ---------------------------------------------------------------- events

    @Override
    public void onChildMessageEvent(MessageEvent event) {
        switch (event.messageEventEnum) {
            case PUSH_NEW_TASK:
                // With a bundle the push carries a task (put in DataSingletonHelper.taskModel) to
                // open; without, the timeline shows the new or expired task.
                if (event.bundle != null && DataSingletonHelper.getInstance().taskModel != null) {
                    RVAdapterTaskList.onClickItem(DataSingletonHelper.getInstance().taskModel, this);
                } else {
                    footerClick(MenuType.TIMELINE, null);
                    postMessageEvent(MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT);
                }
                break;
            case MY_GCM_LISTENER_SERVICE:
                // The content holds a full count as text, which replaces the cached count instead
                // of adding to it.
                if (event.content != null) setNumOfNoti(KotlinHelper.Companion.stringToNumber(event.content));
                break;
            case PUSH_NOTIFICATION_BADGE_INCREASE:
                // Increase and decrease move the cached count by one; setNumOfNoti keeps the
                // result at 0 or more.
                setNumOfNoti(unreadNotifications() + 1);
                break;
            case PUSH_NOTIFICATION_BADGE_DECREASE:
                setNumOfNoti(unreadNotifications() - 1);
                break;
            case NOTIFICATION_FRAGMENT:
                // INVISIBLE rather than GONE keeps the bell's space in the top bar while the
                // notification screen is open.
                flNotification.setVisibility(event.isOpenFragment ? View.INVISIBLE : View.VISIBLE);
                break;
            case UPDATE_SYNC_OFFLINE_PROGRESS:
                // Hands the two progress values of the event on to the base class's progress
                // dialog.
                updateProgressDialog(event.contentInt, event.totalRecord);
                break;
            case UPLOADING_PROBLEM_MESSAGE:
                // An empty message falls back to the generic failure text.
                dismissProgressDialog(false, TextUtils.isEmpty(event.content) ? getString(R.string.clean_data_result_fail) : event.content);
                break;
            case UPLOADING_DATA_ON_OTHER_DEVICE_MESSAGE:
                showDialogMessage(event.content);
                break;
            default:
                break;
        }
    }

    private static void postMessageEvent(MessageEvent.MessageEventEnum type) {
        // These events carry only their type; the bundle stays null.
        MessageEvent event = new MessageEvent();
        event.messageEventEnum = type;
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRandomCheck(ShowRandomCheckEvent event) {
        // Shows the random check first, then passes the event on to mark its notification as read.
        showRandomCheck();
        RandomCheckActivity.Companion.setReadRandomCheckNotification(event);
    }

    /**
     * A push tapped while the app was closed, handed on by LoginActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendNotificationWhenTheMainActivityIsLive(SendNotificationWhenTheMainActivityIsLive event) {
        onPushFromSystem(event.getPushModel());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceUpdate(ForceUpdateAppEvent event) {
        // The waiting dialog is hidden before the force-update prompt, and a null message becomes
        // an empty string.
        hideWaiting();
        KotlinHelper.Companion.showForceUpdateApp(this, event.getMessage() != null ? event.getMessage() : "");
    }

    /**
     * A push from the system tray goes through the messaging service like a received one when
     * the service is running; otherwise its dialog is shown here.
     */
    private void onPushFromSystem(PushModel pushModel) {
        if (pushModel == null) return;
        // hasSubscriberForEvent tells whether a subscriber for OnMessageReceivedFromSystem is
        // registered on the bus at this moment.
        if (EventBus.getDefault().hasSubscriberForEvent(OnMessageReceivedFromSystem.class)) {
            EventBus.getDefault().post(new OnMessageReceivedFromSystem(pushModel));
        } else {
            showNotificationDialog(pushModel, getSupportFragmentManager(), true);
        }
    }

    /**
     * Extras: the refresh-menu flag of LanguageFragment, a survey to open (EXTRA_OPEN_SURVEY), a
     * push to show ("push_model" JSON, not when NotificationDialog restarts this screen with its
     * own arguments) or push data from the system tray.
     */
    private void handleIntent(Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        // A null intent is treated like one without extras: nothing happens.
        if (extras == null) return;
        if (extras.getBoolean(LanguageFragment.IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE)) {
            AppHelper.getMenu();
        }
        Bundle survey = extras.getBundle(EXTRA_OPEN_SURVEY);
        if (survey != null) {
            // Removed from the intent so code that reads getIntent() afterwards does not open the
            // same survey again.
            intent.removeExtra(EXTRA_OPEN_SURVEY);
            // Online only when the bundle does not ask for the offline copy and AppHelper reports
            // online; every other case opens the downloaded copy by surveyid.
            if (!survey.getBoolean(EXTRA_IS_OFFLINE_TASK) && AppHelper.isOnline()) {
                openSurvey(survey);
            } else {
                openTaskListQuestionOffline(survey.getString("surveyid"));
            }
        }
        String pushJson = extras.getString("push_model");
        if (!TextUtils.isEmpty(pushJson)) {
            // Removed from the intent so the same push is not shown twice.
            intent.removeExtra("push_model");
            // Login ("url_logo") and the tray ("from_push") hand a push over; NotificationDialog's
            // own restart carries its arguments and must not show the dialog again.
            if (extras.containsKey("url_logo") || "from_push".equals(extras.getString("from"))) {
                try {
                    // A malformed push JSON is printed and shows no dialog.
                    PushModel pushModel = new Gson().fromJson(pushJson, PushModel.class);
                    if (pushModel != null) showNotificationDialog(pushModel, getSupportFragmentManager(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without a push JSON, the push data returned by getNotificationDataFromSystem is
            // handled instead.
            onPushFromSystem(getNotificationDataFromSystem());
        }
    }

    private void checkToShowIdleLogout() {
        // Needs the preference flag, and this instance must not have created a dialog yet.
        if (!AppHelper.sp.getBoolean("should_show_idle_logout", false) || idleLogoutDialog != null) return;
        idleLogoutDialog = new IdleLogoutDialog();
        idleLogoutDialog.setLogoutEvent(() -> {
            // Idle time is reset before logout, and dismissAllowingStateLoss does not throw if the
            // state is already saved.
            AppHelper.resetIdleTime();
            idleLogoutDialog.dismissAllowingStateLoss();
            MenuFragment.Companion.logout(this);
            return Unit.INSTANCE;
        });
        idleLogoutDialog.show(getSupportFragmentManager(), "IdleLogoutDialog");
    }

    private void registerReceivers() {
        // Comments typed in the timelines and the member picked on the performance page arrive
        // as "commentIntentFilter" broadcasts.
        commentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A performance-page pick shows that member's attendance, falling back to the
                // current user when the id is empty; the comment extra is then not read.
                if (intent.getBooleanExtra("isFromCalendarClicked", false)) {
                    String memberId = intent.getStringExtra("memberid");
                    showAttendanceOf(TextUtils.isEmpty(memberId) ? AppHelper.sp.getString("userid", "") : memberId);
                    return;
                }
                Serializable comment = intent.getSerializableExtra("commentModel");
                // Anything other than a CommentModel, including null, is ignored.
                if (comment instanceof CommentModel) sendComment((CommentModel) comment);
            }
        };
        // Runs before the registerReceiver calls below, which pass receiverSync and
        // mIntentFilterSync.
        setUpSyncRecordServiceReceiver();
        // Android 13 added the exported flag for runtime receivers; here both are registered not
        // exported, so other apps cannot reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commentReceiver, new IntentFilter("commentIntentFilter"), RECEIVER_NOT_EXPORTED);
            registerReceiver(receiverSync, mIntentFilterSync, RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 a runtime receiver is exported: only senders holding the app's own
            // signature permission (AndroidManifest) reach it.
            registerReceiver(commentReceiver, new IntentFilter("commentIntentFilter"),
                    getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            // Before Android 13 the sync receiver is registered without a permission.
            registerReceiver(receiverSync, mIntentFilterSync);
        }
    }

    // ---------------------------------------------------------------- static helpers of the callers

    public static void showTimelineActivity(DataModel dataModel, int dateIndicator, TimelineType timelineType, Context context, boolean isTimelineDefault) {
        // A null context opens nothing.
        if (context == null) return;
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataModel", dataModel);
        bundle.putInt("dateIndicator", dateIndicator);
        // A null type falls back to the timeline by store.
        bundle.putInt("is_timeline_by_task", timelineType != null ? timelineType.type : TimelineType.TIMELINE_BY_STORE.type);
        bundle.putBoolean("is_timeline_default", isTimelineDefault);
        startWithExtras(context, TimelineActivity.class, bundle);
    }

    public static void showUserActivity(DataModel dataModel, int dateIndicator, Context context, boolean isTimelineDefault) {
        if (context == null) return;
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataModel", dataModel);
        bundle.putInt("dateIndicator", dateIndicator);
        bundle.putBoolean("is_timeline_default", isTimelineDefault);
        startWithExtras(context, UserActivity.class, bundle);
    }

    private static void startWithExtras(Context context, Class<?> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        intent.putExtras(extras);
        // A context that is not an activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is added, without which startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends a timeline comment (text and/or uploaded photo) on a question answer. The row already
     * shows it, so only a failure is reported, with the server's message in the error dialog.
     */
    public static void sendComment(CommentModel comment) {
        if (comment == null) return;
        Map<String, String> params = new HashMap<>();
        // All four fields are always sent, with null fields as empty strings.
        params.put("business_panellist_id", comment.business_panellist_id != null ? comment.business_panellist_id : "");
        params.put("question_id", comment.question_id != null ? comment.question_id : "");
        params.put("content", comment.content != null ? comment.content : "");
        params.put("img_url", comment.img_url != null ? comment.img_url : "");
        HttpRetrofitClientBase.getInstance().executePost("/retail/PostComment", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject json, String message) {
                // The server's id is written into the CommentModel the caller passed; a response
                // without an id leaves the old id in place.
                String id = json.optString("id");
                if (!TextUtils.isEmpty(id)) comment.id = id;
            }

            @Override
            public void onFailure(Throwable e, String errorString) {
                // The server's error text goes to AppUtils.sendUnSuccessfulMsg.
                AppUtils.sendUnSuccessfulMsg(errorString);
            }
        });
    }

    public static boolean isShowTimeOff() {
        // The flags read here are on only when the stored string is exactly "1"; a missing key
        // means off.
        return "1".equals(AppHelper.sp.getString("attendance_enable", ""));
    }

    public static boolean isShowTicketTimeline() {
        return "1".equals(AppHelper.sp.getString("show_action_list", ""));
    }

    public static boolean enableAutoCheckOut() {
        // Stored as an int, unlike the string flags nearby; only exactly 1 turns it on, and a
        // missing key reads as 0.
        return AppHelper.sp.getInt("isAutoChekout", 0) == 1;
    }

    public static boolean enableCheckInOneTime() {
        // Off when getMobileOtherSetting() returns null.
        return DataSingletonHelper.getInstance().getMobileOtherSetting() != null
                && "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().checkInOneTime);
    }

    public static boolean allowCheckinOutOfScope() {
        // The default is "1", so out-of-scope check-in is allowed while the key is missing.
        return "1".equals(AppHelper.sp.getString("allow_checkin_out_of_scope", "1"));
    }

    /**
     * The online check-in of this user, or null when none (or one without a store) is saved.
     */
    public static CheckInDataModel getCheckInDataModelOnline() {
        CheckInDataModel checkIn = CheckInHelper.Companion.getCheckInOnlineStoreLocationId();
        return checkIn != null && AppUtils.isValideId(checkIn.storelocationid) ? checkIn : null;
    }

    /**
     * The offline check-in still open, or null.
     */
    public static OfflineModel getRecordOffline() {
        return CheckInHelper.Companion.getCheckInOffline();
    }

    /**
     * Opens a task for the store already checked in: online with that store and record, offline
     * from the downloaded copy.
     */
    public static void openTaskWithCurrentCheckedIn(TaskModel taskModel, Activity activity) {
        // Needs MainActivity itself, since openSurvey and openTaskListQuestionOffline are instance
        // methods; any other activity, or a null task, does nothing.
        if (!(activity instanceof MainActivity) || taskModel == null) return;
        MainActivity mainActivity = (MainActivity) activity;
        if (AppHelper.isOnline()) {
            CheckInDataModel checkIn = getCheckInDataModelOnline();
            Bundle bundle = new Bundle();
            bundle.putString("surveyid", taskModel.surveyid);
            bundle.putString("storelocationid", CheckInHelper.Companion.getCheckedInOrAskStoreStoreLocationId(false));
            // The record of the online check-in, or the record id kept in preferences when none is
            // found.
            bundle.putString("record_id", checkIn != null ? checkIn.record_Id : AppHelper.sp.getString("record_id", ""));
            mainActivity.openSurvey(bundle);
        } else {
            mainActivity.openTaskListQuestionOffline(taskModel.surveyid);
        }
    }

    // ---------------------------------------------------------------- surveys and news

    /**
     * Opens a survey online. Keys: surveyid, storelocationid, record_id, rd_id (redo), request_id,
     * delete_local_data (start afresh), is_task_without_store. A draft kept for the survey is
     * offered for resuming unless delete_local_data is set.
     */
    public void openSurvey(Bundle bundle) {
        // A null bundle or an invalid survey id opens nothing.
        if (bundle == null) return;
        String surveyId = bundle.getString("surveyid");
        if (!AppUtils.isValideId(surveyId)) return;
        // With a stored draft, confirming keeps it and requests the survey, while dismissing goes
        // through startSurveyAfresh, which deletes the stored questions first; delete_local_data
        // skips the question.
        if (!bundle.getBoolean("delete_local_data") && getDBHelper().isSurveyExist(surveyId)) {
            showDialogMessage(getString(R.string.title_resume_content), new IDialogDismiss() {
                @Override
                public void onDismiss() {
                    startSurveyAfresh(bundle);
                }

                @Override
                public void onConfirm() {
                    getTaskDetail(bundle);
                }
            });
        } else {
            startSurveyAfresh(bundle);
        }
    }

    /**
     * Editing a survey already sent needs the server.
     */
    public void openSurveyFromTimeLine(Bundle bundle) {
        if (!AppHelper.isOnline()) {
            showDialogMessage(getString(R.string.network_not_found));
            return;
        }
        openSurvey(bundle);
    }

    private void startSurveyAfresh(Bundle bundle) {
        // Deletes the survey's stored questions and clears the jump list before the request, so
        // nothing of an earlier run is carried over.
        getDBHelper().deleteQuestion(bundle.getString("surveyid"));
        DataSingletonHelper.getInstance().jump_list = null;
        getTaskDetail(bundle);
    }

    private void getTaskDetail(Bundle bundle) {
        String surveyId = bundle.getString("surveyid");
        // A task without a store always sends store "0", and any missing id is sent as "0".
        String storeLocationId = bundle.getBoolean("is_task_without_store") ? "0" : validOrZero(bundle.getString("storelocationid"));
        String recordId = validOrZero(bundle.getString("record_id"));
        String rdId = validOrZero(bundle.getString("rd_id"));
        String requestId = bundle.getString("request_id");

        // The ids of the request are written into the shared singleton before the call; a store of
        // "0" is kept there as null.
        DataSingletonHelper.getInstance().recordId = recordId;
        DataSingletonHelper.getInstance().rd_id = rdId;
        DataSingletonHelper.getInstance().currentSurveyId = surveyId;
        DataSingletonHelper.getInstance().storeLocationId = "0".equals(storeLocationId) ? null : storeLocationId;
        // rd_id is kept in preferences as well, "0" when there is none.
        AppHelper.sp.edit().putString("rd_id", rdId).apply();

        Map<String, String> params = new HashMap<>();
        params.put("surveyid", surveyId);
        // client_time is sent only when one is stored, converted by AppUtils.setTimeToDate.
        if (!TextUtils.isEmpty(AppHelper.sp.getString("client_time", ""))) {
            params.put("client_time", AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", "")));
        }
        params.put("storelocationid", storeLocationId);
        params.put("record_id", recordId);
        params.put("rd_id", rdId);
        // The user id, or "0" when none is stored.
        params.put("panelistid", AppHelper.sp.getString("userid", "0"));
        // request_id is added only when it is a valid id.
        if (AppUtils.isValideId(requestId)) params.put("request_id", requestId);
        // The waiting dialog is hidden on both outcomes, on the UI thread.
        showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskDetail", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject json, String response) {
                runOnUiThread(() -> {
                    hideWaiting();
                    // A response that requires e-learning to be completed first shows its message
                    // instead of the survey.
                    if (KotlinHelper.Companion.isRequiredCompleteELearning(json)) {
                        showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(json, MainActivity.this));
                    } else {
                        startOnlineSurvey(response, requestId);
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String errorString) {
                runOnUiThread(() -> {
                    hideWaiting();
                    // The downloaded copy can still be done offline.
                    AppUtils.showPopupCallApiFailure(MainActivity.this, errorString, (dialog, which) -> {
                        dialog.dismiss();
                        SurveyQuestionSingleton.getInstance().setOfflineTask(true);
                        openTaskListQuestionOffline(surveyId);
                    });
                });
            }
        });
    }

    private static String validOrZero(String id) {
        // Null or empty becomes "0"; e.g. a missing rd_id is sent as rd_id=0.
        return TextUtils.isEmpty(id) ? "0" : id;
    }

    private void startOnlineSurvey(String response, String requestId) {
        // The response may arrive while the screen is finishing; then nothing opens.
        if (isFinishing()) return;
        try {
            TaskQuestionModel task = ApiHelper.parseNextQuestion(response);
            // A response that parses to nothing, or to no question, opens nothing and shows
            // nothing.
            if (task == null || task.questionModel == null) return;
            // A result of 0 shows the server's message instead of opening the survey.
            if (task.questionModel.result == 0) {
                showDialogMessage(task.questionModel.message);
                return;
            }
            // Online mode, checkout-after-finish and the current question are set on the
            // singletons before SurveyQuestionActivity starts.
            SurveyQuestionSingleton.getInstance().setOfflineTask(false);
            SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(task.ask_for_checkout);
            DataSingletonHelper.getInstance().currentQuestionModel = task.questionModel;
            DataSingletonHelper.getInstance().currentTaskQuestionModel = task;
            // The questions of the stored draft, or an empty list, replace the task's question
            // list.
            task.arrQuestionModel = savedQuestions(task.surveyid);
            DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = task;
            Intent intent = new Intent(this, SurveyQuestionActivity.class);
            intent.putExtra("isOpenSurveyOnline", true);
            intent.putExtra("request_id", requestId);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startOnlineSurvey: " + e.getMessage());
        }
    }

    /**
     * The questions of the draft kept for the survey, or an empty list.
     */
    private List savedQuestions(String surveyId) {
        try {
            String saved = getDBHelper().getTaskListQuestionJson(surveyId);
            if (!TextUtils.isEmpty(saved)) {
                TaskQuestionModel task = ApiHelper.parseTaskOffline(saved, null);
                if (task != null && task.arrQuestionModel != null) return task.arrQuestionModel;
            }
        } catch (Exception e) {
            Log.e(TAG, "savedQuestions: " + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Starts a task from its downloaded copy. The answers go to a saved task of the latest
     * offline check-in.
     */
    public void openTaskListQuestionOffline(String surveyId) {
        openTaskOffline(surveyId, -10L);
    }

    /**
     * recordIdOffline -10 keeps the answers as a saved task; a check-in row id writes them into
     * that check-in record.
     */
    private void openTaskOffline(String surveyId, long recordIdOffline) {
        TaskQuestionModel task = null;
        // A parse failure leaves task null, which is then reported like a survey with no
        // questions.
        try {
            task = ApiHelper.parseTaskOffline(getDBHelper().getTaskListQuestionJson(surveyId), null);
        } catch (Exception e) {
            Log.e(TAG, "openTaskOffline: " + e.getMessage());
        }
        if (task == null || task.arrQuestionModel == null || task.arrQuestionModel.isEmpty()) {
            showDialogMessage(getString(R.string.label_content_did_not_have_question));
            return;
        }
        // A copy whose require_update equals AppConstant.ENABLE_INT is refused with the update
        // message.
        if (AppConstant.ENABLE_INT.equals(task.require_update)) {
            showDialogMessage(getString(R.string.s_msg_update_invalid));
            return;
        }
        // Pending e-learning blocks the task, with a message built from that list.
        if (task.listElearning != null && !task.listElearning.isEmpty()) {
            showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(task.listElearning, this));
            return;
        }
        // Random question groups are applied before the first question is taken below.
        if (task.randomGroupQuestion != null) RandomHelper.Companion.randomQuestion(task);
        // Runs after the copy has been parsed into task above.
        getDBHelper().deleteQuestion(task.surveyid);
        SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(task.ask_for_checkout);
        SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
        DataSingletonHelper.getInstance().currentSurveyId = task.surveyid;
        DataSingletonHelper.getInstance().currentTaskQuestionModel = task;
        // The first question starts the run; the checks above make sure the list is not empty.
        task.questionModel = task.arrQuestionModel.get(0);
        DataSingletonHelper.getInstance().currentQuestionModel = task.questionModel;
        Intent intent = new Intent(this, SurveyQuestionActivity.class);
        intent.putExtra("isDoingTaskOffline", true);
        // -10 keeps the answers as a saved task; a row id passed by showViewAfterCheckInOutOffline
        // ties them to that check-in.
        intent.putExtra("recordIdOffline", recordIdOffline);
        startActivity(intent);
    }

    /**
     * News are opened over this screen, which stays below them.
     */
    public void openNewsActivity(String surveyId, boolean isFromPush, String image) {
        // An empty survey id opens nothing.
        if (TextUtils.isEmpty(surveyId)) return;
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("surveyid", surveyId);
        intent.putExtra("isFromPush", isFromPush);
        intent.putExtra("image", image);
        startActivity(intent);
    }

    public void openTaskListNewsOffline(String surveyId, String image) {
        TaskListQuestionModel news = getDBHelper().getTaskListQuestion_v2(surveyId);
        // News without stored questions shows the no-question message.
        if (news.questions == null) {
            showDialogMessage(getString(R.string.label_content_did_not_have_question));
            return;
        }
        MessageModel messageModel = ApiHelper.parseNewOffline(news.questions);
        // The parsed news takes its date from the stored record's updated_date and the image from
        // the caller.
        messageModel.dateCreated = news.updated_date;
        messageModel.image = image;
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("messageModel", messageModel);
        startActivity(intent);
    }

    /**
     * Opens the customer information form of a store (verification type "551").
     */
    public void createCustomerInfoFragment(String storeName, String address, String customerSurveyId, String storeLocationId,
                                           String customerInfoBusinessId, Bundle extras, String recordId) {
        // The caller's extras are copied into a new Bundle, so the keys put below leave the
        // caller's Bundle unchanged.
        Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        bundle.putString("store_name", storeName);
        bundle.putString("address", address);
        bundle.putString("customer_surveyid", customerSurveyId);
        bundle.putString("storelocationid", storeLocationId);
        bundle.putString("customer_info_businessid", customerInfoBusinessId);
        // The same business id is sent under both customer_info_businessid and businesspanelistid.
        bundle.putString("businesspanelistid", customerInfoBusinessId);
        bundle.putString("record_id", recordId);
        Intent intent = new Intent(this, CustomerInfoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Lets the user pick the store a task is done for. params, when given, are the survey keys
     * to open it with (openSurvey); the picked store is added as storelocationid.
     */
    public void showSelectStore(Map params, TaskModel taskModel) {
        if (taskModel == null) return;
        SelectStoreGroupFragment fragment = new SelectStoreGroupFragment(store -> {
            // A null pick does nothing.
            if (store == null) return Unit.INSTANCE;
            if (AppHelper.isOnline()) {
                Bundle bundle = new Bundle();
                if (params != null) {
                    // Map entries are copied as strings, dropping null keys and values; surveyid
                    // and storelocationid below overwrite any keys of the same name.
                    for (Object key : params.keySet()) {
                        Object value = params.get(key);
                        if (key != null && value != null) bundle.putString(key.toString(), value.toString());
                    }
                }
                bundle.putString("surveyid", taskModel.surveyid);
                bundle.putString("storelocationid", store.getStoreId());
                openSurvey(bundle);
            } else {
                // Offline, the picked store is not used; the downloaded copy of the survey opens.
                openTaskListQuestionOffline(taskModel.surveyid);
            }
            return Unit.INSTANCE;
        });
        // The picker goes through showAskStoreWhenResumed instead of being shown directly.
        showAskStoreWhenResumed(() -> {
            fragment.show(getSupportFragmentManager(), "SelectStoreGroupFragment");
            return Unit.INSTANCE;
        });
    }

    // ---------------------------------------------------------------- check-in and check-out

    /**
     * The check-in/out button of the timeline: check-out of the store checked in, else a new
     * check-in.
     */
    public void onOpenCheckin() {
        StoreModel checkedIn = CheckInHelper.Companion.getCheckedInStore(false);
        if (checkedIn != null) {
            // With a store checked in the button only offers check-out, never a second check-in.
            ConfirmCheckoutFragment.newInstance(checkedIn).show(getSupportFragmentManager(), "ConfirmCheckoutFragment");
        } else {
            createCreateRecordFragment(false, false, null, null, null);
        }
    }

    /**
     * Check-in for a task: taskModel gives surveyIdFromTaskList, corporate_id and verificationtype;
     * customerInfoSurveyId is the customer-info survey of an attendance ("-10006") task.
     */
    public void createCreateRecordFragment(boolean isEdit, boolean isItemOnTaskList, TaskModel taskModel,
                                           String customerInfoSurveyId, String recordDetailId) {
        showCreateRecordFragment(recordArguments(isEdit, isItemOnTaskList, taskModel, customerInfoSurveyId, recordDetailId));
    }

    /**
     * Edit of a check-in already sent.
     */
    public void createCreateRecordFragment(boolean isEdit, String recordDetailId) {
        showCreateRecordFragment(recordArguments(isEdit, false, null, null, recordDetailId));
    }

    /**
     * Check-in at the store of a timeline row.
     */
    public void createCreateRecordFragment(DataModel dataModel) {
        Bundle args = recordArguments(false, false, null, null, null);
        // A given store marks this as a check-in at that store, which showCreateRecordFragment
        // always sends to the map screen.
        args.putSerializable("dataModel", dataModel);
        showCreateRecordFragment(args);
    }

    /**
     * Check-in at a route-setting store of the saved list.
     */
    public void createCreateRecordFragment(TodayActionDataModel store) {
        if (store == null) return;
        // Only the store fields the check-in screen reads are copied from the route-setting row.
        DataModel dataModel = new DataModel();
        dataModel.storelocationid = store.storelocationid;
        dataModel.name = store.storename;
        dataModel.address = store.address;
        dataModel.latitude = store.latitude;
        dataModel.longitude = store.longitude;
        createCreateRecordFragment(dataModel);
    }

    /**
     * Edit of an offline check-in kept on the device.
     */
    public void editCreateRecordOffline(OfflineModel offlineModel) {
        if (offlineModel == null) return;
        Bundle args = recordArguments(true, false, null, null, null);
        args.putBoolean("isEditRecordOffline", true);
        args.putString("offlineRecordId", offlineModel.id);
        // Counts as checked out when flagged, or when checkout_time is anything but "0", null
        // included.
        args.putBoolean("isCheckedOut", offlineModel.isCheckedOut || !"0".equals(offlineModel.checkout_time));
        showCreateRecordFragment(args);
    }

    private static Bundle recordArguments(boolean isEdit, boolean isItemOnTaskList, TaskModel taskModel,
                                          String customerInfoSurveyId, String recordDetailId) {
        Bundle args = new Bundle();
        args.putBoolean("isEdit", isEdit);
        args.putBoolean("isItemOnTaskList", isItemOnTaskList);
        args.putString("recordDetailId", recordDetailId);
        args.putString("customerInfoSurveyId", customerInfoSurveyId);
        // Without a task, the three task keys are left out of the Bundle.
        if (taskModel != null) {
            args.putString("surveyIdFromTaskList", taskModel.surveyid);
            args.putString("corporate_id", taskModel.corporateId);
            args.putString("verificationtype", taskModel.verificationtype);
        }
        return args;
    }

    /**
     * A new check-in without GPS use ("enable_gps" not "1") picks the store from lists; edits and
     * check-ins at a given store always use the map screen.
     */
    private void showCreateRecordFragment(Bundle args) {
        // Showing a dialog after the state is saved would throw, so the call is dropped.
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) return;
        // An open check-in dialog is closed first, so only the new one carries TAG_CREATE_RECORD.
        dismissRecordDialogs();
        // A new check-in is one that is not an edit, has no given store and does not come from a
        // QR scan; e.g. editCreateRecordOffline sets isEdit, so it always gets
        // CreateRecordFragment.
        boolean isNewCheckIn = !args.getBoolean("isEdit") && args.getSerializable("dataModel") == null
                && !args.getBoolean("is_qr_code_checkin");
        // Only a new check-in with enable_gps set to something other than "1" gets the list
        // screen; a missing key counts as "1" and gives the map screen.
        BaseRecordFragment fragment = isNewCheckIn && !"1".equals(AppHelper.sp.getString("enable_gps", "1"))
                ? new CreateRecordWithoutGPSFragment() : new CreateRecordFragment();
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), TAG_CREATE_RECORD);
    }

    private void dismissRecordDialogs() {
        Fragment record = getSupportFragmentManager().findFragmentByTag(TAG_CREATE_RECORD);
        // dismissAllowingStateLoss does not throw after the state is saved; with no check-in
        // dialog open nothing happens.
        if (record instanceof DialogFragment) ((DialogFragment) record).dismissAllowingStateLoss();
    }

    /**
     * The store is out of reach: the check-in screen gives way to the map, where an alert can be
     * sent to the leader.
     */
    public void createMapFragment(float distance, StoreModel storeModel, StatusInOutModel statusInOutModel) {
        // The check-in dialog is closed before the map is pushed as an overlay.
        dismissRecordDialogs();
        MapFragment mapFragment = new MapFragment();
        Bundle args = new Bundle();
        args.putFloat("distance", distance);
        args.putSerializable("store", storeModel);
        args.putSerializable("statusInOutModel", statusInOutModel);
        mapFragment.setArguments(args);
        showOverlay(mapFragment);
    }

    /**
     * Back to the record (timeline) page once a check-in flow is over: check-in screens and the
     * map are closed and the timeline reloads.
     */
    public void createRecordFragment() {
        // Wrapped in runOnUiThread, so callers on a background thread can use it.
        runOnUiThread(() -> {
            dismissRecordDialogs();
            closeOverlays();
            footerClick(MenuType.TIMELINE, null);
            EventBus.getDefault().post(new RefreshTimelineEvent());
        });
    }

    /**
     * After an offline check-in (status 1) the task of the check-in opens at once when one was
     * chosen, else the list of tasks of the store; after an offline check-out (0) the lists
     * reload.
     */
    public void showViewAfterCheckInOutOffline(int status, long recordId, String surveyIdFromTaskList) {
        runOnUiThread(() -> {
            dismissRecordDialogs();
            // Only a check-in opens anything; a check-out only reloads the lists below.
            if (status == 1) {
                // A valid survey id other than "-10006" opens straight into the offline check-in
                // record; otherwise the task list after check-in opens with that record.
                if (AppUtils.isValideId(surveyIdFromTaskList) && !"-10006".equals(surveyIdFromTaskList)) {
                    openTaskOffline(surveyIdFromTaskList, recordId);
                } else {
                    Intent intent = new Intent(this, TaskListAfterCheckinActivity.class);
                    intent.putExtra("isCheckinOffline", true);
                    intent.putExtra("recordIdOffline", recordId);
                    startActivity(intent);
                }
            }
            // Both reloads run after a check-in and after a check-out alike.
            postMessageEvent(MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT);
            EventBus.getDefault().post(new DataUpdateEvent());
        });
    }

    /**
     * The service watching the distance to the checked-in store (auto check-out) runs only when
     * auto check-out is on.
     */
    public void startLocationUpdateService() {
        // With auto check-out off, no service starts.
        if (enableAutoCheckOut()) {
            new LocationUpdateService().startService(this, new Intent(this, LocationUpdateService.class));
        }
    }

    // ---------------------------------------------------------------- location

    public void setLocationListener(LocationUpdateListener listener) {
        locationListener = listener;
    }

    public void startLocationUpdates(boolean showWaiting, LocationUpdateListener listener) {
        setLocationListener(listener);
        startLocationUpdates(showWaiting);
    }

    /**
     * Requests location fixes for the check-in screens; each fix is stored (AppHelper) and handed
     * to the listener. Nothing happens when GPS use is off or the permission is missing.
     */
    public void startLocationUpdates(boolean showWaiting) {
        // With GPS use off or no permission, no flag is set and no waiting dialog appears, so the
        // listener receives no fix.
        if (!"1".equals(AppHelper.sp.getString("enable_gps", "1"))
                || !PermissionUtil.checkAccessLocationPermissionGranted(this)) {
            return;
        }
        isRequestingLocation = true;
        isWaitingForLocation = showWaiting;
        if (showWaiting) showWaiting();
        // Created once and reused: high accuracy, with a fix asked for every 10000 ms, i.e. every
        // 10 seconds.
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(10000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        // When connected the request goes out now; otherwise onConnected makes it, since
        // isRequestingLocation is already set.
        if (mGoogleApiClient.isConnected()) {
            requestLocationUpdates();
        } else {
            mGoogleApiClient.connect();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void requestLocationUpdates() {
        // Fine location is checked again right before the request; without it nothing is requested
        // and no error shows.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Also runs after the reconnect in onResume, so updates start again when the screen
        // returns.
        if (isRequestingLocation) requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only ends the wait; no new connection is tried here.
        if (isWaitingForLocation) {
            isWaitingForLocation = false;
            hideWaiting();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) return;
        // Each fix is stored in AppHelper before the listener sees it.
        AppHelper.setCurrentLocation(location);
        // Only the first fix after a waiting request hides the waiting dialog.
        if (isWaitingForLocation) {
            isWaitingForLocation = false;
            hideWaiting();
        }
        // Only the listener set last is told.
        if (locationListener != null) locationListener.onUpdateSuccess(location);
    }

    // ---------------------------------------------------------------- task page

    /**
     * First footer page: the tabs of assigned tasks, saved (offline) work and library.
     */
    public static class TaskTabFragment extends LazyFragment {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_task_tab, container, false);
        }

        @Override
        public void startLoadingData() {
            // Runs from lazy loading; without a view yet, nothing is built.
            View view = getView();
            if (view == null) return;
            ViewPager pager = view.findViewById(R.id.vp_task);
            TabLayout tabs = view.findViewById(R.id.tab_task);
            // Three tabs in this order: task list, saved task, library.
            TabTaskListFragmentAdapter adapter = new TabTaskListFragmentAdapter(getChildFragmentManager(), Arrays.asList(
                    getString(R.string.tab_task_list), getString(R.string.tab_saved_task), getString(R.string.tab_library)));
            pager.setAdapter(adapter);
            // A limit of 2 with three tabs keeps all of them created while switching.
            pager.setOffscreenPageLimit(2);
            // the library (a LazyFragment) loads when its tab is shown
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Fragment page = adapter.getItem(position);
                    if (page instanceof LazyFragment) KotlinHelper.Companion.startLazyLoad((LazyFragment) page);
                }
            });
            // The tabs follow the pager and take their titles from its adapter.
            tabs.setupWithViewPager(pager);
        }
    }
}
