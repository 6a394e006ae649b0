/*
 * Builds ExoPlayer-based media players and the media sources they play, and puts a PlayerPool in
 * front of the players. The nested Builder gathers a context, data source factories, a pool size
 * and config providers keyed by an int media type. The constructor reads them once and passes
 * itself to the pool as its PlayerPoolInterface. Prefetch, acquire, release, recycle, return,
 * error and data-update calls are handed to that pool. createPlayer builds a new player from the
 * type's config provider, and createMediaSource picks a source factory from the uri's inferred
 * content type, creating each factory on first need and keeping it for later calls.
 */
package com.jalrafen.matrix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;
import com.jalrafen.matrix.config.IConfigProvider;
import com.jalrafen.matrix.config.LiveMediaConfigProvider;
import com.jalrafen.matrix.core.player.LiveVideoPlayer;
import com.jalrafen.matrix.core.player.MediaPlayer;
import com.jalrafen.matrix.core.player.TTSPlayer;
import com.jalrafen.matrix.core.player.VideoPlayer;
import com.jalrafen.matrix.core.trackselector.HardwareAcceleratedTrackSelector;
import com.jalrafen.matrix.core.trackselector.TrackSelectorGenerator;
import com.jalrafen.matrix.data.MediaData;
import com.jalrafen.matrix.data.VideoData;
import com.jalrafen.matrix.interfaces.PlayerManagerInterface.PlayerAvailableCallback;
import com.jalrafen.matrix.interfaces.PlayerManagerInterface.PlayerReleaseCallback;
import com.jalrafen.matrix.utils.PlayerPool;

import java.util.HashMap;
import java.util.Map;

import unnamed.DispatchCallback;

public class PlayerManager implements PlayerPool.PlayerPoolInterface {

    public final Context context;
    /**
     * Same map instance the Builder holds, so providers added to the Builder later are still seen
     * here; a type with no entry is rejected by createPlayer.
     */
    @NonNull
    private Map<Integer, IConfigProvider> configProviderMap;
    /**
     * Sized from Builder.getMaxPlayerPoolSize(); recyclePlayer synchronizes on this object.
     */
    @NonNull
    private PlayerPool playerPool;
    //Media Sources
    private DashMediaSource.Factory dashFactory;
    /**
     * These factories, like dashFactory, stay null until createMediaSource first needs that kind
     * of source, and that one instance then serves every later call of the same kind.
     */
    private HlsMediaSource.Factory hlsFactory;
    private ProgressiveMediaSource.Factory othersFactory;
    private ProgressiveMediaSource.Factory assetFactory;
    private ProgressiveMediaSource.Factory fileFactory;
    private ProgressiveMediaSource.Factory cacheFactory;

    /**
     * Backs DASH, HLS and remote progressive sources; asset and file uris use the two factories
     * below instead.
     */
    private DataSource.Factory dataSourceFactory;
    private DataSource.Factory assetDataSourceFactory;
    private DataSource.Factory fileDataSourceFactory;

    /**
     * The pool is built last and receives this manager before the constructor returns, so by then
     * the data source factories and the provider map are already set.
     */
    public PlayerManager(Builder builder) {
        this.context = Builder.getContext(builder);
        this.dataSourceFactory = builder.getDataSourceFactory();
        this.assetDataSourceFactory = builder.getAssetDataSourceFactory();
        this.fileDataSourceFactory = builder.getFileDataSourceFactory();
        this.configProviderMap = builder.getConfigProviderMap();
        this.playerPool = new PlayerPool(builder.getMaxPlayerPoolSize(), this);
    }

    /**
     * mediaType and playerReleaseCallback are not used here.
     */
    public final void prefetchMedia(int mediaType,
                                    @NonNull VideoData videoData,
                                    int position,
                                    @NonNull PlayerReleaseCallback playerReleaseCallback) {
        // Passes null as the second argument; prefetch happens only when the pool hands back a
        // non-null entry, otherwise the call does nothing.
        PlayerPool.PreFetchingMedia preFetchingMedia = playerPool.getPreFetchingMedia(videoData, null, position);
        if (preFetchingMedia != null) {
            playerPool.preFetch(preFetchingMedia);
        }
    }

