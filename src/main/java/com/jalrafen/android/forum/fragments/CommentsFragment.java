/*
 * Shows a full-height dialog that lists the comments on the item named by the TYPE and ID
 * arguments. A signed-in, invited user can also write and post a comment with text, products and
 * photos. Comments load through CommentService in pages of ten, with this fragment as the
 * RequestListener. The scroll listener asks for the next page near the end of the list, and
 * onRequestSuccess appends each page to the list the adapter was given. The draft is a FeedItem
 * whose "TEXT", "PRODUCTS" and "PHOTOS" entries are filled in by submit, the product picker
 * callback and the image crop result. On dismiss, the current total is sent to the registered
 * count listener.
 */
package com.jalrafen.android.forum.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.activities.ImageCropActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.forum.adapters.AskQuestionImageAdapter;
import com.jalrafen.android.forum.adapters.AskQuestionProductsAdapter;
import com.jalrafen.android.forum.adapters.CommentsAdapter;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.forum.models.Comments;
import com.jalrafen.android.forum.models.DescriptionItem;
import com.jalrafen.android.forum.models.FeedItem;
import com.jalrafen.android.forum.network.RequestListener;
import com.jalrafen.android.forum.services.CommentService;
import com.jalrafen.android.fragments.BaseDialogFragment;
import com.jalrafen.android.fragments.ProfilePicDialogFragment;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.ProfilePicView;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.retail.sdk.model.Image;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.search.ProductGist;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class CommentsFragment extends BaseDialogFragment implements AddProductsFragment.OnProductSelectionListener, RequestListener<Comments> {
    public static final String ID = "ID";
    public static final String TYPE = "TYPE";
    /**
     * Bundle key for the loaded comments in saved state; ASK_COMMENT below is the key for the
     * draft.
     */
    private static final String COMMENTS = "COMMENTS";
    private static final String ASK_COMMENT = "ASK_COMMENT";
    /**
     * Request code passed to startActivityForResult by the photo mode listener and matched in
     * onActivityResult.
     */
    public static final int UPLOAD_COMMENT_IMAGE_REQUEST = 1;
    /**
     * Caps photos, checked in addPhotos, and products, passed to the picker as MAX_PRODUCT_LIMIT.
     */
    public static final int ATTACHMENT_LIMIT = 10;

    @BindView(R.id.comments_list)
    RecyclerView commentsList;
    @BindView(R.id.loader)
    CircularProgressBar loader;
    @BindView(R.id.ask_comment_profile_pic)
    ProfilePicView askCommentProfilePic;
    @BindView(R.id.ask_comment_container)
    RelativeLayout askCommentContainer;
    @BindView(R.id.ask_comment_text)
    EditText askCommentText;
    @BindView(R.id.ask_comment_products)
    RecyclerView askCommentProducts;
    @BindView(R.id.ask_comment_photos)
    RecyclerView askCommentPhotos;
    @BindView(R.id.comments_error_message_container)
    LinearLayout commentsErrorMessageContainer;
    @BindView(R.id.vs_comments)
    ViewSwitcher commentSwitcher;
    @BindView(R.id.comments_header)
    TypefaceTextView commentsHeader;

    private Comments comments;
    private FeedItem askCommentItem;
    private CommentsAdapter commentsAdapter;
    private AskQuestionProductsAdapter productsAdapter;
    private AskQuestionImageAdapter imageAdapter;
    private OnCommentCountUpdatedListener onCommentCountUpdatedListener;
    private String type;
    private String id;
    private int hookId;
    /**
     * Set by loadComments and cleared by either request callback, so scroll events during a
     * request do not start a second page load.
     */
    private boolean isCommentsLoading = false;
    /**
     * Guards submit the same way: true from the post request until its callback runs.
     */
    private boolean isPostingComment = false;
    RecyclerView.OnScrollListener commentsScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // Loads more when the last visible position is within three of the end of the loaded
            // items and the server total is larger. Example: with 10 loaded and a count of 25,
            // showing position 7 passes, because 7 >= 7 and 10 < 25. Once all 25 are loaded the
            // size check stops further requests.
            if (lastItemPosition >= comments.commentItems.size() - 3 && comments.commentItems.size() < comments.count) {
                loadComments();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_comments, container, false);
        ButterKnife.bind(this, rootView);
        // Arguments are read first; a saved state, if present, overrides type and id below.
        type = this.getArguments().getString(TYPE);
        id = this.getArguments().getString(ID);
        if (this.getArguments().containsKey("hook-id")) {
            hookId = this.getArguments().getInt("hook-id");
        }

        if (savedInstanceState != null) {
            this.type = savedInstanceState.getString(TYPE);
            this.id = savedInstanceState.getString(ID);
            this.comments = (Comments) savedInstanceState.getSerializable(COMMENTS);
            // Restoring the draft keeps the user's unsent text and attachments, because
            // initializeAskComment builds a new draft only when this is null.
            this.askCommentItem = (FeedItem) savedInstanceState.getSerializable(ASK_COMMENT);
        }

        // Both type and id are required. Without them the dialog shows a toast, dismisses itself
        // and throws, so callers must always set both arguments.
        if (StringUtils.isEmpty(type) || StringUtils.isEmpty(id)) {
            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            dismiss();
            throw new IllegalArgumentException("Invalid parameters passed to comment dialog");
        }

        // Must run after the restore above so that a restored draft fills the composer.
        initializeAskComment();

        commentsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is given comments.commentItems itself, and later pages and new posts are
        // added to that same list and then announced with notify calls.
        comments = new Comments();
        comments.commentItems = new ArrayList<>();
        comments.count = 0;
        commentsAdapter = new CommentsAdapter(comments.commentItems, screenDelegate);
        commentsList.setAdapter(commentsAdapter);
        commentsList.setOnScrollListener(commentsScrollListener);
        // First page request; the list is empty, so no commentId is sent.
        loadComments();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The draft and the comment page data are stored as Serializable values, together with the
        // two keys needed to reload.
        outState.putSerializable(ASK_COMMENT, askCommentItem);
        outState.putSerializable(COMMENTS, comments);
        outState.putString(TYPE, type);
        outState.putString(ID, id);
    }

    private void initializeAskComment() {
        // Guests, and users for whom Utils.isInvited is false, get no composer; in that case no
        // draft or attachment adapters are created here.
        if (UserProfileManager.getInstance().isGuest() || !Utils.isInvited()) {
            askCommentContainer.setVisibility(View.GONE);
        } else {
            askCommentContainer.setVisibility(View.VISIBLE);
            askCommentProfilePic.setUser(UserProfileManager.getInstance().getUser());
            askCommentProfilePic.loadImage();
            // An existing draft is reused; only a null one is replaced by a new draft with an
            // empty description list and the current user as author.
            if (askCommentItem == null) {
                askCommentItem = new FeedItem();
                askCommentItem.description = new ArrayList<>();
                askCommentItem.user = UserProfileManager.getInstance().getUser();
            }

            // Each part of the draft is read through Utils.getDescription by its key, and the text
            // goes back into the input box.
            askCommentText.setText(Utils.getDescription(askCommentItem, "TEXT").value);

            productsAdapter = new AskQuestionProductsAdapter(Utils.getDescription(askCommentItem, "PRODUCTS").products, askCommentProducts);
            askCommentProducts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            askCommentProducts.setAdapter(productsAdapter);
            // The product row is shown only when the draft already has products; the photo row
            // below follows the same rule.
            if (productsAdapter.getItemCount() > 0) {
                askCommentProducts.setVisibility(View.VISIBLE);
            } else {
                askCommentProducts.setVisibility(View.GONE);
            }

            imageAdapter = new AskQuestionImageAdapter(Utils.getDescription(askCommentItem, "PHOTOS").images, askCommentPhotos);
            askCommentPhotos.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            askCommentPhotos.setAdapter(imageAdapter);
            if (imageAdapter.getItemCount() > 0) {
                askCommentPhotos.setVisibility(View.VISIBLE);
            } else {
                askCommentPhotos.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Does nothing while a page request is already running. Otherwise it asks for up to ten
     * comments and, once some are loaded, sends the id of the last loaded comment as commentId.
     */
    private void loadComments() {
        if (!isCommentsLoading) {
            isCommentsLoading = true;
            Map<String, String> data = new HashMap<>();
            data.put("limit", String.valueOf(10));
            if (CollectionUtils.isNotEmpty(comments.commentItems)) {
                data.put("commentId", comments.commentItems.get(comments.commentItems.size() - 1).id);
            }
            loader.setVisibility(View.VISIBLE);

            CommentService commentService = new CommentService();

            // The type is lowercased for the service call; the response comes back to
            // onRequestSuccess or onRequestFailure on this fragment.
            commentService.loadComment(type.toLowerCase(), id, data, this);
        }
    }

    @Override
    public Integer getDialogHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @OnClick(R.id.close_comments)
    public void closeDialog() {
        dismiss();
    }

    @Override
    public void onRequestFailure(Exception p_exception) {
        // The response can arrive after the fragment has left its activity; then no views are
        // touched and the loading flag is left as it is.
        if (isAdded()) {
            loader.setVisibility(View.GONE);
            U.redirectAlertCrouton(getActivity(), p_exception.getMessage(), commentsErrorMessageContainer);

            isCommentsLoading = false;
        }
    }

    @Override
    public void onRequestSuccess(Comments p_comments) {
        if (isAdded()) {
            loader.setVisibility(View.GONE);
            commentsList.setVisibility(View.VISIBLE);
            // count is the server's total. Zero switches to the second child of the switcher;
            // otherwise the page is appended, the total and header are updated, and only the new
            // range is announced. Example: with 10 already held, a page of 10 gives
            // notifyItemRangeInserted(10, 10).
            if (p_comments.count > 0) {
                commentSwitcher.setDisplayedChild(0);
                int oldCount = comments.commentItems.size();
                comments.commentItems.addAll(p_comments.commentItems);
                comments.count = p_comments.count;
                commentsHeader.setText(getString(R.string.comments) + " (" + p_comments.count.toString() + ")");
                commentsAdapter.notifyItemRangeInserted(oldCount, p_comments.commentItems.size());
            } else {
                commentSwitcher.setDisplayedChild(1);
            }

            isCommentsLoading = false;
        }
    }

    public void setOnCommentCountUpdatedListener(OnCommentCountUpdatedListener onCommentCountUpdatedListener) {
        this.onCommentCountUpdatedListener = onCommentCountUpdatedListener;
    }

    @OnClick(R.id.ask_comment_add_products)
    public void addProducts() {
        // Opens the product picker with the limit, request id 1 and any products already chosen.
        // The picker's choice comes back through onProductSelected, and the current time string
        // serves as the fragment tag.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        AddProductsFragment dialogFragment = new AddProductsFragment();
        Bundle args = new Bundle();
        args.putInt("MAX_PRODUCT_LIMIT", ATTACHMENT_LIMIT);
        args.putInt("ADD_PRODUCT_ID", 1);
        List<ProductGist> addedProducts = getAddedProducts();
        if (addedProducts != null) {
            args.putSerializable("ADDED_PRODUCTS", (java.util.ArrayList<? extends java.io.Serializable>) addedProducts);
        }
        dialogFragment.setArguments(args);
        dialogFragment.setOnProductSelectionListener(this);
        dialogFragment.show(fragmentManager, new Date().toString());
    }

    @OnClick(R.id.ask_comment_add_photos)
    public void addPhotos() {
        DescriptionItem descriptionItem = Utils.getDescription(askCommentItem, "PHOTOS");
        // The photo source chooser opens only while the draft has fewer than ATTACHMENT_LIMIT
        // photos; at 10 the limit message is shown instead.
        if (descriptionItem.images.size() < ATTACHMENT_LIMIT) {
            ProfilePicDialogFragment picModeSelectionFragment = new ProfilePicDialogFragment();
            picModeSelectionFragment.setModeSelectionListener(mPicModeSelectionFragment);
            picModeSelectionFragment.show(getActivity().getSupportFragmentManager(), "picModeSelectorDescription");
        } else {
            U.redirectAlertCrouton(getActivity(), getString(R.string.add_photos_limit, ATTACHMENT_LIMIT), commentsErrorMessageContainer);
        }
    }

    @OnClick(R.id.ask_comment_submit)
    public void submit() {
        User currentUser = UserProfileManager.getInstance().getUser();
        // Users with pLevel 1 are shown the privacy change dialog and nothing is posted. The cast
        // requires the host activity to be an AbstractBaseActivity.
        if (currentUser != null && currentUser.getpLevel() == 1) {
            ((AbstractBaseActivity) getActivity()).showPrivacyChangeDialogToPublic(getString(R.string.mynLoungeCommentPrivacyMessage));
        } else {

            //Text
            DescriptionItem descriptionItem = Utils.getDescription(askCommentItem, "TEXT");
            // The typed text is copied into the draft before validating, so the posted item
            // carries what is on screen.
            descriptionItem.value = askCommentText.getText().toString();

            // Posts only when the draft has content and no other post is in flight; the loader and
            // flag stay set until a callback arrives.
            if (validate() && !isPostingComment) {

                CommentService commentService = new CommentService();

                loader.setVisibility(View.VISIBLE);
                isPostingComment = true;
                commentService.askComment(type.toLowerCase(), id, askCommentItem, new RequestListener<FeedItem>() {
                    @Override
                    public void onRequestFailure(Exception p_exception) {
                        if (CommentsFragment.this.isAdded()) {
                            isPostingComment = false;
                            loader.setVisibility(View.GONE);
                            U.redirectAlertCrouton(getActivity(), p_exception.getMessage(), commentsErrorMessageContainer);
                        }
                    }

                    @Override
                    public void onRequestSuccess(FeedItem p_comment) {
                        if (CommentsFragment.this.isAdded()) {
                            commentSwitcher.setDisplayedChild(0);
                            // A missing since value is set to 0 before the new comment enters the
                            // shared list.
                            if (p_comment.since == null)
                                p_comment.since = 0L;
                            loader.setVisibility(View.GONE);
                            // The new comment goes in at position 0 and the total rises by one,
                            // which matches notifyItemInserted(0); the list then scrolls to the
                            // top to show it.
                            comments.commentItems.add(0, p_comment);
                            comments.count = comments.count + 1;
                            commentsHeader.setText(getString(R.string.comments) + " (" + comments.count.toString() + ")");
                            commentsAdapter.notifyItemInserted(0);
                            commentsList.scrollToPosition(0);

                            //Reinitialize comment
                            askCommentItem = null;
                            // With the draft nulled, this builds a new empty one and clears the
                            // text box and both attachment rows.
                            initializeAskComment();

                            isPostingComment = false;

                            // The analytics event is sent only after a successful post, never on
                            // failure.
                            sendCommentSuccessEvent(p_comment);
                        }
                    }
                });
            }

            // validate runs again here so the empty-draft error also shows when nothing was sent;
            // a valid draft blocked by a post in flight shows no message.
            if (!validate()) {
                U.redirectAlertCrouton(getActivity(), getString(R.string.empty_ask_comment_error), commentsErrorMessageContainer);
            }
        }
    }

    private void sendCommentSuccessEvent(FeedItem p_comment) {

        // The label joins U.capitalize of the lowercased type, the id and
        // Utils.getAnalyticsMediaString of the comment with "|", writing "null" for a missing type
        // or id.
        String label = (type == null ? "null" : U.capitalize(type.toLowerCase())) + "|";
        label += (id == null ? "null" : id) + "|";
        label += Utils.getAnalyticsMediaString(p_comment);

        // The screen name defaults to the host activity's simple class name; a set screenDelegate
        // supplies its own screenName instead.
        String screen = getActivity().getClass().getSimpleName();
        if (screenDelegate != null) {
            screen = screenDelegate.getScreenData().screenName;
        }

        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                .screenName(screen)
                .type("forum-comment-post")
                .category("Forum")
                .action("Comment-Post")
                .label(label)
                .build());
    }


    private boolean validate() {
        // A comment is valid if it has any one of: non-blank text, at least one photo or at least
        // one product. Text of only spaces with no attachments fails.
        if (StringUtils.isNotEmpty(askCommentText.getText().toString().trim()))
            return true;
        else if (CollectionUtils.isNotEmpty(Utils.getDescription(askCommentItem, "PHOTOS").images))
            return true;
        else if (CollectionUtils.isNotEmpty(Utils.getDescription(askCommentItem, "PRODUCTS").products.getProductGistList()))
            return true;
        else
            return false;
    }

    private List<ProductGist> getAddedProducts() {
        DescriptionItem descriptionItem = Utils.getDescription(askCommentItem, "PRODUCTS");
        return descriptionItem.products.getProductGistList();
    }

    @Override
    public void onProductSelected(List<ProductGist> p_productGistList, int p_requestId) {
        DescriptionItem descriptionItem = Utils.getDescription(askCommentItem, "PRODUCTS");
        descriptionItem.products.setProductGistList(p_productGistList);
        productsAdapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(p_productGistList))
            askCommentProducts.setVisibility(View.GONE);
        else
            askCommentProducts.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Only RESULT_OK is handled, so a cancelled capture or crop leaves the draft unchanged.
        // The result Intent must carry an IMAGE_OBJ extra.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case UPLOAD_COMMENT_IMAGE_REQUEST:
                    DescriptionItem descriptionItem = Utils.getDescription(askCommentItem, "PHOTOS");
                    Image image = (Image) data.getExtras().getSerializable("IMAGE_OBJ");
                    descriptionItem.images.add(image);
                    askCommentPhotos.setVisibility(View.VISIBLE);
                    imageAdapter.notifyDataSetChanged();
                    // Scrolls the photo row to the photo just added at the end.
                    askCommentPhotos.scrollToPosition(descriptionItem.images.size() - 1);
                    break;
            }
        }
    }

    /**
     * Called when the user picks camera or gallery. It starts ImageCropActivity with the forum
     * client id and the matching ACTION, and the result comes back through onActivityResult under
     * UPLOAD_COMMENT_IMAGE_REQUEST.
     */
    private ProfilePicDialogFragment.IPicModeSelectionListener mPicModeSelectionFragment = new ProfilePicDialogFragment.IPicModeSelectionListener() {

        @Override
        public void onPicModeSelect(ProfilePicDialogFragment.PicMode p_cameraMode) {
            Intent intent = new Intent(getActivity(), ImageCropActivity.class);
            intent.putExtra("CLIENT_ID", ImageCropActivity.FORUM_CLIENT_ID);

            switch (p_cameraMode) {
                case CAMERA:
                    intent.putExtra("ACTION", "ACTION_CAMERA");
                    break;
                case GALLERY:
                    intent.putExtra("ACTION", "ACTION_PICK_IMAGE");
                    break;
            }
            CommentsFragment.this.startActivityForResult(intent, UPLOAD_COMMENT_IMAGE_REQUEST);
        }

    };

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports the latest total, which includes comments posted in this dialog, only when a
        // listener is set and the comment list exists.
        if (onCommentCountUpdatedListener != null && comments != null && comments.commentItems != null) {
            onCommentCountUpdatedListener.onCommentCountUpdate(comments.count);
        }
    }

    /**
     * Lets the screen that opened the dialog update its own comment count when the dialog closes.
     */
    public interface OnCommentCountUpdatedListener {
        void onCommentCountUpdate(int p_newCount);
    }

}
