package com.torraro.retail.models.sellThroughModel;

import java.io.Serializable;

/**
 * A brand inside a NewCategory; categoryId is the id of that category.
 */
public class SubCategory implements Serializable {
    public String id;
    public String name;
    public String categoryId;
}
