/*
 * Stand-in for the ad service's banner, which is not rebuilt: a plain view that holds the
 * banner's place. No ad is fetched, so setLoading tells the listener loading, then loaded.
 */
package com.lorlatra.videotomp3convert.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.LoadingListener;

public class CustomAdMobBanner extends FrameLayout {
    public CustomAdMobBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(LoadingListener listener) {
        listener.onLoading();
        listener.onLoaded();
    }
}
