package com.torraro.retail.interfaces;

/**
 * Called once a preparatory request has finished successfully.
 */
public interface IComplete {
    void onCompleted();
}
