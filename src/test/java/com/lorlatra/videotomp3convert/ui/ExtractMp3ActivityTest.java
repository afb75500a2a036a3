/*
 * Runs whole conversions through the extract screen in each mode and checks the real files
 * written. open registers the clip's duration with the metadata shadow. convert taps the button
 * and waits until the screen starts the result screen or shows a toast. assertConverts probes the
 * output, so ffmpeg and ffprobe must be on the host's path.
 */
package com.lorlatra.videotomp3convert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import com.lorlatra.videotomp3convert.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

public class ExtractMp3ActivityTest extends PhoneTest {

    public static ExtractMp3Activity open(File clip, int seconds, String mode) {
        // The duration in milliseconds is the seconds with "000" appended, so 4 gives "4000".
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, seconds + "000");
        Intent intent = new Intent().putExtra("EXTRA_VIDEO_PATH", clip.getPath()).putExtra(mode, true);
        return Robolectric.buildActivity(ExtractMp3Activity.class, intent).setup().get();
    }

    /** Taps convert and answers the result screen's intent, or null after a toast. */
    public static Intent convert(Activity activity) throws Exception {
        // waitForResult stops at any toast, so a leftover toast would end the wait before the
        // conversion finishes.
        ShadowToast.reset();
        activity.findViewById(R.id.btnConvert).performClick();
        waitForResult(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Converts, then checks the result screen's mode, the output's name, its streams and length. */
    public String assertConverts(Activity activity, String mode, String prefix, String streams) throws Exception {
        Intent share = convert(activity);
        assertTrue(share.getBooleanExtra(mode, false));
        String path = share.getStringExtra("MUSICFILE");
        assertTrue(path, path.startsWith(outputDir + prefix));
        String probed = probe(path);
        // Bitrates are removed before comparing: "[mpeg4,120000, aac,96000, 2]" becomes "[mpeg4,
        // aac, 2]", because only the codecs and the length are fixed.
        assertEquals(streams, probed.replaceAll(",[0-9]+", ""));
        return probed;
    }

    /** A 4 s clip in this mode, cut to seconds 1 to 3, with 96k picked. */
    public ExtractMp3Activity openSecondsOneToThreeAt96k(String mode) throws Exception {
        // The bars work in whole seconds, so 1 and 3 give a 2 s range; the first test checks that
        // bitrate item 2 reads as 96k.
        ExtractMp3Activity activity = open(clip(outputDir, "clip.mp4", 4), 4, mode);
        activity.timeLine.startBar.setProgress(1);
        activity.timeLine.endBar.setProgress(3);
        activity.bitRateList.performItemClick(null, 2, 2);
        return activity;
    }

    @Test
    public void extractsTheRangeInEachFormatAtTheChosenBitrate() throws Exception {
        ExtractMp3Activity activity = openSecondsOneToThreeAt96k("extract");
        assertEquals("96k", ((TextView) activity.findViewById(R.id.dSetBitRate)).getText().toString());
        int[] radios = {R.id.radioFast, R.id.radioMp3, R.id.radioWav};
        // Each pattern gives codec, bitrate and length in seconds. aac only lands near 96k, hence
        // 90000 to 109999, and the wav rate does not follow the chosen bitrate.
        String[] expected = {"\\[mp3,96000, 2]", "\\[aac,(9|10)\\d{4}, 2]", "\\[pcm_s16le,705600, 2]"};
        for (int i = 0; i < 3; i++) {
            activity.formatRadioGroup.check(radios[i]);
            Intent share = convert(activity);
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            String path = share.getStringExtra("MUSICFILE");
            // In extract mode the output is named after the clip with no Trim_ or Mix_ prefix, and
            // its extension follows the chosen radio button.
            assertTrue(path, path.startsWith(outputDir + "/clip_") && path.endsWith(activity.outputExtension));
            String probed = probe(path);
            assertTrue(probed, probed.matches(expected[i]));
        }
    }

    @Test
    public void cutsTheRangeOutOfTheVideoAtTheChosenBitrate() throws Exception {
        ExtractMp3Activity activity = openSecondsOneToThreeAt96k("isVideoCutter");
        String probed = assertConverts(activity, "isVideoCutter", "/Trim_clip_", "[mpeg4, aac, 2]");
        assertTrue(probed, probed.matches(".* aac,(9|10)\\d{4}, 2]"));
    }

    @Test
    public void mixesThePickedSongIntoTheVideo() throws Exception {
        ExtractMp3Activity activity = open(clip(outputDir, "clip.mp4", 4), 4, "isVideoMix");
        assertNull(convert(activity));
        assertEquals("Choose Music First !", ShadowToast.getTextOfLatestToast());

        File song = song(outputDir, "song.mp3", 3);
        // This row is the only song the music list will show.
        row("audio", "title", "Song", "_data", song);
        activity.findViewById(R.id.ddAddMusic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        MusicEditActivity music = Robolectric.buildActivity(MusicEditActivity.class, pick).setup().get();
        music.getListView().performItemClick(null, 0, 0);
        assertTrue(music.isFinishing());
        // The result is passed back by hand with no data, since the picked song travels through
        // SelectedMusic's static fields.
        shadowOf(activity).receiveResult(pick, shadowOf(music).getResultCode(), null);
        assertEquals("Song", activity.songNameText.getText().toString());

        // The mix keeps the video stream, takes the song's mp3 stream, and lasts 3 s, the song's
        // length rather than the clip's 4 s.
        assertConverts(activity, "isVideoMix", "/Mix_clip_", "[mpeg4, mp3, 3]");
    }

    @Test
    public void eachClipStartsWithItsWholeLengthAndAFailedRunOpensNothing() throws Exception {
        // The first screen writes the range 1 to 3 into TrimTimes. Opening the second clip must
        // reset the range to that clip's whole 2 s, which the probed length of 2 confirms.
        ExtractMp3Activity first = open(clip(outputDir, "long.mp4", 4), 4, "extract");
        first.timeLine.startBar.setProgress(1);
        first.timeLine.endBar.setProgress(3);
        ExtractMp3Activity second = open(clip(outputDir, "short.mp4", 2), 2, "extract");
        String probed = probe(convert(second).getStringExtra("MUSICFILE"));
        assertTrue(probed, probed.endsWith(", 2]"));

        File text = new File(outputDir, "notes.mp4");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not a video");
        }
        // A text file named .mp4, with a duration registered for it, makes ffmpeg fail; this must
        // end in a toast and no result screen.
        ExtractMp3Activity broken = open(text, 2, "extract");
        assertNull(convert(broken));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Conversion failed"));
    }
}
