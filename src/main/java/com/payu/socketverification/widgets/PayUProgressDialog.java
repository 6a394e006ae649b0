/*
 * Shows a non-cancel-on-outside-touch progress dialog. Its content is either a caller-supplied
 * view or a default inflated layout. setPayUDialogSettings then loops four drawables through that
 * content's R.id.imageView every 500 ms. A java.util.Timer drives the loop from its own thread and
 * posts each frame change to the UI thread through the owning Activity. The timer stops when the
 * dialog is dismissed or when the Activity is finishing or destroyed. The timer field is shared
 * between the task, the dismiss listener and repeated setup calls.
 */
package com.payu.socketverification.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.payu.socketverification.R;

import java.util.Timer;
import java.util.TimerTask;

public class PayUProgressDialog extends Dialog {

    public final Activity activity;
    public TextView descriptionView;
    public Timer timer = null;

    /* The dialog's content view */
    public View customView = null;


    public PayUProgressDialog(Context context, View customView) {
        super(context, R.style.payu_progress_dialog);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException. The Activity is later needed for runOnUiThread and lifecycle checks.
        activity = (Activity) context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (customView != null) {
            this.customView = customView;
            // A View can have only one parent, and setContentView on a view that is still attached
            // would fail. The view is therefore detached from its old container first.
            if (this.customView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) this.customView.getParent();
                viewGroup.removeView(this.customView);
            }
            setContentView(this.customView);  // Set the custom view as the content view
        } else {
            this.customView = layoutInflater.inflate(R.layout.cb_prog_dialog_upisdk, null, false);
            setContentView(this.customView);
            // descriptionView is set only on this default-layout path, so setText works only when
            // no custom view was passed.
            descriptionView = this.customView.findViewById(R.id.dialog_desc);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setPayUDialogSettings(Context context) {
        // Load all Drawables
        final Drawable[] drawables = {
                loadDrawable(context.getApplicationContext(), R.drawable.l_icon1),
                loadDrawable(context.getApplicationContext(), R.drawable.l_icon2),
                loadDrawable(context.getApplicationContext(), R.drawable.l_icon3),
                loadDrawable(context.getApplicationContext(), R.drawable.l_icon4),
        };

        // The current content view, custom or default, must contain an ImageView with id
        // imageView, or the lambda below hits a null view.
        final ImageView imageView = customView.findViewById(R.id.imageView);
        // Setup Timer
        if (timer != null) {
            // Any earlier timer is stopped first, so calling this method again does not leave two
            // animations running.
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();

        timer.scheduleAtFixedRate(new TimerTask() {
            // Starting at -1 means the first tick shows frame 0. After frame 3 the index wraps, so
            // successive ticks show 0, 1, 2, 3, 0, 1, and so on.
            private int frameIndex = -1;

            @Override
            public synchronized void run() {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    // Views may only be touched on the UI thread, so each frame change is posted
                    // there. frameIndex is only modified inside this posted block.
                    activity.runOnUiThread(() -> {
                        if (activity != null) {
                            frameIndex++;
                            if (frameIndex >= drawables.length) {
                                frameIndex = 0;
                            }
                            imageView.setImageBitmap(null);
                            imageView.destroyDrawingCache();
                            imageView.refreshDrawableState();
                            imageView.setImageDrawable(drawables[frameIndex]);
                        }
                    });
                } else {
                    // Once the Activity is finishing or destroyed, both the task and the whole
                    // timer are cancelled so no further frames are posted.
                    cancel();
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }, 0, 500);
        setOnDismissListener(dialog -> {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        });
    }

    public static Drawable loadDrawable(Context context, int res) {
        // Uses the theme-aware getDrawable overload so themed attributes in the drawable resolve
        // against the context's theme.
        return context.getResources().getDrawable(res, context.getTheme());
    }

    public void setText(final String valueOf) {
        descriptionView.setText(valueOf);
    }
}
