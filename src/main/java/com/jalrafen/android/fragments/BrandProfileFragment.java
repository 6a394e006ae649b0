/*
 * Lists brand or channel profiles as rows added straight into a ViewGroup, with no adapter. The
 * profiles list is the single source for each row, and row i always shows profiles.get(i). A
 * follow tap disables its button and asks the host. The host answers by position through
 * userFollowed, userUnFollowed or userFollowUnFollowFailed, and each of these rebinds the row,
 * which enables the button again.
 */
package com.jalrafen.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrafen.android.R;
import com.jalrafen.retail.sdk.model.Relations;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The brand's (or channel's) profiles on a PDP ("profile" argument): each row its name, bio and a
 * follow button. A tap on a row or on follow goes to the host's IBrandProfileClickListener, which
 * follows or unfollows and reports back through userFollowed, userUnFollowed or
 * userFollowUnFollowFailed.
 */
public class BrandProfileFragment extends Fragment {

    public interface IBrandProfileClickListener {
        void onRowClicked(User user, int index);

        void onButtonClicked(User user, int position, boolean follow);

        void onSuggestionClicked();
    }

    /**
     * Lives as long as the fragment instance, so it survives a view rebuilt from the back stack.
     */
    private final List<User> profiles = new ArrayList<>();
    /**
     * Set from the host in onAttach; a host that does not implement the interface makes the cast
     * throw.
     */
    private IBrandProfileClickListener listener;
    /**
     * Null until onCreateView; bindRow checks for that.
     */
    private ViewGroup rows;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (IBrandProfileClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_profile, container, false);
        rows = (ViewGroup) view.findViewById(R.id.brand_profile_rows);
        // Unchecked cast: "profile" must hold a serializable list of User.
        List<User> given = (List<User>) getArguments().getSerializable("profile");
        // On a second onCreateView the list already holds the updated relations, so the argument's
        // stale copy is not added again.
        if (given != null && profiles.isEmpty()) {
            profiles.addAll(given);
        }
        for (int i = 0; i < profiles.size(); i++) {
            // Inflated without attaching so the row gets the container's layout params. It is
            // added before bindRow because bindRow reads it back with getChildAt.
            rows.addView(inflater.inflate(R.layout.item_brand_profile, rows, false));
            bindRow(i);
        }
        return view;
    }

    private void bindRow(final int position) {
        // Out-of-range positions and calls made before the view exists are ignored.
        if (rows == null || position < 0 || position >= rows.getChildCount()) {
            return;
        }
        final User user = profiles.get(position);
        View row = rows.getChildAt(position);
        ((TextView) row.findViewById(R.id.brand_profile_name)).setText(user.getName());
        ((TextView) row.findViewById(R.id.brand_profile_bio)).setText(user.getBio());
        // A missing Relations counts as not following.
        final boolean following = user.getRelations() != null && user.getRelations().following;
        TextView follow = (TextView) row.findViewById(R.id.brand_profile_follow);
        // Re-enables the button that a tap disabled while its request was pending.
        follow.setEnabled(true);
        follow.setText(following ? R.string.following : R.string.follow);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops repeat taps until the host reports back and the row is rebound.
                v.setEnabled(false);
                // Asks for the opposite state: a profile not followed is sent true, to follow.
                listener.onButtonClicked(user, position, !following);
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClicked(user, position);
            }
        });
    }

    public String getLoggedInUserUidx() {
        User user = UserProfileManager.getInstance().getUser();
        // Gives an empty string when nobody is logged in or the user has no uidx.
        return user == null || user.getUidx() == null ? "" : user.getUidx();
    }

    /** The profiles came back (e.g. after login) with their current relations. */
    public void notifyAdapter(List<User> users) {
        // Every profile whose uidx equals an incoming user's uidx is replaced and rebound,
        // duplicates included. A null users list throws.
        for (User user : users) {
            for (int i = 0; i < profiles.size(); i++) {
                // A profile with a null uidx never matches.
                if (profiles.get(i).getUidx() != null && profiles.get(i).getUidx().equals(user.getUidx())) {
                    profiles.set(i, user);
                    bindRow(i);
                }
            }
        }
    }

    public void notifyItem(int position) {
        bindRow(position);
    }

    public void userFollowed(int position) {
        setFollowing(position, true);
    }

    public void userUnFollowed(int position) {
        setFollowing(position, false);
    }

    public void userFollowUnFollowFailed(int position) {
        // Rebinds from the unchanged data, so the label returns to its old state and the button is
        // enabled again.
        bindRow(position);
    }

    private void setFollowing(int position, boolean following) {
        if (position < 0 || position >= profiles.size()) {
            return;
        }
        User user = profiles.get(position);
        if (user.getRelations() == null) {
            // Created when missing so the following flag has somewhere to go.
            user.setRelations(new Relations());
        }
        // Changes the same User object held in profiles, so the next bindRow shows the new label.
        user.getRelations().following = following;
        bindRow(position);
    }
}
