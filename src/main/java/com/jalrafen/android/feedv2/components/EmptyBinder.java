/*
 * Binder whose prepare, dataBind and unbind all do nothing, so binding it applies only the base
 * class's position-based shadow background to the holder.
 */
package com.jalrafen.android.feedv2.components;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.models.Component;

public class EmptyBinder extends BaseBinder {

    public EmptyBinder(Component component) {
        super(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {

    }

    @Override
    public void dataBind(final BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {
    }

    @Override
    public void unbind(BaseComponentViewHolder holder, IFragmentManagerHelper fragmentManagerHelper) {

    }
}
