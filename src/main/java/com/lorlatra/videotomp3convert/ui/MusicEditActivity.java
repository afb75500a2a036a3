/*
 * Lists the MediaStore songs by title. A tap stores the row's file path and title in the static
 * SelectedMusic fields, then returns RESULT_OK with no data, so the caller must read those fields.
 */
package com.lorlatra.videotomp3convert.ui;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.SelectedMusic;

import java.io.File;

/**
 * Lists the phone's music. The tapped song becomes SelectedMusic, and the screen returns RESULT_OK.
 */
public class MusicEditActivity extends ListActivity {
    public Cursor cursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cursor adapter needs the _id column; _data, the file path, is read only on a tap,
        // and the cursor is kept so the tap can move it to its row.
        cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_data"}, null, null, "title");
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{"title"}, new int[]{android.R.id.text1}));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        cursor.moveToPosition(position);
        SelectedMusic.selectedFile = new File(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
        SelectedMusic.selectedSongName = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        setResult(RESULT_OK);
        finish();
    }
}
