package com.lorlatra.videotomp3convert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.BaseActivity;
import com.lorlatra.videotomp3convert.R;

/**
 * The home screen: each button starts one of the app's jobs.
 */
public class AlphaStartActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alpha_start);
        findViewById(R.id.btnExtract).setOnClickListener(this);
        findViewById(R.id.btnCutter).setOnClickListener(this);
        findViewById(R.id.btnMix).setOnClickListener(this);
        findViewById(R.id.btnCreation).setOnClickListener(this);
    }

    /**
     * The three jobs go through the video gallery, which hands the flags on.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCreation) {
            startActivity(new Intent(this, MyCreationActivity.class));
            return;
        }
        Intent intent = new Intent(this, VideoGalleryActivity.class);
        intent.putExtra("isVideoCutter", v.getId() == R.id.btnCutter);
        intent.putExtra("isVideoMix", v.getId() == R.id.btnMix);
        startActivity(intent);
    }
}
