/*
 * Binds a question summary card. prepare scans the component's QuestionSummaryProps for the
 * question text and a preview image and caches them in fields; dataBind then copies that cached
 * state into a QuestionSummaryViewHolder. The loaded flags, not the props, decide what is shown,
 * so prepare must run before dataBind for the card to show content. dataBind also stores the
 * fragment manager helper that image loading reads.
 */
package com.jalrafen.android.feedv2.components.questionsummary;

import android.view.View;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.questionsummary.models.QuestionItem;
import com.jalrafen.android.feedv2.components.questionsummary.models.QuestionSummaryProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.feedv2.utils.ImageUtils;
import com.jalrafen.android.misc.L;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class QuestionSummaryBinder extends BaseBinder {
    private static final String TAG = QuestionSummaryBinder.class.getSimpleName();
    private IFragmentManagerHelper fragmentManagerHelper;
    private Image image = new Image();
    private String questionText;
    /**
     * Set only in loadQuestionSummaryData and never cleared, so later scans cannot replace the
     * first text or image found.
     */
    private boolean isImageLoaded = false, isTextLoaded = false;

    public QuestionSummaryBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        // Scans only while no non-empty text is cached; if the props hold no usable TEXT item,
        // every call scans again, but the flags keep any image already chosen.
        if (!StringUtils.isNotEmpty(questionText)) {
            QuestionSummaryProps mProps = (QuestionSummaryProps) component.props;
            loadQuestionSummaryData(mProps);
        }
    }

    @Override
    public void dataBind(final BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {
        if (baseComponentViewHolder instanceof QuestionSummaryViewHolder) {
            // Stored before rendering because renderQuestionSummaryLayout reads this field, not a
            // parameter, to reach the activity.
            this.fragmentManagerHelper = fragmentManagerHelper;
            QuestionSummaryViewHolder mViewHolder = (QuestionSummaryViewHolder) baseComponentViewHolder;
            QuestionSummaryProps mProps = (QuestionSummaryProps) component.props;
            renderQuestionSummaryLayout(mViewHolder);
            handleCardClick(mViewHolder, fragmentManagerHelper);
        }
    }

    private void renderQuestionSummaryLayout(QuestionSummaryViewHolder mViewHolder) {
        if (isTextLoaded) {
            mViewHolder.text.setText(questionText);
        } else {
            // Clears the text explicitly so a reused view holder does not keep text from an
            // earlier bind.
            mViewHolder.text.setText("");
        }
        // image can be null here when the first product carried no image; the container is then
        // hidden as if nothing had loaded.
        if (isImageLoaded && image != null) {
            try {
                ImageUtils.loadImage(image, mViewHolder.image, 0.25f, fragmentManagerHelper.getBaseTabFragment().getActivity());
            } catch (Exception e) {
                L.nonFatal(e);
            }
            mViewHolder.imageContainer.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.imageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    /**
     * Example: items TEXT "", PHOTOS [a], TEXT " Hi ", PRODUCTS [p] give questionText "Hi" and
     * image a, because the empty text is skipped and the product comes after the photo.
     */
    private void loadQuestionSummaryData(QuestionSummaryProps props) {
        // The first non-empty TEXT item and the first usable PRODUCTS or PHOTOS item win,
        // whichever comes first in list order. Unknown types are ignored, and a null type is
        // treated as unknown.
        for (QuestionItem item : props.description) {
            switch (StringUtils.defaultString(item.type)) {
                case "TEXT": {
                    if (StringUtils.isNotEmpty(item.value) && !isTextLoaded) {
                        isTextLoaded = true;
                        // The emptiness check runs before trim, so a value of only spaces counts
                        // as loaded but leaves questionText empty; prepare then keeps rescanning
                        // without changing it.
                        questionText = item.value.trim();
                    }
                    break;
                }
                case "PRODUCTS": {
                    if (!isImageLoaded && item.products != null && CollectionUtils.isNotEmpty(item.products) && item.products.get(0) != null) {
                        isImageLoaded = true;
                        image = item.products.get(0).image;
                    }
                    break;
                }
                case "PHOTOS": {
                    if (!isImageLoaded && CollectionUtils.isNotEmpty(item.images) && item.images.get(0) != null) {
                        isImageLoaded = true;
                        image = item.images.get(0);
                    }
                    break;
                }
            }
        }
    }
}