    @NonNull
    public final MediaPlayer createPlayer(int mediaType) {
        // The provider lookup comes before the switch, so a type the switch supports still throws
        // when no provider was registered for it.
        IConfigProvider configProvider = configProviderMap.get(mediaType);
        if (configProvider == null) {
            throw new IllegalArgumentException("Unsupported Media type : " + mediaType);
        }
        switch (mediaType) {
            case 2: { // live video
                // Type 2 needs the LiveMediaConfigProvider subclass; any other provider type
                // registered for 2 throws below.
                if (configProvider instanceof LiveMediaConfigProvider) {
                    LiveMediaConfigProvider liveMediaConfigProvider = (LiveMediaConfigProvider) configProvider;
                    // Each branch runs the same order: initialize the provider, create the
                    // renderers factory, track selector, load control and bandwidth meter, call
                    // release, then build the player, so every createPlayer call yields new
                    // components.
                    configProvider.initialize(context);
                    DefaultRenderersFactory defaultRenderersFactory = configProvider.createRenderersFactory(context);
                    HardwareAcceleratedTrackSelector trackSelector = configProvider.createTrackSelector(context);
                    LoadControl loadControl = configProvider.createLoadControl(context);
                    DefaultBandwidthMeter defaultBandwidthMeter = configProvider.createBandwidthMeter(context);

                    configProvider.release(context);

                    // The drift and clock-sync settings come from LiveMediaConfigProvider's static
                    // defaults, not from the registered instance.
                    return new LiveVideoPlayer(
                            context,
                            null,
                            defaultRenderersFactory,
                            trackSelector,
                            loadControl,
                            defaultBandwidthMeter,
                            null,
                            Util.getCurrentOrMainLooper(),
                            LiveMediaConfigProvider.getDefaultShouldAutoCorrectDrift(),
                            LiveMediaConfigProvider.getDefaultDriftThresholdMs(),
                            LiveMediaConfigProvider.getDefaultDriftCorrectionTimerMs(),
                            LiveMediaConfigProvider.getDefaultClockSyncTimerMs(),
                            LiveMediaConfigProvider.getDefaultShouldPlayVideoNoClockSync()
                    );
                } else {
                    throw new IllegalArgumentException("configProvider should be of type: " +
                            "LiveMediaConfigProvider for MediaType: " +
                            "LIVE_VIDEO");
                }
            }
            // Video player, built from the same four components as the other branches.
            case 0: { // video
                configProvider.initialize(context);
                DefaultRenderersFactory defaultRenderersFactory = configProvider.createRenderersFactory(context);
                HardwareAcceleratedTrackSelector trackSelector = configProvider.createTrackSelector(context);
                LoadControl loadControl = configProvider.createLoadControl(context);
                DefaultBandwidthMeter defaultBandwidthMeter = configProvider.createBandwidthMeter(context);

                configProvider.release(context);

                return new VideoPlayer(
                        context,
                        null,
                        defaultRenderersFactory,
                        trackSelector,
                        loadControl,
                        defaultBandwidthMeter,
                        null,
                        Util.getCurrentOrMainLooper());
            }
            // Text-to-speech player, built the same way as the video player.
            case 4: { // text to speech
                configProvider.initialize(context);
                DefaultRenderersFactory defaultRenderersFactory = configProvider.createRenderersFactory(context);
                HardwareAcceleratedTrackSelector trackSelector = configProvider.createTrackSelector(context);
                LoadControl loadControl = configProvider.createLoadControl(context);
                DefaultBandwidthMeter defaultBandwidthMeter = configProvider.createBandwidthMeter(context);

                configProvider.release(context);

                return new TTSPlayer(
                        context,
                        null,
                        defaultRenderersFactory,
                        trackSelector,
                        loadControl,
                        defaultBandwidthMeter,
                        null,
                        Util.getCurrentOrMainLooper());
            }
            // Reached when a provider is registered for a type other than 0, 2 or 4.
            default:
                throw new IllegalArgumentException("Unsupported Media type : " + mediaType);
        }
    }

