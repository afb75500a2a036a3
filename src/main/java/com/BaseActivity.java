package com;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of the screens that have an action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
