/*
 * Kinds of events a binder can publish; handleCardClick publishes UPDATE_VIEW_COUNT or
 * NOTIFY_VIEW_COUNT.
 */
package com.jalrafen.android.feedv2.components;

public enum ComponentEvent {
    LIKE, UNLIKE,
    ANSWER_LIKE, ANSWER_UNLIKE,
    VIEW, UPDATE_VIEW_COUNT, NOTIFY_VIEW_COUNT,
    COMMENT,
    SHARE,
    REFRESH,
    UPDATE_COMMENT_COUNT,
    VOTE, FOLLOW, UNFOLLOW,
    ANSWER, MOVE_TO_NEXT
}
