/*
 * Shows a tabbed timeline whose pages are built only when LazyFragment calls startLoadingData. At
 * that point addViewPager creates the adapter, adds the me, team and store pages that the shared
 * mobile settings allow, links the tab strip and picks the starting page. A page change listener
 * starts each page's lazy load when the page is selected, and it hides the check-in button on the
 * store map page. DataUpdateEvent posts from EventBus flag the me and team pages as having new
 * data. The static dateIndicator is reset to zero whenever the view is created, and
 * StoreMapFragment reads it to build its pubdate parameter.
 */
package com.torraro.retail.fragment.record;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
import com.torraro.retail.base.fragment.LazyFragment;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimelineTabFragment extends LazyFragment {

    /**
     * Static, so a single value is shared by every instance and by StoreMapFragment, which passes
     * it to AppUtils.getPreviousDateTimeStamp.
     */
    public static int dateIndicator = 0;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.rlCheckInOut)
    RelativeLayout rlCheckInOut;
    TabRecordFragmentAdapter mAdapter;
    /**
     * Read once, when the instance is constructed. enableCreateRecord uses this cached value,
     * while addViewPager reads the preference again.
     */
    Boolean enableCheckin = AppHelper.sp.getInt("enableCheckIn", 0) == 1;
    /**
     * Set in onAttach by casting the host context, so the host must be a MainActivity or the cast
     * throws ClassCastException.
     */
    MainActivity activity;
    /**
     * Kept in a field so that setTeamTabAsDefault can call onPageSelected directly for the first
     * page.
     */
    ViewPager.OnPageChangeListener onPageChangeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy. If it is registered twice without
        // unregistering, EventBus throws.
        EventBus.getDefault().register(this);

        // activity is already set at this point, because the fragment lifecycle calls onAttach
        // before onCreate.
        if (activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline_tab, container, false);
        ButterKnife.bind(this, view);
        // Each new view starts the shared day offset back at zero.
        dateIndicator = 0;
        view.findViewById(R.id.tv_translate_language).setOnClickListener(v -> activity.showTranslateLanguageDialog());

        return view;
    }

    /**
     * Runs from startLoadingData. It builds a new adapter on every call, so the duplicate checks
     * in setupViewPager look only at that new, empty adapter.
     */
    public void addViewPager() {
        if (AppHelper.sp.getInt("enableCheckIn", 0) == 1) {
            rlCheckInOut.setVisibility(View.VISIBLE);
        } else {
            rlCheckInOut.setVisibility(View.GONE);
        }

        mAdapter = new TabRecordFragmentAdapter(getChildFragmentManager());
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        setTeamTabAsDefault(viewPager);

        rlCheckInOut.setOnClickListener(v -> {
            activity.onOpenCheckin();
        });

    }

    /**
     * Each page is added only when its setting is exactly "1". The me and team pages are first
     * checked against the first three adapter positions, but the store page is added without a
     * check. If all three are shown, the order is me, team, store.
     */
    private void setupViewPager(ViewPager viewPager) {
        // only add tabs that are not already present
        if (isShowMe()) {
            boolean isShowed = false;
            for (int i = 0; i < 3; i++) {
                Fragment fragment = getFragmentExist(i);
                if (fragment != null && fragment instanceof TimelineFragment) {
                    isShowed = true;
                }
            }
            if (!isShowed) {
                mAdapter.addFragment(TimelineFragment.newInstance(), getResources().getString(R.string.me));
            }
        }

        if (isShowTeam()) {
            boolean isShowed = false;
            for (int i = 0; i < 3; i++) {
                Fragment fragment = getFragmentExist(i);
                if (fragment != null && fragment instanceof TeamTimelineFragment) {
                    isShowed = true;
                }
            }
            if (!isShowed) {
                mAdapter.addFragment(TeamTimelineFragment.newInstance("1"), getResources().getString(R.string.team));
            }
        }


        if (isShowStore()) {
            mAdapter.addFragment(new TimelineMapsTabFragment(), getResources().getString(R.string.store));
        }

        viewPager.setAdapter(mAdapter);
        // Keeps every page alive off screen: with 3 pages the limit is 2, and with 0 or 1 page it
        // falls back to 1.
        viewPager.setOffscreenPageLimit((mAdapter.getCount() > 1) ? mAdapter.getCount() - 1 : 1);

        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                LazyFragment fragment = mAdapter.getItem(position);
                KotlinHelper.Companion.startLazyLoad(fragment);
                // The record button is shown for list pages and hidden only when the selected page
                // is the store map.
                enableCreateRecord(!(fragment instanceof TimelineMapsTabFragment));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Returns null when the adapter, its list or the pager is missing, or when position is past
     * the end of the list.
     */
    private Fragment getFragmentExist(int position) {
        if (mAdapter != null && mAdapter.getFragmentList() != null && viewPager != null && position < mAdapter.getFragmentList().size()) {
            return (Fragment) mAdapter.getFragmentList().get(position);
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewDataRequest(DataUpdateEvent event) {
        // Checks only positions 0 and 1, which are where the me and team pages sit when they
        // exist.
        for (int i = 0; i < 2; i++) {
            Fragment fragment = getFragmentExist(i);
            if (fragment != null) {
                if (fragment instanceof TimelineFragment) {
                    final TimelineFragment instance = (TimelineFragment) fragment;
                    instance.setNewData(true);
                }

                if (fragment instanceof TeamTimelineFragment) {
                    final TeamTimelineFragment instance = (TeamTimelineFragment) fragment;
                    instance.setNewData(true);
                }
            }
        }
    }


    /**
     * A null settings object, or any value other than the string "1", hides the tab. The same rule
     * applies to isShowTeam and isShowStore.
     */
    private boolean isShowMe() {
        return DataSingletonHelper.getInstance().getMobileOtherSetting() != null
                && "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().show_tab_me);
    }

    private boolean isShowTeam() {
        return DataSingletonHelper.getInstance().getMobileOtherSetting() != null
                && "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().show_tab_team);
    }

    private boolean isShowStore() {
        return DataSingletonHelper.getInstance().getMobileOtherSetting() != null
                && "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().show_tab_store);
    }

    /**
     * Example: if timeline_default is "1" and both me and team are shown, page 1 becomes current
     * and setCurrentItem fires the listener. Otherwise page 0 is already current, so nothing
     * selects it, and the listener is called by hand to start its lazy load.
     */
    private void setTeamTabAsDefault(ViewPager viewPager) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            if (isDefaultTabTeam() && isShowMe() && isShowTeam() && viewPager.getAdapter().getCount() >= 2) {
                viewPager.setCurrentItem(1);
            } else if (viewPager.getAdapter().getCount() >= 1 && onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(0);
            }
        }
    }

    private boolean isDefaultTabTeam() {
        // Only the exact string "1" selects the team page. A missing key reads as the empty
        // default.
        return AppHelper.sp != null && AppHelper.sp.getString("timeline_default", "").equals("1");
    }

    @Override
    public void startLoadingData() {
        addViewPager();
    }

    /**
     * Does nothing unless check-in was enabled when the instance was created. In that case the
     * visibility set by addViewPager stays as it is.
     */
    void enableCreateRecord(boolean enned) {
        if (rlCheckInOut != null && enableCheckin) {
            rlCheckInOut.setVisibility(enned ? View.VISIBLE : View.GONE);
        }
    }

}
