/*
 * Shows the saved outputs as swipeable pages in a ViewPager, filled by CreationPagerAdapter, with
 * a TabLayout bound to it so that tabs and pages stay in step. An ad banner at the bottom toggles
 * a loading view while it loads.
 */
package com.lorlatra.videotomp3convert.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.LoadingListener;
import com.lorlatra.videotomp3convert.R;
import com.lorlatra.videotomp3convert.Views.CustomAdMobBanner;
import com.CreationPagerAdapter;

public class MyCreationActivity extends BaseActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;

    public CreationPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Saved Video Album");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter uses the activity's fragment manager, so the pages live as fragments of this
        // activity.
        pagerAdapter = new CreationPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // This must follow setAdapter, because the tabs are made from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        ((CustomAdMobBanner) findViewById(R.id.dAdLoadContent)).setLoading(new LoadingListener() {
            @Override
            public void onLoaded() {
                MyCreationActivity.this.findViewById(R.id.dLoading).setVisibility(View.GONE);
            }

            @Override
            public void onLoading() {
                MyCreationActivity.this.findViewById(R.id.dLoading).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen directly; any other item goes to the superclass.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
