/*
 * Declares what feed card code needs from its host: analytics event types, names, categories and
 * attribute maps for card interactions (load, click, like, share, vote, answer, follow); access to
 * the card and header card lists; and updating or removing a single card. It also covers opening
 * login or the user profile, and reaching the tab fragment, screen delegate and fragment manager.
 */
package com.jalrafen.android.feedv2;

import androidx.fragment.app.FragmentManager;

import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.fragments.main.BaseTabFragment;
import com.jalrafen.android.interfaces.ScreenDelegate;

import java.util.List;
import java.util.Map;

public interface IFragmentManagerHelper {

    void fetchAndDisplayInstaCard(String valueAsString, Component component);

    boolean canSendCardLoadEvent();

    Map<String, Object> getEventMapForLike();

    Map<String, Object> getEventMapForVote();

    Map<String, Object> getEventMapForAnswer();

    String getActionForEventType(String eventType);

    Map<String, Object> getEventMapForQuestionFollow();

    Map<String, Object> getEventMapForQuestionUnFollow();

    Map<String, Object> getEventMapForUnlike();

    Map<String, Object> getEventMapForChildClick();

    Map<String, Object> getEventMapForClick();

    Map<String, Object> getEventMapForShare();

    void updateComponentView(Component component);

    String getEventTypeForCardLoad();

    String getEventTypeForLike();

    String getEventTypeForUnlike();

    String getEventTypeForShare();

    String getEventTypeForBrandFollow();

    String getEventTypeForBrandNotInterested();

    String getCategoryForEventType(String eventType);

    String getEventTypeForChildLoad();

    String getEventTypeForChildClick();

    String getEventTypeForClick();

    String getEventTypeForVote();

    String getEventTypeForAnswer();

    String getEventName(String eventType);

    String getEventTypeForQuestionFollow();

    String getEventTypeForQuestionUnFollow();

    String getEventScreenName();

    void removeCardAndUpdate(Component component);

    void showLogin();

    void showUserProfile();

    List<Component> getCardsList();

    List<Component> getHeaderCardList();

    BaseTabFragment getBaseTabFragment();

    ScreenDelegate getScreenDelegate();

    /**
     * Has the same signature as FragmentActivity's getSupportFragmentManager, so an activity
     * subclass already provides it.
     */
    FragmentManager getSupportFragmentManager();
}
