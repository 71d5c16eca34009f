// Stand-in for the support-library PagerAdapter that material-calendarview 1.4.3 extends: androidx's PagerAdapter.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
