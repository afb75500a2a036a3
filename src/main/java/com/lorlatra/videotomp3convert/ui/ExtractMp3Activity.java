/*
 * Turns one video into an audio file, a trimmed video, or a video with a chosen music track, and
 * runs FFmpeg to do the work. onCreate reads the mode flags and the video path from the launching
 * intent, measures the clip's length, and seeds the shared TrimTimes range. It also wires the
 * format, bitrate and convert controls. A convert tap starts ConvertTask, which names the output
 * in onPreExecute, builds the FFmpeg argument list in doInBackground from TrimTimes and the chosen
 * bitrate and format, and passes that list to FFmpegCmd in onPostExecute. In mix mode, the music
 * comes back from MusicEditActivity through the static SelectedMusic.
 */
package com.lorlatra.videotomp3convert.ui;

import Jni.FFmpegCmd;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.BaseActivity;
import com.BitRateAdapter;
import com.SelectedMusic;
import com.TrimTimes;
import com.LoadingListener;
import com.StringUtils;
import com.lorlatra.videotomp3convert.R;
import com.lorlatra.videotomp3convert.TrimVideo.VideoTrimFrame;
import com.lorlatra.videotomp3convert.Utils.HorizontalListView;
import com.lorlatra.videotomp3convert.Views.CustomAdMobBanner;
import com.FfmpegExecCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExtractMp3Activity extends BaseActivity {

    /**
     * Full path of the latest output, set in onPreExecute before the arguments that end with it
     * are built; being static, it keeps its last value beyond any one instance.
     */
    public static String outputPath;

    /**
     * Shown in the bitrate strip in this order; a tap copies the entry at the tapped position into
     * bitRate.
     */
    public String[] bitRates = new String[]{"64k", "80k", "96k", "112k", "128k", "160k",
            "192k", "224k", "256k", "320k"};
    public LinearLayout musicDataLayout;
    public RadioGroup formatRadioGroup;
    /**
     * Static, so a bitrate picked once stays picked for later instances; it is 128k until a strip
     * item is tapped.
     */
    public static String bitRate = "128k";
    public HorizontalListView bitRateList;

    public TextView bitRateText;
    public Uri videoUri;
    /**
     * Clip length in seconds; it stays 0 when the duration metadata cannot be parsed as a number.
     */
    public float duration;

    /**
     * Every place that branches on mode tests isVideoMix before isVideoCutter, so mix wins when
     * both flags are set.
     */
    public boolean isVideoMix;
    public boolean isVideoCutter;
    /**
     * Changed only by the format radio group, and read only for plain extraction, since mix and
     * trim outputs always end in .mp4.
     */
    public String outputExtension = ".mp3";
    public Button convertButton;
    public VideoTrimFrame timeLine;
    /**
     * The day-month-year_hour-minute-second suffix, taken again as each conversion starts.
     */
    public String dateStamp = new SimpleDateFormat("dd-MMM-yyyy_HH-mm-ss").format(new Date());
    public MediaMetadataRetriever retriever;
    public String outputDir;

    public Button addMusicButton;
    public TextView songNameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mix mode has its own layout, which holds the music panel and its button; the other
        // two modes share one layout.
        isVideoMix = getIntent().getBooleanExtra("isVideoMix", false);
        int layout = isVideoMix ? R.layout.activity_audiovideomix : R.layout.activity_extract_mp3;
        setContentView(layout);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bitRateText = (TextView) findViewById(R.id.dSetBitRate);
        videoUri = Uri.parse(getIntent().getStringExtra("EXTRA_VIDEO_PATH"));
        isVideoCutter = getIntent().getBooleanExtra("isVideoCutter", false);
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getApplicationContext(), videoUri);
        } catch (RuntimeException e) {
        }
        try {
            // The metadata value is in milliseconds, so dividing by 1000f gives seconds, for
            // example "90500" becomes 90.5.
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f;
        } catch (NumberFormatException | Resources.NotFoundException nfe) {
        }
        try {
            // release is declared to throw IOException, which is ignored here.
            retriever.release();
        } catch (IOException e) {
        }
        // TrimTimes is shared static state. It is reset here only when no earlier range is
        // recorded; the timeline below resets it to the whole of each new clip.
        if (TrimTimes.startTime == 0 && TrimTimes.totalDuration == 0) {
            TrimTimes.startTime = 0;
            TrimTimes.endTime = TrimTimes.totalDuration = duration;
        }
        // For example, an app name of "X" gives "<external storage root>/X".
        outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()).toString()
                + "/" + getResources().getString(R.string.app_name);
        File mydir = new File(outputDir);
        // mkdir creates only the last folder, does nothing if it already exists, and its result is
        // not checked.
        mydir.mkdir();
        timeLine = (VideoTrimFrame) findViewById(R.id.timeLine);
        if (timeLine != null) {
            // The cast drops the fraction, so a 90.5 s clip gives a maximum of 90.
            timeLine.setMaxDuration((int) duration);
            timeLine.setVideoURI(videoUri);
            timeLine.setVideoInformationVisibility(true);
        }
        formatRadioGroup = (RadioGroup) findViewById(R.id.radioSelect);
        formatRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioFast:
                        ExtractMp3Activity.this.outputExtension = ".mp3";
                        break;
                    case R.id.radioMp3:
                        ExtractMp3Activity.this.outputExtension = ".aac";
                        break;
                    case R.id.radioWav:
                        ExtractMp3Activity.this.outputExtension = ".wav";
                        break;
                }
            }
        });
        convertButton = (Button) findViewById(R.id.btnConvert);
        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExtractMp3Activity.this.isVideoMix) {
                    // Music counts as chosen only when the panel is visible.
                    // Only showSelectedMusic makes it visible, and the file must still exist.
                    if (ExtractMp3Activity.this.videoUri != null && ExtractMp3Activity.this.musicDataLayout.getVisibility() == View.VISIBLE && SelectedMusic.selectedFile.exists()) {
                        // The empty array only satisfies execute's signature; doInBackground never
                        // reads its parameter.
                        new ConvertTask().execute(new File[0]);
                        return;
                    } else {
                        Toast.makeText(ExtractMp3Activity.this, "Choose Music First !", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Extraction and trimming need only the video; mix mode has already returned
                // above.
                if (ExtractMp3Activity.this.videoUri != null) {
                    new ConvertTask().execute(new File[0]);
                } else {
                    Toast.makeText(ExtractMp3Activity.this, R.string.choose_video_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        bitRateList = (HorizontalListView) findViewById(R.id.hlist_bitRate);
        BitRateAdapter adapter = new BitRateAdapter(this, bitRates);
        bitRateList.setAdapter(adapter);
        bitRateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes bitRates directly, because the adapter was built from that same
                // array.
                ExtractMp3Activity.bitRate = ExtractMp3Activity.this.bitRates[pos];
                ExtractMp3Activity.this.bitRateText.setText(ExtractMp3Activity.bitRate);
            }
        });
        // Only the labels and the dMoreOptions section differ between extraction and cutting; mix
        // mode also looks up its music views here.
        if (!this.isVideoMix) {
            if (isVideoCutter) {
                findViewById(R.id.dMoreOptions).setVisibility(View.GONE);
                convertButton.setText("Video Cutter");
                ((TextView) findViewById(R.id.dText)).setText("Video-Audio Bitrate is : ");
                getSupportActionBar().setTitle("Video Cutter");
            } else {
                findViewById(R.id.dMoreOptions).setVisibility(View.VISIBLE);
                convertButton.setText("CONVERT");
                ((TextView) findViewById(R.id.dText)).setText("Audio Bitrate is : ");
                getSupportActionBar().setTitle("Extract Music");
            }
        } else {
            getSupportActionBar().setTitle("Add Audio to Video");
            convertButton.setText("Audio Video Mix");
            musicDataLayout = (LinearLayout) findViewById(R.id.ddMusicData);
            songNameText = (TextView) findViewById(R.id.tv_songname);
            addMusicButton = (Button) findViewById(R.id.ddAddMusic);
            addMusicButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(ExtractMp3Activity.this, MusicEditActivity.class);
                    // 103 is the code onActivityResult checks before showing the picked music.
                    ExtractMp3Activity.this.startActivityForResult(intent, 103);
                }
            });
        }
        ((CustomAdMobBanner) findViewById(R.id.dAdLoadContent)).setLoading(new LoadingListener() {
            // The banner reports its load state, and the dLoading view is shown while it loads and
            // hidden once it has loaded.
            @Override
            public void onLoaded() {
                ExtractMp3Activity.this.findViewById(R.id.dLoading).setVisibility(View.GONE);
            }

            @Override
            public void onLoading() {
                ExtractMp3Activity.this.findViewById(R.id.dLoading).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The song name is read from the static SelectedMusic, which is filled outside this class;
     * making the panel visible is what lets a mix conversion start.
     */
    public void showSelectedMusic() {
        this.musicDataLayout.setVisibility(View.VISIBLE);
        this.songNameText.setText(SelectedMusic.selectedSongName);
        Toast.makeText(this, "Select - " + SelectedMusic.selectedSongName, Toast.LENGTH_SHORT).show();
        this.addMusicButton.setText("Change Music");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the screen unchanged.
        if (resultCode != RESULT_OK) return;
        // 103 is the request code used when picking music
        if (requestCode == 103 && isVideoMix) {
            showSelectedMusic();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu item reaches the superclass.
        return true;
    }

    /**
     * Only the argument list is built in the background; FFmpegCmd.exec is called from
     * onPostExecute on the main thread.
     */
    public class ConvertTask extends AsyncTask<File, Integer, Integer> {
        /**
         * Built in doInBackground and read in onPostExecute.
         */
        public String[] ffmpegArgs;
        public ProgressDialog progressDialog;
        public String outputName = "Audio";

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(ExtractMp3Activity.this);
            this.progressDialog.setMessage("Converting...");
            this.progressDialog.setIndeterminate(true);
            // The dialog cannot be dismissed by the user; it is not closed anywhere in this class.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setProgress(0);
            this.progressDialog.show();
            // The stamp is taken again so that each conversion gets its own name, unless two start
            // within the same second.
            ExtractMp3Activity.this.dateStamp = new SimpleDateFormat("dd-MMM-yyyy_HH-mm-ss").format(new Date());
            try {
                // The last segment of the URI string, minus the listed video extensions, names the
                // output; for example ".../holiday.mp4" gives "holiday".
                this.outputName = new File(ExtractMp3Activity.this.videoUri.toString()).getName()
                        .replaceAll(".mp4", "").replaceAll(".mkv", "").replaceAll(".3gp", "").replaceAll(".avi", "").replaceAll(".vob", "").replaceAll(".mov", "");
            } catch (Exception e) {
                this.outputName = "Audio";
            }
            if (ExtractMp3Activity.this.isVideoMix) {
                // Mix output gets the prefix "Mix_" and ".mp4". Trimming gets the prefix "Trim_"
                // and ".mp4". Extraction has no prefix and uses the chosen format's extension.
                ExtractMp3Activity.outputPath = StringUtils.buildOutputPath(new StringBuilder().append(ExtractMp3Activity.this.outputDir).append("/Mix_").append(this.outputName).append("_"), ExtractMp3Activity.this.dateStamp, ".mp4");
            } else if (ExtractMp3Activity.this.isVideoCutter) {
                ExtractMp3Activity.outputPath = StringUtils.buildOutputPath(new StringBuilder().append(ExtractMp3Activity.this.outputDir).append("/Trim_").append(this.outputName).append("_"), ExtractMp3Activity.this.dateStamp, ".mp4");
            } else {
                ExtractMp3Activity.outputPath = StringUtils.buildOutputPath(new StringBuilder().append(ExtractMp3Activity.this.outputDir).append("/").append(this.outputName).append("_"), ExtractMp3Activity.this.dateStamp, ExtractMp3Activity.this.outputExtension);
            }
        }

        @Override
        public Integer doInBackground(File... path) {
            if (ExtractMp3Activity.this.isVideoMix) {
                // For example, a range from 10 to 25 seconds gives from = formatTime of 10 and to
                // = formatTime of 15.
                String from = StringUtils.formatTime("", TrimTimes.startTime);
                // "-t" is a length counted from "-ss", not an end time.
                String to = StringUtils.formatTime("", TrimTimes.endTime - TrimTimes.startTime);
                String videoPath = videoUri.toString();
                String musicPath = SelectedMusic.selectedFile.getAbsolutePath();
                // "-ss" and "-t" come before the first "-i", so only the video is cut and the
                // music starts at its beginning. The "-map" options take the first stream of each
                // input, both are copied without re-encoding, and "-shortest" stops at the shorter
                // one.
                this.ffmpegArgs = new String[]{"ffmpeg", "-y", "-ss", from, "-t", to, "-i", videoPath, "-i", musicPath, "-map", "0:0", "-map", "1:0", "-acodec", "copy", "-vcodec", "copy", "-shortest", "-preset", "ultrafast", "-strict", "-2", ExtractMp3Activity.outputPath};
            } else if (ExtractMp3Activity.bitRate == null) {
                Toast.makeText(ExtractMp3Activity.this, "Select BitRate..", Toast.LENGTH_SHORT).show();
            } else if (ExtractMp3Activity.this.isVideoCutter) {
                // The cutter uses the same start and length as the mix mode.
                String from = StringUtils.formatTime("", TrimTimes.startTime);
                String to = StringUtils.formatTime("", TrimTimes.endTime - TrimTimes.startTime);
                String videoPath = videoUri.toString();
                // "-c:v copy" copies the video without re-encoding; the audio is encoded at the
                // chosen bitrate.
                this.ffmpegArgs = new String[]{"ffmpeg", "-y", "-ss", from, "-t", to, "-i", videoPath,
                        "-c:v", "copy", "-b:a", ExtractMp3Activity.bitRate, "-preset", "ultrafast", ExtractMp3Activity.outputPath};
            } else {
                // Extraction also keeps only the chosen range.
                String from = StringUtils.formatTime("", TrimTimes.startTime);
                String to = StringUtils.formatTime("", TrimTimes.endTime - TrimTimes.startTime);
                String videoPath = videoUri.toString();
                // "-vn" drops the video, and the audio is encoded to the output's format at the
                // chosen bitrate.
                this.ffmpegArgs = new String[]{"ffmpeg", "-y", "-ss", from, "-t", to, "-i",
                        videoPath, "-y", "-vn", "-strict", "experimental",
                        "-b:a", ExtractMp3Activity.bitRate, "-preset", "ultrafast", ExtractMp3Activity.outputPath};
            }
            // The result is not used; onPostExecute receives null.
            return null;
        }

        @Override
        public void onPostExecute(Integer result) {
            // An instance is made with the trim end time before the static exec call, and that
            // instance is not kept.
            new FFmpegCmd(TrimTimes.endTime);
            FFmpegCmd.exec(this.ffmpegArgs, new FfmpegExecCallback(this));
            super.onPostExecute(result);
        }
    }
}
