package com.jalrafen.matrix.grouping;

import android.util.SparseArray;

/**
 * Lets at most one player play in each group index: starting one pauses the one playing there.
 */
public class PlayerGroupManager {

    /**
     * A player as the group sees it.
     */
    public interface Player {
        void pause();

        void play();
    }

    private final SparseArray<Player> activePlayers = new SparseArray<>();

    public final synchronized boolean hasActivePlayer(int groupIndex) {
        return activePlayers.get(groupIndex) != null;
    }

    public final synchronized void playPlayer(int groupIndex, Player player) {
        Player active = activePlayers.get(groupIndex);
        if (active != null && active != player) {
            active.pause();
        }
        activePlayers.put(groupIndex, player);
        player.play();
    }

    public final synchronized void pausePlayer(int groupIndex, Player player) {
        if (activePlayers.get(groupIndex) == player) {
            activePlayers.remove(groupIndex);
        }
        player.pause();
    }
}
