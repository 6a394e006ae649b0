/*
 * Turns a feed component card into a Shot model, and offers two small helpers for shot data.
 * convertShotFeedCardToShot reads the card's own props for the id and like state. It then scans
 * the card's children once to pick out the image, description, product rack and creator title
 * parts, and fills the matching Shot fields from each one found. Product rack entries become
 * ProductGist objects whose image location is split into a domain and a relative path and stored
 * as a JSON string. The aspect ratio written here as width:height is the format
 * getAspectRatioFromString later turns back into a float.
 */
package com.jalrafen.android.shots.utils;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.jalrafen.android.feedv2.components.carousels.productrack.models.ProductRackProps;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.creatortitle.models.CreatorTitleProps;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.heroes.singleimage.models.SingleImageProps;
import com.jalrafen.android.feedv2.components.texts.description.models.DescriptionProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.models.Product;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.search.ImageEntryDefault;
import com.jalrafen.retail.sdk.model.search.ProductGist;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ShotUtils {
    /**
     * Log tag used when an image URL cannot be parsed during product conversion.
     */
    public static String TAG = ShotUtils.class.getSimpleName();

    public static Shot convertShotFeedCardToShot(Component shotComponentCard) {
        // Stays null, and null is returned, when the card is null or its type is not
        // COMPONENT_CARD.
        Shot shot = null;

        if (shotComponentCard != null && shotComponentCard.type == ComponentType.COMPONENT_CARD) {

            shot = new Shot();

            //Post Data
            Component imageSingleComponent = null;
            Component descriptionComponent = null;
            Component productRackComponent = null;
            Component creatorTitleComponent = null;


            ComponentCardProps componentCardProps = (ComponentCardProps) shotComponentCard.props;

            //getting shot id
            if (componentCardProps != null && StringUtils.isNotEmpty(componentCardProps.id)) {
                shot.objectId = componentCardProps.id;
                // The full id is kept in objectId, and the second colon-separated segment becomes
                // id; for "post:42" the split gives [post, 42] and id is "42", while an id with no
                // colon leaves id unset.
                List<String> ids = Arrays.asList(componentCardProps.id.split(":"));

                if (CollectionUtils.isNotEmpty(ids) && ids.size() > 1 && ids.get(1) != null) {
                    shot.id = ids.get(1);
                }
            }

            // Like data is read only when props and activities are present; otherwise it stays unset.
            if (componentCardProps != null && componentCardProps.activities != null) {
                shot.likeCount = componentCardProps.activities.like.count;
                shot.isLiked = componentCardProps.activities.like.liked;
            }


            //Check if all subcomponents are there or not
            for (Component child : shotComponentCard.children) {
                switch (child.type) {
                    case IMAGE_SINGLE:
                        imageSingleComponent = child;
                        break;
                    case DESCRIPTION_TEXT:
                        descriptionComponent = child;
                        break;
                    case PRODUCT_RACK:
                        productRackComponent = child;
                        break;
                    case CREATOR_TITLE:
                        creatorTitleComponent = child;
                        break;
                }
            }

            if (imageSingleComponent != null) {
                SingleImageProps singleImageProps = (SingleImageProps) imageSingleComponent.props;
                shot.image = singleImageProps.image.src;
                // Joined as width:height, so 600 and 800 give "600:800", which
                // getAspectRatioFromString reads as 0.75.
                shot.aspectRatio = singleImageProps.image.width + ":" + singleImageProps.image.height;
            }

            if (descriptionComponent != null) {
                //setting the description
                DescriptionProps descriptionProps = (DescriptionProps) descriptionComponent.props;
                shot.description = descriptionProps.text;
            }

            if (productRackComponent != null) {
                ProductRackProps productRackProps = (ProductRackProps) productRackComponent.props;

                //setting the tagProducts
                ArrayList<Product> products = productRackProps.products;
                ArrayList<ProductGist> productGists = new ArrayList<>();

                // One ProductGist is built for each rack product, in rack order.
                for (Product product : products) {
                    ProductGist productGist = new ProductGist();

                    if (product.discountedPrice != null) {
                        // Grouping commas are removed before parsing, so "1,299" becomes 1299.0; a
                        // value that still fails to parse leaves the discounted price unset.
                        String discountedPriceString = product.discountedPrice.replace(",", "");
                        try {
                            Double price = Double.parseDouble(discountedPriceString);
                            productGist.setDiscountedPrice(price);
                        } catch (NumberFormatException e) {
                        }
                    }
                    productGist.setBrandsFilterFacet(product.brandsFacet);
                    productGist.setSearchImage(product.image.src);
                    productGist.setStyleName(product.styleName);

                    //building image entry default data from the image url
                    String imageUrl = product.image.src;
                    ImageEntryDefault imageEntryDefault = new ImageEntryDefault();
                    // URLs under the fixed asset prefix are split by stripping that prefix, so the
                    // rest becomes the relative path, and a fixed uploader code is used.
                    if (StringUtils.isNotEmpty(imageUrl) && imageUrl.startsWith("http://assets.myntassets.com/")) {
                        imageEntryDefault.domain = "http://assets.myntassets.com/";
                        imageEntryDefault.servingUploaderType = "CL";
                        imageEntryDefault.relativePath = imageUrl.replace("http://assets.myntassets.com/", "");
                    } else {
                        try {
                            Uri uri = Uri.parse(imageUrl);
                            //setting image domain
                            imageEntryDefault.domain = uri.getScheme() + "://" + uri.getHost() + "/";
                            //setting relative path
                            imageEntryDefault.relativePath = uri.getPath().substring(1);
                        } catch (Exception ex){
                            L.put("URI", imageUrl);
                            L.e(ex);
                            Log.e(TAG, "", ex);
                        }
                        //setting serving uploader
                        imageEntryDefault.servingUploaderType = "NA";
                    }
                    Gson gson = new Gson();
                    // The image entry is stored on the gist as a JSON string, not as an object.
                    String jsonString = gson.toJson(imageEntryDefault);
                    productGist.setImageEntryDefault(jsonString);
                    productGist.setStyleId(product.styleid);
                    productGists.add(productGist);
                }
                shot.products = productGists;
            }

            if (creatorTitleComponent != null) {
                User user = new User();
                CreatorTitleProps creatorTitleProps = (CreatorTitleProps) creatorTitleComponent.props;
                Image image = creatorTitleProps.image;

                user.setImage(image.src);
                user.setFirstName(creatorTitleProps.creator.firstName);
                user.setLastName(creatorTitleProps.creator.lastName);
                user.setPublicProfileId(creatorTitleProps.creator.publicProfileId);
                user.setUidx(creatorTitleProps.creator.uidx);

                shot.user = user;

                // The millisecond timestamp string is formatted as yyyy-MM-dd HH:mm:ss in the
                // device's default time zone, and Locale.US keeps the digits in ASCII. A
                // non-numeric value makes Long.valueOf throw, and that exception is not caught
                // here.
                if (StringUtils.isNotEmpty(creatorTitleProps.timestampInMillis)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date updatedOn = new Date(Long.valueOf(creatorTitleProps.timestampInMillis));
                    String upDatedDate = sdf.format(updatedOn);
                    shot.authoredOn = upDatedDate;
                }
            }

        }
        return shot;
    }

    /**
     * Parses a width:height string into width divided by height, so "16:9" gives about 1.78. Input
     * without exactly two parts, or with a height of zero or less, falls back to 0.75; a
     * non-numeric part makes Float.valueOf throw NumberFormatException.
     */
    public static float getAspectRatioFromString(String aspectRatioString) {
        List<String> ratioString = Arrays.asList(aspectRatioString.split(":"));
        float aspectRatioFloat = 0.75f;
        if (ratioString.size() == 2 && Float.valueOf(ratioString.get(1)) > 0) {
            aspectRatioFloat = Float.valueOf(ratioString.get(0)) / Float.valueOf(ratioString.get(1));
        }

        return aspectRatioFloat;
    }

    //generating temporary id
    public static int generateTempId(){
        //dividing by 1000 to get in seconds
        return (int) (System.currentTimeMillis()/1000);
    }
}
