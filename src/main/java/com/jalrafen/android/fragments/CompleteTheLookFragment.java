/*
 * Shows a look's images in a row from the "completethelook" argument. Each image reports its own
 * index to the host's ICompleteTheLookClickListener.
 */
package com.jalrafen.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalrafen.android.R;
import com.jalrafen.android.fresco.draweeview.MYNDraweeView;
import com.jalrafen.retail.sdk.model.pdp.CompleteTheLookModel;
import com.jalrafen.retail.sdk.model.pdp.ImageDetail;

/**
 * "Complete the look" on a PDP: the look's images ("completethelook" argument) in a row; a tap on
 * one goes to the host's ICompleteTheLookClickListener, which opens the look's products.
 */
public class CompleteTheLookFragment extends Fragment {

    public interface ICompleteTheLookClickListener {
        void onCompleteLookClick(int position);
    }

    private ICompleteTheLookClickListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface, or this cast throws.
        listener = (ICompleteTheLookClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete_the_look, container, false);
        ViewGroup images = (ViewGroup) view.findViewById(R.id.complete_the_look_images);
        CompleteTheLookModel look = (CompleteTheLookModel) getArguments().getSerializable("completethelook");
        // A missing model or album leaves the row empty.
        if (look != null && look.lookGoodAlbum != null) {
            for (int i = 0; i < look.lookGoodAlbum.size(); i++) {
                ImageDetail imageDetail = look.lookGoodAlbum.get(i);
                // Inflated without attaching so it gets the container's layout params, then added
                // below.
                MYNDraweeView image = (MYNDraweeView) inflater.inflate(R.layout.item_complete_the_look_image, images, false);
                // An image with a null URL is added with no URI set.
                if (imageDetail.getImageURL() != null) {
                    image.setImageURI(imageDetail.getImageURL());
                }
                // A final copy is needed for the inner class; each listener keeps its own index,
                // so the third image reports 2.
                final int position = i;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCompleteLookClick(position);
                    }
                });
                images.addView(image);
            }
        }
        return view;
    }
}
