/*
 * Takes the path in the FILE_PATH extra, shows the file's name, and turns the file into a content
 * URI from the app's file provider once, in onCreate. Both buttons share that URI: one writes it
 * as the system default ringtone, the other passes it on to SelectContact.
 */
package com.lorlatra.videotomp3convert.ui;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.BaseActivity;
import com.lorlatra.videotomp3convert.R;

import java.io.File;

/**
 * Makes the file in FILE_PATH the phone's default ringtone, or a contact's ringtone through
 * SelectContact.
 */
public class RingTone_Maker_Activity extends BaseActivity {
    public Uri ringtoneUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_maker);
        // The File constructor throws on a null path, so a caller that omits FILE_PATH ends this
        // screen at once.
        File file = new File(getIntent().getStringExtra("FILE_PATH"));
        ((TextView) findViewById(R.id.txtFileName)).setText(file.getName());
        // The same content URI that ShareActivity shares, which gives the file's audio type.
        ringtoneUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        findViewById(R.id.btnSetRingtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingtoneManager.setActualDefaultRingtoneUri(RingTone_Maker_Activity.this, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                Toast.makeText(RingTone_Maker_Activity.this, "Ringtone set", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.btnAssignContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI goes as the intent's data rather than as an extra.
                startActivity(new Intent(RingTone_Maker_Activity.this, SelectContact.class).setData(ringtoneUri));
            }
        });
    }
}
