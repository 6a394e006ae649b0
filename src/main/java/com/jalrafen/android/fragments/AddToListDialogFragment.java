/*
 * Shows a dialog anchored to the bottom of the screen that lists the user's collections for one
 * product, from which the user can add the product to a list or start a new one. onCreateDialog
 * reads the product details from the arguments and builds the adapter. onCreateView binds the
 * views, injects listHelper, shows ListHelper.COLLECTION_SUMMARY when it has items and requests
 * page 0. The scroll listener then asks for further pages using the next index of the last page
 * received. isLoading, isInitialized and currentLoadedLists are shared between the scroll listener
 * and the fetch callbacks.
 */
package com.jalrafen.android.fragments;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.lists.adapters.AddToListAdapter;
import com.jalrafen.android.lists.fragments.CreateNewListDialogFragment;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.CallOutPopUp;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.retail.sdk.model.collections.CollectionGist;
import com.jalrafen.retail.sdk.model.collections.CollectionGistList;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;

public class AddToListDialogFragment extends DialogFragment {

    /**
     * Page size asked for in each fetch.
     */
    private static final int LISTS_FETCH_LIMIT = 20;
    /**
     * A new page is requested when fewer than this many items lie beyond the last fully visible
     * one.
     */
    private static final int LISTS_FETCH_THRESHOLD = 10;
    private double mProductDiscountedPrice;

    @BindView(R.id.rv_lists)
    RecyclerView mListsRV;
    @BindView(R.id.vs_lists_switch)
    ViewSwitcher mListsSwitch;
    @BindView(R.id.tb_create_new_button)
    TypefaceButton mCreateNewBtn;
    @Inject
    ListHelper listHelper;
    /**
     * False until the first non-empty page arrives, which replaces the adapter's items and reveals
     * the list.
     */
    private boolean isInitialized = false;
    /**
     * Stays null for a guest user and is passed to fetchUserLists as it stands.
     */
    private String mUserId;
    private AddToListAdapter addToListAdapter;

    private String mProductName;
    private double mProductPrice;
    public Number styleId;
    private String mDefaultImage;
    private String mDefaultColor;
    /**
     * Zero unless the arguments carry hook-id; it is passed both to the adapter and to the
     * create-list dialog.
     */
    private int hookId;

    private IDialogDismissListener dialogDismissCallback;
    private LinearLayoutManager addToListLayoutManager;
    /**
     * The most recent non-empty page; its next field drives pagination.
     */
    private CollectionGistList currentLoadedLists;
    /**
     * Set when a further page is requested and cleared on a non-empty success or on failure, so
     * scrolling does not fire duplicate requests.
     */
    private boolean isLoading = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // PDP_STYLE_ID must hold a decimal integer string, otherwise parseInt throws
        // NumberFormatException; the arguments must be set before the dialog is created.
        styleId = Integer.parseInt(getArguments().getString("PDP_STYLE_ID"));
        mDefaultImage = getArguments().getString("PRODUCT_DEFAULT_IMAGE");
        mDefaultColor = getArguments().getString("PRODUCT_DEFAULT_COLOR");
        mProductName = getArguments().getString("PRODUCT_NAME");
        mProductPrice = getArguments().getDouble("PRICE");
        mProductDiscountedPrice = getArguments().getDouble("PRODUCT_DISCOUNTED_PRICE");
        if (getArguments().containsKey("hook-id")) {
            hookId = getArguments().getInt("hook-id");
        }

        if (!UserProfileManager.getInstance().isGuest()) {
            mUserId = "me";
        }
        // The adapter is built here because onCreateView, which runs after this method, attaches
        // it to the recycler.
        addToListAdapter = new AddToListAdapter(this, hookId);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnimation;
        // requestWindowFeature has to run before the dialog's content is added, and that happens
        // only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        // The window is full screen here; doDialogLayout in onResume later resizes it to screen
        // width at the bottom.
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onResume() {
        doDialogLayout();
        super.onResume();
    }

