/*
 * Shows a dialog for picking the user's city. It opens with a list of popular cities read from a
 * bundled JSON asset. Once the search box holds more than two characters, it asks
 * UserProfileHelper for matching cities and shows those instead. The fragment is its own
 * ServiceCallback, and the text watcher wraps each lookup so that only replies for the current
 * text reach onSuccess. mIsLabelPopularCities records which mode is showing. Tapping a row reports
 * the city to the host activity through ILocationSelectionListener and dismisses the dialog.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrafen.android.R;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.helpers.UserProfileHelper;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.views.TypefaceTextView;
import com.jalrafen.retail.sdk.model.UserLocation;
import com.jalrafen.retail.sdk.service.ServiceCallback;
import com.jalrafen.retail.sdk.service.exception.MyntraException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLocationDialogFragment extends AbstractBaseDialogFragment implements ServiceCallback<List<UserLocation>> {
    @BindView(R.id.card_location_select)
    CardView mCardViewContainer;
    @BindView(R.id.button_cancel)
    Button mButtonCancel;
    @BindView(R.id.button_save)
    Button mButtonSave;
    @BindView(R.id.city_list_view)
    ListView mCityListView;
    @BindView(R.id.searches_text_switcher)
    TextSwitcher mSearchesTextSwitcher;
    @BindView(R.id.edit_text_search)
    EditText mSearchEditText;
    @BindView(R.id.separator)
    View viewSeparator;
    /**
     * Asset read by getPopularCities; its top-level object must hold a "locationList" array.
     */
    final String FILE_NAME = "userpopularcities.json";
    private ILocationSelectionListener locationSelectionListener;
    private AbstractBaseActivity mActivity;
    private UserProfileHelper userProfileHelper;
    /**
     * True while the popular-cities list is shown. afterTextChanged sets it, and onSuccess
     * replaces the list only when it is false.
     */
    private boolean mIsLabelPopularCities = true;

    /**
     * Implemented by the host activity, which receives only the city part of the chosen location.
     */
    public interface ILocationSelectionListener {
        void onLocationSelect(String location);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing at attach time lets the row click handler call the listener without a null
        // check.
        if (!(activity instanceof ILocationSelectionListener)) {
            throw new RuntimeException("activity must implement " + ILocationSelectionListener.class.getCanonicalName());
        }
        locationSelectionListener = (ILocationSelectionListener) activity;
        // This cast also requires the host to be an AbstractBaseActivity, or it throws
        // ClassCastException.
        mActivity = (AbstractBaseActivity) activity;
    }


    @Override
    public void onResume() {
        super.onResume();
        mSearchEditText.requestFocus();
        // ADJUST_RESIZE shrinks the dialog window when the keyboard opens, so the list and buttons
        // stay above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Parses the asset into UserLocation objects with Gson. A TypeToken is needed because a
     * generic List type can't be passed as a class literal. Any failure (missing file, null text,
     * bad JSON, no "locationList" key) is printed, and the empty list created above is returned,
     * so the adapter is not handed null.
     */
    private List<UserLocation> getPopularCities(){
        Gson gson = new Gson();
        List<UserLocation> suggestions = new ArrayList<UserLocation>();
        Type citySuggestionTypes = new TypeToken<List<UserLocation>>(){}.getType();

        try {
            String jsonfile = getJsonData(FILE_NAME);
             JSONObject mainobj =  new JSONObject(jsonfile);
             JSONArray  Jarray = mainobj.getJSONArray("locationList");
             // Gson gets only the array's JSON text; for {"locationList":[...]} that is the [...]
             // part.
             suggestions = gson.fromJson(String.valueOf(Jarray),citySuggestionTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suggestions;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vu = inflater.inflate(R.layout.dlg_mynhome_network_error, container, false);

        // Binding must come before any field use below; until then the @BindView fields are null.
        ButterKnife.bind(this, vu);

        viewSeparator.setVisibility(View.GONE);
        mCardViewContainer.setPreventCornerOverlap(false);
        mButtonCancel.setOnClickListener(cancelClickListerner);
        mButtonSave.setOnClickListener(saveClickListener);
        mSearchEditText.setOnEditorActionListener(mSearchQueryActionListener);
        Typeface bgregular = Typeface.createFromAsset(getActivity().getAssets(),getString(R.string.avenir_regular));
        mSearchEditText.setTypeface(bgregular);
        mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        // The factory supplies the TextViews that the switcher alternates between. It has to be
        // set before setText, which needs those views to fade from one label to the next.
        mSearchesTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getActivity());
                Typeface typeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.avenir_regular));
                tv.setTypeface(typeFaceRegular);
                // COMPLEX_UNIT_PX is used because getDimension already returns pixels, so no
                // further scaling is applied.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.fontsize_primary_small));
                tv.setTextColor(getResources().getColor(R.color.colorGray1));
                tv.setAllCaps(true);
                return tv;
            }
        });
        mSearchesTextSwitcher.setText(getString(R.string.title_popular_cities));
        mSearchesTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.advert_fade_in));
        mSearchesTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.advert_fade_out));
        // Fills the list with the bundled popular cities before any search runs.
        showPopularCities();
        return vu;
    }

    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box goes back to the popular label and list, and sets the flag so that late
            // replies can't replace that list.
            if(s.length() == 0) {
                mIsLabelPopularCities = true;
                mSearchesTextSwitcher.setText(getString(R.string.title_popular_cities));
                showPopularCities();
            } else {
                // One or two characters change nothing: typing "p" and then "pu" leaves the
                // current list and label alone, and "pun" starts the first lookup.
                if (s.length() > 2) {
                    mIsLabelPopularCities = false;
                    // The label stays hidden during a search until showNoCitiesFound brings it
                    // back with its own text.
                    mSearchesTextSwitcher.setVisibility(View.GONE);
                    // A new helper per keystroke means several lookups can be in flight; only a
                    // reply whose query still matches the search text fills the list.
                    userProfileHelper =new UserProfileHelper();
                    final String query = s.toString();
                    userProfileHelper.getCities(query, new ServiceCallback<List<UserLocation>>() {
                        @Override
                        public void onSuccess(List<UserLocation> userLocation) {
                            // isAdded guards against replies that arrive after the dialog is gone,
                            // when views and getActivity can no longer be used.
                            if (isAdded() && query.equals(mSearchEditText.getText().toString())) {
                                UserLocationDialogFragment.this.onSuccess(userLocation);
                            }
                        }

                        @Override
                        public void onFailure(MyntraException e) {
                            // Failures are forwarded without the query check, so an error from an
                            // older lookup is still reported.
                            UserLocationDialogFragment.this.onFailure(e);
                        }
                    });
                }
            }
        }
    };

    /**
     * Cancel only closes the dialog; the selection listener is not called.
     */
    View.OnClickListener cancelClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getDialog().dismiss();
        }
    };

    /**
     * Save also just closes the dialog; a city is reported only by tapping a row.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getDialog().dismiss();
        }
    };


    /**
     * Search or Done on the keyboard hides the keyboard and consumes the action. The lookup is
     * already driven by the text watcher, so nothing else runs here. Other actions return false
     * and keep their default handling.
     */
    private TextView.OnEditorActionListener mSearchQueryActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                EditText e = (EditText) tv;
                final InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(e.getWindowToken(), 0);
                handled = true;
            }
            return handled;
        }
    };

    @Override
    public void onSuccess(List<UserLocation> userLocation) {
        if (!isAdded()) {
            return;
        }
        if (!mIsLabelPopularCities) {
            // A non-empty reply gets a new adapter. An empty one hides the list and shows the
            // no-match label instead.
            if (userLocation.size() > 0) {
                mCityListView.setVisibility(View.VISIBLE);
                mCityListView.setAdapter(new CityListAdapter(getActivity(), R.layout.layout_user_city_item, userLocation));
            } else {
                mCityListView.setVisibility(View.GONE);
                showNoCitiesFound();
            }
        }
    }

    @Override
    public void onFailure(MyntraException e) {
        // Reports only while attached, since the alert needs the activity.
        if (isAdded()) {
            U.showAlertCrouton(getActivity(), e.getMessage());
            L.e(e);
        }
    }

    private void showNoCitiesFound() {
        mSearchesTextSwitcher.setVisibility(View.VISIBLE);
        mSearchesTextSwitcher.setText("No Matching cities found");
    }

    /**
     * Rereads and reparses the asset on each call, including each time the box is emptied. Both
     * the label and the list are made visible, because a search may have hidden either one.
     */
    public void showPopularCities() {
        mSearchesTextSwitcher.setVisibility(View.VISIBLE);
        mCityListView.setVisibility(View.VISIBLE);
        mCityListView.setAdapter(new CityListAdapter(getActivity(), R.layout.layout_user_city_item, getPopularCities()));
    }

    /**
     * Serves both modes. getView inflates its own row layout instead of using the resource passed
     * to the constructor.
     */
    private class CityListAdapter extends ArrayAdapter<UserLocation> {
        public CityListAdapter(Context context, int resource, List<UserLocation> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so the click listener is replaced on every call to capture
            // the row's current position.
            if(convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_profile_text_view, parent, false);
            }
            TypefaceTextView cityText = (TypefaceTextView) convertView.findViewById(R.id.textViewLabel);
            // Row text is "city, state"; for example, city Pune and state Maharashtra show as
            // "Pune, Maharashtra".
            cityText.setText(getItem(position).getUserCity() + ", " + getItem(position).getUserState());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the city is passed on, not the state.
                    locationSelectionListener.onLocationSelect(getItem(position).getUserCity());
                    getDialog().dismiss();
                }
            });
            return convertView;
        }
    }

    /**
     * Reads a whole asset from the application's assets as UTF-8 text. An IOException is printed
     * and returned as null, which makes the parse in getPopularCities fail into its empty-list
     * result.
     */
    private String getJsonData(String filename)throws IOException {

        String json = null;
        try {

            InputStream is = MyntraApplication.getInstance().getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

}
