package com.jalrafen.android.helpers;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps web resources (scripts, styles, fonts, images) the checkout webviews load to copies the app
 * holds: ones shipped in the assets under {@link #ASSET_FOLDER}, and ones
 * WebviewResourcesUpdateService downloaded into files/cart. A resource is matched by the file name
 * at the end of its url.
 */
public class WebviewResourceMappingHelper {

    public static final String ASSET_FOLDER = "webview_resources";
    private static final String DOWNLOAD_FOLDER = "cart";
    private static final String ENCODING = "UTF-8";
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("js", "application/javascript");
        MIME_TYPES.put("css", "text/css");
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("json", "application/json");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("svg", "image/svg+xml");
        MIME_TYPES.put("ttf", "font/ttf");
        MIME_TYPES.put("woff", "font/woff");
        MIME_TYPES.put("woff2", "font/woff2");
    }

    private static WebviewResourceMappingHelper instance;

    /**
     * Extensions whose resources may be served from a local copy.
     */
    public final Set<String> overridableExtensions = new HashSet<>(MIME_TYPES.keySet());

    private Set<String> localResourceNames;

    public static synchronized WebviewResourceMappingHelper getInstance() {
        if (instance == null) {
            instance = new WebviewResourceMappingHelper();
        }
        return instance;
    }

    /**
     * The file name at the end of the url's path, or "" when it has none.
     */
    public final String getResourceName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    /**
     * The extension of the url's file name in lower case, or "".
     */
    public final String getExtension(String url) {
        String name = getResourceName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * The names of the resources shipped in the assets, read once.
     */
    public final synchronized Set<String> getLocalResourceNames() {
        if (localResourceNames == null) {
            Set<String> names = new HashSet<>();
            try {
                String[] files = MyntraApplication.getInstance().getAssets().list(ASSET_FOLDER);
                if (files != null) {
                    names.addAll(Arrays.asList(files));
                }
            } catch (IOException e) {
                L.logThrowable(e);
            }
            localResourceNames = Collections.unmodifiableSet(names);
        }
        return localResourceNames;
    }

    public final Set<String> getMappedResourceNames() {
        return getLocalResourceNames();
    }

    /**
     * The asset path of the url's resource when the app ships it, else "".
     */
    public final String getLocalResourcePath(String url) {
        String name = getResourceName(url);
        return !name.isEmpty() && getLocalResourceNames().contains(name) ? ASSET_FOLDER + "/" + name : "";
    }

    public final String getLocalFilePath(String url) {
        return getLocalResourcePath(url);
    }

    /**
     * The path of the url's resource when it has been downloaded, else "".
     */
    public final String getDownloadedResourcePath(String url) {
        String name = getResourceName(url);
        if (name.isEmpty() || name.contains("/") || name.equals("..")) {
            return "";
        }
        File file = new File(new File(MyntraApplication.getInstance().getFilesDir(), DOWNLOAD_FOLDER), name);
        return file.isFile() ? file.getPath() : "";
    }

    public final String getCachedResourcePath(String url) {
        return getDownloadedResourcePath(url);
    }

    public final String getFallbackPath(String url) {
        return getDownloadedResourcePath(url);
    }

    /**
     * The mime type for a file name or a bare extension, or "" when it is not a served kind.
     */
    public final String getMimeType(String nameOrExtension) {
        if (nameOrExtension == null) {
            return "";
        }
        int dot = nameOrExtension.lastIndexOf('.');
        String extension = (dot < 0 ? nameOrExtension : nameOrExtension.substring(dot + 1)).toLowerCase();
        String mimeType = MIME_TYPES.get(extension);
        return mimeType == null ? "" : mimeType;
    }

    public final String getResourceParam(String name) {
        return getMimeType(name);
    }

    /**
     * A response that streams the shipped asset.
     */
    public static WebResourceResponse buildLocalResponse(String assetPath, String mimeType) throws IOException {
        return getLocalResponse(assetPath, mimeType, ENCODING);
    }

    public static WebResourceResponse getLocalResponse(String assetPath, String mimeType, String encoding) throws IOException {
        return new WebResourceResponse(mimeType, encoding, MyntraApplication.getInstance().getAssets().open(assetPath));
    }

    public static WebResourceResponse openLocalStream(String assetPath, String mimeType) throws IOException {
        return buildLocalResponse(assetPath, mimeType);
    }

    /**
     * A response that streams the downloaded file.
     */
    public static WebResourceResponse buildDownloadedResponse(String path, String mimeType) throws FileNotFoundException {
        return getFallbackResponse(path, mimeType, ENCODING);
    }

    public static WebResourceResponse getFallbackResponse(String path, String mimeType, String encoding) throws FileNotFoundException {
        return new WebResourceResponse(mimeType, encoding, new FileInputStream(path));
    }

    public static WebResourceResponse openCachedStream(String path, String mimeType) throws FileNotFoundException {
        return buildDownloadedResponse(path, mimeType);
    }
}
