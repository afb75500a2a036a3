/*
 * Lists device videos from MediaStore and hands the chosen video's file path to
 * ExtractMp3Activity, passing on the isVideoCutter and isVideoMix flags this screen received.
 * onCreate loads the list at once when read access is already held, and otherwise waits for
 * onRequestPermissionsResult. loadVideos stores the query cursor in a field that both the adapter
 * and the item click listener read by list position. A footer card opens the system content
 * picker, and onActivityResult turns the returned URI into a path and starts the same extraction
 * screen. The adapter also overwrites the activity's columnIndex, videoPath and thumbnailView
 * fields for every row it builds.
 */
package com.lorlatra.videotomp3convert.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.BaseActivity;
import com.LoadingListener;
import com.MediaUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.lorlatra.videotomp3convert.R;
import com.lorlatra.videotomp3convert.Views.CustomAdMobBanner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoGalleryActivity extends BaseActivity {
    public ListView videoListView;
    public int pickVideoRequestCode = 102;
    public boolean isVideoCutter;
    public boolean isVideoMix;
    /**
     * Set only by loadVideos. Until then the adapter and click listener have nothing to read,
     * which is why neither is attached before the query runs.
     */
    public Cursor cursor;
    public int columnIndex;
    public ImageView thumbnailView;
    public String videoPath;
    public int permissionRequestCode = 4;
    public View rootView;
    public VideoGalleryAdapter videoAdapter;

    /**
     * List position i equals cursor row i, because the footer is the only other list item and it
     * is added as not selectable.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
            try {
                System.gc();
                columnIndex = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToPosition(i);
                String path = cursor.getString(columnIndex);
                // A MediaStore row can point to a file that is gone. In that case the row is
                // deleted by its _id and the tap is rejected, although the list keeps its current
                // cursor.
                if (!new File(path).exists()) {
                    getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=" + cursor.getInt(cursor.getColumnIndexOrThrow("_id")), null);
                    Toast.makeText(getApplicationContext(), R.string.error_file_not_exist, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Intent intent = new Intent(VideoGalleryActivity.this, ExtractMp3Activity.class);
                    intent.putExtra("EXTRA_VIDEO_PATH", path);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isVideoCutter", isVideoCutter);
                    intent.putExtra("isVideoMix", isVideoMix);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(VideoGalleryActivity.this, "Try Again !", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(VideoGalleryActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                VideoGalleryActivity.this.finish();
            }
        }
    };

    public class VideoGalleryAdapter extends BaseAdapter {
        public Context ctx;
        public final SimpleDateFormat dateFormat;

        /**
         * The date pattern uses Locale.ENGLISH, so month names stay in English whatever the device
         * language is.
         */
        public VideoGalleryAdapter(Context context) {
            this.ctx = context;
            this.dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
        }

        @Override
        public int getCount() {
            // One list row per cursor row. The footer is counted separately by ListView.
            return cursor.getCount();
        }

        @Override
        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        @SuppressLint({"SetTextI18n"})
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view passed in is not reused.
            view = LayoutInflater.from(this.ctx).inflate(R.layout.item_videogallery, null);
            try {
                int sizeValue;
                String unit;
                StringBuilder stringBuilder;
                TextView titleView = (TextView) view.findViewById(R.id.txtTitle);
                TextView sizeView = (TextView) view.findViewById(R.id.dVideoSize);
                TextView durationView = (TextView) view.findViewById(R.id.txtDuration);
                TextView dateView = (TextView) view.findViewById(R.id.txtdate);
                thumbnailView = (ImageView) view.findViewById(R.id.imgIcon);
                // Each column is looked up by name and the cursor is moved back to row i before
                // every read. The same columnIndex field is reused each time.
                columnIndex = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToPosition(i);
                videoPath = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndexOrThrow("_display_name");
                cursor.moveToPosition(i);
                titleView.setText(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndexOrThrow("_size");
                cursor.moveToPosition(i);
                // _size is parsed as a long, so files of 2 GiB or more keep their row.
                // Example: 3,500,000 bytes gives 3417 KB.
                long sizeKb = Long.parseLong(cursor.getString(columnIndex)) / 1024;
                // Continuing the existing example, 3417 KB is not below 1024, so this shows "Size
                // : 3MB": 3417 / 1024 = 3.34, cut to 3. No space is placed between the number and
                // the unit.
                if (((float) sizeKb) < 1024.0f) {
                    sizeValue = (int) ((float) sizeKb);
                    unit = "KB";
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("Size : ");
                    stringBuilder.append(sizeValue);
                    stringBuilder.append(unit);
                    sizeView.setText(stringBuilder.toString());
                } else {
                    sizeValue = (int) ((float) sizeKb / 1024.0f);
                    unit = "MB";
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("Size : ");
                    stringBuilder.append(sizeValue);
                    stringBuilder.append(unit);
                    sizeView.setText(stringBuilder.toString());
                }
                // Glide decodes a frame from the file path for the thumbnail. It shows ic_loading
                // while loading and ic_placeholder if decoding fails.
                Glide.with(this.ctx).load(videoPath)
                        .apply(new RequestOptions().placeholder(R.drawable.ic_loading).error(R.drawable.ic_placeholder).centerCrop())
                        .into(thumbnailView);
                columnIndex = cursor.getColumnIndexOrThrow("duration");
                cursor.moveToPosition(i);
                durationView.setText(formatDuration(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("duration")))));
                columnIndex = cursor.getColumnIndexOrThrow("datetaken");
                cursor.moveToPosition(i);
                // datetaken is read as milliseconds since the epoch. Example: 0 formats as
                // 01-Jan-1970 plus the device's time-zone offset.
                dateView.setText(dateFormat.format(new Date(Long.parseLong(cursor.getString(columnIndex)))));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_videogallery);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rootView = findViewById(R.id.gallary_activity);
        isVideoCutter = getIntent().getBooleanExtra("isVideoCutter", false);
        isVideoMix = getIntent().getBooleanExtra("isVideoMix", false);
        // Before Android M, permissions are granted at install, so the check is skipped there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            // Asks for write and read together. The result handler depends on this order: it needs
            // both results and checks only index 0, the write permission.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, this.permissionRequestCode);
        }
        ((CustomAdMobBanner) findViewById(R.id.dAdLoadContent))
                .setLoading(new LoadingListener() {
                    @Override
                    public void onLoaded() {
                        findViewById(R.id.dLoading).setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoading() {
                        findViewById(R.id.dLoading).setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.permissionRequestCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            Snackbar.make(this.rootView, this.rootView.getResources().getText(R.string.permissions_not_granted), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits milliseconds into h:m:ss, showing the hour part only when it is above zero and
     * padding only the seconds. Example: 3,725,000 ms gives 1 hour, 125,000 ms left, then 2
     * minutes and 5 seconds, which prints as "1:2:05". 65,000 ms prints as "1:05".
     */
    public String formatDuration(long millis) {
        try {
            long hours = millis / 3600000;
            long displayHours = 0;
            if (hours > 0) {
                displayHours = hours;
            }
            long remainder = millis - (3600000 * hours);
            long minutes = remainder / 60000;
            long restMillis = remainder - (60000 * minutes);
            Object minuteText = String.valueOf(minutes);
            if (minuteText.equals(0)) {
                minuteText = "00";
            }
            // Seconds, padded to two digits
            long seconds = restMillis / 1000;
            String secondText = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
            StringBuilder stringBuilder = new StringBuilder();
            if (displayHours > 0) {
                stringBuilder.append(displayHours);
                stringBuilder.append(":");
            }
            stringBuilder.append(minuteText);
            stringBuilder.append(":");
            stringBuilder.append(secondText);
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void loadVideos() {
        System.gc();
        // managedQuery ties the cursor to this activity's lifecycle. The projection holds exactly
        // the columns the adapter reads by name, so removing one makes getColumnIndexOrThrow throw
        // in getView.
        this.cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size", "duration", "datetaken"}, null, null, null);
        this.cursor.getCount();
        this.videoListView = (ListView) findViewById(R.id.dVideoGalleryList);
        this.videoAdapter = new VideoGalleryAdapter(getApplicationContext());
        this.videoListView.setAdapter(this.videoAdapter);
        this.videoListView.setOnItemClickListener(this.itemClickListener);
        View footerView = View.inflate(this, R.layout.list_footer, null);
        // Passing false as isSelectable keeps the footer out of item clicks, which is what keeps
        // click positions equal to cursor rows.
        this.videoListView.addFooterView(footerView, null, false);
        FrameLayout selectVideoCard = (CardView) footerView.findViewById(R.id.selectAudio);
        ((TextView) footerView.findViewById(R.id.selectText)).setText("Select Video from Phone Gallery");
        selectVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                // The result comes back to onActivityResult under pickVideoRequestCode.
                startActivityForResult(Intent.createChooser(intent, "Select Video"), pickVideoRequestCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == this.pickVideoRequestCode && resultCode == RESULT_OK) {
            // The picker returns a content URI, which MediaUtils turns into a file path. An empty
            // result is treated as a failure, and a path with no file on disk gets its own
            // message.
            String path = MediaUtils.getPathFromUri(this, intent.getData());
            if (!TextUtils.isEmpty(path)) {
                if (new File(path).exists()) {
                    Intent extractIntent = new Intent(this, ExtractMp3Activity.class);
                    extractIntent.putExtra("EXTRA_VIDEO_PATH", path);
                    extractIntent.putExtra("isVideoCutter", isVideoCutter);
                    extractIntent.putExtra("isVideoMix", isVideoMix);
                    startActivity(extractIntent);
                } else {
                    Toast.makeText(this, "File not Exist !", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Try Again !", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every menu item, including ones it does not handle, and acts only on
        // the Up button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
