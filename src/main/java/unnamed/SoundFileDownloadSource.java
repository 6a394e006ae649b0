/*
 * Downloads one notification sound on subscribe and writes it to the app's notification_sound
 * directory under the sound's file name. It signals onComplete once the file is written and
 * onError otherwise. The request runs synchronously on the subscribing thread, and the whole body
 * is read into memory before it is written.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.jalrafen.android.notifications.NotificationSoundManager.NotificationSound;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Observable builder for downloading Notification Sounds
 */
public final class SoundFileDownloadSource implements ObservableSource {

    public final NotificationSound file;
    public final Context context;

    @Override
    public void subscribe(Observer observer) {
        // The shared SDK client is used, so its interceptors and timeouts apply to this request.
        OkHttpClient okHttpClient = MyntraSDKApplication.getSdkInstance().getOkHttpClient();
        Request.Builder urlRequest = new Request.Builder();
        urlRequest.url(file.uri);
        urlRequest.addHeader("Content-Type", "audio/mp3");
        Request request = urlRequest.build();
        // Both start as null so that the finally block closes only what was actually opened.
        Response response = null;
        FileOutputStream fos = null;
        File sound_path = new File(context.getFilesDir(), "notification_sound/");
        if (!sound_path.exists()) {
            // mkdir creates only this one level; if it fails, opening the file later throws, and
            // that exception reaches onError.
            sound_path.mkdir();
        }

        try {
            File soundFile = new File(sound_path, file.fileName);
            // The name is checked before any network call, so a name that resolves outside the
            // directory, such as "../a.mp3", sends no request.
            if (!isInsideDirectory(sound_path, soundFile)) {
                observer.onError(new IOException("Invalid file name"));
                return;
            }
            Call call = okHttpClient.newCall(request);
            // Wrapping execute lets Firebase Performance time the call, and an IOException from it
            // is caught below and passed to onError.
            response = FirebasePerfOkHttpClient.execute(call);
            // A failed response and an empty body both end in onError, and the downloader's
            // retry(3) resubscribes on either, at most three times.
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    fos = new FileOutputStream(soundFile);
                    byte[] soundByteArray = body.bytes();
                    fos.write(soundByteArray);
                    fos.flush();
                    // The stream is closed before onComplete is signalled.
                    fos.close();
                    // Clearing the reference stops the finally block from closing the stream a
                    // second time.
                    fos = null;
                    observer.onComplete();
                } else {
                    observer.onError(new Error("Invalid response"));
                }
            } else {
                observer.onError(new Error("Invalid response"));
            }
        } catch (Exception e) {
            // Any exception ends up here, including one from the path check or from the file
            // write.
            observer.onError(e);
        } finally {
            if (response != null) {
                response.close();
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // An error was already passed to the observer, so a failure to close is ignored.
                }
            }
        }
    }

    public SoundFileDownloadSource(NotificationSound file, Context context) {
        this.file = file;
        this.context = context;
    }

    private static boolean isInsideDirectory(File directory, File target) throws IOException {
        String directoryPath = directory.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(directoryPath);
    }
}
