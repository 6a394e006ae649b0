/*
 * Dialog that shows a key and lets the user type a new value, handing both to clickListener on
 * save. The key, current value and title come from the argument bundle, and the current value is
 * shown only as the hint. The views are bound in onCreateView, so they are null before it runs,
 * and the window is sized in onResume from the screen dimensions.
 */
package com.jalrafen.android.geekstats;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.R;

public class SimpleDialogFragment extends DialogFragment {
    /**
     * Set by the caller, and when it is null the save click does nothing.
     */
    public ISubmitClickListener clickListener;

    public String key;
    public String currentValue;

    @BindView(R.id.tv_key)
    TextView mKey;
    @BindView(R.id.et_value)
    EditText mValue;

    @OnClick(R.id.btn_save)
    public void onClickSave() {
        if (clickListener != null) {
            // Passes the typed text, which is empty when the user typed nothing, never the hint.
            clickListener.onSubmit(key, mValue.getText().toString());
        }
    }

    @Override
    public final void onCreate(
            final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, key and currentValue stay null.
        if (getArguments() != null) {
            key = getArguments().getString("key");
            currentValue = getArguments().getString("currentValue");
        }
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_simple_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Point size = MyntraApplication.getInstance3().getScreenDimensions();
        // Width is the screen width less 200 pixels and height a third of the screen; a 1080 by
        // 1920 screen gives 880 by 640.
        getDialog().getWindow().setLayout(size.x - 200, size.y / 3);
    }

    @Override
    public final void onViewCreated(
            final View view,
            final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses "Title" when there are no arguments or no title entry.
        String title = getArguments() != null ? getArguments().getString("title", "Title") : "Title";
        mKey.setText(key);
        mValue.setHint(currentValue);
        getDialog().setTitle(title);
        // Asks for the soft keyboard to show as the dialog opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public final Dialog onCreateDialog(
            final Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public interface ISubmitClickListener {
        void onSubmit(
                String key,
                String value);
    }

}
