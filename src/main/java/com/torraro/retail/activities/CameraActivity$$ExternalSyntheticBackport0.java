/*
 * Declares an empty abstract class in the activities package with no fields or methods.
 */
package com.torraro.retail.activities;

public abstract class CameraActivity$$ExternalSyntheticBackport0 {}
