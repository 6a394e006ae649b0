/*
 * Declares the HTTP endpoints as Retrofit service interfaces, with one nested interface per
 * feature area. Each becomes a client through a Retrofit instance whose base URL picks the host.
 * Relative paths are appended to that base URL, while paths beginning with a slash resolve from
 * the host root and drop any path the base URL carries. Return types mix plain Call with RxJava 1
 * and RxJava 2 Observable or Single, so the Retrofit builder needs a call adapter for each style
 * in use and a converter that yields JsonObject and the typed models. Inside MyntraAPI the simple
 * name List means the nested interface, not java.util.List.
 */
package com.jalrafen.retail.sdk.network.api;

import com.google.gson.JsonObject;
import com.jalrafen.retail.sdk.model.CartCount;
import com.jalrafen.retail.sdk.model.RatingsRequest;
import com.jalrafen.retail.sdk.model.ReviewsRequest;
import com.jalrafen.retail.sdk.model.UserFeedback;
import com.jalrafen.retail.sdk.model.appindexing.AppIndexingNetworkResponse;
import com.jalrafen.retail.sdk.model.collections.WishListActionRequestBody;
import com.jalrafen.retail.sdk.network.dto.FbSignInRequestDTO;
import com.jalrafen.retail.sdk.network.dto.ForgotPasswordRequestDTO;
import com.jalrafen.retail.sdk.network.dto.GoogleLoginRequestDTO;
import com.jalrafen.retail.sdk.network.dto.LikeProductDTO;
import com.jalrafen.retail.sdk.network.dto.MoveItemToBagRequestDTO;
import com.jalrafen.retail.sdk.network.dto.PhoneLoginRequestDTO;
import com.jalrafen.retail.sdk.network.dto.ShortUrlDTO;
import com.jalrafen.retail.sdk.network.dto.SignInRequestDTO;
import com.jalrafen.retail.sdk.network.dto.SignUpDTO;
import com.jalrafen.retail.sdk.network.dto.UserDTO;
import com.jalrafen.retail.sdk.network.dto.WishListRequestDTO;
import com.jalrafen.retail.sdk.network.dto.search.VisualSearchDTO;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.Single;

public interface MyntraAPI {

    /**
     * Accept-Language value: US English is preferred, with any English accepted at quality 0.5.
     */
    String ACCEPT_LANGUAGE = "en-US,en;q=0.5";
    /**
     * Accept value asking for JSON encoded as UTF-8.
     */
    String ACCEPT = "application/json; charset=utf-8";
    String XID = "xid";
    String XSRF = "xsrf";

    interface PDP {

        /**
         * The style id is URL-encoded into the path segment, so the resulting URL is style/
         * followed by the encoded id.
         */
        @GET("style/{styleId}")
        Call<JsonObject> getStyleById(@Path(value = "styleId") String styleId,
                                      @Header(value = "Referer") String referer);

        /**
         * The w parameter is a boxed Integer, so passing null omits it from the query instead of
         * sending a value.
         */
        @GET("style/skuCode/{skuCode}")
        Call<JsonObject> getStyleBySkuCode(@Path(value = "skuCode") String skuCode,
                                           @Query(value = "w") Integer hasColor,
                                           @Header(value = "Referer") String referer);

        /** The mini PDP of a style (quick view). */
        @GET("product/{styleId}")
        Call<JsonObject> getMiniPdp(@Path("styleId") String styleId);

        /** The offers (coupons) that apply to a style. */
        @GET("style/offers/{styleId}")
        Call<JsonObject> getStyleOffers(@Path("styleId") String styleId);

        /** Body: the style's serviceability data with the pincode; the reply says whether it is delivered there. */
        @POST("v1/serviceability/check")
        Call<JsonObject> checkServiceability(@Body com.jalrafen.retail.sdk.network.dto.ServicabilityDTO servicabilityDTO);

        /** The users who like a style, after the given user (paging). */
        @GET("v1/likes/style/{styleId}/users")
        Call<JsonObject> getStyleLikers(@Path("styleId") String styleId, @Query("after") String after);

