package com.torraro.retail.models.sellThroughModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product category built from a question's raw_categories, with its brands (SubCategory) as
 * children.
 */
public class NewCategory implements Serializable {
    public String id;
    public String name;
    public ArrayList<SubCategory> children = new ArrayList<>();
}
