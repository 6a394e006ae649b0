package com.jalrafen.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.jalrafen.android.R;

/**
 * Asks the style forum about a PDP's product ("product_gist" argument): a question or a poll,
 * each opening the forum's screen with the product attached. The forum screens are named by class
 * name: they belong to the forum part of the app.
 */
public class AskInStyleForumDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_ask_in_style_forum, container, false);
        view.findViewById(R.id.ask_style_forum_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("com.jalrafen.android.forum.AskQuestionActivity");
            }
        });
        view.findViewById(R.id.ask_style_forum_poll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("com.jalrafen.android.forum.AskPollActivity");
            }
        });
        return view;
    }

    private void open(String activityClassName) {
        Intent intent = new Intent().setClassName(requireContext(), activityClassName);
        if (getArguments() != null && getArguments().containsKey("product_gist")) {
            intent.putExtra("product_gist", getArguments().getSerializable("product_gist"));
        }
        startActivity(intent);
        dismiss();
    }
}
