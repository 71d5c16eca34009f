package com.torraro.retail.interfaces;

/**
 * Photo strip events of the customer-info (store / owner) rows: a photo removed at index from
 * the store or owner list, and the store or owner camera icon tapped.
 */
public interface CustomerInfoListener {
    void onDeleteListener(int index, boolean isStorePhoto);

    void onStoreIconClicked();

    void onOwnerIconClicked();
}
