/*
 * Calls LikeService, ShortenUrlService and SizeChartService through ServerTest's result and answer
 * helpers and checks the parsed models. Results are checked on success, and the error type on
 * refusal.
 */
package com.jalrafen.retail.sdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.LikeCount;
import com.jalrafen.retail.sdk.model.ShortUrlModel;
import com.jalrafen.retail.sdk.model.SizeChart;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.impl.LikeService;
import com.jalrafen.retail.sdk.service.impl.ShortenUrlService;
import com.jalrafen.retail.sdk.service.impl.SizeChartService;

import org.junit.Test;

/**
 * The older-generation (onFailure) services through their callbacks against the stand-in server.
 */
public class SdkServicesTest extends ServerTest {

    private static int likes(String styleId) {
        LikeCount count = ServerTest.<LikeCount>result(callback -> new LikeService().fetchLikeCount(styleId, null, callback));
        // Only the first like-count object is read, and the stub's reply is expected to hold one.
        return count.getLikeCountObjects().get(0).getLikeCount();
    }

    @Test
    public void likingDropsTheCachedCountSoTheNewCountShows() {
        signIn("ravi@example.com", "ravi@123");
        // The count is read before liking, so the check stays relative to whatever count the stub
        // starts with.
        int before = likes("10014");

        // The body is ignored; result already fails the test if the like is refused.
        ServerTest.<JsonObject>result(callback -> new LikeService().likeProduct("10014", null, callback));

        // This second read must not return the count cached by the first one, or it would still
        // equal before.
        assertEquals(before + 1, likes("10014"));
    }

    @Test
    public void shortUrlPointsBackToTheLongOne() {
        String url = "https://shop.example/p/10014";
        ShortUrlModel shortUrl = ServerTest.<ShortUrlModel>result(callback -> new ShortenUrlService().getShortUrl(url, callback));

        assertEquals(url, shortUrl.originalUrl);
        // The short URL is passed as the message so a failed check shows it.
        assertTrue(shortUrl.shortenedUrl, shortUrl.shortenedUrl.contains("/s/"));
    }

    @Test
    public void serverRefusalReachesTheOnFailureService() {
        // answer is used instead of result, which would fail on the expected error.
        Object answer = ServerTest.<ShortUrlModel>answer(callback -> new ShortenUrlService().getShortUrl("not a url", callback));

        assertTrue(String.valueOf(answer), answer instanceof MyntraException);
    }

    @Test
    public void sizeChartListsTheStyleSizes() {
        SizeChart chart = ServerTest.<SizeChart>result(callback -> new SizeChartService().findById("10001", callback));

        // Style 10001 is expected to carry four size options in the stub's data.
        assertEquals(4, chart.getProductOptions().size());
    }
}
