/*
 * Binds a mosaic hero card of up to five images. prepare converts each image's src through
 * CloudinaryUtils into a Uri and caches it per slot in uris. dataBind then builds a Fresco request
 * for each slot, caches it in imageRequests, and fills the five drawee views, a "+N" overflow tag
 * and an empty-state text. Both caches hold exactly five slots that start null and are filled
 * once, and later calls skip filled slots. A slot whose Uri is still null when its request is
 * built shows a gray placeholder, so prepare must run before dataBind for images to load.
 */
package com.jalrafen.android.feedv2.components.heroes.mosaic;

import com.jalrafen.android.R;

import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.commons.utils.ColorUtils;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.heroes.mosaic.models.MosaicProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.fresco.utils.AMYNImageLoadingListener;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import com.jalrafen.android.feedv2.utils.ImageUtils;

public class MosaicBinder extends BaseBinder {

    private static final String TAG = MosaicBinder.class.getSimpleName();

    /**
     * Slot count. It matches the five views that getImageViewByindex returns and the five nulls
     * pre-filled into both caches below, so changing it means changing all three.
     */
    private int NUMBER_OF_IMAGES = 5;
    public MosaicBinder(Component component) {
        super(component);
    }

    /**
     * Pre-filled with one null per slot so that set(i) works for indices 0 to 4, because set on an
     * empty list would throw IndexOutOfBoundsException. A non-null entry is a request already
     * built for that slot and is reused on later binds.
     */
    private ArrayList<ImageRequest> imageRequests = new ArrayList<ImageRequest>(NUMBER_OF_IMAGES){{
        add(null);
        add(null);
        add(null);
        add(null);
        add(null);
    }};

    /**
     * Per-slot parsed Uri, filled by prepare. A null entry means the slot was never prepared or
     * its conversion threw.
     */
    private ArrayList<Uri> uris = new ArrayList<Uri>(NUMBER_OF_IMAGES){{
        add(null);
        add(null);
        add(null);
        add(null);
        add(null);
    }};

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
        MosaicProps props = (MosaicProps) this.component.props;

