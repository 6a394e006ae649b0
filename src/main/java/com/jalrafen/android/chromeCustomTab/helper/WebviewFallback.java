/*
 * Fallback used when no Custom Tabs browser exists: it opens WebViewActivity and passes the URI as
 * a string extra under the key URL.
 */
package com.jalrafen.android.chromeCustomTab.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalrafen.android.activities.WebViewActivity;

public class WebviewFallback implements CustomTabActivityHelper.CustomTabFallback {

     @Override
     public final void openFallback(Activity activity, Uri uri) {
          Intent intent = new Intent(activity, WebViewActivity.class);
          intent.putExtra("URL", uri.toString());
          activity.startActivity(intent);
     }

}
