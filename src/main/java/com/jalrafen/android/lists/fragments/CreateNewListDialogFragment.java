/*
 * Shows a dialog anchored to the bottom of the screen, where the user names and describes a new
 * collection, picks public or private access and submits it. The static newInstance factories
 * store the listener, the optional style id and the hook id in static fields before building the
 * fragment, so the instance methods read whatever the latest call stored. onCreateView binds the
 * views, fills the privacy spinner and attaches text watchers that keep the create button enabled
 * only while the name and description pass the length checks. Create calls newCollection, which
 * sends the request through ListHelper; on success it reports analytics, passes the new list id to
 * the listener and closes the dialog. A ContainerDataSource found under the hook id supplies the
 * screen name for both the initiated and the success analytics events.
 */
package com.jalrafen.android.lists.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.analytics.AnalyticsHelper;
import com.jalrafen.android.fragments.BaseDialogFragment;
import com.jalrafen.android.lists.adapters.ModifyAccessSpinnerAdapter;
import com.jalrafen.android.lists.helpers.ListHelper;
import com.jalrafen.android.misc.DeviceUtils;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.retention.data.models.ContainerDataSource;
import com.jalrafen.android.retention.data.provider.MYNViewControllersDataProvider;
import com.jalrafen.mynaco.builders.MynacoEventBuilder;
import com.jalrafen.mynaco.builders.MynacoScreenBuilder;
import com.jalrafen.mynaco.builders.resultset.SingleDataSet;
import com.jalrafen.retail.sdk.model.User;
import com.jalrafen.retail.sdk.model.collections.CollectionCreate;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;
import com.jalrafen.retail.sdk.service.user.UserProfileManager;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class CreateNewListDialogFragment extends BaseDialogFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Static, so it is shared by every instance. Only the listener factory sets it, and
     * onDestroyView clears it.
     */
    private static ICreatedListener createdListener;
    private static String collectionName;
    private static String collectionDescription;
    /**
     * Sent as the access value of the create request. Each newInstance resets it to public, and
     * onItemSelected switches it between public and private.
     */
    private static String collectionAccess;

    /**
     * True while the spinner shows private. It starts true when the logged-in user's pLevel is 1.
     */
    boolean isPrivate = false;
    private ListHelper listHelper;
    /**
     * A positive value relabels the create button and is sent as the only entry of style_ids. The
     * listener factory sets -1, meaning no style.
     */
    private static int styleId;
    /**
     * Key used to look up the hook data that supplies the analytics screen.
     */
    private static int hookId;
    private Context activityContext;
    private Spinner spinner;
    /**
     * Smallest trimmed name length the watchers accept. For example, "abc" has length 3, so it
     * shows the too-short error and the button stays off.
     */
    private static int MIN_CHARACTER_COUNT = 4;

    private IDialogDismissListener dialogDismissCallback;

    private Typeface typefaceRegular;
    private Typeface typefaceBold;
    private ModifyAccessSpinnerAdapter adapter;

    private int FONT_ITALLIC = Typeface.ITALIC;
    private int FONT_NORMAL = Typeface.NORMAL;

    private final Pattern collectionNamePattern = Pattern.compile("^[a-zA-Z0-9\\s]+$");

    @BindView(R.id.mName)
    MaterialEditText mName;

    @BindView(R.id.mDescription)
    MaterialEditText mDescription;

    @BindView(R.id.createBtn)
    Button createBtn;

    @BindView(R.id.cancelBtn)
    Button cancelBtn;

    @BindView(R.id.spinner_container)
    View spinnerContainer;

    /**
     * Resets access to public and clears the style. The given listener later receives the id of
     * the created list.
     */
    public static CreateNewListDialogFragment newInstance(ICreatedListener listener, int hookid) {
        collectionAccess = "public";
        styleId = -1;
	    createdListener = listener;
        hookId = hookid;
        return new CreateNewListDialogFragment();

    }

    /**
     * Sets the style and the hook but leaves createdListener as it was. A listener stored by an
     * earlier call therefore stays until onDestroyView clears it.
     */
    public static CreateNewListDialogFragment newInstance(int styleID, int hookid) {
        collectionAccess = "public";
        styleId = styleID;
        hookId = hookid;
        return new CreateNewListDialogFragment();
    }

    /**
     * Called with the list id parsed from the data member of a successful create response.
     */
    public interface ICreatedListener {
        public void onCollectionCreated(String _LISTID);
    }

    public interface IDialogDismissListener {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (U.isMarshmallow()) {
            getActivity().setTheme(R.style.TransparentDialogThemeFallback);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sets up the window before any view exists: no title, a rounded background and a
        // full-screen layout. doDialogLayout replaces this layout on resume.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Created here rather than in onCreateView; newCollection uses it when the create button
        // is pressed.
        listHelper = new ListHelper();
        activityContext = getActivity();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_rect_bg);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Both typefaces must be loaded before onCreateView runs, because its listeners switch
        // between them.
        typefaceRegular = Typeface.createFromAsset(activityContext.getAssets(), getString(R.string.font_regular));
        typefaceBold = Typeface.createFromAsset(activityContext.getAssets(), getString(R.string.font_bold));
        //analytics
        Map<String, Object> params = new HashMap<>();
        params.put("eventName", "createCollectionInitiated");
        params.put("eventType", "initiate_event");
        params.put("eventCategory", "Collection");

        // Only a ContainerDataSource under the hook id produces the initiated event. Before
        // sending, its screen object is either renamed or built with the analytics screen name.
        if(MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {
            ContainerDataSource retentionModel = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);
            if (retentionModel!=null) {
                if (retentionModel.screen != null) {
                    retentionModel.screen.screenName = retentionModel.mAnalyticsScreenName;
                } else {
                    retentionModel.screen = MynacoScreenBuilder.with().name(retentionModel.mAnalyticsScreenName).build();
                }
                AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                        .add(params)
                        .category("Social")
                        .action("createCollection-initiated")
                        .label("create-collection-initiated")
                        .type("createCollection-initiated")
                        .addScreen(retentionModel.screen)
                        .screenName(retentionModel.mAnalyticsScreenName)
                        .build());
            }
        }
        return dialog;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =inflater.inflate(R.layout.dialog_create_new_list,
                container, false);
        ButterKnife.bind(this, root);

		// Relabels the button when a style will be added along with the new collection.
		if (styleId > 0) {
			createBtn.setText("CREATE AND ADD");
        }

		spinner = (Spinner) root.findViewById(R.id.spinner_privacy);

        User user = UserProfileManager.getInstance().getUser();
        // A user whose pLevel is 1 starts on the private entry, and onItemSelected stops that user
        // from switching to public.
        if (user != null && user.getpLevel() == 1){
            isPrivate = true;
        }

        adapter = new ModifyAccessSpinnerAdapter(activityContext, isPrivate);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

		// Position 1 is private and position 0 is public, matching onItemSelected. The listener
		// registered above may then be called for this selection.
		if(isPrivate) {
            spinner.setSelection(1);
        } else {
            spinner.setSelection(0);
        }

        // On Lollipop and later, the dropdown opens 30dp lower and the container gets a 10dp top
        // margin and a 15dp right margin. The cast requires the container's parent to be a
        // RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spinner.setDropDownVerticalOffset(dpToPx(30));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) spinnerContainer.getLayoutParams();
            layoutParams.setMargins(0, dpToPx(10), dpToPx(15), 0);
            spinnerContainer.setLayoutParams(layoutParams);
        }

        // The button starts disabled, and only the text watchers enable it.
        createBtn.setEnabled(false);

		mName.setTypeface(typefaceRegular);
        mDescription.setTypeface(typefaceRegular, FONT_ITALLIC);
        mDescription.setHideUnderline(true);

		// The description's underline is shown only while that field has focus.
		mDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    mDescription.setHideUnderline(true);
                } else {
                    mDescription.setHideUnderline(false);
                }
			}
		});

        // When the name gains focus, the description's underline stays visible only if the
        // description has text after trimming.
        mName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    String desc = mDescription.getText().toString().trim();
                    if(StringUtils.isNotEmpty(desc)) {
                        mDescription.setHideUnderline(false);
                    } else {
                        mDescription.setHideUnderline(true);
                    }
                }
            }
        });

        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The name is bold while it has any characters and regular when it is empty.
                if (s.length() > 0) {
                    mName.setTypeface(typefaceBold);
                } else {
                    mName.setTypeface(typefaceRegular);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String desc = mDescription.getText().toString().trim();
                if(StringUtils.isNotEmpty(desc)) {
                    mDescription.setHideUnderline(false);
                } else {
                    mDescription.setHideUnderline(true);
                }

                String name = s.toString().trim();

                // The button is disabled first, so every failing branch leaves it off and only the
                // last branch turns it on. Example: "abcd" has length 4 and passes the minimum.
                // The button is then enabled if the name is within the name field's maximum and
                // the trimmed description fits the description's maximum.
                disableCreateButton();
                if (StringUtils.isEmpty(name)) {
                    mName.setError(getString(R.string.collection_name_empty_err_message));
                } else if (name.length() < MIN_CHARACTER_COUNT) {
                    mName.setError(getString(R.string.collection_name_lesser_message));
                } else {
                    if (name.length() > mName.getMaxCharacters()){
                        mName.setError(getString(R.string.collection_name_higher_message));
                    } else if (desc.length() <= mDescription.getMaxCharacters()) {
                        enableCreateButton();
                    }
                }
            }
        });

        mDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The description is normal style when it has text and italic when it is empty.
                if (s.length() > 0) {
                    mDescription.setTypeface(typefaceRegular, FONT_NORMAL);
                } else {
                    mDescription.setTypeface(typefaceRegular, FONT_ITALLIC);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit shows the underline and the floating label, whatever the field's focus.
                mDescription.setHideUnderline(false);
                mDescription.setFloatingLabelText(getString(R.string.description));
                String name = mName.getText().toString().trim();

                // Repeats the name checks of the name watcher. When they pass, the button is
                // enabled and disabled again, and ends enabled only if the trimmed description is
                // within the description's maximum.
                disableCreateButton();
                if (StringUtils.isEmpty(name)) {
                    mName.setError(getString(R.string.collection_name_empty_err_message));
                } else if (name.length() < MIN_CHARACTER_COUNT) {
                    mName.setError(getString(R.string.collection_name_lesser_message));
                } else {
                    if (name.length() > mName.getMaxCharacters()){
                        mName.setError(getString(R.string.collection_name_higher_message));
                    } else {
                        enableCreateButton();
                        String description = s.toString().trim();

                        disableCreateButton();
                        if (description.length() > mDescription.getMaxCharacters()) {
                            mDescription.setError(getString(R.string.collection_name_higher_message));
                        } else {
                            enableCreateButton();
                        }
                    }
                }
            }
        });


        // Focuses the name field and asks for the soft keyboard to be shown with the dialog.
        mName.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return root;
	}

    /**
     * Called by the view binder's debounced click listener on the create button.
     */
    @OnClick(R.id.createBtn)
    public void createCollection(){
        newCollection();
    }

    @OnClick(R.id.cancelBtn)
    public void dismissDialog(){
        dismiss();
    }

    private void newCollection() {
        // Stored in static fields so that the callbacks below can build analytics labels from
        // them.
        collectionName = mName.getText().toString().trim();
        collectionDescription = mDescription.getText().toString().trim();
        String type = "user_list";
        // The request always carries no tags, an empty object for collaborators and the type
        // user_list. style_ids holds styleId only when it is positive: 7 gives [7], and -1 gives
        // an empty array.
        String[] tags = new String[]{};
        int[] style_ids;
        if (styleId > 0) {
            style_ids = new int[]{styleId};
        } else {
            style_ids = new int[]{};
        }
        Object collaborators = new Object();

        // The progress dialog is dismissed in both callbacks, whether or not the fragment is still
        // added.
        final ProgressDialog progress = new ProgressDialog(activityContext);
        progress.setMessage(getResources().getString(R.string.create_collection_progress_txt));
        progress.show();

        // The request is asynchronous, so the button is disabled after this call before either
        // callback runs.
        listHelper.createCollection(collectionName, collectionDescription, type, collectionAccess, tags, style_ids, collaborators,
                new ServiceCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        progress.dismiss();
                        // A callback may arrive after the dialog has gone, so views and resources
                        // are used only while the fragment is added.
                        if (isAdded()) {
                            createBtn.setEnabled(true);
                            createBtn.setBackground(getResources().getDrawable(R.drawable.button_solid_background));

                            U.showInfoCrouton((AbstractBaseActivity) activityContext, "Collection successfully created");
                            ListHelper.LIST_RE_RENDER = true;
                            // With a style, an add-to-collection event is also sent, labeled
                            // name|styleId|access (for example "Summer|7|public"). Before sending,
                            // the hook's screen name is set to Profile-Collections.
                            if (styleId > 0) {
                                //Analytics
                                if (MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {
                                    ContainerDataSource containerDataSource = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);
                                    if (containerDataSource!=null) {
                                        containerDataSource.mAnalyticsScreenName = "Profile-Collections";
                                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                                .screenName(containerDataSource.mAnalyticsScreenName)
                                                .add("eventName", "AddToCollection")
                                                .type("add-to-collection")
                                                .category("Social")
                                                .action("addToCollection")
                                                .label(collectionName + "|" + styleId + "|" + collectionAccess)
                                                .build());
                                    }
                                }
                            }

                            // The new id is read from the response's data member. A failure while
                            // parsing or reporting is logged, and the dialog still closes.
                            try {
                                CollectionCreate collectionCreate = new Gson().fromJson(jsonObject.getAsJsonObject("data"), CollectionCreate.class);
                                if(createdListener!=null)
                                    createdListener.onCollectionCreated(collectionCreate.listID);

                                //analytics data
                                Map<String, Object> params = new HashMap<>();
                                params.put("eventName", "CreateCollectionSuccess");
                                params.put("eventType", "entity_event");
                                params.put("eventCategory", "Collection");

                                if(MYNViewControllersDataProvider.getHookData(hookId) instanceof ContainerDataSource) {
                                    ContainerDataSource retentionModel = (ContainerDataSource) MYNViewControllersDataProvider.getHookData(hookId);
                                    if (retentionModel!=null) {
                                        if (retentionModel.screen != null) {
                                            retentionModel.screen.screenName = retentionModel.mAnalyticsScreenName;
                                            // The success event attaches the new list's id and
                                            // name to the screen as collection data.
                                            retentionModel.screen.dataSet = new SingleDataSet(collectionCreate.listID, collectionCreate.name, "collection", null);
                                        } else {
                                            retentionModel.screen = MynacoScreenBuilder.with().name(retentionModel.mAnalyticsScreenName).addData(collectionCreate.listID, collectionCreate.name, "collection", null).build();
                                        }
                                        AnalyticsHelper.sendEvent(MynacoEventBuilder.with()
                                                .screenName(retentionModel.mAnalyticsScreenName)
                                                .add(params)
                                                .category("Social")
                                                .action("createCollection-Success")
                                                .type("createCollection-Success")
                                                .label(collectionName + "|" + collectionAccess)
                                                .addScreen(retentionModel.screen)
                                                .build());
                                    }
                                }
                            } catch (Exception e) {
                                L.e(e);
                            }
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure(MyntraException mRetrofitError) {
                        progress.dismiss();
                        if (isAdded()) {
                            createBtn.setEnabled(true);
                            createBtn.setBackground(getResources().getDrawable(R.drawable.button_solid_background));

                            // Shows an alert built from the exception message with a fixed
                            // fallback text, then closes the dialog.
                            U.showAlertCrouton((AbstractBaseActivity) activityContext, U.getErrorMessage(mRetrofitError.getMessage(),
                                    "Unable to create Collection. Please try again after some time"));
                            dismiss();
                        }
                    }
                });
        // Runs as soon as the request has been sent, before any callback.
        createBtn.setEnabled(false);
        createBtn.setBackground(getResources().getDrawable(R.drawable.button_solid_background_disabled));
    }

    // spinner methods
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        User user = UserProfileManager.getInstance().getUser();
        // A user with pLevel 1 who picks public is shown the activity's privacy-change dialog, and
        // this dialog closes without changing collectionAccess.
        if (user != null && user.getpLevel() == 1 && position == 0){
            String infoMessage = getString(R.string.profile_private_toast);
            ((AbstractBaseActivity)getActivity()).showPrivacyChangeDialogToPublic(infoMessage);
            dismiss();
        } else {
            // A position other than 0 or 1 leaves the access as it was, but the adapter still
            // receives the current flag.
            if (position == 0) {
                collectionAccess = "public";
                isPrivate = false;
            } else if (position == 1) {
                collectionAccess = "private";
                isPrivate = true;
            }
            adapter.setPrivacy(isPrivate);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        doDialogLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static listener; the style factory does not set it again.
        createdListener = null;
    }

    /**
     * Runs on every resume. It sizes the window to the screen width from the application instance
     * and a height of DeviceUtils.getDP(200), anchored at the bottom. The styled attributes are
     * obtained and recycled without being read.
     */
    private void doDialogLayout() {
        Point size = MyntraApplication.getInstance().getScreenDimensions();
        int styleableId = android.R.attr.actionBarSize;
        TypedArray ta = MyntraApplication.getInstance().getTheme().obtainStyledAttributes(
                new int[]{styleableId});
        ta.recycle();
        Window window = getDialog().getWindow();
        window.setLayout(size.x,
                DeviceUtils.getDP(200));
        window.setGravity(Gravity.BOTTOM);
    }

    private void enableCreateButton(){
        createBtn.setEnabled(true);
        createBtn.setBackground(getResources().getDrawable(R.drawable.button_solid_background));

    }

    private void disableCreateButton(){
        createBtn.setEnabled(false);
        createBtn.setBackground(getResources().getDrawable(R.drawable.button_solid_background_disabled));
    }

    /**
     * Converts dp to pixels using the display density, truncating the result. At density 2.0, 30dp
     * gives 60px; at density 1.5, 15dp gives 22px (22.5 truncated).
     */
    private int dpToPx(float dp){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
