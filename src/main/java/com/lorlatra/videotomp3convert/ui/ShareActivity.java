/*
 * Shows the result screen for a finished audio or video file whose path arrives in the MUSICFILE
 * extra, with its name, duration and size and a set of share buttons. onCreate reads the
 * isVideoCutter and isVideoMix flags once. It uses them to build one ACTION_SEND intent that
 * carries a FileProvider content URI with a video or audio MIME type, and to relabel two of the
 * buttons. onClick reuses that stored intent, giving it a target package for the fixed-app buttons
 * or clearing the package for the chooser. A package set by one tap therefore stays on the intent
 * until another button changes it.
 */
package com.lorlatra.videotomp3convert.ui;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.BaseActivity;
import com.LoadingListener;
import com.MediaUtils;
import com.bumptech.glide.Glide;
import com.s94;
import com.lorlatra.videotomp3convert.R;
import com.lorlatra.videotomp3convert.Views.CustomRectangleAdMobBanner;

import java.io.File;
import java.io.IOException;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    public String musicPath;
    public ImageView backButton;
    public ImageView homeButton;
    public ImageView instagramIcon;
    public ImageView skypeIcon;
    public ImageView whatsappIcon;
    public ImageView shareMoreButton;
    /**
     * Built from musicPath and used only for its name. The size below is read from a second File
     * made from the same path.
     */
    public File musicFile;
    public int sizeKb;
    public TextView durationView;
    public TextView titleView;
    public TextView sizeView;
    public boolean isVideoCutter;
    public boolean isVideoMix;
    /**
     * Created with the activity and released at the end of the duration lookup in onCreate, so it
     * is not used again after that.
     */
    public MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
    /**
     * Shared by the share buttons in onClick. Its package is changed on each tap rather than a new
     * intent being built.
     */
    public Intent shareIntent;
    public Uri fileUri;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        durationView = (TextView) findViewById(R.id.dDuration);
        titleView = (TextView) findViewById(R.id.dTitle);
        sizeView = (TextView) findViewById(R.id.dSize);
        isVideoCutter = getIntent().getBooleanExtra("isVideoCutter", false);
        isVideoMix = getIntent().getBooleanExtra("isVideoMix", false);
        musicPath = getIntent().getStringExtra("MUSICFILE");
        musicFile = new File(musicPath);
        // The authority is this app's package name plus ".provider", so it must match a
        // FileProvider declared under that authority. FileProvider throws IllegalArgumentException
        // for a file outside its configured paths, and nothing here catches that.
        fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(musicPath));
        titleView.setText(musicFile.getName());
        try {
            // Any failure here, such as an unreadable source or a missing duration that makes
            // Long.parseLong throw, is caught and hides the duration row instead of showing a
            // wrong value.
            metadataRetriever.setDataSource(this, Uri.parse(musicPath));
            durationView.setText(MediaUtils.formatDuration(Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));
        } catch (Exception e) {
            durationView.setVisibility(View.GONE);
        }
        try {
            metadataRetriever.release();
        } catch (IOException e) {
        }
        // Whole kilobytes, truncated. Example: 2,621,440 bytes gives 2560 KB, which is above 1024,
        // so the integer division shows "2 MB". Exactly 1024 KB still shows "1024 KB".
        sizeKb = (int) ((new File(musicPath).length() / 1024));
        if (sizeKb > 1024) {
            sizeView.setText((sizeKb/1024)+" MB");
        } else {
            sizeView.setText(sizeKb+" KB");
        }
        this.backButton = (ImageView) findViewById(R.id.ic_back);
        this.backButton.setOnClickListener(this);
        this.homeButton = (ImageView) findViewById(R.id.home);
        this.homeButton.setOnClickListener(this);
        this.whatsappIcon = (ImageView) findViewById(R.id.iv_whatsapp);
        this.whatsappIcon.setOnClickListener(this);
        this.instagramIcon = (ImageView) findViewById(R.id.iv_instagram);
        this.instagramIcon.setOnClickListener(this);
        this.skypeIcon = (ImageView) findViewById(R.id.iv_facebook);
        this.skypeIcon.setOnClickListener(this);
        this.shareMoreButton = (ImageView) findViewById(R.id.iv_Share_More);
        this.shareMoreButton.setOnClickListener(this);
        // Hands the same path to the ringtone screen under FILE_PATH and closes this screen.
        findViewById(R.id.ddRingtoneMaker).setOnClickListener(v -> {
            Intent intent = new Intent(ShareActivity.this, RingTone_Maker_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("FILE_PATH", musicPath);
            startActivity(intent);
            finish();
        });
        if (isVideoCutter || isVideoMix) {
            Glide.with(this)
                    .load(musicPath)
                    .into((ImageView) findViewById(R.id.dVideoThumb));

            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setDataAndType(fileUri, "video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The field names do not follow the labels: in video mode the two middle buttons read
            // Facebook and Instagram, in audio mode Skype and Telegram. onClick tests the same
            // flags, so the package it targets matches the label shown.
            instagramIcon.setImageResource(R.drawable.d_instagram);
            skypeIcon.setImageResource(R.drawable.d_facebook);
            ((TextView) findViewById(R.id.textF)).setText("Facebook");
            ((TextView) findViewById(R.id.textI)).setText("Instagram");
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setDataAndType(fileUri, "audio/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            instagramIcon.setImageResource(R.drawable.d_telegram);
            skypeIcon.setImageResource(R.drawable.d_skype);
            ((TextView) findViewById(R.id.textF)).setText("Skype");
            ((TextView) findViewById(R.id.textI)).setText("Telegram");
        }
        ((CustomRectangleAdMobBanner) findViewById(R.id.dAdLoadContent)).setLoading(new LoadingListener() {
            @Override
            public void onLoaded() {
                findViewById(R.id.dLoading).setVisibility(View.GONE);
            }

            @Override
            public void onLoading() {
                findViewById(R.id.dLoading).setVisibility(View.VISIBLE);
            }
        });
        // Build and show the s94 dialog
        s94.a builder = new s94.a(this);
        builder.a_7 = 3.0F;
        builder.a = R.color.colorAccent;
        builder.a_4 = new s94.a.a_2() {};
        new s94(builder.a_8, builder).show();
    }

    @Override
    public void onClick(View v) {
        // Used only in the "not installed" toast. Each fixed-app case overwrites it before
        // anything can throw.
        String appName = "App";
        switch (v.getId()) {
            case R.id.home:
                // Reuses the shareIntent field for navigation. That is harmless only because
                // finish() follows, so no share button can run afterwards.
                shareIntent = new Intent(this, MyCreationActivity.class);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra("ToHome", true);
                startActivity(shareIntent);
                finish();
                return;

            case R.id.ic_back:
                onBackPressed();
                return;

            case R.id.iv_Share_More:
                // Lets the user pick the receiving app rather than going to one fixed package, so
                // the package an earlier button set is cleared.
                shareIntent.setPackage(null);
                startActivity(Intent.createChooser(shareIntent, "Share File"));
                return;

            case R.id.iv_facebook:
                // When the target package is not installed, startActivity throws
                // ActivityNotFoundException. The catch turns that into a toast naming the app the
                // flags selected.
                try {
                    if (isVideoCutter || isVideoMix) {
                        appName = "Facebook";
                        shareIntent.setPackage("com.facebook.katana");
                    } else {
                        appName = "Skype";
                        shareIntent.setPackage("com.skype.raider");
                    }
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, appName + " doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }

            case R.id.iv_instagram:
                try {
                    if (isVideoCutter || isVideoMix) {
                        appName = "Instagram";
                        shareIntent.setPackage("com.instagram.android");
                    } else {
                        appName = "Telegram";
                        shareIntent.setPackage("org.telegram.messenger");
                    }
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, appName + " doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }

            case R.id.iv_whatsapp:
                try {
                    // WhatsApp is used in both video and audio mode, so this case does not check
                    // the mode flags.
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }
}
