/*
 * Declares an empty class in the formatter package, with no members or state.
 */
package com.torraro.retail.base.formatter

class DateFormatter
