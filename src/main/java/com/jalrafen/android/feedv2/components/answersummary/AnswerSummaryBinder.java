/*
 * Turns an answer component's list of items into a compact feed summary. prepare scans the items
 * once and caches three things: a styled text snippet with a leading icon and a trailing see-more
 * label, the first image URI, and an image count. dataBind then copies that cached state onto an
 * AnswerSummaryViewHolder, so prepare must run first. If the first item is not text longer than
 * CHARLIMIT, or when the row is tapped, a Handler task switches the component to ANSWER_DETAIL
 * with an AnswerDetailBinder.
 */
package com.jalrafen.android.feedv2.components.answersummary;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.R;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.answerdetail.AnswerDetailBinder;
import com.jalrafen.android.feedv2.components.answersummary.models.AnswerItem;
import com.jalrafen.android.feedv2.components.answersummary.models.AnswerSummaryProps;
import com.jalrafen.android.feedv2.components.componentcard.models.ComponentCardProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.models.ComponentType;
import com.jalrafen.android.feedv2.models.activity.Answer;
import com.jalrafen.android.forum.misc.Utils;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.WhitneySemiBoldTypefaceSpan;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.Locale;

public class AnswerSummaryBinder extends BaseBinder {
    /**
     * Text length above which the summary is used; it also sets the ellipsize limit, CHARLIMIT +
     * 5, which covers the five padding spaces.
     */
    private final int CHARLIMIT = 100;
    private SpannableString answerText;
    private Uri answerImageUri;
    private int imageCount;
    /**
     * Set by the first PRODUCTS or PHOTOS item, even one with no usable image, so later items
     * cannot supply the preview.
     */
    private boolean isImageLoaded = false;
    /**
     * Set by the first TEXT item with a non-empty value; later TEXT items are skipped.
     */
    private boolean isTextLoaded = false;
    /**
     * Built on the first posted image load and reused by later binds, so the resize size comes
     * from the view as measured at that time.
     */
    private ImageRequest imageRequest;
    private IFragmentManagerHelper fragmentManagerHelper;
    private Typeface typefaceBold;

    public AnswerSummaryBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        // answerText also marks the work as done, so later prepare calls skip it; if no TEXT item
        // produced it, the scan repeats on each call.
        if (answerText == null) {
            typefaceBold = Typeface.createFromAsset(
                    fragmentManagerHelper.getBaseTabFragment().getResources().getAssets(), fragmentManagerHelper.getBaseTabFragment().getResources().getString(R.string.font_whitney_semibold));
            // Stored before loading because both the scan and the detail swap reach the activity
            // and the update call through this helper.
            this.fragmentManagerHelper = fragmentManagerHelper;
            AnswerSummaryProps props = (AnswerSummaryProps) component.props;
            loadAnswerSummaryLayout(props);
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (viewHolder instanceof AnswerSummaryViewHolder) {
            AnswerSummaryViewHolder headerViewHolder = (AnswerSummaryViewHolder) viewHolder;
            AnswerSummaryProps props = (AnswerSummaryProps) component.props;
            renderAnswerSideViewSummaryLayout(props, headerViewHolder);
        }

    }

