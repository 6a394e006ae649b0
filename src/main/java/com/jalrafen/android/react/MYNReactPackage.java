/*
 * Extends the stock React Native main package with the app's native modules and view managers.
 * getNativeModuleIterator walks the superclass's module holders, then wraps each spec from
 * getNativeModules in a new holder whose module info carries the spec's name, so the bridge sees
 * stock and app modules in one sequence. Each spec pairs a module class with a lambda that calls
 * one of the static factory methods and passes on the captured context. createViewManagers
 * likewise copies the superclass's managers into a new list and appends the app ones.
 */
package com.jalrafen.android.react;

import com.batbelt.android.react.nativeviews.brightcoveplayer.BrightcovePlayerManager;
import com.batbelt.android.react.nativeviews.circularprogressbar.CircularProgressbarViewManager;
import com.batbelt.android.react.nativeviews.image.MYNReactImageManager;
import com.batbelt.android.react.nativeviews.lineargradient.LinearGradientManager;
import com.batbelt.android.react.nativeviews.toolbar.ReactToolbarManager;
import com.batbelt.android.react.nativeviews.webview.ReactWebViewManager;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.jalrafen.android.react.nativeViews.drawer.ReactDrawerLayoutManager;
import com.jalrafen.android.react.nativemodules.APIExpeditorModule;
import com.jalrafen.android.react.nativemodules.APIRequest;
import com.jalrafen.android.react.nativemodules.GenericImageChooserModule;
import com.jalrafen.android.react.nativemodules.MissionsModule;
import com.jalrafen.android.react.nativemodules.NewVoiceSearchModule;
import com.jalrafen.android.react.nativemodules.RNTInAppRating;
import com.jalrafen.android.react.nativemodules.RNTWishlistWrapper;
import com.jalrafen.android.react.nativemodules.VirtualTryOn.VirtualTryOnNativeModule;
import com.jalrafen.android.react.nativemodules.ARGameModule;
import com.jalrafen.android.react.nativemodules.AppLatencyModule;
import com.jalrafen.android.react.nativemodules.AppUpdateModule;
import com.jalrafen.android.react.nativemodules.AssetDownloadServiceModule;
import com.jalrafen.android.react.nativemodules.ConnectivityModule;
import com.jalrafen.android.react.nativemodules.DatePickerDialog;
import com.jalrafen.android.react.nativemodules.DeviceModule;
import com.jalrafen.android.react.nativemodules.EventEmitterModule;
import com.jalrafen.android.react.nativemodules.GenericNativeModule;
import com.jalrafen.android.react.nativemodules.ImagePickDialog;
import com.jalrafen.android.react.nativemodules.LayoutEngine.LayoutEngineModule;
import com.jalrafen.android.react.nativemodules.LogModule;
import com.jalrafen.android.react.nativemodules.LoginRegisterModule;
import com.jalrafen.android.react.nativemodules.LogoutHelper;
import com.jalrafen.android.react.nativemodules.MYNAdmissionControlHelper;
import com.jalrafen.android.react.nativemodules.MYNDialogFragments;
import com.jalrafen.android.react.nativemodules.MYNJSNavigator;
import com.jalrafen.android.react.nativemodules.MYNWebView.MYNWebViewManager;
import com.jalrafen.android.react.nativemodules.MqttHelperModule;
import com.jalrafen.android.react.nativemodules.MynacoEventModule;
import com.jalrafen.android.react.nativemodules.NotificationModule;
import com.jalrafen.android.react.nativemodules.OpenSettingsModule;
import com.jalrafen.android.react.nativemodules.PDPRecentltyViewedWrapper;
import com.jalrafen.android.react.nativemodules.ProfilerModule;
import com.jalrafen.android.react.nativemodules.RNTTimeSyncManager;
import com.jalrafen.android.react.nativemodules.RNTWishlistCacheWrapper;
import com.jalrafen.android.react.nativemodules.RequestIdModule;
import com.jalrafen.android.react.nativemodules.ScreenShotWatchModule;
import com.jalrafen.android.react.nativemodules.SearchCacheHelperModule;
import com.jalrafen.android.react.nativemodules.Sha1CertificateModule;
import com.jalrafen.android.react.nativemodules.ShareCallback;
import com.jalrafen.android.react.nativemodules.share.RNTShareViewManager;
import com.jalrafen.android.react.nativemodules.ShareHalfCardModule;
import com.jalrafen.android.react.nativemodules.ShareSheet;
import com.jalrafen.android.react.nativemodules.SharedPreferenceModule;
import com.jalrafen.android.react.nativemodules.ShortListDialog;
import com.jalrafen.android.react.nativemodules.SpeechRecognizerModule;
import com.jalrafen.android.react.nativemodules.TrueCallerAuthModule;
import com.jalrafen.android.react.nativemodules.TrueCallerModule;
import com.jalrafen.android.react.nativemodules.UserAttributesModule;
import com.jalrafen.android.react.nativemodules.UserHelper;
import com.jalrafen.android.react.nativemodules.VerificationModule;
import com.jalrafen.android.react.nativemodules.VideoModule;
import com.jalrafen.android.react.nativemodules.VirtualTryOnModule;
import com.jalrafen.android.react.nativemodules.VisualImageCropperModule;
import com.jalrafen.android.react.nativemodules.VisualSearchModule;
import com.jalrafen.android.react.nativemodules.VoiceSearchModule;
import com.jalrafen.android.onboarding.MyntraFeedOnboardingReactResourceMatcher;
import com.jalrafen.android.react.nativemodules.AppIndexingModule;
import com.jalrafen.android.react.nativemodules.CoachMarkHelper;
import com.jalrafen.android.react.nativemodules.LoginHalfCard;
import com.jalrafen.android.react.nativemodules.MYNJSNetworkUtils;
import com.jalrafen.android.react.nativemodules.MetricsCollectorModule;
import com.jalrafen.android.react.nativemodules.MynacoModule;
import com.jalrafen.android.react.nativemodules.DynamicFeatureNativeModule;
import com.jalrafen.android.react.nativeviewes.rigidview.RigidViewManager;
import com.oblador.vectoricons.VectorIconsModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a MainPackageConfig only to pass it to MainReactPackage. It keeps no state of its own, so
 * every list it returns is rebuilt from the context given to that call.
 */
