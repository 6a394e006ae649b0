package stubs.robolectric;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for MediaStore.Images.Media.getBitmap as a device has it: the picture decoded from the
 * uri's stream (Robolectric's own answers a blank 100 px bitmap, so the shot upload cached a black
 * picture under the shot's address). Registered in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaBitmaps {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
