/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.torraro.retail.activities;

public abstract class MultiPhotoSelectActivity$$ExternalSyntheticApiModelOutline0 {
}
