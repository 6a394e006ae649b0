/*
 * Downloads one file, named by the intent's URL extra, into the app's files directory unless a
 * file of that name is already there. The name is the URL's last slash-separated segment. Only an
 * HTTP 200 body is written, and a failed write removes the file.
 */
package com.jalrafen.android.intentservices;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AssetDownloaderService extends IntentService {
  private static final String TAG = "AssetDownloaderService";
  /**
   * Taken from the application when the service is constructed, so the application instance must
   * already exist then.
   */
  private OkHttpClient client = MyntraApplication.getInstance().getHttpClient();
  private String mDownloadUrl;

  public AssetDownloaderService() {
    super(TAG);
  }

  @Override
  public final void onHandleIntent(Intent intent) {
    // A null intent or a missing extra leaves the URL null, and the method then does nothing.
    mDownloadUrl = intent != null ? intent.getStringExtra("URL") : null;
    String filename = "";
    if (!TextUtils.isEmpty(mDownloadUrl)) {
      String[] splits = mDownloadUrl.split("/");
      if (splits != null && splits.length > 0) {
        // Example: "a/b/c.png" gives "c.png", and "a/b/" gives "b", because split drops trailing
        // empty strings.
        filename = splits[splits.length - 1];
      }
    }
    if (!TextUtils.isEmpty(filename)) {
      String filePath =
          MyntraApplication.getInstance().getFilesDir() + "/" + filename;
      File cartFile = new File(filePath);
      // An existing file is never refreshed, so changed content under the same name is not fetched
      // again.
      if (!cartFile.exists()) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(mDownloadUrl);
        Request request = builder.build();
        if (!TextUtils.isEmpty(filename)) {
          try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request))) {

              // Any other status code ends the run without writing anything.
              if (response.code() == HttpURLConnection.HTTP_OK) {
                try {
                  saveFile(filename, response.body().bytes());
                } catch (IOException | IllegalStateException e) {
                  LoggerFactory.getLogger();
                  e.getMessage();
                }
              }
          } catch (IOException e) {
            LoggerFactory.getLogger();
            e.getMessage();
          }
        }

      }
    }
  }

  public static void saveFile(String filename, byte[] bytes) {
    String filePath = MyntraApplication.getInstance().getFilesDir() + "/" + filename;
    File myFile = new File(filePath);
    if (!myFile.exists()) {
    }
    // Overwrites any existing file; on failure the partial file is deleted, so a later run
    // downloads it again.
    try (FileOutputStream out = new FileOutputStream(myFile)) {
      out.write(bytes);
    } catch (Exception e) {
      myFile.delete();
      LoggerFactory.getLogger();
      e.getMessage();
    }
  }
}
