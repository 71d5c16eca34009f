/*
 * Declares an empty abstract class with no members, state or behavior.
 */
package com.torraro.retail.activities;

public abstract /* synthetic */ class SurveyQuestionActivity$$ExternalSyntheticApiModelOutline0 {
}
