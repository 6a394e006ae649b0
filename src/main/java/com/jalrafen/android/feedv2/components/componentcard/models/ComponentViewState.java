/*
 * Remembers a card's like, follow and answer-like flags, all false until set.
 */
package com.jalrafen.android.feedv2.components.componentcard.models;

public class ComponentViewState {

    public boolean originalLikeState;
    public boolean originalFollowState;

    public boolean originalAnswerLikeState;

    public ComponentViewState() {
        originalLikeState = false;
        originalFollowState = false;
        originalAnswerLikeState = false;
    }
}
