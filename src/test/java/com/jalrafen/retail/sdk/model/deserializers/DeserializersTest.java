/*
 * Builds one Gson with the five custom deserializers, each registered for its own model class.
 * Each test parses a small JSON literal and checks how that deserializer reshapes it into the
 * model.
 */
package com.jalrafen.retail.sdk.model.deserializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.WishListSummary;
import com.jalrafen.retail.sdk.model.pdp.CompleteTheLookModel;
import com.jalrafen.retail.sdk.model.pdp.StyleImages;
import com.jalrafen.retail.sdk.model.search.filter.Filter;
import com.jalrafen.retail.sdk.model.search.filter.Filters;
import com.jalrafen.retail.sdk.model.search.filter.PriceFilter;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeserializersTest {

    /**
     * registerTypeAdapter binds each deserializer to exactly that class, so it runs only where
     * that type is requested or nested.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Filters.class, new FiltersDeserializer())
            .registerTypeAdapter(User.class, new UserDeserializer())
            .registerTypeAdapter(StyleImages.class, new StyleImageDeserializer())
            .registerTypeAdapter(WishListSummary.class, new WishlistSummaryDeserializer())
            .registerTypeAdapter(CompleteTheLookModel.class, new CompleteTheLookDeserializer())
            .create();

    @Test
    public void priceFilterIsChosenByItsKey() {
        // The first filter's key is "Discounted_Price" with object values, and it is expected to
        // become a PriceFilter. The "brand" filter with array values is expected to stay a plain
        // Filter, in array order.
        Filters filters = gson.fromJson("[{\"key\":\"Discounted_Price\",\"values\":{\"rangeMin\":100}},"
                + "{\"key\":\"brand\",\"values\":[]}]", Filters.class);
        assertTrue(filters.getFilterList().get(0) instanceof PriceFilter);
        assertTrue(filters.getFilterList().get(1) instanceof Filter);
    }

    @Test
    public void userNamesGenderAndProfileImageAreRead() {
        // The lower-case gender is expected upper-cased, and the nested name object split into
        // first and last name. With both a top-level "image" and "images.profileImage" present,
        // the profile image is expected to win.
        User user = gson.fromJson("{\"gender\":\"female\",\"name\":{\"firstname\":\"Asha\",\"lastname\":\"Rao\"},"
                + "\"image\":\"a.jpg\",\"images\":{\"profileImage\":\"b.jpg\"}}", User.class);
        assertEquals("FEMALE", user.getGender());
        assertEquals("Asha", user.getName());
        assertEquals("Rao", user.getLastName());
        assertEquals("b.jpg", user.getImage());
    }

    @Test
    public void sizeRepresentationObjectGivesItsImageUrl() {
        // The size_representation object is expected to collapse to its imageURL string.
        StyleImages images = gson.fromJson("{\"size_representation\":{\"imageURL\":\"s.png\"}}", StyleImages.class);
        assertEquals("s.png", images.getSizeRepresentation());
    }

    @Test
    public void nullWishlistIdReadsTheDefaultWishlist() {
        // A null id is expected to pick the wishlist with "default": true. Its styles "1", "2",
        // "1" collapse to a set of two even though styleCount says 3, and w1's "9" is left out.
        WishListSummary summary = gson.fromJson("{\"wishlists\":["
                + "{\"wishlistId\":\"w1\",\"wishlistName\":\"Trip\",\"default\":false,\"styleCount\":1,\"styles\":[\"9\"]},"
                + "{\"wishlistId\":\"w2\",\"wishlistName\":\"Mine\",\"default\":true,\"styleCount\":3,\"styles\":[\"1\",\"2\",\"1\"]}]}",
                WishListSummary.class);
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), summary.getStylesForWishlist(null));
    }

    @Test
    public void completeTheLookKeepsOnlyTheFirstImage() {
        // The JSON is an object whose keys are arbitrary; of its two entries, only the first is
        // expected to land in lookGoodAlbum.
        CompleteTheLookModel model = gson.fromJson("{\"a\":{\"imageURL\":\"1.jpg\"},\"b\":{\"imageURL\":\"2.jpg\"}}",
                CompleteTheLookModel.class);
        assertEquals(1, model.lookGoodAlbum.size());
        assertEquals("1.jpg", model.lookGoodAlbum.get(0).getImageURL());
    }
}
