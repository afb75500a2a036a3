/*
 * Lists the device's contacts and sets the given ringtone on the contact the user taps. onCreate
 * builds a SimpleCursorAdapter over queryContacts, and the adapter fills each row with a name, a
 * ringtone marker and a star. Typing in the search box runs the query again through
 * afterTextChanged with a name filter. A tap writes the ringtone URI, taken from the intent data
 * or else the "PATH" extra, into that contact's custom_ringtone column and closes the screen. If
 * the contacts query throws SecurityException, the screen shows a message and closes.
 */
package com.lorlatra.videotomp3convert.ui;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.LoadingListener;
import com.lorlatra.videotomp3convert.R;
import com.lorlatra.videotomp3convert.Views.CustomAdMobBanner;

public class SelectContact extends ListActivity implements TextWatcher {

    public SimpleCursorAdapter contactAdapter;
    public TextView searchText;
    public ImageView backButton;
    /**
     * May be null when the intent carries no data; it is then filled from the "PATH" extra at the
     * first tap.
     */
    public Uri ringtoneUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ringtoneUri = getIntent().getData();
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact);
        this.backButton = (ImageView) findViewById(R.id.btnback);
        try {
            // Columns and views pair by position. This first cursor only keeps names containing
            // "1.0", and it is replaced by the full list further down.
            this.contactAdapter = new SimpleCursorAdapter(this, R.layout.contact_row, queryContacts("1.0"), new String[]{"custom_ringtone", "starred", "display_name"}, new int[]{R.id.row_ringtone, R.id.row_starred, R.id.row_display_name});
            this.contactAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                // The ringtone icon shows only for a non-empty value, and the star only for "1".
                // INVISIBLE keeps the row layout fixed. Returning false leaves
                // display_name to the default text binding.
                public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                    String columnName = cursor.getColumnName(columnIndex);
                    String string = cursor.getString(columnIndex);
                    if (columnName.equals("custom_ringtone")) {
                        if (string == null || string.length() <= 0) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                        return true;
                    } else if (!columnName.equals("starred")) {
                        return false;
                    } else {
                        if (string == null || !string.equals("1")) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                }
            });
            setListAdapter(this.contactAdapter);
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // pos equals the cursor row because the list has no header views.
                public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
                    if (SelectContact.this.ringtoneUri == null) {
                        SelectContact.this.ringtoneUri = Uri.parse(SelectContact.this.getIntent().getStringExtra("PATH"));
                    }
                    Cursor cursor = SelectContact.this.contactAdapter.getCursor();
                    // The cursor sits on the last row bound, not on the tapped one.
                    cursor.moveToPosition(pos);
                    String contactId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                    Uri contactUri = Uri.withAppendedPath(Uri.parse("content://com.android.contacts/contacts"), contactId);
                    ContentValues values = new ContentValues();
                    try {
                        values.put("custom_ringtone", SelectContact.this.ringtoneUri.toString());
                    } catch (Exception ex) {
                        values.put("custom_ringtone", contactUri.toString());
                    }
                    // Passing no where clause still touches only the one contact, because the URI
                    // already names it.
                    SelectContact.this.getContentResolver().update(contactUri, values, null, null);
                    Toast.makeText(SelectContact.this, SelectContact.this.getResources().getText(R.string.success_contact_ringtone) + " " + displayName, Toast.LENGTH_LONG).show();
                    SelectContact.this.finish();
                }
            });
        } catch (SecurityException e) {
            Log.e("Ringtone Maker", e.toString());
            Toast.makeText(this, "Contacts permission denied", Toast.LENGTH_LONG).show();
            finish();
            // The return keeps the rest of onCreate from using an adapter that may never have been
            // built.
            return;
        }
        this.searchText = (TextView) findViewById(R.id.txtsearch);
        // Search is hooked up only when the layout has a txtsearch view.
        if (this.searchText != null) {
            this.searchText.addTextChangedListener(this);
        }
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SelectContact.this.finish();
            }
        });
        // An empty constraint drops the filter, so every contact is listed.
        this.contactAdapter.changeCursor(queryContacts(""));
        ((CustomAdMobBanner) findViewById(R.id.dAdLoadContent)).setLoading(new LoadingListener() {
            @Override
            public void onLoaded() {
                SelectContact.this.findViewById(R.id.dLoading).setVisibility(View.GONE);
            }

            @Override
            public void onLoading() {
                SelectContact.this.findViewById(R.id.dLoading).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds an optional name filter and runs one query over the contacts provider.
     */
    public final Cursor queryContacts(String constraint) {
        String[] resultColumns = new String[]{"_id", "custom_ringtone", "display_name", "last_time_contacted", "starred", "times_contacted"};
        String select = null;
        String[] selectArgs = null;
        if (constraint != null && constraint.length() > 0) {
            // search text is bound as an argument, not spliced into the SQL
            select = "(DISPLAY_NAME LIKE ?)";
            // The wildcards match the text anywhere in the name, so "ann" matches "Joanna".
            selectArgs = new String[]{"%" + constraint + "%"};
        }
        // Starred contacts come first, then the most often and most recently contacted, then names
        // A to Z; managedQuery ties the cursor to this activity's lifecycle.
        Cursor cursor = managedQuery(Uri.parse("content://com.android.contacts/contacts"), resultColumns, select, selectArgs, "STARRED DESC, TIMES_CONTACTED DESC, LAST_TIME_CONTACTED DESC, DISPLAY_NAME ASC");
        Log.i("Ringtone Maker", cursor.getCount() + " contacts");
        return cursor;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit runs a new query, and changeCursor closes the cursor it replaces.
        this.contactAdapter.changeCursor(queryContacts(this.searchText.getText().toString()));
    }
}
