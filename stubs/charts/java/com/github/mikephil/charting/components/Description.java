/*
 * Stand-in for the chart library's description component (MPAndroidChart is not served here):
 * only what UsagePackageDetailFragment calls. A chart draws its description text in a corner
 * while the description is enabled.
 */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;
    private final String text = "";

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }
}
