/*
 * Stand-in for the ad service's rectangle banner, which is not rebuilt: a plain view that holds
 * its place, loading nothing, as CustomAdMobBanner does.
 */
package com.lorlatra.videotomp3convert.Views;

import android.content.Context;
import android.util.AttributeSet;

public class CustomRectangleAdMobBanner extends CustomAdMobBanner {
    public CustomRectangleAdMobBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
