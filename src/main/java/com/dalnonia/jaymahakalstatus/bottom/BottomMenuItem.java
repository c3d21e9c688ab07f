/*
 * Holds a bottom-bar tab's label, colour and icon resource id. Only the colour can change after
 * construction, and position stays 0 because nothing here sets it.
 */
package com.dalnonia.jaymahakalstatus.bottom;

public class BottomMenuItem {
    private String label;
    private int color = 0;
    private int iconRes;
    private int position;

    public BottomMenuItem(String label, int color, int iconRes) {
        position = 0;
        this.label = label;
        this.color = color;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setColor(int newColor) {
        color = newColor;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }
}
