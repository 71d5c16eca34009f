// Stand-in for ScrollingPagerIndicator (ru.tinkoff.scrollingpagerindicator): not served by the registry; follows a pager or list and draws no dots.
package ru.tinkoff.scrollingpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the number of pages (or list items) and the current one, following the attached pager or
 * RecyclerView as its content and position change. Attaching again detaches the previous one.
 */
public class ScrollingPagerIndicator extends View {

    private int dotColor;
    private int selectedDotColor;
    private int itemCount;
    private int currentPosition;
    private Runnable detach;

    public ScrollingPagerIndicator(Context context) {
        super(context);
    }

    /**
     * Passes attrs to View but reads none of the library's spi_ attributes, so both dot colours
     * stay 0 until set in code, while the library takes its dot colours and sizes from those
     * attributes.
     */
    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Wrapped, the indicator is one row of dots high (8dp), not the whole height its parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dotRow = Math.round(8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(dotRow, heightMeasureSpec));
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public int getDotColor() {
        return dotColor;
    }

    public void setSelectedDotColor(int color) {
        selectedDotColor = color;
        invalidate();
    }

    public int getSelectedDotColor() {
        return selectedDotColor;
    }

    public void attachToPager(final ViewPager pager) {
        detachFromPager();
        final PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("Set adapter before call attachToPager() method");
        }
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                update(adapter.getCount(), pager.getCurrentItem());
            }
        };
        final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                update(adapter.getCount(), position);
            }
        };
        adapter.registerDataSetObserver(observer);
        pager.addOnPageChangeListener(listener);
        detach = () -> {
            adapter.unregisterDataSetObserver(observer);
            pager.removeOnPageChangeListener(listener);
        };
        update(adapter.getCount(), pager.getCurrentItem());
    }

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        detachFromPager();
        final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("Set adapter before call attachToRecyclerView() method");
        }
        final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                update(adapter.getItemCount(), firstVisible(recyclerView));
            }

            @Override
            public void onItemRangeInserted(int positionStart, int count) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int count) {
                onChanged();
            }
        };
        final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                update(adapter.getItemCount(), firstVisible(recyclerView));
            }
        };
        adapter.registerAdapterDataObserver(observer);
        recyclerView.addOnScrollListener(scrollListener);
        detach = () -> {
            adapter.unregisterAdapterDataObserver(observer);
            recyclerView.removeOnScrollListener(scrollListener);
        };
        update(adapter.getItemCount(), firstVisible(recyclerView));
    }

    public void detachFromPager() {
        if (detach != null) {
            detach.run();
            detach = null;
        }
    }

    private static int firstVisible(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int position = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            return Math.max(position, 0);
        }
        return 0;
    }

    /**
     * Only stores the count and the position clamped to 0..count-1 (count 0 gives position 0),
     * then invalidates; with no onDraw the view paints nothing, whereas the library draws the
     * dots, the current one in the selected colour.
     */
    private void update(int count, int position) {
        itemCount = count;
        currentPosition = Math.max(0, Math.min(position, Math.max(0, count - 1)));
        invalidate();
    }
}
