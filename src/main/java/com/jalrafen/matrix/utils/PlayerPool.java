package com.jalrafen.matrix.utils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.jalrafen.matrix.core.player.MediaPlayer;
import com.jalrafen.matrix.data.MediaData;
import com.jalrafen.matrix.data.VideoData;
import com.jalrafen.matrix.interfaces.PlayerManagerInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A bounded set of players shared by the video views. A view asks for a player for its media; the
 * pool gives it the player already holding that media, else a player nobody is playing on, else a
 * new one while the pool has room, else it takes back the player a reusable holder has.
 */
public class PlayerPool {

    /**
     * Makes the players and the media they play.
     */
    public interface PlayerPoolInterface {
        MediaPlayer createPlayer(int mediaType);

        com.google.android.exoplayer2.source.MediaSource createMergedMediaSource(VideoData videoData);
    }

    /**
     * A media to load ahead into a player before its view asks for it.
     */
    public static final class PreFetchingMedia {
        public final VideoData videoData;
        public final int position;
        public final MediaPlayer mediaPlayer;

        PreFetchingMedia(VideoData videoData, MediaPlayer mediaPlayer, int position) {
            this.videoData = videoData;
            this.mediaPlayer = mediaPlayer;
            this.position = position;
        }
    }

    /**
     * One pooled player, the media loaded into it and the holder that has it.
     */
    public static final class Entry {
        public final MediaPlayer player;
        public final int mediaType;
        public MediaData mediaData;
        public PlayerManagerInterface.PlayerReleaseCallback holder;
        /** The release callback the holder asked for the player with, told along with it. */
        public PlayerManagerInterface.PlayerReleaseCallback releaseCallback;
        /** The listener waiting for the player to be ready for the view that last acquired it. */
        Player.Listener pendingListener;
        public boolean reusable;
        public int position;

        Entry(MediaPlayer player, int mediaType) {
            this.player = player;
            this.mediaType = mediaType;
        }
    }

    private final int maxPoolSize;
    private final PlayerPoolInterface playerPoolInterface;
    private final List<Entry> entries = new ArrayList<>();

    public PlayerPool(int maxPoolSize, PlayerPoolInterface playerPoolInterface) {
        this.maxPoolSize = maxPoolSize;
        this.playerPoolInterface = playerPoolInterface;
    }

    /**
     * Null when the media is already loaded in a player, so there is nothing to fetch.
     */
    public final synchronized PreFetchingMedia getPreFetchingMedia(VideoData videoData, MediaPlayer mediaPlayer, int position) {
        if (findByMedia(videoData) != null) {
            return null;
        }
        return new PreFetchingMedia(videoData, mediaPlayer, position);
    }

    /**
     * Loads the media into a free player, without playing it and without a holder.
     */
    public final synchronized void preFetch(PreFetchingMedia preFetchingMedia) {
        // Without a given player, a free video player (type 0) is used.
        Entry entry = preFetchingMedia.mediaPlayer != null
                ? findByPlayer(preFetchingMedia.mediaPlayer) : freeEntry(0);
        if (entry != null) {
            load(entry, preFetchingMedia.videoData);
            entry.position = preFetchingMedia.position;
            entry.reusable = true;
        }
    }

    public final synchronized Entry findEntry(MediaPlayer mediaPlayer, VideoData videoData) {
        Entry entry = findByPlayer(mediaPlayer);
        return entry != null && entry.mediaData == videoData ? entry : null;
    }

    /**
     * The player keeps the media and is no longer free to be taken by other views.
     */
    public final synchronized void recyclePlayer(VideoData videoData, MediaPlayer mediaPlayer) {
        Entry entry = findByPlayer(mediaPlayer);
        if (entry != null) {
            entry.mediaData = videoData;
            entry.reusable = false;
        }
    }

