/*
 * Builds an image URL by joining an image entry's domain with its path, but only for entries whose
 * uploader type is "S3", compared ignoring case. Any other type, a missing domain or path, or an
 * exception gives null.
 */
package com.jalrafen.retail.sdk.utils;

import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.retail.sdk.model.search.ImageEntryDefault;

import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class S3Utils {

    public static String generateS3UrlWithDimen(ImageEntryDefault imageEntry, int width, int height) {
        String serveUrl = null;
        if ("S3".equalsIgnoreCase(imageEntry.servingUploaderType)) {
            try {
                String domain = imageEntry.domain;
                String servePath = imageEntry.path;
                String relativePath = imageEntry.relativePath;
                String resolutionFormula = imageEntry.resolutionFormula;
                // relativePath takes precedence over path when both are set, and is used as given.
                if (relativePath != null) {
                    servePath = relativePath;
                } else {
                    if (servePath == null) return serveUrl;
                    // absolute URLs are reduced to their path part
                    if (StringUtils.contains(servePath, "http://") || StringUtils.contains(servePath, "https://")) {
                        // An absolute path value is cut by URL.getFile to its path and query,
                        // dropping scheme and host, before the domain is prefixed.
                        URL url = new URL(servePath);
                        servePath = url.getFile();
                    }
                }
                if (StringUtils.isEmpty(domain) || StringUtils.isEmpty(servePath)) return serveUrl;

                // No separator is inserted, so the domain and path together must supply the slash
                // between them.
                serveUrl = domain + servePath;
            } catch (Exception exception) {
                // A malformed URL in path lands here and is logged, and null is returned.
                LoggerFactory.getSharedLogger().e(exception);
            }

        }
        return serveUrl;
    }
}
