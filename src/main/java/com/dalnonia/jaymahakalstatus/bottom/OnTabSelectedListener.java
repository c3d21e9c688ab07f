/*
 * Callback that takes the position of the selected tab.
 */
package com.dalnonia.jaymahakalstatus.bottom;

public interface OnTabSelectedListener{
    void onTabSelected(int position);
}
