/*
 * Turns a CML "product" node into layout JSON for product tiles. transform picks a path by whether
 * props carries "styleid": one tile from a product-detail payload, or a horizontal carousel with
 * one tile per search result. Both paths build org.json objects through getProductTile, which
 * pairs an image from getImage with a text column from getPriceTile. The result is then serialized
 * and reparsed into the Gson JsonObject that Converter returns. Any JSONException from a missing
 * or mistyped field makes transform return its input unchanged.
 */
package com.jalrafen.android.cml.converters;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.cortexlib.Converter;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductConverter implements Converter {
    private static final String TAG = ProductConverter.class.getSimpleName();
    /**
     * Layout values written into style props. Across one tile the image takes 8 + 62 + 4 = 74,
     * because its left margin is imageMargin * 2, and the text column takes 12 + 92 = 104, so 178
     * of the 200 container width is used.
     */
    private final static int containerWidth = 200;
    private final static int containerHeight = 96;
    private final static int textTileWidth = 92;
    private final static int textTileHieght = 80;
    private final static int imageHieght = 88;
    private final static int imageWidth = 62;
    private final static int fontSize = 14;
    private final static int maxBrandNameLength = 12;
    private final static int imageMargin = 4;
    private final static int textLeftMargin = 12;
    private final static int itemSpacing = 6;
    private final static String productNameColor = "#545A66";
    private final static String productPriceColor = "#9C9FA8";
    private static final String originalProductPriceColor = "#9C9FA8";
    private final static String containerBgColor = "#F5F5F6";

    @Override
    public JsonObject transform(JsonObject inputJson) {
        String CMLString = inputJson.toString();
        try {
            JSONObject CMLJson = new JSONObject(CMLString);
            // if Product Id is available, it requires product service call.
            JSONObject productData = CMLJson.getJSONObject("props").getJSONObject("data");
            // The branch tests "styleid" on props itself, while both paths read their fields from
            // props.data; "data" must exist either way, or getJSONObject throws before the branch
            // is reached.
            if (CMLJson.getJSONObject("props").has("styleid"))
                return getTileFromPDPService(productData);
            else return getCarousalFromSearchSeviceResponse(productData);
        } catch (JSONException je) {
            Log.e(TAG, "", je);
            L.e(je);
        }
        return inputJson;
    }

    /**
     * Needs id, styleImages.search.imageURL, brandName, discountedPrice and price in data; any
     * absent or non-integer field throws, and transform falls back to its input.
     */
    private static JsonObject getTileFromPDPService(JSONObject productData) throws JSONException {

        // Get the CML product tile
        int productId = productData.getInt("id");
        String imageURL = productData.getJSONObject("styleImages").getJSONObject("search").getString("imageURL");
        String productName = productData.getString("brandName");
        int productDiscountedPrice = productData.getInt("discountedPrice");
        int productPrice = productData.getInt("price");
        JSONObject productTileJson = getProductTile(productId, imageURL, productName,
                productDiscountedPrice, productPrice);
        // Serializing and reparsing converts the org.json tree into the Gson type the Converter
        // interface returns.
        JsonParser parser = new JsonParser();
        return (JsonObject) parser.parse(productTileJson.toString());
    }

    private static JsonObject getCarousalFromSearchSeviceResponse(JSONObject productData) throws JSONException {

        // Template: an outer white tile holding one empty carousel, whose children array the loop
        // below fills.
        JSONObject horizontalCarousalTile = new JSONObject("{\"type\":\"tile\",\"props\":{\"style\":{" +
                "\"backgroundColor\":\"#FFF\"}},\"children\":[{\"type\":\"carousel\",\"props\":{\"style\":{}},\"children\":[]}]}");

        JSONObject carousal = (JSONObject) horizontalCarousalTile.getJSONArray("children").get(0);
        carousal.getJSONObject("props").getJSONObject("style").put("flexDirection", "row");
        carousal.getJSONObject("props").put("itemSpacing", itemSpacing);
        // Get the products json
        JSONArray products = productData.getJSONObject("results").getJSONArray("products");
        JSONObject product;
        String imageURL;
        String productName;
        int productPrice;
        int productId;
        int productDiscountedPrice;
        int numberOfProducts = products.length();

        for (int i = 0; i < numberOfProducts; i++) {

            product = (JSONObject) products.get(i);
            // Get the image URL, product name and the price from searchProduct service json and make it Cloudinary ready.
            productId = product.getInt("styleid");
            // imageEntry_default must always be present. search_image is read only when the
            // Cloudinary URL comes back null or empty, since isNotEmpty is false for both.
            imageURL = CloudinaryUtils.getCloudinaryUrl(product.getString("imageEntry_default"), 0.25f);
            //if CLoudinary url is null get the default image url
            if (!StringUtils.isNotEmpty(imageURL)) {
                imageURL = product.getString("search_image");
            }
            productName = product.getString("brands_filter_facet");
            // A missing price defaults to 0 and a missing discounted_price to the price. For
            // example, price 1499 without discounted_price gives two equal values, so the tile
            // shows no struck-through line.
            productPrice = 0;
            if (product.has("price")) {
                productPrice = product.getInt("price");
            }
            productDiscountedPrice = productPrice;
            if (product.has("discounted_price")) {
                productDiscountedPrice = product.getInt("discounted_price");
            }
            // Get the CML product tile
            JSONObject productTileJson = getProductTile(productId, imageURL, productName,
                    productDiscountedPrice, productPrice);
            // Index i follows the loop counter, so tiles keep the search-result order with no
            // gaps.
            carousal.getJSONArray("children").put(i, productTileJson);

        }

        JsonParser parser = new JsonParser();
        return (JsonObject) parser.parse(horizontalCarousalTile.toString());

    }


    /**
     * href is "/" plus the product id, for example "/12345".
     */
    private static JSONObject getProductTile(int productId, String imageURL, String productName,
                                             int productDiscountedPrice, int productPrice) throws JSONException {
        JSONObject productTileJSO = new JSONObject("{\"type\":\"tile\",\"props\":{\"style\":{}},\"children\":[]}");

        productTileJSO.getJSONObject("props").getJSONObject("style").
                put("width", containerWidth).
                put("height", containerHeight).
                put("flexDirection", "row").
                put("backgroundColor", containerBgColor);
        productTileJSO.getJSONObject("props").put("href", "/" + productId);
        JSONObject imageTileJSO = getImage(imageURL);
        // Compares raw integers: price 1999 with discounted 999 gives a three-line text column,
        // while equal values give two lines.
        boolean isProductDiscounted = productDiscountedPrice != productPrice;
        String productDiscountedPriceAsString;
        // A zero amount becomes an empty string rather than a prefixed "0".
        if (productDiscountedPrice == 0) {
            productDiscountedPriceAsString = "";
        } else {
            productDiscountedPriceAsString = U.getRupeeSymbol() + productDiscountedPrice;
        }
        String productPriceAsString;
        if (productPrice == 0) {
            productPriceAsString = "";
        } else {
            productPriceAsString = U.getRupeeSymbol() + productPrice;
        }
        JSONObject textTileJSO = getPriceTile(productName, productDiscountedPriceAsString, productPriceAsString, isProductDiscounted);
        // The fixed order puts the image at 0 and the text column at 1, matching the row direction
        // set on the container.
        productTileJSO.getJSONArray("children").put(0, imageTileJSO);
        productTileJSO.getJSONArray("children").put(1, textTileJSO);
        return productTileJSO;
    }

    /**
     * Builds the text column: name, struck-through original price and discounted price when
     * discounted, or name and price otherwise. Names longer than 12 characters are cut and given
     * "..", so "SUNFLOWERFIELDS" becomes "SUNFLOWERFIE..".
     */
    private static JSONObject getPriceTile(String productName, String productDiscountedPrice, String productPrice, boolean isProductDiscounted) throws JSONException {
        /**Convert the brand name to upper case */

        JSONObject textTileJSO, productNameTileJSO, productNameText, productNameTileText, productPriceText;
        int maxProductDescLength = maxBrandNameLength;

        String brandNameToUpperCase = productName.toUpperCase();
        productName = brandNameToUpperCase.length() > maxProductDescLength ? (brandNameToUpperCase.substring(0, maxProductDescLength) + "..") : brandNameToUpperCase;

        if (isProductDiscounted) {
            textTileJSO = new JSONObject("{\"type\":\"tile\",\"props\":{\"style\":{}},\"children\":["
                    + "{\"type\":\"text\",\"props\":{\"style\":{}}},"
                    + "{\"type\":\"text\",\"props\":{\"style\":{}}},"
                    + "{\"type\":\"text\",\"props\":{\"style\":{}}}]}");
            // Index 1 shows the original price with lineThrough; index 2, held in
            // productNameTileJSO, receives the discounted price further down.
            productPriceText = (JSONObject) textTileJSO.getJSONArray("children").get(1);
            productNameText = (JSONObject) textTileJSO.getJSONArray("children").get(0);
            productNameTileJSO = (JSONObject) textTileJSO.getJSONArray("children").get(2);
            productPriceText.getJSONObject("props").getJSONObject("style").
                    put("fontSize", fontSize).
                    put("color", originalProductPriceColor).
                    put("textDecoration", "lineThrough");
            productPriceText.getJSONObject("props").put("value", productPrice);
        } else {
            textTileJSO = new JSONObject("{\"type\":\"tile\",\"props\":{\"style\":{}},\"children\":["
                    + "{\"type\":\"text\",\"props\":{\"style\":{}}},"
                    + "{\"type\":\"text\",\"props\":{\"style\":{}}}]}");
            productNameText = (JSONObject) textTileJSO.getJSONArray("children").get(0);
            // In the two-line layout index 1 gets the discounted-price string, which here equals
            // the price.
            productNameTileJSO = (JSONObject) textTileJSO.getJSONArray("children").get(1);
        }
        /**Product name and the discounted product price will be displayed always */
        productNameTileText = new JSONObject("{\"type\":\"tile\",\"props\":{\"style\":{}},\"children\":["
                + "{\"type\":\"text\",\"props\":{\"style\":{}}},"
                + "{\"type\":\"text\",\"props\":{\"style\":{}}}]}");
        // Places the column 12 right of the image, 80 high and 92 wide, with its lines centred
        // vertically.
        textTileJSO.getJSONObject("props").getJSONObject("style").
                put("marginLeft", textLeftMargin).
                put("height", textTileHieght).
                put("width", textTileWidth);
        textTileJSO.getJSONObject("props").getJSONObject("style").
                put("alignItems", "left").
                put("alignSelf", "center").
                put("flexDirection", "column").
                put("justifyContent", "center");
        productNameText.getJSONObject("props").getJSONObject("style").
                put("fontSize", fontSize).
                put("color", productNameColor);
        productNameText.getJSONObject("props").put("value", productName);

        productNameTileJSO.getJSONObject("props").getJSONObject("style").
                put("fontSize", fontSize).
                put("color", productPriceColor);
        productNameTileJSO.getJSONObject("props").put("value", productDiscountedPrice);

        return textTileJSO;
    }

    private static JSONObject getImage(String imageURL) throws JSONException {
        // The template's props height 1440 and width 1080 stay alongside the smaller style height
        // 88 and width 62 set below.
        JSONObject imageTile = new JSONObject("{\"type\":\"image\",\"props\":{" +
                "\"height\":1440,\"style\":{},\"width\":1080 }}");
        // set the URL as a value so quotes or backslashes in it stay literal
        imageTile.getJSONObject("props").put("src", imageURL);

        // The left margin is doubled to 8, and the top and bottom margins of 4 fit the 88 image
        // within the 96 container height (4 + 88 + 4 = 96).
        imageTile.getJSONObject("props").getJSONObject("style").
                put("height", imageHieght).
                put("width", imageWidth).
                put("marginTop", imageMargin).
                put("marginBottom", imageMargin).
                put("marginLeft", imageMargin * 2).
                put("marginRight", imageMargin);


        return imageTile;
    }
}
