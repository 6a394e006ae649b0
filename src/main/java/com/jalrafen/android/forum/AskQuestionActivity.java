/*
 * Lets a user write a new forum question, or edit an existing one, and post it. The question is
 * one FeedItem, taken from saved state or the intent, or else built fresh, and its description
 * list holds TEXT, PHOTOS and PRODUCTS entries. getDescription finds each entry, adding it when
 * absent. Typing, photo results and product picks all write into those entries in place, while the
 * adapters show the same lists. submit validates the item, then creates or updates it through
 * QuestionService, and the RequestListener callbacks either return the result to the caller or
 * open the new question.
 */
package com.jalrafen.android.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.ImageCropActivity;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.forum.adapters.AskQuestionImageAdapter;
import com.jalrafen.android.forum.adapters.AskQuestionProductsAdapter;
import com.jalrafen.android.forum.fragments.AddProductsFragment;
import com.jalrafen.android.forum.fragments.SelectUserTypeDialog;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.services.QuestionService;
import com.jalrafen.android.fragments.ProfilePicDialogFragment;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.common.MyntraButton;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.pdp.ProductGists;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AskQuestionActivity extends PermissionsActivity implements TextWatcher,
        AddProductsFragment.OnProductSelectionListener, SelectUserTypeDialog.OnUserTypeSelectionListener, RequestListener<FeedItem> {

    /**
     * Key used both for the question extra in the launching intent and for the question saved in
     * instance state.
     */
    public static final String QUESTION_DATA = "QUESTION_DATA";
    /**
     * Used only to compute the remaining-characters counter.
     */
    public static final int MAX_CHARACTERS = 500;
    /**
     * Cap on attached photos; addPhotos refuses to open the picker once the PHOTOS entry holds
     * this many.
     */
    public static int ATTACHMENT_LIMIT = 10;
    /**
     * Request code for ImageCropActivity; onActivityResult acts only on this code.
     */
    public static final int UPLOAD_QUESTION_IMAGE_REQUEST = 1;
    @BindView(R.id.text_user_type)
    MyntraTextView userType;

    @BindView(R.id.text_characters_left)
    MyntraTextView charactersLeft;

    @BindView(R.id.editDescription)
    EditText description;

    @BindView(R.id.products_list_container)
    LinearLayout productsContainer;

    @BindView(R.id.question_products_list)
    RecyclerView productsList;

    @BindView(R.id.images_list_container)
    LinearLayout imageContainer;

    @BindView(R.id.question_images_list)
    RecyclerView imagesList;

    @BindView(R.id.post_button)
    MyntraButton askQuestionButton;

    @BindView(R.id.profile_image)
    ProfilePicView profilePic;

    @BindView(R.id.loader)
    CircularProgressBar loader;

    private AskQuestionProductsAdapter productsAdapter;
    private AskQuestionImageAdapter imageAdapter;

    /**
     * The question being composed; every view on the screen reads from it and writes into it.
     */
    private FeedItem item;
    /**
     * The caller's feed position from "FEED_POSITION", defaulting to -1; it is sent back unchanged
     * after an edit succeeds.
     */
    private int position;


    /**
     * Starts with the optional "product_gist" extra, so a product passed in takes priority over
     * the question's own products.
     */
    private List<ProductGist> mProductGists = new ArrayList<>();

    @Override
    protected int getActivityLayout() {
        return R.layout.ask_question_main;
    }

    @Override
    public int getHookId() {
        return 28;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_question_main);
        // Binding has to follow setContentView, because the binder looks the views up in the
        // layout that is now set.
        ButterKnife.bind(this);
        setTitle("");

        description.setText("");
        Utils.setEditTextFont(description, getString(R.string.barlow_regular_ttf), AskQuestionActivity.this);


        if (getIntent().hasExtra("product_gist")) {
            mProductGists.add((ProductGist) getIntent().getSerializableExtra("product_gist"));
        }
        position = getIntent().getIntExtra("FEED_POSITION", -1);

        if (getIntent().hasExtra(QUESTION_DATA))
            item = (FeedItem) getIntent().getSerializableExtra(QUESTION_DATA);
        // Saved state wins over the intent, so edits made before the activity was recreated are
        // kept. If the bundle has no question, item becomes null and a fresh one is built.
        if (savedInstanceState != null)
            item = (FeedItem) savedInstanceState.getSerializable(QUESTION_DATA);

        if (item == null) {
            initializeQuestion();
        } else {
            DescriptionItem textDescription = getDescription("TEXT");
            // The text is appended before the text watcher is added, so this setup does not go
            // back through onTextChanged.
            if (StringUtils.isNotEmpty(textDescription.value)) {
                description.append(textDescription.value);

            }
        }
        profilePic.setForListing(true);

        description.addTextChangedListener(this);
        setUserType();

        // The adapter is handed the PHOTOS entry's own list, so appending to that list in
        // onActivityResult is enough, together with a notify call, to show the new image.
        imageAdapter = new AskQuestionImageAdapter(getDescription("PHOTOS").images, imageContainer);
        imagesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imagesList.setAdapter(imageAdapter);

        // The adapter gets the same ProductGists object that setProducts later fills with the
        // chosen list.
        productsAdapter = new AskQuestionProductsAdapter(getDescription("PRODUCTS").products, productsContainer);
        productsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        productsList.setAdapter(productsAdapter);

        // A product passed in as "product_gist" reaches this call, otherwise the question's own
        // products; an empty list hides the products container.
        List<ProductGist> existingProducts = getAddedProducts();
        // Example: with a "product_gist" extra and an edited question that has two products, the
        // list holds just the passed product, and setProducts replaces the question's two products
        // with it.
        if (mProductGists.isEmpty() && existingProducts != null)
            mProductGists = existingProducts;
        setProducts(mProductGists);

    }

    @Override
    public Screen getScreen() {
        return MynacoScreenBuilder.with().name("forum/AskQuestion").build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    @Override
    protected void sendScreenViewEvent() {

        HashMap<String, String> contentGroupMap = new HashMap<>();
        // Tags the screen view with content group 1 set to "QUESTION".
        contentGroupMap.put("&cg1", "QUESTION");

        AnalyticsHelper.sendScreenView(
                screen.screenName,
                screen.screenReferrer.screenName,
                contentGroupMap,
                null,
                null,
                screen);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the whole item keeps the text, photos, products and anonymity choice across
        // recreation.
        outState.putSerializable(QUESTION_DATA, item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ask_question_main, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop returns a different result code and leaves the photos as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPLOAD_QUESTION_IMAGE_REQUEST:

                    DescriptionItem imageDescription = getDescription("PHOTOS");
                    // The cropped image comes back under "IMAGE_OBJ" and is added to the live
                    // PHOTOS list.
                    Image questionImage = (Image) data.getExtras().getSerializable("IMAGE_OBJ");
                    imageDescription.images.add(questionImage);

                    imageContainer.setVisibility(View.VISIBLE);
                    imagesList.setVisibility(View.VISIBLE);
                    // Example: after the add, a list of 3 images notifies insertion at index 2 and
                    // scrolls there, so the new photo is shown.
                    imageAdapter.notifyItemInserted(imageDescription.images.size() - 1);
                    imagesList.scrollToPosition(imageDescription.images.size() - 1);
                    break;
            }
        }
    }

    /**
     * Builds an empty question that the current user owns and that is not anonymous. Its entries
     * are in the order TEXT, PHOTOS, PRODUCTS, and submit relies on TEXT being at index 0.
     */
    private void initializeQuestion() {

        item = new FeedItem();
        item.type = "QUESTION";
        item.isAnonymous = false;
        item.isOwner = true;
        item.user = new User();

        // A guest gets an empty first name instead of a profile lookup.
        if (!UserProfileManager.getInstance().isGuest()) {
            item.user.setFirstName(UserProfileManager.getInstance().getUser().getFirstName());
        } else {
            item.user.setFirstName("");
        }

        DescriptionItem textItem = new DescriptionItem();
        textItem.type = "TEXT";
        textItem.value = "";

        DescriptionItem imageItem = new DescriptionItem();
        imageItem.type = "PHOTOS";
        ArrayList<Image> images = new ArrayList<>();
        imageItem.images = images;

        DescriptionItem productItem = new DescriptionItem();
        productItem.type = "PRODUCTS";
        ProductGists products = new ProductGists();
        products.setProductGistList(new ArrayList<ProductGist>());
        productItem.products = products;

        item.description = new ArrayList<>();
        item.description.add(textItem);
        item.description.add(imageItem);
        item.description.add(productItem);

    }

    /**
     * Refreshes the author label and picture from item.isAnonymous. A guest who is not anonymous
     * leaves both views as they were.
     */
    public void setUserType() {

        if (item.isAnonymous) {
            userType.setText(getString(R.string.forum_ask_places_any_name_anonymous));
            profilePic.loadAnonymousImage();
        } else {
            if (!UserProfileManager.getInstance().isGuest()) {
                String userName = UserProfileUtils.getNameForPublicProfile(UserProfileManager.getInstance().getUser());
                // Prefixes the feed_any string to the public name and cuts the result to 27
                // characters.
                userType.setText(Utils.ellipsizeString(getString(R.string.feed_any) + " " + userName, 27));
                Utils.setProfilePic(profilePic);

            }
        }
    }

    @OnClick(R.id.select_user_and_time_layout)
    public void selectUserType() {

        // Only the owner may switch between named and anonymous posting. The dialog gets the
        // current choice under "IS_ANONYMOUS" and reports back through onUserTypeSelected.
        if (item.isOwner) {
            SelectUserTypeDialog dialog = new SelectUserTypeDialog();

            Bundle arguments = new Bundle();
            arguments.putBoolean("IS_ANONYMOUS", item.isAnonymous);

            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(), "user_type");
            dialog.setUserTypeSelectionListener(this);
        }
    }

    @OnClick(R.id.text_add_items)
    public void addProducts() {
        FragmentManager fm = getSupportFragmentManager();
        AddProductsFragment addProductsFragment = new AddProductsFragment();
        Bundle bundle = new Bundle();
        // Caps the picker at 10 products. The id of 1 comes back in onProductSelected, which
        // ignores it.
        bundle.putInt("MAX_PRODUCT_LIMIT", 10);
        bundle.putInt("ADD_PRODUCT_ID", 1);
        List<ProductGist> productGistList = getAddedProducts();
        // The current products are passed along, so the picker opens with them already chosen.
        if (productGistList != null)
            bundle.putSerializable("ADDED_PRODUCTS", (ArrayList) productGistList);
        addProductsFragment.setArguments(bundle);
        addProductsFragment.setOnProductSelectionListener(this);
        // The current date string is the fragment tag, so each time the picker opens it gets its
        // own tag.
        addProductsFragment.show(fm, new Date().toString());
    }


    @OnClick(R.id.text_add_photos)
    public void addPhotos() {
        DescriptionItem imageDescription = getDescription("PHOTOS");
        // Example: with 10 photos attached, no picker opens and the message is formatted with the
        // limit 10.
        if (imageDescription.images.size() < ATTACHMENT_LIMIT) {
            ProfilePicDialogFragment dialogFragment = new ProfilePicDialogFragment();
            dialogFragment.setModeSelectionListener(mPicModeSelectionFragment);
            dialogFragment.show(getSupportFragmentManager(), "picModeSelectorDescription");
        } else {
            U.showInfoCrouton(this, getString(R.string.write_review_attachments_limit_msg, ATTACHMENT_LIMIT));
        }

    }

    /**
     * Returns the live list inside the PRODUCTS entry, not a copy, and adds that entry if it is
     * missing.
     */
    private List<ProductGist> getAddedProducts() {
        DescriptionItem productDescription = getDescription("PRODUCTS");
        return productDescription.products.getProductGistList();
    }

    /**
     * Receives the camera or gallery choice and starts the crop screen. Its result arrives in
     * onActivityResult under UPLOAD_QUESTION_IMAGE_REQUEST.
     */
    private ProfilePicDialogFragment.IPicModeSelectionListener mPicModeSelectionFragment = new ProfilePicDialogFragment.IPicModeSelectionListener() {
        @Override
        public void onPicModeSelect(ProfilePicDialogFragment.PicMode mode) {
            final Intent intent = new Intent(AskQuestionActivity.this, ImageCropActivity.class);
            intent.putExtra("CLIENT_ID", ImageCropActivity.FORUM_CLIENT_ID);
            // A mode other than these two starts the crop screen with no ACTION extra.
            switch (mode) {
                case CAMERA:
                    intent.putExtra("ACTION", "ACTION_CAMERA");
                    break;
                case GALLERY:
                    intent.putExtra("ACTION", "ACTION_PICK_IMAGE");
                    break;
            }
            startActivityForResult(intent, UPLOAD_QUESTION_IMAGE_REQUEST);
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                super.onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onUserTypeSelected(Boolean isAnonymous) {
        // Stores the choice first, because setUserType reads it from item.
        item.isAnonymous = isAnonymous;
        setUserType();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Copies the whole text into the TEXT entry on every change, so item always matches the
        // field.
        DescriptionItem textDescription = getDescription("TEXT");
        if (textDescription.type.equals("TEXT"))
            textDescription.value = s.toString();
        setRemainingCharacters();
    }

    /**
     * Shows 500 minus the stored text length and turns the counter red below 15. For example, 490
     * characters leave 10 (red) and 485 leave 15 (grey); past 500 the count goes negative.
     */
    private void setRemainingCharacters() {
        DescriptionItem textDescription = getDescription("TEXT");
        if (textDescription != null) {
            int length = textDescription.value.length();
            int remain = MAX_CHARACTERS - length;
            charactersLeft.setText(remain + " characters left");
            if (remain < 15) {
                charactersLeft.setTextColor(getResources().getColor(R.color.my_pink_red));
            } else {
                charactersLeft.setTextColor(getResources().getColor(R.color.my_deselected_color));

            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onProductSelected(List<ProductGist> productGists, int id) {
        setProducts(productGists);
    }

    /**
     * A non-empty list replaces the entry's list and shows the container. An empty list only hides
     * the container and leaves the stored list as it was.
     */
    private void setProducts(List<ProductGist> productGists) {

        DescriptionItem productDescription = getDescription("PRODUCTS");
        if (productGists.size() > 0) {
            productDescription.products.setProductGistList(productGists);
            productsAdapter.notifyDataSetChanged();
            productsContainer.setVisibility(View.VISIBLE);
        } else {
            productsContainer.setVisibility(View.GONE);
        }
    }

    private boolean validate() {

        // Validation is left to Utils, which is given the whole item and the toolbar's current
        // height.
        return Utils.isValidDescription(item, this, toolbar.getHeight());
    }

    /**
     * Looks for the entry whose type equals key, trying each entry in turn. If none matches, it
     * creates one with empty content for TEXT, PHOTOS or PRODUCTS and appends it to
     * item.description, so the result is never null and the new entry is submitted with the
     * question.
     */
    public DescriptionItem getDescription(String key) {
        DescriptionItem description = null;
        for (DescriptionItem questionItem : item.description) {
            if (questionItem.type.equals(key)) {
                description = questionItem;
                break;
            }
        }

        if (description == null) {
            description = new DescriptionItem();
            description.type = key;
            switch (key) {
                case "TEXT":
                    description.value = "";
                    break;
                case "PHOTOS":
                    description.images = new ArrayList<>();
                    break;
                case "PRODUCTS":
                    description.products = new ProductGists();
                    description.products.setProductGistList(new ArrayList<ProductGist>());
                    break;

            }
            item.description.add(description);
        }

        return description;

    }

    @OnClick(R.id.post_button)
    public void submit() {
        if (validate()) {

            loader.setVisibility(View.VISIBLE);

            // The button stays disabled until one of the request callbacks runs, which blocks a
            // second post while the first is in flight.
            askQuestionButton.setEnabled(false);
            // Trims the entry at index 0 as the text; for a question that came in through the
            // intent, this is whichever entry comes first.
            item.description.get(0).value = item.description.get(0).value.trim();
            // A question that already has an id is being edited and is updated; without an id it
            // is created.
            if (StringUtils.isNotEmpty(item.id)) {
                QuestionService questionService = new QuestionService();
                questionService.updateQuestion(item, this);
            } else {
                QuestionService questionService = new QuestionService();
                questionService.askQuestion(item, this);
            }

        }
    }

    @Override
    public void onRequestFailure(final Exception spiceException) {

        loader.setVisibility(View.GONE);

        U.showAlertCrouton(AskQuestionActivity.this, spiceException.getMessage());
        // Turning the button back on lets the user retry with the same item.
        askQuestionButton.setEnabled(true);
    }


    @Override
    public void onRequestSuccess(final FeedItem feedItem) {
        // Edit path: the updated item and the original feed position are put on the launching
        // intent, which is returned as the result before the screen closes.
        if (StringUtils.isNotEmpty(item.id)) {
            Intent returnIntent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("FEED_DATA", feedItem);
            bundle.putInt("FEED_POSITION", position);
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            Intent intent = new Intent(this, QuestionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("FEED_DATA", feedItem);
            // With FLAG_ACTIVITY_FORWARD_RESULT, any result that QuestionActivity sets goes to
            // whoever started this screen, because this screen finishes straight away.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtras(bundle);
            startActivity(intent);
            askQuestionButton.setEnabled(true);

            loader.setVisibility(View.GONE);

            sendAskQuestionSuccessEvent(feedItem);
            finish();
        }
    }

    private void sendAskQuestionSuccessEvent(FeedItem feedItem) {
        if (feedItem != null) {
            // The label is the anonymity flag, a bar and the media string, for example "false|"
            // followed by that string.
            String value = feedItem.isAnonymous.toString() + "|";
            String mediaType = Utils.getAnalyticsMediaString(feedItem);
            value = value + mediaType;
            StringBuilder postIdentifier = new StringBuilder();
            // The entity type has the form "Question|<media>|Social", using the same media string
            // as the label.
            postIdentifier.append("Question").append("|").append(Utils.getAnalyticsMediaString(feedItem)).append("|Social");

            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("entity_type", postIdentifier);
            dataMap.put("entity_id", feedItem.id);
            dataMap.put("entity_action", "Post");
            dataMap.put("is_content_action", "Y");
            dataMap.put("is_curation_action", "N");
            dataMap.put("is_creation_action", "Y");
            dataMap.put("eventName", "QuestionPost");

            AnalyticsHelper.sendEvent(MynacoEventBuilder
                    .with()
                    .screenName(screen.screenName)
                    .add(dataMap)
                    .type("forum-question-post")
                    .category("Forum")
                    .action("Question-Post")
                    .label(value)
                    .build());
        }
    }

    @OnClick(R.id.description_layout)
    public void descriptionClicked() {
        description.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(description, InputMethodManager.SHOW_IMPLICIT);
    }

}
