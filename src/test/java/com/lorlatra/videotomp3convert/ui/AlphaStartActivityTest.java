/*
 * Checks the home screen's routing. Each of the four buttons is clicked in turn, and the intent it
 * starts is reduced to its short class name plus both mode flags, so one string shows the target
 * screen and the flags it was given.
 */
package com.lorlatra.videotomp3convert.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorlatra.videotomp3convert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlphaStartActivityTest {

    @Test
    public void eachButtonOpensItsJob() {
        AlphaStartActivity activity = Robolectric.setupActivity(AlphaStartActivity.class);
        int[] buttons = {R.id.btnExtract, R.id.btnCutter, R.id.btnMix, R.id.btnCreation};
        String[] opened = new String[4];
        for (int i = 0; i < 4; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // getBooleanExtra falls back to false, so the creations intent, which sets no flags,
            // reads as cutter=false mix=false.
            opened[i] = intent.getComponent().getShortClassName() + " cutter=" + intent.getBooleanExtra("isVideoCutter", false)
                    + " mix=" + intent.getBooleanExtra("isVideoMix", false);
        }
        assertEquals(".ui.VideoGalleryActivity cutter=false mix=false", opened[0]);
        assertEquals(".ui.VideoGalleryActivity cutter=true mix=false", opened[1]);
        assertEquals(".ui.VideoGalleryActivity cutter=false mix=true", opened[2]);
        assertEquals(".ui.MyCreationActivity cutter=false mix=false", opened[3]);
    }
}
