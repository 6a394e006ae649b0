package stubs.robolectric;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executors;

import sun.misc.Unsafe;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for steps of Android that Robolectric leaves out. At the process start the permissions
 * the manifest asks for are granted (the runtime ones as a user grants them when asked), and the content providers
 * it declares are created before Application.onCreate (the libraries' start-up providers: the
 * process lifecycle, androidx.startup initializers, the Facebook SDK). Activities started as a
 * task stack (TaskStackBuilder) are started as Robolectric starts the others, so that they are
 * seen. Two host facts the JVM lacks: the http.agent property (analytics drop a batch without a
 * user agent) and a validated active network (WorkManager holds network work until it is).
 * Registered in robolectric.properties.
 */
@Implements(Instrumentation.class)
public class ShadowHostInstrumentation extends ShadowInstrumentation {

    @RealObject
    private Instrumentation instrumentation;

    @Implementation
    protected void callApplicationOnCreate(Application application) throws Exception {
        PackageInfo pkg = application.getPackageManager().getPackageInfo(application.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
        if (pkg.requestedPermissions != null) {
            Shadows.shadowOf(application).grantPermissions(pkg.requestedPermissions);
        }
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
        if (System.getProperty("http.agent") == null) System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network active = connectivity.getActiveNetwork();
        if (active != null) {
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(active);
            if (capabilities == null) capabilities = ShadowNetworkCapabilities.newInstance();
            Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            Shadows.shadowOf(connectivity).setNetworkCapabilities(active, capabilities);
        }
        // Under Robolectric one process runs many applications; each starts as in a new process
        // for the libraries that keep process-wide state: Play services' once-read manifest
        // values (a library thread left by an earlier test may read them while the package is
        // reset between tests, caching the gms version as missing, so that every later check
        // throws GooglePlayServicesMissingManifestValueException), androidx.startup's record of
        // the initializers it ran, and Fresco, which the earlier application's onTerminate shut
        // down without clearing its initialised flag; AsyncTask's serial executor, which a
        // task left hanging by an earlier application would hold for good; and the app's missions
        // helper (made once, on first use) with its SDK's started flags and version, once an
        // earlier application's set-up thread of that SDK has ended (else it sets them late), and
        // its coroutine scope, which a coroutine failing in an earlier application cancels for
        // good, and its database, which only this application's set-up thread makes; the React updater, whose one-check-at-a-time flag an earlier application's
        // unfinished check would hold; and the signed-in user and tokens the app holds in memory
        // (this start's preferences have none).
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.gms.common.internal.zzag"), "zzb", false);
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals("com.jalrafen.missions.MissionHandler") && frame.getMethodName().startsWith("init$lambda")) thread.getKey().join(10000);
            }
        }
        Object missionsHelper = ReflectionHelpers.getStaticField(com.jalrafen.android.missions.MissionsHelper.class, "instance$delegate");
        ReflectionHelpers.setField(missionsHelper, "_value", ReflectionHelpers.getStaticField(Class.forName("kotlin.UNINITIALIZED_VALUE"), "INSTANCE"));
        ReflectionHelpers.setField(missionsHelper, "initializer", (kotlin.jvm.functions.Function0<Object>) com.jalrafen.android.missions.MissionsHelper::new);
        ReflectionHelpers.setStaticField(com.jalrafen.missions.MissionHandler.class, "initialise", false);
        ReflectionHelpers.setStaticField(com.jalrafen.missions.MissionHandler.class, "loggedIn", false);
        ReflectionHelpers.setStaticField(com.jalrafen.missions.MissionHandler.class, "myntraAppVersion", "");
        Field scope = com.jalrafen.missions.MissionHandler.class.getDeclaredField("scope");
        Unsafe unsafe = ReflectionHelpers.getStaticField(Unsafe.class, "theUnsafe");
        unsafe.putObject(unsafe.staticFieldBase(scope), unsafe.staticFieldOffset(scope), CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()));
        ReflectionHelpers.setStaticField(com.jalrafen.missions.data.DBClient.class, "database", null);
        ReflectionHelpers.setStaticField(com.jalrafen.android.react.updater.MYNReactUpdater.class, "instance", null);
        ReflectionHelpers.setStaticField(androidx.startup.AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.jalrafen.retail.sdk.service.user.UserProfileManager.class, "sharedInstance", null);
        ReflectionHelpers.setStaticField(com.jalrafen.retail.sdk.service.user.TokenManager.class, "sharedInstance", null);
        // the SDK's in-memory caches (the wishlist summary, the home's location-asked flag and the like) are the process's
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(com.jalrafen.retail.sdk.CacheHelper.class, "instances")).clear();
        ReflectionHelpers.setStaticField(com.jalrafen.retail.sdk.MemCache.class, "instance", null);
        ReflectionHelpers.setStaticField(com.facebook.drawee.backends.pipeline.Fresco.class, "sIsInitialized", false);
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        // Tests that run a plain Application in place of the manifest's go without the providers
        boolean plain = application.getClass() == Application.class;
        ProviderInfo[] providers = !plain && pkg.providers != null ? pkg.providers : new ProviderInfo[0];
        for (ProviderInfo info : providers) {
            ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
            provider.attachInfo(application, info);
            for (String authority : info.authority.split(";")) {
                ShadowContentResolver.registerProviderInternal(authority, provider);
            }
        }
        reflector(InstrumentationCalls.class, instrumentation).callApplicationOnCreate(application);
    }

    @Implementation
    protected int execStartActivitiesAsUser(Context who, IBinder contextThread, IBinder token, Activity target,
            Intent[] intents, Bundle options, int userId) {
        execStartActivities(who, contextThread, token, target, intents, options);
        return ActivityManager.START_SUCCESS;
    }

    @ForType(Instrumentation.class)
    interface InstrumentationCalls {
        @Direct
        void callApplicationOnCreate(Application application);
    }
}
