/*
 * Lets a user compose a new poll or edit an existing one, then submit it. All state lives in one
 * FeedItem: its description list holds the text at index 0 and an optional product or photo at
 * index 1, and it also carries the poll type (TEXT, PHOTOS or PRODUCTS), the options and the
 * anonymity flag. Views write their changes straight into that item, and onSaveInstanceState
 * stores it so a recreated activity rebuilds the screen from it. Dialogs for poll type, user type,
 * products and description images report back through the listener interfaces this class
 * implements. Submitting validates the item, sends it through PollService, and handles the reply
 * in onRequestSuccess or onRequestFailure.
 */
package com.jalrafen.android.forum;

import com.jalrafen.android.R;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.activities.ImageCropActivity;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.forum.adapters.PollOptionsAdapter;
import com.jalrafen.android.forum.fragments.AddProductsFragment;
import com.jalrafen.android.forum.fragments.RemovePollDescriptionImageFragment;
import com.jalrafen.android.forum.fragments.SelectPollOptionsFragment;
import com.jalrafen.android.forum.fragments.SelectUserTypeDialog;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.models.PollOption;
import com.jalrafen.android.forum.services.PollService;
import com.jalrafen.android.fragments.ProfilePicDialogFragment;
import com.jalrafen.android.fresco.ImageSize;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.CloudinaryImageDownloader;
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
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The activity is its own listener for the description text, the poll type container, the dialogs
 * it opens and the network request.
 */
