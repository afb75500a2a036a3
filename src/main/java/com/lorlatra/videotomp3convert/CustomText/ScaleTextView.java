/*
 * Sets the new text, then scales the view from nothing to full size about its own centre over 300
 * ms; each call restarts the animation, so only the latest text is seen growing.
 */
package com.lorlatra.videotomp3convert.CustomText;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * A TextView that scales each new text in from its centre.
 */
public class ScaleTextView extends TextView {
    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        setText(text);
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        startAnimation(animation);
    }
}
