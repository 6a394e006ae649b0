/*
 * Click listener for a disclaimer view that either calls SdkUtils.a with the activity or opens the
 * disclaimer link, depending on the kind code.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.truecaller.android.sdk.R;
import com.truecaller.android.sdk.SdkUtils;

public final class DisclaimerClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public DisclaimerClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                SdkUtils.a(this.activity);
                return;
            }
            default: {
                Activity activity = this.activity;
                // Builds an ACTION_VIEW intent from the URL in the sdk_disclaimer_url string
                // resource. startActivity throws ActivityNotFoundException when no installed app
                // can handle it.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.getString(R.string.sdk_disclaimer_url))));
            }
        }
    }
}
