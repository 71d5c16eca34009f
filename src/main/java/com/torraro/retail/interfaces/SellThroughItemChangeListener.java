package com.torraro.retail.interfaces;

import com.torraro.retail.models.sellThroughModel.SubCategoryChild;

/**
 * Told that the user changed the quantity, price or selection of a product row.
 */
public interface SellThroughItemChangeListener {
    void onItemChange(SubCategoryChild item);
}
