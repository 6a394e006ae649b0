/*
 * Shows a loaded bitmap full screen through a PDP360ImageView. initViews runs the parent's setup,
 * then swaps the parent's image view for a PDP360ImageView that fills the layout. When a bitmap
 * arrives, onBitmapLoaded shows that view, hides the progress bar, hands it the bitmap and rotates
 * it left once.
 */
package com.jalrafen.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class FullScreen360ImageView extends FullScreenImageView {

	private int numberOfImages;



    public FullScreen360ImageView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets numberOfImages; the other constructors leave it at 0.
	 */
	public FullScreen360ImageView(Context context, byte dummyArg) {
		super(context);

		this.numberOfImages = 12;
	}

	public FullScreen360ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The swap happens only when a view is already set; with none, the call changes nothing.
	 */
	public void setImageView(CustomImageView imageView) {
		if (this.imageView != null) {
			this.removeView(this.imageView);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			this.addView(imageView);
			this.imageView = imageView;
			this.invalidate();
		}
	}

	@Override
	public final void initViews() {
		super.initViews();

		// The old view is removed first so it does not stay in the layout after the field points
		// at the new one.
		if (this.imageView.getParent() != null)
			this.removeView(this.imageView);

		this.imageView = new PDP360ImageView(this.context);
		this.imageView.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.imageView.setLayoutParams(lp);
		this.addView(this.imageView);
	}

	/**
	 * imageView must be a PDP360ImageView here, as initViews sets it, or the casts below throw.
	 */
	protected final void onBitmapLoaded(Bitmap bitmap) {
		this.imageView.clearAnimation();
		this.imageView.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.GONE);
		((PDP360ImageView) imageView).setSourceBitmap(bitmap);
		((PDP360ImageView) imageView).rotateLeft();
	}



}
