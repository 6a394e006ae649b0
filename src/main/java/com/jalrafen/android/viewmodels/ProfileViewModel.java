/*
 * Landing-page view model holding a user, a flag for the current user's own profile, and timeline
 * counts; the constructor fills all three with non-null defaults.
 */
package com.jalrafen.android.viewmodels;

import com.jalrafen.android.feedv2.components.profile.models.TimelineCountsContainer;
import com.jalrafen.android.viewmodels.landingscreen.ALandingPageChildViewModel;
import com.jalrafen.retail.sdk.model.User;

public class ProfileViewModel extends ALandingPageChildViewModel {
    public User user;
    public boolean isMe;

    public TimelineCountsContainer countsContainer;

    public ProfileViewModel() {
        super();
        user = new User();
        isMe = false;
        countsContainer = new TimelineCountsContainer();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProfileViewModel that = (ProfileViewModel) o;

        // Only user decides equality, matching hashCode; isMe and countsContainer are ignored, and
        // two models with null users are equal.
        return !(user != null ? !user.equals(that.user) : that.user != null);

    }

    @Override
    public int hashCode() {
        return user != null ? user.hashCode() : 0;
    }
}
