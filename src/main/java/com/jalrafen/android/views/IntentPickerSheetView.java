/*
 * Builds a bottom-sheet share picker. Construction inflates the layout, sets the optional title
 * and preview block, and installs the grid click handler. Each attach queries the package manager
 * on a background thread for activities that handle the base intent, then filters and orders them,
 * and swaps from the progress view to the grid after a short delay. A tap copies the base intent,
 * picks its MIME type and optional image stream from the chosen package and share type, and
 * targets that component. It then reports the intent to the picked listener, optional analytics
 * and a share listener taken from the context, while preview links dismiss the sheet and post a
 * navigation event on the RxBus.
 */
package com.jalrafen.android.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.WritableNativeMap;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.jalrafen.android.R;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.base.config.Configurator;
import com.jalrafen.android.misc.MiscUtils;
import com.jalrafen.android.platform.abtest.MYNABTest;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.views.common.MyntraTextView;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoWidgetBuilder;
import com.jalrafen.mynaco.builders.resultset.Entity;
import com.jalrafen.mynaco.builders.resultset.Screen;
import com.jalrafen.retail.sdk.utils.CloudinaryUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The view that will be injected into an {@link BottomSheetLayout} in order to
 * display the content to the user.
 */
public class IntentPickerSheetView extends FrameLayout {

    /**
     * Substring searched for in the context's toString(); when found, filterResolveInfos may
     * restrict the list to the keep array.
     */
    private static final String REFER_ACTIVITY_TAG = "ReferAndEarnActivity";

    /**
     * Grid whose column count is recomputed on every layout pass and whose adapter is set only
     * after background loading and the reveal delay.
     */
    private GridView mGridView;

    /**
     * The adapter that will hold all of the intents that have been queried.
     */
    private Adapter mAdapter;

    /**
     * Share listener to notify when user shares an intent
     */
    private IShareListener mShareListener;

    /**
     * The intent that all queries will be based on.
     */
    private Intent mIntent;

    /**
     * Because inflate attaches the layout to this view and returns that root, this holds the sheet
     * itself, and the delayed reveal checks its visibility.
     */
    private View mView;

    /**
     * Package substrings read by the Adapter constructor; any resolved activity whose package name
     * contains one of them is dropped.
     */
    private String[] mRemovableResolveInfos;

    /**
     * Package substrings that, in the referral case, are the only ones allowed to stay after
     * removal.
     */
    private String[] mRemovableResolveInfosKeep;

    /**
     * Plain picker with no preview block and click tracking off; after initialize it fixes the
     * progress container at 200 dp, e.g. 400 px at density 2.0.
     */
    public IntentPickerSheetView(Context context, Intent intent, String pickerTitle, Uri imageUri, String shareeType, OnIntentPickedListener listener) {
        super(context);
        initialize(context, intent, pickerTitle, imageUri, shareeType, listener,false);

        LinearLayout ll_progress = findViewById(R.id.id_progressBar);
        ViewGroup.LayoutParams params = ll_progress.getLayoutParams();
        float scale = getContext().getResources().getDisplayMetrics().density;
        params.height = (int) (200 * scale);
        ll_progress.setLayoutParams(params);
    }

    /**
     * Share sheet with a preview block and no extra styling, image link, close button or click
     * tracking.
     */
    public IntentPickerSheetView(String previewTitle, String previewDescription, String previewImage, String learnMoreUrl, Context context, Intent intent, String pickerTitle, Uri imageUri, String shareeType, OnIntentPickedListener listener, BottomSheetLayout bottomSheetLayout) {
        // Delegates with no image link, no close button, tracking off and an empty style map, so
        // only preview text, image and learn-more link can appear.
        this(previewTitle, previewDescription, previewImage, learnMoreUrl, null, false, false, context, intent, pickerTitle, imageUri, shareeType, listener, bottomSheetLayout, new HashMap<String, String>());
    }

