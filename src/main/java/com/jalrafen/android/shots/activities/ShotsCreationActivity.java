/*
 * Lets a user compose a shot and publish it, either as a new shot from an image passed in the
 * intent or as an edit of an existing shot passed as "SHOT_DATA". onCreate picks the flow, fills
 * in the image, description and product rack, and starts loading occasions; the occasion grid
 * appears only if that request succeeds. Tagged products come back from AddProductsFragment or
 * from the rack adapter through listener callbacks, and most of these funnel into
 * initializeProductRack, which keeps tagProductIds in step with productGists. Publishing builds a
 * PublishShotDTO. A new shot is handed to ShotUploadService in the background, while an edit waits
 * on ShotService; both paths end in launchShotDetails, which opens the next screen, logs analytics
 * and finishes with RETURN_INTENT.
 */
package com.jalrafen.android.shots.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.LoginBaseActivity;
import com.jalrafen.android.activities.navigation.L3AbstractActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.commons.utils.SharedPreferenceHelper;
import com.jalrafen.android.forum.fragments.AddProductsFragment;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.retention.data.models.PersonaliseItem;
import com.jalrafen.android.shots.adapters.OccasionListAdaptor;
import com.jalrafen.android.shots.adapters.ShotsProductsRackAdapter;
import com.jalrafen.android.shots.models.Occasions;
import com.jalrafen.android.shots.models.Shot;
import com.jalrafen.android.shots.network.dto.PublishShotDTO;
import com.jalrafen.android.shots.services.ShotService;
import com.jalrafen.android.shots.uploadservice.ShotUploadService;
import com.jalrafen.android.shots.utils.ShotUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.DamUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ShotsCreationActivity extends L3AbstractActivity implements
        AddProductsFragment.OnProductSelectionListener,
        ShotsProductsRackAdapter.IProductRackListener {

    /**
     * Column count of the occasion grid.
     */
    public static final int NUM_COLUMNS = 3;
    /**
     * Result code that launchShotDetails sets just before finish, for whoever started this
     * activity.
     */
    public static final int RETURN_INTENT = 2;
    /**
     * Maximum number of products a shot can tag; it is passed both to AddProductsFragment as
     * MAX_PRODUCT_LIMIT and to the rack adapter.
     */
    public static final int RACK_ITEM_LIMIT = 15;

    @BindView(R.id.publishShotBtn)
    TypefaceButton mPublishShotBtn;

    @BindView(R.id.shotsImage)
    MYNDraweeView mShotsImage;

    @BindView(R.id.products_recycler_view)
    RecyclerView mProductsRecyclerView;

    @BindView(R.id.tagItemsLayout)
    LinearLayout mTagItemsLayout;

    @BindView(R.id.shot_description)
    EditText mShotDescription;

    @BindView(R.id.product_rack_layout)
    LinearLayout productRackLayout;

    @BindView(R.id.occasions_card)
    LinearLayout occasionsCard;

    @BindView(R.id.occasions_recycler_grid)
    RecyclerView mOccasionRecyclerView;

    @BindView(R.id.shot_coachmark_layout)
    LinearLayout coachmarkLayout;

    @BindView(R.id.coachmark_triangle)
    ImageView coachmarkTraingle;

    private Context context;
    private User loggedInUser;
    private String shotDescription;
    private Image shotImage;
    private ShotsProductsRackAdapter mProductsAdapter;
    /**
     * Products shown in the rack; initializeProductRack replaces the whole list, and
     * publishNewShot copies it into the new shot. It stays null in the edit flow when the shot had
     * no products.
     */
    public List<ProductGist> productGists;
    /**
     * Style ids of productGists, rebuilt by setProductIds whenever the rack changes; the publish
     * DTO receives these ids, not the products themselves.
     */
    private ArrayList<Number> tagProductIds = new ArrayList<>();

    private OccasionListAdaptor mOccasionAdapter;
    private Occasions mOccasionList;
    /**
     * The single chosen occasion; the grid allows at most one, and publishShot sends it as a
     * one-element list.
     */
    private PersonaliseItem selectedOccasion;
    /**
     * Row view of selectedOccasion, used to hide its tick when the selection changes; it is null
     * when the selection was preloaded from an edited shot and has not yet been located in the
     * grid.
     */
    private View selectedOccasionView;


    private String shotsDescriptionPreloadedText;
    /**
     * Non-null only in the edit flow; publishShot uses it to choose between uploading a new shot
     * and sending an edit.
     */
    private Shot editShot;

    /**
     * Read in the new-shot flow only; when it is non-empty, launchShotDetails opens this URL
     * instead of the details screen.
     */
    private String shotsRedirectURL;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_shots_creation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @BindView field below is touched.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        context = this;
        loggedInUser = UserProfileManager.getInstance().getUser();
        // check if edit flow
        if (getIntent().hasExtra("SHOT_DATA") && getIntent().getSerializableExtra("SHOT_DATA") != null) {
            editShot = (Shot) getIntent().getSerializableExtra("SHOT_DATA");
            getSupportActionBar().setTitle(getString(R.string.shots_title_edit));
            List<ProductGist> products = editShot.products;
            if (CollectionUtils.isNotEmpty(products)) {
                initializeProductRack(products);
            }
            if (editShot.image != null) {
                shotImage = new Image();
                shotImage.url = editShot.image;
            }
            shotsDescriptionPreloadedText = editShot.description;
            // Only the first tag is taken as the shot's occasion, matching the single-selection
            // grid.
            if (CollectionUtils.isNotEmpty(editShot.tags) && editShot.tags.get(0) != null) {
                selectedOccasion = editShot.tags.get(0);
            }
            // initShotImage skips a null shotImage, so an edited shot with a null image field
            // reaches the invalid-image alert below.
            initShotImage(true);
            mPublishShotBtn.setText(getString(R.string.shot_btn_edit));
        } else {
            getSupportActionBar().setTitle(getString(R.string.shots_title));
            productGists = new ArrayList<>();
            shotImage = (Image) getIntent().getSerializableExtra("IMAGE_OBJ");
            // The stored description and redirect URL are read once and then reset to empty, so
            // they apply only to this creation and are not preloaded the next time.
            shotsDescriptionPreloadedText = SharedPreferenceHelper.getPref("shot-desc", "shot-desc", "");
            shotsRedirectURL =  SharedPreferenceHelper.getPref("shot-redirect", "shot-redirect", "");
            SharedPreferenceHelper.putPref("shot-desc", "shot-desc", "");
            SharedPreferenceHelper.putPref("shot-redirect", "shot-redirect", "");
            // A missing "IMAGE_OBJ" leaves shotImage null, which initShotImage skips and the null
            // check further down reports.
            initShotImage(false);
        }
        initPublishButton();
        // The product rack scrolls horizontally.
        mProductsRecyclerView.setLayoutManager(new LinearLayoutManager(MyntraApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false));
        if (StringUtils.isNotEmpty(shotsDescriptionPreloadedText)) {
            mShotDescription.setText(shotsDescriptionPreloadedText);
            mShotDescription.requestFocus();
            // Preloaded text gets focus with the keyboard shown, though the coachmark branch below
            // can switch the keyboard back to hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        if (this.shotImage == null) {
            U.showAlertCrouton(this, R.string.invalid_shot_image);
        }
        // In the edit flow with no products, productGists is still null, and isEmpty treats null
        // as empty.
        if (CollectionUtils.isEmpty(productGists)) {
            hideProductRack();
        }
        loadOccasions();
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("Shots-add-details")
                .add("eventName", "Shots - add details")
                .screenName(screen.screenName)
                .build());

        // The flag is set when the user first taps the tag-items area, so the coachmark shows
        // until that tap; while it shows, the keyboard is hidden.
        if(SharedPreferenceHelper.getPref("shotCreationTagItems", "shotCreationTagItems",false)){
            coachmarkLayout.setVisibility(View.GONE);
            coachmarkTraingle.setVisibility(View.GONE);
        }else{
            coachmarkLayout.setVisibility(View.VISIBLE);
            coachmarkTraingle.setVisibility(View.VISIBLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

    }

    @Override
    public Screen getScreen() {
        return new MynacoScreenBuilder().name("Shots - post - add details").build();
    }

    @Override
    protected void sendScreenViewEvent() {
        AnalyticsHelper.sendScreenView(screen.screenName, screen.screenReferrer.screenName, null, null, null, screen);
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    @Override
    public int getHookId() {
        return 48;
    }

    /**
     * The edit flow loads the stored URL unchanged and sets the aspect ratio only if the shot
     * recorded one. The new-shot flow uses the image's own ratio, falling back to 0.75 when that
     * ratio is 0, and passes http or https URLs through DamUtils at scale 1.0 while other paths
     * load directly. A null image or an empty URL leaves the view untouched.
     */
    private void initShotImage(boolean isEdit) {
        String imageUrl = shotImage != null ? shotImage.url : null;
        if (!StringUtils.isEmpty(imageUrl)) {
            if (isEdit) {
                mShotsImage.setController(MYNImagePipeline.with(imageUrl).setOldController(mShotsImage.getController()).controller());
                if(this.editShot.aspectRatio != null) {
                    mShotsImage.setAspectRatio(ShotUtils.getAspectRatioFromString(this.editShot.aspectRatio));
                }
            } else {
                String url = imageUrl;
                if(shotImage.getAspectRatio() != 0) {
                    mShotsImage.setAspectRatio(shotImage.getAspectRatio());
                } else {
                    mShotsImage.setAspectRatio(0.75F);
                }

                if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                    url = DamUtils.getCloudinaryUrlFromImageUrl(imageUrl,1.0F);
                }
                mShotsImage.setController(MYNImagePipeline.with(url).setOldController(mShotsImage.getController()).controller());
            }
        }
    }

    /**
     * Runs only after occasions load successfully. The adapter is given the occasion preselected
     * from an edited shot; if setSelectedOccasion returns null, both the selection and its view
     * are cleared so that publishShot does not send a stale value.
     */
    private void initOccasionGrid() {
        mOccasionRecyclerView.setHasFixedSize(true);
        mOccasionRecyclerView.setLayoutManager(new GridLayoutManager(this, NUM_COLUMNS));
        mOccasionAdapter = new OccasionListAdaptor(mOccasionList);
        PersonaliseItem alreadySelectedoccasion =  mOccasionAdapter.setSelectedOccasion(selectedOccasion);
        if(alreadySelectedoccasion!=null){
            selectedOccasion = alreadySelectedoccasion;
        }else{
            selectedOccasion = null;
            selectedOccasionView = null;
        }
        mOccasionAdapter.setOnItemClickListener(clickListener);
        mOccasionRecyclerView.setAdapter(mOccasionAdapter);
    }


    /**
     * Keeps a single selection. With nothing selected, a tap selects the tapped item; a tap on the
     * selected view deselects it; a tap on another item moves the tick and the selectedState flag
     * to it. Example: with A selected, tapping B hides A's tick, animates B, clears A's flag and
     * sets selectedOccasion to B.
     */
    private OccasionListAdaptor.OnItemClickListener clickListener = new OccasionListAdaptor.OnItemClickListener() {
        @Override
        public void onOccasionItemClick(View view, int position, PersonaliseItem personaliseItem) {
            // A preselected occasion has no stored view yet, so on the first click it is searched
            // for by tag among the grid's current views; if its row is not among them, the lookup
            // stays null.
            if(selectedOccasionView==null && mOccasionRecyclerView!=null && mOccasionRecyclerView.findViewWithTag(selectedOccasion) != null ) {
                selectedOccasionView = mOccasionRecyclerView.findViewWithTag(selectedOccasion);
            }
            if (selectedOccasion == null) {
                animateSelectTopic(view, true);
                selectedOccasion = personaliseItem;
                selectedOccasionView = view;
                personaliseItem.selectedState = true;
            } else if (selectedOccasionView == view) {
                animateSelectTopic(selectedOccasionView, false);
                personaliseItem.selectedState = false;
                selectedOccasion = null;
                selectedOccasionView = null;
            } else {
                animateSelectTopic(selectedOccasionView, false);
                animateSelectTopic(view, true);
                selectedOccasion.selectedState = false;
                selectedOccasion = personaliseItem;
                selectedOccasionView = view;
                personaliseItem.selectedState = true;
            }
        }

    };

    @OnClick(R.id.tagItemsLayout)
    public void onClick() {
        SharedPreferenceHelper.putPref("shotCreationTagItems","shotCreationTagItems",true);
        coachmarkLayout.setVisibility(View.GONE);
        coachmarkTraingle.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        AddProductsFragment addProductsFragment = new AddProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MAX_PRODUCT_LIMIT", RACK_ITEM_LIMIT);

        // The fragment is given an empty list of products already added.
        List<ProductGist> preAddedProducts = new ArrayList<>();
        bundle.putSerializable("ADDED_PRODUCTS", (Serializable) preAddedProducts);
        addProductsFragment.setArguments(bundle);
        addProductsFragment.setOnProductSelectionListener(this);
        addProductsFragment.show(fm, ShotsCreationActivity.class.getSimpleName());
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("Shots-tag-products")
                .add("eventName", "Shots - tag products")
                .screenName(screen.screenName)
                .build());

    }

    @Override
    public void onProductSelected(List<ProductGist> pGists, int totalLimit) {
        // totalLimit is not read; the picked list replaces the rack contents.
        initializeProductRack(pGists);
    }

    /**
     * Rebuilds the id list from scratch, and null or empty input leaves it empty. Example:
     * products with style ids 11 and 42 give [11, 42].
     */
    private void setProductIds(List<ProductGist> productGists) {
        tagProductIds.clear();
        if (productGists != null && !CollectionUtils.isEmpty(productGists)) {
            for (int i = 0; i < productGists.size(); i++) {
                tagProductIds.add(productGists.get(i).getStyleId());
            }
        }
    }

    /**
     * With animate true, shows the green tick and plays push_animation_2, then sets push_animation
     * on the view when that ends. With false, it only hides the tick; INVISIBLE keeps the tick's
     * space in the layout.
     */
    private void animateSelectTopic(final View view, boolean animate) {
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.push_animation_2);
        final Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.push_animation);
        if (animate) {
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setAnimation(animation2);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.findViewById(R.id.occassion_selected).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.occassion_selected)).setImageResource(R.drawable.green_tick);
            view.startAnimation(animation1);
        } else {
            view.findViewById(R.id.occassion_selected).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both callbacks check isFinishing so that a late response does not touch the views of a
     * closing activity; on failure the occasions card is hidden entirely.
     */
    private void loadOccasions() {
        ShotService shotService = new ShotService();
        shotService.loadOccasions(new RequestListener<Occasions>() {
            @Override
            public void onRequestFailure(Exception ex) {
                if(!isFinishing()){
                    occasionsCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestSuccess(Occasions o) {
                if(!isFinishing()){
                    occasionsCard.setVisibility(View.VISIBLE);
                    mOccasionList = o;
                    initOccasionGrid();
                }
            }
        });
    }

    private void initPublishButton() {
        mPublishShotBtn.setEnabled(true);
        mPublishShotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishShot();
            }
        });
    }

    /**
     * The button stays disabled and the progress dialog shown until launchShotDetails or the edit
     * failure path restores them, which prevents a second publish. A new shot's aspect ratio is
     * built as width:height, so 1080 and 1440 give "1080:1440"; an edit keeps the shot's stored
     * ratio.
     */
    private void publishShot() {
        shotDescription = mShotDescription.getText().toString().trim();
        ArrayList<PersonaliseItem> selectedOccasions = new ArrayList<>();
        if (selectedOccasion != null) {
            selectedOccasions.add(selectedOccasion);
        }
        mPublishShotBtn.setEnabled(false);
        showProgress(R.string.shot_publish_progress);
        if (editShot == null) {
            PublishShotDTO publishShotDTO = new PublishShotDTO(shotDescription, tagProductIds, selectedOccasions, shotImage.url, String.valueOf(shotImage.id), shotImage.width + ":" + shotImage.height);
            publishNewShot(publishShotDTO);
        } else {
            PublishShotDTO publishShotDTO = new PublishShotDTO(shotDescription, tagProductIds, selectedOccasions, shotImage.url, String.valueOf(shotImage.id), editShot.aspectRatio);
            publishEditedShot(editShot.objectId, publishShotDTO);
        }
    }

    public void hideProductRack() {
        productRackLayout.setVisibility(View.GONE);
    }

    public void showProductRack() {
        productRackLayout.setVisibility(View.VISIBLE);
    }

    public void hideTagIcon(){
        mTagItemsLayout.setVisibility(View.GONE);
    }

    public void showTagIcon(){
        mTagItemsLayout.setVisibility(View.VISIBLE);
    }


    // Rack click callbacks
    @Override
    public void onRackRemoved() {
        // Removing the whole rack brings back the tag button and drops the adapter, so the next
        // initializeProductRack creates a fresh one.
        hideProductRack();
        showTagIcon();
        productGists.clear();
        mProductsAdapter = null;
    }

    @Override
    public void onProductsChanged(List<ProductGist> productGists) {
        initializeProductRack(productGists);
    }

    @Override
    public void onProductRemoved(List<ProductGist> productGists) {
        // Only the ids are rebuilt; productGists and the adapter are left as they are.
        setProductIds(productGists);
    }

    /**
     * Shows the rack in place of the tag button, clears the previous list, adopts pGists as
     * productGists and rebuilds the ids. The adapter is created only once, with the list it first
     * receives; later calls replace only the activity's reference and do not give the new list to
     * an existing adapter.
     */
    private void initializeProductRack(List<ProductGist> pGists) {
        showProductRack();
        hideTagIcon();
        if (productGists != null) {
            productGists.clear();
        }
        this.productGists = pGists;
        setProductIds(this.productGists);

        // create the adapter if it's not already created
        if (mProductsAdapter == null) {
            mProductsAdapter = new ShotsProductsRackAdapter(productGists, RACK_ITEM_LIMIT, this);
            mProductsRecyclerView.setAdapter(mProductsAdapter);
        }

    }

    /**
     * The shot is built locally with a temporary id and isUploadedInServer set to false, then
     * handed to ShotUploadService and shown at once, without waiting for the upload. A null or
     * empty rack becomes an empty list, so products is never null.
     */
    private void publishNewShot(PublishShotDTO publishShotDTO) {

        Shot shot = new Shot();
        shot.description = publishShotDTO.description;
        shot.aspectRatio = publishShotDTO.aspectRatio;
        shot.image = publishShotDTO.image;
        shot.tags = publishShotDTO.occasions;
        shot.products = CollectionUtils.isEmpty(productGists)?new ArrayList<ProductGist>():productGists;
        shot.user = loggedInUser;
        shot.localId = ShotUtils.generateTempId();
        shot.isUploadedInServer = false;

        // start upload service
        Intent intent = new Intent(this, ShotUploadService.class);
        intent.putExtra("SHOT", shot);
        startService(intent);

        // launch shot details
        launchShotDetails(shot);
    }

    /**
     * Unlike a new shot, an edit waits for the server. On failure the button is re-enabled and the
     * progress dismissed so the user can retry. On success a shotListReload event is posted on the
     * RxBus before the returned shot is opened.
     */
    private void publishEditedShot(String shotId, PublishShotDTO publishShotDTO) {
        ShotService shotService = new ShotService();
        shotService.publishEditedShot(shotId, publishShotDTO, new RequestListener<Shot>() {
            @Override
            public void onRequestFailure(Exception ex) {
                if(!isFinishing()){
                    U.showAlertCrouton((LoginBaseActivity) context, U.getErrorMessage(ex.getMessage(), "Unable to edit shot"));
                    mPublishShotBtn.setEnabled(true);
                    dismissProgress();
                }
            }

            @Override
            public void onRequestSuccess(Shot shot) {
                if(!isFinishing()){
                    U.showInfoCrouton((LoginBaseActivity) context, "Shot edited successfully");
                    RxBus.getSharedInstance().send(GenericEvent.ofName("shotListReload"));
                    launchShotDetails(shot);
                }
            }
        });
    }

    /**
     * Shared end of both publish paths: it restores the button, then opens either the redirect URL
     * with FLAG_ACTIVITY_CLEAR_TOP or ShotsDetailsActivity with a slide transition. It then logs
     * the publish event, sets RETURN_INTENT and finishes.
     */
    private void launchShotDetails(Shot shot) {
        dismissProgress();
        mPublishShotBtn.setEnabled(true);

        if(StringUtils.isNotEmpty(shotsRedirectURL)){
            Bundle bundle = new Bundle();
            bundle.putSerializable("_referrer_", getScreenPopulatedReferrer());
            Intent intent = MyntraResourceMatcher.intentForURL(shotsRedirectURL, ShotsCreationActivity.this, bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else{
            Intent intentLaunchDetails = new Intent(this, ShotsDetailsActivity.class);
            intentLaunchDetails.putExtra("SHOT", shot);
            startActivity(intentLaunchDetails);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

        // The id and description are added only when present; publishNewShot sets no id on the
        // shot it builds.
        Map<String,Object> params = new HashMap<>();
        if(shot != null && StringUtils.isNotEmpty(shot.id)){
            params.put("screen_entity_id",shot.id);
        }

        if(shot != null && StringUtils.isNotEmpty(shot.description)){
            params.put("screen_entity_name",shot.description);
        }
        params.put("screen_entity_type","shot");
        params.put("widget_type", "button");
        params.put("widget_name", "Publish");
        params.put("eventName", "Shots - publish shot");
        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .type("Shots-publish-shot")
                .add(params)
                .category("Shot")
                .action("Publish-Success")
                .label(getLabel(shot))
                .screenName("Shots - post")
                .build());

        Intent returnIntent = new Intent();
        setResult(RETURN_INTENT, returnIntent);
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up button behaves like back, so it also gets the fade-out
                // transition.
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Builds the label photo|<id or null>|products=<comma-separated style ids or
     * 0>|occasion=<first tag name or null>|title=<true if there is a description>. Example: id s1,
     * products 11 and 42, occasion Party and a description give
     * "photo|s1|products=11,42|occasion=Party|title=true". A null shot gives an empty label.
     */
    private String getLabel(Shot shot) {
        if(shot == null){
            return "";
        }
        StringBuilder label = new StringBuilder();
        label.append("photo").append("|");
        if (StringUtils.isNotEmpty(shot.id)) {
            label.append(shot.id).append("|products=");
        } else {
            label.append("null").append("|products=");
        }
        StringBuilder productsPostive = new StringBuilder();
        if (CollectionUtils.isNotEmpty(shot.products)) {
            for (ProductGist product : shot.products) {
                // A comma goes before every id except the first.
                if (productsPostive.length() != 0)
                    productsPostive.append(",");
                productsPostive.append(product.getStyleId());
            }
            label.append(productsPostive).append("|occasion=");
        } else {
            label.append("0").append("|occasion=");
        }

        // Occasion
        if (CollectionUtils.isNotEmpty(shot.tags) && shot.tags.get(0) != null) {
            label.append(shot.tags.get(0).name).append("|title=");
        } else {
            label.append("null").append("|title=");
        }

        if (StringUtils.isNotEmpty(shot.description)) {
            label.append("true");
        } else {
            label.append("false");
        }

        return label.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // No animation for the screen being returned to, and a fade-out for this one as it leaves.
        overridePendingTransition(0, R.anim.shot_fadeout);
    }


}
