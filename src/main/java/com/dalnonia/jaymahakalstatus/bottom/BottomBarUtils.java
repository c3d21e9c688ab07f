/*
 * Package-private helpers for a bottom bar. One turns the theme's action bar height into pixels.
 * The rest animate background colour, icon tint, text size, text colour, top padding and right
 * padding. Each animating method builds its own ValueAnimator with a 150 ms duration, starts it
 * and returns without giving the animator back, so callers can't cancel or chain it. Each update
 * callback writes the current value straight to the view.
 */
package com.dalnonia.jaymahakalstatus.bottom;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class BottomBarUtils {
    /**
     * Resolves android.R.attr.actionBarSize from the context's theme and returns -1 if the theme
     * does not define it.
     */
    static int getActionBarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        boolean hasValue = context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        if (hasValue)
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        else return -1;
    }

    static void animateBackgroundColor(final View view, int fromColor, int toColor){
        // ArgbEvaluator blends alpha, red, green and blue separately, so the colours go through
        // true in-between shades rather than a blend of the raw ints.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),  fromColor, toColor);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.setDuration(150);
        colorAnimation.start();
    }


    static void animateImageTint(final ImageView imageView, int fromColor, int toColor){
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // setColorFilter on each frame replaces any filter the image view already had.
                imageView.setColorFilter((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.setDuration(150);
        colorAnimation.start();
    }


    static void animateTextSize(final TextView textview, float fromSize, float toSize){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromSize, toSize);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                // Sizes are set in pixels, so fromSize and toSize must already be pixels and not
                // sp.
                textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,value);
            }
        });
        valueAnimator.start();
    }

    static void animateTextColor(final TextView textview, int fromColor, int toColor){
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                textview.setTextColor((int) animator.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }


    static void animatePaddingTop(final View view, int fromSize, int toSize){
        // The ints are animated as floats and cast back on each frame, so 0 to 10 goes through
        // values such as 3.7, which is applied as 3.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromSize, toSize);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                // The other three sides are read fresh each frame, so they are kept even if they
                // change mid-animation.
                view.setPadding(view.getPaddingLeft(), (int) value, view.getPaddingRight(), view.getPaddingBottom());
            }
        });
        valueAnimator.start();
    }

    /**
     * Same as animatePaddingTop but for the right edge, going from fromSize to toSize.
     */
    static void animatePaddingRight(final View view,int fromSize, int toSize){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromSize,toSize);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                // Only the right padding moves; left, top and bottom are read back from the view
                // on each frame.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),(int) value, view.getPaddingBottom());
            }
        });
        valueAnimator.start();
    }
}
