/*
 * Lets a user write or edit an answer as an ordered list of description blocks (text, photo racks
 * and product racks) shown in a RecyclerView, then submits it. The answer item comes from saved
 * state or the intent, or else starts as a single empty text block. Photo and product picks arrive
 * through onActivityResult and onProductSelected, and each appends a rack plus an empty text block
 * before notifying the adapter of the inserted rows. selectedImageRack, kept across recreation,
 * tells an image result whether to extend an existing photo rack or add a new one. Submission goes
 * through AnswerService, whose RequestListener callbacks restore the button and, on success,
 * return the item and its list positions to the caller.
 */
package com.jalrafen.android.forum;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.ImageCropActivity;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.commons.utils.logging.LoggerFactory;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.forum.adapters.AnswerDescriptionAdapter;
import com.jalrafen.android.forum.fragments.AddProductsFragment;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.services.AnswerService;
import com.jalrafen.android.fragments.ProfilePicDialogFragment;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.pdp.ProductGists;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.android.forum.network.RequestListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class AnswerActivity extends PermissionsActivity implements AddProductsFragment.OnProductSelectionListener, RequestListener<FeedItem> {

    /**
     * ANSWER_ITEM keys the incoming item, the saved instance state and the returned result; the
     * two position keys are read in onCreate and passed back unchanged in onRequestSuccess.
     */
    public static final String ANSWER_ITEM = "ANSWER_ITEM";
    public static final String ANSWER_POSITION = "ANSWER_POSITION";
    public static final String ANSWER_SUB_POSITION = "ANSWER_SUB_POSITION";

    //Intent key for question ID
    public static final String QUESTION_ID = "QUESTION_ID";
    //Rack Limits for Fields blocks
    public static final int RACK_LIMIT = 5;
    //Product Limits in products rack
    public static final int RACK_ITEM_LIMIT = 15;
    //Intent key for selected image rack
    public static final String SELECTED_IMAGE_RACK = "SELECTED_IMAGE_RACK";
    //Requestcode for image addition
    public static final int UPLOAD_ANSWER_IMAGE = 0x0001;

    /**
     * Receives ComponentEvent.ANSWER after a successful post; the serialized wrapper orders onNext
     * calls made from different threads.
     */
    private final SerializedSubject<ComponentEvent, ComponentEvent> componentsBus = new SerializedSubject<>(PublishSubject.create());

    @BindView(R.id.answer_description) RecyclerView answerDescription;
    @BindView(R.id.answer_button) TypefaceButton answerButton;
    @BindView(R.id.profile_pic) ProfilePicView profilePic;
    @BindView(R.id.upload_loader) CircularProgressBar loader;
    //Associated with the answers list
    private int position = -1;
    private int subItemPosition = 0;
    //Initialized from intent extras
    private String questionId;

    private FeedItem item;
    //Adapter for adding / modifying the answer
    private AnswerDescriptionAdapter descriptionAdapter;
    //Index of the image rack a picked image is added to, -1 for a new rack
    private int selectedImageRack = -1;

    /**
     * To get the hook call.
     *
     * @return integer for each module
     */
    @Override
    public int getHookId() {
        return 41;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // When the caller passes no positions, the current defaults (-1 and 0) are kept; this
        // class only echoes these values back in the result.
        position = getIntent().getIntExtra(ANSWER_POSITION, position);
        subItemPosition = getIntent().getIntExtra(ANSWER_SUB_POSITION, subItemPosition);
        if (getIntent().hasExtra(QUESTION_ID)) {
            questionId = getIntent().getStringExtra(QUESTION_ID);
        }
        if (getIntent().hasExtra(ANSWER_ITEM)) {
            item = (FeedItem) getIntent().getSerializableExtra(ANSWER_ITEM);
        }
        // Saved state is read after the intent and replaces its item, so edits survive recreation;
        // the restored rack index lets a pending image result still reach the rack that was
        // chosen.
        if (savedInstanceState != null) {
            item = (FeedItem) savedInstanceState.getSerializable(ANSWER_ITEM);
            selectedImageRack = savedInstanceState.getInt(SELECTED_IMAGE_RACK);
        }
        setTitle("");
        // If neither the intent nor saved state supplied an item, a new one is built here, because
        // the adapter below reads item.description.
        if (item == null) {
            initializeAnswer();
        }
        answerDescription.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is handed item.description itself, so later additions to that list only need
        // notify calls rather than a new adapter.
        descriptionAdapter = new AnswerDescriptionAdapter(item.description, this);
        answerDescription.setAdapter(descriptionAdapter);
        profilePic.setForListing(true);
        Utils.setProfilePic(profilePic);
    }

    @Override
    public Screen getScreen() {
        return new MynacoScreenBuilder().name(AnswerActivity.class.getSimpleName()).build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole item is saved, including unsent edits held in its description list.
        outState.putSerializable(ANSWER_ITEM, item);
        outState.putInt(SELECTED_IMAGE_RACK, selectedImageRack);
    }

    /**
     * Starts with one empty TEXT block so there is somewhere to type; validate still rejects it
     * until non-blank text is entered.
     */
    private void initializeAnswer() {
        item = new FeedItem();
        item.description = new ArrayList<>();
        DescriptionItem textItem = new DescriptionItem();
        textItem.type = "TEXT";
        textItem.value = "";
        item.description.add(textItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPLOAD_ANSWER_IMAGE:
                    // position is the index the first new row takes; with three blocks, a new
                    // photo rack lands at 3 and its trailing text block at 4.
                    int position = item.description.size();
                    if (data != null && data.hasExtra("IMAGE_OBJ")) {
                        //Add the image to the selected rack, or to a new rack followed by a text block
                        final Image answerImage = (Image) data.getExtras().getSerializable("IMAGE_OBJ");
                        // A non-negative index comes from uploadImage; the image is appended only
                        // if that block is a PHOTOS block with an image list, and otherwise the
                        // result is ignored.
                        if (selectedImageRack > -1) {
                            DescriptionItem imageItem = item.description.get(selectedImageRack);
                            if (imageItem.type.equals("PHOTOS") && (imageItem.images != null)) {
                                imageItem.images.add(answerImage);
                                descriptionAdapter.notifyItemChanged(selectedImageRack);
                            }
                        } else {
                            // A new photo rack is followed by an empty text block, so two rows are
                            // reported as inserted starting at position.
                            DescriptionItem imageItem = new DescriptionItem();
                            imageItem.type = "PHOTOS";
                            imageItem.images = new ArrayList<>();
                            imageItem.images.add(answerImage);
                            DescriptionItem textItem = new DescriptionItem();
                            textItem.type = "TEXT";
                            textItem.value = "";
                            item.description.add(imageItem);
                            item.description.add(textItem);
                            descriptionAdapter.notifyItemRangeInserted(position, 2);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.forums_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button acts like back, and returning true skips the default handling.
                super.onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @param type - type of field: "TEXT", "PHOTOS" or "PRODUCTS"
     * @return true if the number of racks of this type is below the limit
     */
    public boolean validateRackLimit(String type) {
        // Counts every block of the given type, empty ones included; with RACK_LIMIT 5, four
        // existing PHOTOS racks still allow a fifth, and five block a sixth.
        int count = 0;
        for (DescriptionItem questionItem : item.description) {
            if (questionItem.type.equals(type)) {
                count++;
            }
        }
        return count < RACK_LIMIT;
    }

    @OnClick(R.id.answer_add_photo)
    public void addPhotos() {
        if (validateRackLimit("PHOTOS")) {
            // Reset to -1 so the picked image creates a new rack instead of extending one chosen
            // earlier through uploadImage.
            selectedImageRack = -1;
            showImageSelectionDialog();
        } else {
            U.showShortToast(this, R.string.image_limit_exceeded);
        }
    }

    //Launches the image crop screen for a camera or gallery pick
    private ProfilePicDialogFragment.IPicModeSelectionListener mPicModeSelectionFragment = new ProfilePicDialogFragment.IPicModeSelectionListener() {
        @Override
        public void onPicModeSelect(ProfilePicDialogFragment.PicMode mode) {
            // The crop screen is started for UPLOAD_ANSWER_IMAGE, and onActivityResult expects its
            // result to carry the picked image under IMAGE_OBJ.
            Intent intent = new Intent(AnswerActivity.this, ImageCropActivity.class);
            intent.putExtra("CLIENT_ID", ImageCropActivity.FORUM_CLIENT_ID);
            switch (mode) {
                case CAMERA:
                    intent.putExtra("ACTION", "ACTION_CAMERA");
                    break;
                case GALLERY:
                    intent.putExtra("ACTION", "ACTION_PICK_IMAGE");
                    break;
            }
            startActivityForResult(intent, UPLOAD_ANSWER_IMAGE);
        }
    };

    /**
     * Callback for the removal of an answer rack
     */
    public interface OnRemoveAnswerRackListener {
        void onRackRemoved(int rackPosition);
    }

    //Shows the camera / gallery selection dialog
    public void showImageSelectionDialog() {
        ProfilePicDialogFragment dialogFragment = new ProfilePicDialogFragment();
        dialogFragment.setModeSelectionListener(mPicModeSelectionFragment);
        dialogFragment.show(getSupportFragmentManager(), "picModeSelectorDescription");
    }


    @OnClick(R.id.answer_add_product)
    public void addProducts() {
        if (validateRackLimit("PRODUCTS")) {
            //If add product is user initiated a new product block would be added
            int position = item.description.size();
            //Launch A Product Block which allows to pick upto 15 products and add to the current description item block
            FragmentManager fragmentManager = getSupportFragmentManager();
            AddProductsFragment dialogFragment = new AddProductsFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("MAX_PRODUCT_LIMIT", RACK_ITEM_LIMIT);
            // The current list size travels as ADD_PRODUCT_ID and comes back as position in
            // onProductSelected, where a value at or past the end means a new rack.
            arguments.putInt("ADD_PRODUCT_ID", position);
            List<ProductGist> addedProducts = getAddedProducts();
            if (addedProducts != null) {
                arguments.putSerializable("ADDED_PRODUCTS", (ArrayList) addedProducts);
            }
            dialogFragment.setArguments(arguments);
            dialogFragment.setOnProductSelectionListener(this);
            // The tag is built from the current time, so repeated opens get different tags.
            dialogFragment.show(fragmentManager, new Date().toString());
        } else {
            U.showShortToast(this, R.string.products_limit_exceeded);
        }
    }

    public void uploadImage(int imageRack) {
        // Records the rack the picked image should join before opening the dialog;
        // onActivityResult uses it only if that index holds a PHOTOS block.
        selectedImageRack = imageRack;
        showImageSelectionDialog();
    }

    private List<ProductGist> getAddedProducts() {
        //No products are preselected
        return new ArrayList<>();
    }

    @Override
    public void onProductSelected(List<ProductGist> productGists, int position) {
        // Appends only for a new rack (position at or past the end) with a non-empty selection; a
        // position inside the list leaves the description unchanged.
        if ((item.description.size() <= position) && (productGists.size() > 0)) {
            DescriptionItem productItem = new DescriptionItem();
            productItem.type = "PRODUCTS";
            productItem.products = new ProductGists();
            //Sets it to the description list container
            productItem.products.setProductGistList(productGists);
            item.description.add(productItem);
            DescriptionItem textItem = new DescriptionItem();
            textItem.type = "TEXT";
            textItem.value = "";
            item.description.add(textItem);
            // The product rack and its trailing text block are reported as two rows inserted at
            // position, which equals the old list size when the rack was opened from addProducts.
            descriptionAdapter.notifyItemRangeInserted(position, 2);
        }
    }

    @OnClick(R.id.answer_button)
    public void answer() {
        if (validate()) {
            AnswerService answerService = new AnswerService();
            // The button stays disabled and the loader visible until a listener callback restores
            // them, which blocks a second submit while the request runs.
            answerButton.setEnabled(false);
            loader.setVisibility(View.VISIBLE);
            // An item without an id has not been posted yet, so it is created; an item with an id
            // is updated.
            if (StringUtils.isEmpty(item.id)) {
                answerService.answerQuestion(questionId, item, this);
            } else {
                answerService.updateAnswer(questionId, item, this);
            }
        } else {
            U.showAlertCroutonOnTop(this, R.string.validation_failed, toolbar.getHeight());
        }
    }

    private boolean validate() {
        // Passes as soon as any block has content: non-blank text, at least one image, or at least
        // one product; other types are skipped, and a missing or empty description fails.
        if (item != null && (CollectionUtils.isNotEmpty(item.description))) {
            for (DescriptionItem descriptionItem : item.description) {
                switch (descriptionItem.type) {
                    case "TEXT":
                        if ((descriptionItem.value != null) && StringUtils.isNotEmpty(descriptionItem.value.trim())) {
                            return true;
                        }
                        break;
                    case "PHOTOS":
                        if (CollectionUtils.isNotEmpty(descriptionItem.images)) {
                            return true;
                        }
                        break;
                    case "PRODUCTS":
                        if ((descriptionItem.products != null) && CollectionUtils.isNotEmpty(descriptionItem.products.getProductGistList())) {
                            return true;
                        }
                        break;
                }
            }
        }
        return false;
    }

    @Override
    public void onRequestFailure(Exception e) {
        // The error is logged and shown, and the button and loader are reset so the user can try
        // again.
        LoggerFactory.getSharedLogger().e(e);
        U.showAlertCrouton(this, e.getMessage());
        loader.setVisibility(View.GONE);
        answerButton.setEnabled(true);
    }

    @Override
    public void onRequestSuccess(FeedItem item) {
        // The launching intent is reused as the result, so its original extras go back too, along
        // with the returned item and the two positions.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ANSWER_ITEM, item);
        bundle.putInt(ANSWER_POSITION, position);
        bundle.putInt(ANSWER_SUB_POSITION, subItemPosition);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        answerButton.setEnabled(true);
        loader.setVisibility(View.GONE);

        // The analytics event and bus event are sent before finish closes the screen.
        sendAnswerSuccessEvent(item);
        componentsBus.onNext(ComponentEvent.ANSWER);
        finish();
    }

    private void sendAnswerSuccessEvent(FeedItem item) {
        if (item != null) {
            // The parameter item (the server's copy) shadows the field; entityId uses the edited
            // field this.item while entityType uses the returned item, and the event's entity_id
            // holds the bare questionId.
            String entityId = questionId + "|";
            entityId += Utils.getAnalyticsMediaString(this.item) + "|";
            StringBuilder entityType = new StringBuilder();
            entityType.append("Answer|").append(Utils.getAnalyticsMediaString(item)).append("|").append("Social");

            Map<String, Object> eventItems = new HashMap<>();
            eventItems.put("entity_type", entityType);
            eventItems.put("entity_id", questionId);
            eventItems.put("entity_action", "ResponseType");

            eventItems.put("is_content_action", "Y");
            eventItems.put("is_curation_action", "N");
            eventItems.put("is_creation_action", "Y");
            eventItems.put("eventName", "AnswerPost");

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with().screenName(screen.screenName).
                    add(eventItems).
                    category("Forum").
                    action("Answer-Post").
                    type("forum-answer-post").
                    label(entityId).
                    build());
        }
    }

}
