/*
 * Builds the header of a feed card for a creator: an avatar, which is either a remote image or a
 * colored tile with the creator's initials, and a title line that joins an optional type label, a
 * clickable creator name, clickable categories and a timestamp. prepare computes the image uri,
 * the initials, the tile background and the spannable title, and stores them in fields, each
 * behind a guard so later prepare calls reuse them. dataBind then applies the cached values to a
 * CreatorTitleViewHolder, so prepare must run first. Each clickable part sends an analytics event,
 * adds a screen referrer to a Bundle when a screen delegate exists, and starts the activity
 * resolved from its link.
 */
package com.jalrafen.android.feedv2.components.creatortitle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.common.base.Objects;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.FeedUtils;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.components.creatortitle.models.Category;
import com.jalrafen.android.feedv2.components.creatortitle.models.Creator;
import com.jalrafen.android.feedv2.components.creatortitle.models.CreatorTitleProps;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.cortexlib.utils.ResUtil;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;

public class CreatorTitleBinder extends BaseBinder {
    private static final String TAG = CreatorTitleBinder.class.getSimpleName();
    /**
     * Title text, built once in prepare and handed to the view on every bind; a length of zero
     * means it has not been built yet.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Tile background behind the initials, picked from the creator's uidx in setColorDrawable.
     */
    private GradientDrawable bgColorDrawable;
    private String userNameInitials;
    /**
     * Stays null until a parse succeeds. The null check in prepare means a failed parse is tried
     * again on the next prepare call.
     */
    private Uri uri;
    /**
     * Built lazily in dataBind from uri and reused on later binds.
     */
    private ImageRequest imageRequest;

