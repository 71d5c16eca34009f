package com.torraro.retail.interfaces;

import java.util.List;

/**
 * Single-method callback that hands its implementer a list of strings.
 */
public interface SubmitCustomerInfoListener {
    void submitData(List<String> listUri);
}
