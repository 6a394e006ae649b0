/*
 * A bottom-anchored dialog for early-access slots, with two modes chosen from the TYPE argument:
 * showing a reserved slot, or reserving one first. The assign mode shows a progress page, asks
 * AdmissionControl to auto-reserve, and on success falls through to the same reserved-slot setup,
 * which fills texts from Configurator and the slot date and time from AdmissionControl's slot
 * data. The retry button has two roles: it refetches, or, once its label reads DISMISS, it closes
 * the dialog. Confirming accepts the slot, while choosing other options goes to
 * SlotOptionsActivity, whose RESULT_OK closes this dialog. Every dismissal is also forwarded to a
 * host activity that listens for it.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.google.gson.JsonObject;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.SlotOptionsActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.utils.EarlyAccessDateUtils;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

public class EarlyAccessInfoFragment extends DialogFragment {

    @BindView(R.id.title)
    MyntraTextView title;

    @BindView(com.jalrafen.android.R.id.subtitle)
    MyntraTextView subTitle;

    @BindView(com.jalrafen.android.R.id.additional_content)
    MyntraTextView additionalInfo;

    @BindView(com.jalrafen.android.R.id.date)
    MyntraTextView dateTextView;

    @BindView(com.jalrafen.android.R.id.time_slot)
    MyntraTextView timeSlotTextView;

    @BindView(com.jalrafen.android.R.id.other_options)
    TypefaceButton btnOtherSlotSelection;

    @BindView(com.jalrafen.android.R.id.OK)
    TypefaceButton confirmButton;

    @BindView(com.jalrafen.android.R.id.draweeView)
    MYNDraweeView slotLogo;

    @BindView(com.jalrafen.android.R.id.view_switcher)
    ViewSwitcher viewSwitcher;

    @BindView(com.jalrafen.android.R.id.reserve_title)
    MyntraTextView reserveTitle;

    @BindView(com.jalrafen.android.R.id.progressBar)
    CircularProgressBar progressBar;

    @BindView(com.jalrafen.android.R.id.retry)
    TypefaceButton retryButton;

    /**
     * Argument key; its value selects assign mode when it equals ASSIGN_SLOT ignoring case, and
     * reserved mode otherwise.
     */
    public final static String TYPE = "TYPE";

    /** The reserved-slot screen, shown once (AdmissionControl.shouldShowSlotPopup). */
    public static void showReservedSlot(androidx.fragment.app.FragmentManager fragmentManager) {
        // The popup is recorded as shown before the fragment is added, so it counts as shown even
        // if the dialog never reaches the screen.
        AdmissionControl.markSlotPopupShown();
        EarlyAccessInfoFragment fragment = new EarlyAccessInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TYPE, RESERVED_SLOT);
        fragment.setArguments(arguments);
        fragment.show(fragmentManager, EarlyAccessInfoFragment.class.getName());
    }
    public final static String RESERVED_SLOT = "RESERVED_SLOT";
    public final static String ASSIGN_SLOT = "ASSIGN_SLOT";
    /**
     * Request code passed to SlotOptionsActivity and checked again in onActivityResult.
     */
    public final static int SLOT_ASSIGNMENT_RESULT = 1423;
    /**
     * Used both as the retry button's label and as the marker that retry() reads back to choose
     * closing over refetching.
     */
    private final static String DISMISS = "DISMISS";
    /**
     * Counts retry taps in this fragment instance and is never reset, so the limit checked in
     * onFailure spans the whole dialog's life.
     */
    int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EarlyAccessDialog);
    }

    @Override
    public void onResume() {
        // The window is resized on each resume, before the superclass runs.
        doDialogLayout();
        super.onResume();
    }

    private void doDialogLayout() {
        Dialog dialog;
        if ((dialog = getDialog()) != null) {
            Window window;
            if ((window = dialog.getWindow()) != null) {
                // The width is the full screen width and the height is a fraction of it, with the
                // window pinned to the bottom edge.
                window.setLayout(getDialogWidth(), getDialogHeight());
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    public Integer getDialogHeight() {
        Point point = MyntraApplication.getInstance().getScreenDimensions();
        TypedArray styledAttributes = MyntraApplication.getInstance().getTheme().obtainStyledAttributes(new int[] {android.R.attr.actionBarSize });
        styledAttributes.recycle();
        // The height is 52% of the screen height, truncated to an int; for example, a 2000 px tall
        // screen gives a dialog 1040 px tall.
        return ((int) (point.y * 0.52));
    }  

    public Integer getDialogWidth() {
        return MyntraApplication.getInstance().getScreenDimensions().x;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_early_access_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound before either setup method runs, because both of them touch the bound
        // views.
        ButterKnife.bind(this, view);
        if(getArguments() != null && getArguments().containsKey(TYPE)) {
            String type = getArguments().getString(TYPE);
            // Any missing, empty or unrecognised type falls through to the reserved-slot screen
            // below.
            if (StringUtils.isNotEmpty(type) && type.equalsIgnoreCase(ASSIGN_SLOT)) {
                setUpAssignSlotScreen();
                return;
            }
        }
        setUpReservedSlotScreen();
    }

    private void setUpReservedSlotScreen() {
        // Child 1 holds the slot details; child 0 is the page shown while a slot is being fetched.
        viewSwitcher.setDisplayedChild(1);
        if(Build.VERSION.SDK_INT >= 21) {
            btnOtherSlotSelection.setElevation(0);
        }
        title.setText(Configurator.getSharedInstance().admissionControl.earlyAccessInfo.title);
        subTitle.setText(Configurator.getSharedInstance().admissionControl.earlyAccessInfo.subTitle);
        additionalInfo.setText(Configurator.getSharedInstance().admissionControl.earlyAccessInfo.additionalInfo);
        confirmButton.setText(Configurator.getSharedInstance().admissionControl.earlyAccessInfo.buttonTitle);
        if(StringUtils.isNotEmpty(Configurator.getSharedInstance().admissionControl.earlyAccessInfo.imageLogo)) {
            String imageURL = Configurator.getSharedInstance().admissionControl.earlyAccessInfo.imageLogo;
            // The downloader holds the logo view only weakly, so the null checks below cover a
            // view that is already gone when the URL arrives.
            CloudinaryUtils.getCloudinaryUrl(imageURL, 1f, new CloudinaryImageDownloader(new WeakReference<>(slotLogo)) {
                @Override
                public void onUrlProvided(String imageUrl) {
                    super.onUrlProvided(imageUrl);
                }

                @Override
                public void sendImageDownloadRequest(String imageUrl) {
                    super.sendImageDownloadRequest(imageUrl);
                    // If the downloader left no URL of its own, the raw configured logo URL is
                    // used instead.
                    if(StringUtils.isEmpty(this.imageUrl)) {
                        this.imageUrl = imageURL;
                    }
                    if (imageReference != null && imageReference.get() != null && !StringUtils.isEmpty(this.imageUrl)) {
                        // Passing the old controller lets the drawee replace its current image
                        // request.
                        imageReference.get().setController(MYNImagePipeline.with(this.imageUrl)
                                .setOldController(imageReference.get().getController())
                                .controller());
                    }
                }
            });
        }
        showSlotInfo();
    }

    private void setUpAssignSlotScreen() {
        // An existing reservation skips the network fetch and goes straight to the details.
        if (AdmissionControl.hasReservedSlot()) {
            setUpReservedSlotScreen();
        } else {
            viewSwitcher.setDisplayedChild(0);
            fetchSlot();
        }
    }

    @OnClick(com.jalrafen.android.R.id.other_options)
    public void onClickOtherSlotSelection(View view){
        // Reuse the slot options screen when already hosted by it, otherwise open it for a result
        if(getActivity() instanceof SlotOptionsActivity){
            ((SlotOptionsActivity) getActivity()).showSlotOptionsFragment();
        } else {
            Intent toSlotOptionsActivity = new Intent(getActivity(), SlotOptionsActivity.class);
            startActivityForResult(toSlotOptionsActivity, SLOT_ASSIGNMENT_RESULT);
        }
    }

    @OnClick(com.jalrafen.android.R.id.OK)
    public void onTimeSlotConfirmClick(View view){
        AdmissionControl.acceptSlot();
        Toast.makeText(getActivity(), Configurator.getSharedInstance().admissionControl.earlyAccessInfo.confirmationText, Toast.LENGTH_LONG).show();
        dismiss();
    }

    private void showSlotInfo() {
        AdmissionControl.Data data = AdmissionControl.getSlotData();
        if(data != null) {
            // The other-options button is made visible only when alternative slots exist;
            // otherwise its visibility stays as the layout set it.
            if(data.slots != null && data.slots.size() > 0) {
                btnOtherSlotSelection.setVisibility(View.VISIBLE);
            }
            // Date and time are both derived from assignedSlot, and each is written only if
            // formatting gave a non-empty string, so an empty result keeps the view's current
            // text.
            String date = EarlyAccessDateUtils.formatSlotDate(data.assignedSlot);
            String slot = EarlyAccessDateUtils.formatSlotTime(data.assignedSlot);
            if(StringUtils.isNotEmpty(date)) {
                dateTextView.setText(date);
            }
            if(StringUtils.isNotEmpty(slot)) {
                timeSlotTextView.setText(slot);
            }
        }
    }
    
    private void fetchSlot() {
        // Each attempt resets the page to its loading state: the spinner is shown and the retry
        // button is hidden.
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        reserveTitle.setText(Configurator.getSharedInstance().admissionControl.reserveSlotText);
        AdmissionControl.autoReserveSlot(Configurator.getSharedInstance().admissionControl.context, new ResponseHandler<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The response body is not read; success is judged by whether slot data now
                // exists.
                AdmissionControl.Data data = AdmissionControl.getSlotData();
                if(data == null) {
                    reserveTitle.setText(Configurator.getSharedInstance().admissionControl.noSlotsAvailable);    
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // With no slot to offer, the button is relabelled so that tapping it closes
                    // the dialog instead of fetching again.
                    retryButton.setText(DISMISS);
                } else {
                    setUpReservedSlotScreen();
                }
            }

            @Override
            public void onFailure(MyntraException e) {
                // retry() increments retryCount right after starting the request, so a failure
                // reported afterwards sees the new count. The first failure comes with 0, and the
                // third retry tap brings the count to 3, past the limit, which switches the button
                // to DISMISS.
                if(retryCount > 2) {
                    reserveTitle.setText("We are fixing a temporary glitch, please re-try in sometime.");
                    progressBar.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);
                    retryButton.setText(DISMISS);
                } else {
                    reserveTitle.setText(Configurator.getSharedInstance().admissionControl.reserveSlotFailure);    
                    progressBar.setVisibility(View.GONE);
                    // Below the limit the button keeps its current label, so tapping it refetches.
                    retryButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(com.jalrafen.android.R.id.retry)
    void retry() {
        // The button's mode is read from its label, compared with DISMISS ignoring case.
        if(retryButton.getText().toString().equalsIgnoreCase(DISMISS)) {
            // The host listener is notified before the dialog is dismissed.
            onDismiss(getDialog());
            dismiss();
        } else {
            fetchSlot();
            retryCount++;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Activity activity = getActivity();
        // A host activity that implements OnDismissListener is told about every dismissal of this
        // dialog.
        if (activity != null && (activity instanceof DialogInterface.OnDismissListener)) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the slot options screen closes this dialog; a cancelled
        // return leaves it open.
        if (requestCode == SLOT_ASSIGNMENT_RESULT && resultCode == Activity.RESULT_OK) {
            onDismiss(getDialog());
            dismiss();
        }
    }
}
