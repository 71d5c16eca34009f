/*
 * Shows one user's profile screen. It reads a serialized DataModel, a date indicator and a
 * timeline-default flag from the launching intent, fills in the avatar and name, and builds a
 * two-tab pager with the performance tab first and the map tab second. Both fragments get the same
 * DataModel before the adapter is attached. On pause and on stop it clears the timeline parser and
 * statistic info kept in DataSingletonHelper; the fragments read those fields and the performance
 * fragment writes statisticInfo.
 */
package com.torraro.retail.fragment.user;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.BaseActivityNew;
import com.torraro.retail.adapters.ViewPagerStoreFragmentAdapter;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.utils.ChangePasswordDialog;
import com.torraro.retail.view.CircleAvatarName;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UserActivity extends BaseActivityNew {

    /**
     * Uses the pattern "yyyy-MM-dd" with Locale.US and is created in onCreate after the extras are
     * read.
     */
    SimpleDateFormat format;
    @BindView(R.id.vp_container)
    ViewPager vp_container;
    @BindView(R.id.iv_avatar)
    CircleAvatarName iv_avatar;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;

    UserMapFragment userMapFragment;

    private DataModel dataModel;

    /**
     * Comes from the intent extra "dateIndicator" and is 0 when the extra is absent, because
     * getInt defaults to 0.
     */
    public int dateIndicator;

    /**
     * When true and the pager has more than one page, the map tab at index 1 is selected on start.
     */
    boolean isTimelineAsDefault = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Must follow setContentView so the bound views exist when initToolbar, loadLogo and
        // initView use them.
        ButterKnife.bind(this);

        initToolbar();

        loadLogo();

        // Extras may be missing, and then dataModel stays null, so initView builds neither the
        // header nor the tabs.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            dataModel = (DataModel) b.getSerializable("dataModel");
            dateIndicator = b.getInt("dateIndicator");
            isTimelineAsDefault = b.getBoolean("is_timeline_default");
        }

        format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Runs last because it depends on the extras read above.
        initView();
    }

    private void initView() {
        // Without a DataModel the screen shows only the toolbar and logo, and the pager gets no
        // adapter.
        if (dataModel != null) {
            iv_avatar.loadPhoto(dataModel.user_avatar, dataModel.userAvatarName);
            if (dataModel != null) {
                tv_user_name.setText(dataModel.user_name);
            }
            // Only the signed-in user's own profile offers the password change, for the stored email.
            View btnChangePass = findViewById(R.id.btn_change_pass);
            // Compares the stored "userid" preference, which defaults to an empty string, with the
            // profile's user_id to decide whether the button is shown.
            btnChangePass.setVisibility(AppHelper.sp.getString("userid", "").equals(dataModel.user_id) ? View.VISIBLE : View.GONE);
            btnChangePass.setOnClickListener(v -> new ChangePasswordDialog(this, AppHelper.sp.getString("email", "")).showDialog());
            // Tab order follows addFragment order: performance at index 0 and map at index 1,
            // which setTimelineAsDefault relies on.
            ViewPagerStoreFragmentAdapter viewPagerStoreFragmentAdapter = new ViewPagerStoreFragmentAdapter(getSupportFragmentManager());
            userMapFragment = new UserMapFragment();
            userMapFragment.setDataModel(dataModel);
            userMapFragment.setDateIndicator(dateIndicator);
            UserPerformanceFragment userPerformanceFragment = new UserPerformanceFragment();
            userPerformanceFragment.setDataModel(dataModel);
            viewPagerStoreFragmentAdapter.addFragment(userPerformanceFragment, getString(R.string.performance_tab));
            viewPagerStoreFragmentAdapter.addFragment(userMapFragment, getString(R.string.map_tab));

            vp_container.setAdapter(viewPagerStoreFragmentAdapter);

            // Called after setAdapter so the tabs are built from the adapter's page titles.
            tabLayout.setupWithViewPager(vp_container);

            // Set Timeline as default when start UserActivity
            setTimelineAsDefault(viewPagerStoreFragmentAdapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onStop both reset the same shared fields and drop the DataModel reference.
        DataSingletonHelper.getInstance().timelineParser = null;
        DataSingletonHelper.getInstance().statisticInfo = null;
        dataModel = null;
    }

    @Override
    public void onStop() {
        DataSingletonHelper.getInstance().timelineParser = null;
        DataSingletonHelper.getInstance().statisticInfo = null;
        dataModel = null;
        super.onStop();
    }

    void initToolbar() {
        setBlackStatusBarForBelowAPI23(getWindow());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference here because a toolbar was just installed as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_home_up_white);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up closes this activity rather than navigating to a parent screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Load the logo URL stored in preferences
     */
    void loadLogo() {
        // Defaults to an empty string when no logo is stored, and Glide is still asked to load it.
        String logo = AppHelper.sp.getString("logo", "");
        Glide.with(this)
                .load(logo)
                .into(ivLogo);

    }

    /**
     * Set Timeline as default when start UserActivity
     */
    void setTimelineAsDefault(ViewPagerStoreFragmentAdapter viewPagerStoreFragmentAdapter) {
        // The count check guards index 1. For example, with two tabs and the flag set, page 1 (the
        // map) is shown with a smooth scroll.
        if (isTimelineAsDefault && viewPagerStoreFragmentAdapter.getCount() > 1) {
            vp_container.setCurrentItem(1, true);
        }
    }

}
