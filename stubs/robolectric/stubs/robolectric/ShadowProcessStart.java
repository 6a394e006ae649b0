package stubs.robolectric;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the steps of Android's install and process start that Robolectric leaves out: the
 * permissions the manifest asks for are granted (it asks only for install-time ones), and the
 * content providers it declares are created before Application.onCreate (the libraries' start-up
 * providers: the process lifecycle, androidx.startup initializers, the Facebook SDK).
 * Registered in robolectric.properties.
 */
@Implements(Instrumentation.class)
public class ShadowProcessStart extends ShadowInstrumentation {

    @RealObject
    private Instrumentation instrumentation;

    @Implementation
    protected void callApplicationOnCreate(Application application) throws Exception {
        PackageInfo pkg = application.getPackageManager().getPackageInfo(application.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
        if (pkg.requestedPermissions != null) {
            Shadows.shadowOf(application).grantPermissions(pkg.requestedPermissions);
        }
        ProviderInfo[] providers = pkg.providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
            provider.attachInfo(application, info);
            for (String authority : info.authority.split(";")) {
                ShadowContentResolver.registerProviderInternal(authority, provider);
            }
        }
        reflector(InstrumentationCalls.class, instrumentation).callApplicationOnCreate(application);
    }

    @ForType(Instrumentation.class)
    interface InstrumentationCalls {
        @Direct
        void callApplicationOnCreate(Application application);
    }
}