        if(CollectionUtils.isEmpty(props.images) == false){

            // Stops at whichever is smaller, five or the image count. With 3 images, for example,
            // slots 3 and 4 stay null.
            for(int i = 0  ;i < NUMBER_OF_IMAGES && i < props.images.size();i++){
                // Slots resolved by an earlier prepare are kept, so the conversion runs at most
                // once per slot successfully for this binder.
                if(uris.get(i) != null){
                    continue;
                }

                final Image image = props.images.get(i);
                if(StringUtils.isNotEmpty(image.src) && uris.get(i) == null) {

                    try {
                        // Slot 0 gets factor 0.5 and the others 0.25, passed along with the
                        // progressive JPEG setting.
                        uris.set(i , Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(
                                image.src,
                                getmultiplicationFactor(i),
                                Configurator.getSharedInstance().enableProgressiveJPEG
                        )));
                    } catch (Exception e){
                        // On failure the src and exception are logged and the slot stays null,
                        // which dataBind later renders as a gray placeholder.
                        L.put("URI",image.src);
                        L.e(e);
                        Log.e(TAG,"",e);
                    }
                }
            }
        }
    }

    @Override
    public void dataBind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
        if(holder instanceof  MosaicViewHolder){
            MosaicViewHolder mosaicViewHolder = (MosaicViewHolder) holder;

            MosaicProps props = (MosaicProps) this.component.props;
            int i = 0;
            // Declared outside the loop so that its final value, always NUMBER_OF_IMAGES, feeds
            // the overflow count below.
            for( ; i < NUMBER_OF_IMAGES ;i++){
                if(props.images == null || i >= props.images.size()){
                    // Slots beyond the image list are cleared so a recycled holder does not keep
                    // an earlier card's picture.
                    getImageViewByindex(i,mosaicViewHolder).setImageURI((String)null);
                } else {
                    Image image = props.images.get(i);

                    SimpleDraweeView draweeView = getImageViewByindex(i,mosaicViewHolder);

                    if(draweeView != null) {
                        // Set on every bind, cached request or not, so the tile keeps the image's
                        // proportions.
                        draweeView.setAspectRatio(image.getAspectRatio());

                        ImageRequest imageRequest = imageRequests.get(i);
                        if(imageRequest == null){
                            // Copied into a final local because the Runnable runs later, after the
                            // loop counter has moved on.
                            final int index = i;
                            // Build the request once the view is laid out so its size is known for resizing
                            draweeView.post(new Runnable() {
                                @Override
                                public void run() {

                                    ImageRequestBuilder requestBuilder;

                                    // With no URI the tile shows a gray placeholder, so the view
                                    // is not left blank.
                                    if(uris.get(index) == null){
                                        ImageUtils.showGrayPlaceholder(draweeView);
                                        return;
                                    }
                                    requestBuilder = ImageRequestBuilder.newBuilderWithSource(uris.get(index));

                                     ImageRequest request = requestBuilder.setResizeOptions(new ResizeOptions(
                                            draweeView.getWidth(),
                                            draweeView.getHeight())).build();
                                    // Cached so later binds of this slot skip the post and reuse
                                    // this request with the size measured now.
                                    imageRequests.set(index,request);


                                    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(imageRequests.get(index))
                                            .setOldController(draweeView.getController())
                                            .setControllerListener(
                                                    new AMYNImageLoadingListener(uris.get(index)) {}
                                            ).build();
                                    draweeView.setController(draweeController);
                                }
                            });
                        } else {

                            // Cached path: the request built on an earlier bind is reused at once,
                            // keeping the resize size measured then.
                            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(imageRequest)
                                    .setOldController(draweeView.getController())
                                    .setControllerListener(
                                            new AMYNImageLoadingListener(uris.get(i)) {}
                                    ).build();
                            draweeView.setController(draweeController);
                        }



                    }


                }
            }

            // After the loop i is 5. A props.count of 8 gives "+3", and counts of 5 or fewer take
            // the else branch and clear the tag.
            int count = props.count - i;
            if(count > 0){
                mosaicViewHolder.tag.setText("+" + count);
                mosaicViewHolder.tagTextContainer.setBackgroundColor(mosaicViewHolder.itemView.getResources().getColor(R.color.text_color_white));

                // Inserts alpha 66 after the '#'. A code such as "#FF0000" becomes "#66FF0000",
                // which Color.parseColor reads as ARGB with alpha 0x66, 102 of 255.
                int color = Color.parseColor(ColorUtils.hexCodeFromName(props.baseColor).replace("#","#" + "66"));
                mosaicViewHolder.tag.setBackgroundColor(color);

                // Picks the tag's text color from the tinted background and white, returned as a
                // string that is parsed below.
                String textColor = U.getTextColorColor(
                        color,
                        mosaicViewHolder.itemView.getResources().getColor(R.color.text_color_white)
                );
                mosaicViewHolder.tag.setTextColor(Color.parseColor(textColor));
            } else {
                mosaicViewHolder.tagTextContainer.setBackgroundColor(mosaicViewHolder.itemView.getContext().getResources().getColor(R.color.transparent_white));
                mosaicViewHolder.tag.setText("");
                mosaicViewHolder.tag.setBackgroundColor(mosaicViewHolder.itemView.getContext().getResources().getColor(R.color.transparent_white));
            }

            // The empty-state text depends only on props.count, not on how many images are
            // present.
            if(props.count > 0){
                mosaicViewHolder.emptyText.setVisibility(View.GONE);
            } else {
                mosaicViewHolder.emptyText.setVisibility(View.VISIBLE);
            }

            handleCardClick(mosaicViewHolder,fragmentManagerHelper,false);
        }
    }

    /**
     * Nothing is released here, so the cached Uris and requests stay with the binder across
     * rebinds.
     */
    @Override
    public void unbind(BaseComponentViewHolder vh, IFragmentManagerHelper fragmentManagerHelper) {

    }

    /**
     * Slot 0, the primary image, gets 0.5 and every other slot gets 0.25.
     */
    private float getmultiplicationFactor(int i){
        if(i == 0) return 0.500f;
        return 0.250f;
    }


    /**
     * Maps slot indices 0 to 4 to the holder's primary view and its four secondary views, and
     * returns null for any other index.
     */
    private SimpleDraweeView getImageViewByindex(int i,MosaicViewHolder mosaicViewHolder){
        switch (i){
            case 0 :
                return mosaicViewHolder.primaryImage;
            case 1:
                return mosaicViewHolder.secondaryImage1;
            case 2:
                return mosaicViewHolder.secondaryImage2;
            case 3:
                return mosaicViewHolder.secondaryImage3;
            case 4:
                return mosaicViewHolder.secondaryImage4;
            default:
                return null;
        }
    }
}