    @Override
    public void unbind(BaseComponentViewHolder viewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    private void loadAnswerSummaryLayout(AnswerSummaryProps answerData) {
        // An empty description list leaves every field unset, so dataBind shows empty text and
        // hides the image and the count.
        if (CollectionUtils.isNotEmpty(answerData.description)) {
            // Only a leading TEXT item longer than 100 characters gets the summary; a first item
            // of 80 characters, or a first PHOTOS item, switches straight to the non-detailed
            // detail view.
            if (answerData.description.get(0).type.equalsIgnoreCase("TEXT") && StringUtils.isNotEmpty(answerData.description.get(0).value) && answerData.description.get(0).value.length() > CHARLIMIT) {
                setAnswerSideViewSummaryLayoutData(answerData);
            } else {
                renderAnswerSummaryLayout(false);
            }
        }
    }

    private void setAnswerSideViewSummaryLayoutData(AnswerSummaryProps answerData) {
        // Reset so the count reflects only this scan's PRODUCTS and PHOTOS items.
        imageCount = 0;
        final Context context = fragmentManagerHelper.getBaseTabFragment().getActivity();
        for (AnswerItem answer : answerData.description) {
            switch (answer.type.toUpperCase(Locale.ROOT)) {
                case "TEXT":
                    if (StringUtils.isNotEmpty(answer.value) && !isTextLoaded) {
                        isTextLoaded = true;
                        // Five spaces are put in front so the icon span can cover the first three;
                        // newlines are removed after ellipsizing, so the result can be shorter
                        // than the limit.
                        final String answerString = Utils.ellipsizeString("     " + answer.value.trim(), CHARLIMIT + 5).replaceAll("[\n\r]", "");
                        // Index where the see-more label starts; the three spans below cover
                        // exactly that label.
                        final int length = answerString.length();
                        answerText = new SpannableString(answerString + context.getString(R.string.see_more));
                        answerText.setSpan(new WhitneySemiBoldTypefaceSpan("", typefaceBold), length, context.getString(R.string.see_more).length() + length, 0);
                        answerText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.pink)), length, context.getString(R.string.see_more).length() + length, 0);
                        answerText.setSpan(new RelativeSizeSpan(0.875f), length, context.getString(R.string.see_more).length() + length, 0);

                        Drawable answerIcon = context.getResources().getDrawable(R.drawable.ic_q_and_a);
                        if (answerIcon != null) {
                            answerIcon.setBounds(0, 0, U.convertDPTOPixels(18f), U.convertDPTOPixels(18f));
                        }
                        // Replaces characters 0 to 3, three of the padding spaces, with the 18 dp
                        // icon aligned to the text bottom.
                        answerText.setSpan(new ImageSpan(answerIcon, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case "PRODUCTS":
                    // Every PRODUCTS item adds to imageCount, but only the first image-bearing
                    // item sets the preview URI.
                    if (answer.products != null && CollectionUtils.isNotEmpty(answer.products))
                        imageCount += answer.products.size();
                    if (!isImageLoaded) {
                        isImageLoaded = true;
                        String imageUrl = "";
                        if (answer.products != null && CollectionUtils.isNotEmpty(answer.products)) {
                            // Uses the first product's image at scale 0.5f; if the URL is empty,
                            // answerImageUri stays null and the image container is hidden.
                            imageUrl = CloudinaryUtils.getCloudinaryUrlFromImageUrl(answer.products.get(0).image.src, 0.5f, Configurator.getSharedInstance().enableProgressiveJPEG);
                        }
                        if (StringUtils.isNotEmpty(imageUrl)) {
                            answerImageUri = Uri.parse(imageUrl);
                        }
                    }
                    break;
                case "PHOTOS":
                    if (CollectionUtils.isNotEmpty(answer.images))
                        imageCount += answer.images.size();
                    if (!isImageLoaded) {
                        isImageLoaded = true;
                        String imageUrl = "";
                        if (CollectionUtils.isNotEmpty(answer.images)) {
                            imageUrl = CloudinaryUtils.getCloudinaryUrlFromImageUrl(answer.images.get(0).src, 0.5f, Configurator.getSharedInstance().enableProgressiveJPEG);
                        }
                        if (StringUtils.isNotEmpty(imageUrl)) {
                            answerImageUri = Uri.parse(imageUrl);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private void renderAnswerSideViewSummaryLayout(AnswerSummaryProps answerData, final AnswerSummaryViewHolder holder) {
        // Tagging the image view with this binder lets the posted load in setImage tell whether a
        // recycled holder now belongs to another binder.
        holder.answerImage.setTag(this);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the detailed view, records a view for the answer id with the
                // "7:ANSWER-" prefix and sends a click event for the parent card; the parent's
                // props must be ComponentCardProps.
                renderAnswerSummaryLayout(true);
                Answer answer = ((ComponentCardProps) component.parent.props).activities.answer;
                String postId = "7:ANSWER-" + answer.answerId;
                Utils.postView(postId);
                ComponentAnalyticsHelper.sendClickEvent(component.parent, component.props.link, fragmentManagerHelper);
            }
        });
        if (isTextLoaded) {
            holder.answerDescription.setText(answerText);
        } else {
            holder.answerDescription.setText("");

        }
        if (isImageLoaded && answerImageUri != null) {
            setImage(holder);
            holder.answerImageContainer.setVisibility(View.VISIBLE);
        } else {
            holder.answerImageContainer.setVisibility(View.GONE);
        }
        // The first image is shown as the preview, so the badge counts the rest: two photos and
        // three products give imageCount 5 and the text "+4".
        if (imageCount > 1) {
            holder.answerImageCount.setText("+" + (imageCount - 1));
            holder.answerImageCount.setVisibility(View.VISIBLE);
        } else {
            holder.answerImageCount.setVisibility(View.GONE);
        }

    }

    private void setImage(final AnswerSummaryViewHolder holder) {
        if (imageRequest == null) {
            // Posting to the view waits until it has been laid out, so getWidth and getHeight give
            // a real size for ResizeOptions.
            holder.answerImage.post(new Runnable() {
                @Override
                public void run() {
                    // If the holder was rebound to another binder before this task ran, the load
                    // is dropped so it cannot show this answer's image there.
                    if (holder.answerImage.getTag() != AnswerSummaryBinder.this) {
                        return;
                    }
                    ImageRequestBuilder imageRequestBuilder;
                    if (answerImageUri == null) {
                        imageRequestBuilder = ImageRequestBuilder.newBuilderWithResourceId(android.R.color.darker_gray);
                    } else {
                        imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(answerImageUri);
                    }
                    imageRequest = imageRequestBuilder
                            .setResizeOptions(new ResizeOptions(holder.answerImage.getWidth(), holder.answerImage.getHeight()))
                            .build();
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(holder.answerImage.getController())
                            .setControllerListener(new AMYNImageLoadingListener(answerImageUri) {

                            })
                            .build();
                    holder.answerImage.setController(controller);

                }
            });
        } else {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(holder.answerImage.getController())
                    .setControllerListener(new AMYNImageLoadingListener(answerImageUri) {
                    })
                    .build();

            holder.answerImage.setController(controller);
        }
    }

    private void renderAnswerSummaryLayout(final boolean isDetailed) {
        // new Handler() uses the calling thread's looper, so the binder swap runs after the
        // current prepare or click call has returned, not inside it.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                component.type = ComponentType.ANSWER_DETAIL;
                // The detail binder takes over rendering; isDetailed is true for taps and false
                // for short or non-text answers.
                component.setBinder(new AnswerDetailBinder(component, isDetailed));
                fragmentManagerHelper.updateComponentView(component);
            }
        });
    }


}
