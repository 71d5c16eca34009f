/*
 * Declares an empty public class with no fields or methods.
 */
package com.brilevik.view.models;

public class DataModel {
}
