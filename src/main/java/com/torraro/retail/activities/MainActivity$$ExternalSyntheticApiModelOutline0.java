/*
 * Declares an empty abstract class with no fields or methods, holding no state or behavior.
 */
package com.torraro.retail.activities;

public abstract class MainActivity$$ExternalSyntheticApiModelOutline0 {}
