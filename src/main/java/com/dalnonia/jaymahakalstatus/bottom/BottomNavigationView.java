/*
 * Builds a horizontal bar of equally wide tabs, each a vertical icon and label added by addTab.
 * The look setters (text, colours, sizes, font) are read when a tab is added or animated, so they
 * should be called before addTab; the font and starting label size are applied only there.
 * selectTab moves the highlight by animating the old and new tab through BottomBarUtils and, with
 * a coloured background, fading the bar from the old tab's colour to the new one. A tap does the
 * same and then tells the listener.
 */
package com.dalnonia.jaymahakalstatus.bottom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The tab bar at the bottom of the main screen: one icon and label per BottomMenuItem, in the
 * order added. A tap selects its tab and tells the listener its index.
 */
public class BottomNavigationView extends LinearLayout {
    /**
     * Inactive tint on a coloured background: white with alpha 0xB3, about 70% opaque.
     */
    private static final int INACTIVE_COLOR = 0xB3FFFFFF;
    private final ArrayList<BottomMenuItem> items = new ArrayList<>();
    private final ArrayList<ImageView> icons = new ArrayList<>();
    private final ArrayList<TextView> labels = new ArrayList<>();
    private OnTabSelectedListener listener;
    private boolean withText = true;
    private boolean coloredBackground = true;
    private int activeColor = Color.WHITE;
    private float textActiveSize, textInactiveSize;
    private Typeface font;
    /**
     * Index of the highlighted tab, -1 until the first selectTab.
     */
    private int selected = -1;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Sizes are in pixels: 12sp, for example 36px at a scaled density of 3.
        textActiveSize = textInactiveSize = getResources().getDisplayMetrics().scaledDensity * 12;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced exactly to the theme's action bar height. -1 means none was found,
        // and 56dp is used instead, with + 0.5f rounding to the nearest pixel: 56 × 2.625 = 147, +
        // 0.5 → 147.
        int height = BottomBarUtils.getActionBarHeight(getContext());
        if (height == -1) {
            height = (int) (56 * getResources().getDisplayMetrics().density + 0.5f);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setWithText(boolean withText) {
        this.withText = withText;
    }

    public void setColoredBackground(boolean coloredBackground) {
        this.coloredBackground = coloredBackground;
    }

    public void setTextActiveSize(float size) {
        textActiveSize = size;
    }

    public void setTextInactiveSize(float size) {
        textInactiveSize = size;
    }

    public void setItemActiveColorWithoutColoredBackground(int color) {
        activeColor = color;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    public void setOnBottomNavigationItemClickListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void addTab(BottomMenuItem item) {
        // The index is the count before this tab is added, so tabs are numbered 0, 1, 2 in the
        // order added, and the click listener keeps that value.
        final int index = items.size();
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.getIconRes());
        TextView label = new TextView(getContext());
        label.setText(item.getLabel());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textInactiveSize);
        label.setVisibility(withText ? VISIBLE : GONE);
        if (font != null) {
            label.setTypeface(font);
        }
        int iconSize = (int) (28 * getResources().getDisplayMetrics().density);
        tab.addView(icon, new LayoutParams(iconSize, iconSize));
        tab.addView(label);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
                if (listener != null) {
                    listener.onTabSelected(index);
                }
            }
        });
        items.add(item);
        icons.add(icon);
        labels.add(label);
        // Width 0 with weight 1 gives every tab an equal share of the bar.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        int color = inactiveColor();
        icon.setColorFilter(color);
        label.setTextColor(color);
    }

    /**
     * Selects the tab without calling the listener.
     */
    public void selectTab(int index) {
        // Reselecting the highlighted tab does nothing, so no animation replays.
        if (index == selected) {
            return;
        }
        int previous = selected;
        selected = index;
        if (previous != -1) {
            animateTab(previous, false);
        }
        animateTab(index, true);
        if (coloredBackground) {
            // On the first selection the fade starts and ends on the new tab's colour, so the bar
            // takes that colour with no visible change.
            int from = previous == -1 ? items.get(index).getColor() : items.get(previous).getColor();
            BottomBarUtils.animateBackgroundColor(this, from, items.get(index).getColor());
        }
    }

    private int inactiveColor() {
        return coloredBackground ? INACTIVE_COLOR : Color.GRAY;
    }

    private void animateTab(int index, boolean active) {
        int on = coloredBackground ? Color.WHITE : activeColor;
        int off = inactiveColor();
        TextView label = labels.get(index);
        View tab = (View) label.getParent();
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        // A tab gaining the highlight animates from the inactive look to the active one. A tab
        // losing it runs the same animations in reverse.
        BottomBarUtils.animateImageTint(icons.get(index), active ? off : on, active ? on : off);
        BottomBarUtils.animateTextColor(label, active ? off : on, active ? on : off);
        BottomBarUtils.animateTextSize(label, active ? textInactiveSize : textActiveSize,
                active ? textActiveSize : textInactiveSize);
        // The active tab loses its 6dp top padding, which lifts its icon and label.
        BottomBarUtils.animatePaddingTop(tab, active ? padding : 0, active ? 0 : padding);
        // Without text, only the highlighted tab shows its label.
        label.setVisibility(withText || active ? VISIBLE : GONE);
    }
}
