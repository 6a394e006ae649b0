package stubs.robolectric;

import com.facebook.yoga.YogaNative;

import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Yoga's native layout library (React Native's layout engine): a new config or node
 * gets a distinct non-zero handle, as the library gives, so that React Native's shadow nodes can be
 * made; Yoga's other native methods do nothing (robolectric.properties: instrumentedPackages).
 */
@Implements(YogaNative.class)
public class ShadowYogaNative {

    private static final AtomicLong handles = new AtomicLong();

    @Implementation
    protected static long jni_YGConfigNewJNI() {
        return handles.incrementAndGet();
    }

    @Implementation
    protected static long jni_YGNodeNewJNI() {
        return handles.incrementAndGet();
    }

    @Implementation
    protected static long jni_YGNodeNewWithConfigJNI(long config) {
        return handles.incrementAndGet();
    }
}
