/*
 * Shows the size chart for the style id passed in the intent. onCreate binds the views and calls
 * load, which asks SizeChartHelper for the chart with this activity as the callback. When
 * onSuccess gets a dynamic image URL, it starts a bitmap download, keeps only the bottom rows of
 * the image, and builds a table of size rows followed by measurement rows. When only a JPEG URL is
 * present, it gives that URL to the drawee view and builds no table. onError shows the message on
 * the error side of the ViewSwitcher, and reload flips back and fetches again. Downloaded image
 * references are collected under a lock that onDestroy also holds while it closes them.
 */
package com.jalrafen.android.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.jalrafen.android.R;
import com.jalrafen.android.fresco.MYNImagePipeline;
import com.jalrafen.android.fresco.MYNImageUtils;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.android.fresco.utils.IBitmapDownloader;
import com.jalrafen.android.helpers.SizeChartHelper;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.CustomTypefaceSpan;
import com.jalrafen.android.views.TypefaceButton;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.model.SizeChart;
import com.jalrafen.retail.sdk.model.sizechart.Measurement;
import com.jalrafen.retail.sdk.model.sizechart.ProductOption;
import com.jalrafen.retail.sdk.model.sizechart.Size;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SizingChartActivity extends AbstractBaseActivity implements ServiceCallback<SizeChart> {
    @BindView(R.id.progress)
    CircularProgressBar mProgressBar;

    @BindView(R.id.viewSwitcherCart)
    ViewSwitcher mViewSwitcherCart;

    @BindView(R.id.tv_cart_error)
    TypefaceTextView mTVCartError;

    @BindView(R.id.button_reload)
    TypefaceButton mReloadButton;

    @BindView(R.id.ivSizeChartTable)
    MYNDraweeView mSizeChartImage;

    @BindView(R.id.tlSizeChart)
    TableLayout mSizeChartTable;

    @BindView(R.id.table_container)
    LinearLayout mTableContainer;

    /**
     * Set in onCreate before load runs; addTableCell relies on it to inflate every cell.
     */
    private LayoutInflater inflater;

    /**
     * Only replaced when the intent carries STYLE_ID, so a reload without the extra reuses the
     * earlier id.
     */
    private String mStyleId = null;
    private SizeChartHelper mSizeChartHelper;

    /**
     * Number of pixel rows kept from the bottom of the dynamic chart bitmap.
     */
    public static final int SIZE_CHART_IMAGE_HEIGHT = 400;
    public static final String STYLE_ID = "STYLE_ID";
    public static final String TITLE = "TITLE";

    /**
     * Holds cloned references to downloaded images so their bitmaps stay usable while shown; all
     * of them are closed in onDestroy.
     */
    private ArrayList<CloseableReference<CloseableImage>> imageRefList = new ArrayList<>();
    /**
     * Read and written only while holding the imageRefList lock, so a download that finishes after
     * onDestroy is dropped and not added to the list.
     */
    private boolean mDestroyed = false;

    @Override
    protected int getActivityLayout() {
        return R.layout.sizing_chart_layout;
    }

    @Override
    public int getHookId() {
        return 20;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(U.getTitleWithCustomTypefaceWithTitleCase(this,getString(R.string.size_chart)));
        // Must be set before load, because the table cells built in the success callback are
        // inflated through it.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        load();
    }

    @Override
    public Screen getScreen() {
        return new MynacoScreenBuilder().name(SizingChartActivity.class.getSimpleName()).build();
    }

    @Override
    public boolean delegateScreenViewEventToSuper() {
        return true;
    }

    /**
     * With no style id the progress bar is left unchanged and no request is sent. Each call
     * creates a new helper, with this activity as the callback.
     */
    public void load() {
        if (getIntent().hasExtra(STYLE_ID)) {
            mStyleId = getIntent().getStringExtra(STYLE_ID);
        }

        if (mStyleId != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mSizeChartHelper = new SizeChartHelper();
            mSizeChartHelper.findByStyleId(mStyleId, this);
        }
    }

    @Override
    @OnClick(R.id.button_reload)
    public void reload() {
        if (mViewSwitcherCart.getCurrentView() instanceof LinearLayout) {
            // The current view is LinearLayout i.e the one with an error,
            // so we need to show the ProgressBar view.
            mViewSwitcherCart.showNext();
        }
        // Reads the intent again, so the same style id is requested as on the first load.
        load();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button behaves like Back; every other item goes to the superclass and its
        // result is returned.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * Returns the first non-empty value of size value, size and unified_size, in that order.
     */
    public String getSizeValue(Size size) {
        String sizeValue = size.getSizeValue();

        if (sizeValue == null || sizeValue.length() == 0) {
            sizeValue = size.getSize();
        }
        if (sizeValue == null || sizeValue.length() == 0) {
            sizeValue = size.getUnifiedSize();
        }
        // If all three are null or empty, the unified size is returned unchanged, so the result
        // can still be null or empty.
        return sizeValue;
    }

    /**
     * Returns null when the list is empty or holds only nulls; a null list throws in the for-each.
     */
    public Size getFirstNonNullSize(ArrayList<Size> sizes) {
        Size firstNonNullSize = null;
        for (Size size : sizes) {
            if (size != null) {
                firstNonNullSize = size;
                break;
            }
        }
        return firstNonNullSize;
    }

    /**
     * Each call appends two views to the row: the inflated sizing_table_cell view and then a
     * TextView with the text. Callers pass their header flag, so every cell of the header row gets
     * lato_black and cells in other rows get lato_regular. A null flag throws on unboxing.
     */
    public void addTableCell(String cellValue, TableRow sizeRow, Boolean isFirstColumn) {
        TextView tv;
        View tableCell;
        SpannableStringBuilder ssb;

        // Null and empty values both become an empty string, so a missing value still adds a blank
        // cell and keeps the columns aligned.
        if (StringUtils.isEmpty(cellValue)) {
            cellValue = "";
        }

        // Inflated without a parent, so the layout params are set on it explicitly below.
        tableCell = inflater.inflate(R.layout.sizing_table_cell, null);
        ssb = new SpannableStringBuilder();

        SpannableString ss = new SpannableString(cellValue);
        if(isFirstColumn) {
            ss.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.lato_black)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new CustomTypefaceSpan(getAssets(), getString(R.string.lato_regular)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tableCell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        tv = new TextView(this);
        tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        // Padding is in raw pixels, not dp.
        tv.setPadding(10, 15, 10, 15);

        ssb.append(ss);
        tv.setText(ssb);
        sizeRow.addView(tableCell);
        sizeRow.addView(tv);
    }

    /**
     * Builds one row for each non-null list that holds at least one non-null size. The first cell
     * is the scale name of the first non-null size, followed by one cell per entry. The number of
     * rows added is returned and used for striping and the header in populateSizeOptions. Skipped
     * lists do not count. For example, if sizes[0] is null, the row built from sizes[1] becomes
     * the bold header.
     */
    public Integer populateSizes(SizeChart sizeChart) {
        ArrayList<Size>[] sizes = sizeChart.getSizes();
        Integer rowsPopulated = 0;

        if (sizes != null) {
            for (int i = 0; i < sizes.length; i++) {
                TableRow sizeRow = new TableRow(this);
                Boolean isHeader = false;

                if (rowsPopulated == 0) {
                    // Header of the table will be in Bold 
                    isHeader = true;
                }

                sizeRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                // Counts added rows, not array indexes, so the second, fourth and later added rows
                // are shaded gray.
                if (rowsPopulated % 2 != 0) {
                    sizeRow.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
                }

                if (sizes[i] != null) {
                    Size firstNonNullSize = getFirstNonNullSize(sizes[i]);

                    if (firstNonNullSize != null) {
                        addTableCell(firstNonNullSize.getHumanReadableScaleName(), sizeRow, isHeader);

                        for (int j = 0; j < sizes[i].size(); j++) {
                            Size size = sizes[i].get(j);

                            if (size == null) {
                                // Tests the array index, not the row count, so this fallback
                                // applies only to entries of sizes[0], even when that list
                                // produced no row.
                                if (i == 0) {
                                    // Few cases where to display header value
                                    // we need to use unified_size since size alone
                                    // wouldn't be set in database but unified_size would be
                                    // Eg: XL, M
                                    Size availableSize = getAvailableSize(sizes, j);
                                    if (availableSize == null) {
                                        addTableCell(" - ", sizeRow, isHeader);
                                    } else {
                                        // The unified size may be null; addTableCell then shows an
                                        // empty cell.
                                        String sizeStr = availableSize.getUnifiedSize();
                                        addTableCell(sizeStr, sizeRow, isHeader);
                                    }
                                } else {
                                    // In every list after the first, a null entry is shown as a
                                    // dash.
                                    addTableCell(" - ", sizeRow, isHeader);
                                }
                            } else {
                                String sizeStr = getSizeValue(size);
                                addTableCell(sizeStr, sizeRow, isHeader);
                            }
                        }
                        mSizeChartTable.addView(sizeRow);
                        rowsPopulated += 1;
                    }
                }
            }
        }
        return rowsPopulated;
    }

    /**
     * Returns the first non-null entry at position, scanning the lists from top to bottom, or null
     * if there is none. An empty list, or one shorter than position + 1, is skipped. A null list
     * throws.
     */
    private Size getAvailableSize(ArrayList<Size>[] sizes, int position) {
        int lengthOfSize = sizes.length;
        Size availableSize = null;

        // For sizes = [[null, A], [B, C]] and position 0, the first list's entry is null and the
        // second list's entry is B, so B is returned.
        for (int j = 0; j < lengthOfSize; j++) {
            Boolean foundSize = false;
            for (int i = 0; i < sizes[j].size() && position < sizes[j].size(); i++) {
                Size size = sizes[j].get(position);
                if (size != null) {
                    availableSize = size;
                    foundSize = true;
                    break;
                }
            }
            if (foundSize) {
                break;
            }
        }
        return availableSize;
    }

    /**
     * The number of rows is the number of measurements in the first product option. Row i starts
     * with a label cell built from the first option's measurement i, followed by one value cell
     * per option. Every option must have at least that many measurements, or get(i) throws. A null
     * product option list throws at size().
     */
    public void populateSizeOptions(SizeChart sizeChart, Integer previousRowsAdded) {
        ArrayList<ProductOption> productOptions = sizeChart.getProductOptions();
        // An empty option list adds no rows.
        if (productOptions.size() > 0) {
            int numRows = productOptions.get(0).getMeasurements().size();

            for (int i = 0; i < numRows; i++) {
                // Create a new Table Row
                Boolean isHeaderAdded = false;
                TableRow measurementRow = new TableRow(this);
                measurementRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                // Continues the gray striping from the size rows, because previousRowsAdded starts
                // at the number of size rows already added.
                if (previousRowsAdded % 2 != 0) {
                    measurementRow.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
                }

                for (ProductOption productOption : productOptions) {
                    Measurement measurement;
                    measurement = productOption.getMeasurements().get(i);
                    Boolean isHeader = false;

                    // Measurement rows are the header only when no size row was added before them.
                    if (previousRowsAdded == 0) {
                        // Header of the table will be in Bold 
                        isHeader = true;
                    }

                    if (!isHeaderAdded) {
                        String facet = measurement.getFacet();
                        String unit = measurement.getUnit();
                        if (unit != null && unit.length() > 0) {
                            // With facet "Chest" and unit "in", the label becomes "Chest  [in]". A
                            // facet of 12 or more characters puts the unit on a second line. When
                            // a unit is present, the facet must not be null.
                            if (facet.length() < 12) {
                                facet += "  [" + measurement.getUnit() + "]";
                            } else {
                                facet += "\n" + "[" + measurement.getUnit() + "]";
                            }
                        }

                        addTableCell(facet, measurementRow, isHeader);
                        isHeaderAdded = true;
                    }
                    // getValue must not return null here, or toString throws.
                    addTableCell(measurement.getValue().toString(), measurementRow, isHeader);
                }
                mSizeChartTable.addView(measurementRow);
                previousRowsAdded += 1;
            }
        }
    }

    /**
     * Size rows come first, so the measurement rows continue their striping and only become the
     * header when there are no size rows.
     */
    public void populateSizeChartTable(SizeChart sizeChart) {
        Integer previousRowsAdded = populateSizes(sizeChart);
        populateSizeOptions(sizeChart, previousRowsAdded);
        mTableContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(SizeChart sizeChart) {
        // Hidden on both branches below. When neither URL is set, only the progress bar changes.
        mProgressBar.setVisibility(View.GONE);

        String dynamicSizeChartUrl = sizeChart.getDynamicSizeChartImage();
        String sizeChartImageUrl = sizeChart.getJpegSizeChartImageURL();

        // Fetch the bitmap and crop the bottom part of the image.
        if (StringUtils.isNotEmpty(dynamicSizeChartUrl)) {
            MYNImageUtils.downloadBitmap(dynamicSizeChartUrl, Priority.HIGH, this, new IBitmapDownloader() {
                @Override
                public void onSuccess(CloseableReference<CloseableImage> bitmapImageCloseableReference) {
                    // The same lock as onDestroy, so either the clone is added before the list is
                    // closed, or mDestroyed is already true and nothing is added.
                    synchronized (imageRefList) {
                        if (bitmapImageCloseableReference != null && !mDestroyed) {
                            // The clone belongs to this activity and stays open until onDestroy
                            // closes it with the rest of the list.
                            CloseableReference<CloseableImage> cloneClosableReference = bitmapImageCloseableReference.clone();
                            imageRefList.add(cloneClosableReference);
                            CloseableImage closeableImage = cloneClosableReference.get();
                            // Assumes the decoded image is a bitmap; any other CloseableImage type
                            // throws ClassCastException here.
                            CloseableBitmap closeableBitmap = (CloseableBitmap) closeableImage;
                            Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();
                            onBitmapReceived(bitmap);
                        }
                    }
                }

                // A failed download leaves the image view empty; the table has already been built.
                @Override
                public void onFailure(AbstractDataSource<CloseableReference<CloseableImage>> dataSource) {

                }

                public void onBitmapReceived(Bitmap bitmap) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int cropHeight = Math.min(height, SIZE_CHART_IMAGE_HEIGHT);
                    // Keeps the bottom SIZE_CHART_IMAGE_HEIGHT rows at full width, or the whole
                    // image if shorter. For a 600-pixel-tall image that is rows 200 to 599.
                    final Bitmap result = Bitmap.createBitmap(bitmap, 0, height - cropHeight, width, cropHeight);
                    // post runs setImageBitmap on the view's UI thread, since the thread this
                    // callback runs on is not controlled here.
                    mSizeChartImage.post(new Runnable() {
                        @Override
                        public void run() {
                            mSizeChartImage.setImageBitmap(result);
                        }
                    });
                }
            });
            // Runs right after the download starts, without waiting for it, so the table can
            // appear before the image.
            populateSizeChartTable(sizeChart);
        } else if (StringUtils.isNotEmpty(sizeChartImageUrl)) {
            GenericDraweeHierarchy hirearchy = new GenericDraweeHierarchyBuilder(getResources()).build();
            // A transparent placeholder is shown while the JPEG loads.
            hirearchy.setPlaceholderImage(getResources().getDrawable(R.drawable.transparent_color));
            mSizeChartImage.setHierarchy(hirearchy);
            DraweeController controller = MYNImagePipeline.with(sizeChartImageUrl).controller();
            mSizeChartImage.setController(controller);
        }
    }

    @Override
    public void onError(MyntraException error) {
        mProgressBar.setVisibility(View.GONE);
        mTVCartError.setText(error.getMessage());
        // The view is flipped only when the error layout is next, so a repeated error does not
        // switch back to the progress side.
        if (mViewSwitcherCart.getNextView() instanceof LinearLayout) {
            // The Next view is LinearLayout i.e the one with an error,
            // so we need to show the ProgressBar view.
            mViewSwitcherCart.showNext();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this block, download callbacks see mDestroyed and skip adding references. The list
        // itself is closed but not cleared.
        synchronized (imageRefList) {
            mDestroyed = true;
            CloseableReference.closeSafely(imageRefList);
        }
    }
}
