/*
 * Binds a store-brand hero: a hero image, an optional icon, up to four titled tiles, a title, a
 * description and a base color. prepare resolves Cloudinary Uris once: the hero with factor 1, the
 * icon with 0.50f and the tiles with 0.25f. It also keeps the props' tile list in storeImages and
 * builds a gradient from baseColor. dataBind loads each image with Fresco, building each
 * ImageRequest in a posted Runnable so that ResizeOptions use the measured view size, and caches
 * it for later binds. uris and imageRequests stay aligned with tile positions, and null marks a
 * tile with nothing to load.
 */
package com.jalrafen.android.feedv2.components.heroes.storebrand;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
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
import com.jalrafen.android.feedv2.components.heroes.storebrand.models.StoreBrandProps;
import com.jalrafen.android.feedv2.components.heroes.storebrand.models.StoreImage;
import com.jalrafen.android.feedv2.models.Component;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.urlmatcher.MyntraResourceMatcher;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.data.MynacoEvent;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import com.jalrafen.android.feedv2.utils.ImageUtils;

public class StoreBrandBinder extends BaseBinder {
	private static final String TAG = StoreBrandBinder.class.getSimpleName();

	/**
	 * Indexed by tile position. An entry is null, or the list is too short, until that tile's
	 * posted task builds a request from a non-null uri.
	 */
	private ArrayList<ImageRequest> imageRequests = new ArrayList<>();
	/**
	 * Filled by prepare, with one entry per tile, in tile order.
	 */
	private ArrayList<Uri> uris = new ArrayList<>();
	/**
	 * Holds the list reference from props; it is not a copy.
	 */
	private ArrayList<StoreImage> storeImages = new ArrayList<>();
	private ImageRequest heroImageRequest;
	private Uri heroUri;
	private ImageRequest iconImageRequest;
	private Uri iconUri;

	/**
	 * Built once and stays null when baseColor is empty.
	 */
	private GradientDrawable gradientDrawable;

	public StoreBrandBinder(Component component) {
		super(component);
	}

	/**
	 * Takes props.images only while the current list is empty, so later prepares keep the first
	 * non-empty list even if props change.
	 */
	private void getStoreImages(StoreBrandProps props) {
		if (CollectionUtils.isEmpty(this.storeImages))
			this.storeImages = props.images;
	}

	/**
	 * Maps positions 0 to 3 onto image1 to image4; any other position returns null, and dataBind
	 * skips that tile, so at most four tiles are shown.
	 */
	private SimpleDraweeView getSimpleDraweeFor(int pos, StoreBrandViewHolder viewHolder) {
		SimpleDraweeView view = null;
		switch (pos) {
			case 0: {
				view = viewHolder.image1;
				break;
			}

			case 1: {
				view = viewHolder.image2;
				break;
			}

			case 2: {
				view = viewHolder.image3;
				break;
			}

			case 3: {
				view = viewHolder.image4;
				break;
			}
		}

		return view;
	}

	/**
	 * Uses the same 0 to 3 mapping for titles. dataBind calls it only after the image slot for
	 * that position was non-null, so its null result is never used there.
	 */
	private TypefaceTextView getTextViewFor(int pos, StoreBrandViewHolder viewHolder) {
		TypefaceTextView view = null;
		switch (pos) {
			case 0: {
				view = viewHolder.title1;
				break;
			}

			case 1: {
				view = viewHolder.title2;
				break;
			}

			case 2: {
				view = viewHolder.title3;
				break;
			}

			case 3: {
				view = viewHolder.title4;
				break;
			}
		}

		return view;
	}

	@Override
	public void prepare(IFragmentManagerHelper fragmentManagerHelper) {
		StoreBrandProps props = (StoreBrandProps) component.props;

		Image image = props.storeImageHero;

		if (StringUtils.isNotEmpty(image.src) && heroUri == null) {

			try {
				// The hero is requested with factor 1; the icon below uses 0.50f and the tiles
				// 0.25f.
				heroUri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(image.src, 1, Configurator.getSharedInstance().enableProgressiveJPEG));
			} catch (Exception e) {
				L.put("URI", image.src);
				L.e(e);
				Log.e(TAG, "", e);
			}
		}

