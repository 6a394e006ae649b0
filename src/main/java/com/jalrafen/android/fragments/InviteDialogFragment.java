/*
 * Shows a full-screen dialog that lists phone contacts the user can invite, under a cover-image
 * header that collapses on scroll. onCreateView binds views, reads starred and recently contacted
 * numbers into filterPhones and sends them with the first page request, while a background task
 * maps normalized numbers to contact photo URIs. inviteServiceCallback merges each returned page
 * into the adapter. The scroll listener moves the header and asks for the next page near the end
 * of the list using offset. Invite opens a confirmation dialog whose listener calls back to close
 * this one.
 */
package com.jalrafen.android.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.HomeActivity;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.MYNSchedulars;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.listadapters.UserInviteListAdapter;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.ContactEntryList;
import com.jalrafen.retail.sdk.model.FilterPhonesToInvite;
import com.jalrafen.retail.sdk.model.InviteList;
import com.jalrafen.retail.sdk.model.Paging;
import com.jalrafen.retail.sdk.model.Phone;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.SPHandler;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class InviteDialogFragment extends BaseDialogFragment implements ConfirmInviteDialogFragment.ConfirmInviteDialogListener, UserInviteListAdapter.OnChangeListener {

    /**
     * Fetch the next page once fewer than this many items lie below the last fully visible row.
     */
    private static final int LIST_FETCH_THRESHOLD = 28;
    /**
     * Page size sent to the server; a page at least this large is taken to mean more pages may
     * follow.
     */
    public static final int LIST_FETCH_LIMIT = 100;
    private TypedValue mTypedValue = new TypedValue();
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.users_list_switcher)
    ViewSwitcher mUserListViewSwitcher;
    @BindView(R.id.users_cover_image_cnt)
    RelativeLayout mUserInviteCoverimageCnt;
    @BindView(R.id.cover_image_overlay_cnt)
    View mCoverImageShim;
    @BindView(R.id.invite_heading)
    TextView mInviteHeading;
    @BindView(R.id.user_invite_cover_img)
    MYNDraweeView mCoverImage;
    @BindView(R.id.button_invite_all)
    TypefaceButton mBtnInviteAll;
    @BindView(R.id.button_skip)
    TextView mBtnSkip;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.toolbar_shadow)
    View toolbarShadow;
    @BindView(R.id.close_invite)
    ImageView mBtnCloseInvite;
    @BindView(R.id.refer_link)
    TypefaceTextView referralLink;
    @BindView(R.id.invite_heading_text)
    TypefaceTextView inviteHeadingText;
    @BindView(R.id.invite_description_text)
    TypefaceTextView inviteDescriptionText;

    private String imageEntryJson;
    private LinearLayoutManager mLayoutManager;
    /**
     * Both header heights are read from dimension resources in onCreateView and used only by
     * onScroll.
     */
    private int mHeaderHeight;
    private int mMinHeaderHeight;
    private UserInviteListAdapter userInviteListAdapter;
    private UserProfileHelper userProfileHelper;
    /**
     * Set before a request and cleared by either callback, so the scroll listener never starts a
     * second overlapping request.
     */
    private boolean isFriendsLoading;
    /**
     * Set from the size of the last page: true only when that page held at least LIST_FETCH_LIMIT
     * contacts.
     */
    private boolean loadMoreFriends;
    /**
     * Shared by every instance; it only shapes the heading's slide-up animation.
     */
    private static Interpolator sSmoothInterpolator = new DecelerateInterpolator();
    /**
     * False for the first request, true for every paged request after it; it decides whether a
     * page replaces or extends the list.
     */
    private boolean isFetchMoreFriends;
    private boolean isFriendsLoaded;
    private boolean titleTextVisible;
    private boolean isFollowFlow;
    /**
     * Holds the prioritised entries returned with the first page, so later pages can drop entries
     * equal to them.
     */
    private List<ContactEntryList> filterContact = new ArrayList<>();
    /**
     * Starred contacts first, then recent ones, in insertion order; sent with the first request so
     * the server can put them at the top.
     */
    private Set<ContactEntryList> filterPhones = new LinkedHashSet<>();
    /**
     * Paging cursor from the last response that carried a non-empty offset; an empty offset leaves
     * the previous value in place.
     */
    private String offset;
    /**
     * Written by the background image task and read on the callback, so access goes through a
     * synchronized map.
     */
    private Map<String, String> contactsImageMap = Collections.synchronizedMap(new HashMap<String, String>());
    private String mAnalyticsScreenName;
    private int hookId;

    ServiceCallback<InviteList> inviteServiceCallback = new ServiceCallback<InviteList>() {
        @Override
        public void onSuccess(final InviteList friends) {
            // Both flags are updated before the list changes, so a scroll event raised during the
            // update may start the next fetch.
            isFriendsLoaded = true;
            isFriendsLoading = false;
            userInviteListAdapter.hideFooterProgressBar();

            List<ContactEntryList> finalContacts = new ArrayList<>();
            if (friends != null && friends.filterPhonesToInvite != null && friends.contactPhonesToInvite != null) {

                // Size is taken before removeAll so the more-pages test below uses the server's
                // page size, not what is left after removing duplicates.
                int contactPhoneToInviteSize = friends.contactPhonesToInvite.contactEntryList.size();

                // On a later page, entries already shown among the prioritised ones are removed,
                // and the rest are appended.
                if (isFetchMoreFriends) {
                    friends.contactPhonesToInvite.contactEntryList.removeAll(filterContact);
                    finalContacts.addAll(friends.filterPhonesToInvite.contactEntryList);
                    finalContacts.addAll(friends.contactPhonesToInvite.contactEntryList);

                } else {
                    filterContact.addAll(friends.filterPhonesToInvite.contactEntryList);

                    friends.contactPhonesToInvite.contactEntryList.removeAll(friends.filterPhonesToInvite.contactEntryList);

                    finalContacts.addAll(friends.filterPhonesToInvite.contactEntryList);
                    finalContacts.addAll(friends.contactPhonesToInvite.contactEntryList);
                    mBtnCloseInvite.setVisibility(View.VISIBLE);
                    showDoneButton(CollectionUtils.isNotEmpty(finalContacts));
                }

                // Images are applied only for first numbers already in the map; if the background
                // scan has not reached a number yet, that entry gets no image.
                for (ContactEntryList contactEntryList : finalContacts) {
                    if (CollectionUtils.isNotEmpty(contactEntryList.phones) && contactsImageMap.containsKey(contactEntryList.phones.get(0).number)) {
                        contactEntryList.imageUri = contactsImageMap.get(contactEntryList.phones.get(0).number);
                    }
                }
                if (StringUtils.isNotEmpty(friends.contactPhonesToInvite.paging.offset)) {
                    offset = friends.contactPhonesToInvite.paging.offset;
                }
                if (isFetchMoreFriends) {
                    userInviteListAdapter.addFriends(finalContacts);
                } else {
                    userInviteListAdapter.setFriends(finalContacts);
                }
                userInviteListAdapter.notifyDataSetChanged();
                // Example: a page of 100 contacts sets loadMoreFriends true; a page of 40 sets it
                // false, so scrolling asks for nothing more.
                loadMoreFriends = (contactPhoneToInviteSize >= LIST_FETCH_LIMIT);
            } else {
                loadMoreFriends = false;
            }
            // Advances the switcher to the list only while the list is still the next view, so
            // later pages do not flip it back.
            if (mUserListViewSwitcher.getNextView() instanceof RelativeLayout) {
                mUserListViewSwitcher.showNext();
            }
            showSkipButton();
        }

        @Override
        public void onFailure(MyntraException ex) {
            // The isAdded check keeps a late failure from touching views or the activity after the
            // fragment is detached.
            if (InviteDialogFragment.this.isAdded()) {
                // Only the first request switches to child 1 with an empty list; a failed later
                // page keeps the rows already shown.
                if (!isFetchMoreFriends) {
                    userInviteListAdapter.setFriends(new ArrayList<ContactEntryList>());
                    mUserListViewSwitcher.setDisplayedChild(1);
                }
                userInviteListAdapter.hideFooterProgressBar();
                isFriendsLoaded = true;
                isFriendsLoading = false;
                mBtnCloseInvite.setVisibility(View.VISIBLE);
                showSkipButton();
                U.redirectAlertCrouton(getActivity(), ex.getMessage(), (ViewGroup) getView());
            }

        }
    };

    /**
     * Passes the selected and the excluded contacts to a confirmation dialog and registers this
     * fragment to be told when the invite is confirmed.
     */
    View.OnClickListener onButtonInviteClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Set<ContactEntryList> selectedPhone = userInviteListAdapter.getSelectedFriendsPhone();
            Set<ContactEntryList> exclusionPhone = userInviteListAdapter.getExclusionFriendsPhone();
            ConfirmInviteDialogFragment confirmInviteDialogFragment = new ConfirmInviteDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("follow_flow", isFollowFlow);
            // The casts need the adapter's sets to be Serializable; if they are not, the click
            // throws ClassCastException.
            args.putSerializable("invite-friends", (Serializable) selectedPhone);
            args.putSerializable("invite-all-friends", (Serializable) exclusionPhone);

            confirmInviteDialogFragment.setArguments(args);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            confirmInviteDialogFragment.setConfirmInviteDialogListener(InviteDialogFragment.this);
            confirmInviteDialogFragment.show(fm, "confirm_dialog_fragment");
            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .screenName(mAnalyticsScreenName)
                    .category("ContactSync")
                    .action("InviteFriendsSubmit")
                    .label("Done")
                    .type("invite_done").build());
        }
    };

    View.OnClickListener onReferralLinkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The current screen is passed on as the referrer of the referral screen opened
            // through the URL matcher.
            bundle.putSerializable("_referrer_", screenDelegate.getScreenReferrer(null));
            Intent intent = MyntraResourceMatcher.intentForURL("/app/referral", getActivity(), bundle);
            startActivity(intent);
        }
    };

    /**
     * When suggestions are enabled, the suggestions dialog is shown first, and this dialog is
     * dismissed 500 ms later on the UI scheduler.
     */
    View.OnClickListener onButtonSkip = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Configurator.getSharedInstance().enableFriendSuggestionOnFollowing) {
                SuggestionsDialogFragment suggestionsDialogFragment = new SuggestionsDialogFragment();
                Bundle args = new Bundle();
                // Requires the host activity to be an AbstractBaseActivity; any other host fails
                // the cast.
                args.putInt("hook-id", ((AbstractBaseActivity) getActivity()).getHookId());
                suggestionsDialogFragment.setArguments(args);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                suggestionsDialogFragment.show(fragmentManager, "suggestion_fragment");
            }
            MYNSchedulars.getUiSchedular().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 500);

        }
    };
    RecyclerView.OnScrollListener rvScrollListerner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);

            // The header moves on every scroll event, whether or not a page fetch follows.
            onScroll();

            int totalItemCount = mLayoutManager.getItemCount();

            if (!isFriendsLoading && loadMoreFriends) {
                final int lastVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                // Example: with 120 items and the last fully visible at 95, the difference is 25,
                // under 28, so the footer spinner appears and the next page is requested.
                int diffItemCount = (totalItemCount - lastVisibleItemPosition);
                if (diffItemCount < LIST_FETCH_THRESHOLD) {
                    userInviteListAdapter.showFooterProgressBar();
                    if (userInviteListAdapter.getFriendsList() != null) {
                        fetchMoreFriends();
                    }
                }
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before loadCoverImage, which writes to the bound text and image
        // views.
        View view = inflater.inflate(R.layout.invite_dialog_fragment, container, false);
        ButterKnife.bind(this, view);
        loadCoverImage();

        userProfileHelper = new UserProfileHelper();


        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.profile_header_height);
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.profile_header_min_height);


        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        userInviteListAdapter = new UserInviteListAdapter();
        userInviteListAdapter.setOnChangeListener(this);

        mRecyclerView.setAdapter(userInviteListAdapter);
        // Set before the first request goes out so the scroll listener cannot start a paged fetch
        // while it is pending.
        isFriendsLoading = true;
        // getArguments must be non-null here; callers always need to supply a Bundle, even an
        // empty one.
        if (getArguments().containsKey("follow_flow")) {
            isFollowFlow = getArguments().getBoolean("follow_flow");
        }

        PermissionsActivity activity = (PermissionsActivity) getActivity();
        PermissionsActivity contactsActivity = (PermissionsActivity) getActivity();
        // The contact queries run only with READ_CONTACTS granted; without it the first request
        // goes out with no prioritised phones and no images are loaded.
        if (activity.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            try {
                // Runs synchronously so filterPhones is filled before the filter below is built; a
                // failure is logged and the request still goes out.
                getFavouriteAndRecentContacts();
            } catch (Exception e) {
                L.nonFatal(e);
            }

            // The full photo scan runs on the background scheduler so it does not hold up the
            // first request.
            MYNSchedulars.getBgSchedular().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        getAllContactsImages();
                    } catch (Exception e) {
                        L.nonFatal(e);
                    }
                }
            });

        }

        FilterPhonesToInvite filter = new FilterPhonesToInvite();
        // filter.contactEntryList stays unset when there are no prioritised contacts.
        if (CollectionUtils.isNotEmpty(filterPhones)) {
            filter.contactEntryList = new ArrayList<>(filterPhones);
        }
        Paging paging = new Paging();
        paging.fetchSize = String.valueOf(LIST_FETCH_LIMIT);
        filter.paging = paging;
        userProfileHelper.fetchInviteFriends(filter, inviteServiceCallback);

        mRecyclerView.addOnScrollListener(rvScrollListerner);

        mBtnInviteAll.setOnClickListener(onButtonInviteClick);
        if (Configurator.getSharedInstance().enableReferNEarn) {
            referralLink.setVisibility(View.VISIBLE);
            referralLink.setOnClickListener(onReferralLinkClick);
        }
        mBtnSkip.setOnClickListener(onButtonSkip);

        mAnalyticsScreenName = "ContactSync-InviteFreinds";
        if (getArguments().containsKey("hook-id")) {
            hookId = getArguments().getInt("hook-id");
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        sendAnalyticsEvent();
    }

    private void sendAnalyticsEvent() {
        // The instanceof test also rules out null, so a screen view is sent only for hooks backed
        // by a ContainerDataSource.
        if (MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {
            ContainerDataSource containerDataSource = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);
            if (containerDataSource != null) {
                containerDataSource.screen.screenName = mAnalyticsScreenName;
                AnalyticsHelper.sendScreenView(mAnalyticsScreenName, containerDataSource.mPrevScreenName, containerDataSource.mContentGroupMap, containerDataSource.mCustomDimensionMap, null, containerDataSource.screen);
            }

        }
    }

    /**
     * Keys are normalized with modifyNumber, the same way prioritised numbers are, so the lookups
     * in the success callback can match. Rows with an empty number or photo URI are skipped.
     */
    private void getAllContactsImages() {
        Cursor phones = MyntraApplication.getInstance().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (phones != null) {
            while (phones.moveToNext()) {

                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (StringUtils.isNotEmpty(phoneNumber)) {
                    phoneNumber = modifyNumber(phoneNumber);
                    String imageURI = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    if (StringUtils.isNotEmpty(imageURI)) {
                        contactsImageMap.put(phoneNumber, imageURI);
                    }
                }


            }
            phones.close();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window animation, no title, white background and a match-parent size make the dialog
        // fill the screen.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.rectangle_white);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    /**
     * Collects starred contacts, then up to ten of the most recently contacted ones, from the
     * phone data table. A row is kept only if its number is non-empty, stored normalized as the
     * single phone of a new entry.
     */
    private void getFavouriteAndRecentContacts() {
        String selection = ContactsContract.CommonDataKinds.Phone.STARRED + " = '1'";

        Cursor favouriteContact = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, selection, null, null);
        if (favouriteContact != null) {
            while (favouriteContact.moveToNext()) {
                ContactEntryList contactEntryList = new ContactEntryList();
                contactEntryList.firstName = favouriteContact.getString(favouriteContact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                List<Phone> phoneNumber = new ArrayList<>();

                String number = favouriteContact.getString(favouriteContact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (StringUtils.isNotEmpty(number)) {
                    number = modifyNumber(number);
                    phoneNumber.add(new Phone(number));
                    contactEntryList.phones = phoneNumber;
                    filterPhones.add(contactEntryList);
                }
            }
            favouriteContact.close();
        }
        // The limit is added to the sort-order argument, so the query returns at most ten rows
        // ordered by last contact time, newest first.
        Cursor recentContact = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED + " DESC LIMIT 10 ");
        if (recentContact != null) {
            while (recentContact.moveToNext()) {
                ContactEntryList contactEntryList = new ContactEntryList();
                contactEntryList.firstName = recentContact.getString(recentContact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                List<Phone> phoneNumber = new ArrayList<>();

                String number = recentContact.getString(recentContact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (StringUtils.isNotEmpty(number)) {
                    number = modifyNumber(number);
                    phoneNumber.add(new Phone(number));
                    contactEntryList.phones = phoneNumber;
                    filterPhones.add(contactEntryList);
                }
            }
            recentContact.close();
        }


    }

    /**
     * Also wired through the view binder, which calls this on a click on the close view.
     */
    @OnClick(R.id.close_invite)
    public void closeDialog() {
        this.dismiss();
    }

    /**
     * Sets the configured invite texts and loads the cover image.
     */
    private void loadCoverImage() {

        // Configured texts replace the layout's texts only when they are non-empty.
        if (StringUtils.isNotEmpty(Configurator.getSharedInstance().inviteHeadingText)) {
            inviteHeadingText.setText(Configurator.getSharedInstance().inviteHeadingText);
        }
        if (StringUtils.isNotEmpty(Configurator.getSharedInstance().inviteDescriptionText)) {
            inviteDescriptionText.setText(Configurator.getSharedInstance().inviteDescriptionText);
        }

        // The referral cover image is used when the referral feature is on, otherwise the plain
        // invite cover image.
        if (Configurator.getSharedInstance().enableReferNEarn) {
            imageEntryJson = Configurator.getSharedInstance().invitereferCoverImageImageEntry;
        } else {
            imageEntryJson = Configurator.getSharedInstance().inviteCoverImageImageEntry;
        }
        // The downloader holds the image view weakly, and the controller is set only if the view
        // still exists and the URL is non-null.
        CloudinaryUtils.getCloudinaryUrl(imageEntryJson, 1.0f, new CloudinaryImageDownloader(new WeakReference<>(mCoverImage)) {
            @Override
            public void sendImageDownloadRequest(String resourceUrl) {
                super.sendImageDownloadRequest(resourceUrl);
                if (imageReference != null && imageReference.get() != null && resourceUrl != null) {
                    MYNDraweeView draweeView = imageReference.get();
                    draweeView.setController(MYNImagePipeline.with(resourceUrl).controller());
                }
            }

            @Override
            public void onUrlProvided(String resourceUrl) {
                super.onUrlProvided(resourceUrl);
            }
        });

    }

    /**
     * Drops a leading "+91" or a single leading "0", cuts everything from the first comma,
     * semicolon or hash, then keeps digits only. Example: "+91 98765-43210" becomes "9876543210",
     * and "09876,123" becomes "9876".
     */
    public String modifyNumber(String number) {
        if (number.startsWith("+91")) {
            number = number.substring(3);
        } else if (number.startsWith("0")) {
            number = number.substring(1);
        }
        number = number.replaceAll(",(.*)", "");
        number = number.replaceAll(";(.*)", "");
        number = number.replaceAll("#(.*)", "");
        number = number.replaceAll("[^0-9]+", "");

        return number;

    }


    /**
     * The isFriendsLoading check makes repeat calls during a pending request do nothing; the
     * request carries the last saved offset and no prioritised phones.
     */
    private void fetchMoreFriends() {
        if (!isFriendsLoading) {
            isFetchMoreFriends = true;
            isFriendsLoading = true;
            FilterPhonesToInvite filter = new FilterPhonesToInvite();
            Paging paging = new Paging();
            paging.offset = offset;
            paging.fetchSize = String.valueOf(LIST_FETCH_LIMIT);
            filter.paging = paging;
            userProfileHelper.fetchInviteFriends(filter, inviteServiceCallback);
        }
    }

    /**
     * Derives an approximate scroll distance from the first visible row and moves the header up by
     * 80% of it, but never past minus the minimum header height. Example: first visible 0, top at
     * -50, min height 100 gives distance 50 and translation -40, so the shim alpha is 0.4.
     */
    private void onScroll() {
        View topChild = mRecyclerView.getChildAt(0);
        // An empty list has no child to measure, so the header is left where it is.
        if (topChild == null) {
            return;
        }

        int firstViewVisible = mLayoutManager.findFirstVisibleItemPosition();
        int topSectionTopPos = topChild.getTop();
        int topSectionHeight = topChild.getHeight();
        // Once the first row has scrolled out, the full header height is added so the distance
        // keeps growing past the header.
        int topPadding = firstViewVisible >= 1 ? mHeaderHeight : 0;

        int minHeaderTransition = -mMinHeaderHeight;
        int ratio = firstViewVisible * topSectionHeight;

        int absoluteScrollY = -topSectionTopPos + ratio + topPadding;

        float transY = Math.max(-(absoluteScrollY * 0.8f), minHeaderTransition);

        mUserInviteCoverimageCnt.setTranslationY(transY);

        float translationY = mUserInviteCoverimageCnt.getTranslationY();
        // The ratio grows from 0 with the header at rest to 1 when fully collapsed; it sets the
        // shim alpha and the toolbar state.
        float ratioY = clamp(translationY / minHeaderTransition, 0.0f, 1.0f);

        mCoverImageShim.setAlpha(ratioY);
        onHeaderTranslation(ratioY);
    }

    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public void onHeaderTranslation(float ratio) {
        // Above 0.9 the ratio snaps to 1, so the toolbar turns fully opaque white before the
        // header is fully collapsed.
        if (ratio > 0.9) {
            ratio = 1.0f;
        }
        toolbar.setBackgroundColor(Utils.getColorWithAlpha(ratio, Color.WHITE));
        // When collapsed, the toolbar shows the heading and a shadow, hides the close button and
        // darkens the skip text; below the cutoff all of this is reversed.
        if (ratio > 0.9) {
            showTitleText();
            toolbarShadow.setVisibility(View.VISIBLE);
            mBtnCloseInvite.setVisibility(View.GONE);
            mBtnSkip.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_primary_button));
        } else {
            hideTitleText();
            toolbarShadow.setVisibility(View.GONE);
            mBtnCloseInvite.setVisibility(View.VISIBLE);
            mBtnSkip.setTextColor(ContextCompat.getColor(getActivity(), R.color.negative_btn_text));

        }
    }

    private void hideTitleText() {

        titleTextVisible = false;
        mInviteHeading.setAlpha(0.0f);
    }

    private void showTitleText() {
        // The flag keeps repeated scroll events from restarting the slide-up on every call.
        if (!titleTextVisible) {
            mInviteHeading.setAlpha(1.0f);
            titleTextVisible = true;
            // The heading slides up 15 pixels into place over 400 ms.
            TranslateAnimation slideUp = new TranslateAnimation(0, 0, 15, 0);
            slideUp.setDuration(400);
            slideUp.setInterpolator(sSmoothInterpolator);
            mInviteHeading.startAnimation(slideUp);
        }
    }


    @Override
    public Integer getDialogHeight() {
        // Height is the full screen height minus the status bar.
        Point point = MyntraApplication.getInstance().getScreenDimensions();
        return point.y - DeviceUtils.getStatusBarHeight(getActivity());
    }

    private void showDoneButton(boolean visible) {
        mBtnInviteAll.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showSkipButton() {
        // Skip is shown only in the follow flow, and only after a page or a failure has arrived.
        if (isFollowFlow) {
            mBtnSkip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The invite is recorded as shown only while the fragment is added and its host is a
        // HomeActivity.
        if (isAdded()) {
            if (getActivity() instanceof HomeActivity) {
                SPHandler.getInstance().saveInviteShown(true);
            }
        }
    }

    @Override
    public void onconfirmInviteDialog() {
        this.dismiss();
    }

    @Override
    public void toggleInviteButton(boolean disabled) {
        // The flag is inverted: true disables the Invite button.
        mBtnInviteAll.setEnabled(!disabled);

    }


}
