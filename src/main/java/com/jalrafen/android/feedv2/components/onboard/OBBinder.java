/*
 * Binds an onboarding card to its view holder, filling the title, optional description and image
 * from OnBoardProps. prepare converts the image source into a URI once and caches it. The first
 * dataBind that finds a URI builds a Fresco request sized to the view and caches it, and later
 * binds reuse that request. Titles containing the user placeholder are rewritten by getUserName.
 * If prepare left no URI, the image shows a gray placeholder instead.
 */
package com.jalrafen.android.feedv2.components.onboard;

import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.onboard.models.OnBoardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;
import com.jalrafen.android.feedv2.utils.ImageUtils;

public class OBBinder extends BaseBinder {

    private static final String TAG = OBBinder.class.getSimpleName();
    /**
     * Set inside the posted runnable on the first bind that has a URI. From then on, every bind
     * reuses it with the resize dimensions fixed at that moment.
     */
    private ImageRequest imageRequest;
    /**
     * Stays null when the source is empty or conversion throws, which makes dataBind show the gray
     * placeholder.
     */
    private Uri uri;
    private final String USER_HOLDER = "@user";
    /**
     * A first name is used only when it is strictly shorter than this, so a 15-character name is
     * handled like a missing one.
     */
    final int MAX_USERNAME_LENGTH = 15;

    public OBBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(final IFragmentManagerHelper fragmentManagerHelper) {
        final OnBoardProps props = (OnBoardProps) component.props;
        final Image image = props.image;
        // The uri null check means repeated prepare calls do not convert the source again.
        if (image != null && StringUtils.isNotEmpty(image.src) && uri == null) {
            // A conversion or parse failure is logged and swallowed, leaving uri null.
            try {
                L.put("URI", image.src);
                uri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 0.5f));
            } catch (Exception e) {
                L.put("URI", image.src);
                L.e(e);
                Log.e(TAG, "", e);
            }
        }
    }

    @Override
    public void dataBind(final BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof OBViewHolder) {

            final OBViewHolder viewHolder = (OBViewHolder) baseComponentViewHolder;
            final OnBoardProps props = (OnBoardProps) component.props;


            // Only titles containing the placeholder go through getUserName; other titles are
            // shown verbatim.
            if (props.title.contains(USER_HOLDER)) {
                viewHolder.title.setText(getUserName(props));
            } else {
                viewHolder.title.setText(props.title);
            }

            if (viewHolder.description != null)
                viewHolder.description.setText(props.description);

            if (StringUtils.isNotEmpty(props.image.src)) {
                Image image = props.image;
                viewHolder.image.setAspectRatio(image.getAspectRatio());

                if (imageRequest == null) {

                    // Posting defers the work until after the pending layout pass, so the width
                    // and height passed to ResizeOptions are read from the laid-out view rather
                    // than at bind time, when they may still be zero.
                    viewHolder.image.post(new Runnable() {
                        @Override
                        public void run() {

                            // imageRequest stays null on this path, so a later bind tries again.
                            if (uri == null) {
                                ImageUtils.showGrayPlaceholder(viewHolder.image);
                                return;
                            }
                            final ImageRequestBuilder newBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

                            imageRequest = newBuilder
                                    .setResizeOptions(new ResizeOptions(viewHolder.image.getWidth(), viewHolder.image.getHeight()))
                                    .build();
                            final DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(imageRequest)
                                    .setOldController(viewHolder.image.getController())
                                    .setControllerListener(new AMYNImageLoadingListener(uri) {})
                                    .build();
                            viewHolder.image.setController(controller);
                        }
                    });

                } else {
                    // Later binds skip the post and attach the cached request at once, since its
                    // size is already fixed.
                    final DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(viewHolder.image.getController())
                            .setControllerListener(new AMYNImageLoadingListener(uri) {})
                            .build();
                    viewHolder.image.setController(controller);
                }


            }
        }
    }

    @Override
    public void unbind(final BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {

    }

    public String getUserName(OnBoardProps props) {
        // Puts the user's first name in place of the placeholder, or strips the placeholder when no short first name is known
        StringBuilder userName = new StringBuilder();
        User user = UserProfileManager.getInstance().getUser();
        String titleName = props.title;
        if (user != null) {
            if (UserProfileUtils.isNotEmpty(user.getFirstName()) && user.getFirstName().length() < MAX_USERNAME_LENGTH) {
                userName.append(user.getFirstName());
                switch (props.variant) {
                    case SINGLE:
                        titleName = titleName.replace(USER_HOLDER, userName.toString());
                        break;
                    case SMALL:
                        // This match needs the placeholder followed by a space; the name then gets
                        // its own first line.
                        titleName = titleName.replace("@user ", "Hello " + userName.toString() + "\n");
                        break;
                }
            } else {
                switch (props.variant) {
                    case SINGLE:
                        titleName = titleName.replace(", @user", "");
                        break;
                    case SMALL:
                        titleName = titleName.replace("@user ", "");
                        break;
                }
            }
        } else {
            switch (props.variant) {
                case SINGLE:
                    titleName = titleName.replace(", @user", "");
                    break;
                case SMALL:
                    titleName = titleName.replace("@user ", "");
                    break;
            }
        }
        return titleName;
    }

}
