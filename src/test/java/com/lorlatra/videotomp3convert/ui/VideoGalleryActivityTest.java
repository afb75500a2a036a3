/*
 * Runs VideoGalleryActivity under Robolectric using PhoneTest's helpers, row and clip, and its db
 * and outputDir. Rows in the "video" table and clip files feed the gallery list. Each test inserts
 * rows, then calls open with or without storage permission. The tests check the rendered rows, the
 * intent handed to ExtractMp3Activity, the permission flow, removal of rows whose file is missing,
 * and picking through a chooser.
 */
package com.lorlatra.videotomp3convert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatra.videotomp3convert.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class VideoGalleryActivityTest extends PhoneTest {
    /**
     * Order matters: index 1, the read permission, is what the permission test expects as the
     * second requested permission.
     */
    public static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Grants storage only when asked, then sets up the activity with isVideoCutter, which the
     * click test expects to see passed on.
     */
    public VideoGalleryActivity open(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        Intent intent = new Intent().putExtra("isVideoCutter", true);
        return Robolectric.buildActivity(VideoGalleryActivity.class, intent).setup().get();
    }

    @Test
    public void listsVideosAndOpensTheTappedOne() throws Exception {
        File clip = clip(outputDir, "clip.mp4", 1);
        // Size is in bytes and duration in milliseconds: 500000 / 1024 = 488.28, shown as 488KB,
        // and 65000 ms = 65 s, shown as 1:05.
        row("video", "_data", clip, "_display_name", "clip.mp4", "_size", 500000, "duration", 65000, "datetaken", 0);
        // 3000000000 exceeds Integer.MAX_VALUE, hence the long; 3000000000 / 1024 / 1024 = 2861.02
        // gives 2861MB, and 3725000 ms = 1 h 2 min 5 s gives 1:2:05.
        row("video", "_data", clip, "_display_name", "big.mp4", "_size", 3000000000L, "duration", 3725000, "datetaken", 0);
        VideoGalleryActivity activity = open(true);
        ListView list = activity.findViewById(R.id.dVideoGalleryList);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("clip.mp4 Size : 488KB 1:05", text(first, R.id.txtTitle) + " " + text(first, R.id.dVideoSize) + " " + text(first, R.id.txtDuration));
        // A datetaken of 0 is the epoch; only the first eleven characters, the day, are compared.
        assertEquals("01-Jan-1970", text(first, R.id.txtdate).substring(0, 11));
        assertNotNull(((ImageView) first.findViewById(R.id.imgIcon)).getDrawable());
        // A video of 2 GiB or more keeps its size and duration.
        View big = list.getAdapter().getView(1, null, list);
        assertEquals("Size : 2861MB 1:2:05", text(big, R.id.dVideoSize) + " " + text(big, R.id.txtDuration));

        list.performItemClick(first, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtractMp3Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(clip.getPath(), intent.getStringExtra("EXTRA_VIDEO_PATH"));
        assertTrue(intent.getBooleanExtra("isVideoCutter", false));
        assertTrue(intent.hasExtra("isVideoMix"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForStorageAndLoadsOnlyWhenGranted() {
        VideoGalleryActivity refused = open(false);
        assertEquals(STORAGE[1], shadowOf(refused).getLastRequestedPermission().requestedPermissions[1]);
        // -1 is PERMISSION_DENIED; idling the main looper lets the snackbar appear before its text
        // is read.
        refused.onRequestPermissionsResult(4, STORAGE, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = refused.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(refused.getString(R.string.permissions_not_granted), snackbar.getText().toString());

        VideoGalleryActivity granted = open(false);
        // 0 is PERMISSION_GRANTED; the grant arriving through this result alone must give the list
        // an adapter.
        granted.onRequestPermissionsResult(4, STORAGE, new int[]{0, 0});
        assertNotNull(((ListView) granted.findViewById(R.id.dVideoGalleryList)).getAdapter());
    }

    @Test
    public void dropsAVideoWhoseFileIsGone() {
        row("video", "_data", "/gone.mp4", "_display_name", "gone.mp4", "_size", 1, "duration", 1, "datetaken", 0);
        VideoGalleryActivity activity = open(true);
        ListView list = activity.findViewById(R.id.dVideoGalleryList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(activity.getString(R.string.error_file_not_exist), ShadowToast.getTextOfLatestToast());
        // An unfiltered query finds zero rows, so the missing file's row was deleted from the
        // table, not just hidden.
        assertEquals(0, db.query("video", null, null, null, null, null, null).getCount());
    }

    @Test
    public void picksAVideoFromAnotherApp() throws Exception {
        File clip = clip(outputDir, "picked.mp4", 1);
        VideoGalleryActivity activity = open(true);
        ListView list = activity.findViewById(R.id.dVideoGalleryList);
        // No row is inserted, yet the view at position 0 must start a chooser for result when
        // clicked.
        list.getAdapter().getView(0, null, list).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Each result is answered against the same chooser. A file URI to an existing clip starts
        // the next activity with its path. A content URI gives the retry toast. A file URI to a
        // missing path gives the not-exist toast.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertEquals(clip.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_VIDEO_PATH"));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/9")));
        assertEquals("Try Again !", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///gone.mp4")));
        assertEquals("File not Exist !", ShadowToast.getTextOfLatestToast());
    }
}
