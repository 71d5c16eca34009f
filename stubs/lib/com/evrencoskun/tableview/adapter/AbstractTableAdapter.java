// Stand-in for TableView (com.evrencoskun.library:tableview): not served by the registry; a table adapter that holds its headers and cells and tells its listeners when they change.
package com.evrencoskun.tableview.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * CH is the column header type, RH the row header type and C the cell type; cell rows are indexed
 * [row][column]. The table widget that shows an adapter registers as a listener.
 */
public abstract class AbstractTableAdapter<CH, RH, C> {

    protected List<CH> mColumnHeaderItems = new ArrayList<>();
    protected List<RH> mRowHeaderItems = new ArrayList<>();
    protected List<List<C>> mCellItems = new ArrayList<>();
    private final List<AdapterDataSetChangedListener<CH, RH, C>> listeners = new ArrayList<>();

    public abstract AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(AbstractViewHolder holder, C cellItemModel, int columnPosition, int rowPosition);

    public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(AbstractViewHolder holder, CH columnHeaderItemModel, int columnPosition);

    public abstract AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(AbstractViewHolder holder, RH rowHeaderItemModel, int rowPosition);

    public abstract View onCreateCornerView(ViewGroup parent);

    /** One view type for all column headers unless a subclass says otherwise. */
    public int getColumnHeaderItemViewType(int position) {
        return 0;
    }

    /** One view type for all row headers unless a subclass says otherwise. */
    public int getRowHeaderItemViewType(int position) {
        return 0;
    }

    /** One view type for all cells unless a subclass says otherwise. */
    public int getCellItemViewType(int position) {
        return 0;
    }

    public void setAllItems(List<CH> columnHeaderItems, List<RH> rowHeaderItems, List<List<C>> cellItems) {
        mColumnHeaderItems = columnHeaderItems == null ? new ArrayList<>() : new ArrayList<>(columnHeaderItems);
        mRowHeaderItems = rowHeaderItems == null ? new ArrayList<>() : new ArrayList<>(rowHeaderItems);
        mCellItems = cellItems == null ? new ArrayList<>() : new ArrayList<>(cellItems);
        for (AdapterDataSetChangedListener<CH, RH, C> listener : new ArrayList<>(listeners)) {
            listener.onColumnHeaderItemsChanged(mColumnHeaderItems);
            listener.onRowHeaderItemsChanged(mRowHeaderItems);
            listener.onCellItemsChanged(mCellItems);
            listener.onDataSetChanged(mColumnHeaderItems, mRowHeaderItems, mCellItems);
        }
    }

    public List<CH> getColumnHeaderItems() {
        return mColumnHeaderItems;
    }

    public List<RH> getRowHeaderItems() {
        return mRowHeaderItems;
    }

    public CH getColumnHeaderItem(int position) {
        return position < 0 || position >= mColumnHeaderItems.size() ? null : mColumnHeaderItems.get(position);
    }

    public RH getRowHeaderItem(int position) {
        return position < 0 || position >= mRowHeaderItems.size() ? null : mRowHeaderItems.get(position);
    }

    public C getCellItem(int columnPosition, int rowPosition) {
        if (rowPosition < 0 || rowPosition >= mCellItems.size()) {
            return null;
        }
        List<C> row = mCellItems.get(rowPosition);
        return row == null || columnPosition < 0 || columnPosition >= row.size() ? null : row.get(columnPosition);
    }

    public void addAdapterDataSetChangedListener(AdapterDataSetChangedListener<CH, RH, C> listener) {
        listeners.add(listener);
    }
}