		if (StringUtils.isNotEmpty(props.iconImage.src) && iconUri == null) {

			try {
				iconUri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(props.iconImage.src, 0.50f, Configurator.getSharedInstance().enableProgressiveJPEG));
			} catch (Exception e) {
				L.put("URI", props.iconImage.src);
				L.e(e);
				Log.e(TAG, "", e);
			}
		}

		// This must run before the loop, which reads storeImages to decide how many uris to add.
		getStoreImages(props);

		// Entries with an empty src or a failed parse add null, so uris indices follow tile
		// positions. Tiles already holding a uri are skipped, so later prepare calls add nothing.
		for (int i = uris.size(); i < storeImages.size(); i++) {

			// For example, images with srcs a, empty, c give uris of Uri(a), null, Uri(c), so tile
			// 1 later shows the gray placeholder.
			StoreImage storeImage = storeImages.get(i);
			Uri uri = null;

			if (StringUtils.isNotEmpty(storeImage.src)) {
				try {
					uri = Uri.parse(CloudinaryUtils.getCloudinaryUrlFromImageUrl(storeImage.src, 0.25f, Configurator.getSharedInstance().enableProgressiveJPEG));
				} catch (Exception e) {
					L.put("URI", storeImage.src);
					L.e(e);
					Log.e(TAG, "", e);
				}
			}
			uris.add(uri);
		}

		if (gradientDrawable == null && StringUtils.isNotEmpty(props.baseColor)) {

			// The gradient runs bottom to top, from baseColor to fully transparent 0x00000000.
			gradientDrawable = new GradientDrawable(
					GradientDrawable.Orientation.BOTTOM_TOP,
					new int[]{Color.parseColor(props.baseColor), 0x00000000});
		}
	}

	@Override
	public void dataBind(BaseComponentViewHolder baseComponentViewHolder, final IFragmentManagerHelper fragmentManagerHelper) {

		if (baseComponentViewHolder instanceof StoreBrandViewHolder) {

			final StoreBrandViewHolder viewHolder = (StoreBrandViewHolder) baseComponentViewHolder;

			StoreBrandProps props = (StoreBrandProps) component.props;

			final StoreImage heroImage = props.storeImageHero;

			// Setting the ratio first lets layout size the hero view before the posted task
			// measures it.
			viewHolder.image.setAspectRatio(heroImage.getAspectRatio());

			if (heroImageRequest == null) {
				viewHolder.image.post(new Runnable() {
					@Override
					public void run() {
						ImageRequestBuilder builder;
						if (heroUri == null) {
							ImageUtils.showGrayPlaceholder(viewHolder.image);
							return;
						}
						builder = ImageRequestBuilder.newBuilderWithSource(heroUri);
						heroImageRequest = builder
								.setResizeOptions(new ResizeOptions(viewHolder.image.getWidth(), viewHolder.image.getHeight()))
								.build();

						DraweeController controller = Fresco.newDraweeControllerBuilder()
								.setImageRequest(heroImageRequest)
								.setOldController(viewHolder.image.getController())
								.build();

						viewHolder.image.setController(controller);
					}
				});
			} else {
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setImageRequest(heroImageRequest)
						.setOldController(viewHolder.image.getController())
						.build();

				viewHolder.image.setController(controller);
			}


			// The loop walks the cached storeImages from prepare, not props.images.
			for (int i = 0; i < (storeImages.size()) && i < storeImages.size(); i++) {

				final StoreImage image = storeImages.get(i);
				final SimpleDraweeView simpleDraweeView = getSimpleDraweeFor(i, viewHolder);
				if (simpleDraweeView != null) {

					simpleDraweeView.setVisibility(View.VISIBLE);
					// Each tile has a fixed 0.75 aspect ratio, whatever the image source.
					simpleDraweeView.setAspectRatio(0.75f);
					// A tile reuses the request cached at its own index; one not built yet (or
					// without a uri) is built after layout.
					if (i >= imageRequests.size() || imageRequests.get(i) == null) {
						// The loop variable is copied into a final local so the Runnable can
						// capture it.
						final int index = i;
						simpleDraweeView.post(new Runnable() {
							@Override
							public void run() {
								ImageRequestBuilder builder;
								// Null entries keep each tile's request at its own index.
								while (imageRequests.size() <= index) {
									imageRequests.add(null);
								}
								// uris holds null for a tile whose src is empty or could not be
								// parsed.
								if (index >= uris.size() || uris.get(index) == null) {
									ImageUtils.showGrayPlaceholder(simpleDraweeView);
									return;
								}
								builder = ImageRequestBuilder.newBuilderWithSource(uris.get(index));

								// ResizeOptions come from this tile's measured size after layout.
								imageRequests.set(index, builder
										.setResizeOptions(new ResizeOptions(simpleDraweeView.getWidth(), simpleDraweeView.getHeight()))
										.build());

								DraweeController controller = Fresco.newDraweeControllerBuilder()
										.setImageRequest(imageRequests.get(index))
										.setOldController(simpleDraweeView.getController())
										.build();

								simpleDraweeView.setController(controller);
							}
						});
					} else {
						DraweeController controller = Fresco.newDraweeControllerBuilder()
								.setImageRequest(imageRequests.get(i))
								.setOldController(simpleDraweeView.getController())
								.build();
						simpleDraweeView.setController(controller);
					}

					// A tile with no link gets no click listener from this bind.
					if (StringUtils.isNotEmpty(image.link)) {
						try {
							simpleDraweeView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									// Analytics gets the component's own props.link, while
									// navigation below opens the tile's image.link.
									MynacoEvent event = ComponentAnalyticsHelper.sendClickEvent(component.parent,
											component.props.link, fragmentManagerHelper);

									Bundle intentExtras = new Bundle();
									if (fragmentManagerHelper.getScreenDelegate() != null) {
										intentExtras.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(event));
									}

									fragmentManagerHelper.getBaseTabFragment().startActivity(MyntraResourceMatcher.intentForURL(
											image.link, fragmentManagerHelper.getBaseTabFragment().getActivity(), intentExtras));

									// Tile clicks ask the parent card to update its view count;
									// the hero click handler below does not.
									ComponentCardBinder binder = (ComponentCardBinder) component.parent.getBinder();
									binder.publish(ComponentEvent.UPDATE_VIEW_COUNT);

								}
							});
						} catch (Exception e) {
							L.put("URI", image.link);
							L.e(e);
							Log.e(TAG, "", e);
						}
					}

					// An empty title hides the text view, so a recycled holder does not keep
					// showing a previous title.
					if (StringUtils.isNotEmpty(storeImages.get(i).title)) {
						getTextViewFor(i, viewHolder).setText(storeImages.get(i).title);
						getTextViewFor(i, viewHolder).setVisibility(View.VISIBLE);
					} else {
						getTextViewFor(i, viewHolder).setVisibility(View.GONE);
					}
				}
			}

			// The gradient from prepare sits behind the caption; with no baseColor the caption
			// background is left as it was.
			if (gradientDrawable != null)
				viewHolder.captionHolder.setBackground(gradientDrawable);

			viewHolder.titleText.setText(props.title);
			viewHolder.descriptionText.setText(props.description);

			// The icon is hidden when iconImage is null or its src is empty; otherwise it loads
			// with the same lazy, cached pattern as the hero.
			if (props.iconImage != null && StringUtils.isNotEmpty(props.iconImage.src)) {
				if (iconImageRequest == null) {
					viewHolder.iconImage.post(new Runnable() {
						@Override
						public void run() {

							ImageRequestBuilder builder;
							if (iconUri == null) {
								ImageUtils.showGrayPlaceholder(viewHolder.iconImage);
								return;
							}
							builder = ImageRequestBuilder.newBuilderWithSource(iconUri);
							iconImageRequest = builder
									.setResizeOptions(new ResizeOptions(viewHolder.iconImage.getWidth(), viewHolder.iconImage.getHeight()))
									.build();

							DraweeController controller = Fresco.newDraweeControllerBuilder()
									.setImageRequest(iconImageRequest)
									.setOldController(viewHolder.iconImage.getController())
									.build();

							viewHolder.iconImage.setController(controller);
						}
					});

				} else {
					DraweeController controller = Fresco.newDraweeControllerBuilder()
							.setImageRequest(iconImageRequest)
							.setOldController(viewHolder.iconImage.getController())
							.build();

					viewHolder.iconImage.setController(controller);
				}
				viewHolder.iconImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iconImage.setVisibility(View.GONE);
			}

			// Runs on every bind when baseColor is set; throws if it is unparseable.
			if (StringUtils.isNotEmpty(props.baseColor))
				viewHolder.storeImagesContainer.setBackgroundColor(Color.parseColor(props.baseColor));

			// The hero click sends analytics and opens heroImage.link, but, unlike tile clicks, it
			// publishes no view-count event.
			if (StringUtils.isNotEmpty(heroImage.link)) {
				try {
					viewHolder.image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							MynacoEvent event = ComponentAnalyticsHelper.sendClickEvent(component.parent,
									component.props.link, fragmentManagerHelper);

							Bundle intentExtras = new Bundle();
							if (fragmentManagerHelper.getScreenDelegate() != null) {
								intentExtras.putSerializable("_referrer_", fragmentManagerHelper.getScreenDelegate().getScreenReferrer(event));
							}

							fragmentManagerHelper.getBaseTabFragment().startActivity(MyntraResourceMatcher.intentForURL(
									heroImage.link, fragmentManagerHelper.getBaseTabFragment().getActivity(), intentExtras));
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "", e);
					L.put("URI", heroImage.link);
					L.e(e);

				}
			}
		}
	}

	/**
	 * Nothing is released, so the cached uris, requests and gradient persist across rebinds.
	 */
	@Override
	public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

	}
}
