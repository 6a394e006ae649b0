/*
 * Supplies React Native with the app's native packages and the location of its JavaScript bundle.
 * The constructor stores the Facebook callback manager so that getPackages can hand it to the
 * Facebook SDK package. getPackages builds a new list on each call, with the app's own package
 * first, configured with a Fresco image pipeline built from the application. getJSBundleFile asks
 * the updater for the bundle path, and developer support is switched off.
 */
package com.jalrafen.android.react;

import android.app.Application;

import com.airbnb.android.react.lottie.LottiePackage;
import com.batbelt.android.react.nativeviews.brightcoveplayer.BrightcovePlayerPackage;
import com.bugsnag.BugsnagReactNative;
import com.facebook.CallbackManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.reactnative.androidsdk.FBSDKPackage;
import com.horcrux.svg.SvgPackage;
import com.inprogress.reactnativeyoutube.ReactNativeYouTube;
import com.jalrafen.android.react.updater.MYNReactUpdater;
import com.jalrafen.android.utils.image.PipelineHelper;
import com.jalrafen.map.RNMapPackages;
import com.jalrafen.matrix.MatrixReactPackages;
import com.oblador.shimmer.RNShimmerPackage;
import com.projectseptember.RNGL.RNGLPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.slider.ReactSliderPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import java.util.Arrays;
import java.util.List;

public class Host extends ReactNativeHost {

    /**
     * Used only to build the FBSDKPackage in getPackages; it stays null if the constructor is
     * given null.
     */
    private CallbackManager callbackManager = null;

    public Host(Application application, CallbackManager callbackManager) {
        super(application);
        this.callbackManager = callbackManager;
    }

    @Override
    public final List<ReactPackage> getPackages() {
        // Arrays.asList gives a fixed-size list, so a caller that tries to add or remove packages
        // gets UnsupportedOperationException. Every call builds a new list and new package
        // instances.
        List<ReactPackage> packages = Arrays.asList(
                new MYNReactPackage(new MainPackageConfig.Builder()
                        .setFrescoConfig(
                                PipelineHelper.createImagePipelineConfig(getApplication()))
                        .build()),

                new RNGLPackage(),
                BugsnagReactNative.getPackage(),
                new FBSDKPackage(this.callbackManager),
                new NetInfoPackage(),
                new ReactNativeYouTube(),
                new BrightcovePlayerPackage(),
                new LottiePackage(),
                new AsyncStoragePackage(),
                new CameraRollPackage(),
                new ReactSliderPackage(),
                new RNGestureHandlerPackage(),
                new RNShimmerPackage(),
                new RNMapPackages(),
                new MatrixReactPackages(),
                new SvgPackage(),
                new RNCViewPagerPackage()
        );
        return packages;
    }

    @Override
    public final String getJSBundleFile() {
        // When this returns null, ReactNativeHost loads the asset named by getBundleAssetName
        // instead of a file path.
        return MYNReactUpdater.getBundlePath();
    }

    /**
     * The bundle is loaded from the file above; no development server is asked for it.
     */
    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }
}
