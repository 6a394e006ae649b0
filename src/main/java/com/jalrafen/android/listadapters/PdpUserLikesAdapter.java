/*
 * Shows at most maxCount users who like an object, plus one trailing "+N" cell when totalCount is
 * larger than the number of users shown. setListItems replaces the list, cut down to maxCount.
 * addUser and removeUser change both the list and totalCount, so the "+N" cell stays consistent.
 * Each user cell shows an initial and a name and opens the user's profile when tapped.
 */
package com.jalrafen.android.listadapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.interfaces.ScreenDelegate;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.retail.sdk.model.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The users who like a product (or a feed object): each a round cell with the user's initials and
 * name; when more like it than are shown, a last cell reads "+N". A tap opens the user's profile.
 */
public class PdpUserLikesAdapter extends RecyclerView.Adapter<PdpUserLikesAdapter.UserViewHolder> {

    private final Context context;
    private final List<User> users = new ArrayList<>();
    /**
     * Total number of likes, which can exceed the users held. A null count at construction becomes
     * 0.
     */
    private int totalCount;
    private final int maxCount;
    private final String objectId;
    private String ownerUidx;
    private boolean isOwnObject;

    public PdpUserLikesAdapter(Context context, Number totalCount, int maxCount, String styleId) {
        this.context = context;
        this.totalCount = totalCount == null ? 0 : totalCount.intValue();
        this.maxCount = maxCount;
        this.objectId = styleId;
    }

    public PdpUserLikesAdapter(Context context, Number totalCount, int maxCount, String lgpObjectId, String lgpObjectType,
                               boolean isOwnObject, String ownerUidx, ScreenDelegate screenDelegate) {
        this(context, totalCount, maxCount, lgpObjectId);
        this.isOwnObject = isOwnObject;
        this.ownerUidx = ownerUidx;
    }

    public void setListItems(List<User> list) {
        users.clear();
        if (list != null) {
            // Example: 12 users with maxCount 5 keeps only the first 5.
            users.addAll(list.subList(0, Math.min(list.size(), maxCount)));
        }
        notifyDataSetChanged();
    }

    /** The current user liked it: first in the row. */
    public void addUser(User user, String specificType) {
        // The new user goes first and is counted. If the row then exceeds maxCount, the last user
        // is dropped and counted in "+N". Example: maxCount 5, 5 users and a total of 8 become 5
        // users and a total of 9, so the cell reads "+4".
        users.add(0, user);
        totalCount++;
        if (users.size() > maxCount) {
            users.remove(users.size() - 1);
        }
        notifyDataSetChanged();
    }

    public void removeUser(User user) {
        for (int i = 0; i < users.size(); i++) {
            // Matches by uidx using the null-safe StringUtils.equals, and removes only the first
            // match. A null user changes nothing.
            if (user != null && StringUtils.equals(users.get(i).getUidx(), user.getUidx())) {
                users.remove(i);
                // The count never drops below zero.
                totalCount = Math.max(0, totalCount - 1);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void setAnalyticsInfo(String ownerUidx, boolean isOwnObject, ScreenDelegate screenDelegate) {
        this.ownerUidx = ownerUidx;
        this.isOwnObject = isOwnObject;
    }

    private int more() {
        // Example: a total of 8 with 5 users shown gives 3.
        return Math.max(0, totalCount - users.size());
    }

    @Override
    public int getItemCount() {
        // The "+N" cell is added only when more() is positive.
        return users.size() + (more() > 0 ? 1 : 0);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdp_user_like, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        // Any position past the users is the "+N" cell. Its click listener is cleared because a
        // recycled holder may still carry a user's listener.
        if (position >= users.size()) {
            holder.initials.setText("+" + more());
            holder.name.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }
        final User user = users.get(position);
        // Uses the name, falls back to the first name, and ends at an empty string when both are
        // null.
        String name = StringUtils.defaultString(user.getName(), StringUtils.defaultString(user.getFirstName()));
        holder.name.setText(name);
        // The initial is the first character in upper case, or "?" for an empty name.
        holder.initials.setText(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "/user/<uidx>" path is resolved into an Intent. Nothing happens when no
                // intent matches; otherwise the User goes along as the "user-obj" extra.
                Intent intent = MyntraResourceMatcher.intentForURL("/user/" + user.getUidx(), context, null);
                if (intent != null) {
                    intent.putExtra("user-obj", user);
                    context.startActivity(intent);
                }
            }
        });
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        final TextView initials;
        final TextView name;

        UserViewHolder(View itemView) {
            super(itemView);
            initials = (TextView) itemView.findViewById(R.id.pdp_user_like_initials);
            name = (TextView) itemView.findViewById(R.id.pdp_user_like_name);
        }
    }
}
