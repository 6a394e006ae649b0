/*
 * Shows a full-screen dialog where the user picks an admission time slot from AdmissionControl's
 * current slot data and confirms it. onViewCreated loads that data into a RecyclerView adapter and
 * marks the assigned slot as both selected and assigned; tapping a row changes only the selection.
 * On confirm, keeping the assigned slot just finishes the host activity with RESULT_OK. A
 * different slot is sent through AdmissionControl.updateSlot, and on success it is written into
 * the cached slot data before the activity finishes. The adapter's selectedIndex and assignedIndex
 * are the state that the rows and the confirm button share.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.AdmissionControl;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.utils.EarlyAccessDateUtils;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

import java.util.Date;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class SlotOptionsFragment extends DialogFragment {

    @BindView(R.id.event_date)
    MyntraTextView eventDate;

    @BindView(R.id.rv_slot_option_recycler_view)
    RecyclerView timeSlotOptions;

    @BindView(R.id.btn_time_slot_confirmed)
    TypefaceButton confirmButton;

    @BindView(R.id.title)
    MyntraTextView title;

    private TimeSLotOptionAdapter adapter;

    /**
     * Removes the title bar and sets the slide animation on the window; requestFeature has to run
     * before any content is added to the window.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.rate_dialog_slide_animation;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Stretches the window to fill the screen on each start, since a dialog window otherwise wraps
     * its content; getDialog is null when the fragment is not shown as a dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.productStoryDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slot_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because every view field used below is null until it runs.
        ButterKnife.bind(this, view);
        timeSlotOptions.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new TimeSLotOptionAdapter();
        adapter.slotData = AdmissionControl.getCurrentSlotData();
        // With null data the adapter shows no rows and both indexes stay -1, so confirming does
        // nothing.
        if (adapter.slotData != null) {
            if (CollectionUtils.isNotEmpty(adapter.slotData.slots)) {
                // indexOf gives -1 when the assigned slot is not in the list, which leaves no row
                // selected. Example: slots [A, B, C] with B assigned set selectedIndex and
                // assignedIndex to 1.
                adapter.selectedIndex = adapter.slotData.slots.indexOf(adapter.slotData.assignedSlot);
                adapter.assignedIndex = adapter.slotData.slots.indexOf(adapter.slotData.assignedSlot);
            }
            if (adapter.slotData.assignedSlot != null) {
                eventDate.setText(EarlyAccessDateUtils.formatSlotDate(adapter.slotData.assignedSlot));
            }
        }
        timeSlotOptions.setAdapter(adapter);
        // Title and button text come from Configurator's admission control settings, not from the
        // layout.
        title.setText(Configurator.getInstance().admissionControl.slotOptions.title);
        confirmButton.setText(Configurator.getInstance().admissionControl.slotOptions.buttonTitle);
    }

    @OnClick(R.id.btn_time_slot_confirmed)
    public void onClickTimeSlotConfirmed(View view) {
        // A selection of -1 means there is no slot to send, so the tap is ignored.
        if (adapter.selectedIndex == -1) {
            return;
        }

        AdmissionControl.Data data = AdmissionControl.getCurrentSlotData();
        // Keeping the already assigned slot needs no server call. Both indexes are at least 0
        // here, because -1 returned above. isAdded guards getActivity, which is null once the
        // fragment is detached.
        if (adapter.selectedIndex == adapter.assignedIndex) {
            if (isAdded()) {
                Toast.makeText(getActivity(), Configurator.getInstance().admissionControl.slotOptions.confirmationText, Toast.LENGTH_LONG).show();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                AdmissionControl.markSlotPopupShown();
            }

            return;
        }

        if (data != null) {
            AdmissionControl.Slot slot = data.slots.get(adapter.selectedIndex);
            // The slot's own context is sent when it is non-empty; otherwise the configured
            // admission control context is used.
            String context = StringUtils.isNotEmpty(slot.context) ? slot.context : Configurator.getInstance().admissionControl.context;
            if (slot != null) {
                // Example: with B assigned at index 1 and C tapped at index 2, C's id is sent. The
                // handler runs later, so each branch checks isAdded before touching the activity.
                AdmissionControl.updateSlot(slot.id, context, new ResponseHandler() {
                    @Override
                    public void onError(MyntraException e) {
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(), "An error occurred. Please try again", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        if (isAdded()) {
                            final boolean slotPopupShown = SharedPreferenceHelper.getBoolean("com.jalrafen.android", "SLOT_POPUP_SHOWN", true);
                            SharedPreferenceHelper.putBoolean("com.jalrafen.android", "SLOT_POPUP_SHOWN", slotPopupShown);
                            // The update time is stored as epoch milliseconds.
                            SharedPreferenceHelper.putLong("com.jalrafen.android", "SLOT_UPDATED_TIME", new Date().getTime());

                            // update the stored assigned slot with the newly chosen one
                            AdmissionControl.Data data = AdmissionControl.getCurrentSlotData();
                            // Only id, startTime and endTime are copied into the existing assigned
                            // slot object. The whole data object is then serialised with Gson and
                            // saved through saveSlotCache.
                            data.assignedSlot.id = slot.id;
                            data.assignedSlot.startTime = slot.startTime;
                            data.assignedSlot.endTime = slot.endTime;
                            AdmissionControl.saveSlotCache(new Gson().toJson(data));

                            Toast.makeText(getActivity(), Configurator.getInstance().admissionControl.slotOptions.confirmationText, Toast.LENGTH_LONG).show();
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                });
            }
        }
    }


    /**
     * Adapter over slotData.slots. It is its own OnSlotClickListener, so each holder reports taps
     * back to it and it moves selectedIndex.
     */
    static class TimeSLotOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnSlotClickListener {


        private static final int VIEW_TYPE_ITEM = 1;
        /**
         * Taken from the parent in onCreateViewHolder, which RecyclerView runs before a holder is
         * first bound, and used for colours, fonts and assets when binding.
         */
        private Context context;

        private AdmissionControl.Data slotData;
        public int selectedIndex = -1;
        public int assignedIndex = -1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            context = parent.getContext();
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.row_time_slot, parent, false);
            return new TimeSlotViewHolder(v, this);
        }

        /**
         * Each branch sets the stroke, the info text colour and the visibility of the full label,
         * because a recycled holder keeps whatever the previous row left there.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TimeSlotViewHolder sh = (TimeSlotViewHolder) holder;
            if (sh != null) {
                AdmissionControl.Slot slot = getSlot(position);
                sh.timeSlotInfo.setText(EarlyAccessDateUtils.formatSlotTime(slot));
                // mutate gives this row its own copy of the background state, so setting its
                // stroke does not change other rows that share the same drawable.
                GradientDrawable detailsPageBg = (GradientDrawable) sh.mainContainer.getBackground().mutate();
                // not available
                if (!getSlot(position).isAvailable) {
                    // An unavailable row gets a thin faded border and the configured full text,
                    // whatever selectedIndex holds.
                    detailsPageBg.setStroke(DeviceUtils.dpToPx(1.0F), context.getResources().getColor(R.color.blueberry_30));
                    sh.timeSlotInfo.setTextColor(context.getResources().getColor(R.color.blueberry_30));
                    sh.timeSlotFullOption.setVisibility(View.VISIBLE);
                    sh.timeSlotFullOption.setText(Configurator.getInstance().admissionControl.slotOptions.slotFullText);
                } else {
                    // selected
                    if (selectedIndex == position) {
                        // The selected row sets its own text colour, because a recycled view may
                        // still have the faded one.
                        detailsPageBg.setStroke(DeviceUtils.dpToPx(2.0F), context.getResources().getColor(R.color.text_active_green));
                        sh.timeSlotInfo.setTextColor(context.getResources().getColor(R.color.ultra_dark));
                        sh.timeSlotInfo.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.typeface_bold)));
                        sh.timeSlotFullOption.setVisibility(View.GONE);
                    } else {
                        // available but not selected
                        detailsPageBg.setStroke(DeviceUtils.dpToPx(1.0F), context.getResources().getColor(R.color.ultra_dark));
                        sh.timeSlotInfo.setTextColor(context.getResources().getColor(R.color.ultra_dark));
                        sh.timeSlotInfo.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.typeface_regular)));
                        sh.timeSlotFullOption.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_TYPE_ITEM;
        }

        /**
         * There are zero rows when the data is null or the slot list is empty, so getSlot is not
         * reached with a null list.
         */
        @Override
        public int getItemCount() {
            if (slotData == null ||
                    CollectionUtils.isEmpty(slotData.slots))
                return 0;
            return slotData.slots.size();
        }


        private AdmissionControl.Slot getSlot(int position) {
            return slotData.slots.get(position);
        }

        /**
         * Taps on unavailable slots are ignored. Otherwise every row is rebound, so the old
         * selection loses its thick border and the new one gains it.
         */
        @Override
        public void onSlotClick(int index) {
            if (slotData.slots.get(index).isAvailable) {
                this.selectedIndex = index;
                notifyDataSetChanged();
            }
        }

        static class TimeSlotViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.main_container)
            LinearLayout mainContainer;

            @BindView(R.id.mtv_time_slot_info)
            MyntraTextView timeSlotInfo;

            @BindView(R.id.mtv_time_slot_full_title)
            MyntraTextView timeSlotFullOption;

            OnSlotClickListener listener;

            /**
             * The listener is the adapter that created this holder, and onClickSlot passes it the
             * row's adapter position.
             */
            public TimeSlotViewHolder(View itemView, OnSlotClickListener listener) {
                super(itemView);
                this.listener = listener;
                ButterKnife.bind(this, itemView);
            }


            @OnClick(R.id.main_container)
            void onClickSlot(View view) {
                // The adapter position can be -1 (NO_POSITION) while the layout is changing; such
                // taps are ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onSlotClick(position);
            }
        }
    }

    /**
     * Callback from a row to its adapter, carrying the position of the tapped row.
     */
    interface OnSlotClickListener {
        void onSlotClick(int index);
    }
}
