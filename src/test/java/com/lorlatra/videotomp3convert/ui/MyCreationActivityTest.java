/*
 * Checks that the saved-outputs screen sorts the output folder's files into its two tabs, and that
 * the home arrow closes the screen.
 */
package com.lorlatra.videotomp3convert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.ListAdapter;

import androidx.fragment.app.ListFragment;

import com.google.android.material.tabs.TabLayout;
import com.lorlatra.videotomp3convert.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

public class MyCreationActivityTest extends PhoneTest {

    @Test
    public void listsEachSavedFileUnderItsTab() throws Exception {
        // There is one file for each case: an audio output, a Trim_ video, a plain .mp4 and a text
        // file. The last two belong to neither tab, so each tab should list exactly one file.
        for (String name : new String[]{"clip_1.mp3", "Trim_clip_1.mp4", "clip.mp4", "notes.txt"}) {
            new File(outputDir, name).createNewFile();
        }
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        // The pager adds its fragments through the main looper, so the looper is idled before the
        // fragments are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] shown = new String[2];
        for (int i = 0; i < 2; i++) {
            ListAdapter list = ((ListFragment) activity.getSupportFragmentManager().getFragments().get(i)).getListAdapter();
            shown[i] = tabs.getTabAt(i).getText() + " " + list.getCount() + " " + list.getItem(0);
        }
        assertEquals("Audio 1 clip_1.mp3", shown[0]);
        assertEquals("Video 1 Trim_clip_1.mp4", shown[1]);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
