package com.dalnonia.jaymahakalstatus.bottom;

/**
 * position starts at 0 and nothing in this class changes it.
 */
public class BottomMenuItem {
    private String label;
    /**
     * The initial 0 is always overwritten by the constructor argument.
     */
    private int badgeCount = 0;
    private int iconRes;
    private int position;

    public BottomMenuItem(String label, int badgeCount, int iconRes) {
        position = 0;
        this.label = label;
        this.badgeCount = badgeCount;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setBadgeCount(int count) {
        badgeCount = count;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }
}
