package com.lorlatra.videotomp3convert.TrimVideo;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.MediaUtils;
import com.TrimTimes;

/**
 * The timeline: the clip, and a start and an end bar in whole seconds that write the chosen range
 * to TrimTimes.
 */
public class VideoTrimFrame extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    public VideoView videoView;
    public SeekBar startBar;
    public SeekBar endBar;
    public TextView rangeText;

    public VideoTrimFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 400));
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        rangeText = new TextView(context);
        addView(startBar);
        addView(endBar);
        addView(rangeText);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    /**
     * A new clip starts with the whole clip as its range.
     */
    public void setMaxDuration(int seconds) {
        startBar.setMax(seconds);
        endBar.setMax(seconds);
        startBar.setProgress(0);
        endBar.setProgress(seconds);
        TrimTimes.totalDuration = seconds;
        onProgressChanged(endBar, seconds, false);
    }

    public void setVideoInformationVisibility(boolean visible) {
        rangeText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The start never passes the end: moving one bar past the other takes the other along.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (bar == startBar && progress > endBar.getProgress()) {
            endBar.setProgress(progress);
        } else if (bar == endBar && progress < startBar.getProgress()) {
            startBar.setProgress(progress);
        }
        TrimTimes.startTime = startBar.getProgress();
        TrimTimes.endTime = endBar.getProgress();
        rangeText.setText(MediaUtils.formatDuration(startBar.getProgress() * 1000L) + " - "
                + MediaUtils.formatDuration(endBar.getProgress() * 1000L));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
