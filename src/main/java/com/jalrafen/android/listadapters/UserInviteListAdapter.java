/*
 * Shows one scrolling list for inviting contacts: a fixed header, a friends header with a count or
 * empty message, one row per contact, and a footer with a loading spinner. Rows live in the
 * suggestions list, each tagged with a view type and a payload, and the footer is one extra
 * position past its end. Selection is kept in two sets read against isAllFriendSelected. In
 * select-all mode the exclusion set holds unticked contacts; otherwise the selected set holds
 * ticked ones. Both click listeners call OnChangeListener without a null check, so it must be set
 * before any checkbox is clicked.
 */
package com.jalrafen.android.listadapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.listadapters.viewholders.InviteUserViewHolder;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.ContactEntryList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Adapter class for user invite list.
 */
public class UserInviteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; getIndex compares against the raw value 2, so TYPE_FRIEND must keep that
     * value.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FRIENDS_HEADER = 1;
    private static final int TYPE_FRIEND = 2;
    private static final int TYPE_FOOTER = 3;
    /**
     * Index 0 is always the plain header; after setFriends, index 1 is the friends header and
     * contacts follow.
     */
    private List<Suggestion> suggestions;
    private List<ContactEntryList> friendsList;
    /**
     * Spinner of the most recently bound footer, kept so the show and hide calls can change it
     * without a rebind; null until a footer is bound.
     */
    private ProgressBar mFooterLoader;
    private boolean isFooterLoaderVisible;
    private boolean isAllFriendSelected;
    /**
     * Read only in select-all mode: contacts the user unticked. Being a set, a contact equal to
     * one already present is not added twice.
     */
    private Set<ContactEntryList> exclusionFriendsPhone = new LinkedHashSet<>();
    /**
     * Read only when select-all is off: contacts the user ticked.
     */
    private Set<ContactEntryList> selectedFriendsPhone = new LinkedHashSet<>();
    private OnChangeListener onChangeListener;
    /**
     * Select-all click sets the mode from the checkbox and empties both sets, so every row falls
     * back to all ticked or all unticked. It then reports to the listener, logs an analytics event
     * and redraws every row so the ticks match.
     */
    private View.OnClickListener onSelectAllChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            boolean isChecked = ((CheckBox) view).isChecked();
            isAllFriendSelected = isChecked;
            if (exclusionFriendsPhone != null)
                exclusionFriendsPhone.clear();

            if (selectedFriendsPhone != null)
                selectedFriendsPhone.clear();

            onChangeListener.toggleInviteButton(!isChecked);

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                    .screenName("ContactSync-InviteFreinds")
                    .category("ContactSync")
                    .action("InviteFriendsSelectAll")
                    .label(!isChecked ? "Deselect" : "Select")
                    .type("invite_select_all")
                    .build());

            notifyDataSetChanged();
        }
    };

    /**
     * Row checkbox click records the contact in whichever set the current mode uses, so in
     * select-all mode a tick removes an exclusion and an untick adds one.
     */
    private View.OnClickListener onCheckedChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isChecked = ((CheckBox) view).isChecked();
            ContactEntryList contactEntryList = (ContactEntryList) view.getTag(R.id.mobile_number);
            // Contacts without a first phone number, or not present in the list, are ignored.
            // Contacts with no phones at all are ignored too.
            if (contactEntryList == null || CollectionUtils.isEmpty(contactEntryList.phones) || UserProfileUtils.isEmpty(contactEntryList.phones.get(0).number) || getIndex(contactEntryList) == -1)
                return;

            if (isAllFriendSelected) {
                if (isChecked) {
                    exclusionFriendsPhone.remove(contactEntryList);
                } else {
                    exclusionFriendsPhone.add(contactEntryList);
                }
            } else {
                if (isChecked) {
                    selectedFriendsPhone.add(contactEntryList);
                } else {
                    selectedFriendsPhone.remove(contactEntryList);
                }
            }
            // Passes true only when nothing is chosen: no ticks, no exclusions and select-all off.
            // With select-all off, ticking then unticking one contact empties the set, so true is
            // sent again.
            onChangeListener.toggleInviteButton(CollectionUtils.isEmpty(selectedFriendsPhone) && CollectionUtils.isEmpty(exclusionFriendsPhone) && !isAllFriendSelected);
        }
    };

    /**
     * Starts with only the header row and in select-all mode, so every contact shows ticked until
     * the user changes it.
     */
    public UserInviteListAdapter() {
        suggestions = new ArrayList<>();
        friendsList = new ArrayList<>();
        suggestions.add(0, new Suggestion(TYPE_HEADER));
        isAllFriendSelected = true;
    }

    public List<ContactEntryList> getFriendsList() {
        return friendsList;
    }

    /**
     * Builds the friends-header text from the count. A null or empty list gives no text and the
     * empty message, 42 contacts give "42 Suggestions", and 250 give "250+ Suggestions". It then
     * appends one row per contact and redraws the whole list.
     */
    public void setFriends(List<ContactEntryList> friends) {
        boolean showEmptyMsg = false;
        String countMsg = "";
        if (CollectionUtils.isEmpty(friends)) {
            showEmptyMsg = true;
        } else if (friends.size() < 100) {
            countMsg = friends.size() + " Suggestions";
        } else {
            countMsg = friends.size() + "+ Suggestions";
        }

        // The friends header is added only while the top header is the sole row, so later calls
        // keep the first header and its message.
        if (suggestions.size() == 1)
            suggestions.add(1, new Suggestion(TYPE_FRIENDS_HEADER, new FriendsActionState(countMsg, showEmptyMsg)));

        if (CollectionUtils.isNotEmpty(friends)) {
            for (ContactEntryList u : friends)
                suggestions.add(new Suggestion(TYPE_FRIEND, u));

            friendsList.addAll(friends);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends a page of contacts. New rows start at the old suggestions size, which was the
     * footer's position, so the footer moves down. With 12 suggestions and 5 new contacts, rows 12
     * to 16 are inserted and the footer moves to 17. A null or empty list changes nothing.
     */
    public void addFriends(List<ContactEntryList> friends) {
        if (!CollectionUtils.isEmpty(friends)) {
            int position = suggestions.size();
            int itemCount = friends.size();
            for (ContactEntryList u : friends)
                suggestions.add(new Suggestion(TYPE_FRIEND, u));
            friendsList.addAll(friends);
            notifyItemRangeInserted(position, itemCount);
        }
    }

    /**
     * Sets the flag for future footer binds and also updates the spinner already bound, if there
     * is one.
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

    @Override
    public int getItemViewType(int position) {
        // Position suggestions.size() is the extra footer row, which has no Suggestion entry.
        return isPositionFooter(position) ? TYPE_FOOTER : suggestions.get(position).type;
    }

    private boolean isPositionFooter(int position) {
        return position == suggestions.size();
    }

    /**
     * Which set matters depends on the mode: the selected set counts only with select-all off, the
     * exclusion set only with it on.
     */
    public Set<ContactEntryList> getSelectedFriendsPhone() {
        return selectedFriendsPhone;
    }

    public Set<ContactEntryList> getExclusionFriendsPhone() {
        return exclusionFriendsPhone;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.invite_header, viewGroup, false);
            holder = new HeaderViewHolder(v);
        } else if (viewType == TYPE_FRIEND) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.component_contact_item, viewGroup, false);
            // All contact rows share one listener, which finds the contact it acts on in the
            // clicked view's tag.
            holder = new InviteUserViewHolder(v, onCheckedChangeListener);
        } else if (viewType == TYPE_FRIENDS_HEADER) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.component_contacts_header, viewGroup, false);
            holder = new FriendsHeaderViewHolder(v, onSelectAllChangeListener);
        } else if (viewType == TYPE_FOOTER) {
            View mFooterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_footer, viewGroup, false);
            holder = new FooterViewHolder(mFooterView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InviteUserViewHolder) {
            InviteUserViewHolder vh = (InviteUserViewHolder) holder;
            ContactEntryList contactEntryList = (ContactEntryList) suggestions.get(position).object;
            boolean isSelected = isFriendSelected(contactEntryList);
            vh.bindData(contactEntryList, isSelected);
        } else if (holder instanceof FriendsHeaderViewHolder) {
            FriendsHeaderViewHolder vh = (FriendsHeaderViewHolder) holder;
            FriendsActionState friendsActionState = (FriendsActionState) suggestions.get(position).object;
            if (StringUtils.isNotEmpty(friendsActionState.totalCountMsg))
                vh.mInviteCountMsg.setText(friendsActionState.totalCountMsg);
            else
                vh.mInviteCountMsg.setText("");

            // An empty list hides the select-all container, so select-all cannot be clicked when
            // there is nothing to select.
            if (friendsActionState.showEmptyMsg) {
                vh.mEmptyInviteMsg.setVisibility(View.VISIBLE);
                vh.mSelectAllCnt.setVisibility(View.GONE);
            } else {
                vh.mEmptyInviteMsg.setVisibility(View.GONE);
                vh.mSelectAllCnt.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder fvh = (FooterViewHolder) holder;
            mFooterLoader = fvh.mProgressBar;
            if (isFooterLoaderVisible) {
                fvh.mProgressBar.setVisibility(View.VISIBLE);
            } else {
                fvh.mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides whether a row is ticked. A null contact, or one whose first phone has a null number,
     * is never ticked. Otherwise a non-empty selected set decides by membership, a non-empty
     * exclusion set ticks everyone not in it, and failing both the mode flag decides for every
     * row.
     */
    private boolean isFriendSelected(ContactEntryList contactEntryList) {
        if (contactEntryList == null || (CollectionUtils.isNotEmpty(contactEntryList.phones) && contactEntryList.phones.get(0).number == null))
            return false;

        if (CollectionUtils.isNotEmpty(selectedFriendsPhone)) {
            return selectedFriendsPhone.contains(contactEntryList);
        } else if (CollectionUtils.isNotEmpty(exclusionFriendsPhone)) {
            return !exclusionFriendsPhone.contains(contactEntryList);
        } else {
            return isAllFriendSelected;
        }
    }

    /**
     * Returns the position of the first contact row whose first phone number equals the given
     * contact's, or -1 if none does. The click listener checks that the given contact has a
     * non-empty first number before calling, so equals is never called on null here.
     */
    private int getIndex(ContactEntryList contactEntryList) {
        int index = -1;
        for (int i = 0, suggestionsSize = suggestions.size(); i < suggestionsSize; i++) {
            if (suggestions.get(i).type == 2) {
                ContactEntryList u = (ContactEntryList) suggestions.get(i).object;
                if (u != null && CollectionUtils.isNotEmpty(u.phones) && contactEntryList.phones.get(0).number.equals(u.phones.get(0).number)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * One more than the suggestions, for the footer, so even a list with no contacts shows the
     * header and the footer.
     */
    @Override
    public int getItemCount() {
        return suggestions.size() + 1;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

    }

    public interface OnChangeListener {
        void toggleInviteButton(boolean isEnabled);
    }

    public class FriendsHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.header_show_contact_list_count)
        TextView mInviteCountMsg;
        @BindView(R.id.header_show_contact_list_empty_msg)
        TextView mEmptyInviteMsg;
        @BindView(R.id.header_show_contact_list_cancel)
        CheckBox mCheckBoxSelectAll;
        @BindView(R.id.header_show_contact_list_cancel_view)
        View mSelectAllCnt;

        public FriendsHeaderViewHolder(View v, View.OnClickListener listener) {
            super(v);
            ButterKnife.bind(this, v);
            mCheckBoxSelectAll.setOnClickListener(listener);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ProgressBar mProgressBar;

        @BindView(R.id.container)
        View mContainer;
        @BindView(R.id.container_category_quote)
        View mQuoteContainer;
        @BindView(R.id.tv_quote)
        MyntraTextView quoteTV;
        @BindView(R.id.tv_quote_author)
        MyntraTextView quoteAuthorTV;

        public FooterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            mProgressBar.setVisibility(View.GONE);
            mQuoteContainer.setVisibility(View.GONE);
        }
    }

    public class FriendsActionState {
        public String totalCountMsg;
        public boolean showEmptyMsg = false;

        public FriendsActionState(String totalCountMsg, boolean showEmptyMsg) {
            this.totalCountMsg = totalCountMsg;
            this.showEmptyMsg = showEmptyMsg;
        }
    }

    /**
     * Row entry whose object is a ContactEntryList for TYPE_FRIEND, a FriendsActionState for
     * TYPE_FRIENDS_HEADER, and null for TYPE_HEADER.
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

}
