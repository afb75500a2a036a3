/*
 * Checks WelcomeActivity's timing by advancing Robolectric's main looper by set amounts. Titles
 * change on a schedule, and home opens only after two seconds, with the activity finishing.
 * Pressing back and destroying the activity before then stops both.
 */
package com.lorlatra.videotomp3convert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.lorlatra.videotomp3convert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void showsEveryTitleInTurnAndOpensHomeAfterTwoSeconds() {
        // Taken before setup, so the two-second check measures from the moment the activity is
        // created.
        long start = SystemClock.uptimeMillis();
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        TextView title = activity.findViewById(R.id.textview);
        assertEquals("Video to Mp3", title.getText().toString());
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Nine steps of 600 ms cover 5400 ms, and the title is captured after each step.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            shown.add(title.getText().toString());
            // With 600 ms steps, only the captures at 600, 1200 and 1800 ms, if setup takes no
            // simulated time, must find nothing started yet.
            if (SystemClock.uptimeMillis() - start < 2000) {
                assertNull(shadowOf(activity).peekNextStartedActivity());
            }
        }
        // Nine captures must equal the titles followed by the first again, so the assertion holds
        // only when featureTitles has eight entries and the rotation wraps around.
        ArrayList<String> expected = new ArrayList<>(Arrays.asList(activity.featureTitles));
        expected.add(activity.featureTitles[0]);
        assertEquals(expected, shown);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlphaStartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backBeforeTwoSecondsOpensNothingAndStopsTheTitles() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = controller.get();
        // Back comes at half the delay. The title is captured after destroy, and 3000 ms more must
        // neither change it nor start any activity.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        controller.destroy();
        String title = ((TextView) activity.findViewById(R.id.textview)).getText().toString();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(title, ((TextView) activity.findViewById(R.id.textview)).getText().toString());
    }
}