    /**
     * initialize runs first so the views looked up below exist, then screenStyle overrides are
     * applied, then the preview parts are filled and revealed; bottomSheetLayout is captured by
     * the close and link listeners.
     */
    public IntentPickerSheetView(String previewTitle,String previewDescription,String previewImage,String learmMoreUrl,String imageNavUrl,Boolean showCloseButton,Boolean enableClickTracking,Context context, Intent intent, String pickerTitle, Uri imageUri, String shareeType, OnIntentPickedListener listener,BottomSheetLayout bottomSheetLayout,Map<String,String> screenStyle) {
        super(context);
        initialize(context, intent, pickerTitle, imageUri, shareeType, listener,enableClickTracking);

        LinearLayout previewLayout = findViewById(R.id.previewLayout);
        MyntraTextView finalPreviewTitle = findViewById(R.id.previewTitle);
        MyntraTextView finalPreviewDescription = findViewById(R.id.previewDescription);
        SimpleDraweeView finalPreviewImage = findViewById(R.id.previewImage);
        TextView finalPickerTitle = findViewById(R.id.title);

        // Entries with a null value are skipped and unknown keys are ignored; numeric values go
        // through Integer.parseInt or Float.parseFloat and colors through Color.parseColor, so a
        // malformed value throws and aborts construction.
        Set<Map.Entry<String, String>> entries = screenStyle.entrySet();
        for(Map.Entry<String, String> entry : entries){
            if (entry.getValue() == null ){
                continue;
            }
            switch (entry.getKey()){
                case "previewLayoutPadding":
                    // The dp value pads the preview block on left, top and right with zero bottom,
                    // and the same value becomes the title's bottom padding, e.g. "12" gives 12 dp
                    // around the preview and 12 dp under the title.
                    int previewLayoutPaddingValue = MiscUtils.dpToPx(Integer.parseInt(entry.getValue()));
                    previewLayout.setPadding(previewLayoutPaddingValue,previewLayoutPaddingValue,previewLayoutPaddingValue,0);
                    finalPickerTitle.setPadding(finalPickerTitle.getPaddingLeft(),finalPickerTitle.getPaddingTop(),finalPickerTitle.getPaddingRight(),previewLayoutPaddingValue);
                    break;
                case "titleTextSize":
                    // The one-argument setTextSize interprets the number in sp.
                    finalPreviewTitle.setTextSize(Float.parseFloat(entry.getValue()));
                    break;
                case "titleTextColor":
                    finalPreviewTitle.setTextColor(Color.parseColor(entry.getValue()));
                    break;
                case "titleTextStyle":
                    // A null typeface with a style asks for the default family in that style;
                    // unrecognised names give NORMAL.
                    finalPreviewTitle.setTypeface(null,parseTypefaceStyle(entry.getValue()));
                    break;
                case "descriptionTextColor":
                    finalPreviewDescription.setTextColor(Color.parseColor(entry.getValue()));
                    break;
                case "descriptionTextStyle":
                    finalPreviewDescription.setTypeface(null,parseTypefaceStyle(entry.getValue()));
                    break;
                case "dialogPaddingTop":
                    int dialogPaddingTopValue = MiscUtils.dpToPx(Integer.parseInt(entry.getValue()));
                    finalPickerTitle.setPadding(finalPickerTitle.getPaddingLeft(),dialogPaddingTopValue,finalPickerTitle.getPaddingRight(),finalPickerTitle.getPaddingBottom());
                    break;
                case "shareDialogPadding":
                    int shareDialogPaddingValue = MiscUtils.dpToPx(Integer.parseInt(entry.getValue()));
                    finalPickerTitle.setPadding(shareDialogPaddingValue,finalPickerTitle.getPaddingTop(),shareDialogPaddingValue,finalPickerTitle.getPaddingBottom());
                    break;
                case "descriptionLineSpacing":
                    // The value is extra spacing in dp converted to pixels; the multiplier 1.0
                    // leaves the base line height unchanged.
                    finalPreviewDescription.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat(entry.getValue()),getResources().getDisplayMetrics()),1.0f);
                    break;
                case "descriptionTextSize":
                    finalPreviewDescription.setTextSize(Float.parseFloat(entry.getValue()));
                    break;
                case "descriptionPaddingTop":
                    finalPreviewDescription.setPadding(finalPreviewDescription.getPaddingLeft(),MiscUtils.dpToPx(Integer.parseInt(entry.getValue())),finalPreviewDescription.getPaddingRight(),finalPreviewDescription.getPaddingBottom());
                    break;
                case "previewImagePaddingTop":
                    // Assumes the image's layout params are margin params; only the top margin
                    // changes.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) finalPreviewImage.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin,MiscUtils.dpToPx(Integer.parseInt(entry.getValue())),layoutParams.rightMargin,layoutParams.bottomMargin);
                    break;
                case "previewImageHeight":
                    ViewGroup.LayoutParams params1 = finalPreviewImage.getLayoutParams();
                    // The params object is changed in place, and the new height applies when the
                    // view is laid out.
                    params1.height = MiscUtils.dpToPx(Integer.parseInt(entry.getValue()));
                    break;
            }

        }

        // The preview layout is made visible only here, and the close button is only set up inside
        // this branch, so showCloseButton has no effect without a title.
        if (!TextUtils.isEmpty(previewTitle)){
            findViewById(R.id.previewLayout).setVisibility(VISIBLE);
            MyntraTextView titleText = findViewById(R.id.previewTitle);
            titleText.setVisibility(VISIBLE);
            titleText.setText(previewTitle);
            if (showCloseButton){
                ImageView closeButton = findViewById(R.id.closeButton);
                closeButton.setVisibility(VISIBLE);
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the sheet passed to the constructor, not this view.
                        bottomSheetLayout.dismissSheet();
                    }
                });
            }
        }
        if(!TextUtils.isEmpty(previewDescription)){
            MyntraTextView descriptionText = findViewById(R.id.previewDescription);
            descriptionText.setVisibility(VISIBLE);
            descriptionText.setText(previewDescription);
        }
        SimpleDraweeView imageView = findViewById(R.id.previewImage);
        // The image URL comes from CloudinaryUtils at scale 1 and is loaded through Fresco with
        // animated images set to autoplay.
        if (!TextUtils.isEmpty(previewImage)){
            imageView.setVisibility(VISIBLE);
            ImageRequestBuilder previewImageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(CloudinaryUtils.getImageUrl(1f, previewImage)));
            AbstractDraweeControllerBuilder imageConfig = Fresco.newDraweeControllerBuilder();
            imageConfig.setImageRequest(previewImageRequest.build());
            imageConfig.setAutoPlayAnimations(true);
            imageView.setController(imageConfig.build());

            // The image becomes a link only when it is shown and a navigation URL is also given.
            if (!TextUtils.isEmpty(imageNavUrl)){
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToUrl(bottomSheetLayout,imageNavUrl);
                    }
                });
            }
        }
        // The learn-more link is independent of the title and image and appears whenever its URL
        // is non-empty.
        if (!TextUtils.isEmpty(learmMoreUrl)){
            View learnMore = findViewById(R.id.learnMore);
            learnMore.setVisibility(VISIBLE);
            learnMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToUrl(bottomSheetLayout,learmMoreUrl);
                }
            });
        }
    }

    /**
     * Maps a style name to a Typeface constant by exact, case-sensitive match, so "bold" yields
     * NORMAL; callers skip null values because a string switch on null throws.
     */
    public static int parseTypefaceStyle(String value){
        switch (value){
            case "BOLD":
                return Typeface.BOLD;
            case "ITALIC":
                return Typeface.ITALIC;
            case "BOLD_ITALIC":
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }
    /**
     * Dismisses the sheet before posting, then sends a "navigateTo" GenericEvent whose data map
     * carries the URL under "url" for whatever RxBus subscriber handles navigation.
     */
    private void navigateToUrl(BottomSheetLayout bottomSheetLayout, String url){
        bottomSheetLayout.dismissSheet();
        WritableNativeMap bundle = new WritableNativeMap();
        bundle.putString("url",url);
        RxBus bus = RxBus.getInstance();
        GenericEvent event = new GenericEvent("navigateTo");
        event.data = bundle;
        bus.post(event);
    }

    /**
     * Sets the state later code reads: the base intent for the background query and clicks, the
     * optional share listener, and the inflated layout. The click handler captures imageUri,
     * shareeType, listener and enableClickTracking.
     */
    public final void initialize(Context context, Intent intent, String pickerTitle, Uri imageUri, String shareeType, OnIntentPickedListener listener,Boolean enableClickTracking){
        mIntent = intent;

        // Only a context that implements IShareListener is used; otherwise mShareListener stays
        // null and only the picked listener hears about clicks.
        if (context instanceof IShareListener)
            mShareListener = (IShareListener)context;

        mView = inflate(context, R.layout.intent_picker_sheet_view, this);
        mGridView = (GridView) findViewById(R.id.grid);

        // setup the title text view
        final TextView title = (TextView) findViewById(R.id.title);
        // A null or empty title hides the title view entirely instead of leaving blank space.
        if (!TextUtils.isEmpty(pickerTitle)) {
            title.setText(pickerTitle);
            title.setVisibility(VISIBLE);
        }
        else {
            title.setVisibility(GONE);
        }

        // position indexes mAdapter.items directly; clicks can only arrive once the grid has that
        // adapter, so mAdapter is set by then.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // make a copy of the intent that was launched so we can assign the
                // correct component
                final Intent intent = new Intent(mIntent);
                // The image is attached only when imageUri is given and the package matches the
                // list chosen by shareeType. Empty means share_textimage, "non_meta_share" means
                // non_meta_share and "image_only_share" means share_image; any other value leaves
                // the list empty, so text/plain is used.
                if (imageUri!=null){
                    String packageName = mAdapter.items.get(position).componentName.getPackageName();
                    String[] imageSharePackages = new String[0];
                    if (TextUtils.isEmpty(shareeType)) {
                        imageSharePackages = getResources().getStringArray(R.array.share_textimage);
                    } else if (shareeType.equals("non_meta_share")) {
                        imageSharePackages = getResources().getStringArray(R.array.non_meta_share);
                    } else if (shareeType.equals("image_only_share")) {
                        imageSharePackages = getResources().getStringArray(R.array.share_image);
                    }
                    boolean isImageSharee = false;
                    for(String imageSharePackage : imageSharePackages){
                        // Matching is by substring, so one entry covers every package name that
                        // contains it.
                        if (packageName.contains(imageSharePackage)){
                            isImageSharee = true;
                            break;
                        }
                    }
                    if (isImageSharee){
                        // The copy keeps mIntent's extras, so the text stays and the image stream
                        // is added beside it.
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    }else{
                        intent.setType("text/plain");
                    }
                }else{
                    intent.setType("text/plain");
                }
                // Setting an explicit component makes the intent go straight to the picked app.
                intent.setComponent(mAdapter.items.get(position).componentName);
                // The picked listener runs before analytics and the share listener; it is
                // dereferenced unchecked, so it must be non-null.
                listener.onIntentPicked(intent);
                String appName = mAdapter.items.get(position).label;
                // When tracking is on, routes a fixed share-click event whose only widget entity
                // is the tapped app's visible label.
                if(enableClickTracking){
                    ArrayList<Entity> entities = new ArrayList<>();
                    Entity entity_args = new Entity("Share App Name", appName, "APP NAME", null);
                    entities.add(entity_args);
                    MynacoEventBuilder mynacoEventBuilder = new MynacoEventBuilder();
                    mynacoEventBuilder.setProperty("Share Intent - App clicked", "eventName");
                    mynacoEventBuilder.setProperty("widgetClick", "eventType");
                    mynacoEventBuilder.setProperty("Share Intent", "eventCategory");
                    mynacoEventBuilder.setScreen(new Screen("Share Intent","Share Intent halfcard",null));
                    mynacoEventBuilder.setFunnel("Discovery");
                    mynacoEventBuilder.setAction("Share");
                    mynacoEventBuilder.setLabel("Share Intent halfcard");
                    MynacoWidgetBuilder mynacoWidgetBuilder = new MynacoWidgetBuilder();
                    mynacoWidgetBuilder.setEntities(entities);
                    mynacoEventBuilder.setWidget(mynacoWidgetBuilder.build());
                    mynacoEventBuilder.setEventKey("Share_Intent_App_Click_Event");

                    AnalyticsHelper.routeEvent(mynacoEventBuilder.build());
                }

                // The second argument is the app's display label, not its component name.
                if(mShareListener != null) mShareListener.onShareSelected(intent, appName);
            }
        });
    }

    /**
     * Columns are the view width divided by 100 dp in pixels, truncated, e.g. 1080 px at density
     * 3.0 gives 1080 / 300 = 3.6, so 3 columns.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float scale = IntentPickerSheetView.this.getResources().getDisplayMetrics().density;
        final int dpWidthForGridItem = 100;
        final int numColumns = (int) (IntentPickerSheetView.this.getWidth() / (scale * dpWidthForGridItem));
        mGridView.setNumColumns(numColumns);
    }

    /**
     * Does nothing beyond the superclass; the column count follows size changes through onLayout.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every attach starts a new task and builds a new Adapter, so re-attaching re-queries
     * installed apps.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // set the adapter and show the grid view
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            public final Boolean doInBackground(Void... p) {
                // The package query, icon and label loading and resource reads all happen here,
                // off the main thread; the constructor also sets the removal and keep arrays.
                mAdapter = new Adapter(getContext(), mIntent);

                return true;
            }

            @Override
            public final void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // The Handler is created in onPostExecute, which runs on the main thread, so the
                // reveal runs there 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the sheet is not visible when the delay ends, the grid is left
                        // without an adapter until the next attach.
                        if( mView!=null && mView.getVisibility() == View.VISIBLE ){
                            ViewSwitcher viewSwitcher = findViewById(R.id.vs_shareintent);
                            View nextView = viewSwitcher.getNextView();
                            // Switches only when the next view is the grid, so a repeated reveal
                            // does not flip back to the progress view.
                            if (nextView instanceof GridView) viewSwitcher.showNext();
                            mGridView.setAdapter(mAdapter);
                        }
                   }
                }, 300);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The height this sheet needs on the screen.
     */
    public final int getPreferredHeight() {
        // Measures this view with the screen-width bound used by measureHeight.
        return measureHeight(this);
    }

    /**
     * Measures the height needed for the {@link IntentPickerSheetView} to be displayed.
     * @param view the view that will have {@link View#onMeasure(int, int)} called on it
     * @return the measured height of the view
     */
    public static int measureHeight(final View view) {
        // Width is limited to at most the display width and height is unspecified, so the result
        // is the full content height at that width.
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int widthSize = size.x;
        int widthMode = View.MeasureSpec.AT_MOST;

        view.measure(View.MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * The callback that is used to notify others that the user has selected an intent.
     */
    public interface OnIntentPickedListener {
        /**
         * Receives the copied intent with its component, type and any stream already set.
         */
        void onIntentPicked(Intent intent);
    }

    /**
     * The callback that is used to notify others that the user has shared selected an intent.
     */
    public interface IShareListener {
        /**
         * In this file the second argument receives the app's display label.
         */
        void onShareSelected(Intent intent, String componentName);
    }

    /**
     * The adapter responsible for querying the package manager and building up the views used for
     * the {@link GridView}.
     */
    public class Adapter extends BaseAdapter {

        /**
         * Sorted by displayOrder; list index equals grid position, which the click handler relies
         * on.
         */
        public final ArrayList<CustomActivityInfo> items;
        public final LayoutInflater inflater;

        /**
         * Queries every activity that handles the intent, keeps the usable ones, applies the
         * removal and keep lists, wraps each with icon, label and order, then sorts.
         */
        public Adapter(final Context context, final Intent intent) {
            inflater = LayoutInflater.from(context);
            // find the apps that can handle this content
            final PackageManager packageManager = context.getPackageManager();
            final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            ArrayList<ResolveInfo> ractivities = new ArrayList<>();
            for (ResolveInfo rinfo : resolveInfos) {
                // Activities from other packages are kept only if exported; those in this app's
                // own package are always kept.
                if ("com.jalrafen.android".equalsIgnoreCase(rinfo.activityInfo.packageName)
                        || rinfo.activityInfo.exported) {
                    ractivities.add(rinfo);
                }
            }

            mRemovableResolveInfos = getResources().getStringArray(R.array.shareintent_remove);
            mRemovableResolveInfosKeep = getResources().getStringArray(R.array.shareintent_keep);
            ractivities = filterResolveInfos(ractivities);

            items = new ArrayList<>(ractivities.size());
            for (ResolveInfo rinfo : ractivities) {
                ComponentName cn = new ComponentName(rinfo.activityInfo.packageName, rinfo.activityInfo.name);
                String packageName = cn.getPackageName();
                // Position in this array sets the display order; it is re-read for every activity.
                String[] imageSharePackages = getResources().getStringArray(R.array.share_toporder);
                // apps listed in the top order come first, in that order; all others after them
                int displayOrder = 7;
                for (int i = 0; i < imageSharePackages.length; i++) {
                    // The first matching entry wins when several substrings match one package.
                    if (packageName.contains(imageSharePackages[i])){
                        displayOrder = i;
                        break;
                    }
                }
                // Icon and label are loaded from the package manager here, on the background
                // thread.
                items.add(new CustomActivityInfo(rinfo.loadIcon(packageManager), rinfo.loadLabel(packageManager), cn, displayOrder));
            }

            // Collections.sort is stable, so apps with equal order keep the package manager's
            // order; the subtraction cannot overflow because orders are small and non-negative.
            Collections.sort(items, new Comparator<CustomActivityInfo>() {
                @Override
                public int compare(CustomActivityInfo customActivity1, CustomActivityInfo customActivity2) {
                    return customActivity1.displayOrder - customActivity2.displayOrder;
                }
            });
        }

        /**
         * Reuses a recycled cell and its tagged holder when possible, then binds the icon and
         * label for this position.
         */
        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            final CustomActivityInfo item;

            View view = convertView;

            if (view == null) {
                view = inflater.inflate(R.layout.intent_picker_grid_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            item = items.get(position);
            holder.icon.setImageDrawable(item.icon);
            holder.label.setText(item.label);

            return view;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(final int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(final int position) {
            // Ids come from the label's hash, so two apps with the same label share an id.
            return items.get(position).label.hashCode();
        }

        /**
         * The view holder design pattern to prevent unnecessary {@link View#findViewById(int)} calls.
         */
        public class ViewHolder {

            public final ImageView icon;
            public final TextView label;

            /**
             * Looks up the icon and label views once per inflated cell.
             */
            public ViewHolder(final View view) {
                icon = (ImageView) view.findViewById(R.id.icon);
                label = (TextView) view.findViewById(R.id.label);
            }
        }
    }

    /**
     * Represents an intent for the {@link GridView}.
     */
    public class CustomActivityInfo {

        public final Drawable icon;
        public final String label;
        public final ComponentName componentName;
        public final int displayOrder;

        /**
         * The label is turned into a String once, so later reads need no conversion.
         */
        public CustomActivityInfo(final Drawable icon, final CharSequence label, final ComponentName componentName, final int displayOrder) {
            this.icon = icon;
            this.label = label.toString();
            this.componentName = componentName;
            this.displayOrder = displayOrder;
        }
    }

    /**
     * First drops any package containing a removal entry. Then, only when the context's toString
     * contains the refer tag, deep linking is enabled and the referral variant is not "default"
     * (case-insensitive), it keeps only packages containing a keep entry; otherwise every
     * remaining package stays.
     */
    private ArrayList<ResolveInfo> filterResolveInfos(ArrayList<ResolveInfo> input) {
        ArrayList<ResolveInfo> mappedArray = new ArrayList<>();
        for (ResolveInfo rinfo : input) {
            boolean isContain = false;
            for (String removable : mRemovableResolveInfos) {
                if (rinfo.activityInfo.packageName.contains(removable)) {
                    isContain = true;
                    break;
                }
            }

            if (!isContain) {
                boolean isWhitelisted = false;

                // This condition does not depend on the item but is re-evaluated for each one.
                if (getContext().toString().contains(REFER_ACTIVITY_TAG) && Configurator.getInstance().enableBranchDeepLinking && !"default".equalsIgnoreCase(MYNABTest.getBranchReferralVariant())) {
                    for (String removable : mRemovableResolveInfosKeep) {
                        if (rinfo.activityInfo.packageName.contains(removable)) {
                            isWhitelisted = true;
                            break;
                        }
                    }
                } else {
                    isWhitelisted = true;
                }

                if (isWhitelisted) {
                    mappedArray.add(rinfo);
                }
            }
        }
        return mappedArray;
    }

}
