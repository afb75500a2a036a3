package com.lorlatra.videotomp3convert.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Base of the screen tests. The phone's MediaStore ("media") and contacts ("com.android.contacts")
 * belong to the host: one small SQLite-backed provider, with tables video, audio and contacts,
 * stands in for both, holding the rows a test makes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
    public static SQLiteDatabase db;
    public File outputDir;

    public static class PhoneProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data, _display_name, _size, duration, datetaken)");
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title, _data)");
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name, custom_ringtone, starred, times_contacted, last_time_contacted)");
            return true;
        }

        /** content://media/external/video/media gives video; contacts/<id> gives that row. */
        public static String table(Uri uri) {
            return uri.getAuthority().equals("media") ? uri.getPathSegments().get(1) : "contacts";
        }

        public static String where(Uri uri, String selection) {
            return uri.getPathSegments().size() == 2 && !uri.getAuthority().equals("media")
                    ? "_id=" + Long.parseLong(uri.getLastPathSegment()) : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(table(uri), projection, where(uri, selection), args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, where(uri, selection), args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUpPhone() {
        Robolectric.setupContentProvider(PhoneProvider.class, "media;com.android.contacts");
        outputDir = new File(Environment.getExternalStorageDirectory(), "Video to Mp3");
        outputDir.mkdirs();
    }

    @After
    public void tearDownPhone() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Glide.tearDown();
    }

    /** Inserts a row into a table of the stand-in provider, from column, value pairs. */
    public static void row(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        db.insert(table, null, values);
    }

    /** Runs ffmpeg with these arguments and answers what it printed. */
    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        process.waitFor();
        return out;
    }

    /** A clip of this many seconds, video and a sine tone, every frame a key frame. */
    public static File clip(File dir, String name, int seconds) throws Exception {
        File file = new File(dir, name);
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=64x64:rate=10",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "mpeg4", "-g", "1", "-c:a", "aac",
                "-shortest", file.getPath());
        return file;
    }

    /** An MP3 song of this many seconds, a sine tone. */
    public static File song(File dir, String name, int seconds) throws Exception {
        File file = new File(dir, name);
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=880:duration=" + seconds, file.getPath());
        return file;
    }

    /** The text of the TextView with this id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The codecs of a media file's streams and its length in whole seconds, e.g. "[mp3, 2]". */
    public static String probe(String path) throws Exception {
        String[] lines = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,bit_rate:format=duration",
                "-of", "csv=p=0", path).split("\n");
        ArrayList<String> list = new ArrayList<>(Arrays.asList(lines).subList(0, lines.length - 1));
        list.add(String.valueOf(Math.round(Double.parseDouble(lines[lines.length - 1]))));
        return list.toString();
    }

    /** Lets the main thread run until the screen has started another or toasted. */
    public static void waitForResult(Activity activity) throws Exception {
        for (int i = 0; i < 600 && shadowOf(activity).peekNextStartedActivity() == null
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
