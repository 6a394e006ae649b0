/*
 * Binds a single-product hero in the feed: it loads the product image, shows the price and brand
 * text, and wires the click. prepare turns the image src into a Cloudinary Uri once, passing a
 * 0.25f factor and the progressive-JPEG flag from Configurator. dataBind then loads that Uri with
 * Fresco. The ImageRequest is built in a posted Runnable, so ResizeOptions get the view's measured
 * size, and it is cached for later binds. If uri is still null when that task runs, the view shows
 * a gray placeholder and the request stays unbuilt, so the next bind tries again. A click opens
 * the product link, may ask for the parent's insta card, sends an analytics event and tells the
 * parent card binder to update its view count.
 */
package com.jalrafen.android.feedv2.components.heroes.singleproduct;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentAnalyticsHelper;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.components.componentcard.ComponentCardBinder;
import com.jalrafen.android.feedv2.components.heroes.commonmodels.Image;
import com.jalrafen.android.feedv2.components.heroes.singleproduct.models.SingleProductProps;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import org.apache.commons.lang3.StringUtils;
import com.jalrafen.android.feedv2.utils.ImageUtils;

public class SingleProductBinder extends BaseBinder {
	private static final String TAG = SingleProductBinder.class.getSimpleName();

	/**
	 * Stays null until a posted task builds it from a non-null uri, so a bind that only showed the
	 * placeholder retries on the next bind.
	 */
	private ImageRequest imageRequest;
	/**
	 * Parsed at most once: the uri == null check in prepare skips re-parsing on later calls.
	 */
	private Uri uri;


	public SingleProductBinder(Component component) {
		super(component);
	}

	@Override
	public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
		SingleProductProps props = (SingleProductProps) component.props;
		Image image = props.product.image;

		if (StringUtils.isNotEmpty(image.src) && uri == null) {
			try {
				uri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 0.25f, Configurator.getSharedInstance().enableProgressiveJPEG));
			} catch (Exception e) {
				L.put("URI", image.src);
				L.e(e);
				Log.e(TAG, "", e);
			}
		}
	}

	@Override
	public void dataBind(final BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {

		if (baseComponentViewHolder instanceof SingleProductViewHolder) {

			final SingleProductViewHolder viewHolder = (SingleProductViewHolder) baseComponentViewHolder;
			SingleProductProps props = (SingleProductProps) component.props;
			Image image = props.product.image;

			// The aspect ratio is set before the post, so layout gives the view the right height
			// before the Runnable reads getWidth and getHeight.
			viewHolder.image.setAspectRatio(image.getAspectRatio());

			if (imageRequest == null) {
				// Posting defers the work until after layout; at bind time a fresh view can still
				// report zero width and height.
				viewHolder.image.post(new Runnable() {
					@Override
					public void run() {
						ImageRequestBuilder builder;
						if (uri == null) {
							ImageUtils.showGrayPlaceholder(viewHolder.image);
							return;
						}
						builder = ImageRequestBuilder.newBuilderWithSource(uri);

						imageRequest = builder
								.setResizeOptions(new ResizeOptions(viewHolder.image.getWidth(), viewHolder.image.getHeight()))
								.build();

						DraweeController controller = Fresco.newDraweeControllerBuilder()
								.setImageRequest(imageRequest)
								.setOldController(viewHolder.image.getController())
								.build();
						viewHolder.image.setController(controller);
					}
				});
			} else {
				// The cached request keeps the ResizeOptions measured on the first view it was
				// built for, not on this view.
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setImageRequest(imageRequest)
						.setOldController(viewHolder.image.getController())
						.build();
				viewHolder.image.setController(controller);
			}
			// The text is the rupee symbol, a space and discountedPrice; for example, a
			// discountedPrice of 999 gives the symbol followed by " 999".
			viewHolder.price.setText(U.getRupeeSymbol() + " " + props.product.discountedPrice);
			viewHolder.productFacet.setText(props.product.brandsFacet);

			// Called on every bind, so a recycled itemView gets a new listener that refers to this
			// component.
			handleCardClick(viewHolder, fragmentManagerHelper);


		}
	}

	@Override
	public void handleCardClick(BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {
		final SingleProductProps props = (SingleProductProps) component.props;
		baseComponentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {

					// With an empty product link a click does nothing at all, including no
					// analytics and no insta card.
					if (!StringUtils.isEmpty(props.product.link)) {

						if (Configurator.getSharedInstance().enableInstaCards) {
							//if this component has no instaUrl, fall back to the instaUrl of its parent
							String instaUrl;
							if(StringUtils.isNotEmpty(props.instaUrl))
								instaUrl =props.instaUrl;
							else
								instaUrl = component.parent.props.instaUrl;

							// The isInstaCardLoaded flag on the parent keeps a second click from
							// fetching the same insta card again.
							if(StringUtils.isNotEmpty(instaUrl) && !component.parent.getCardVariables().isInstaCardLoaded)
								fragmentManagerHelper.fetchAndDisplayInstaCard(instaUrl, component.parent);
						}

						// Analytics gets component.props.link, while navigation below uses
						// props.product.link.
						MynacoEvent event = ComponentAnalyticsHelper.sendClickEvent(component.parent,
								component.props.link, fragmentManagerHelper);

						Bundle intentExtras = new Bundle();
						if (fragmentManagerHelper.getScreenDelegate() != null) {
							intentExtras.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(event));
						}

						fragmentManagerHelper.getBaseTabFragment().startActivity(MyntraResourceMatcher.intentForURL(
								props.product.link, fragmentManagerHelper.getBaseTabFragment().getActivity(), intentExtras));


						// The cast expects the parent's binder to be a ComponentCardBinder; a
						// ClassCastException here lands in the catch below after the activity has
						// already started.
						ComponentCardBinder binder = (ComponentCardBinder) component.parent.getBinder();
						binder.publish(ComponentEvent.UPDATE_VIEW_COUNT);
					}
				} catch (Exception e) {
					// Any failure in the click path is logged with the product link and swallowed,
					// so the click never crashes the feed.
					L.put("URI", props.product.link);
					L.e(e);
					Log.e(TAG, "", e);
				}
			}
		});
	}

	/**
	 * Nothing is released, so the cached uri and imageRequest survive rebinds of this binder.
	 */
	@Override
	public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

	}
}
