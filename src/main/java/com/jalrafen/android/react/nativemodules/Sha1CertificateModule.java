/*
 * Resolves, for JavaScript, the signature hash that MiscUtils computes from the application's
 * package manager and its own package name, both taken from the application singleton.
 */
package com.jalrafen.android.react.nativemodules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.MiscUtils;

@ReactModule(name = "Sha1CertificateModule")
public class Sha1CertificateModule extends ReactContextBaseJavaModule {
    public Sha1CertificateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return Sha1CertificateModule.class.getSimpleName();
    }

    @ReactMethod
    public void getSha1Certificate(Promise promise) {
        // Because the app's own package name is passed, the hash describes the signature of this
        // installed app; MiscUtils decides the format of the result.
        promise.resolve(MiscUtils.getSignatureHash(MyntraApplication.getInstance2().getPackageManager(), MyntraApplication.getInstance2().getPackageName()));
    }
}
