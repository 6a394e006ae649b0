package com.jalrafen.android.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrafen.android.fragments.SlotOptionsFragment;

/**
 * The slot options screen EarlyAccessInfoFragment opens for a result: it holds SlotOptionsFragment,
 * which sets the result and finishes this activity once a slot is confirmed.
 */
public class SlotOptionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showSlotOptionsFragment();
        }
    }

    /** Shows the slot options, also when the reserved-slot dialog on this screen asks for other slots. */
    public void showSlotOptionsFragment() {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SlotOptionsFragment()).commit();
    }
}
