/*
 * Shows a splash screen that animates a title, then cycles through feature names every 600 ms, and
 * after 2000 ms opens AlphaStartActivity and finishes. Both timers are posted on one Handler, so
 * pressing back or destroying the screen can cancel them.
 */
package com.lorlatra.videotomp3convert.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lorlatra.videotomp3convert.CustomText.ScaleTextView;
import com.lorlatra.videotomp3convert.R;

public class WelcomeActivity extends Activity {
    public int currentIndex;
    public Handler handler;
    public Runnable startRunnable;
    public String[] featureTitles = {
            "Get Music from Video",
            "Video Cutter",
            "Ringtone Maker",
            "Add music to Video",
            "Video to Music Converter",
            "Video Trimmer",
            "Mp3 Cutter",
            "Add Audio to Video"};

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes only the pending launch, so backing out does not reopen AlphaStartActivity after
        // this screen has closed.
        this.handler.removeCallbacks(this.startRunnable);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_welcome);

        // Shown at once and never hidden here. It stays up until this activity finishes.
        this.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        this.handler = new Handler();
        this.handler.postDelayed(this.startRunnable = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomeActivity.this, AlphaStartActivity.class));
                finish();
            }
        }, 2000);

        final ScaleTextView titleTextView = (ScaleTextView) findViewById(R.id.textview);
        // Shown for the first 600 ms, before the cycle below replaces it with featureTitles[0].
        titleTextView.animateText("Video to Mp3");

        final Handler h = this.handler;
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reschedules itself first, so the title changes every 600 ms until onDestroy
                // removes it.
                h.postDelayed(this, 600);
                // Resets when currentIndex reaches length. With 8 titles, the indices shown
                // run from 0 to 7.
                if(currentIndex >= featureTitles.length) {
                    currentIndex = 0;
                }
                titleTextView.animateText(featureTitles[currentIndex++]);
            }
        }, 600);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null clears every pending callback on the handler, including the
        // self-rescheduling title cycle, which would otherwise keep posting itself after destroy.
        this.handler.removeCallbacksAndMessages(null);
    }
}