    public final synchronized MediaPlayer acquirePlayer(int mediaType, VideoData videoData,
                                                        final PlayerManagerInterface.PlayerAvailableCallback playerAvailableCallback,
                                                        PlayerManagerInterface.PlayerReleaseCallback playerReleaseCallback) {
        Entry entry = findByMedia(videoData);
        if (entry == null) {
            entry = freeEntry(mediaType);
            if (entry == null) {
                return null;
            }
            load(entry, videoData);
        } else if (entry.holder != null && entry.holder != playerAvailableCallback
                && entry.holder != playerReleaseCallback) {
            takeBack(entry);
        }
        if (entry.pendingListener != null) {
            entry.player.removeListener(entry.pendingListener);
            entry.pendingListener = null;
        }
        entry.holder = playerAvailableCallback instanceof PlayerManagerInterface.PlayerReleaseCallback
                ? (PlayerManagerInterface.PlayerReleaseCallback) playerAvailableCallback : playerReleaseCallback;
        entry.releaseCallback = playerReleaseCallback;
        entry.reusable = false;
        final MediaPlayer player = entry.player;
        if (player.getPlaybackState() == Player.STATE_READY) {
            playerAvailableCallback.onPlayerPrepared(false);
        } else {
            Player.Listener listener = new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_READY) {
                        player.removeListener(this);
                        playerAvailableCallback.onPlayerPrepared(false);
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    player.removeListener(this);
                    playerAvailableCallback.onPlayerPrepared(true);
                }
            };
            entry.pendingListener = listener;
            player.addListener(listener);
        }
        return player;
    }

    /**
     * A player that failed is dropped from the pool and released; its holder is told.
     */
    public final synchronized void onPlayerError(ExoPlaybackException error, MediaPlayer mediaPlayer) {
        Entry entry = findByPlayer(mediaPlayer);
        if (entry != null) {
            entries.remove(entry);
            if (entry.holder != null) {
                takeBack(entry);
            }
            mediaPlayer.release();
        }
    }

    /**
     * The holder gives its media's player back: the player stops and is free for other views.
     */
    public final synchronized void releasePlayer(int mediaType, VideoData videoData, int position,
                                                 PlayerManagerInterface.PlayerReleaseCallback playerReleaseCallback) {
        Entry entry = findByMedia(videoData);
        if (entry != null && (entry.holder == null || entry.holder == playerReleaseCallback)) {
            entry.holder = null;
            entry.reusable = true;
            entry.position = position;
            entry.player.setPlayWhenReady(false);
        }
    }

    public final synchronized void updatePlayerData(MediaPlayer mediaPlayer, MediaData mediaData) {
        Entry entry = findByPlayer(mediaPlayer);
        if (entry != null) {
            entry.mediaData = mediaData;
        }
    }

    /**
     * The holder keeps its player, but another view may take it when the pool runs short.
     */
    public final synchronized void returnPlayer(PlayerManagerInterface.PlayerReleaseCallback playerReleaseCallback,
                                                VideoData videoData, int position, MediaPlayer mediaPlayer) {
        Entry entry = findByPlayer(mediaPlayer);
        if (entry != null) {
            entry.holder = playerReleaseCallback;
            entry.mediaData = videoData;
            entry.position = position;
            entry.reusable = true;
        }
    }

    private void load(Entry entry, VideoData videoData) {
        entry.mediaData = videoData;
        entry.player.prepare(playerPoolInterface.createMergedMediaSource(videoData));
    }

    /**
     * Tells the holder, and the release callback it asked with, that the pool took its player.
     */
    private static void takeBack(Entry entry) {
        entry.holder.onPlayerReleased();
        if (entry.releaseCallback != null && entry.releaseCallback != entry.holder) {
            entry.releaseCallback.onPlayerReleased();
        }
    }

    private Entry findByPlayer(MediaPlayer mediaPlayer) {
        for (Entry entry : entries) {
            if (entry.player == mediaPlayer) {
                return entry;
            }
        }
        return null;
    }

    private Entry findByMedia(MediaData mediaData) {
        for (Entry entry : entries) {
            if (entry.mediaData == mediaData) {
                return entry;
            }
        }
        return null;
    }

    /**
     * A player of the type nobody holds, else a new one while there is room, else one whose holder
     * let it be reused (that holder is told it lost the player). Null when every player is in use.
     */
    private Entry freeEntry(int mediaType) {
        for (Entry entry : entries) {
            if (entry.mediaType == mediaType && entry.holder == null) {
                return entry;
            }
        }
        if (entries.size() < maxPoolSize) {
            Entry entry = new Entry(playerPoolInterface.createPlayer(mediaType), mediaType);
            entry.player.setInPool(true);
            entries.add(entry);
            return entry;
        }
        for (Entry entry : entries) {
            if (entry.mediaType == mediaType && entry.reusable) {
                takeBack(entry);
                entry.holder = null;
                return entry;
            }
        }
        return null;
    }
}
