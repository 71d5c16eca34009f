package com.torraro.retail.models;

import java.io.Serializable;

/**
 * One row of a ranking question. rank is the 1-based position as text ("99" when not ranked yet,
 * "-1" for the base-line row whose id is "-1").
 */
public class ItemOptionRankModel implements Serializable {
    private String id;
    private String name;
    private String rank;
    public String imageContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getImageContent() {
        return imageContent;
    }
}
