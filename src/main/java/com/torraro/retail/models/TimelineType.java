/*
 * Timeline grouping modes, each paired with an int code from 0 to 4 that matches its declaration
 * order.
 */
package com.torraro.retail.models;

public enum TimelineType {
    TIMELINE_BY_STORE(0),
    TIMELINE_BY_TASK(1),
    TIMELINE_BY_TAG(2),
    TIMELINE_BY_TASK_STORE(3),
    TIMELINE_SIGNATURE_SIGN(4);
    public int type;

    TimelineType(int type) {
        this.type = type;
    }
}
