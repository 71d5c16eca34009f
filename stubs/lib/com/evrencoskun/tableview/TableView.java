// Stand-in for TableView (com.evrencoskun.library:tableview): not served by the registry; lays the adapter's corner, headers and cells out as a scrollable grid.
package com.evrencoskun.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.AdapterDataSetChangedListener;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.List;

/**
 * The first row is the corner view and the column headers, every further row a row header and its
 * cells; columns line up, and the grid scrolls both ways. Unlike the library it keeps no headers
 * fixed while scrolling and recycles no views: the grid is rebuilt whenever the adapter's items are
 * set.
 */
public class TableView extends FrameLayout {

    private final TableLayout grid;
    private AbstractTableAdapter<?, ?, ?> adapter;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new TableLayout(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        horizontal.addView(grid, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ScrollView vertical = new ScrollView(context);
        vertical.addView(horizontal, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(vertical, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public <CH, RH, C> void setAdapter(final AbstractTableAdapter<CH, RH, C> tableAdapter) {
        if (tableAdapter == null || tableAdapter == adapter) {
            return;
        }
        adapter = tableAdapter;
        tableAdapter.addAdapterDataSetChangedListener(new AdapterDataSetChangedListener<CH, RH, C>() {
            @Override
            public void onColumnHeaderItemsChanged(List<CH> columnHeaderItems) {
                // The whole grid is rebuilt in onDataSetChanged.
            }

            @Override
            public void onRowHeaderItemsChanged(List<RH> rowHeaderItems) {
                // The whole grid is rebuilt in onDataSetChanged.
            }

            @Override
            public void onCellItemsChanged(List<List<C>> cellItems) {
                // The whole grid is rebuilt in onDataSetChanged.
            }

            @Override
            public void onDataSetChanged(List<CH> columnHeaderItems, List<RH> rowHeaderItems, List<List<C>> cellItems) {
                if (adapter == tableAdapter) {
                    build(tableAdapter);
                }
            }
        });
        build(tableAdapter);
    }

    public AbstractTableAdapter<?, ?, ?> getAdapter() {
        return adapter;
    }

    private <CH, RH, C> void build(AbstractTableAdapter<CH, RH, C> tableAdapter) {
        grid.removeAllViews();
        int columns = tableAdapter.getColumnHeaderItems().size();
        int rows = tableAdapter.getRowHeaderItems().size();

        TableRow header = new TableRow(getContext());
        View corner = tableAdapter.onCreateCornerView(header);
        header.addView(corner != null ? corner : new View(getContext()));
        for (int column = 0; column < columns; column++) {
            AbstractViewHolder holder = tableAdapter.onCreateColumnHeaderViewHolder(header,
                    tableAdapter.getColumnHeaderItemViewType(column));
            tableAdapter.onBindColumnHeaderViewHolder(holder, tableAdapter.getColumnHeaderItem(column), column);
            header.addView(detach(holder.itemView));
        }
        grid.addView(header);

        for (int row = 0; row < rows; row++) {
            TableRow tableRow = new TableRow(getContext());
            AbstractViewHolder rowHolder = tableAdapter.onCreateRowHeaderViewHolder(tableRow,
                    tableAdapter.getRowHeaderItemViewType(row));
            tableAdapter.onBindRowHeaderViewHolder(rowHolder, tableAdapter.getRowHeaderItem(row), row);
            tableRow.addView(detach(rowHolder.itemView));
            for (int column = 0; column < columns; column++) {
                AbstractViewHolder cellHolder = tableAdapter.onCreateCellViewHolder(tableRow,
                        tableAdapter.getCellItemViewType(column));
                tableAdapter.onBindCellViewHolder(cellHolder, tableAdapter.getCellItem(column, row), column, row);
                tableRow.addView(detach(cellHolder.itemView));
            }
            grid.addView(tableRow);
        }
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
