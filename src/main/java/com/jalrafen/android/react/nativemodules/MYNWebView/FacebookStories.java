/*
 * Parses a share-story trigger URI and opens the story share dialog with the link it carries.
 * handleShareStoryUri treats the text after SHARE_STORY_TRIGGER_HOST as a query string and
 * URL-decodes each key=value pair into a map. It then reads the "url" entry, or falls back to a
 * fixed default link.
 */
package com.jalrafen.android.react.nativemodules.MYNWebView;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalrafen.android.misc.L;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class FacebookStories {
    public static final String SHARE_STORY_TRIGGER_HOST = "sharestory://";
    private static final String FACEBOOK_SHARE_TO_STORY = "com.facebook.stories.ADD_TO_STORY";
    private static final String INSTAGRAM_SHARE_TO_STORY = "com.instagram.share.ADD_TO_STORY";
    private static final String CONTENT_URL = "content_url";
    private static final String FACEBOOK_APPLICATION_ID = "com.facebook.platform.extra.APPLICATION_ID";
    private static final String MEDIA_TYPE_JPEG = "image/jpeg";
    private static final String URI_ENC = "UTF-8";

    public static final int FACEBOOK_STORY_REQUEST_CODE = 6890;

    public static void handleShareStoryUri(Context context, String shareURI) {
        if (context == null || TextUtils.isEmpty(shareURI)) {
            return;
        }


        Activity activity = Utils.getActivity(context);
        try {
            Map<String, String> queryPairs = new HashMap<String, String>();

            String[] urlParts = shareURI.split(SHARE_STORY_TRIGGER_HOST);

            if (urlParts.length < 2) {
                return;
            }

            String query = urlParts[1];
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                // A pair with no "=" gives an index of -1, so substring throws. The catch below
                // logs it with the URI, and no dialog is shown.
                int idx = pair.indexOf("=");
                queryPairs.put(URLDecoder.decode(pair.substring(0, idx), URI_ENC), URLDecoder.decode(pair.substring(idx + 1), URI_ENC));
            }

            String shareLink = queryPairs.get("url");

            if (shareLink == null) {
                shareLink = "https://www.shop.example";
            }

            FBStoryShareDialog.showStoryShareDialog(activity, shareLink);

        } catch (Exception e) {
            L.logErrorWithMessage(shareURI, e);
        }

    }

}
