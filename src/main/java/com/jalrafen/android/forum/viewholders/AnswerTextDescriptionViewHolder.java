/*
 * Mirrors the EditText into the bound DescriptionItem. A TextWatcher attached once writes every
 * finished edit into item.value, and setup switches which item receives those writes.
 */
package com.jalrafen.android.forum.viewholders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrafen.android.R;
import com.jalrafen.android.forum.models.DescriptionItem;

/**
 * A text block of an answer being written: what is typed goes into the block's value.
 */
public class AnswerTextDescriptionViewHolder extends RecyclerView.ViewHolder {

    public final EditText answerText;
    private DescriptionItem item;

    public AnswerTextDescriptionViewHolder(View itemView) {
        super(itemView);
        answerText = itemView.findViewById(R.id.answer_text);
        answerText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (item != null) item.value = s.toString();
            }
        });
    }

    public void setup(DescriptionItem descriptionItem, int position) {
        // Clearing item first stops the watcher from writing the incoming text into the previously
        // bound block when setText fires afterTextChanged; item is set only once the text is in
        // place.
        item = null;
        answerText.setText(descriptionItem.value);
        item = descriptionItem;
        // Only the first block, at position 0, gets the answer prompt; every later text block gets
        // the "write more" hint.
        answerText.setHint(position == 0 ? R.string.write_your_answer : R.string.write_more);
    }
}
