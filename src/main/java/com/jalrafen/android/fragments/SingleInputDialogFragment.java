/*
 * Shows a bottom-anchored dialog that collects one line of text, checks it and hands it to the
 * host activity. onAttach takes the host as both activity and listener and loads two typefaces.
 * onCreateView reads the title and hint from the arguments, binds the views, adds a character-set
 * validator and a typeface-switching watcher, and wires the two buttons. Save runs the regex
 * check, then UserProfileUtils.isInvalid, then a length limit, and only when all three pass does
 * it call the listener and dismiss. The window is sized in onCreateDialog, onStart and onResume in
 * that order, so onResume's layout is the one left in place.
 */
package com.jalrafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;
import com.jalrafen.android.activities.AbstractBaseActivity;
import com.jalrafen.android.misc.U;
import com.jalrafen.android.misc.UserProfileUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.ArrayList;

public class SingleInputDialogFragment extends DialogFragment{
    /**
     * Argument keys read in onCreateView; either may be missing, which leaves the layout's own
     * title or hint.
     */
    public static final String TITLE = "title";
    public static final String INPUTHINT = "inputHint";

    @BindView(R.id.et_single_input)
    MaterialEditText mEditText;

    @BindView(R.id.btn_single_input_cancel)
    Button mButtonCancel;

    @BindView(R.id.btn_single_input_save)
    Button mButtonSave;

    @BindView(R.id.tv_dialog_title)
    TextView mDialogTitle;

    private ISingleInputListerner inputListener;
    private AbstractBaseActivity mActivity;
    Typeface typefaceRegular;
    Typeface typefaceBold;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not an AbstractBaseActivity; assigning it as
        // the listener compiles only because that class implements ISingleInputListerner.
        mActivity = (AbstractBaseActivity) activity;
        // The host hears the submitted input (AbstractBaseActivity saves the name).
        inputListener = mActivity;
        // Loaded here because onAttach runs before onCreateView, so both typefaces exist when the
        // watcher first swaps them.
        typefaceRegular = Typeface.createFromAsset(mActivity.getAssets(), getString(R.string.typeface_regular));
        typefaceBold = Typeface.createFromAsset(mActivity.getAssets(), getString(R.string.typeface_bold));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the width from a dimension, but onResume runs after onStart and replaces it with
        // the screen width.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dialog_frame_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);//Controlling width and height.
    }

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getDialog().dismiss();
        }
    };

    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // validate() runs the regex validator added in onCreateView; when it fails the library
            // shows that validator's message and the dialog stays open.
            if(mEditText.validate()) {
                String input = mEditText.getText().toString();
                if(UserProfileUtils.isInvalid(input)){
                    mEditText.setError(getResources().getString(R.string.empty_name_error));
                } else {
                    // With a limit of 20, a 21-character name shows the too-long error and nothing
                    // is submitted.
                    int maxLength = mEditText.getMaxCharacters();
                    if(input.length()>maxLength){
                        String maxLengthError = getResources().getString(R.string.userNameTooLong);
                        mEditText.setError(maxLengthError);
                    } else {
                        // inputListener is set in onAttach, so it is null only if save is clicked
                        // before the fragment is attached.
                        if(inputListener !=null) {
                            inputListener.onInputSubmitted(input);
                        }
                        // Dismissal comes after the callback, so the host receives the value while
                        // the dialog is still showing.
                        getDialog().dismiss();
                    }
                }
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.rate_dialog_slide_animation;
        // Android requires the no-title feature to be requested before the dialog gets its
        // content, which happens after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_top_rounded_corner);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (U.isMarshmallowOrAbove()) {
            // Applied only when U.isMarshmallowOrAbove() returns true, and before onCreateView
            // inflates the layout.
            getActivity().setTheme(R.style.AppTheme);
        }
    }

    @Override
    public void onResume() {
        Point point = MyntraApplication.getInstance2().getScreenDimensions();
        MyntraApplication.getInstance2().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize}).recycle();
        Window w = getDialog().getWindow();
        // point.x is the screen width; combined with bottom gravity the dialog spans the screen
        // along its lower edge.
        w.setLayout(point.x, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.BOTTOM);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must not be null here, or the next line throws a NullPointerException.
        Bundle bundle = getArguments();
        String dialogTitle = bundle.getString(TITLE);
        String inputHint = bundle.getString(INPUTHINT);
        View rootView = inflater.inflate(R.layout.fragment_dialog_single_input, container, false);
        // Must run before any bound field is touched; until then mEditText and the buttons are
        // null.
        ButterKnife.bind(this,rootView);

        //allows only letters, digits, spaces and the characters & / . ! , -
        String regexpError = getResources().getString(R.string.error_special_characters);
        RegexpValidator validator = new RegexpValidator(regexpError, "^[a-zA-Z0-9&\\/.!, -]*$");
        mEditText.addValidator(validator);
        mEditText.setTypeface(typefaceRegular);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text, even one space, switches to bold; clearing the field back to zero
                // characters restores the regular face.
                if(charSequence.length()>0){
                    mEditText.setTypeface(typefaceBold);
                } else {
                    mEditText.setTypeface(typefaceRegular);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if (dialogTitle != null) {
            mDialogTitle.setText(dialogTitle);
        }
        if (inputHint != null) {
            mEditText.setHint(inputHint);
        }
        mEditText.requestFocus();
        // Keeps the soft keyboard open whenever the dialog window has focus, so the focused field
        // can be typed into at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mButtonCancel.setOnClickListener(cancelClickListener);
        mButtonSave.setOnClickListener(saveClickListener);
        return rootView;
    }

    /**
     * Callback for the submitted text, with two default methods: a host can override either one,
     * and a host that overrides neither ignores the input.
     */
    public interface ISingleInputListerner{
        /** The form the dialog calls; unless a screen says otherwise, it hands the value to onInputEntered. */
        default void onInputSubmitted(String inputValue) {
            onInputEntered(inputValue);
        }

        /** The form the profile screens of the older generation implement. */
        default void onInputEntered(String inputValue) {
        }
    }
}