public class MYNReactPackage extends MainReactPackage {

    public MYNReactPackage(MainPackageConfig config) {
        super(config);
    }

    /**
     * The bridge reads its modules through this method. getNativeModules runs again on every
     * invocation, so each call yields new specs and new holders, and the same reactContext reaches
     * every provider lambda.
     */
    @Override
    public Iterable<ModuleHolder> getNativeModuleIterator(ReactApplicationContext reactContext) {

        // Every module the superclass provides comes first, so the stock modules are kept alongside
        // the app ones. Each app module is created when the bridge first asks for it.
        List<ModuleHolder> holders = new ArrayList<>();
        // Copying the superclass's Iterable into a concrete list lets the stock holders and the
        // app holders be returned together as one list.
        for (ModuleHolder holder : super.getNativeModuleIterator(reactContext)) {
            holders.add(holder);
        }
        for (ModuleSpec spec : getNativeModules(reactContext)) {
            // The flags mark each app module as unable to override an existing module, not eagerly
            // initialised, having constants, and neither a C++ module nor a TurboModule. The spec
            // name fills both the name slot and the class-name slot. Because overriding is off, an
            // app module whose name clashes with a stock module makes React Native reject the
            // registration with an IllegalStateException rather than replace the stock module.
            holders.add(new ModuleHolder(new ReactModuleInfo(spec.getName(), spec.getName(),
                    false, false, true, false, false), spec.getProvider()));
        }
        // A plain mutable ArrayList that the caller owns; changing it has no effect on later
        // calls, which build their own.
        return holders;
    }