    /**
     * Requests up to LISTS_FETCH_LIMIT lists starting at nextIndex, and both callbacks do nothing
     * once the fragment is no longer added. On an initialized dialog, index 0 replaces the items
     * and any other index appends them.
     */
    public void getUserLists(int nextIndex) {
        listHelper.fetchUserLists(mUserId, null, nextIndex, LISTS_FETCH_LIMIT,
                new ServiceCallback<CollectionGistList>() {

                    @Override
                    public void onSuccess(CollectionGistList mLists) {
                        if (isAdded()) {
                            // An empty or null page only leaves the loading view (the empty list
                            // beside create-new); isLoading is left unchanged, so a later scroll
                            // will not fetch again until a request fails or succeeds.
                            if (mLists != null && mLists.lists != null &&
                                    !CollectionUtils.isEmpty(mLists.lists.getCollectionGistList())) {
                                currentLoadedLists = mLists;
                                isLoading = false;

                                // The first non-empty page always replaces the items, even when
                                // COLLECTION_SUMMARY already filled the adapter in onCreateView.
                                if (!isInitialized) {
                                    List<CollectionGist> mList = mLists.lists.getCollectionGistList();
                                    addToListAdapter.setListItems(mList, styleId,
                                            mDefaultImage, mDefaultColor, mProductName, mProductPrice, mProductDiscountedPrice);
                                    if (mListsSwitch != null && mListsSwitch.getNextView() instanceof LinearLayout) {
                                        mListsSwitch.showNext();
                                    }
                                    isInitialized = true;
                                } else {
                                    if (nextIndex == 0) {
                                        addToListAdapter.setListItems(mLists.lists.getCollectionGistList(), styleId,
                                                mDefaultImage, mDefaultColor, mProductName, mProductPrice, mProductDiscountedPrice);
                                    } else {
                                        // Example: a first page with next 20 leads the scroll
                                        // listener to call getUserLists(20), and that page's items
                                        // are appended here.
                                        addToListAdapter.addListItems(mLists.lists.getCollectionGistList());
                                        addToListAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (mListsSwitch != null && mListsSwitch.getNextView() instanceof LinearLayout) {
                                mListsSwitch.showNext();
                            }
                        }
                    }

                    @Override
                    public void onFailure(MyntraException e) {
                        // On failure the switcher leaves the loading view, an alert shows the
                        // exception's message and the dialog closes.
                        if (isAdded()) {
                            isLoading = false;
                            if (mListsSwitch != null && mListsSwitch.getNextView() instanceof LinearLayout) {
                                mListsSwitch.showNext();
                            }
                            U.showAlertCrouton(getActivity(), e.getMessage());
                            dismiss();
                        }
                    }
                });

    }

    /**
     * The callback fires from onDestroyView, so it must be set before the view is torn down.
     */
    public void setDialogDismissCallback(IDialogDismissListener callback) {
        dialogDismissCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_dialog_add_to_list, container, false);
        ButterKnife.bind(this, rootView);
        ((AbstractBaseActivity) getActivity()).activityComponent().inject(this);
        addToListLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mListsRV.setLayoutManager(addToListLayoutManager);
        mListsRV.setHasFixedSize(true);
        mListsRV.setAdapter(addToListAdapter);
        // setOnScrollListener replaces any earlier listener rather than adding one.
        mListsRV.setOnScrollListener(rvScrollListerner);

        // Cached lists are shown at once when a summary is present, and the first fetched page
        // then replaces them.
        if (ListHelper.COLLECTION_SUMMARY != null && ListHelper.COLLECTION_SUMMARY.lists != null
                && ListHelper.COLLECTION_SUMMARY.lists.getCollectionGistList().size() > 0) {

            addToListAdapter.setListItems(ListHelper.COLLECTION_SUMMARY.lists.getCollectionGistList(),
                    styleId, mDefaultImage, mDefaultColor, mProductName, mProductPrice, mProductDiscountedPrice);
            if (mListsSwitch != null && mListsSwitch.getNextView() instanceof LinearLayout) {
                mListsSwitch.showNext();
            }
        }

        // A hidden button also suppresses the coach mark, because the layout callback checks that
        // the button is visible.
        if (!Configurator.getSharedInstance().enableCreateCollections) {
            mCreateNewBtn.setVisibility(View.GONE);
        }

        getUserLists(0);

        if (null != mCreateNewBtn) {
            // The callout needs the button's on-screen position, so it waits for a layout pass.
            mCreateNewBtn.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // The listener removes itself at once so the callout check runs only
                            // on the first layout.
                            mCreateNewBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // isAdded guards against the fragment being detached before layout
                            // completes.
                            if (isAdded()
                                    && mCreateNewBtn.getVisibility() == View.VISIBLE
                                    && !U.getCoachMarkValue("cm_collections_create")) {

                                // Width is half and height is 22% of the screen width; on a screen
                                // 1080 pixels wide that gives 540 by 237 pixels after the int
                                // casts.
                                CallOutPopUp calloutPopUp = new CallOutPopUp.Builder()
                                        .direction(CallOutPopUp.DIRECTION.BOTTOM)
                                        .calloutPopUpWidth((int) (MyntraApplication.getInstance().getScreenDimensions().x * 0.5))
                                        .callOutPopUpHeight((int) (MyntraApplication.getInstance().getScreenDimensions().x * 0.22))
                                        .contentView(createCalloutContentView(getString(R.string.cm_collections_create)))
                                        .alignMode(CallOutPopUp.AlignMode.AUTO_OFFSET)
                                        .backGroundDrawable(new ColorDrawable(getResources().getColor(R.color.collection_cm_background)))
                                        .pointerImageRes(R.drawable.shape_bottom_callout)
                                        .build(getActivity());

                                calloutPopUp.customShowOnScreenLocationWithOffset(mCreateNewBtn, true,
                                        U.convertDPTOPixels(-15.0F),
                                        U.convertDPTOPixels(10.0F));

                                U.setCoachMarkValue("cm_collections_create");
                            }
                        }
                    });
        }

