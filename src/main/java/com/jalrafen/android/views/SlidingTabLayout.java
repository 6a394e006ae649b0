package com.jalrafen.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrafen.android.R;
import com.jalrafen.android.listadapters.BaseFragmentPagerAdapter;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy, call
 * {@link #setCustomTabView(int, int)} with the tab layout and its title's id, and then call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p/>
 * The colors can be customized via {@link #setDividerColors(int...)},
 * {@link #setSelectedIndicatorColors(int...)} or a {@link TabColorizer}.
 * 
 * @deprecated This class is no longer supported.
 * 
 */
@Deprecated
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabClickListener {
	}

	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getIndicatorTickness(int position);

		int getDividerColor(int position);
	}

	public interface TabScrollListerner {

	}

	private static final int TAB_VIEW_PADDING_DIPS = 16;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
	private static final int TITLE_OFFSET_DIPS = 24;
	private boolean canChangeTypeface = true;
	private boolean canHaveEquallyDistributedTab = true;
	/**
	 * The ViewPager gets this listener in place of any other. A listener set through
	 * setOnPageChangeListener is forwarded each event after the tabs are updated.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			int tabStripChildCount = mTabStrip.getChildCount();
			// Events for positions with no tab view are ignored, which covers an empty strip.
			if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
				return;
			}

			mTabStrip.onViewPagerPageChanged(positionOffset, position);

			View selectedTitle = mTabStrip.getChildAt(position);
			// The scroll follows the drag. For example, an offset of 0.5 on a 200 px tab adds 100
			// px.
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;

			updateTabs(position, extraOffset);

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(final int state) {
			// mScrollState starts at 0, which equals SCROLL_STATE_IDLE, so a selection made before
			// any scroll restyles immediately.
			mScrollState = state;

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(final int position) {

			// While dragging or settling, onPageScrolled already moves the strip. Only an idle
			// selection, such as one made in code, updates it here.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(0f, position);
				updateTabs(position, 0);
			}

			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}
	};
	public final View.OnClickListener tabItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				// Tabs are matched by identity with the strip's children. The jump is made without
				// smooth scrolling.
				if (v == mTabStrip.getChildAt(i)) {
					mViewPager.setCurrentItem(i, false);
					return;
				}
			}
		}
	};
	public final Typeface boldTypeface;
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private boolean mDistributeEvenly;
	private int tabTextNormalColor, tabTextHighLightColor, mTitleOffset;
	private final SlidingTabStrip mTabStrip;
	private TabClickListener tabClickListener;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private ViewPager mViewPager;
	private TabScrollListerner tabScrollListener;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		// 24 dp converted to pixels. For example, at density 3 it is 72 px.
		mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
		mTabStrip = new SlidingTabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		boldTypeface = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.typeface_bold));
		Typeface regularTypeface = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.typeface_regular));
		tabTextNormalColor = getResources().getColor(R.color.dark);
		tabTextHighLightColor = getResources().getColor(R.color.text_almost_black);
	}

	public void setCanChangeTypeface(boolean canChangeTypeface) {
		this.canChangeTypeface = canChangeTypeface;
	}

	public void setCanHaveEquallyDistributedTab(boolean canHaveEquallyDistributedTab) {
		this.canHaveEquallyDistributedTab = canHaveEquallyDistributedTab;
	}

	/**
	 * Set the custom {@link TabColorizer} to be used.
	 * 
	 * If you only require simple custmisation then you can use
	 * {@link #setSelectedIndicatorColors(int...)} and
	 * {@link #setDividerColors(int...)} to achieve similar effects.
	 */
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.setCustomTabColorizer(tabColorizer);
	}

	/**
	 * Set whether the {@link SlidingTabStrip} should expand
	 * 
	 * @param distributeEvenly
	 *            - true to give every tab an equal share of the width
	 */
	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	/**
	 * Sets the colors to be used for tab dividers. These colors are treated as
	 * a circular array. Providing one color will mean that all tabs are
	 * indicated with the same color.
	 */
	public void setDividerColors(int... colors) {
		mTabStrip.setDividerColors(colors);
	}

	/**
	 * Set the {@link ViewPager.OnPageChangeListener}. When using
	 * {@link SlidingTabLayout} you are required to set any
	 * {@link ViewPager.OnPageChangeListener} through this method. This is so
	 * that the layout can update it's scroll position correctly.
	 * 
	 * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	/**
	 * Sets the colors to be used for indicator of the selected tab. These
	 * colors are treated as a circular array. Providing one color will mean
	 * that all tabs are indicated with the same color.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.setSelectedIndicatorColors(colors);
	}

	public void setTabClickListener(TabClickListener listener) {

	}

	public void setTabScrollListener(TabScrollListerner listerner) {

	}

	public void setTabTextHighLightColor(int tabTextHighLightColor) {
		this.tabTextHighLightColor = tabTextHighLightColor;
	}

	public void setTabTextNormalColor(int tabTextNormalColor) {
		this.tabTextNormalColor = tabTextNormalColor;
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (mViewPager != null) {
			updateTabs(mViewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * Set the custom layout to be inflated for the tab views.
	 * 
	 * @param layoutId
	 *            Layout id to be inflated
	 * @param textViewResId
	 *            id of the {@link TextView}
	 *            in the inflated view
	 */
	public void setCustomTabView(int layoutId, int textViewResId) {
		mTabViewLayoutId = layoutId;
		mTabViewTextViewId = textViewResId;
	}

	/**
	 * Sets the associated view pager. Note that the assumption here is that the
	 * pager content (number of tabs and tab titles) does not change after this
	 * call has been made.
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		mTabStrip.removeAllViews();
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(pageChangeListener);
			PagerAdapter adapter = mViewPager.getAdapter();
			float pageCount = adapter.getCount();
			// More than three pages are sized as 3.2 per screen so that part of the next tab
			// shows. For example, a 1080 px width gives 337 px tabs, while 2 pages give 540 px
			// each.
			if (adapter.getCount() > 3) {
				pageCount = 3.2f;
			}
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			int width = (int) (metrics.widthPixels / pageCount);

			for (int i = 0; i < adapter.getCount(); i++) {
				View tabView = null;
				TextView tabTitleView = null;
				if (mTabViewLayoutId != 0) {
					// If there is a custom tab view layout Id, inflate it
					tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
					tabTitleView = (TypefaceTextView) tabView.findViewById(mTabViewTextViewId);
					if (canHaveEquallyDistributedTab) {
						LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
						tabView.setLayoutParams(parms);
					}
				}

				// Weight 1 with width 0 splits the strip equally and overrides the fixed width set
				// above.
				if (mDistributeEvenly) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
					lp.width = 0;
					lp.weight = 1;
				}

				// The current tab's title is left empty when the adapter is a
				// BaseFragmentPagerAdapter. updateTabs applies the same rule.
				if (i == mViewPager.getCurrentItem()) {
					if (adapter instanceof BaseFragmentPagerAdapter) {
						tabTitleView.setText(null);
					} else {
						tabTitleView.setText(adapter.getPageTitle(i));
					}
				} else {
					tabTitleView.setText(adapter.getPageTitle(i));
				}

				// Clears the strip first so that tab views are never added twice for the same
				// pager.
				tabView.setOnClickListener(tabItemClickListener);

				mTabStrip.addView(tabView);
			}
		}
	}

	/**
	 * Restyles the tab titles and scrolls the given tab into view.
	 */
	public final void updateTabs(final int position, int positionOffset) {
		// mViewPager must already be set, because its adapter is read here.
		int tabStripChildCount = mTabStrip.getChildCount();
		PagerAdapter adapter = mViewPager.getAdapter();
		int pageCount = adapter.getCount();

		// The update is skipped when the adapter's page count no longer matches the tabs built in
		// setViewPager.
		if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)
				|| (pageCount != tabStripChildCount)) {
			return;
		}

		for (int i = 0; i < tabStripChildCount; i++) {
			TypefaceTextView tabTitle = ((TypefaceTextView) mTabStrip.getChildAt(i).findViewById(mTabViewTextViewId));
			// Every title is reset to bold and to the normal color first, then the selected one is
			// recolored below. A color of 0 means that color is not applied.
			tabTitle.setTypeface(boldTypeface);
			if (tabTextNormalColor != 0) {
				((TypefaceTextView) mTabStrip.getChildAt(i).findViewById(mTabViewTextViewId)).setTextColor(tabTextNormalColor);
			}

			if (i == mViewPager.getCurrentItem()) {
				if (adapter instanceof BaseFragmentPagerAdapter) {
					tabTitle = ((TypefaceTextView) mTabStrip.getChildAt(i).findViewById(mTabViewTextViewId));
					tabTitle.setText(null);
				} else {
					tabTitle.setText(adapter.getPageTitle(i));
				}
			} else {
				tabTitle.setText(adapter.getPageTitle(i));
			}
		}

		View selectedTitle = mTabStrip.getChildAt(position);
		if (selectedTitle != null) {
			if (tabTextHighLightColor != 0) {
				((TypefaceTextView) selectedTitle.findViewById(mTabViewTextViewId)).setTextColor(tabTextHighLightColor);
			}
			int extraOffset = selectedTitle.getLeft() + positionOffset;
			// The first tab at rest scrolls to 0. Every other position keeps a gap of mTitleOffset
			// to its left, so a tab at 400 px with an offset of 72 px scrolls to 328.
			if (position > 0 || positionOffset > 0) {
				// Not in Left then offset
				extraOffset -= mTitleOffset;
			}
			scrollTo(extraOffset, 0);
		}
	}

}
