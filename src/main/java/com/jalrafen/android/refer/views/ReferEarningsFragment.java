/*
 * Shows a user's referral earnings. On view creation it displays a spinner and asks ReferHelper
 * for the earnings; EarningsCallback later sets mReferDetails and attaches a FriendsListAdapter.
 * The adapter renders one list: position 0 is a header bound from the whole details object, and
 * every later position is a friend row taken from the friends list, offset by one. The header also
 * reads values stored per login in SharedPreferenceHelper to decide whether to show a button that
 * opens the referral code or OTP dialog of the hosting LoginBaseActivity.
 */
package com.jalrafen.android.refer.views;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.WebViewActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.refer.ReferHelper;
import com.jalrafen.android.refer.models.Friend;
import com.jalrafen.android.refer.models.ReferEarningsDetails;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ReferEarningsFragment extends Fragment
{

    /**
     * These views are package-visible so EarningsCallback can toggle and fill them directly.
     */
    @BindView(R.id.recycler_view_friend)
    RecyclerView friendRecyclerView;
    @BindView(R.id.loader)
    CircularProgressBar loader;
    @BindView(R.id.main_layout)
    View mainLayout;
    @BindView(R.id.no_earnings)
    View noEarnings;
    @BindView(R.id.error_title)
    TypefaceTextView errorTitle;
    @BindView(R.id.error_image)
    ImageView errorImage;
    @BindView(R.id.error_desc)
    TypefaceTextView errorDesc;
    /**
     * Set by EarningsCallback. The adapter reads it on every bind and count, and the adapter is
     * created only once this value is non-null.
     */
    ReferEarningsDetails mReferDetails;
    FriendsListAdapter mAdapter;
    ReferHelper referHelper;
    /**
     * Copied from the arguments in onCreateView and used to look up the analytics container when
     * the OTP button is tapped.
     */
    private int hookId;

    /**
     * Fragments are recreated from their arguments, so the hook id travels in the Bundle under
     * "hook-id" rather than through a constructor parameter.
     */
    public static ReferEarningsFragment newInstance(int hookId) {
        ReferEarningsFragment fragment = new ReferEarningsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("hook-id", hookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the earnings request below always has a helper to
        // use.
        referHelper = new ReferHelper();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_refer_earnings, container, false);
        // Binding must happen before the view fields below are touched, since they stay null until
        // ButterKnife assigns them.
        ButterKnife.bind(this, view);
        hookId = getArguments().getInt("hook-id");

        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        friendRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        friendRecyclerView.setLayoutManager(linearLayoutManager);
        // Loading state; EarningsCallback reverses both of these visibilities once a result
        // arrives.
        loader.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        // The callback keeps this fragment as its owner and writes to these views after the
        // request completes.
        referHelper.getEarnings(new EarningsCallback(ReferEarningsFragment.this));

        return view;

    }

    /**
     * Holds one friend row. ButterKnife fills its fields in the constructor, and onBindViewHolder
     * writes to them.
     */
    class FriendViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.refer_friend_name)
        TypefaceTextView friendName;
        @BindView(R.id.refer_friend_amount)
        TypefaceTextView friendAmount;
        @BindView(R.id.refer_signup)
        View referSignup;
        @BindView(R.id.refer_transaction)
        View referTransaction;
        @BindView(R.id.refer_line)
        View referLine;
        @BindView(R.id.on_hold_status)
        TypefaceTextView onHoldStatus;

        public FriendViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the single header row at adapter position 0; bindDetails fills it from the whole
     * details object.
     */
    class EarningsHeaderViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.refer_total_earnings)
        TypefaceTextView referTotalEarnings;
        @BindView(R.id.invited_by)
        TypefaceTextView invitedBy;
        @BindView(R.id.invited_amount)
        TypefaceTextView invitedAmount;
        @BindView(R.id.invited_status)
        View invitedStatus;
        @BindView(R.id.invite_layout)
        View inviteLayout;
        @BindView(R.id.first_order_layout)
        View firstOrderLayout;
        @BindView(R.id.first_order_reward)
        TypefaceTextView firstOrderReward;
        @BindView(R.id.verify_otp)
        TypefaceTextView verifyOtp;
        @BindView(R.id.ll_your_referrals)
        View yourReferralView;
        @BindView(R.id.no_friends)
        View noFriends;
        @BindView(R.id.earnings_divider)
        View earningsDivider;
        @BindView(R.id.on_hold_layout)
        LinearLayout onHoldEarningsLayout;
        @BindView(R.id.refer_onhold_earnings)
        TypefaceTextView referOnHoldEarnings;
        @BindView(R.id.active_layout)
        LinearLayout activeLayout;
        @BindView(R.id.refer_active_earnings)
        TypefaceTextView referActiveEarnings;
        @BindView(R.id.on_hold_signup_status)
        TypefaceTextView onHoldSignupStatus;
        @BindView(R.id.on_hold_order_status)
        TypefaceTextView onHoldOrderStatus;
        @BindView(R.id.view_myntra_points_here)
        TypefaceTextView viewMyntraPointsHere;

        public EarningsHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /*
         * Bind Refer Earning details
         */
        public final void bindDetails(final ReferEarningsDetails referEarningsDetails)
        {
            // With null details the header stays exactly as inflated.
            if (referEarningsDetails == null) {
                return;
            }
            // Amounts are appended to the rupee symbol as they are; for example, a totalEarnings
            // of 150 shows the symbol followed by 150.
            referTotalEarnings.setText(U.getRupeeSymbol() + referEarningsDetails.totalEarnings);
            // The breakdown, divider and points link show only when on-hold or active earnings is
            // non-zero. For example, 0 and 0 hides all four, while 0 and 50 shows all four.
            if(referEarningsDetails.onHoldEarnings == 0 && referEarningsDetails.activeEarnings == 0)
            {
                onHoldEarningsLayout.setVisibility(View.GONE);
                activeLayout.setVisibility(View.GONE);
                earningsDivider.setVisibility(View.GONE);
                viewMyntraPointsHere.setVisibility(View.GONE);
            }
            else
            {
                onHoldEarningsLayout.setVisibility(View.VISIBLE);
                activeLayout.setVisibility(View.VISIBLE);
                earningsDivider.setVisibility(View.VISIBLE);
                viewMyntraPointsHere.setVisibility(View.VISIBLE);
                // Opens the loyalty points URL from Configurator in WebViewActivity. The isAdded
                // check guards getActivity and startActivity, which need an attached fragment.
                viewMyntraPointsHere.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isAdded()) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("URL", Configurator.getInstance().loyaltyPointsURL);
                            intent.putExtra("TITLE", "Myntra Points");
                            startActivity(intent);
                        }
                    }
                });
            }
            // This text and the amounts below are set in both branches, so the hidden views still
            // carry current values.
            viewMyntraPointsHere.setText(Html.fromHtml(getString(R.string.view_your_myntra_point_here)));
            referOnHoldEarnings.setText(U.getRupeeSymbol() + referEarningsDetails.onHoldEarnings);
            referActiveEarnings.setText(U.getRupeeSymbol() + referEarningsDetails.activeEarnings);


            // invitedBy may list several entries, and a later match overwrites an earlier one, so
            // the last signup entry and the last transaction entry win.
            if (CollectionUtils.isNotEmpty(referEarningsDetails.invitedBy))
            {
                Friend signUpFriend = null;
                Friend transactFriend = null;

                for (Friend f : referEarningsDetails.invitedBy) {
                    // Event names match case-insensitively, so for example "SIGNUP" counts;
                    // entries with any other eventName are ignored.
                    if ("signup".equalsIgnoreCase(f.eventName))
                    {
                        signUpFriend = f;
                    }
                    if ("transaction".equalsIgnoreCase(f.eventName))
                    {
                        transactFriend = f;
                    }
                }
                // The signup section shows who invited this user and the reward amount, with the
                // tick tinted in the accent color and the status fixed to "Signed Up".
                if (signUpFriend != null)
                {
                    inviteLayout.setVisibility(View.VISIBLE);
                    invitedBy.setText(signUpFriend.referrerUserId);
                    invitedAmount.setText(U.getRupeeSymbol() + signUpFriend.amount);
                    invitedAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.medium));
                    ImageView tick = ((ImageView) invitedStatus.findViewById(R.id.refer_tick));
                    tick.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_accent), PorterDuff.Mode.SRC_ATOP);
                    ((TypefaceTextView) invitedStatus.findViewById(R.id.refer_status)).setText("Signed Up");
                    if(signUpFriend.onHold)
                    {
                        onHoldSignupStatus.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        onHoldSignupStatus.setVisibility(View.GONE);
                    }
                } else
                {
                    inviteLayout.setVisibility(View.GONE);
                }

                // The first-order section is independent of the signup section; either can show
                // without the other.
                if (transactFriend != null)
                {
                    firstOrderLayout.setVisibility(View.VISIBLE);
                    firstOrderReward.setText(U.getRupeeSymbol() + transactFriend.amount);
                    if(transactFriend.onHold)
                    {
                        onHoldOrderStatus.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        onHoldOrderStatus.setVisibility(View.GONE);
                    }
                } else
                {
                    firstOrderLayout.setVisibility(View.GONE);
                }
            } else
            {
                // With no invitedBy entries, both sections are hidden.
                inviteLayout.setVisibility(View.GONE);
                firstOrderLayout.setVisibility(View.GONE);
            }

            // The button choice is ordered: a pending code re-entry flag wins over OTP
            // verification, which needs otpEnabled and a non-empty stored encrypted code for this
            // login.
            User user = UserProfileManager.getInstance().getUser();
            if (user != null)
            {
                // Keys append the login to a fixed prefix, so each account on the device has its
                // own flag and its own code.
                final String alreadyExistedKey = "refer.code.again" + user.login;
                boolean showCouponAgain = SharedPreferenceHelper.getBoolean(null,alreadyExistedKey,false);
                if(showCouponAgain)
                {
                    verifyOtp.setVisibility(View.VISIBLE);
                    verifyOtp.setText(getString(R.string.refer_enter_code));
                    // The dialog is opened through the hosting activity, so this fragment must sit
                    // in a LoginBaseActivity or the cast throws.
                    verifyOtp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((LoginBaseActivity)(getActivity())).showReferCodeDialog("");
                        }
                    });
                }
                else if (referEarningsDetails.otpEnabled
                        && StringUtils.isNotEmpty(SharedPreferenceHelper.getString(null,
                        "myn.encrypted.code" + user.login, "")))
                {
                    // The code is read again into a final local so the click listener can capture
                    // it.
                    final String encryptedCode = SharedPreferenceHelper.getString(null,
                            "myn.encrypted.code" + user.login, "");
                    verifyOtp.setVisibility(View.VISIBLE);
                    verifyOtp.setText(getString(R.string.verify_otp));
                    verifyOtp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((LoginBaseActivity)(getActivity())).showReferOtpDialog(encryptedCode,"");
                            // This runs after the dialog is opened. Any exception from the lookup
                            // or the tracking call is caught and dropped, so analytics cannot
                            // break the click.
                            try {
                                // The event is sent only when the hook data for hookId is a
                                // ContainerDataSource, and that container's screen name tags the
                                // event.
                                if (MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {

                                    ContainerDataSource container = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);

                                    if(container != null) {
                                        AnalyticsHelper.trackEvent(MynacoEventBuilder.create()
                                                .setScreenName(container.mAnalyticsScreenName)
                                                .setCategory("Referral").setAction("Verify Otp Click")
                                                .putPayload("eventName", "verifyOtpClick")
                                                .setType("verify_otp_click")
                                                .build());
                                    }
                                }
                            }catch(Exception ex){
                            }
                        }
                    });
                } else if (CollectionUtils.isEmpty(referEarningsDetails.invitedBy))
                {
                    // The button is hidden here only when invitedBy is empty. If there are entries
                    // but neither the flag nor a code, its visibility is left as it was.
                    verifyOtp.setVisibility(View.GONE);
                }
            }
            else
            {
                // Without a logged-in user no key can be built, so the button is hidden.
                verifyOtp.setVisibility(View.GONE);
            }

            // The referrals heading becomes INVISIBLE and keeps its space, while the no-friends
            // message shows in its place.
            if (CollectionUtils.isEmpty(referEarningsDetails.friends))
            {
                yourReferralView.setVisibility(View.INVISIBLE);
                noFriends.setVisibility(View.VISIBLE);
            } else
            {
                yourReferralView.setVisibility(View.VISIBLE);
                noFriends.setVisibility(View.GONE);
            }


        }
    }

    /**
     * The item count is the number of friends plus one for the header. The adapter is created only
     * after mReferDetails has been set.
     */
    public class FriendsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        // view type 0 is the earnings header, 1 is a friend row
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Any other view type returns null; getItemViewType only yields 0 or 1.
            switch (viewType) {
                case 0:
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_refer_earnings, parent, false);
                    return new EarningsHeaderViewHolder(headerView);
                case 1:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refer_friend_item, parent, false);
                    return new FriendViewHolder(view);

            }
            return null;
        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final EarningsHeaderViewHolder headerViewHolder;
            final FriendViewHolder friendViewHolder;
            final Friend friend;
            // Uses the same rule as getItemViewType, so position 0 always receives a header holder
            // and the casts match.
            switch (position == 0 ? 0 : 1) {
                case 0:
                    headerViewHolder = (EarningsHeaderViewHolder) holder;
                    headerViewHolder.bindDetails(mReferDetails);
                    break;
                case 1:
                    friendViewHolder = (FriendViewHolder) holder;
                    // Friend rows are shifted by one to make room for the header; for example,
                    // position 3 shows friends index 2.
                    friend = mReferDetails.friends.get(position - 1);
                    friendViewHolder.friendName.setText(friend.friendUserId);
                    // A zero amount is hidden with INVISIBLE, so it keeps its space in the row.
                    if(friend.amount != 0) {
                        friendViewHolder.friendAmount.setText(U.getRupeeSymbol() + String.valueOf(friend.amount));
                        friendViewHolder.friendAmount.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        friendViewHolder.friendAmount.setVisibility(View.INVISIBLE);
                    }
                    // Each visibility is set in both branches because holders are recycled and may
                    // still carry a previous friend's state.
                    if(friend.onHold)
                    {
                        friendViewHolder.onHoldStatus.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        friendViewHolder.onHoldStatus.setVisibility(View.GONE);
                    }
                    // ContextCompat colors need getActivity, so all styling is skipped while the
                    // fragment is detached.
                    if (isAdded()) {
                        ImageView tick = ((ImageView) friendViewHolder.referSignup.findViewById(R.id.refer_tick));
                        tick.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_accent), PorterDuff.Mode.SRC_ATOP);
                        ((TypefaceTextView) friendViewHolder.referSignup.findViewById(R.id.refer_status)).setTextColor(ContextCompat.getColor(getActivity(), R.color.color_accent));
                        ((TypefaceTextView) friendViewHolder.referSignup.findViewById(R.id.refer_status)).setText("Signed Up");
                        ((TypefaceTextView) friendViewHolder.referTransaction.findViewById(R.id.refer_status)).setText("Ordered");

                        // A friend at "signup" gets a pale second step and line, while one at
                        // "transaction" gets both steps and the line in the accent color. Any
                        // other eventName leaves the second step's colors unchanged.
                        if (StringUtils.equalsIgnoreCase(friend.eventName, "signup")) {
                            friendViewHolder.referLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ultra_light));
                            ((TypefaceTextView) friendViewHolder.referTransaction.findViewById(R.id.refer_status)).setTextColor(ContextCompat.getColor(getActivity(), R.color.light));
                            ImageView transactTick = ((ImageView) friendViewHolder.referTransaction.findViewById(R.id.refer_tick));
                            transactTick.setColorFilter(ContextCompat.getColor(getActivity(), R.color.ultra_light), PorterDuff.Mode.SRC_ATOP);
                        } else if(StringUtils.equalsIgnoreCase(friend.eventName, "transaction")) {
                            friendViewHolder.referLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_accent));
                            ((TypefaceTextView) friendViewHolder.referTransaction.findViewById(R.id.refer_status)).setTextColor(ContextCompat.getColor(getActivity(), R.color.color_accent));
                            ImageView transactTick = ((ImageView) friendViewHolder.referTransaction.findViewById(R.id.refer_tick));
                            transactTick.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_accent), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                    break;
            }

        }

        @Override
        public final int getItemCount() {
            // A null friends list still yields 1, so the header is shown; for example, three
            // friends give 4 items.
            return mReferDetails.friends != null ? mReferDetails.friends.size() + 1 : 1;
        }

        @Override
        public final int getItemViewType(int position) {
            // Position 0 is the header type; every other position is a friend row.
            return position == 0 ? 0 : 1;
        }
    }

}
