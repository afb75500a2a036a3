/*
 * Tests the result screen, the ringtone screen and the contact picker together. open starts the
 * result screen with a path and the video flag. share taps one button, checks that the send intent
 * grants read access and carries its URI as the stream extra, then reduces it to action, package,
 * data and type. The expected URIs come from the file provider, with the space in the folder name
 * escaped as %20.
 */
package com.lorlatra.videotomp3convert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatra.videotomp3convert.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ShareActivityTest extends PhoneTest {
    /**
     * The provider URI of the output folder; each test appends a file name to it.
     */
    public static final String URI = "content://com.lorlatra.videotomp3convert.provider/external/Video%20to%20Mp3/";

    public ShareActivity open(File file, boolean video) {
        Intent intent = new Intent().putExtra("MUSICFILE", file.getPath()).putExtra("isVideoCutter", video);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Taps the button and answers the package and data of the send intent it started. */
    public static String share(ShareActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(intent.getData(), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // One string per send, so a wrong target, URI or MIME type shows up in a single
        // comparison.
        return intent.getAction() + " " + intent.getPackage() + " " + intent.getData() + " " + intent.getType();
    }

    @Test
    public void sharesTheAudioFile() throws Exception {
        File song = song(outputDir, "song.mp3", 2);
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShareActivity activity = open(song, false);
        View screen = activity.getWindow().getDecorView();
        // The size is whole KB by integer division, so 5,000 bytes shows "4 KB"; the registered
        // 2000 ms shows as "0:02".
        assertEquals("song.mp3 0:02 " + song.length() / 1024 + " KB", text(screen, R.id.dTitle) + " "
                + text(screen, R.id.dDuration) + " " + text(screen, R.id.dSize));
        // In audio mode two share buttons carry different labels than in video mode, which the
        // video test checks.
        assertEquals("Skype Telegram", text(screen, R.id.textF) + " " + text(screen, R.id.textI));
        // Opening the screen also shows a dialog at once.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The template for every audio send; PACKAGE is replaced by each app's package name.
        String send = Intent.ACTION_SEND + " PACKAGE " + URI + "song.mp3 audio/*";
        assertEquals(send.replace("PACKAGE", "com.whatsapp"), share(activity, R.id.iv_whatsapp));
        assertEquals(send.replace("PACKAGE", "org.telegram.messenger"), share(activity, R.id.iv_instagram));
        assertEquals(send.replace("PACKAGE", "com.skype.raider"), share(activity, R.id.iv_facebook));
        activity.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The More button wraps the send in a chooser whose inner intent names no package, so the
        // user picks the app.
        assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // From here a started activity must resolve to an installed app; with none installed, the
        // screen shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_facebook).performClick();
        assertEquals("Skype doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheVideoAndLeavesForHomeOrBack() throws Exception {
        File clip = clip(outputDir, "Trim_clip.mp4", 1);
        ShareActivity activity = open(clip, true);
        assertEquals("Facebook Instagram", text(activity.getWindow().getDecorView(), R.id.textF) + " "
                + text(activity.getWindow().getDecorView(), R.id.textI));
        assertEquals(Intent.ACTION_SEND + " com.instagram.android " + URI + "Trim_clip.mp4 video/*", share(activity, R.id.iv_instagram));
        assertTrue(share(activity, R.id.iv_facebook).contains(" com.facebook.katana "));

        // home opens the creations screen, while ic_back only finishes, so a fresh screen is
        // opened to test back on its own.
        activity.findViewById(R.id.home).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ShareActivity back = open(clip, true);
        back.findViewById(R.id.ic_back).performClick();
        assertTrue(back.isFinishing());
    }

    /** Contacts that the app may not read. */
    public static class DeniedContacts extends PhoneProvider {
        /**
         * Every contacts query throws the SecurityException that the platform raises when the
         * contacts permission is missing.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            throw new SecurityException("Permission Denial: reading contacts");
        }
    }

    @Test
    public void theContactPickerClosesWhenContactsCannotBeRead() {
        // Only the contacts authority is replaced, so media queries still reach the test provider.
        Robolectric.setupContentProvider(DeniedContacts.class, "com.android.contacts");
        // No file stands behind this URI, since the picker closes before using it.
        Intent intent = new Intent().setData(Uri.parse(URI + "song.mp3"));
        SelectContact contacts = Robolectric.buildActivity(SelectContact.class, intent).setup().get();
        assertTrue(contacts.isFinishing());
        assertEquals("Contacts permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void makesTheFileTheRingtoneOfThePhoneOrOfAContact() throws Exception {
        File song = song(outputDir, "song.mp3", 1);
        ShareActivity share = open(song, false);
        share.findViewById(R.id.ddRingtoneMaker).performClick();
        Intent intent = shadowOf(share).getNextStartedActivity();
        assertEquals(song.getPath(), intent.getStringExtra("FILE_PATH"));
        RingTone_Maker_Activity maker = Robolectric.buildActivity(RingTone_Maker_Activity.class, intent).setup().get();
        assertEquals("song.mp3", text(maker.getWindow().getDecorView(), R.id.txtFileName));
        maker.findViewById(R.id.btnSetRingtone).performClick();
        Uri uri = Uri.parse(URI + "song.mp3");
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(maker, RingtoneManager.TYPE_RINGTONE));

        // These three contacts make the picker's order and marks visible: Anna is starred and
        // already has a ringtone, Bob has more contacts than Annie.
        row("contacts", "display_name", "Bob", "starred", 0, "times_contacted", 9);
        row("contacts", "display_name", "Anna", "starred", 1, "custom_ringtone", "content://old");
        row("contacts", "display_name", "Annie", "starred", 0, "times_contacted", 1);
        maker.findViewById(R.id.btnAssignContact).performClick();
        intent = shadowOf(maker).getNextStartedActivity();
        assertEquals(uri, intent.getData());
        SelectContact contacts = Robolectric.buildActivity(SelectContact.class, intent).setup().get();
        ListView list = contacts.getListView();
        View anna = list.getAdapter().getView(0, null, list);
        View bob = list.getAdapter().getView(1, null, list);
        // The order is not alphabetical, because Bob comes before Annie; the tap below relies on
        // Annie being at position 2.
        assertEquals("Anna Bob", text(anna, R.id.row_display_name) + " " + text(bob, R.id.row_display_name));
        // The star and ringtone marks are hidden with INVISIBLE rather than GONE, so they still
        // take their space in the row.
        assertEquals(View.VISIBLE, anna.findViewById(R.id.row_starred).getVisibility());
        assertEquals(View.VISIBLE, anna.findViewById(R.id.row_ringtone).getVisibility());
        assertEquals(View.INVISIBLE, bob.findViewById(R.id.row_starred).getVisibility());
        assertEquals(View.INVISIBLE, bob.findViewById(R.id.row_ringtone).getVisibility());

        ((TextView) contacts.findViewById(R.id.txtsearch)).setText("nni");
        // Typing filters the list: only Annie contains "nni". Clearing the text brings all three
        // back before the tap.
        assertEquals(1, list.getAdapter().getCount());
        ((TextView) contacts.findViewById(R.id.txtsearch)).setText("");
        list.performItemClick(null, 2, 0);
        // Picking a contact writes the provider URI into that row's custom_ringtone, shows a toast
        // with the name, and closes the picker.
        assertEquals(contacts.getString(R.string.success_contact_ringtone) + " Annie", ShadowToast.getTextOfLatestToast());
        assertTrue(contacts.isFinishing());
        // Reads the database behind the test provider, which the picker updated.
        Cursor annie = db.rawQuery("SELECT custom_ringtone FROM contacts WHERE display_name = ?", new String[]{"Annie"});
        annie.moveToFirst();
        assertEquals(uri.toString(), annie.getString(0));
    }
}
