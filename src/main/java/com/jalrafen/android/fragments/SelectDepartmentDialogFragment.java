/*
 * Shows the departments as a single-choice list, with the current one checked. A tap on another
 * department selects it, and a tap on the current one clears it. Either way the host activity is
 * told and the dialog closes.
 */
package com.jalrafen.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.jalrafen.retail.sdk.model.search.filter.FilterAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the department of a product list: the arguments give the departments ("list") and the
 * selected one ("selected"); tapping another selects it, tapping the selected one unselects it.
 * The host activity implements OnDepartmentSelectedListener.
 */
public class SelectDepartmentDialogFragment extends DialogFragment {

    public interface OnDepartmentSelectedListener {
        void onDepartmentSelected(String department);

        void onDepartmentUnselected();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // "list" must hold a serializable list of FilterAttribute; if it is null the loop below
        // throws.
        final List<FilterAttribute> departments = (List<FilterAttribute>) getArguments().getSerializable("list");
        final String selected = getArguments().getString("selected");
        // Names keep the order of departments, so a list position indexes both.
        List<String> names = new ArrayList<>();
        for (FilterAttribute department : departments) {
            names.add(department.getOption());
        }
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // indexOf gives the row whose name equals selected, or -1 when selected is null or not in
        // the list.
        listView.setItemChecked(names.indexOf(selected), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cast at tap time; a host that does not implement the listener throws here.
                OnDepartmentSelectedListener listener = (OnDepartmentSelectedListener) getActivity();
                String department = departments.get(position).getOption();
                // With "Men" selected, tapping "Men" calls onDepartmentUnselected and tapping
                // "Women" calls onDepartmentSelected("Women"). A null selected always takes the
                // select branch.
                if (department.equals(selected)) {
                    listener.onDepartmentUnselected();
                } else {
                    listener.onDepartmentSelected(department);
                }
                dismiss();
            }
        });
        // The ListView itself is the dialog's whole content; no layout is inflated.
        return listView;
    }
}
