/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which no registry serves:
 * components.Description, the text a chart can show in a corner.
 */
package com.github.mikephil.charting.components;

/**
 * A chart's description label. Shown unless disabled.
 */
public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
