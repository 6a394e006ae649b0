/*
 * Declares an empty abstract activity base that adds nothing to AppCompatActivity.
 */
package com.jalrafen.android.activities;

import androidx.appcompat.app.AppCompatActivity;

public abstract class MyntraBaseActivity extends AppCompatActivity {
}
