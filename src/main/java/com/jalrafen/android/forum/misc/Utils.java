/*
 * Static helpers for the forum screens. They turn elapsed milliseconds into "ago" and "left"
 * phrases, map cart items and recently viewed products into ProductGist lists, and load product,
 * uploaded and profile images into Fresco drawee views. They also read the signed-in user's tags
 * JSON from the UserProfileManager singleton to decide moderator and invited status, and validate,
 * look up or create a post's typed description entries. The remaining helpers build pipe-separated
 * analytics strings, fire a view event, write a bitmap to a shareable JPEG file and apply an alpha
 * to a color.
 */
package com.jalrafen.android.forum.misc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.service.ActionService;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
import com.jalrafen.android.fresco.utils.IImageUrlProvider;
import com.jalrafen.android.helpers.model.RecentlyViewedProductGist;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.Item;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.pdp.ProductGists;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;
import com.jalrafen.retail.sdk.utils.DamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class    Utils {

    public static final String FORUM_APP_ID = "7";
    /**
     * Equals 86,400,000 ms, which still fits in int arithmetic before it is widened to long.
     */
    public static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
    public static final String USER_FORUM_HEADER = "USER_FORUM_HEADER";
    public static final String PREF_FORUM_FIRST_TIME = "STYLE_FORUM_FIRST_TIME";
    public static final String PREF_KEY_FIRST_TIME = "firsttime";
    public static final String ANSWER = "ANSWER";
    public static final String MAX_PRODUCT_LIMIT = "MAX_PRODUCT_LIMIT";
    public static final String ADDED_PRODUCTS = "ADDED_PRODUCTS";
    public static final String ADD_PRODUCT_ID = "ADD_PRODUCT_ID";
    public static final String PREF_ADD_PRODUCTS_PAGER_ADAPTER = "ADD_PRODUCTS_PAGER_ADAPTER";
    public static final String PREF_RECENTLY_VIEWED = "PDP_RECENTLY_VIEWED";
    public static final String COMMENT = "COMMENT";
    public static final String QUESTION = "QUESTION";
    public static final String IMAGE = "PHOTOS";
    public static final String NEW_FEED = "new";
    public static final String TOP_FEED = "featured";
    public static final String UNANSWERED_FEED = "unanswered";
    public static final String FORUM = "Forum";
    public static final String TOP = "top";
    /**
     * Multiplies by the long DAY_MILLIS, so the product is computed in long. Thirty days is
     * 2,592,000,000 ms, which is beyond the int range.
     */
    public static final long MONTH_MILLIS = 30 * DAY_MILLIS;
    public static final long HOUR_MILLIS = 60 * 60 * 1000;
    public static final long MINUTE_MILLIS = 60 * 1000;
    public static final long SECOND_MILLIS = 1000;
    public static final String IS_ANONYMOUS = "IS_ANONYMOUS";
    public static final String ACTION_AFTER = "after";
    public static final String ACTION_BEFORE = "before";
    public static final String POLL_TYPE = "POLL_TYPE";
    public static final String DIALOG_TYPE = "DIALOG_TYPE";
    public static final String POLL = "POLL";
    public static final String HEADER = "HEADER";
    public static final String TEXT = "TEXT";
    public static final String CAROUSEL = "CAROUSEL";
    public static final String PRODUCT = "PRODUCTS";
    /**
     * Holds five labels, so only indices 0 to 4 are valid.
     */
    public static final Character[] OPTION_LABELS = new Character[]{'A', 'B', 'C', 'D', 'E'};
    public static final String PREF_LOCAL_FEED = "LOCAL_FEED";
    public static final String PREF_FORUM_INVITED = "FORUM_INVITED";
    public static final String BOARDING = "ONBOARDING";

    public static final String SHARE_FB_FORUM_IMAGE_URL = "http://assets.cdn.example/v1/ls1pvlj20kitsbmbjp6w.png";
    public static final String PREF_DB_KEY = "DB_KEY";

    /**
     * These three keys are looked up in the user's tags JSON by isInvited and isModerator.
     */
    private static final String INVITED = "invited";
    private static final String MODERATOR = "MODERATOR";
    private static final String ROLES = "roles";
    public static final String TEMP_SHARE_FILE_NAME = "hero_image.jpg";

    /**
     * Takes an elapsed duration, not a timestamp, and picks the first bucket whose upper bound it
     * is under. The Context is used only for the plural resources. Negative values fall into the
     * first bucket.
     */
    public static String getTimeAgo(long duration, Context context) {
        final long diff = duration;
        if (diff < MINUTE_MILLIS) {
            return "a few seconds ago";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            // Covers 50 to 89 minutes, so the hour count below never starts at 0.
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            // Integer division truncates the hours. For example, 10,800,000 ms gives 3, and
            // 5,400,000 ms (90 minutes) gives 1. The count is passed both to select the plural
            // form and as the format argument.
            return context.getResources().getQuantityString(R.plurals.x_hours_ago, (int) (diff / HOUR_MILLIS), (int) (diff / HOUR_MILLIS)) + " ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            // Covers 24 to under 48 hours. The day count below therefore starts at 2.
            return "Yesterday";
        } else if (diff < 30 * DAY_MILLIS) {
            // For example, 100 hours is 360,000,000 ms, and dividing by DAY_MILLIS truncates that
            // to 4.
            return context.getResources().getQuantityString(R.plurals.x_days_ago, (int) (diff / DAY_MILLIS), (int) (diff / DAY_MILLIS)) + " ago";
        } else {
            // Months are 30-day blocks: 45 days counts as 1 month and 60 days as 2.
            return context.getResources().getQuantityString(R.plurals.x_months_ago, (int) (diff / MONTH_MILLIS), (int) (diff / MONTH_MILLIS)) + " ago";
        }
    }

    /**
     * Uses the same thresholds as getTimeAgo but words the result as time remaining. It reuses the
     * same plural resources and appends " left" to them instead of " ago".
     */
    public static String getTimeLeft(long duration, Context context) {
        final long diff = duration;
        if (diff < MINUTE_MILLIS) {
            return "a few seconds";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "1 min left";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " min left";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "1hr left";
        } else if (diff < 24 * HOUR_MILLIS) {
            return context.getResources().getQuantityString(R.plurals.x_hours_ago, (int) (diff / HOUR_MILLIS), (int) (diff / HOUR_MILLIS)) + " left";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "1 day left";
        } else if (diff < 30 * DAY_MILLIS) {
            return context.getResources().getQuantityString(R.plurals.x_days_ago, (int) (diff / DAY_MILLIS), (int) (diff / DAY_MILLIS)) + " left";
        } else {
            return context.getResources().getQuantityString(R.plurals.x_months_ago, (int) (diff / MONTH_MILLIS), (int) (diff / MONTH_MILLIS)) + " left";
        }
    }

    /**
     * Reads the system display metrics rather than a specific window's, then rounds the result. At
     * density 2.75, 10 dp gives 27.5, which rounds to 28 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.density));
    }


    /**
     * A null or empty input yields an empty, non-null list. The discounted price is MRP minus the
     * unit discount: an MRP of 1000 with a discount of 250 gives 750.
     */
    public static List<ProductGist> convertItemToGist(List<Item> items) {
        List<ProductGist> productGistList = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (Item item : items) {
                ProductGist productGist = new ProductGist();
                productGist.setBrandsFilterFacet(item.getBrand());
                productGist.setProduct(item.getTitle());
                productGist.setStyleId(item.getStyleId());
                productGist.setPrice(item.getUnitMrp());
                productGist.setDiscountedPrice(item.getUnitMrp() - item.getUnitDiscount());
                productGist.setSearchImage(item.getItemImage());
                productGistList.add(productGist);
            }
        }
        return productGistList;
    }

    public static void setEditTextFont(EditText et, String font
            , Activity context) {
        // A new Typeface is created from the asset path on every call.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), font);
        et.setTypeface(customFont);
    }

    public static void setColorFilter(int color, ImageView image) {
        // SRC_ATOP tints only the non-transparent pixels of the image and keeps its alpha.
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        image.setColorFilter(filter);
    }

    /**
     * Copies the identity, brand, name, image and landing-URL fields one to one. A null or empty
     * input returns an empty list, and price fields are left unset.
     */
    public static List<ProductGist> convertRecentlyViewedGistToProductGist(List<RecentlyViewedProductGist> recentlyViewedProductGists) {
        List<ProductGist> products = new ArrayList<>();

        if (recentlyViewedProductGists != null && recentlyViewedProductGists.size() != 0) {

            for (RecentlyViewedProductGist productGist : recentlyViewedProductGists) {
                ProductGist product = new ProductGist();
                product.setStyleId(productGist.styleId);
                product.setBrandsFilterFacet(productGist.brandsFilterFacet);
                product.setProduct(productGist.product);
                product.setImageEntryDefault(productGist.imageEntryDefault);
                product.setDreLandingPageUrl(productGist.dreLandingPageUrl);
                product.setProduct(productGist.product);
                product.setStyleName(productGist.styleName);
                product.setSearchImage(productGist.searchImage);
                products.add(product);
            }

        }
        return products;
    }

    public static void setProductImage(ProductGist product, ImageSize size,
                                       MYNDraweeView image) {
        // Asks for a Cloudinary URL for the default image entry at scale 0.5. The view is held
        // through a WeakReference, so this pending request does not keep a discarded view alive.
        CloudinaryUtils.getCloudinaryUrl(product.getImageEntryDefault(), 0.5f, new CloudinaryImageDownloader(new WeakReference<>(image)) {
            @Override
            public void onUrlProvided(String url) {
                super.onUrlProvided(url);
            }

            @Override
            public void sendImageDownloadRequest(final String url) {
                super.sendImageDownloadRequest(url);
                // Skips the load when the view has since been collected.
                if (imageReference != null && imageReference.get() != null) {
                    String imageURL = url;
                    // Falls back to the gist's search image when no Cloudinary URL was produced.
                    // If that is also empty, nothing is loaded.
                    if (org.apache.commons.lang3.StringUtils.isEmpty(imageURL)) {
                        imageURL = product.getSearchImage();
                    }
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(imageURL)) {
                        // Asks the pipeline to resize the decoded image to the requested size's
                        // width and height.
                        imageReference.get().setController(MYNImagePipeline.with(imageURL).setResizeOption(size.getWidth(), size.getHeight()).controller());
                    }
                }
            }
        });
    }

    /**
     * A null image leaves the view untouched, including its existing hierarchy.
     */
    public static void setUploadedImage(Image feedImage, MYNDraweeView container, ImageSize size) {
        if (feedImage != null) {
            // Installs a square placeholder before the URL is resolved, so the view shows it while
            // the image loads.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(MyntraApplication.getInstance().getResources()).setPlaceholderImage(MyntraApplication.getInstance().getResources().getDrawable(R.drawable.default_image_square)).build();
            container.setHierarchy(hierarchy);

            final IImageUrlProvider imageUrlProvider = new IImageUrlProvider() {
                @Override
                public void onUrlProvided(String url) {
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(url)) {
                        container.setController(MYNImagePipeline.with(url).setResizeOption(size.getWidth(), size.getHeight()).controller());
                    }
                }
            };

            // Resolves the uploaded image's URL at scale 0.5. The callback above loads it only
            // when the URL is non-empty.
            DamUtils.getImageUrl(feedImage.url, .5f, imageUrlProvider);

        }
    }

    public static void setProfilePic(ProfilePicView profilePic) {
        User user = UserProfileManager.getInstance().getUser();
        // When no user is signed in, the view keeps whatever it showed before.
        if (user != null) {
            profilePic.setUser(user);
            profilePic.loadImage();
        }
    }

    /**
     * Returns true when the user's tags JSON has a "roles" array containing "MODERATOR" in any
     * letter case. For example, {"roles":["moderator"]} gives true. A missing user, empty tags or
     * no roles key gives false.
     */
    public static boolean isModerator() {
        boolean isModerator = false;
        User userObject = UserProfileManager.getInstance().getUser();
        if (userObject != null && !UserProfileUtils.isEmpty(userObject.getTags())) {
            JsonParser parser = new JsonParser();
            // Malformed JSON, or a top level that is not an object, makes Gson throw here, and
            // nothing in this method catches it.
            JsonObject tags = parser.parse(userObject.getTags()).getAsJsonObject();
            if (tags != null && tags.has(ROLES)) {
                // Throws if "roles" is not an array, and each element must be readable as a
                // string.
                final JsonArray tagsJson = tags.get(ROLES).getAsJsonArray();
                if (tagsJson.size() > 0) {
                    for (int i = 0; i < tagsJson.size(); i++) {
                        if (MODERATOR.equalsIgnoreCase(tagsJson.get(i).getAsString())) {
                            isModerator = true;
                            return isModerator;
                        }
                    }
                }
            }
        }
        return isModerator;
    }

    /**
     * True only when the tags JSON has an "invited" key whose value reads as boolean true. A
     * missing user, empty tags or a missing key all give false.
     */
    public static boolean isInvited() {
        boolean isInvited = false;
        User userObject = UserProfileManager.getInstance().getUser();
        if (userObject != null && !UserProfileUtils.isEmpty(userObject.getTags())) {
            final JsonObject tags = new JsonParser().parse(userObject.getTags()).getAsJsonObject();
            if(tags != null) {
                if(tags.has(INVITED) && tags.get(INVITED).getAsBoolean()) {
                    isInvited = true;
                }
                else {
                    isInvited = false;
                }
            }
        }
        return isInvited;
    }

    /**
     * A post is invalid when it has no description entries. It is also invalid when its first TEXT
     * entry is null, blank, or shorter than 20 characters after trimming. Each invalid case shows
     * an alert at the given offset. A post whose entries contain no TEXT type is treated as valid.
     * For example, "  hello world  " trims to 11 characters and fails.
     */
    public static boolean isValidDescription(FeedItem item, Activity context, int offset) {
        boolean isValid = true;
        if (item.description != null && item.description.size() > 0) {
            for (DescriptionItem description : item.description) {
                if (description.type.equals(TEXT)) {
                    if (description.value == null || (description.value != null
                            && (org.apache.commons.lang3.StringUtils.isEmpty(description.value.trim())
                            || description.value.trim().length() < 20))) {
                        isValid = false;
                        U.showAlertCroutonOnTop(context, R.string.post_less_text_msg, offset);
                        break;
                    }
                    // Stops after the first TEXT entry even when it passes, so later TEXT entries
                    // are never checked.
                    break;
                }
            }
        } else {
            isValid = false;
            U.showAlertCroutonOnTop(context, R.string.post_less_text_msg, offset);
        }
        return isValid;
    }

    /**
     * Builds a wrap-content TextView with white 18 sp text in the font named by the
     * font_production string. Its padding is 16 dp on the sides, 8 dp at the top and 12 dp at the
     * bottom. The layout params assume a RelativeLayout parent.
     */
    public static TextView createCalloutContentView(String text, Activity context) {
        final TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT);
        textView.setText(text);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        textView.setTextColor(Color.WHITE);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.font_production));
        textView.setTypeface(typeface);


        textView.setPadding(U.convertDPTOPixels(16), U.convertDPTOPixels(8),
                U.convertDPTOPixels(16), U.convertDPTOPixels(12));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public static String getAnalyticsTopicAndMediaString(FeedItem item, FeedItem parent) {
        // Gives "topic|media|count". For example: "Tops|Text+Photo|3".
        return getAnalyticsTopicString(item, parent) + "|" + getAnalyticsMediaString(item);
    }

    /**
     * Sets a flag for each media kind present and sums the image and product counts; text adds
     * nothing to the count. The labels always come out in the order Text, Photo, Product, whatever
     * the entry order.
     */
    public static String getAnalyticsMediaString(FeedItem item) {
        String media = "";
        boolean photo = false, product = false, text = false;
        int size = 0;
        if (item != null && CollectionUtils.isNotEmpty(item.description)) {
            // Types other than TEXT, PRODUCTS and PHOTOS match no case and are ignored.
            for (DescriptionItem descriptionItem : item.description) {
                switch (descriptionItem.type) {
                    case Utils.TEXT:
                        if (StringUtils.isNotEmpty(descriptionItem.value)){
                            text = true;
                        }
                        break;
                    case Utils.PRODUCT:
                        if (descriptionItem.products != null && CollectionUtils.isNotEmpty(descriptionItem.products.getProductGistList())) {
                            size += descriptionItem.products.getProductGistList().size();
                            product = true;
                        }
                        break;
                    case Utils.IMAGE:
                        if(CollectionUtils.isNotEmpty(descriptionItem.images)) {
                            size += descriptionItem.images.size();
                            photo = true;
                        }
                        break;

                }
            }
        }
        if (text) {
            media += "Text" + "+";
        }
        if (photo) {
            media += "Photo" + "+";
        }
        if (product) {
            media += "Product" + "+";
        }

        // Drops the trailing "+" left by the last label. For example, a post with text, 2 images
        // and 1 product gives "Text+Photo+Product|3". A post with no media gives "|0".
        media = StringUtils.removeEnd(media, "+");
        media += "|" + size;
        return media;
    }

    public static String getAnalyticsTopicString(FeedItem item, FeedItem parent) {
        // A literal "null" string is reported when neither the item nor the parent has a category,
        // or when the item is null.
        String topic = "null";
        if (item != null) {
            // Falls back to the parent's first category when the item has none.
            if (CollectionUtils.isEmpty(item.getCategories())) {
                if (parent != null && CollectionUtils.isNotEmpty(parent.getCategories())){
                    topic = parent.getCategories().get(0).topicName;
                }
            }
            else {
                topic = item.getCategories().get(0).topicName;
            }
        }
        return topic;
    }

    /**
     * Returns the first description entry of the given type. If none exists, it creates an empty
     * entry of that type, appends it to the feed item and returns it. The call therefore can
     * change the item, and feedItem.description must not be null.
     */
    public static DescriptionItem getDescription(FeedItem feedItem, String descriptionType){
        DescriptionItem descriptionItem= null;
        for (DescriptionItem comment : feedItem.description) {
            if (comment.type.equals(descriptionType)) {
                descriptionItem = comment;
                break;
            }
        }
        if (descriptionItem == null) {
            descriptionItem = new DescriptionItem();
            descriptionItem.type = descriptionType;
            // Only TEXT, PHOTOS and PRODUCTS get an empty container; any other type gets only its
            // type set.
            switch (descriptionType) {
                case TEXT:
                    descriptionItem.value = "";
                    break;
                case IMAGE:
                    descriptionItem.images = new ArrayList<>();
                    break;
                case PRODUCT:
                    descriptionItem.products = new ProductGists();
                    descriptionItem.products.setProductGistList(new ArrayList<>());
                    break;
            }
            // The entry is attached before it is returned, so whatever the caller fills into it
            // later is already part of the feed item.
            feedItem.description.add(descriptionItem);
        }
        return descriptionItem;
    }

    public static String ellipsizeString(String str, int maxCharLimit){
        // Null or empty strings come back unchanged. A string longer than the limit is cut and
        // gets "..." appended, so "abcdefgh" with a limit of 5 becomes "abcde...", up to three
        // characters over the limit. The limit must be non-negative for a non-empty string.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(str) && str.length() > maxCharLimit) {
            return str.substring(0, maxCharLimit) + "...";
        }
        return str;
    }

    public static void postView(String id){
        if(!StringUtils.isEmpty(id)){
            // Wraps the id in a minimal component whose props carry only that id, which is what
            // postClick sends.
            Component component = new Component();
            component.props = new ComponentCardProps();
            ((ComponentCardProps) component.props).id = id;
            // Subscribes on the IO scheduler and delivers on the main thread. Both the response
            // and any error are ignored, so this is fire-and-forget. An empty id sends nothing.
            ActionService.postClick(component)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<ResponseBody>() {
                        @Override
                        public void call(ResponseBody responseBody) {

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }
    /**
     * Compresses the bitmap to JPEG at quality 100 and writes it under a fixed name, so each call
     * overwrites the previous file. The file goes in the external storage root when that is
     * mounted, and in the app's files directory otherwise. Any exception is logged and leads to a
     * null return.
     */
    public static Uri getUri(Bitmap bm){
        Uri imageURI = null;
        FileOutputStream out = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File file;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                file = new File(Environment.getExternalStorageDirectory(), TEMP_SHARE_FILE_NAME);
                out = new FileOutputStream(file);
                out.write(bytes.toByteArray());
            } else {
                file = new File(MyntraApplication.getInstance().getFilesDir(), TEMP_SHARE_FILE_NAME);
                out = new FileOutputStream(file);
                out.write(bytes.toByteArray());
            }
            // Reached only after the write succeeds, so a failed write still returns null.
            imageURI = Uri.fromFile(file);
        } catch (Exception e) {
            L.e(e);
        }
        finally {
            // Closes the stream whether or not the write succeeded. A failure to close is ignored.
            try {
                if(out!=null)
                    out.close();
            } catch (IOException e) {
                // Do Nothing
            }
        }

        return imageURI;

    }
    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Clamps the alpha to 0 to 255 after scaling from the 0 to 1 range, then shifts it into
        // the top byte. For example, 0.5 gives 127 (0x7F000000), and 1.5 is clamped to 255.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        // The alpha and RGB bits do not overlap, so adding them works like a bitwise OR. For
        // example, 0.5 with 0xFF336699 gives 0x7F336699. A negative int result is a normal ARGB
        // value.
        return a + rgb;
    }
}
