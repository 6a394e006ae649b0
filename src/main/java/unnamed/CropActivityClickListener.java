/*
 * Click handler for the crop screen; its kind picks the action. Kinds 0 and 1 record a crop event,
 * "Cancel" or "Exit", and then close the activity. Any other kind saves the cropped image.
 */
package unnamed;

import android.view.View;

import com.jalrafen.android.activities.ImageCropRevampActivity;

public final class CropActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final ImageCropRevampActivity activity;

    public CropActivityClickListener(ImageCropRevampActivity imageCropRevampActivity, int kind) {
        this.kind = kind;
        this.activity = imageCropRevampActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i = ImageCropRevampActivity.RESULT_OK_CODE;
                this.activity.getClass();
                // The event is tracked before finish, so it is sent while the activity is still
                // running.
                ImageCropRevampActivity.trackCropEvent("Cancel");
                this.activity.finish();
                return;
            case 1:
                int i2 = ImageCropRevampActivity.RESULT_OK_CODE;
                this.activity.getClass();
                ImageCropRevampActivity.trackCropEvent("Exit");
                this.activity.finish();
                return;
            default:
                // Saving goes through a static method that receives the activity; this path does
                // not call finish itself.
                ImageCropRevampActivity.saveCroppedImage(this.activity);
                return;
        }
    }
}
