/*
 * Supplies the app's native modules and native view managers to React Native. Modules come from
 * one class array: e creates a module by its @ReactModule name through reflection, and f describes
 * every class in that array in a provider map. View managers are offered by name, through the name
 * list from a and the instances from b, and also all at once through createViewManagers. The seven
 * names must stay in step across those three methods, and adding a module means adding its class
 * to the array.
 */
package com.jalrafen.android.react;

import com.batbelt.android.react.nativeviews.brightcoveplayer.BrightcovePlayerManager;
import com.batbelt.android.react.nativeviews.circularprogressbar.CircularProgressbarViewManager;
import com.batbelt.android.react.nativeviews.image.MYNReactImageManager;
import com.batbelt.android.react.nativeviews.lineargradient.LinearGradientManager;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.ViewManagerOnDemandReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ViewManager;
import com.jalrafen.android.react.nativemodules.APIExpeditorModule;
import com.jalrafen.android.react.nativemodules.APIRequest;
import com.jalrafen.android.react.nativemodules.AppLatencyModule;
import com.jalrafen.android.react.nativemodules.AppUpdateModule;
import com.jalrafen.android.react.nativemodules.AssetDownloadServiceModule;
import com.jalrafen.android.react.nativemodules.DatePickerDialog;
import com.jalrafen.android.react.nativemodules.DeviceModule;
import com.jalrafen.android.react.nativemodules.DynamicFeatureNativeModule;
import com.jalrafen.android.react.nativemodules.EventEmitterModule;
import com.jalrafen.android.react.nativemodules.GenericImageChooserModule;
import com.jalrafen.android.react.nativemodules.GenericNativeModule;
import com.jalrafen.android.react.nativemodules.ImagePickDialog;
import com.jalrafen.android.react.nativemodules.LayoutEngine.LayoutEngineModule;
import com.jalrafen.android.react.nativemodules.LogModule;
import com.jalrafen.android.react.nativemodules.LoginRegisterModule;
import com.jalrafen.android.react.nativemodules.LogoutHelper;
import com.jalrafen.android.react.nativemodules.MYNAdmissionControlHelper;
import com.jalrafen.android.react.nativemodules.MYNJSNavigator;
import com.jalrafen.android.react.nativemodules.MYNWebView.MYNWebViewManager;
import com.jalrafen.android.react.nativemodules.MissionsModule;
import com.jalrafen.android.react.nativemodules.MynacoEventModule;
import com.jalrafen.android.react.nativemodules.NewVoiceSearchModule;
import com.jalrafen.android.react.nativemodules.OpenSettingsModule;
import com.jalrafen.android.react.nativemodules.ProfilerModule;
import com.jalrafen.android.react.nativemodules.RNTInAppRating;
import com.jalrafen.android.react.nativemodules.RNTTimeSyncManager;
import com.jalrafen.android.react.nativemodules.RNTWishlistWrapper;
import com.jalrafen.android.react.nativemodules.RequestIdModule;
import com.jalrafen.android.react.nativemodules.ScreenShotWatchModule;
import com.jalrafen.android.react.nativemodules.SearchCacheHelperModule;
import com.jalrafen.android.react.nativemodules.Sha1CertificateModule;
import com.jalrafen.android.react.nativemodules.ShareCallback;
import com.jalrafen.android.react.nativemodules.ShareHalfCardModule;
import com.jalrafen.android.react.nativemodules.ShareSheet;
import com.jalrafen.android.react.nativemodules.SharedPreferenceModule;
import com.jalrafen.android.react.nativemodules.TrueCallerAuthModule;
import com.jalrafen.android.react.nativemodules.UserAttributesModule;
import com.jalrafen.android.react.nativemodules.UserHelper;
import com.jalrafen.android.react.nativemodules.VerificationModule;
import com.jalrafen.android.react.nativemodules.VideoModule;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnFaceMakeUpView;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnNativeModule;
import com.jalrafen.android.react.nativemodules.VirtualTryOnModule;
import com.jalrafen.android.react.nativemodules.VisualImageCropperModule;
import com.jalrafen.android.react.nativemodules.VisualSearchModule;
import com.jalrafen.android.react.nativemodules.VoiceSearchModule;
import com.jalrafen.android.react.nativemodules.share.RNTShareViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MYNTurboReactPackage extends TurboReactPackage implements ViewManagerOnDemandReactPackage {

    public final Class[] nativeModuleClasses = {
            APIRequest.class,
            APIExpeditorModule.class,
            AppLatencyModule.class,
            AppUpdateModule.class,
            AssetDownloadServiceModule.class,
            DatePickerDialog.class,
            DeviceModule.class,
            EventEmitterModule.class,
            GenericNativeModule.class,
            ImagePickDialog.class,
            LoginRegisterModule.class,
            LogModule.class,
            LogoutHelper.class,
            MynacoEventModule.class,
            MYNAdmissionControlHelper.class,
            MYNJSNavigator.class,
            OpenSettingsModule.class,
            ProfilerModule.class,
            RequestIdModule.class,
            RNTTimeSyncManager.class,
            RNTWishlistWrapper.class,
            RNTInAppRating.class,
            ScreenShotWatchModule.class,
            SearchCacheHelperModule.class,
            Sha1CertificateModule.class,
            ShareCallback.class,
            SharedPreferenceModule.class,
            ShareHalfCardModule.class,
            ShareSheet.class,
            UserAttributesModule.class,
            UserHelper.class,
            VerificationModule.class,
            VideoModule.class,
            VirtualTryOnModule.class,
            VisualImageCropperModule.class,
            VisualSearchModule.class,
            VoiceSearchModule.class,
            NewVoiceSearchModule.class,
            DynamicFeatureNativeModule.class,
            VirtualTryOnNativeModule.class,
            GenericImageChooserModule.class,
            MissionsModule.class,
            TrueCallerAuthModule.class,
            LayoutEngineModule.class,
    };

    @Override
    public final ArrayList a() {
        // The set leaves the returned order unspecified. Each name here needs a case in b and an
        // instance in createViewManagers.
        Set<String> set = new HashSet<>();
        set.add("MYNImageView");
        set.add("BVLinearGradient");
        set.add("CircularProgressBar");
        set.add("BrightcovePlayer");
        set.add("MYNWebView");
        set.add("RNTShareView");
        set.add("VirtualTryOnFaceMakeUpView");
        return new ArrayList<>(set);
    }

    @Override
    public final BaseViewManager b(String viewManagerName) {
        // Matching is exact and case-sensitive. Each call builds a new manager, an unknown name
        // returns null, and a null name throws from the string switch.
        switch (viewManagerName) {
            case "MYNImageView":
                return new MYNReactImageManager();
            case "BVLinearGradient":
                return new LinearGradientManager();
            case "CircularProgressBar":
                return new CircularProgressbarViewManager();
            case "BrightcovePlayer":
                return new BrightcovePlayerManager();
            case "MYNWebView":
                return new MYNWebViewManager();
            case "RNTShareView":
                return new RNTShareViewManager();
            case "VirtualTryOnFaceMakeUpView":
                return new VirtualTryOnFaceMakeUpView();
            default:
                return null;
        }
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Copies whatever the superclass returns and appends new instances of the same seven
        // managers that are offered by name.
        List<ViewManager> list = new ArrayList<>(super.createViewManagers(reactContext));
        list.add(new MYNReactImageManager());
        list.add(new LinearGradientManager());
        list.add(new CircularProgressbarViewManager());
        list.add(new BrightcovePlayerManager());
        list.add(new MYNWebViewManager());
        list.add(new RNTShareViewManager());
        list.add(new VirtualTryOnFaceMakeUpView());
        return list;
    }

    @Override
    public final NativeModule e(ReactApplicationContext reactApplicationContext, String name) {
        // Scans the array in order on every call, and classes without the annotation are skipped
        // rather than failing. For a name such as "X", it returns a new instance of the first
        // class annotated with name "X", or null when none matches.
        for (Class moduleClass : nativeModuleClasses) {
            ReactModule reactModule = (ReactModule) moduleClass.getAnnotation(ReactModule.class);

            if (reactModule != null && reactModule.name().equals(name)) {

                try {
                    // Any reflective failure, such as a missing or inaccessible constructor or an
                    // exception thrown inside the constructor, is rethrown as
                    // IllegalArgumentException naming the requested module; the original exception
                    // is not attached.
                    return (NativeModule) moduleClass.getDeclaredConstructor(ReactApplicationContext.class).newInstance(reactApplicationContext);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("In MYNTurboReactPackage, could not find Native module for " + name);
                }
            }
        }
        return null;
    }

    @Override
    public final ReactModuleInfoProvider f() {
        // Built once per call and captured by the provider, which hands back this same map every
        // time.
        final HashMap modules = new HashMap();

        for (Class moduleClass : nativeModuleClasses) {
            ReactModule reactModule = (ReactModule) moduleClass.getAnnotation(ReactModule.class);

            // Keyed by module name, with the fully qualified class name recorded. The flags come
            // straight from the annotation, except the last, which is false for every module.
            modules.put(reactModule.name(), new ReactModuleInfo(
                    reactModule.name(),
                    moduleClass.getName(),
                    reactModule.canOverrideExistingModule(),
                    reactModule.needsEagerInit(),
                    reactModule.hasConstants(),
                    reactModule.isCxxModule(),
                    false));
        }

        // The cast gives the lambda its target type; the provider simply returns the map built
        // above.
        return (ReactModuleInfoProvider) () -> modules;
    }
}
