/*
 * Shows the PIC_URL image full screen on a black background; any tap on it closes the screen.
 */
package com.jalrafen.android.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import org.apache.commons.lang3.StringUtils;

/**
 * A profile's picture or cover full screen (the PIC_URL extra); a tap closes it, sliding down when
 * slideDownOnClose says so.
 */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleDraweeView picture = new SimpleDraweeView(this);
        picture.setBackgroundColor(0xFF000000);
        String url = getIntent().getStringExtra("PIC_URL");
        // A null or empty URL gives a null URI, so the view stays black.
        picture.setImageURI(StringUtils.isEmpty(url) ? null : Uri.parse(url));
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(picture);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition has to be overridden right after super.finish(). With the extra set, the
        // leaving screen fades out and the one beneath gets no animation.
        if (getIntent().getBooleanExtra("slideDownOnClose", false)) {
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }
}
