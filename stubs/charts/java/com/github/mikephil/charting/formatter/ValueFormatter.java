/*
 * Stand-in for the chart library's value formatter (MPAndroidChart is not served here): turns a
 * slice's value into the text written on it; this base writes the plain number.
 */
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
