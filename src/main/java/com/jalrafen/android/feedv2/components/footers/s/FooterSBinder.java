/*
 * Binds the share footer of a feed card when dataBind receives a FooterSViewHolder: it wires the
 * share icon and decides whether the overflow menu shows. A share click posts the share to the
 * backend, sends an analytics event and passes a map of share fields, built from the parent card's
 * share metadata, to the hosting PermissionsActivity. The overflow menu appears only for signed-in
 * internal users when feedback is enabled. Its report item opens an email chooser. prepare and
 * unbind do nothing.
 */
package com.jalrafen.android.feedv2.components.footers.s;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.FeedUtils;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.misc.U;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FooterSBinder extends BaseBinder {

    public FooterSBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {

    }

    @Override
    public void dataBind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
        // Other holder types are skipped silently and their views stay unbound.
        if (holder instanceof FooterSViewHolder) {
            FooterSViewHolder viewHolder = (FooterSViewHolder) holder;
            bindShare(viewHolder, fragmentManagerHelper);
            bindOverflowMenu(viewHolder, fragmentManagerHelper);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    private void bindShare(FooterSViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share is posted on the io scheduler and delivered on the main thread. Both
                // the response and any error are ignored, so the share sheet below opens whether
                // or not this request succeeds.
                ActionService.postShare(component.parent)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody s) {

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });

                // Requires the parent's props to be ComponentCardProps and reads them at click
                // time. Without share metadata, the click only posts the share and shows nothing.
                if (((ComponentCardProps) component.parent.props).meta.share != null) {
                    String caption = ((ComponentCardProps) component.parent.props).meta.share.title;
                    String captionUrl = ((ComponentCardProps) component.parent.props).meta.share.url;
                    String imageUrl = ((ComponentCardProps) component.parent.props).meta.share.imageUrl;

                    ComponentAnalyticsHelper.sendShareEvent(component.parent, fragmentManagerHelper);

                    // The subject falls back to the feed's default string unless the metadata
                    // supplies a non-empty subject.
                    String subject = fragmentManagerHelper.getBaseTabFragment().getString(R.string.feed_default_share_subject);

                    if (StringUtils.isNotEmpty(((ComponentCardProps) component.parent.props).meta.share.subject)) {
                        subject = ((ComponentCardProps) component.parent.props).meta.share.subject;
                    }

                    Map<String, String> data = new HashMap<>();
                    data.put("shareTitle", "Share");
                    data.put("shareSubject", subject);
                    data.put("shareUrl", captionUrl);
                    data.put("shareType", "non_meta_share");
                    data.put("imageUrl", imageUrl);
                    // With subject Look, caption Title and url u, the body is Look, then a blank
                    // line, then Title, then u on the next line.
                    data.put("shareBody", subject + "\n\n" + caption + "\n" + captionUrl);
                    data.put("shareFbTitle", caption);

                    ((PermissionsActivity) fragmentManagerHelper.getBaseTabFragment().getActivity()).shareImageData(data);
                }
            }
        });
    }

    private void bindOverflowMenu(FooterSViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        // All three conditions must hold: the user is not a guest, the internal feedback flag is
        // on in configuration, and the user's email contains the fixed internal domain. Otherwise
        // the icon is hidden and no listener is set.
        if (!UserProfileManager.getInstance().isGuest()
                && Configurator.getSharedInstance().enableFeedbackForInternalUsers
                && UserProfileManager.getInstance().getUser().getEmail().contains("@company.example")) {

            viewHolder.overflowMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is looked up on each click. The same context serves the chooser
                    // and the error alert.
                    final Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();
                    PopupMenu popupMenu = new PopupMenu(context, v);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.report:
                                    Intent intent = FeedUtils.getFeedbackEmailIntent(context, FooterSBinder.this.component.parent);

                                    try {
                                        context.startActivity(Intent.createChooser(intent, "Send mail"));
                                    } catch (ActivityNotFoundException ex) {
                                        // Shown when no app can handle the email intent; the cast
                                        // assumes the context is an Activity.
                                        U.showAlertCrouton((Activity) context, context.getString(R.string.exception_email));
                                    }

                                    break;
                            }
                            // Returning false reports the item as not consumed, including the
                            // report item.
                            return false;
                        }
                    });
                    // A new popup is built and inflated from feed_footer_menu on every click.
                    popupMenu.inflate(R.menu.feed_footer_menu);
                    popupMenu.show();
                }
            });
            viewHolder.overflowMenu.setVisibility(View.VISIBLE);
        } else {
            // Set explicitly so that a reused holder which showed the menu hides it for users who
            // don't qualify.
            viewHolder.overflowMenu.setVisibility(View.GONE);
        }
    }
}
