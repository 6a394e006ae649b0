/*
 * Backs a RecyclerView of user suggestions with one flat list of Suggestion rows, each a type code
 * plus a payload. The list holds a top header, an optional influencer header with influencer rows,
 * and a friends header with its count state followed by friend rows; the adapter reports one extra
 * footer row past the end. setFriends, setInfluencer, refreshInfluencers and addFriends rebuild or
 * extend that list and notify the view, while onCreateViewHolder and onBindViewHolder turn each
 * type code into its holder. Friend selection is kept as a select-all flag plus two uid sets, one
 * of picks and one of exclusions, which callers read through getters. Follow, unfollow, row and
 * refresh clicks go to the IUserSuggestionListActions listener, with the row index found by uid,
 * and userFollowed, userUnfollowed and userFollowUnFollowFailed take such an index.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.listadapters.viewholders.UserViewHolder;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.retail.sdk.model.Counts;
import com.jalrafen.retail.sdk.model.Relations;
import com.jalrafen.retail.sdk.model.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserListSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host callbacks, set through setiUserSuggestionListActions; each user callback receives the
     * row's current position in the suggestion list, the same kind of index userFollowed,
     * userUnfollowed and userFollowUnFollowFailed expect.
     */
    public interface IUserSuggestionListActions {
        void onInfluencerRefresh();
        void onClickRow(User user, int position);
        void onClickFollow(User user, int position);
        void onClickUnFollow(User user, int position);
    }

    /**
     * Remembered so a footer bound later shows the current loader state; mFooterLoader is the
     * progress bar of the most recently bound footer and stays null until one is bound.
     */
    private boolean isFooterLoaderVisible;
    private ProgressBar mFooterLoader;

    /**
     * Stored in Suggestion.type; TYPE_FOOTER is never stored in the list and is only returned by
     * getItemViewType for the extra last position.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FRIENDS_HEADER = 1;
    private static final int TYPE_FRIEND = 2;
    private static final int TYPE_INFLUENCER_HEADER = 3;
    private static final int TYPE_INFLUENCER = 4;
    private static final int TYPE_FOOTER = 5;

    private Drawable tickDrawable;
    public boolean isRefreshEnable = true;

    /**
     * Handed to every UserViewHolder, and isFriendSelected never reports the row whose uid matches
     * it, ignoring case, as selected.
     */
    private final String loggedInUserUidx;

    private List<User> friendsList;
    private List<Suggestion> suggestions;
    /**
     * exclusionFriendsUidx records unchecked friends while select-all is on; selectedFriendsUidx
     * records checked friends while it is off. The select-all toggle empties both.
     */
    private Set<String> exclusionFriendsUidx = new HashSet<String>();
    private Set<String> selectedFriendsUidx = new HashSet<String>();

    // colors
    private final int colorDark;
    private final int colorWhite;
    private final int colorMedium;

    private Typeface typefaceBold;
    private Typeface typefaceRegular;

    private String FOLLOWALL;
    private String FOLLOWINGALL;

    private boolean isAllFriendSelected;
    /**
     * Read once from Configurator at construction; when true, the select-all control stays hidden
     * and every UserViewHolder receives the flag.
     */
    private boolean isFollowActionDisabledByFeatureGate= false;

    private IUserSuggestionListActions iUserSuggestionListActions;

    private FooterViewHolder mFooterViewHolder;

    private Context context;

    /**
     * The list starts with only the TYPE_HEADER row, and the list methods below rely on position 0
     * holding that header.
     */
    public UserListSuggestionAdapter(Context context, String loggedInUserUidx, boolean allFriendSelectedByDefault) {

        this.loggedInUserUidx = loggedInUserUidx;

        friendsList = new ArrayList<>();
        suggestions = new ArrayList<>();
        suggestions.add(new Suggestion(TYPE_HEADER));

        colorDark = context.getResources().getColor(R.color.black);
        colorWhite = context.getResources().getColor(R.color.white);
        colorMedium = context.getResources().getColor(R.color.skyBlue);
        typefaceBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_helveticaneue_medium));
        typefaceRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_helveticaneue_regular));
        FOLLOWALL = context.getResources().getString(R.string.follow_allcaps);
        FOLLOWINGALL = context.getResources().getString(R.string.following_allcaps);

        isAllFriendSelected = allFriendSelectedByDefault;

        isFollowActionDisabledByFeatureGate = !Configurator.getSharedInstance().enableFollowAction;

    }

    /**
     * A null list is ignored. Otherwise it finds or adds the friends header, updates its count
     * message and replaces every row after that header with the new friends. For example, 48
     * friends give "48+ Suggestions", 3 give "3 Suggestions", and 0 leave the message null and
     * show the empty message.
     */
    public void setFriends(List<User> friends) {

        final boolean showEmptyMsg;
        String countMsg = null;

        if (friends != null) {

            final int frndSize = friends.size();

            if(frndSize == 0) {
                showEmptyMsg = true;
            } else {
                showEmptyMsg = false;

                if(frndSize >= 48) {
                    countMsg = frndSize + "+ Suggestions";
                } else {
                    countMsg = frndSize + " Suggestions";
                }
            }

            // Restores the top header if the list was emptied, so position 0 is a header again.
            if(suggestions == null || suggestions.size() == 0) {
                suggestions = new ArrayList<>();
                suggestions.add(new Suggestion(TYPE_HEADER));
            }

            final int suggestionsSize = suggestions.size();

            // Only the top header is present, so the friends header is simply appended.
            if(suggestionsSize == 1) {
                suggestions.add(new Suggestion(TYPE_FRIENDS_HEADER, new FriendsActionState(countMsg, showEmptyMsg)));
            } else {

                // Zero doubles as "not found", which works because position 0 is always the top
                // header.
                int index = 0;
                for (int i = 0; i < suggestionsSize; i++) {
                    if (suggestions.get(i).type == TYPE_FRIENDS_HEADER) {
                        index = i;
                        break;
                    }
                }

                if (index == 0) {
                    suggestions.add(new Suggestion(TYPE_FRIENDS_HEADER, new FriendsActionState(countMsg, showEmptyMsg)));
                } else {

                    // The existing state object is updated in place, so the header row keeps its
                    // identity.
                    FriendsActionState friendsActionState = (FriendsActionState) suggestions.get(index).object;
                    friendsActionState.showEmptyMsg = showEmptyMsg;
                    friendsActionState.totalCountMsg = countMsg;

                    // drop the old friends after the header
                    if (index != (suggestionsSize - 1)) {
                        // This clears from index + 1 through the end, so every row after the
                        // friends header is treated as a friend row; influencer rows must sit
                        // before it. For example, with the header at 3 in a list of 8, rows 4 to 7
                        // are removed.
                        suggestions.subList(index + 1, suggestionsSize).clear();
                    }
                }
            }

            // Friend rows always follow the friends header at the end of the list.
            for (User u : friends) {
                suggestions.add(new Suggestion(TYPE_FRIEND, u));
            }

            // friendsList is replaced here, matching the friend rows above.
            friendsList.clear();
            friendsList.addAll(friends);

            this.notifyDataSetChanged();
        }
    }

    /**
     * influencer must not be null, since it is iterated. When only the top header exists, the
     * influencer header and rows are appended. Otherwise the header is inserted at 1 if missing
     * and the new rows at 2, ahead of any rows already there; existing influencer rows are not
     * removed by this method.
     */
    public void setInfluencer(List<User> influencer) {

        if(suggestions == null || suggestions.size() == 0) {
            suggestions = new ArrayList<>();
            suggestions.add(new Suggestion(TYPE_HEADER));
        }

        final int suggestionsSize = suggestions.size();

        if (suggestionsSize == 1) { // adding influencers
            suggestions.add(new Suggestion(TYPE_INFLUENCER_HEADER));

            for (User u : influencer) {
                suggestions.add(new Suggestion(TYPE_INFLUENCER, u));
            }
        } else {

            List<Suggestion> temp = new ArrayList<>();
            for (User u : influencer) {
                temp.add(new Suggestion(TYPE_INFLUENCER, u));
            }

            if(suggestions.get(1).type != TYPE_INFLUENCER_HEADER) {
                suggestions.add(1, new Suggestion(TYPE_INFLUENCER_HEADER));
            }
            suggestions.addAll(2, temp);

        }

        this.notifyDataSetChanged();
    }

    /**
     * Scans up to the friends header for the first (head) and last (tail) influencer positions,
     * then removes that span and inserts the new rows at 2. For example, with influencers at 2, 3
     * and 4 and the friends header at 5, head is 2, tail is 4, and subList(2, 5) is cleared.
     */
    public void refreshInfluencers(List<User> influencer) {

        if (influencer == null) return;

        List<Suggestion> temp = new ArrayList<>();
        for (User u : influencer) {
            temp.add(new Suggestion(TYPE_INFLUENCER, u));
        }

        int head = 0;
        int tail = 0;

        final int suggestionsSize = suggestions.size();
        for (int i = 0; i < suggestionsSize; i++) {
            if(suggestions.get(i).type == TYPE_INFLUENCER) {
                // head stays 0 when no influencer is found, which is unambiguous because position
                // 0 is the top header.
                if(head == 0) {
                    head = i;
                } else {
                    tail = i;
                }
            }

            // The scan stops at the friends header, so rows after it are never examined.
            if(suggestions.get(i).type == TYPE_FRIENDS_HEADER) {
                break;
            }
        }

        if (head == 0) { // no influencers yet: add the header if missing, and the influencers
            // The size check keeps get(1) in range when the list holds only the top header.
            if (suggestionsSize < 2 || suggestions.get(1).type != TYPE_INFLUENCER_HEADER) {
                suggestions.add(1, new Suggestion(TYPE_INFLUENCER_HEADER));
            }
            suggestions.addAll(2, temp);
        } else if (tail == 0) { // if single influencer available
            // tail is still 0 when exactly one influencer row was found, so only that row is
            // removed.
            suggestions.remove(head);
            suggestions.addAll(2, temp);
        } else {

            if (tail == (suggestionsSize - 1)) {
                suggestions.subList(head, (tail + 1)).clear();
                suggestions.addAll(2, temp);
            } else {
                suggestions.subList(head, (tail + 1)).clear();
                suggestions.addAll(2, temp);
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Appends friend rows without changing the friends header's count message. The old list size
     * is also the footer's position, so the rows are reported as inserted there and the footer
     * moves down past them.
     */
    public void addFriends(List<User> friends) {

        if (friends != null) {

            final int position = suggestions.size();
            final int itemCount = friends.size();

            for (User u : friends) {
                suggestions.add(new Suggestion(TYPE_FRIEND, u));
            }

            friendsList.addAll(friends);

            this.notifyItemRangeInserted(position, itemCount);
        }
    }

    /**
     * Only rebinds the row; the user's relation and counts are left unchanged.
     */
    public void userFollowUnFollowFailed(int index) {
        this.notifyItemChanged(index);
    }

    /**
     * index must be a valid list position, or get throws. Missing Relations and Counts are created
     * and set back on the user, following becomes true, and followers increases by one, for
     * example from 10 to 11. The row is then rebound.
     */
    public void userFollowed(int index) {

        Suggestion s = suggestions.get(index);
        if (s != null && s.object != null && s.object instanceof User) {
            User user = (User) s.object;

            Relations relations = user.getRelations();
            if (relations == null) {
                relations = new Relations();
            }

            Counts counts = user.getCounts();
            if (counts == null) {
                counts = new Counts(0, 0);
            }

            relations.following = true;
            counts.followers ++;

            user.setRelations(relations);
            user.setCounts(counts);

            this.notifyItemChanged(index);
        }
    }

    /**
     * Mirrors userFollowed but decrements followers and clamps at zero, so a missing Counts goes 0
     * to -1 and back to 0.
     */
    public void userUnfollowed(int index) {
        Suggestion s = suggestions.get(index);
        if (s != null && s.object != null && s.object instanceof User) {
            User user = (User) s.object;


            Relations relations = user.getRelations();
            if (relations == null) {
                relations = new Relations();
            }

            Counts counts = user.getCounts();
            if (counts == null) {
                counts = new Counts(0, 0);
            }

            relations.following = false;
            counts.followers --;

            if (counts.followers < 0) {
                counts.followers = 0;
            }

            user.setRelations(relations);
            user.setCounts(counts);

            this.notifyItemChanged(index);
        }
    }

    /**
     * Linear scan of friend and influencer rows comparing uids with equals, returning the first
     * match or -1. Each row's user needs a non-null uid, because equals is called on it.
     */
    private int getIndex(User user) {

        int index = -1;

        final int suggestionsSize = suggestions.size();

        for (int i = 0; i < suggestionsSize; i++) {
            if(suggestions.get(i).type == TYPE_FRIEND || suggestions.get(i).type == TYPE_INFLUENCER) {
                User u = (User) suggestions.get(i).object;
                if(u != null && u.getUidx().equals(user.getUidx())) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Ignores taps while the progress bar or the icon is visible. If the Suggestion tagged on the
     * view is still in the list, it shows the progress bar tinted white and hides the icon.
     */
    View.OnClickListener onFollowAllButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final TextView view = (TextView) v.findViewById(R.id.followallbuttontext);
            final View mFollowAllButtonIcon = v.findViewById(R.id.followallicon);
            final ProgressBar mFollowAllButtonPB = (ProgressBar) v.findViewById(R.id.followallpb);
            if (mFollowAllButtonPB.getVisibility() == View.VISIBLE || mFollowAllButtonIcon.getVisibility() == View.VISIBLE) return;
            Suggestion s = (Suggestion)v.getTag(R.id.friendslistsuggestion);
            if (s != null && suggestions.indexOf(s) != -1) {
                mFollowAllButtonPB.setVisibility(View.VISIBLE);
                mFollowAllButtonIcon.setVisibility(View.GONE);
                // LightingColorFilter multiplies each RGB channel by zero and then adds the given
                // color, so the spinner is drawn in that flat color.
                mFollowAllButtonPB.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, colorWhite));
            }
        }
    };

    /**
     * Toggling select-all empties both uid sets so every row falls back to the new flag, then
     * rebinds all rows so their checkboxes show it.
     */
    private CompoundButton.OnCheckedChangeListener onSelectAllChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            isAllFriendSelected = isChecked;

            if (exclusionFriendsUidx != null) {
                exclusionFriendsUidx.clear();
            }

            if (selectedFriendsUidx != null) {
                selectedFriendsUidx.clear();
            }

            notifyDataSetChanged();
        }
    };

    /**
     * Records a row checkbox change in whichever set matches the current mode. Rows without a user
     * or uid, or whose user is no longer in the list, change nothing.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {

            final User user = (User) compoundButton.getTag(R.id.row_user_profile);

            if (user == null || UserProfileUtils.isEmpty(user.getUidx())) return;

            Relations relations = user.getRelations();
            if (relations == null) {
                user.setRelations(new Relations());
            }

            final int index = getIndex(user);

            if (index == -1) return;

            // For example, with select-all on, unchecking user "a" adds "a" to the exclusions, and
            // isFriendSelected then returns false for "a" only.
            if (isAllFriendSelected) {
                if (isChecked) {
                    exclusionFriendsUidx.remove(user.getUidx());
                } else {
                    exclusionFriendsUidx.add(user.getUidx());
                }
            } else {
                if (isChecked) {
                    selectedFriendsUidx.add(user.getUidx());
                } else {
                    selectedFriendsUidx.remove(user.getUidx());
                }
            }
        }
    };

    /**
     * Sends a follow or unfollow depending on the user's current relation; a missing Relations
     * counts as not following. Both paths show a dark-tinted progress bar first.
     */
    private View.OnClickListener followButtonClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final User user = (User) v.getTag(R.id.row_user_profile);

            if (user != null) {

                final TextView view = (TextView) v.findViewById(R.id.followButtonText);
                final View mFollowButtonIcon = v.findViewById(R.id.followButtonIcon);
                final ProgressBar mFollowButtonPB = (ProgressBar) v.findViewById(R.id.followButtonPB);

                // A visible progress bar means a request is still pending, so repeated taps are
                // dropped.
                if (mFollowButtonPB.getVisibility() == View.VISIBLE) return;

                Relations relations = user.getRelations();
                if (relations == null) {
                    relations = new Relations();
                }

                final int index = getIndex(user);

                // -1 means the user is no longer in the list, so no index can be reported.
                if (index == -1) return;

                if (!relations.following) {

                    mFollowButtonPB.setVisibility(View.VISIBLE);
                    mFollowButtonIcon.setVisibility(View.GONE);

                    mFollowButtonPB.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, colorDark));

                    if (iUserSuggestionListActions != null) {
                        iUserSuggestionListActions.onClickFollow(user, index);
                    }

                } else {

                    mFollowButtonPB.setVisibility(View.VISIBLE);
                    mFollowButtonIcon.setVisibility(View.GONE);

                    mFollowButtonPB.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, colorDark));

                    if (iUserSuggestionListActions != null) {
                        iUserSuggestionListActions.onClickUnFollow(user, index);
                    }
                }
            }
        }
    };

    /**
     * Forwards a row tap only when the tagged user is still found in the list and a listener is
     * set.
     */
    private View.OnClickListener rowClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            User user = (User) v.getTag(R.id.row_user_profile);

            final int index = getIndex(user);

            if (index != -1 && iUserSuggestionListActions != null) {
                iUserSuggestionListActions.onClickRow(user, index);
            }
        }
    };

    /**
     * object holds a User for friend and influencer rows, a FriendsActionState for the friends
     * header, and null for the other headers.
     */
    public class Suggestion {
        public int type;
        public Object object;

        public Suggestion(int type) {
            this.type = type;
        }

        public Suggestion(int type, Object object) {
            this.type = type;
            this.object = object;
        }
    }

    /**
     * Mutable state of the friends header row: setFriends updates it in place and onBindViewHolder
     * reads it.
     */
    public class FriendsActionState {
        public boolean isFollowedAll = false;
        public String totalCountMsg = "";
        public boolean showEmptyMsg = false;

        public FriendsActionState(String totalCountMsg, boolean showEmptyMsg) {
            this.totalCountMsg = totalCountMsg;
            this.showEmptyMsg = showEmptyMsg;
        }
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor, so every bound id must exist
     * in the inflated layout.
     */
    public class FriendsHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.totalsuggestions)
        TextView mSuggestionCountMsg;

        @BindView(R.id.selectallbutton)
        View mSelectAllCnt;

        @BindView(R.id.selectallbuttoncheckbox)
        CheckBox mCheckBoxSelectAll;

        @BindView(R.id.emptysuggestionmessage)
        TextView mEmptySuggestionMsg;

        @BindView(R.id.suggestioncount)
        View mSuggestionCnt;

        public FriendsHeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public class InfluencerHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.retrybutton)
        Button mRefreshButton;

        public InfluencerHeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            // The field initializer below runs before this constructor body, so
            // onRefreshButtonClicked is already set when it is attached.
            mRefreshButton.setOnClickListener(onRefreshButtonClicked);
        }

        View.OnClickListener onRefreshButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iUserSuggestionListActions != null) {
                    iUserSuggestionListActions.onInfluencerRefresh();
                }
            }
        };
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Friend and influencer rows share UserViewHolder and differ only in layout and the boolean
     * passed to it. The footer holder is also kept in mFooterViewHolder, and an unknown type
     * yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder vh = null;

        if(viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dynamic_list_layout_following_search_title, viewGroup, false);
            vh = new HeaderViewHolder(v);
        } else if (viewType == TYPE_FRIEND) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dynamic_list_layout_following_search_item, viewGroup, false);
            vh = new UserViewHolder(viewGroup.getContext(), loggedInUserUidx, v, true, isFollowActionDisabledByFeatureGate);
        } else if (viewType == TYPE_FRIENDS_HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dynamic_list_layout_following_search_title_all_friends, viewGroup, false);
            vh = new FriendsHeaderViewHolder(v);
        } else if (viewType == TYPE_INFLUENCER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dynamic_list_layout_i_dont_knnow_item, viewGroup, false);
            vh = new UserViewHolder(viewGroup.getContext(), loggedInUserUidx, v, false, isFollowActionDisabledByFeatureGate);
        } else if(viewType == TYPE_INFLUENCER_HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dynamic_list_layout_i_dont_knnow_title, viewGroup, false);
            vh = new InfluencerHeaderViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {

            final View mFooterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sc_footer, viewGroup, false);
            mFooterViewHolder = new FooterViewHolder(mFooterView);
            vh = mFooterViewHolder;

        }

        return vh;
    }

    /**
     * Plain header holders need no binding. User rows get their selection recomputed on every
     * bind, and the footer hands its progress bar to showFooterProgressBar and
     * hideFooterProgressBar, then applies the remembered flag.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof UserViewHolder) {

            UserViewHolder vh = (UserViewHolder) holder;

            User user = (User) ((Suggestion) getItem(position)).object;

            boolean selected = isFriendSelected(user);
            vh.bindData(user, rowClickListerner, followButtonClickListerner, onCheckedChangeListener, selected);

        } else if (holder instanceof FooterViewHolder) {

            FooterViewHolder fvh = (FooterViewHolder) holder;
            mFooterLoader = fvh.mProgressBar;

            if (isFooterLoaderVisible) {
                fvh.mProgressBar.setVisibility(View.VISIBLE);
            } else {
                fvh.mProgressBar.setVisibility(View.GONE);
            }
        } else if (holder instanceof FriendsHeaderViewHolder) {

            FriendsHeaderViewHolder vh = (FriendsHeaderViewHolder) holder;

            // A friends header row always carries a FriendsActionState, set by setFriends.
            final FriendsActionState friendsActionState = (FriendsActionState) ((Suggestion) getItem(position)).object;

            // A null message, used for an empty friends list, leaves the text from an earlier bind
            // in place.
            if (friendsActionState.totalCountMsg != null) {
                vh.mSuggestionCountMsg.setText(friendsActionState.totalCountMsg);
            }

            if (friendsActionState.showEmptyMsg) {
                vh.mSuggestionCnt.setVisibility(View.VISIBLE);
                vh.mSelectAllCnt.setVisibility(View.GONE);
            } else {
                vh.mSuggestionCnt.setVisibility(View.GONE);
                if (isFollowActionDisabledByFeatureGate) {
                    vh.mSelectAllCnt.setVisibility(View.GONE);
                } else {
                    vh.mSelectAllCnt.setVisibility(View.VISIBLE);
                    vh.mCheckBoxSelectAll.setChecked(isAllFriendSelected);
                    vh.mCheckBoxSelectAll.setOnCheckedChangeListener(onSelectAllChangeListener);
                }
            }

        }
    }

    /**
     * Precedence: a non-empty pick set decides first, then a non-empty exclusion set, then the
     * flag; the logged-in user is never selected. For example, with the flag on and exclusions
     * {b}, "a" is selected and "b" is not.
     */
    private boolean isFriendSelected(User user) {
        boolean selected = false;
        if (user != null && user.getUidx() != null) {
            String uidx = user.getUidx();
            if (loggedInUserUidx == null || !loggedInUserUidx.equalsIgnoreCase(uidx)) {
                if (selectedFriendsUidx != null && selectedFriendsUidx.size() != 0) {
                    selected = selectedFriendsUidx.contains(uidx);
                } else if (exclusionFriendsUidx != null && exclusionFriendsUidx.size() != 0) {
                    selected = !exclusionFriendsUidx.contains(uidx);
                } else {
                    selected = isAllFriendSelected;
                }
            }
        }

        return selected;
    }

    /**
     * Sets the flag for footers bound later and, when a footer has already been bound, updates its
     * bar directly.
     */
    public void showFooterProgressBar() {
        isFooterLoaderVisible = true;
        if (mFooterLoader != null) {
            mFooterLoader.setVisibility(View.VISIBLE);
        }
    }

    public void hideFooterProgressBar() {
        isFooterLoaderVisible = false;
        if (mFooterLoader != null) {
            mFooterLoader.setVisibility(View.GONE);
        }
    }

    private Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? TYPE_FOOTER : suggestions.get(position).type;
    }

    /**
     * The footer sits one past the last suggestion, which is why getItemCount adds one.
     */
    private boolean isPositionFooter(int position) {
        return position == suggestions.size();
    }

    @Override
    public int getItemCount() {
        return suggestions.size() + 1;
    }

    /**
     * Static, with public fields so the generated ViewBinder can assign them. The constructor
     * hides the bar and quote container, and onBindViewHolder then sets the bar from the flag.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container)
        public View mContainer;

        @BindView(R.id.progressbar)
        public ProgressBar mProgressBar;

        @BindView(R.id.quote_footer_tv)
        public MyntraTextView quoteTV;

        @BindView(R.id.quote_author_footer_tv)
        public MyntraTextView quoteAuthorTV;

        @BindView(R.id.quote_container)
        public View mQuoteContainer;

        public FooterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            mProgressBar.setVisibility(View.GONE);

            mQuoteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True when the list holds just the top header or one more row. For example, after setFriends
     * with an empty list, the size is 2, so this returns true.
     */
    public boolean isEmpty() {
        return suggestions.size() == 1 || suggestions.size() == 2;
    }

    public boolean isAllFriendSelected() {
        return isAllFriendSelected;
    }

    /**
     * Returns the adapter's own set, so later checkbox changes show up in what the caller holds.
     */
    public Set<String> getSelectedFriendsUidx() {
        return selectedFriendsUidx;
    }

    public Set<String> getExclusionFriendsUidx() {
        return exclusionFriendsUidx;
    }

    public void setRefreshEnable(boolean enable) {
        isRefreshEnable = enable;
    }

    public void setiUserSuggestionListActions(IUserSuggestionListActions iUserSuggestionListActions) {
        this.iUserSuggestionListActions = iUserSuggestionListActions;
    }

    /**
     * Mirrors the friend rows: setFriends replaces its contents and addFriends appends to it.
     */
    public List<User> getFriendsList() {
        return friendsList;
    }
}
