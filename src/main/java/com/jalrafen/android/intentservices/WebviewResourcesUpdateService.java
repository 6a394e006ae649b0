package com.jalrafen.android.intentservices;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.helpers.WebviewResourceMappingHelper;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.retail.sdk.base.MyntraSDKApplication;
import com.jalrafen.retail.sdk.utils.ResourceAccessHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps cached web resources under files/cart in step with the backend mapper. It compares version
 * hashes, deletes files no longer listed, and downloads missing ones.
 */
public class WebviewResourcesUpdateService extends IntentService {

  private static final String TAG = "WebviewResourcesUpdateService";
  private static final String SHARED_PREFERENCE_NAME = "com.jalrafen.update.assets";

  private OkHttpClient client = MyntraApplication.getInstance().getHttpClient();
  private String localCartAssetVersion;
  private String latestCartResourceVersion;
  private String currentCartVersion;
  private ResourceMapperModel resourceMapperModel = null;
  /**
   * Any download task can set this. It is reset at the start of each run.
   */
  public volatile boolean downloadFailed = false;

  public WebviewResourcesUpdateService() {
    super(TAG);
  }

  @Override
  public final void onHandleIntent(Intent intent) {
    // Every exception is swallowed, so a failed update never crashes the service.
    try {
      updateResources();
    } catch (Exception e) {
    }
  }

  public final void updateResources() {
    String resourceMetaContent = "";
    try {
      // The bundled meta.json gives the version shipped with the app. If it cannot be read, the
      // content stays empty.
      resourceMetaContent = ResourceAccessHelper.readAssetText(MyntraSDKApplication.getAppContext(), "web-assets/meta.json");
    } catch (IOException e) {
    }
    if (!TextUtils.isEmpty(resourceMetaContent)) {
      JSONObject meta;
      try {
        meta = new JSONObject(resourceMetaContent);
        // A missing key or malformed JSON falls back to an empty version.
        localCartAssetVersion = meta.getString("asset_version");
      } catch (JSONException e) {
        localCartAssetVersion = "";
      }
    } else {
      localCartAssetVersion = "";
    }

    /* Obtain the latest updated cart resource version (stored as shared preference) */
    latestCartResourceVersion = SharedPreferenceHelper.getString(SHARED_PREFERENCE_NAME, "CURRENT_CART_VERSION", localCartAssetVersion);

    // Cleared so a hash from an earlier run on this instance is not reused.
    currentCartVersion = null;
    downloadFailed = false;

    /* Fetch List of Urls to be added to cache from backend */
    try {
      // A network failure or a null body stops the run before anything is deleted or the stored
      // version changes.
      resourceMapperModel = this.fetchResourceMapper();
    } catch (IOException | NullPointerException e) {
      return;
    }

    if (resourceMapperModel != null) {
      // A null model leaves this null, so the versions never match and null is the version stored
      // at the end.
      currentCartVersion = resourceMapperModel.hash;
    }

    /* If both versions match, return, no update needed */
    if (!TextUtils.isEmpty(latestCartResourceVersion) && !TextUtils.isEmpty(currentCartVersion) && latestCartResourceVersion.equals(currentCartVersion)) {
      // An empty version on either side counts as a mismatch and forces the update path.
      return;
    } else {

      if (resourceMapperModel != null) {
        /* Delete cache files that are currently present but not in resource mapper model list */
        File cartDir = new File(MyntraApplication.getInstance().getFilesDir() + "/cart");
        ArrayList<String> validUrlsFileNames = new ArrayList<>();
        // Cleanup runs only if the cart directory already exists. The keep-list holds mapped files
        // that are already on disk.
        if (cartDir.exists() && resourceMapperModel != null) {
          for (String url : resourceMapperModel.urls) {
            String[] splits = url.split("/");
            String filename = "";
            if (splits.length > 0) {
              filename = splits[splits.length - 1];
            }

            if (resourceExists(filename)) {
              validUrlsFileNames.add(filename);
            }
          }
          // Plain files not in the keep-list are deleted. Subdirectories are left alone.
          File[] files = cartDir.listFiles();
          int len = files == null ? 0 : files.length;
          for (int i = 0; i < len; ++i) {
            File file = files[i];
            if (!file.isDirectory() && !validUrlsFileNames.contains(file.getName())) {
              file.delete();
              file.getName();
            }
          }
        }
        // Downloading depends on this flag, but the deletion above runs either way.
        if (Configurator.getInstance().enableLocalWebviewResourceLoad) {
          /* Update the cache in new threads using an ExecutorService */
          int numThreads = 10;
          // At most 10 downloads run at once.
          ExecutorService executor = Executors.newFixedThreadPool(numThreads);

          // Only URLs that have neither a mapped resource nor a cached file are queued.
          for (String url : resourceMapperModel.urls) {
            String[] splits = url.split("/");
            String filename = "";
            if (splits.length > 0) {
              filename = splits[splits.length - 1];
            }

            /* If file already exists, no need to download again */
            if (!TextUtils.isEmpty(WebviewResourceMappingHelper.getInstance().getLocalResourcePath(url))) {
              continue;
            } else {
              if (resourceExists(filename)) {
                continue;
              }
            }
            executor.execute(new FileDownloadAndSaveTask(filename, url));
          }
          // shutdown lets queued tasks finish, and the wait below blocks until they are done, so
          // the new version is stored only after all downloads have ended.
          executor.shutdown();
          try {
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
          } catch (InterruptedException e) {
            downloadFailed = true;
            Thread.currentThread().interrupt();
          }
        }
      }

      /* Store the new version; a failed download restores the previous one */
      if (!downloadFailed) {
        SharedPreferenceHelper.putString(SHARED_PREFERENCE_NAME, "CURRENT_CART_VERSION", currentCartVersion, false);
      }
    }
  }

