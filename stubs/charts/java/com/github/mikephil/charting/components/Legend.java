/*
 * Stand-in for the chart library's legend (MPAndroidChart is not served here): only what
 * UsagePackageDetailFragment calls. While enabled, a chart draws one colour box and label per entry
 * under the slices.
 */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
