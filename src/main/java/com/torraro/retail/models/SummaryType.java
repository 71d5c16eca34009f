package com.torraro.retail.models;

/**
 * Mode of a yes/no question's order_confirm_conditions (YesNoOrderConfirmConditions.type).
 * INPUT_CONFIRMATION ("1") keeps only the rows that meet the conditions, SUMMARY_BY_EACH_INPUT
 * ("2") highlights each row, SUMMARY_BY_TOTAL_INPUT ("3") also builds the total summary.
 */
public enum SummaryType {
    INPUT_CONFIRMATION("1"),
    SUMMARY_BY_EACH_INPUT("2"),
    SUMMARY_BY_TOTAL_INPUT("3");

    public final String type;

    SummaryType(String type) {
        this.type = type;
    }
}