  /**
   * Helper Executable class for thread task (Download and save resource).
   */
  public class FileDownloadAndSaveTask implements Runnable {

    public final String fileName;
    public final String url;

    public FileDownloadAndSaveTask(String fileName, String url) {
      this.fileName = fileName;
      this.url = url;
    }

    @Override
    public final void run() {

      okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
      requestBuilder.url(url);
      requestBuilder.header("User-Agent", MiscUtils.getCustomApiUserAgent());
      Request request = requestBuilder.build();

      // An empty filename skips the request, but the shared failure flag is still checked
      // afterwards.
      if (!TextUtils.isEmpty(fileName)) {
        try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request))) {
          // A status other than 200, an error reading the body, or a network error all mark the
          // run as failed.
          if (response.code() == HttpURLConnection.HTTP_OK) {
            try {
              saveResource(WebviewResourcesUpdateService.this, fileName, response.body().bytes());
            } catch (IOException | IllegalStateException | NullPointerException e) {
              downloadFailed = true;
            }
          } else {
            downloadFailed = true;
          }
        } catch (IOException e) {
          downloadFailed = true;
        }
      }
      // Writing back the previous version makes the hashes differ on the next run, so the
      // resources are fetched again.
      if (downloadFailed == true) {
        /* Restore the previous version so the resources are fetched again */
        SharedPreferenceHelper.putString(SHARED_PREFERENCE_NAME, "CURRENT_CART_VERSION", latestCartResourceVersion, false);
      }
    }
  }

  /**
   * Fetch url mapper from backend to get latest version and url map.
   *
   */
  public final ResourceMapperModel fetchResourceMapper() throws IOException {
    // The mapper URL comes from configuration and is used as it is.
    String cartAssetsMapBaseUrlSuffix = Configurator.getInstance().cartAssetsMapBaseUrl;

    Request.Builder builder = new Request.Builder();
    builder.url(cartAssetsMapBaseUrlSuffix);
    builder.header("User-Agent", MiscUtils.getCustomApiUserAgent());
    Request request = builder.build();
    try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request))) {
      if (response.code() != HttpURLConnection.HTTP_OK) {
        throw new IOException("Unexpected response code " + response.code());
      }
      // The whole body is read as a string. An empty body makes Gson return null.
      String json = response.body().string();
      return new Gson().fromJson(json, ResourceMapperModel.class);
    }
  }

  /**
   * Save the downloaded resource into the app's files directory under cart/filename.
   *
   * @param fileName Name of the file
   * @param content  Content of the file stored in byte[]
   */
  public static void saveResource(WebviewResourcesUpdateService service, String fileName, byte[] content) {
    // This path must match the one resourceExists checks, or cached files would never be found.
    String filePath = MyntraApplication.getInstance().getFilesDir() + "/cart/" + fileName;
    File myFile = new File(filePath);

    File cartDir = new File(MyntraApplication.getInstance().getFilesDir() + "/cart");
    // The cart directory is created on the first save. Only this one level is made.
    if (!cartDir.exists()) {
      cartDir.mkdir();
    }

    if (!myFile.exists()) {
    }
    // Any existing file is overwritten. A failed write removes the file and marks the run as failed.
    try (FileOutputStream out = new FileOutputStream(myFile)) {
      out.write(content);
    } catch (Exception e) {
      myFile.delete();
      if (service != null) {
        service.downloadFailed = true;
      }
    }
  }

  /**
   * Given a file name, checks if it exists in cache.
   *
   * @param fileName Name of file
   * @return True if file exists in cache, otherwise false.
   */
  public static boolean resourceExists(String fileName) {
    // Uses the same files/cart/<name> layout as saveResource.
    String filePath = MyntraApplication.getInstance().getFilesDir() + "/cart/" + fileName;
    File myFile = new File(filePath);

    return myFile.exists();
  }

  /**
   * Data model for cart resource mapper json response.
   */
  public class ResourceMapperModel {
    /**
     * Gson fills these by field name. hash is compared with the stored version, and urls lists
     * every resource that should be cached.
     */
    public String hash;
    public List<String> urls;

    public ResourceMapperModel() {
    }
  }

}
