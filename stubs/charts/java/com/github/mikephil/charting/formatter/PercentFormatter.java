/*
 * Stand-in for the chart library's percent formatter (MPAndroidChart is not served here): writes a
 * value with one decimal and a percent sign when the chart it was made for shows percentages.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {
    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        String number = String.format(Locale.getDefault(), "%.1f", value);
        return chart != null && chart.isUsePercentValuesEnabled() ? number + " %" : number;
    }
}
