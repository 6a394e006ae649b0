package unnamed;

import com.google.android.datatransport.Transformer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.trackselection.TrackBitrateEstimator;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.EventDispatcher;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.jalrafen.android.misc.L;

import java.nio.charset.Charset;

/**
 * One class backs several single-method callbacks. Only sendTo reads kind; the other methods
 * behave the same for every kind.
 */
public final class MultiTypeCallback implements EventDispatcher.Event, ExtractorsFactory, Id3Decoder.FramePredicate, TrackBitrateEstimator, CacheKeyFactory, LibraryVersionComponent.VersionExtractor, Transformer, OnSuccessListener {
    public final int kind;

    public MultiTypeCallback(int i) {
        this.kind = i;
    }

    @Override // com.google.android.exoplayer2.util.EventDispatcher.Event
    public final void sendTo(Object obj) {
        // Kinds 3 and 4 take the same branch. Any other kind outside 1 to 4, including 0, reports
        // keys loaded.
        switch (this.kind) {
            case 1:
                ((DefaultDrmSessionEventListener) obj).onDrmSessionAcquired();
                return;
            case 2:
                ((DefaultDrmSessionEventListener) obj).onDrmSessionReleased();
                return;
            case 3:
                ((DefaultDrmSessionEventListener) obj).onDrmKeysRestored();
                return;
            case 4:
                ((DefaultDrmSessionEventListener) obj).onDrmKeysRestored();
                return;
            default:
                ((DefaultDrmSessionEventListener) obj).onDrmKeysLoaded();
                return;
        }
    }

    @Override // com.google.android.datatransport.Transformer
    public final Object apply(Object obj) {
        // This throws a NullPointerException if the sender's static field is still null, before
        // any serialization happens.
        DataTransportCrashlyticsReportSender.b.getClass();
        // Serializes the crash report to JSON and returns its UTF-8 bytes for transport.
        return CrashlyticsReportJsonTransform.a.b((CrashlyticsReport) obj).getBytes(Charset.forName("UTF-8"));
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        // Each call builds a new array and a new extractor, so callers never share extractor
        // instances.
        return new Extractor[]{new WavExtractor()};
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        L.d("[DeferredInitialisation] Subscribed to FCM topic");
    }
}