    public CreatorTitleBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(final IFragmentManagerHelper fragmentManagerHelper) {
        final CreatorTitleProps props = (CreatorTitleProps) component.props;
        final Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();
        Image image = props.image;
        // The image url is passed through CloudinaryUtils with a 0.25f factor and the configured
        // progressive-JPEG flag. Once uri is set, this block is skipped.
        if (UserProfileUtils.isNotEmpty(image.src) && uri == null) {
            try {
                uri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 0.25f,
                        Configurator.getSharedInstance().enableProgressiveJPEG));
            } catch (Exception e) {
                // On a parse failure the source and the exception are logged and uri stays null,
                // so dataBind falls back to the initials tile.
                L.put("URI", image.src);
                L.e(e);
                Log.e(TAG, "", e);
            }
        }

        // Initials and tile color are computed together. If the creator has neither names nor a
        // public profile id, the initials come out empty and both are recomputed on every prepare.
        if (StringUtils.isEmpty(userNameInitials)) {
            userNameInitials = getNameInitials(props.creator);
            setColorDrawable(props.creator, context);
        }

        // The props are read into the title only once, so later changes to them do not show in the
        // text. Example: type "Posted", name N, prefix "in", linked categories "shoes", "" and
        // "bags" give "Posted N in Shoes > Bags", then a newline and the timestamp.
        if (builder.length() == 0) {
            // The type suffix is only appended after a type, and each piece is followed by a
            // single space.
            if (StringUtils.isNotEmpty(props.type)) {
                builder.append(props.type).append(" ");
                if (StringUtils.isNotEmpty(props.typeSuffix))
                    builder.append(props.typeSuffix).append(" ");
            }

            String creatorName = getCreatorName(props.creator);

            if (UserProfileUtils.isNotEmpty(creatorName)) {
                SpannableString nameSpannableString = new SpannableString(creatorName);

                // The name is clickable only when the creator has a link; otherwise it is plain
                // text.
                if (StringUtils.isNotEmpty(props.creator.link)) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View textView) {
                            // The analytics event uses the parent component and this component's
                            // props.link, while navigation goes to creator.link.
                            MynacoEvent myntraEvent = ComponentAnalyticsHelper.sendClickEvent(component.parent,
                                    component.props.link, fragmentManagerHelper);
                            ComponentCardProps cardProps = (ComponentCardProps) component.parent.props;
                            Bundle bundle = new Bundle();
                            // The referrer is added only when the helper has a screen delegate;
                            // otherwise the Bundle stays empty.
                            if (fragmentManagerHelper.getScreenDelegate() != null)
                                bundle.putSerializable("_referrer_",
                                                       fragmentManagerHelper.getScreenDelegate()
                                                               .getScreenReferrer(myntraEvent));
                            Intent intent = MyntraResourceMatcher.intentForURL(props.creator.link, context, bundle);

                            if (context instanceof AbstractBaseActivity) {
                                context.startActivity(intent);
                            } else {
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Not calling super keeps the current text color instead of the link
                            // color and only turns the underline off.
                            ds.setUnderlineText(false);
                        }
                    };

                    nameSpannableString.setSpan(clickableSpan, 0, creatorName.length(), 33);
                }

                builder.append(nameSpannableString).append(" ");
            }

            // Categories are written only with a non-empty prefix and at least one entry.
            // categoryArray must not be null here.
            if (StringUtils.isNotEmpty(props.categoryPrefix)
                    && props.categoryArray.size() > 0) {


                builder.append(props.categoryPrefix).append(" ");

                int categoriesCount = props.categoryArray.size();
                boolean categoryWritten = false;
                for (int i = 0; i < categoriesCount; i++) {

                    final Category category = props.categoryArray.get(i);

                    if (StringUtils.isNotEmpty(category.name)) {
                        SpannableString categorySpannableString;

                        if (StringUtils.isNotEmpty(category.link)) {

                            // The capitalized name is written back into the Category model, so the
                            // props themselves change.
                            category.name = StringUtils.capitalize(category.name);
                            categorySpannableString = new SpannableString(category.name);

                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View textView) {
                                    MynacoEvent myntraEvent;
                                    // The analytics call is picked in order: topicId if present,
                                    // else cardType, else a generic click with the component's
                                    // link.
                                    if (StringUtils.isNotEmpty(category.topicId))
                                        myntraEvent = ComponentAnalyticsHelper.sendTopicClickEvent(category.topicId,
                                                component.parent, fragmentManagerHelper);
                                    else if (StringUtils.isNotEmpty(category.cardType))
                                        myntraEvent = ComponentAnalyticsHelper.sendCardTypeClickEvent(category.cardType,
                                                component.parent, fragmentManagerHelper);
                                    else
                                        myntraEvent = ComponentAnalyticsHelper.sendClickEvent(component.parent,
                                                component.props.link, fragmentManagerHelper);
                                    Bundle bundle = new Bundle();
                                    if (fragmentManagerHelper.getScreenDelegate() != null)
                                        bundle.putSerializable("_referrer_",
                                                               fragmentManagerHelper.getScreenDelegate()
                                                                       .getScreenReferrer(myntraEvent));
                                    Intent intent = MyntraResourceMatcher.intentForURL(category.link, context, bundle);

                                    if (context instanceof AbstractBaseActivity) {
                                        context.startActivity(intent);
                                    } else {
                                        context.startActivity(intent);
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                }
                            };

                            categorySpannableString.setSpan(clickableSpan, 0, category.name.length(), 33);
                            // Linked categories also get the primary color. Unlinked ones get only
                            // the semibold typeface applied below.
                            categorySpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(fragmentManagerHelper.getBaseTabFragment().getContext(), R.color.primary_color)), 0, category.name.length(),
                                                            33);
                        } else
                            categorySpannableString = new SpannableString(category.name);

                        // Updating the text style to highlight
                        categorySpannableString.setSpan(new CustomTypefaceSpan(context.getAssets(), context.getString(R.string.montserrat_semibold)), 0,
                                                        categorySpannableString.length(), 33);

                        // Categories are joined with " > ", and nothing follows the last one
                        // written. Categories with an empty name are skipped.
                        if (categoryWritten)
                            builder.append(" ").append(">").append(" ");
                        builder.append(categorySpannableString);
                        categoryWritten = true;
                    }
                }
            }

            // The timestamp, if any, goes on its own line under the rest of the title.
            if (StringUtils.isNotEmpty(props.timestampInMillis)) {
                builder.append("\n")
                        .append(FeedUtils.prepareCreatorTimestamp(props.timestampInMillis, context));
            }
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder holder, final IFragmentManagerHelper fragmentManagerHelper) {
        // Other holder types are left untouched.
        if (!(holder instanceof CreatorTitleViewHolder)) {
            return;
        }
        final CreatorTitleViewHolder creatorTitleViewHolder = (CreatorTitleViewHolder) holder;
        final CreatorTitleProps props = (CreatorTitleProps) component.props;
        Image image = props.image;
        // The aspect ratio is set even when the initials tile is shown.
        creatorTitleViewHolder.creatorImage.setAspectRatio(image.getAspectRatio());
        // uri stays null when the image url could not be parsed: the initials stand in for it.
        if (UserProfileUtils.isNotEmpty(props.image.src) && uri != null) {


            // A loaded image hides the initials. A load failure switches to the initials tile.
            final AMYNImageLoadingListener controllerListener = new AMYNImageLoadingListener(uri) {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    creatorTitleViewHolder.creatorNameInitials.setVisibility(View.GONE);
                }

                @Override public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    setFallbackProfilePic(creatorTitleViewHolder);
                }
            };
            // The avatar is decoded at 32 dp square, converted to pixels for both width and
            // height.
            int maxRes = 32;
            // The request is built once, from the first parsed uri, and reused on rebinds.
            if (imageRequest == null)
                imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(ResUtil.dpToPixels((float) maxRes).intValue(), ResUtil.dpToPixels((float) maxRes).intValue()))
                        .build();

            // Passing the view's current controller lets Fresco reuse it when the holder is
            // recycled.
            DraweeController draweeController = Fresco
                    .newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(creatorTitleViewHolder.creatorImage.getController())
                    .setControllerListener(controllerListener)
                    .build();
            creatorTitleViewHolder.creatorImage.setController(draweeController);

        } else {
            // No image source: show the name initials instead
            setFallbackProfilePic(creatorTitleViewHolder);
        }

        // The avatar gets a click listener only when there is a creator link. Otherwise any
        // listener from an earlier bind is cleared.
        if (StringUtils.isNotEmpty(props.creator.link)) {
            creatorTitleViewHolder.creatorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MynacoEvent myntraEvent = ComponentAnalyticsHelper.sendClickEvent(component.parent,
                            component.props.link, fragmentManagerHelper);
                    // Props and context are read when the click happens, unlike the title spans,
                    // which hold the context captured in prepare.
                    CreatorTitleProps props = (CreatorTitleProps) component.props;
                    Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();
                    Bundle bundle = new Bundle();
                    if (fragmentManagerHelper.getScreenDelegate() != null)
                        bundle.putSerializable("_referrer_",
                                               fragmentManagerHelper.getScreenDelegate().getScreenReferrer(myntraEvent));
                    Intent intent = MyntraResourceMatcher.intentForURL(props.creator.link, context, bundle);

                    if (context instanceof AbstractBaseActivity) {
                        context.startActivity(intent);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            creatorTitleViewHolder.creatorImage.setOnClickListener(null);
        }

        // LinkMovementMethod is what lets taps reach the ClickableSpans in the title.
        creatorTitleViewHolder.creatorTitle.setMovementMethod(LinkMovementMethod.getInstance());
        // The same builder instance is set on every bind, so it must not be cleared between binds.
        creatorTitleViewHolder.creatorTitle.setText(builder);
    }

    /**
     * Clears any image, shows the colored tile and the initials. It relies on bgColorDrawable and
     * userNameInitials from prepare.
     */
    private void setFallbackProfilePic(CreatorTitleViewHolder holder) {
        holder.creatorNameInitials.setVisibility(View.VISIBLE);
        holder.creatorImage.setImageURI((String) null);
        holder.creatorImage.setBackground(bgColorDrawable);
        holder.creatorNameInitials.setText(userNameInitials);
    }

    /**
     * Nothing is released here; listeners and the controller stay on the views until the next
     * bind.
     */
    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    private void setColorDrawable(Creator creator, Context context) {

        // Objects.hashCode gives 0 for a null uidx, so a creator without a uidx gets the first
        // color. The same uidx always maps to the same color.
        int colorId = Objects.hashCode(creator.uidx);
        int[] colorsArr = context.getResources().getIntArray(R.array.creator_bg_1);
        // Math.abs keeps the index in range for negative hashes. For example, a hash of -7 with 5
        // colors gives -7 % 5 = -2, so index 2. The array must not be empty.
        int location = Math.abs(colorId % colorsArr.length);
        bgColorDrawable = new GradientDrawable();
        bgColorDrawable.setColor(colorsArr[location]);
        bgColorDrawable.setCornerRadius(U.convertDPTOPixels(4f));

    }

    //get full name: firstname + lastname, else the public profile id
    private String getCreatorName(Creator creator) {
        // Returns an empty string when there is neither a first name nor a public profile id, and
        // prepare then leaves the name out. A last name is ignored when there is no first name.
        String name = "";
        if (UserProfileUtils.isNotEmpty(creator.firstName)) {
            name = creator.firstName;
            if (UserProfileUtils.isNotEmpty(creator.lastName)) {
                name = name.concat(" ").concat(creator.lastName);
            }
        } else if (UserProfileUtils.isNotEmpty(creator.publicProfileId)) {
            name = creator.publicProfileId;
        }
        return name;
    }

    /**
     * Whitespace in the first name is collapsed to single spaces before it is split into words.
     * The first name takes priority; the public profile id is used only when the first name is
     * empty or blank.
     */
    public static String getNameInitials(Creator creator) {

        String initials = "";
        String firstName = creator.firstName;
        String lastName = creator.lastName;

        if (UserProfileUtils.isNotEmpty(firstName) && UserProfileUtils.isNotEmpty(firstName.trim())) {
            firstName = firstName.replaceAll("\\s+", " ");
            String[] names = firstName.split(" ");
            int namesLength = names.length;

            // A single word with no last name gives its first two letters. For example, "Priya"
            // gives "Pr" and "A" gives "A".
            if (namesLength == 1 && !(UserProfileUtils.isNotEmpty(lastName) && UserProfileUtils.isNotEmpty(lastName.trim()))) {
                if (names[0].length() == 1) {
                    initials = names[0];
                } else if (names[0].length() > 1) {
                    initials = names[0].substring(0, 2);
                }
            } else if (namesLength > 1) {

                String firstNameInitial = "";
                if (names[0].length() == 1) {
                    firstNameInitial = names[0];
                } else if (names[0].length() > 1) {
                    firstNameInitial = names[0].substring(0, 1);
                }

                String secondNameInitial = "";
                if (names[1].length() == 1) {
                    secondNameInitial = names[1];
                } else if (names[1].length() > 1) {
                    secondNameInitial = names[1].substring(0, 1);
                }

                initials = firstNameInitial + secondNameInitial;
            } else if (UserProfileUtils.isNotEmpty(lastName) && UserProfileUtils.isNotEmpty(lastName.trim())) {
                initials = firstName.substring(0, 1) + lastName.trim().substring(0, 1);
            } else {
                initials = firstName.substring(0, 1);
            }
        } else if (UserProfileUtils.isNotEmpty(creator.publicProfileId)) {
            // A public profile id gives its first two characters, or its only character when it
            // has length 1.
            if (creator.publicProfileId.length() > 1)
                initials = creator.publicProfileId.substring(0, 2);
            else if (creator.publicProfileId.length() == 1)
                initials = creator.publicProfileId;
        }

        // Empty when neither a usable first name nor a public profile id exists.
        return initials;
    }
}
