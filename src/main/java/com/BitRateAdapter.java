package com;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows each bitrate as a tappable item of the bitrate list.
 */
public class BitRateAdapter extends ArrayAdapter<String> {
    public BitRateAdapter(Context context, String[] bitRates) {
        super(context, android.R.layout.simple_list_item_1, bitRates);
    }
}