        /**
         * The product name and style id fill two separate path segments, in that order. The query
         * key is spelled hasColour, even though the parameter is hasColor. A null size or
         * hasColour is omitted.
         */
        @GET("style/similar/{productName}/{styleId}")
        Call<JsonObject> getSimilarStyles(@Path("productName") String productName,
                                          @Path("styleId") String styleId,
                                          @Query("size") String size,
                                          @Query("hasColour") Boolean hasColor,
                                          @Header(value = "Referer") String referer);

    }

    /**
     * Listing, suggestion and visual search endpoints; most take an optional Referer header and a
     * requestId query value.
     */
    interface Search {

        /**
         * A null filter, sort, page, rows or returnDocs leaves that parameter out of the query.
         */
        @GET("v1/search/data/{query}")
        Call<JsonObject> search(@Path("query") String query,
                                @Query("userQuery") Boolean userQuery,
                                @Query("f") String filter,
                                @Query("sort") String sort,
                                @Query("extra_search_param") String extraSearchParam,
                                @Query("p") String page,
                                @Query("rows") Integer rows,
                                @Query("returnDocs") Boolean returnDocs,
                                @Header(value = "Referer") String referer,
                                @Query("requestId") String requestId);

        /**
         * Same query path segment as search, under a different route.
         */
        @GET("search/offers/{query}")
        Call<JsonObject> getSearchOffers(@Path("query") String query, @Header(value = "Referer") String referer);

        /**
         * The count is a Number written with its toString, so 10 becomes count=10 and 10.5 becomes
         * count=10.5.
         */
        @GET("search/autosuggest/{query}")
        Call<JsonObject> getSearchSuggestions(@Path("query") String query, @Query("count") Number count,
                                              @Header(value = "Referer") String referer);

        /**
         * This endpoint takes no parameters and returns the category tree as raw JSON.
         */
        @GET("search/categories")
        Call<JsonObject> getSearchCategories();

        /**
         * This search takes the same box, f, p and rows query values as uploadSearchImage. The
         * image is named by id in the path, and a JSON body goes with it.
         */
        @POST("search/visual/{imageId}")
        Call<JsonObject> searchByImageId(@Path("imageId") String imageId,
                                         @Query("box") String box,
                                         @Query("f") String filter,
                                         @Query("p") String page,
                                         @Query("rows") Integer rows,
                                         @Header(value = "Referer") String referer,
                                         @Query("requestId") String requestId,
                                         @Body VisualSearchDTO visualSearchDTO);

        @Multipart
        @POST("search/visual")
        Call<JsonObject> uploadSearchImage(@Part MultipartBody.Part image,
                                           @Query("box") String box,
                                           @Query("f") String filter,
                                           @Query("p") String page,
                                           @Query("rows") Integer rows,
                                           @Header(value = "Referer") String referer,
                                           @Query("requestId") String requestId);

        /**
         * A POST with the page in the query and the visual search data as the JSON body.
         */
        @POST("search/list/{id}")
        Call<JsonObject> searchById(@Path("id") String id, @Query("p") String page, @Body VisualSearchDTO visualSearchDTO);
    }

    /**
     * Same product route as PDP.getMiniPdp, but it returns an RxJava 1 Observable, which needs the
     * RxJava 1 call adapter.
     */
    interface MiniPDP {

        @GET("product/{styleId}")
        rx.Observable<JsonObject> getProductByStyleId(@Path(value = "styleId") String styleId);

    }

    interface IDP {

        @POST("auth/v1/fblogin")
        Call<JsonObject> facebookLogin(@Body FbSignInRequestDTO facebookUserLoginInfo);

        @POST("auth/v1/glogin")
        Call<JsonObject> googleLogin(@Body GoogleLoginRequestDTO googleResponseJSON);

        @POST("auth/v1/signup")
        Call<JsonObject> signUp(@Body SignUpDTO signUpRequestDto);

        @POST("auth/v1/login")
        Call<JsonObject> login(@Body SignInRequestDTO loginRequestDto);

        @POST("auth/v1/phonelogin")
        Call<JsonObject> phoneLogin(@Body PhoneLoginRequestDTO loginRequestDto);

        @POST("auth/v1/forgetpassword")
        Call<JsonObject> forgotPassword(@Body ForgotPasswordRequestDTO forgotPasswordRequestDto);

        /**
         * POST with no declared body; Retrofit sends an empty request body.
         */
        @POST("auth/v1/signout")
        Call<JsonObject> signOut();