    /**
     * Factory method to create the MediaSource matching the content type of the uri.
     */
    public final MediaSource createMediaSource(Uri uri) {
        // A null path falls back to TYPE_OTHER, so the uri is handled by scheme below.
        String path = uri.getPath();
        // Util.inferContentType goes by the path's extension: "/v/master.m3u8" gives TYPE_HLS (2)
        // and the HLS branch, "/a/manifest.mpd" gives TYPE_DASH (0), and "/c/clip.mp4" gives
        // C.TYPE_OTHER.
        int type = path == null ? C.TYPE_OTHER : Util.inferContentType(path);
        switch (type) {
            case 0: { // DASH
                // The DASH chunk source and the manifest loading both read through
                // dataSourceFactory.
                if (dashFactory == null) {
                    DefaultDashChunkSource.Factory factory = new DefaultDashChunkSource.Factory(dataSourceFactory);
                    dashFactory = new DashMediaSource.Factory(factory, dataSourceFactory);

                }
                return dashFactory.createMediaSource(uri);

            }
            case 2: { // HLS
                if (hlsFactory == null) {
                    HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                    // Loads are retried at least 3 times. This is set once, on first creation,
                    // and applies to every later HLS source.
                    factory.setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(3));
                    hlsFactory = factory;
                }
                return hlsFactory.createMediaSource(uri);
            }
            case C.TYPE_OTHER: { // other

                String scheme = uri.getScheme();
                // isLocal is worked out first but tested only after the assets check, so an
                // "assets" scheme never reaches the file factory.
                boolean isLocal = TextUtils.isEmpty(scheme) || "file".equals(scheme);

                if (scheme != null && scheme.startsWith("assets")) {
                    /**
                     * It's a resource present in assets folder. use assetDataSourceFactory
                     */
                    if (assetFactory == null) {
                        assetFactory = new ProgressiveMediaSource.Factory(assetDataSourceFactory);
                    }

                    return assetFactory.createMediaSource(uri);
                } else if (isLocal) {
                    /**
                     * It's a file stored in local system. use fileDataSourceFactory
                     */
                    if (fileFactory == null) {
                        fileFactory = new ProgressiveMediaSource.Factory(fileDataSourceFactory);
                    }

                    return fileFactory.createMediaSource(uri);
                } else {
                    if (othersFactory == null) {
                        othersFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
                    }
                    return othersFactory.createMediaSource(uri);
                }
            }
            // Content types with no branch here, such as SmoothStreaming (C.TYPE_SS), end in an
            // IllegalStateException.
            default:
                throw new IllegalStateException("Unsupported Media type");
        }
    }

    /**
     * creates Media Source with or
     * without subtitles depending on VideoData.
     */
    public final MediaSource createMergedMediaSource(@NonNull VideoData videoData) {

        // Both urls go through createMediaSource, so each is routed by its own content type and
        // scheme; with no subtitle url only the main source is returned.
        MediaSource source = createMediaSource(Uri.parse(videoData.getUrl()));
        if (videoData.getSubtitleUrl() == null) {
            return source;
        }

        MediaSource subtitleMediaSource = createMediaSource(Uri.parse(videoData.getSubtitleUrl()));

        // The main source is listed before the subtitle source.
        return new MergingMediaSource(source, subtitleMediaSource);
    }

    /**
     * It is a blocking call: it waits for the lock on the player pool.
     */
    public final void recyclePlayer(@NonNull MediaPlayer mediaPlayer,
                                    @NonNull VideoData videoData) {
        // Recycling happens only when the pool holds an entry for this player and data; otherwise
        // the call does nothing. The lock serializes this check and the recycle against other code
        // locking on the pool.
        synchronized (playerPool) {
            if (playerPool.findEntry(mediaPlayer, videoData) != null) {
                playerPool.recyclePlayer(videoData, mediaPlayer);
            }
        }
    }

    public final MediaPlayer acquirePlayer(int mediaType,
                                           @NonNull VideoData videoData,
                                           @NonNull PlayerAvailableCallback playerAvailableCallback,
                                           PlayerReleaseCallback playerReleaseCallback) {
        return playerPool.acquirePlayer(mediaType, videoData, playerAvailableCallback, playerReleaseCallback);
    }

    /**
     * Call this method if MediaPlayer encounters an error during its playback.
     */
    public final void onPlayerError(@NonNull ExoPlaybackException error,
                                    @NonNull MediaPlayer mediaPlayer) {
        // Passes the error and player on to the pool.
        playerPool.onPlayerError(error, mediaPlayer);
    }

    public final void releasePlayer(int mediaType,
                                    @NonNull VideoData videoData,
                                    int position, @NonNull PlayerReleaseCallback playerReleaseCallback) {
        // Passes the type, data, position and callback on to the pool unchanged.
        playerPool.releasePlayer(mediaType, videoData, position, playerReleaseCallback);
    }

    public final void updatePlayerData(@NonNull MediaPlayer mediaPlayer,
                                       @NonNull MediaData params) {
        // Passes the player and its new data on to the pool.
        playerPool.updatePlayerData(mediaPlayer, params);
    }

    public final void returnPlayer(@NonNull PlayerReleaseCallback playerReleaseCallback,
                              @NonNull VideoData videoData,
                              int position,
                              @NonNull MediaPlayer mediaPlayer) {
        // Hands the player back to the pool with its data, position and release callback.
        playerPool.returnPlayer(playerReleaseCallback, videoData, position, mediaPlayer);
    }

    /**
     * Collects constructor input for PlayerManager; setters return the Builder so calls can be
     * chained.
     */
    public static class Builder {

        /**
         * Default pool size, used until resetMaxPlayerPoolSize or another setting changes it.
         */
        public static final int MAX_POOL_SIZE = 10;
        private Map<Integer, IConfigProvider> configProviderMap;
        private Context context;
        private RenderersFactory renderersFactory;
        private TrackSelectorGenerator trackSelectorGenerator;
        private DataSource.Factory dataSourceFactory;
        private DataSource.Factory assetDataSourceFactory;
        private DataSource.Factory fileDataSourceFactory;
        private BandwidthMeter bandwidthMeter;
        private int maxPlayerPoolSize = MAX_POOL_SIZE;

        public Builder(Context context) {
            // Initial capacity 3 fits one provider each for media types 0, 2 and 4.
            this.configProviderMap = new HashMap<>(3);
            this.context = context;
        }

        /**
         * Builds an AssetDataSource from the builder's context.
         */
        public static AssetDataSource createAssetDataSource(Builder builder) {
            return new AssetDataSource(builder.context);
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        /**
         * A stored factory is returned as is; otherwise a new DefaultDataSourceFactory is built on
         * every call and not stored.
         */
        public final DataSource.Factory getDataSourceFactory() {
            if (dataSourceFactory != null) {
                return dataSourceFactory;
            }
            // the application label is used to build the user agent
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int labelRes = applicationInfo.labelRes;
            // labelRes 0 means the label is not a string resource, so nonLocalizedLabel is used;
            // otherwise the resource is resolved to text.
            String applicationName = labelRes == 0
                    ? applicationInfo.nonLocalizedLabel.toString() : context.getString(labelRes);
            return new DefaultDataSourceFactory(context, Util.getUserAgent(context, applicationName));
        }

        public final DataSource.Factory getAssetDataSourceFactory() {
            if (this.assetDataSourceFactory == null) {
                // Created once on first request and then kept.
                assetDataSourceFactory = new DispatchCallback(27, this);
            }
            return assetDataSourceFactory;
        }

        public final DataSource.Factory getFileDataSourceFactory() {
            if (fileDataSourceFactory == null) {
                // Created once on first request and then kept, so PlayerManager and later callers
                // share it.
                fileDataSourceFactory = new FileDataSource.Factory();
            }
            return fileDataSourceFactory;
        }

        public final int getMaxPlayerPoolSize() {
            return maxPlayerPoolSize;
        }

        /**
         * Sets the size back to MAX_POOL_SIZE (10); it only affects a PlayerManager built
         * afterwards.
         */
        public final Builder resetMaxPlayerPoolSize() {
            this.maxPlayerPoolSize = MAX_POOL_SIZE;
            return this;
        }

        public final Map<Integer, IConfigProvider> getConfigProviderMap() {
            return this.configProviderMap;
        }

        /**
         * A second provider for the same media type replaces the first.
         */
        public final Builder addConfigProvider(int mediaType, IConfigProvider configProvider) {
            configProviderMap.put(mediaType, configProvider);
            return this;
        }
    }
}
