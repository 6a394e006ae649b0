/*
 * Builds a view for one component; a null result makes ComponentRenderer use a DebugView.
 */
package com.jalrafen.cortexlib.renderers;

import android.content.Context;
import android.view.View;

import com.jalrafen.cortexlib.models.Component;

public interface IComponentRenderer {

    View renderComponent(Component component, Context context);

}