        return rootView;
    }

    RecyclerView.OnScrollListener rvScrollListerner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!isLoading) {
                int totalItemCount = addToListLayoutManager.getItemCount();
                int pos = 0;
                pos = addToListLayoutManager.findLastCompletelyVisibleItemPosition();

                // Example: with 30 items and the last fully visible item at position 22, 30 - 22 =
                // 8 < 10, so the next page is requested if the last page gave a positive next
                // index. When no item is fully visible, the position is -1 and the difference
                // grows by one.
                if (totalItemCount - pos < LISTS_FETCH_THRESHOLD) {
                    if (currentLoadedLists != null && currentLoadedLists.next != null &&
                            currentLoadedLists.next > 0) {
                        getUserLists(currentLoadedLists.next);
                        // This blocks further requests until a callback clears the flag.
                        isLoading = true;
                    }
                }
            }
        }
    };

    @OnClick(R.id.tb_create_new_button)
    public void createCollection() {
        // styleId was parsed in onCreateDialog, so it is set by the time the button can be
        // clicked. This dialog closes after the create dialog is shown.
        CreateNewListDialogFragment dialogFragment = CreateNewListDialogFragment.newInstance(styleId.intValue(), hookId);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "create_collection_fragment");
        dismiss();
    }

    /**
     * Anchors the window to the bottom at the full screen width with a fixed
     * DeviceUtils.getDP(225) height.
     */
    private void doDialogLayout() {
        Point size = MyntraApplication.getInstance().getScreenDimensions();

        TypedArray styledAttributes = MyntraApplication.getInstance().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        styledAttributes.recycle();

        Window window = getDialog().getWindow();
        window.setLayout(size.x, DeviceUtils.getDP(225));
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Implemented by the owner to learn when this dialog's view is destroyed.
     */
    public interface IDialogDismissListener {
        void onDialogDismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This runs on every view destruction, including the dismiss calls in createCollection and
        // onFailure.
        if (dialogDismissCallback != null) {
            dialogDismissCallback.onDialogDismiss();
        }
    }

    /** The callout's text: white on the callout colour (the forum's callouts look the same). */
    private TextView createCalloutContentView(String text) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextColor(android.graphics.Color.WHITE);
        textView.setPadding(U.convertDPTOPixels(16), U.convertDPTOPixels(8), U.convertDPTOPixels(16), U.convertDPTOPixels(12));
        return textView;
    }
}
