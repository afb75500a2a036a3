/*
 * Builds the two tabs of the saved-outputs screen. The pager asks getItem for one page per title,
 * and each page is a list fragment whose isVideo argument decides which files it shows. Each page
 * reads the app-named folder on external storage again in every onResume, so files saved while it
 * was hidden appear when it returns.
 */
package com;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.ListFragment;

import com.lorlatra.videotomp3convert.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Two pages of the saved outputs: "Audio" (extracted .mp3, .aac and .wav files) and "Video" (the
 * Trim_ and Mix_ .mp4 files).
 */
public class CreationPagerAdapter extends FragmentPagerAdapter {
    /**
     * The number and order of pages follow this array, and getItem sets isVideo only for position
     * 1, so "Video" must stay second.
     */
    public String[] titles = {"Audio", "Video"};

    public CreationPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        CreationListFragment fragment = new CreationListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isVideo", position == 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Lists by name the files of one kind in the output folder; a missing folder lists nothing.
     */
    public static class CreationListFragment extends ListFragment {
        @Override
        public void onResume() {
            super.onResume();
            // Only getItem sets these arguments, so this fragment must be created through the
            // adapter.
            boolean isVideo = getArguments().getBoolean("isVideo");
            ArrayList<String> names = new ArrayList<>();
            File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName();
                // For example, "Trim_clip_1.mp4" goes to Video, while a plain "clip.mp4" goes to
                // neither tab; matches needs the whole name, so "a.mp3.txt" is not audio.
                if (isVideo ? (name.startsWith("Trim_") || name.startsWith("Mix_")) && name.endsWith(".mp4")
                        : name.matches(".*\\.(mp3|aac|wav)")) {
                    names.add(name);
                }
            }
            setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        }
    }
}
