package com.jalrafen.android.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Empty shared base, so code can refer to any app activity by this one type.
 */
public abstract class MyntraBaseActivity extends AppCompatActivity {
}
