package com.jalrafen.android.feedv2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;

/**
 * Small helpers of the feed cards: relative card times, the report mail, and the show/hide
 * animations of counters, rows and the stream's "new updates" floater.
 */
public class FeedUtils {

    private static final long ANIMATION_MS = 200;

    /**
     * "5 minutes ago" for a time in epoch milliseconds (as text); the text itself when it is not a
     * number.
     */
    public static CharSequence prepareCreatorTimestamp(String timestampInMillis, Context context) {
        try {
            long time = Long.parseLong(timestampInMillis.trim());
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
        } catch (NumberFormatException e) {
            return timestampInMillis;
        }
    }

    /** A mail to report the card, naming it by id. */
    public static Intent getFeedbackEmailIntent(Context context, Component card) {
        String id = card != null && card.props instanceof ComponentCardProps ? ((ComponentCardProps) card.props).id : "";
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Report card " + id);
        intent.putExtra(Intent.EXTRA_TEXT, "Card: " + id + "\n");
        return intent;
    }

    /** Fades a counter (or its separator dot) in or out. */
    public static void animateText(Context context, final View view, final boolean show) {
        view.animate().cancel();
        if (show) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(ANIMATION_MS).withEndAction(null);
        } else {
            view.animate().alpha(0f).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            });
        }
    }

    /** Slides the stream's floater down into view or back up out of it. */
    public static void animatefloater(Context context, final View floater, final boolean show) {
        floater.animate().cancel();
        if (show) {
            floater.setVisibility(View.VISIBLE);
            floater.setTranslationY(-floater.getHeight());
            floater.animate().translationY(0).setDuration(ANIMATION_MS).withEndAction(null);
        } else {
            floater.animate().translationY(-floater.getHeight()).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    floater.setVisibility(View.GONE);
                }
            });
        }
    }

    /** Shows a row that was gone, at its natural height. */
    public static void expand(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
        }
        view.setVisibility(View.VISIBLE);
    }

    /** Takes a row out of the layout. */
    public static void collapse(View view) {
        view.setVisibility(View.GONE);
    }
}
