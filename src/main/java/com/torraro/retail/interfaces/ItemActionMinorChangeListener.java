package com.torraro.retail.interfaces;

/**
 * Interface with no methods, so implementing it adds no obligations and no behaviour.
 */
public interface ItemActionMinorChangeListener {
}
