/*
 * Loads the moderation feed once, in onCreate, with an empty parameter map, and shows its cards in
 * a vertical list. An empty-state view appears instead when the result is null, has no cards, or
 * the request fails. Both callbacks do nothing once the activity is finishing, so a late response
 * never touches the views of a closing screen.
 */
package com.jalrafen.android.forum;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.forum.adapters.ModerationFeedAdapter;
import com.jalrafen.android.forum.models.Feed;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.android.forum.services.ModerationService;

import java.util.HashMap;

/**
 * The moderators' queue: posts flagged as spam (feed/moderation), each with its delete and unflag
 * actions (ModerationFeedAdapter).
 */
public class ModerationActivity extends AbstractBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecyclerView list = findViewById(R.id.moderation_list);
        final View empty = findViewById(R.id.moderation_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        new ModerationService().loadModerationFeed(new HashMap<String, String>(), new RequestListener<Feed>() {
            @Override
            public void onRequestSuccess(Feed feed) {
                if (isFinishing()) return;
                // feed may be null, and a Feed with no cards counts the same as a missing one.
                boolean none = feed == null || feed.feedItems.isEmpty();
                empty.setVisibility(none ? View.VISIBLE : View.GONE);
                // An adapter is attached only when there are cards; otherwise the list keeps no
                // adapter and only the empty view shows.
                if (!none) list.setAdapter(new ModerationFeedAdapter(feed.feedItems, ModerationActivity.this));
            }

            @Override
            public void onRequestFailure(Exception exception) {
                if (!isFinishing()) empty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_moderation;
    }
}
