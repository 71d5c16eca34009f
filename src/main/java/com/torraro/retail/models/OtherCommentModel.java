package com.torraro.retail.models;

import java.io.Serializable;

/**
 * Element type of the "other comment" list of a product-receipt question. That question has no
 * free-text option, so its list is always empty and no entry is ever built.
 */
public class OtherCommentModel implements Serializable {
}