        /** A new session for the refresh token; the tokens come back in the response headers. */
        @GET("auth/v1/refresh")
        Call<JsonObject> refreshToken(@Header("rt") String refreshToken);

        /**
         * The leading slash resolves from the host root. The body is a free-form JsonObject, and
         * the result is an RxJava 1 Observable.
         */
        @POST("/v1/auth/verify/phone/truecaller")
        rx.Observable<JsonObject> verifyTruecallerPhone(@Body JsonObject truecallerPhoneVerificationRequestDTO);
    }

    interface Cart {

        /**
         * Unversioned cart route; CartV1 holds the versioned routes.
         */
        @GET("cart/default")
        Call<JsonObject> getCart();

    }

    interface CartV1 {
        /**
         * Typed as CartCount, so the converter maps the reply straight into that model instead of
         * a JsonObject. This one needs the RxJava 2 call adapter.
         */
        @GET("v1/cart/default/summary")
        io.reactivex.Observable<CartCount> getCartSummary();

        /** Body {skuId, quantity}; the reply is the cart. */
        /** The bag with its items (the forum's product picker lists them). */
        @GET("v1/cart/default")
        Call<JsonObject> getCart();

        /**
         * The body is a free-form JsonObject that the caller builds; the Referer header is
         * optional.
         */
        @POST("v1/cart/default/add")
        Call<JsonObject> addToCart(@Body JsonObject body, @Header(value = "Referer") String referer);
    }

    interface HealthCheck
    {
        /**
         * Plain GET relative to the base URL, with no parameters.
         */
        @GET("healthcheck")
        Call<JsonObject> getHealthCheck();
    }

    interface ProfilePagesAPI
    {
        /**
         * The layout key is fixed in the path, unlike LandingPages, which takes the page as a
         * parameter.
         */
        @GET("configv2/layouts/android.userprofilev6")
        Call<JsonObject> getProfilePagesLayout();
    }

    interface UserProfile {

        /**
         * With a default Gson converter, null fields of UserDTO are left out of the JSON, so only
         * the fields that were set get sent.
         */
        @POST("v2/user/profile")
        Call<JsonObject> updateUserProfile(@Body UserDTO userDTO);

        /** A user's public profile with counts and relations to the caller; "me" for oneself. */
        @GET("v2/user/profile/uidx/{uidx}")
        Call<JsonObject> getProfile(@Path("uidx") String uidx);

        @GET("v2/user/profile/ppid/{ppid}")
        Call<JsonObject> getProfileByProfileId(@Path("ppid") String publicProfileId);

        /** A user's liked products, one page from offset; the reply's offset is the next page's (0 at the end). */
        @GET("v1/likes/user/{uidx}")
        Call<JsonObject> getUserLikes(@Path("uidx") String uidx, @Query("offset") int offset, @Query("limit") int limit);

        /**
         * Same paging as getUserLikes, but keyed by public profile id instead of uidx.
         */
        @GET("v1/likes/profile/{ppid}")
        Call<JsonObject> getUserLikesByProfileId(@Path("ppid") String publicProfileId, @Query("offset") int offset, @Query("limit") int limit);

        /** Cities whose name starts with query. */
        @GET("v1/location/cities")
        Call<JsonObject> getCities(@Query("q") String query);

        /**
         * Asks whether a public profile id is free, with the id in the path.
         */
        @GET("v2/user/profile/available/{ppid}")
        Call<JsonObject> checkPublicProfileId(@Path("ppid") String publicProfileId);

        /** relation: followers, following, friends or influencers of uidx ("me" for oneself); one page. */
        @GET("v1/social/{uidx}/{relation}")
        Call<JsonObject> getRelations(@Path("uidx") String uidx, @Path("relation") String relation, @Query("offset") String offset, @Query("limit") int limit);

        /**
         * The users to follow travel in a free-form JsonObject body.
         */
        @POST("v1/social/followusers")
        Call<JsonObject> followUsers(@Body JsonObject uidxs);

        /**
         * Primitive offset and limit, so both always appear in the query.
         */
        @GET("v1/lists/{listId}/likers")
        Call<JsonObject> getCollectionLikers(@Path("listId") String listId, @Query("offset") int offset, @Query("limit") int limit);

