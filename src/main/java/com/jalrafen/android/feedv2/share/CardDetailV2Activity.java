/*
 * Hosts ShareCardV2Fragment as a card detail screen and adds a share action to the toolbar.
 * onCreate adds the fragment under the SHARE_CARD_FRAGMENT tag only on a fresh start.
 * onOptionsItemSelected later looks it up by that same tag, reads the card's Component and its
 * share metadata, and passes them to the inherited shareImageData. The screen name comes from
 * getScreen, and screen-view events are delegated to the superclass.
 */
package com.jalrafen.android.feedv2.share;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;

import java.util.HashMap;
import java.util.Map;

public class CardDetailV2Activity extends LoginBaseActivity implements BaseTabFragment.LoginHalfCardRequest{
    private static final String TAG = CardDetailV2Activity.class.getSimpleName();
    /**
     * Tag under which the detail fragment is added and later looked up. The add and the lookup
     * must use the same value.
     */
    public static final String SHARE_CARD_FRAGMENT = "share_card_fragment";

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_card_detail_v2;
    }

    @Override
    public int getHookId() {
        return 27;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail_v2);
        getSupportActionBar().setTitle("");
        // On restore, the fragment manager re-creates the tagged fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.movementContainer, ShareCardV2Fragment.newInstance(getIntent().getExtras()), SHARE_CARD_FRAGMENT).commit();
        }
    }

    @Override
    public Screen getScreen() {
        return new MynacoScreenBuilder()
                .name(CardDetailV2Activity.class.getSimpleName())
                .build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_card_v2, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; only unknown ids take the superclass result.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.nav_share_card:
                ShareCardV2Fragment fragment = (ShareCardV2Fragment) getSupportFragmentManager().findFragmentByTag(SHARE_CARD_FRAGMENT);
                Component component = fragment.getComponent();
                // With no component loaded there is nothing to share, so the tap is consumed
                // without posting or tracking.
                if(component == null) {
                    return ret;
                }
                // The share is posted and tracked before the metadata check, so a card without
                // share data still records the tap but shareImageData is not called.
                ActionService.postShare(component);
                ComponentAnalyticsHelper.sendShareEvent(component, fragment.getFeedAdapter());

                // The props are cast to ComponentCardProps throughout, so this path assumes the
                // fragment's component is a card.
                if (((ComponentCardProps) component.props).meta.share == null) {
                    break;
                }

                String title = ((ComponentCardProps) component.props).meta.share.title;
                String url = ((ComponentCardProps) component.props).meta.share.url;
                String imageUrl = ((ComponentCardProps) component.props).meta.share.imageUrl;
                String activityString = getString(R.string.activity_sharing_style);
                // These keys are read by the inherited shareImageData. The body joins the
                // sharing-style string, title and url, e.g. style "S", title "T", url "U" gives
                // "S\n\nT\nU".
                Map <String, String> dataMap = new HashMap<>();
                dataMap.put("shareTitle", title);
                dataMap.put("shareSubject", activityString);
                dataMap.put("shareUrl", url);
                dataMap.put("shareType", "non_meta_share");
                dataMap.put("imageUrl", imageUrl);
                dataMap.put("shareBody", activityString + "\n\n" + title + "\n" + url);
                dataMap.put("shareFbTitle", title);

                shareImageData(dataMap);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void dismissLoginHalfCard() {

    }
}