public class AskPollActivity extends PermissionsActivity implements TextWatcher,
    View.OnClickListener, AddProductsFragment.OnProductSelectionListener,
    RemovePollDescriptionImageFragment.OnEditPollDescriptionImage,
    SelectPollOptionsFragment.OnPollOptionSelectionListener,
    SelectUserTypeDialog.OnUserTypeSelectionListener, RequestListener<FeedItem> {

    /**
     * Receives images uploaded for poll options; onActivityResult forwards
     * UPLOAD_OPTIONS_IMAGE_REQUEST results to whichever listener was set through
     * setOnImageUploadedListener.
     */
    public interface OnImageUploadedListener {
        void onImageUploaded(Image imageObj);
    }

    /**
     * Enforced in onTextChanged, which cuts longer text, and shown as a countdown by
     * setRemainingCharacters.
     */
    public static final int MAX_CHARACTERS = 150;
    public static final int UPLOAD_OPTIONS_IMAGE_REQUEST = 1;
    public static final int UPLOAD_DESCRIPTION_IMAGE_REQUEST = 2;
    /**
     * Caps the number of text options: the add-more row disappears once the list reaches this
     * size.
     */
    public static int MAX_POLL_OPTIONS = 5;
    public static final String POLL_DATA = "POLL_DATA";

    /**
     * The poll being composed or edited; every UI change is written into it, and it is what gets
     * submitted and saved across recreation.
     */
    private FeedItem item;
    private OnImageUploadedListener onImageUploadedListener;
    /**
     * Feed position taken from the intent, -1 if absent; it is sent back unchanged when an edit
     * succeeds so the caller knows which entry to replace.
     */
    private int position;
    private PollOptionsAdapter adapter;

    @BindView(R.id.poll_description_text) EditText description;
    @BindView(R.id.characters_left) MyntraTextView charactersLeft;
    @BindView(R.id.poll_type) MyntraTextView pollType;
    @BindView(R.id.poll_type_container) LinearLayout pollTypeContainer;
    @BindView(R.id.user_type_textview) MyntraTextView userType;
    @BindView(R.id.poll_description_image_container) RelativeLayout pollDescriptionImageContainer;
    @BindView(R.id.poll_description_image) MYNDraweeView pollDescriptionImage;
    @BindView(R.id.add_product_icon) ImageView pollDescriptionProductIcon;
    @BindView(R.id.add_poll_desc_image_icon) ImageView pollDescriptionImageIcon;
    @BindView(R.id.my_profile_pic) ProfilePicView profilePic;
    @BindView(R.id.products_container) RecyclerView productOptionsList;
    @BindView(R.id.images_container) RecyclerView imageOptionsList;
    @BindView(R.id.text_options_container) LinearLayout textOptionsContainer;
    @BindView(R.id.circular_loader) CircularProgressBar loader;
    @BindView(R.id.submit_poll) MyntraButton submitPoll;

    /**
     * Option labels indexed by option position, so index 0 is labelled "A" and index 4 is labelled
     * "E"; five letters match MAX_POLL_OPTIONS of 5.
     */
    private Character[] options = new Character[] {'A', 'B', 'C', 'D', 'E'};

    private ProductGist mProductGist;

    /**
     * Request ids passed to AddProductsFragment; only ADD_PRODUCT_TO_DESCRIPTION is used here, and
     * onProductSelected ignores the id.
     */
    private static final int ADD_PRODUCT_TO_DESCRIPTION = 1;
    private static final int ADD_PRODUCT_TO_OPTION = 2;

    @Override
    protected int getActivityLayout() {
        return R.layout.layout_ask_poll;
    }

    @Override
    public int getHookId() {
        return 42;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before any field below is used, since every annotated view is null
        // until then.
        ButterKnife.bind(this);

        Utils.setEditTextFont(description, getString(R.string.my_myriad_pro_regular), this);
        description.addTextChangedListener(this);
        setTitle("");

        if (getIntent().hasExtra("product_gist")) {
            mProductGist = (ProductGist) getIntent().getSerializableExtra("product_gist");
        }
        // If savedInstanceState is present, the item restored from it replaces the one from the
        // intent.
        position = getIntent().getIntExtra("FEED_POSITION", -1);
        if (getIntent().hasExtra(POLL_DATA)) {
            item = (FeedItem) getIntent().getExtras().getSerializable(POLL_DATA);
        }

        if (savedInstanceState != null) {
            item = (FeedItem) savedInstanceState.getSerializable(POLL_DATA);
        }
        // initialize item/set up poll options
        if (item == null) {
            // A brand-new poll starts as TEXT with two empty options, and the type picker opens
            // without a warning because there is nothing to lose yet.
            initializePoll();
            adapter = new PollOptionsAdapter(item, AskPollActivity.this);
            initializeOptionsContainer();
            initializePollOptionsSelection(item.pollType, false);
        } else {
            // An existing or restored poll is rebuilt from its own description and options, and no
            // type picker is shown.
            initializePollDescription();
            setUpPollOptions();
        }

        // Runs after both branches, so the adapter created in either branch is attached to both
        // lists.
        setupLists();

        pollTypeContainer.setOnClickListener(this);
        profilePic.setForListing(true);
        setUserType();

        // A product passed in the intent is placed in the description only on first creation;
        // after a restore the saved description is kept as it is.
        if (mProductGist != null && savedInstanceState == null) {
            addProductToDescription(mProductGist);
        }

    }

    @Override
    public Screen getScreen() {
        return new MynacoScreenBuilder().name("forum/AskPoll").build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    @Override
    protected void sendScreenViewEvent() {
        HashMap<String, String> contentGroupMap = new HashMap<>();
        contentGroupMap.put("&cg1", "POLL");
        AnalyticsHelper.sendScreenView(screen.screenName,
            screen.screenReferrer.screenName, contentGroupMap,
            null, null, screen);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole item, options and text included, is kept so onCreate can rebuild the screen
        // after recreation.
        outState.putSerializable(POLL_DATA, item);
    }

    private void setupLists() {
        productOptionsList.setAdapter(adapter);
        imageOptionsList.setAdapter(adapter);
    }

    /**
     * Reuses the item's existing options, unlike initializeOptionsContainer, which clears them.
     */
    private void setUpPollOptions() {
        adapter = new PollOptionsAdapter(item, AskPollActivity.this);

        showOptionsContainer();

        // set options
        switch(item.pollType) {
            case "TEXT":
                initializeTextPollOptions();
                break;
            case "PHOTOS":
                pollType.setText(getString(R.string.poll_photos));
                LinearLayoutManager horizontalLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                imageOptionsList.setLayoutManager(horizontalLayout);
                // The scroll listener lets the adapter ask the activity to scroll the visible list
                // to a given position.
                adapter.setOnScrollOptionsListener(mScrollOptionsListener);
                imageOptionsList.setAdapter(adapter);
                break;
            case "PRODUCTS":
                pollType.setText(getString(R.string.poll_products));
                horizontalLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                productOptionsList.setLayoutManager(horizontalLayout);
                adapter.setOnScrollOptionsListener(mScrollOptionsListener);
                productOptionsList.setAdapter(adapter);
                break;
        }
    }

    /**
     * Scrolls whichever list matches the current poll type; the null checks cover calls that
     * arrive after the views were unbound.
     */
    private PollOptionsAdapter.OnScrollOptionsListener mScrollOptionsListener = new PollOptionsAdapter.OnScrollOptionsListener() {
        @Override
        public void onScroll(int position) {
            switch(item.pollType) {
                case "PRODUCTS":
                    if (productOptionsList != null) {
                        productOptionsList.scrollToPosition(position);
                    }
                    break;
                case "PHOTOS":
                    if (imageOptionsList != null) {
                        imageOptionsList.scrollToPosition(position);
                    }
                    break;
            }
        }
    };

    /**
     * Exactly one of the three option containers is visible for a known poll type, and the type
     * label is updated to match.
     */
    private void showOptionsContainer() {
        switch(item.pollType) {
            case "TEXT":
                textOptionsContainer.setVisibility(View.VISIBLE);
                imageOptionsList.setVisibility(View.GONE);
                productOptionsList.setVisibility(View.GONE);
                pollType.setText(getString(R.string.poll_text));
                break;
            case "PHOTOS":
                textOptionsContainer.setVisibility(View.GONE);
                imageOptionsList.setVisibility(View.VISIBLE);
                productOptionsList.setVisibility(View.GONE);
                pollType.setText(getString(R.string.poll_photos));
                break;
            case "PRODUCTS":
                textOptionsContainer.setVisibility(View.GONE);
                imageOptionsList.setVisibility(View.GONE);
                productOptionsList.setVisibility(View.VISIBLE);
                pollType.setText(getString(R.string.poll_products));
                break;
        }
    }

    /**
     * Opens the crop activity in camera or gallery mode once the user picks a source for the
     * description image; the result returns as UPLOAD_DESCRIPTION_IMAGE_REQUEST.
     */
    ProfilePicDialogFragment.IPicModeSelectionListener
        mPicModeSelectionFragment = new ProfilePicDialogFragment.IPicModeSelectionListener() {
        @Override
        public void onPicModeSelect(ProfilePicDialogFragment.PicMode mode) {
            Intent picModeSelectionIntent = new Intent(AskPollActivity.this, ImageCropActivity.class);
            picModeSelectionIntent.putExtra("CLIENT_ID", ImageCropActivity.FORUM_CLIENT_ID);

            switch (mode) {
                case CAMERA:
                    picModeSelectionIntent.putExtra("ACTION", "ACTION_CAMERA");
                    break;
                case GALLERY:
                    picModeSelectionIntent.putExtra("ACTION", "ACTION_PICK_IMAGE");
                    break;
            }
            startActivityForResult(picModeSelectionIntent,UPLOAD_DESCRIPTION_IMAGE_REQUEST);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same crop activity serves both requests; the request code decides whether the image
        // goes to an option or to the description.
        switch(requestCode) {
            case UPLOAD_OPTIONS_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK reply is expected to carry the image under "IMAGE_OBJ" in its
                    // extras.
                    Image optionImage = (Image) data.getExtras().getSerializable("IMAGE_OBJ");
                    if (onImageUploadedListener != null) {
                        onImageUploadedListener.onImageUploaded(optionImage);
                    }
                }
                break;
            case UPLOAD_DESCRIPTION_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    Image descriptionImage = (Image) data.getExtras().getSerializable("IMAGE_OBJ");
                    setDescriptionImage(descriptionImage);
                }
                break;
        }
    }

    private void setDescriptionImage(Image descriptionImage) {
        if (descriptionImage != null) {
            // remove previous image
            if (item.description.size() == 2) {
                item.description.remove(1);
            }
            DescriptionItem imageItem = new DescriptionItem();
            imageItem.type = "PHOTOS";
            imageItem.images = new ArrayList<>();
            imageItem.images.add(descriptionImage);
            item.description.add(imageItem);
            // The whole description is redrawn from the item, which also hides the add icons
            // through showDescriptionImage.
            initializePollDescription();
        }
    }

    /**
     * Redraws the description views from item.description: the text goes into the EditText, and an
     * attachment shows as a 50x50 dp photo or as a product thumbnail.
     */
    private void initializePollDescription() {
        for (DescriptionItem questionItem : item.description) {
            switch(questionItem.type) {
                case "TEXT":
                    // The text is copied before the field is cleared, because setText("") fires
                    // onTextChanged, which overwrites the model value with ""; append then writes
                    // the copy back through the same watcher.
                    String descriptionText = item.description.get(0).value;
                    description.setText("");
                    description.append(descriptionText);
                    // set remaining characters after setting the text
                    setRemainingCharacters();
                    break;
                case "PRODUCTS":
                    if (questionItem.products != null && questionItem.products.getProductGistList() != null) {
                        setProductImage(questionItem.products.getProductGistList().get(0), pollDescriptionImage);
                        showDescriptionImage();
                    }
                    break;
                case "PHOTOS":
                    if (questionItem.images != null && questionItem.images.size() > 0) {
                        Image descriptionImage = questionItem.images.get(0);
                        ImageSize size = new ImageSize(Utils.dpToPx(50), Utils.dpToPx(50));
                        Utils.setUploadedImage(descriptionImage, pollDescriptionImage, size);
                    }
                    // The image container is shown even when the photo list is empty, unlike the
                    // PRODUCTS case.
                    showDescriptionImage();
                    break;
            }
        }
    }

    /**
     * Builds a fresh TEXT poll: duration is 24 * 3600 * 1000 = 86,400,000 ms, that is 24 hours,
     * with an empty text description at index 0 and no options.
     */
    private void initializePoll() {
        item = new FeedItem();
        item.type = "POLL";
        item.pollType = "TEXT";
        item.duration = 24 * 3600 * 1000L;
        item.isAnonymous = false;
        item.isOwner = true;
        item.options = new ArrayList<>();
        item.user = new User();
        // Guests get an empty first name, since there is no signed-in user to read it from.
        if (!UserProfileManager.getInstance().isGuest()) {
            item.user.setFirstName(UserProfileManager.getInstance().getUser().getFirstName());
        } else {
            item.user.setFirstName("");
        }
        DescriptionItem textItem = new DescriptionItem();
        textItem.type = "TEXT";
        textItem.value = "";
        item.description = new ArrayList<>();
        item.description.add(textItem);
    }

    /**
     * Opens the poll type picker; showWarning is true when switching types would discard options
     * the user already filled in.
     */
    private void initializePollOptionsSelection(String pollType, Boolean showWarning) {
        SelectPollOptionsFragment fragment = new SelectPollOptionsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("POLL_TYPE", pollType);
        arguments.putBoolean("SHOW_WARNING", showWarning);
        fragment.setArguments(arguments);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment.show(fragmentManager, "select_poll_type");
    }

    @Override
    public void onSelection(String option) {
        // Choosing a type always discards the current options, and the containers are then rebuilt
        // for the new type.
        item.pollType = option;
        item.options = new ArrayList<>();
        initializeOptionsContainer();
    }

    private void initializeOptionsContainer() {
        showOptionsContainer();

        switch(item.pollType) {
            case "PRODUCTS":
                pollType.setText(getString(R.string.poll_products));
                initializeProductPollOptions();
                break;
            case "PHOTOS":
                pollType.setText(getString(R.string.poll_photos));
                initializeImagePollOptions();
                break;
            case "TEXT":
                pollType.setText(getString(R.string.poll_text));
                initializeTextPollOptions();
                break;
        }
    }

    /**
     * Clears the options and tells the adapter before wiring the horizontal product list.
     */
    private void initializeProductPollOptions() {
        item.options = new ArrayList<>();
        adapter.notifyDataSetChanged();
        LinearLayoutManager productLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        productOptionsList.setLayoutManager(productLayout);
        adapter.setOnScrollOptionsListener(mScrollOptionsListener);
        productOptionsList.setAdapter(adapter);
    }

    /**
     * Loads a product's default image into the given view; if no URL comes back it falls back to
     * the product's search image, and if both are empty it paints a white background.
     */
    private void setProductImage(final ProductGist product, final MYNDraweeView image) {

        // The view is held through a WeakReference so a pending lookup does not keep a destroyed
        // screen alive.
        CloudinaryUtils.getCloudinaryUrl(product.getImageEntryDefault(), 0.5f, new CloudinaryImageDownloader(new WeakReference<>(image)) {
            @Override
            public void onUrlProvided(String imageUrl) {
                super.onUrlProvided(imageUrl);
            }

            @Override
            public void sendImageDownloadRequest(String imageUrl) {
                super.sendImageDownloadRequest(imageUrl);
                // The referenced view may already be gone by the time the URL arrives, in which
                // case nothing is drawn.
                if (imageReference != null && imageReference.get() != null) {
                    String imageURL = imageUrl;

                    if (StringUtils.isEmpty(imageURL)) {
                        imageURL = product.getSearchImage();
                    }
                    // Product thumbnails are resized to 50x67 dp.
                    final ImageSize imageSize = new ImageSize(Utils.dpToPx(50), Utils.dpToPx(67));
                    if (StringUtils.isEmpty(imageURL)) {
                        imageReference.get().setBackgroundResource(R.color.white);
                    } else {
                        imageReference.get().setController(MYNImagePipeline.with(imageURL)
                            .setResizeOption(imageSize.getWidth(),
                                imageSize.getHeight()).controller());
                    }
                }
            }
        });
    }

    /**
     * Opens the product picker with a selection limit and the products already chosen; the
     * ArrayList cast holds for lists built by getDescriptionProducts.
     */
    private void showAddProductsDialog(int limit, List<ProductGist>addedProducts, int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        AddProductsFragment dialogFragment = new AddProductsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("MAX_PRODUCT_LIMIT", limit);
        arguments.putInt("ADD_PRODUCT_ID", id);
        if (addedProducts != null) {
            arguments.putSerializable("ADDED_PRODUCTS", (ArrayList<ProductGist>) addedProducts);
        }
        dialogFragment.setArguments(arguments);
        dialogFragment.setOnProductSelectionListener(this);
        // The tag is built from the current time, so tags differ between calls made at different
        // times.
        dialogFragment.show(fragmentManager, new Date().toString());
    }

    /**
     * Only the layout and scroll listener are set here; the adapter is attached to
     * imageOptionsList by setupLists or by earlier setup.
     */
    private void initializeImagePollOptions() {
        item.options = new ArrayList<>();
        adapter.notifyDataSetChanged();
        imageOptionsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter.setOnScrollOptionsListener(mScrollOptionsListener);
    }

    /**
     * Inflates one text option row labelled by its index, binds its EditText to option.text and
     * adds it to the container; rows come only from initializeTextPollOptions, which rebuilds all
     * of them.
     */
    private void addTextOption(final PollOption option, final int index) {
        if (item.options.size() <= MAX_POLL_OPTIONS) {
            option.option = options[index].toString();
            final View view = LayoutInflater.from(this).inflate(R.layout.layout_text_poll_items, null);
            ImageView removeOption = (ImageView) view.findViewById(R.id.remove_poll_option);
            // Remove buttons appear only when there are more than two options; for example, with
            // two options both rows hide it, while with three every row shows it, so at least two
            // options always remain.
            if (! (index > 1 || item.options.size() > 2)) {
                removeOption.setVisibility(View.GONE);
            } else {
                removeOption.setVisibility(View.VISIBLE);
                removeOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the row and the model entry, then rebuilding, relabels the
                        // remaining rows so the letters stay consecutive.
                        textOptionsContainer.removeView(view);
                        item.options.remove(index);
                        initializeTextPollOptions();
                    }
                });
            }
            MyntraTextView optionLabel = (MyntraTextView) view.findViewById(R.id.poll_option);
            optionLabel.setText(option.option);

            final EditText description = (EditText) view.findViewById(R.id.poll_option_desc);
            // All rows share the poll_option_desc id, so the framework's own per-id state restore
            // would copy one row's text into the others; the text is restored from option.text
            // instead.
            description.setSaveEnabled(false);
            Utils.setEditTextFont(description, getString(R.string.my_myriad_pro_regular), this);
            if (option.text != null) {
                description.setText(option.text);
            }
            description.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke is written straight into the model, which is what gets
                    // validated, saved and submitted.
                    option.text = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            textOptionsContainer.addView(view);
        }
    }

    private void initializeTextPollOptions() {
        // The container is rebuilt from scratch on every change, so the row views always mirror
        // item.options.
        textOptionsContainer.removeAllViews();
        // An empty option list is seeded with the minimum of two blank options.
        if (item.options.size() == 0) {
            item.options.add(new PollOption());
            item.options.add(new PollOption());
        }
        int index = 0;
        for (PollOption option : item.options) {
            addTextOption(option, index++);
        }

        // add 'add more items' button only when options added are less than MAX_POLL_OPTIONS
        if (item.options.size() < MAX_POLL_OPTIONS) {
            addMoreTextOptions();
        }
    }

    /**
     * Appends the "add more" row, which removes itself on tap, adds a blank option and rebuilds
     * the list, so the row reappears only while there is still room.
     */
    private void addMoreTextOptions() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_add_more_text_poll_options, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textOptionsContainer.removeView(v);
                PollOption option = new PollOption();
                item.options.add(option);
                initializeTextPollOptions();
            }
        });
        textOptionsContainer.addView(view);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a TEXT item in slot 0 is tracked; initializePoll always puts one there.
        if (item.description.get(0).type.equals("TEXT")) {
            // Typing a 151st character stores and displays only the first 150; the setText call
            // re-enters this method with the shortened text.
            if (s.length() > MAX_CHARACTERS) {
                item.description.get(0).value = s.subSequence(0, MAX_CHARACTERS).toString();
                description.setText(s.subSequence(0, MAX_CHARACTERS).toString());
            } else {
                item.description.get(0).value = s.toString();
            }
        }
        setRemainingCharacters();

    }

    private void setRemainingCharacters() {
        if (item.description.get(0).type.equals("TEXT")) {
            // For example, 140 characters leaves 10, which is below 15, so the count turns to the
            // error colour.
            int charactersRemaining = MAX_CHARACTERS - item.description.get(0).value.length();
            charactersLeft.setText(charactersRemaining + " characters left");
            if (charactersRemaining < 15) {
                charactersLeft.setTextColor(getResources().getColor(R.color.progress_error));
            } else {
                charactersLeft.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void onClick(View view) {
        // The poll type container is the only view that uses this activity as its click listener.
        switch (view.getId()) {
            case R.id.poll_type_container:
                initializePollOptionsSelection(item.pollType, !isEmpty());
                break;
        }
    }

    /**
     * Reports whether the current options hold nothing worth warning about: no options at all, or
     * TEXT options with no text; any PHOTOS or PRODUCTS option counts as content.
     */
    private boolean isEmpty() {
        boolean empty = true;
        if (item.options.size() != 0) {
            switch (item.pollType) {
                case "TEXT":
                    for (PollOption option : item.options) {
                        if (StringUtils.isNotEmpty(option.text)) {
                            empty = false;
                            break;
                        }
                    }
                    break;
                case "PHOTOS":
                case "PRODUCTS":
                    empty = false;
                    break;
            }
        }
        return empty;
    }

    @Override
    public void onProductSelected(List<ProductGist> productGists, int id) {
        // The description takes a single product, matching the limit of 1 passed to the picker.
        addProductToDescription(productGists.get(0));
    }

    /**
     * Drops the attachment from slot 1 and brings back both add icons in place of the image
     * container.
     */
    private void removeDescriptionImage() {
        // remove previous image
        if (item.description.size() == 2) {
            item.description.remove(1);
        }
        pollDescriptionImageIcon.setVisibility(View.VISIBLE);
        pollDescriptionProductIcon.setVisibility(View.VISIBLE);
        pollDescriptionImageContainer.setVisibility(View.GONE);
    }

    /**
     * The image starts loading before the model is updated; any previous attachment in slot 1 is
     * replaced.
     */
    private void addProductToDescription(ProductGist productGist) {
        setProductImage(productGist, pollDescriptionImage);
        showDescriptionImage();

        // remove previous image
        if (item.description.size() == 2) {
            item.description.remove(1);
        }

        DescriptionItem productItem = new DescriptionItem();
        productItem.type = "PRODUCTS";
        productItem.products = new ProductGists();
        productItem.products.setProductGistList(new ArrayList<ProductGist>());
        productItem.products.getProductGistList().add(productGist);
        item.description.add(productItem);
    }

    private void showDescriptionImage() {
        pollDescriptionImageIcon.setVisibility(View.GONE);
        pollDescriptionProductIcon.setVisibility(View.GONE);
        pollDescriptionImageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Anonymous polls show the anonymous label and image; otherwise signed-in users see the public
     * label and their name, cut to 27 characters, and for guests nothing is changed.
     */
    public void setUserType() {
        if (item.isAnonymous) {
            userType.setText(getString(R.string.otto_anonymous_bitch));
            profilePic.loadAnonymousImage();
        } else {
            if (!UserProfileManager.getInstance().isGuest()) {
                String userName = UserProfileUtils.getNameForPublicProfile(UserProfileManager.getInstance().getUser());
                userType.setText(Utils.ellipsizeString(getString(R.string.otto_public) + " " + userName, 27));
                Utils.setProfilePic(profilePic);
            }
        }
    }

    @OnClick(R.id.user_type)
    public void selectUserType() {
        // Only the owner may switch between anonymous and public posting.
        if (item.isOwner) {
            SelectUserTypeDialog dialog = new SelectUserTypeDialog();
            Bundle arguments = new Bundle();
            arguments.putBoolean("IS_ANONYMOUS", item.isAnonymous);
            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(), "user_type");
            dialog.setUserTypeSelectionListener(this);
        }
    }

    @OnClick(R.id.add_product_icon)
    public void addProduct() {
        // Allows one product and passes the one already attached, if any, so the picker can show
        // it as chosen.
        showAddProductsDialog(1, getDescriptionProducts(), ADD_PRODUCT_TO_DESCRIPTION);
    }

    @OnClick(R.id.add_poll_desc_image_icon)
    public void addImage() {
        ProfilePicDialogFragment dialogFragment = new ProfilePicDialogFragment();
        dialogFragment.setModeSelectionListener(mPicModeSelectionFragment);
        dialogFragment.show(getSupportFragmentManager(), "picModeSelectorDescription");
    }

    @OnClick(R.id.remove_poll_desc_image)
    public void showRemoveDescriptionImageDialog() {
        RemovePollDescriptionImageFragment dialog = new RemovePollDescriptionImageFragment();
        Bundle arguments = new Bundle();
        // The dialog type follows the kind of attachment in slot 1; without an attachment no type
        // is passed.
        if (item.description.size() == 2) {
            if (item.description.get(1).type.equals("PRODUCTS")) {
                arguments.putString("DIALOG_TYPE", "PRODUCTS");
            } else {
                arguments.putString("DIALOG_TYPE", "PHOTOS");
            }
        }
        dialog.setEditDescriptionImageListener(this);
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "poll_description");
    }

    @Override
    public void onUserTypeSelected(Boolean isAnonymous) {
        item.isAnonymous = isAnonymous;
        setUserType();
    }

    @Override
    public void onEditDescriptionImage(int id) {
        // The ids come from RemovePollDescriptionImageFragment: 0 removes, 1 replaces the product,
        // and 2 and 3 replace the photo from the camera or the gallery.
        switch (id) {
            case 0:
                // remove image/product
                removeDescriptionImage();
                break;
            case 1:
                // replace product
                showAddProductsDialog(1, getDescriptionProducts(), ADD_PRODUCT_TO_DESCRIPTION);
                break;
            case 2:
                // replace image
                Intent cameraIntent = new Intent(AskPollActivity.this, ImageCropActivity.class);
                cameraIntent.putExtra("ACTION", "ACTION_CAMERA");
                cameraIntent.putExtra("CLIENT_ID", ImageCropActivity.FORUM_CLIENT_ID);
                startActivityForResult(cameraIntent, UPLOAD_DESCRIPTION_IMAGE_REQUEST);
                break;
            case 3:
                // replace image
                Intent galleryIntent = new Intent(AskPollActivity.this, ImageCropActivity.class);
                galleryIntent.putExtra("ACTION", "ACTION_PICK_IMAGE");
                galleryIntent.putExtra("CLIENT_ID", ImageCropActivity.FORUM_CLIENT_ID);
                startActivityForResult(galleryIntent, UPLOAD_DESCRIPTION_IMAGE_REQUEST);
                break;
        }
    }

    /**
     * Collects the first product of each PRODUCTS description item; it returns an empty list when
     * there is no product attachment.
     */
    private List<ProductGist> getDescriptionProducts() {
        List<ProductGist> descriptionImages = new ArrayList<>();
        for (DescriptionItem questionItem : item.description) {
            if (questionItem.type.equals("PRODUCTS")) {
                List<ProductGist> productGists = questionItem.products.getProductGistList();
                if (productGists.size() > 0) {
                    descriptionImages.add(productGists.get(0));
                }
            }
        }
        return descriptionImages;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ask_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's up button behaves like the back button.
                super.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void setOnImageUploadedListener(OnImageUploadedListener onImageUploadedListener) {
        this.onImageUploadedListener = onImageUploadedListener;
    }

    @OnClick(R.id.submit_poll)
    public void submitPoll(View view) {
        // On success the loader is shown and the button disabled until one of the request
        // callbacks re-enables it or the screen finishes.
        if (validate()) {
            loader.setVisibility(View.VISIBLE);
            submitPoll.setEnabled(false);
            PollService pollService = new PollService();
            // The description is trimmed in the model itself before sending.
            item.description.get(0).value = item.description.get(0).value.trim();
            // A poll that already has an id is updated; one without an id is created. Either reply
            // arrives at this activity as the RequestListener.
            if (StringUtils.isNotEmpty(item.id)) {
                pollService.updatePoll(item, AskPollActivity.this);
            } else {
                pollService.askPoll(item, AskPollActivity.this);
            }
        } else {
            // TEXT errors are reported inside validate; for photo and product polls the adapter
            // shows its own error state.
            if (!item.pollType.equals("TEXT") && adapter != null) {
                adapter.showValidationError();
            }
        }
    }

    /**
     * Accepts the poll only if the description passes Utils.isValidDescription and there are at
     * least two options; TEXT polls also need every option's text to be non-blank after trimming.
     * Each failure shows an alert below the toolbar.
     */
    private boolean validate() {
        boolean validated = false;
        if (Utils.isValidDescription(item, this, toolbar.getHeight())) {
            validated = true;
            // For example, a single option fails with the minimum-options alert whatever the poll
            // type is.
            if (item.options.size() > 1) {
                switch (item.pollType) {
                    case "TEXT":
                        for (PollOption option : item.options) {
                            if (option.text == null || StringUtils.isEmpty(option.text.trim())) {
                                validated = false;
                                U.showAlertCroutonOnTop(this, R.string.invalid_poll_options_text, toolbar.getHeight());
                                break;
                            }
                        }
                        break;
                }
            } else {
                validated = false;
                U.showAlertCroutonOnTop(this, R.string.min_poll_options_required, toolbar.getHeight());
            }
        }

        return validated;
    }

    @Override
    public void onRequestFailure(Exception exception) {
        // Re-enables submission so the user can retry after the error message.
        loader.setVisibility(View.GONE);
        submitPoll.setEnabled(true);
        U.showAlertCrouton(this, exception.getMessage());
    }

    @Override
    public void onRequestSuccess(FeedItem feedItem) {
        // The same id test as in submitPoll tells an edit from a new poll.
        if (StringUtils.isNotEmpty(item.id)) {
            // An edit returns the updated item and its feed position to the caller on the
            // launching intent.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("FEED_DATA", feedItem);
            bundle.putInt("FEED_POSITION", position);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, PollActivity.class);
            Bundle arguments = new Bundle();
            arguments.putSerializable("FEED_DATA", feedItem);
            // The new poll opens in PollActivity, and FORWARD_RESULT passes any result from it
            // back to this activity's caller, since this activity finishes right away.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtras(arguments);
            startActivity(intent);
            loader.setVisibility(View.GONE);
            submitPoll.setEnabled(true);
            sendAskPollSuccessEvent(feedItem);
            finish();
        }
    }

    /**
     * Sends one analytics event for a newly posted poll; it does nothing when the reply is null.
     */
    private void sendAskPollSuccessEvent(FeedItem feedItem) {
        if (feedItem != null) {
            // The label joins four fields with "|": the anonymity flag, the media string for the
            // local item, the poll type lowercased and passed through U.capitalize (or "null"),
            // and the option count, which is 0 when options is null or empty.
            String label = feedItem.isAnonymous.toString() + "|";
            label += Utils.getAnalyticsMediaString(item) + "|";
            label += (feedItem.pollType == null ? "null" :
                U.capitalize(feedItem.pollType.toLowerCase())) + "|";
            label += CollectionUtils.isEmpty(feedItem.options) ? 0 : feedItem.options.size();

            StringBuilder madlyticsStringBuilder = new StringBuilder();
            madlyticsStringBuilder.append("Poll|")
                .append(Utils.getAnalyticsMediaString(feedItem)).append("|Social");
            Map<String, Object> dataMap = new HashMap<>();
            // The entity type reads "Poll|", then the media string from the server's item, then
            // "|Social".
            dataMap.put("entity_type", madlyticsStringBuilder);
            dataMap.put("entity_id", feedItem.id);
            dataMap.put("entity_action", "Post");
            dataMap.put("is_content_action", "Y");
            dataMap.put("is_curation_action", "N");
            dataMap.put("is_creation_action", "Y");
            dataMap.put("eventName", "PollPost");

            AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .screenName(screen.screenName)
                .add(dataMap)
                .type("forum-poll-post")
                .category("Forum")
                .action("Poll-Post")
                .label(label).build());
        }
    }
}