        /** verb: follow or unfollow. */
        @POST("v1/social/{verb}/{uidx}")
        Call<JsonObject> follow(@Path("verb") String verb, @Path("uidx") String uidx);

        /**
         * Multipart upload to the same route that updateUserProfile posts JSON to; the part
         * carries its own name and content type.
         */
        @Multipart
        @POST("v2/user/profile")
        Call<JsonObject> uploadProfileImage(@Part MultipartBody.Part file);

        /**
         * Declared the same way as uploadProfileImage: same route, same single part.
         */
        @Multipart
        @POST("v2/user/profile")
        Call<JsonObject> uploadProfileImageAlt(@Part MultipartBody.Part file);

        /**
         * The picture as a file part, with the raw image as a second part named "file".
         */
        @Multipart
        @POST("v2/user/profile")
        Call<JsonObject> uploadProfilePicture(@Part MultipartBody.Part photo, @Part("file") RequestBody file);
    }

    interface UserImageOperations {

        /**
         * The client id rides in the URL query next to the multipart body and is written with its
         * toString.
         */
        @Multipart
        @POST("user/image/upload")
        Call<JsonObject> uploadUserImage(@Part MultipartBody.Part file, @Query("clientId") Number clientId);

    }

    interface Feedback {
        /**
         * Posts the feedback model as the JSON body and returns a plain Call.
         */
        @POST("feedback")
        Call<JsonObject> postFeedback(@Body UserFeedback data);
    }

    interface Rating {
        /**
         * Returns an RxJava 2 Observable, which needs the RxJava 2 call adapter.
         */
        @POST("v1/ratings")
        io.reactivex.Observable<JsonObject> postRating(@Body RatingsRequest data);
    }

    interface Review {
        /**
         * An RxJava 2 Single emits exactly one reply or one error, rather than a stream.
         */
        @POST("v1/reviews/review")
        io.reactivex.Single<JsonObject> postReview(@Body ReviewsRequest data);
    }

    interface AppIndexingContent {
        /**
         * An RxJava 1 Single typed as AppIndexingNetworkResponse, so the converter builds that
         * model directly.
         */
        @GET("configv2/appindexing")
        rx.Single<AppIndexingNetworkResponse> getAppIndexingContent();
    }

    interface UserContext {
        /**
         * The leading slash resolves from the host root and ignores any path in the base URL.
         */
        @GET("/v1/user/status")
        io.reactivex.Observable<JsonObject> getUserStatus();
    }

    interface MyntraCredit {
        /**
         * Also rooted at the host, returning an RxJava 1 Observable.
         */
        @GET("/v1/user/profile/getMyntraCreditBalance")
        rx.Observable<JsonObject> getMyntraCreditBalance();
    }

    interface UserAttributes {
        @GET("v1/user/attributes")
        io.reactivex.Observable<JsonObject> getUserAttributes();

        /**
         * A POST to the same route as getUserAttributes, with the attributes as a JSON body.
         */
        @POST("v1/user/attributes")
        io.reactivex.Observable<JsonObject> getUserAttribute(@Body JsonObject userAttributes);
    }

    interface Wishlist {
        /**
         * Rooted at the host. The int offset and size are always sent, for example
         * offset=0&size=20.
         */
        @GET("/v1/user/wishlist")
        io.reactivex.Observable<JsonObject> getWishlist(@Query("offset") int offset, @Query("size") int size);

        @GET("/v1/user/wishlist/summary")
        io.reactivex.Observable<JsonObject> getWishlistSummary();

        /**
         * The action is a path segment, so "add" posts to /v1/user/wishlist/add.
         */
        @POST("/v1/user/wishlist/{action}")
        io.reactivex.Observable<JsonObject> updateWishlist(@Path("action") String action, @Body WishListActionRequestBody requestBody);

        /**
         * The same action on one wishlist, named by its id ("default" for the main one).
         */
        @POST("/v1/user/wishlist/{wishlistId}/{action}")
        io.reactivex.Observable<JsonObject> performAction(@Path("wishlistId") String wishlistId, @Path("action") String action,
                                                          @Body WishListActionRequestBody requestBody);
    }

