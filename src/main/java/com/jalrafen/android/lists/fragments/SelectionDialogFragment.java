/*
 * Shows a title-less dialog with a transparent background that holds a list fed by the static
 * adapter and click listener, and moves its window next to the static callingView. onCreateDialog
 * inflates the layout and keeps the two triangle views. onCreateView, which the fragment lifecycle
 * runs once the dialog exists, passes them to setDialogPosition. The dialog opens below the
 * calling view when that view sits in the top half of the screen and above it otherwise, with the
 * matching triangle pointing at it.
 */
package com.jalrafen.android.lists.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrafen.android.R;

/**
 * Dialog that shows mAdapter's rows in a popup anchored to callingView; a tapped row goes to
 * onItemClickListener. All three are static, so they must be set before the dialog is shown, and
 * every instance shares them.
 */
public class SelectionDialogFragment extends DialogFragment {

    public static String TAG = "SelectionDialogFragment";
    static View callingView;
    static BaseAdapter mAdapter;
    static AdapterView.OnItemClickListener onItemClickListener;
    private View topTriangle;
    private View bottomTriangle;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_list_dialog, null);
        topTriangle = view.findViewById(R.id.triangle_top);
        bottomTriangle = view.findViewById(R.id.triangle_bottom);
        ListView list = (ListView) view.findViewById(R.id.popup_list);
        // Overwrites the inflated width so the list spans the full screen width in pixels.
        list.getLayoutParams().width = getDeviceWidth();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(onItemClickListener);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() only returns the dialog after onCreateDialog has returned, so positioning
        // waits until here.
        setDialogPosition(topTriangle, bottomTriangle);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * With no callingView the window keeps its default position. Example: on a 1920 px tall
     * screen, a view at y 400 is in the top half, so the window's top edge is placed at 400 px.
     */
    private void setDialogPosition(View top, View bottom) {
        if (callingView != null) {
            int location[] = new int[2];
            callingView.getLocationOnScreen(location);
            int viewHeight = callingView.getHeight();
            int viewWidth = callingView.getWidth();

            int sourceX = location[0];
            int sourceY = location[1];

            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();

            if (sourceY < getDeviceHeight() / 2) {
                window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                params.y = sourceY;
                LinearLayout.LayoutParams triangleParams = (LinearLayout.LayoutParams) top.getLayoutParams();
                // The top triangle starts 4 dp right of the view's left edge. Its visibility stays
                // as inflated in this branch.
                triangleParams.setMargins(dpToPx(4) + sourceX, 0, 0, 0);
                top.setLayoutParams(triangleParams);
            } else {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                top.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);
                // With bottom gravity, y counts up from the bottom edge. A view at y 1500 that is
                // 100 px tall on a 1920 px screen gives 1920 - 1500 + 50 = 470.
                params.y = getDeviceHeight() - sourceY + viewHeight / 2;
                LinearLayout.LayoutParams triangleParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
                // Centres the bottom triangle on the view: a 200 px wide view at x 300 gives a 400
                // px left margin.
                triangleParams.setMargins(viewWidth / 2 + sourceX, 0, 0, 0);
                bottom.setLayoutParams(triangleParams);
            }
            window.setAttributes(params);
        }
    }


    /**
     * Multiplies by the screen density and truncates, so 4 dp at density 2.75 gives 11 px.
     */
    private int dpToPx(float valueInDp) {
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    private int getDeviceHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    private int getDeviceWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

}
