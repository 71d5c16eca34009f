/*
 * Declares an empty helper class in the utils package, with no members.
 */
package com.torraro.retail.utils;

public class DateTimeHelper {}
