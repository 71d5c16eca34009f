/*
 * Names the five menu kinds: task, timeline, message, notice and performance.
 */
package com.torraro.retail.models;

public enum MenuType {
    TASK,
    TIMELINE,
    MESSAGE,
    NOTICE,
    PERFORMANCE,

}
