/*
 * Produces a 100 by 100 pixel circular image. It paints a filled circle, then draws the source
 * scaled to the whole square with SRC_IN, so only pixels inside the circle remain. With a null
 * source, the result is a plain circle in the profile colour.
 */
package com.jalrafen.android.misc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;

public class CircularBitmapGenerator {

    public static Bitmap createCircularBitmap(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = MyntraApplication.getInstance().getResources().getColor(R.color.profile_blue);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, 100, 100);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // A radius of 49 around centre 50 keeps the circle inside the 100-pixel square with a
        // one-pixel margin.
        canvas.drawCircle(50, 50, 49, paint);
        // SRC_IN keeps source pixels only where the circle already covers the canvas, which clips
        // the image to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (source != null) {
            // Scaling ignores aspect ratio, so a non-square source is stretched to fill the
            // square.
            Bitmap scaledImage = Bitmap.createScaledBitmap(source, 100, 100, true);
            canvas.drawBitmap(scaledImage, rect, rect, paint);
        }
        return output;
    }
}
