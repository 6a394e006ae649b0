/*
 * setUser reads the user's tags string as JSON, joins the values of its "roles" array with " · ",
 * and shows the result. When there is no user, no tags, no roles array, an empty result or the
 * JSON can't be read, the view is hidden.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.retail.sdk.model.User;

import org.apache.commons.lang3.StringUtils;

/**
 * A user's badge: the roles in the user's tags JSON ({"roles": ["MODERATOR", ...]}), or hidden when
 * there are none.
 */
public class TagView extends AppCompatTextView {

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUser(User user) {
        String badge = null;
        try {
            String tags = user == null ? null : user.getTags();
            // A null user or empty tags leave badge null, which hides the view.
            if (StringUtils.isNotEmpty(tags)) {
                JsonObject json = JsonParser.parseString(tags).getAsJsonObject();
                if (json.has("roles") && json.get("roles").isJsonArray()) {
                    JsonArray roles = json.getAsJsonArray("roles");
                    StringBuilder text = new StringBuilder();
                    // For example, ["MODERATOR","EXPERT"] becomes "MODERATOR · EXPERT".
                    for (JsonElement role : roles) {
                        text.append(text.length() == 0 ? "" : " · ").append(role.getAsString());
                    }
                    badge = text.toString();
                }
            }
        } catch (RuntimeException e) {
            // Malformed JSON, a top level that is not an object, or a role that can't be read as a
            // string all hide the badge.
            badge = null;
        }
        setText(badge);
        // An empty roles array gives an empty string, which is hidden as well.
        setVisibility(StringUtils.isEmpty(badge) ? View.GONE : View.VISIBLE);
    }
}
