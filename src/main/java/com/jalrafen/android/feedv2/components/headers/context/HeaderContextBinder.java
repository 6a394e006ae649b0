/*
 * Builds the header context line for a feed component and shows it in the header view holder.
 * prepare walks the props' text pieces in order. It swaps the "@user" placeholder for a greeting
 * and turns each linked piece into a bold, black, clickable span. It appends every piece to one
 * shared builder. dataBind then puts that builder into the view's text and sizes the row by
 * whether anything was built. prepare must run before dataBind, or the row shows empty at the
 * short height.
 */
package com.jalrafen.android.feedv2.components.headers.context;

import com.jalrafen.android.R;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.headers.commonmodels.Text;
import com.jalrafen.android.feedv2.components.headers.context.models.ContextProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class HeaderContextBinder extends BaseBinder {
    private static final String TAG = HeaderContextBinder.class.getSimpleName();
    /**
     * Kept across calls: prepare only fills it while it is empty, so later prepare calls reuse the
     * text already built.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    private final String USER_HOLDER = "@user";
    /**
     * A first name of this many characters or more is left out of the greeting.
     */
    private final int MAX_USERNAME_LENGTH = 15;

    public HeaderContextBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        ContextProps props = (ContextProps) component.props;
        final ArrayList<Text> texts = props.textArray;

        // Rebuilds only when the builder is still empty and there are pieces to show. Null pieces
        // and pieces with null text are skipped.
        if (!StringUtils.isNotEmpty(builder.toString()) && !CollectionUtils.isEmpty(texts)) {
            for (final Text text : texts) {
                if (text != null) {
                    if (text.text != null) {
                        if (text.text.contains(USER_HOLDER)) {
                            // A signed-in user whose profile is null gets no replacement, so the
                            // placeholder text stays as it is.
                            if (!UserProfileManager.getInstance().isGuest()) {
                                if (UserProfileManager.getInstance().getUser() != null) {
                                    User user = UserProfileManager.getInstance().getUser();
                                    StringBuilder userName = new StringBuilder();
                                    String firstName = user.getFirstName();
                                    if (StringUtils.isNotEmpty(firstName)) {
                                        // Keeps only the first word of a multi-word first name.
                                        // For example, "Alexandria Rose" becomes "Alexandria".
                                        String[] nameArray = firstName.split(" ");
                                        if (nameArray.length > 1) {
                                            firstName = nameArray[0];
                                        }

                                        // Example: "Alexandria" has 10 characters, under 15, so
                                        // "@user, new arrivals" becomes "Hey Alexandria, new
                                        // arrivals". A 15-character name gives "Hey,, new
                                        // arrivals".
                                        if (firstName.length() >= MAX_USERNAME_LENGTH) {
                                            userName.append("Hey,");
                                            text.text = text.text.replace(USER_HOLDER, userName.toString());
                                        } else {
                                            userName.append("Hey ");
                                            userName.append(firstName);
                                            userName.append(",");
                                            text.text = text.text.replace(USER_HOLDER, userName.toString());
                                        }

                                    } else {
                                        // An empty first name still gets a greeting, but with no
                                        // name in it.
                                        userName.append("Hey, ");
                                        text.text = text.text.replace(USER_HOLDER, userName.toString());
                                    }

                                }
                            } else {
                                // For guests, only the exact sequence comma, space, "@user" is
                                // replaced with "Hey". An "@user" without the leading ", " stays
                                // in the text.
                                text.text = text.text.replace(", @user", "Hey");
                            }
                        }


                        SpannableString spannableString;
                        if (StringUtils.isNotEmpty(text.link)) {
                            // Only linked pieces are capitalized, and the capitalized text is
                            // written back into the model.
                            text.text = StringUtils.capitalize(text.text);
                            spannableString = new SpannableString(text.text);

                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    try {


                                        MynacoEvent mynacoEvent;
                                        // Analytics choice: the topic id wins, then the card type,
                                        // then a generic click that uses the component's own props
                                        // link. The returned event is kept for the referrer below.
                                        if (StringUtils.isNotEmpty(text.topicId)) {
                                            mynacoEvent = ComponentAnalyticsHelper.sendTopicClickEvent(text.topicId, component.parent, fragmentManagerHelper);
                                        } else if (StringUtils.isNotEmpty(text.cardType)) {
                                            mynacoEvent = ComponentAnalyticsHelper.sendCardTypeClickEvent(text.cardType, component.parent, fragmentManagerHelper);
                                        } else {
                                            mynacoEvent = ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);

                                        }

                                        // Assumes the parent component's binder is a
                                        // ComponentCardBinder; it is told to update its view count
                                        // on every click.
                                        ComponentCardBinder binder = (ComponentCardBinder) component.parent.getBinder();
                                        binder.publish(ComponentEvent.UPDATE_VIEW_COUNT);

                                        Bundle bundle = new Bundle();

                                        // The referrer is attached only when a screen delegate
                                        // exists. Otherwise the intent gets an empty bundle.
                                        if (fragmentManagerHelper.getScreenDelegate() != null) {
                                            bundle.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(mynacoEvent));
                                        }

                                        fragmentManagerHelper.getBaseTabFragment().startActivity(MyntraResourceMatcher.intentForURL(text.link, fragmentManagerHelper.getBaseTabFragment().getActivity(), bundle));
                                    } catch (Exception e) {
                                        L.put("URI", text.link);
                                        L.e(e);

                                        Log.e(TAG, "", e);
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // Turns off the default link underline; the color and bold
                                    // font come from the spans below.
                                    ds.setUnderlineText(false);
                                }
                            };

                            // The click, color and typeface spans all cover the whole piece, from
                            // 0 to its length.
                            spannableString.setSpan(clickableSpan, 0, text.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(fragmentManagerHelper.getBaseTabFragment().getContext(), R.color.Black)), 0, text.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new CustomTypefaceSpan(fragmentManagerHelper.getBaseTabFragment().getActivity().getAssets(), fragmentManagerHelper.getBaseTabFragment().getActivity().getString(R.string.typeface_bold)), 0, text.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableString = new SpannableString(text.text);
                        }

                        // Pieces are joined with nothing between them, so any spacing must be
                        // inside the texts themselves.
                        builder.append(spannableString);
                    }

                }
            }

        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof HeaderContextViewHolder) {
            HeaderContextViewHolder headerContextViewHolder = (HeaderContextViewHolder) baseComponentViewHolder;
            // LinkMovementMethod is what sends taps to the ClickableSpans; without it the links
            // would not respond.
            headerContextViewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
            headerContextViewHolder.text.setClickable(true);
            headerContextViewHolder.text.setText(builder);

            // An empty builder shrinks the row to 13dp; any text gives it 36dp. requestLayout
            // makes the new height take effect.
            if (builder.length() == 0) {
                headerContextViewHolder.itemView.getLayoutParams().height = U.convertDPTOPixels(13.0F);

                headerContextViewHolder.itemView.requestLayout();
            } else {
                headerContextViewHolder.itemView.getLayoutParams().height = U.convertDPTOPixels(36.0F);

                headerContextViewHolder.itemView.requestLayout();
            }
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }
}
