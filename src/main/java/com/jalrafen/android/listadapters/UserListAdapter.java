/*
 * Lists users and then one extra row at the end, whose spinner footerVisible shows or hides;
 * getItemCount is therefore users.size() + 1, and the footer sits at position users.size(). The
 * caller owns the users list: setItems swaps it, addItems appends to it in place, and the follow
 * helpers change the User objects inside it. Follow taps are not applied here but passed to
 * IUserProfileRowActions, and the caller reports the outcome through userFollowed, userUnfollowed
 * or userFollowUnFollowFailed, each of which rebinds that row. UserViewHolder draws the user rows;
 * the footer is a plain holder around its layout.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.viewholders.UserViewHolder;
import com.jalrafen.retail.sdk.model.Counts;
import com.jalrafen.retail.sdk.model.Relations;
import com.jalrafen.retail.sdk.model.User;

import java.util.List;

/**
 * Rows of a followers / following / likers list (UserViewHolder with a follow button), then one
 * footer row holding the paging spinner.
 */
public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row taps arrive here with the user and the row's adapter position at the time of the tap.
     */
    public interface IUserProfileRowActions {
        void onClickFollow(User user, int position);
        void onClickUnFollow(User user, int position);
        void onClickRow(User user, int position);
        void onClickSuggestion();
    }

    private static final int TYPE_USER = 0;
    private static final int TYPE_FOOTER = 1;

    public List<User> users;
    private final Context context;
    private final String loggedInUserUidx;
    private IUserProfileRowActions userProfileRowActions;
    /**
     * Starts true so the spinner shows while the first page loads; setItems sets it true again.
     */
    private boolean footerVisible = true;

    /**
     * The list is used as given, not copied; it must be non-null and mutable, because addItems
     * appends to it.
     */
    public UserListAdapter(List<User> users, Context context, String loggedInUserUidx) {
        this.users = users;
        this.context = context;
        this.loggedInUserUidx = loggedInUserUidx;
    }

    public void setUserProfileRowActions(IUserProfileRowActions userProfileRowActions) {
        this.userProfileRowActions = userProfileRowActions;
    }

    public void setItems(List<User> items) {
        // Replaces the reference and shows the footer again, as for a fresh load.
        users = items;
        footerVisible = true;
        notifyDataSetChanged();
    }

    public void addItems(List<User> items) {
        // The start is read before appending: 10 users plus 5 gives an insertion at positions 10
        // to 14, and the footer moves from 10 to 15.
        int start = users.size();
        users.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public boolean isEmpty() {
        return users.isEmpty();
    }

    public int size() {
        return users.size();
    }

    public void showFooterProgressBar() {
        footerVisible = true;
        // The footer's position equals users.size(), so only that row is rebound.
        notifyItemChanged(users.size());
    }

    public void hideFooterProgressBar() {
        footerVisible = false;
        notifyItemChanged(users.size());
    }

    public void userFollowed(int index) {
        setFollowing(index, true);
    }

    public void userUnfollowed(int index) {
        setFollowing(index, false);
    }

    public void userFollowUnFollowFailed(int index) {
        // The data is unchanged, so rebinding the row just redraws its button from the user's
        // existing relation state.
        notifyItemChanged(index);
    }

    private void setFollowing(int index, boolean following) {
        User user = users.get(index);
        // Missing relations or counts are created here and stored back on the user below, so the
        // toggle also works for users that had neither.
        Relations relations = user.getRelations() == null ? new Relations() : user.getRelations();
        Counts counts = user.getCounts() == null ? new Counts(0, 0) : user.getCounts();
        // Followers change only when the state actually flips, so calling userFollowed twice adds
        // one follower, not two; 41 followers while not following becomes 42 and following.
        if (relations.following != following) {
            counts.followers += following ? 1 : -1;
        }
        relations.following = following;
        user.setRelations(relations);
        user.setCounts(counts);
        notifyItemChanged(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Position users.size() is one past the last user, which is the footer.
        return position == users.size() ? TYPE_FOOTER : TYPE_USER;
    }

    @Override
    public int getItemCount() {
        return users.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            // An anonymous holder is enough, since binding the footer only looks up its progress
            // bar.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.sc_footer, parent, false)) { };
        }
        View v = inflater.inflate(R.layout.dynamic_list_layout_i_dont_knnow_item, parent, false);
        return new UserViewHolder(context, loggedInUserUidx, v, false, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's type, not the position, picks the branch.
        if (holder instanceof UserViewHolder) {
            final User user = users.get(position);
            ((UserViewHolder) holder).bindData(user, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time so it stays right after rows are inserted
                    // above; it is RecyclerView.NO_POSITION while the row is being removed.
                    if (userProfileRowActions != null) userProfileRowActions.onClickRow(user, holder.getAdapterPosition());
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userProfileRowActions == null) return;
                    // Missing relations count as not following, so such a tap asks to follow.
                    if (user.getRelations() != null && user.getRelations().following) {
                        userProfileRowActions.onClickUnFollow(user, holder.getAdapterPosition());
                    } else {
                        userProfileRowActions.onClickFollow(user, holder.getAdapterPosition());
                    }
                }
            }, null, false);
        } else {
            // Looked up on every bind because the anonymous footer holder caches no views.
            holder.itemView.findViewById(R.id.progressbar).setVisibility(footerVisible ? View.VISIBLE : View.GONE);
        }
    }
}