    /**
     * Returns the app modules, in the order added below.
     */
    public final List<ModuleSpec> getNativeModules(ReactApplicationContext reactContext) {

        // Being public and final, this list fixes the app module set for subclasses too. A new
        // list is made per call, and each lambda captures reactContext, so every module it builds
        // is bound to the context passed in here.
        List<ModuleSpec> myntrasList = new ArrayList<>();

        // Every entry follows one pattern: the class literal names the module type for the spec,
        // and the lambda is the provider that calls the matching static factory. The factories
        // return NativeModule, so the compiler does not check that a lambda builds the class
        // listed beside it. Keep each pair matched by hand when adding or editing an entry.
        myntrasList.add(ModuleSpec.nativeModuleSpec(MYNJSNavigator.class,
                () -> createJSNavigatorModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(SharedPreferenceModule.class,
                () -> createSharedPreferenceModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(LogModule.class,
                () -> createLogModule(reactContext)));
        // VectorIconsModule comes from an outside library but is registered here alongside the app
        // modules, so it gets the same holder flags as the rest.
        myntrasList.add(ModuleSpec.nativeModuleSpec(VectorIconsModule.class,
                () -> createVectorIconsModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(ShareSheet.class,
                () -> createShareSheetModule(reactContext)));

        myntrasList.add(ModuleSpec.nativeModuleSpec(MqttHelperModule.class,
                () -> createMqttHelperModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(NotificationModule.class,
                () -> createNotificationModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(DeviceModule.class,
                () -> createDeviceModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(MYNDialogFragments.class,
                () -> createDialogFragmentsModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(ConnectivityModule.class,
                () -> createConnectivityModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(APIRequest.class,
                () -> createApiRequestModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(EventEmitterModule.class,
                () -> createEventEmitterModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(MynacoEventModule.class,
                () -> createMynacoEventModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(RNTWishlistCacheWrapper.class,
                () -> createWishlistCacheModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(PDPRecentltyViewedWrapper.class,
                () -> createPdpRecentlyViewedModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(RNTTimeSyncManager.class,
                () -> createTimeSyncModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(ImagePickDialog.class,
                () -> createImagePickDialogModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(LoginRegisterModule.class,
                () -> createLoginRegisterModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(MYNAdmissionControlHelper.class,
                () -> createAdmissionControlModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(VoiceSearchModule.class,
                () -> createVoiceSearchModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(VisualImageCropperModule.class,
                () -> createVisualImageCropperModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(VisualSearchModule.class,
                () -> createVisualSearchModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(LogoutHelper.class,
                () -> createLogoutModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(DatePickerDialog.class,
                () -> createDatePickerModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(VerificationModule.class,
                () -> createVerificationModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(UserHelper.class,
                () -> createUserHelperModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(Sha1CertificateModule.class,
                () -> createSha1CertificateModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(VirtualTryOnModule.class,
                () -> createVirtualTryOnModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(ARGameModule.class,
                () -> createArGameModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(AssetDownloadServiceModule.class,
                () -> createAssetDownloadServiceModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(VideoModule.class,
                () -> createVideoModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(ShortListDialog.class,
                () -> createShortListDialogModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(ScreenShotWatchModule.class,
                () -> createScreenShotWatchModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(RequestIdModule.class,
                () -> createRequestIdModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(SpeechRecognizerModule.class,
                () -> createSpeechRecognizerModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(ShareCallback.class,
                () -> createShareCallbackModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(OpenSettingsModule.class,
                () -> createOpenSettingsModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(UserAttributesModule.class,
                () -> createUserAttributesModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(AppUpdateModule.class,
                () -> createAppUpdateModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(SearchCacheHelperModule.class,
                () -> createSearchCacheHelperModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(ShareHalfCardModule.class,
                () -> createShareHalfCardModule(reactContext)));

        // Order among app modules matters only for reading. The bridge looks modules up by name,
        // and all of them come after the superclass's modules.
        myntrasList.add(ModuleSpec.nativeModuleSpec(GenericNativeModule.class,
                () -> createGenericNativeModule(reactContext)));

        // app latency
        myntrasList.add(ModuleSpec.nativeModuleSpec(AppLatencyModule.class,
                () -> createAppLatencyModule(reactContext)));

        myntrasList.add(ModuleSpec.nativeModuleSpec(TrueCallerModule.class,
                () -> createTrueCallerModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(ProfilerModule.class,
                () -> createProfilerModule(reactContext)));

        // Modules MYNTurboReactPackage also lists
        myntrasList.add(ModuleSpec.nativeModuleSpec(APIExpeditorModule.class,
                () -> createApiExpeditorModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(RNTWishlistWrapper.class,
                () -> createWishlistWrapperModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(RNTInAppRating.class,
                () -> createInAppRatingModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(NewVoiceSearchModule.class,
                () -> createNewVoiceSearchModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(VirtualTryOnNativeModule.class,
                () -> createVirtualTryOnNativeModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(GenericImageChooserModule.class,
                () -> createGenericImageChooserModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(MissionsModule.class,
                () -> createMissionsModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(TrueCallerAuthModule.class,
                () -> createTrueCallerAuthModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(LayoutEngineModule.class,
                () -> createLayoutEngineModule(reactContext)));

        // Modules no package listed before
        myntrasList.add(ModuleSpec.nativeModuleSpec(MyntraFeedOnboardingReactResourceMatcher.class,
                () -> createOnboardingResourceMatcherModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(AppIndexingModule.class,
                () -> createAppIndexingModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(CoachMarkHelper.class,
                () -> createCoachMarkHelperModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(LoginHalfCard.class,
                () -> createLoginHalfCardModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(MYNJSNetworkUtils.class,
                () -> createJSNetworkUtilsModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(MetricsCollectorModule.class,
                () -> createMetricsCollectorModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(MynacoModule.class,
                () -> createMynacoModule(reactContext)));
        myntrasList.add(ModuleSpec.nativeModuleSpec(DynamicFeatureNativeModule.class,
                () -> createDynamicFeatureModule(reactContext)));

        // getNativeModuleIterator is the caller shown here; it reads only each spec's name and
        // provider.
        return myntrasList;
    }

    /**
     * Every factory below is static and builds a new module from the given context on each call.
     * It takes nothing from the package instance, so no module gets a reference to this package
     * through this path.
     */
    private static NativeModule createJSNavigatorModule(
            ReactApplicationContext reactContext) {
        // The ModuleHolder made in getNativeModuleIterator is what keeps one instance per bridge.
        // Calling a factory directly elsewhere would give a second, separate module.
        return new MYNJSNavigator(reactContext);
    }

    private static NativeModule createSharedPreferenceModule(
            ReactApplicationContext reactContext) {
        return new SharedPreferenceModule(reactContext);
    }

    private static NativeModule createLogModule(
            ReactApplicationContext reactContext) {
        return new LogModule(reactContext);
    }

    /**
     * Built through the same single-context constructor as the app modules, which is all the
     * provider lambda can supply.
     */
    private static NativeModule createVectorIconsModule(
            ReactApplicationContext reactContext) {
        return new VectorIconsModule(reactContext);
    }

    private static NativeModule createShareSheetModule(
            ReactApplicationContext reactContext) {
        return new ShareSheet(reactContext);
    }

    private static NativeModule createMqttHelperModule(
            ReactApplicationContext reactContext) {
        return new MqttHelperModule(reactContext);
    }

    private static NativeModule createNotificationModule(
            ReactApplicationContext reactContext) {
        return new NotificationModule(reactContext);
    }

    private static NativeModule createDeviceModule(
            ReactApplicationContext reactContext) {
        return new DeviceModule(reactContext);
    }

    private static NativeModule createDialogFragmentsModule(
            ReactApplicationContext reactContext) {
        return new MYNDialogFragments(reactContext);
    }

    private static NativeModule createConnectivityModule(
            ReactApplicationContext reactContext) {
        return new ConnectivityModule(reactContext);
    }

    private static NativeModule createApiRequestModule(
            ReactApplicationContext reactContext) {
        return new APIRequest(reactContext);
    }

    private static NativeModule createEventEmitterModule(
            ReactApplicationContext reactContext) {
        return new EventEmitterModule(reactContext);
    }

    private static NativeModule createMynacoEventModule(
            ReactApplicationContext reactContext) {
        return new MynacoEventModule(reactContext);
    }

    private static NativeModule createWishlistCacheModule(
            ReactApplicationContext reactContext) {
        return new RNTWishlistCacheWrapper(reactContext);
    }

    private static NativeModule createPdpRecentlyViewedModule(
            ReactApplicationContext reactContext) {
        return new PDPRecentltyViewedWrapper(reactContext);
    }

    private static NativeModule createTimeSyncModule(
            ReactApplicationContext reactContext) {
        return new RNTTimeSyncManager(reactContext);
    }

    private static NativeModule createImagePickDialogModule(
            ReactApplicationContext reactContext) {
        return new ImagePickDialog(reactContext);
    }

    private static NativeModule createLoginRegisterModule(
            ReactApplicationContext reactContext) {
        return new LoginRegisterModule(reactContext);
    }

    private static NativeModule createAdmissionControlModule(
            ReactApplicationContext reactContext) {
        return new MYNAdmissionControlHelper(reactContext);
    }

    /**
     * VoiceSearchModule and NewVoiceSearchModule are both registered, each through its own
     * factory, so both are exposed to JavaScript side by side.
     */
    private static NativeModule createVoiceSearchModule(
            ReactApplicationContext reactContext) {
        return new VoiceSearchModule(reactContext);
    }

    private static NativeModule createVisualImageCropperModule(
            ReactApplicationContext reactContext) {
        return new VisualImageCropperModule(reactContext);
    }

    private static NativeModule createVisualSearchModule(
            ReactApplicationContext reactContext) {
        return new VisualSearchModule(reactContext);
    }

    private static NativeModule createLogoutModule(
            ReactApplicationContext reactContext) {
        return new LogoutHelper(reactContext);
    }

    private static NativeModule createDatePickerModule(
            ReactApplicationContext reactContext) {
        return new DatePickerDialog(reactContext);
    }

    private static NativeModule createVerificationModule(
            ReactApplicationContext reactContext) {
        return new VerificationModule(reactContext);
    }

    private static NativeModule createUserHelperModule(
            ReactApplicationContext reactContext) {
        return new UserHelper(reactContext);
    }

    private static NativeModule createSha1CertificateModule(
            ReactApplicationContext reactContext) {
        return new Sha1CertificateModule(reactContext);
    }

    /**
     * VirtualTryOnModule and VirtualTryOnNativeModule, from the VirtualTryOn subpackage, are
     * distinct classes with distinct factories, and both are registered.
     */
    private static NativeModule createVirtualTryOnModule(
            ReactApplicationContext reactContext) {
        return new VirtualTryOnModule(reactContext);
    }

    private static NativeModule createArGameModule(
            ReactApplicationContext reactContext) {
        return new ARGameModule(reactContext);
    }

    private static NativeModule createAssetDownloadServiceModule(
            ReactApplicationContext reactContext) {
        return new AssetDownloadServiceModule(reactContext);
    }

    private static NativeModule createVideoModule(
            ReactApplicationContext reactContext) {
        return new VideoModule(reactContext);
    }

    private static NativeModule createShortListDialogModule(
            ReactApplicationContext reactContext) {
        return new ShortListDialog(reactContext);
    }

    private static NativeModule createScreenShotWatchModule(
            ReactApplicationContext reactContext) {
        return new ScreenShotWatchModule(reactContext);
    }

    private static NativeModule createRequestIdModule(
            ReactApplicationContext reactContext) {
        return new RequestIdModule(reactContext);
    }

    private static NativeModule createSpeechRecognizerModule(
            ReactApplicationContext reactContext) {
        return new SpeechRecognizerModule(reactContext);
    }

    private static NativeModule createShareCallbackModule(
            ReactApplicationContext reactContext) {
        return new ShareCallback(reactContext);
    }

    private static NativeModule createOpenSettingsModule(
            ReactApplicationContext reactContext) {
        return new OpenSettingsModule(reactContext);
    }

    private static NativeModule createUserAttributesModule(
            ReactApplicationContext reactContext) {
        return new UserAttributesModule(reactContext);
    }

    private static NativeModule createAppUpdateModule(
            ReactApplicationContext reactContext) {
        return new AppUpdateModule(reactContext);
    }

    private static NativeModule createSearchCacheHelperModule(
            ReactApplicationContext reactContext) {
        return new SearchCacheHelperModule(reactContext);
    }

    private static NativeModule createShareHalfCardModule(
            ReactApplicationContext reactContext) {
        return new ShareHalfCardModule(reactContext);
    }

    private static NativeModule createGenericNativeModule(
            ReactApplicationContext reactContext) {
        return new GenericNativeModule(reactContext);
    }

    private static NativeModule createAppLatencyModule(
            ReactApplicationContext reactContext) {
        return new AppLatencyModule(reactContext);
    }

    /**
     * TrueCallerModule and TrueCallerAuthModule are separate modules; both are registered and each
     * is built on its own.
     */
    private static NativeModule createTrueCallerModule(
            ReactApplicationContext reactContext) {
        return new TrueCallerModule(reactContext);
    }


    private static NativeModule createProfilerModule(
            ReactApplicationContext reactContext) {
        return new ProfilerModule(reactContext);
    }

    /**
     * The factories from here through createLayoutEngineModule back the entries also listed by
     * MYNTurboReactPackage. This package still registers them with the TurboModule flag set to
     * false.
     */
    private static NativeModule createApiExpeditorModule(
            ReactApplicationContext reactContext) {
        return new APIExpeditorModule(reactContext);
    }

    private static NativeModule createWishlistWrapperModule(
            ReactApplicationContext reactContext) {
        return new RNTWishlistWrapper(reactContext);
    }

    private static NativeModule createInAppRatingModule(
            ReactApplicationContext reactContext) {
        return new RNTInAppRating(reactContext);
    }

    private static NativeModule createNewVoiceSearchModule(
            ReactApplicationContext reactContext) {
        return new NewVoiceSearchModule(reactContext);
    }

    private static NativeModule createVirtualTryOnNativeModule(
            ReactApplicationContext reactContext) {
        return new VirtualTryOnNativeModule(reactContext);
    }

    private static NativeModule createGenericImageChooserModule(
            ReactApplicationContext reactContext) {
        return new GenericImageChooserModule(reactContext);
    }

    private static NativeModule createMissionsModule(
            ReactApplicationContext reactContext) {
        return new MissionsModule(reactContext);
    }

    private static NativeModule createTrueCallerAuthModule(
            ReactApplicationContext reactContext) {
        return new TrueCallerAuthModule(reactContext);
    }

    private static NativeModule createLayoutEngineModule(
            ReactApplicationContext reactContext) {
        return new LayoutEngineModule(reactContext);
    }

    /**
     * This class lives in the onboarding package, not nativemodules. The factory compiles only
     * because it is a NativeModule, which is all the bridge requires of it.
     */
    private static NativeModule createOnboardingResourceMatcherModule(
            ReactApplicationContext reactContext) {
        return new MyntraFeedOnboardingReactResourceMatcher(reactContext);
    }

    private static NativeModule createAppIndexingModule(
            ReactApplicationContext reactContext) {
        return new AppIndexingModule(reactContext);
    }

    private static NativeModule createCoachMarkHelperModule(
            ReactApplicationContext reactContext) {
        return new CoachMarkHelper(reactContext);
    }

    private static NativeModule createLoginHalfCardModule(
            ReactApplicationContext reactContext) {
        return new LoginHalfCard(reactContext);
    }

    private static NativeModule createJSNetworkUtilsModule(
            ReactApplicationContext reactContext) {
        return new MYNJSNetworkUtils(reactContext);
    }

    private static NativeModule createMetricsCollectorModule(
            ReactApplicationContext reactContext) {
        return new MetricsCollectorModule(reactContext);
    }

    private static NativeModule createMynacoModule(
            ReactApplicationContext reactContext) {
        return new MynacoModule(reactContext);
    }

    /**
     * Adding a module takes two edits: a factory like this one, and a matching spec in
     * getNativeModules. A factory with no spec is never reached by the bridge.
     */
    private static NativeModule createDynamicFeatureModule(
            ReactApplicationContext reactContext) {
        return new DynamicFeatureNativeModule(reactContext);
    }

    /**
     * Unlike the modules, these managers are built eagerly on every call, with one new instance of
     * each. The stock managers from the superclass come first so the built-in views stay
     * available.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {

        // Copying into a new ArrayList keeps the superclass's returned list unchanged and gives a
        // list that can be appended to.
        List<ViewManager> myntraList = new ArrayList<>(super.createViewManagers(reactContext));

        myntraList.add(new MYNReactImageManager());
        myntraList.add(new ReactToolbarManager());
        myntraList.add(new LinearGradientManager());
        myntraList.add(new CircularProgressbarViewManager());
        // Two web view managers are registered: ReactWebViewManager from the library package and
        // MYNWebViewManager from the app's nativemodules package.
        myntraList.add(new ReactWebViewManager());
        // Host also registers BrightcovePlayerPackage separately; this adds
        // BrightcovePlayerManager to this package's own list as well.
        myntraList.add(new BrightcovePlayerManager());
        myntraList.add(new MYNWebViewManager());
        myntraList.add(new ReactDrawerLayoutManager());
        // as MYNTurboReactPackage lists it
        myntraList.add(new RNTShareViewManager());
        myntraList.add(new RigidViewManager());

        // Ten managers follow the stock ones, in the order added above.
        return myntraList;
    }
}