    interface LandingPages {
        /**
         * The page name fills the path segment, so the same route serves any layout key.
         */
        @GET("configv2/layouts/{page}")
        Call<JsonObject> fetchLandingPage(@Path("page") String page, @Header(value = "Referer") String referer);
    }

    interface Likes {
        /**
         * Every endpoint in Likes posts a LikeProductDTO body; the three that change or count
         * likes also take an optional Referer.
         */
        @POST("v1/likes/summary")
        Call<JsonObject> fetchLikesSummary(@Body LikeProductDTO likeProductDTO);

        @POST("v1/likes/like")
        Call<JsonObject> likeProduct(@Body LikeProductDTO likeProductDTO, @Header(value = "Referer") String referer);

        @POST("v1/likes/unlike")
        Call<JsonObject> unlikeProduct(@Body LikeProductDTO likeProductDTO, @Header(value = "Referer") String referer);

        @POST("v1/likes/count")
        Call<JsonObject> likeProductCount(@Body LikeProductDTO likeProductDTO, @Header(value = "Referer") String referer);
    }

    interface Nav {
        /**
         * The variant picks which navigation config is returned.
         */
        @GET("configv2/nav/{variant}")
        Call<JsonObject> fetchNav(@Path("variant") String variant);
    }

    interface NotificationCenter {
        /**
         * A GET that reads the unread count; ackNewNotificationCount posts with an empty body.
         */
        @GET("v1/notificationcenter/count")
        Call<JsonObject> getNewNotificationCount();

        @POST("v1/notificationcenter/ack")
        Call<JsonObject> ackNewNotificationCount();
    }

    interface ShortUrl {
        /**
         * Sends a ShortUrlDTO as JSON and returns a raw JsonObject.
         */
        @POST("v1/shorturl")
        Call<JsonObject> searchShortUrl(@Body ShortUrlDTO shortUrlDTO);
    }

    interface SizeChart {
        /**
         * Size chart for one style, keyed by its id in the path.
         */
        @GET("v1/sizechart/{styleId}")
        Call<JsonObject> findByStyleId(@Path("styleId") String styleId, @Header(value = "Referer") String referer);
    }

    interface WishList {
        /**
         * Unversioned wishlist route, separate from the Wishlist interface above.
         */
        @POST("wishlist/add")
        Call<JsonObject> addItemToWishList(@Body WishListRequestDTO wishListRequestDTO, @Header(value = "Referer") String referer);
    }

    /**
     * Collections: a null uidx picks the public-profile path (see ListService).
     */
    interface List {
        /**
         * The uidx and list id are path segments, while sort, filter, offset and limit are boxed,
         * so any null one is left out of the query.
         */
        @GET("v1/collections/user/{uidx}/{listId}")
        Call<JsonObject> getCollectionDetail(@Path("uidx") String uidx, @Path("listId") String listId, @Query("sort") String sort,
                                             @Query("filter") String filter, @Query("offset") Integer offset, @Query("limit") Integer limit);

        @GET("v1/collections/profile/{ppid}/{listId}")
        Call<JsonObject> getCollectionDetailForProfile(@Path("ppid") String userProfileId, @Path("listId") String listId, @Query("sort") String sort,
                                                       @Query("filter") String filter, @Query("offset") Integer offset, @Query("limit") Integer limit);

        /**
         * The list id goes in the query rather than the path, and the items ride in the body.
         */
        @POST("v1/collections/movetobag")
        Call<JsonObject> moveItemToBag(@Query("listId") String listId, @Body MoveItemToBagRequestDTO moveItemToBagRequestDTO);

        /**
         * Boxed paging values, so a null offset or limit lets the server pick.
         */
        @GET("v1/collections/user/{uidx}")
        Call<JsonObject> getUserLists(@Path("uidx") String uidx, @Query("offset") Integer offset, @Query("limit") Integer limit);

        @GET("v1/collections/profile/{ppid}")
        Call<JsonObject> getProfileLists(@Path("ppid") String userProfileId, @Query("offset") Integer offset, @Query("limit") Integer limit);

        /** op: create, add, remove, delete, edit or access; the body is that op's collection DTO. */
        @POST("v1/collections/{op}")
        Call<JsonObject> modifyCollection(@Path("op") String op, @Body Object requestDTO);
    }
}
