/*
 * Starts a landing-page fetch once the view exists and, if the fragment is still added when it
 * returns, configures Cortex with a measure box the size of the screen, renders the response's
 * "data" object into a plain FrameLayout and listens for its title. The title listener is set in
 * render and cleared in onDestroyView; titles reach the activity only when it implements
 * ICMLInterface.
 */
package com.jalrafen.android.fragments.main;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrafen.android.cml.converters.CMLConverter;
import com.jalrafen.cortexlib.Config;
import com.jalrafen.cortexlib.Cortex;
import com.jalrafen.cortexlib.listener.OnTitleListener;
import com.jalrafen.retail.sdk.network.api.MyntraAPI;
import com.jalrafen.retail.sdk.network.utils.MYNConnectionUtils;
import com.jalrafen.retail.sdk.service.user.ResponseHandler;

/**
 * A CML (Cortex layout) page: fetches the layout of the page named by the "page" argument from the
 * landing-page service and renders it with Cortex; the layout's title goes to the host.
 */
public class CMLFragment extends Fragment implements OnTitleListener {

    /** The host of a CML page. */
    public interface ICMLInterface {
        void onTitleAvailable(String title);
    }

    private FrameLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // A bare container; the rendered layout is put into it once the fetch succeeds.
        container = new FrameLayout(inflater.getContext());
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only success is handled here, so a failed fetch leaves the container empty.
        MYNConnectionUtils.envDefault().build(MyntraAPI.LandingPages.class)
                .fetchLandingPage(getArguments().getString("page"), null)
                .enqueue(new ResponseHandler<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        if (isAdded()) render(response.getAsJsonObject("data"));
                    }
                });
    }

    private void render(JsonObject layout) {
        // The measure box spans the whole display, e.g. 0,0 to 1080,2340 on a screen of that size,
        // not this fragment's own bounds.
        Config config = Config.with(getActivity()).withMeasureBoxPx(new RectF(0, 0,
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
        config.setConverter(new CMLConverter());
        // Cortex is initialised again on every render, before getInstance is used.
        Cortex.init(config);
        Cortex.getInstance().setOnTitleListener(this);
        // Cleared first so a second render replaces the layout instead of stacking another.
        container.removeAllViews();
        container.addView(Cortex.getInstance().renderLayout(layout));
    }

    @Override
    public void onDestroyView() {
        // Children exist only after render, which is also where the listener was set, so the
        // listener is cleared only when this fragment set it.
        if (container.getChildCount() > 0) Cortex.getInstance().setOnTitleListener(null);
        super.onDestroyView();
    }

    @Override
    public void onTitleAvailable(String title) {
        // A title is dropped when the activity does not implement ICMLInterface, including when
        // getActivity is null after detach.
        if (getActivity() instanceof ICMLInterface) {
            ((ICMLInterface) getActivity()).onTitleAvailable(title);
        }
    }
}
