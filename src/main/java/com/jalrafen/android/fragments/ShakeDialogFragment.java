/*
 * Shows a small menu dialog with four choices: report an error, make a suggestion, turn off the
 * shake-feedback setting, or close. If the user does nothing, the dialog dismisses itself when a
 * five-second countdown runs out. The countdown carries over a pause and a recreation of the
 * fragment. onResume starts a CountDownTimer for whatever time is left, and onTick records the
 * elapsed time in timerProgress. onPause cancels the timer, onSaveInstanceState stores the
 * progress, and onCreate reads it back. Choosing error or suggestion stores the chosen text and
 * opens a FeedbackDialogFragment under the tag "feedback" before this dialog closes.
 */
package com.jalrafen.android.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.ProfileSettingsActivity;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.MiscUtils;

public class ShakeDialogFragment extends BaseDialogFragment {


    /**
     * Bundle key that holds the elapsed countdown milliseconds across recreation.
     */
    private static final String ARG_PROGRESS_TIMER = "progress_timer";

    @BindView(R.id.shake_menu)
    TextView shakeMenuTextView;

    @BindView(R.id.select_error)
    TextView shakeSelectError;

    @BindView(R.id.select_suggestion)
    TextView shakeSelectSuggestion;

    @BindView(R.id.select_disable_shake_feedback)
    TextView shakeDisableFeedbackShake;

    @BindView(R.id.iv_cross)
    ImageView shakeMenuCross;

    /**
     * Holds the resource text of the chosen option; it is set just before showFeedbackDialog
     * passes it on as "userChoice".
     */
    public String feedbackString;

    /**
     * Only onResume creates this timer, and only when enough time remains, so it can stay null.
     */
    private CountDownTimer timerForDismissingFragment;

    /**
     * Milliseconds of the five-second window already used up. It is 0 on a fresh start, restored
     * in onCreate and updated on each tick.
     */
    private long timerProgress;

    // Interval of 5 seconds after which timer to dismiss dialog fragment would go off.
    private static final long INITIAL_TIMER_INTERVAL = 5000;

    /**
     * Tick period in milliseconds, so progress is recorded in steps of about 100 ms, and up to one
     * step can be lost across a pause.
     */
    private static final int INTERVAL_TO_GET_TICK_EVENTS = 100;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the dialog cancels it, and the window gets the rounded background.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.rounded_border_lighter);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has saved state; otherwise timerProgress stays 0 and the full
        // 5000 ms countdown runs.
        if (savedInstanceState != null) {
            this.timerProgress = savedInstanceState.
                    getLong(ARG_PROGRESS_TIMER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shake, container, false);
        ButterKnife.bind(this, view);
        // Sets the window's y offset to 25 and leaves x at zero.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.x = 0;
        params.y = 25;
        getDialog().getWindow().setAttributes(params);

        // One listener is shared by the four clickable views and picks its action by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.select_disable_shake_feedback:
                        // Stores false under "SHAKE_FEEDBACK" with a null first argument, then
                        // opens the profile settings screen and closes this dialog.
                        SharedPreferenceHelper.putBoolean(null, "SHAKE_FEEDBACK", false);
                        ShakeDialogFragment.this.startActivity(new Intent(getActivity(), ProfileSettingsActivity.class));
                        dismiss();
                        break;
                    case R.id.select_error:
                        feedbackString = getString(R.string.shake_error);
                        showFeedbackDialog();
                        break;
                    case R.id.select_suggestion:
                        feedbackString = getString(R.string.shake_suggestion);
                        showFeedbackDialog();
                        break;
                    case R.id.iv_cross:
                        dismiss();
                        break;
                    default:
                        // Nothing to do
                }
            }
        };
        shakeMenuCross.setOnClickListener(onClickListener);
        shakeDisableFeedbackShake.setOnClickListener(onClickListener);
        shakeSelectError.setOnClickListener(onClickListener);
        shakeSelectSuggestion.setOnClickListener(onClickListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, a saved progress of 3200 leaves 1800 ms. A progress of 4950 leaves 50 ms,
        // which is not above 100, so no timer starts and the dialog stays open until the user
        // acts.
        long timerRemainingInterval = INITIAL_TIMER_INTERVAL - timerProgress;
        if (timerRemainingInterval > 100) {
            timerForDismissingFragment = new CountDownTimer(timerRemainingInterval, INTERVAL_TO_GET_TICK_EVENTS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished counts down from the remaining interval, not from 5000.
                    // Adding the earlier progress still gives the total elapsed time: with
                    // progress 3200 and a 1800 ms timer, 1700 left gives 5000 - 1700 = 3300.
                    timerProgress = INITIAL_TIMER_INTERVAL - millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    // Resets the progress. isAdded keeps dismiss from running on a fragment that
                    // is no longer attached.
                    timerProgress = 0;
                    if (isAdded())
                        dismiss();
                }
            }.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while hidden so it resumes from the saved progress, if onResume
        // created a timer.
        if (timerForDismissingFragment != null)
            timerForDismissingFragment.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the elapsed progress so that onCreate can resume the countdown instead of
        // restarting it.
        outState.putLong(ARG_PROGRESS_TIMER, timerProgress);
    }

    @Override
    public final Integer getDialogHeight() {
        // Fixed height of 180 dp.
        return MiscUtils.dpToPx(180);
    }

    @Override
    public final Integer getDialogWidth() {
        // getActivity is only used while the fragment is attached; the width is the screen width
        // minus 16 dp, and otherwise the base class width is used.
        if (isAdded())
            return MiscUtils.dpToPx((getActivity().getResources().getConfiguration().screenWidthDp) - 16);
        else
            return super.getDialogWidth();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Shows nothing if a fragment with the same tag is already in the manager, so repeated
        // calls don't stack dialogs.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    final void showFeedbackDialog() {
        // Same duplicate guard for the feedback dialog; if one already exists, nothing happens and
        // this dialog also stays open.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("feedback") == null) {
            Bundle bundle = new Bundle();
            bundle.putString("userChoice", feedbackString);
            FeedbackDialogFragment aboutDialogFragment = new FeedbackDialogFragment();
            aboutDialogFragment.setArguments(bundle);
            aboutDialogFragment.show(getActivity().getSupportFragmentManager(), "feedback");
            dismiss();
        }
    }
}
