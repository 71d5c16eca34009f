// Stand-in for TableView (com.evrencoskun.library:tableview): not served by the registry; told when a table adapter's data changes.
package com.evrencoskun.tableview.adapter;

import java.util.List;

public interface AdapterDataSetChangedListener<CH, RH, C> {

    void onColumnHeaderItemsChanged(List<CH> columnHeaderItems);

    void onRowHeaderItemsChanged(List<RH> rowHeaderItems);

    void onCellItemsChanged(List<List<C>> cellItems);

    void onDataSetChanged(List<CH> columnHeaderItems, List<RH> rowHeaderItems, List<List<C>> cellItems);
}
