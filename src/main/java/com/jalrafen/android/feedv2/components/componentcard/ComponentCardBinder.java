/*
 * Acts as a component card binder that does no view work in prepare, dataBind or unbind and
 * instead serves as an event bus for the card. publish pushes ComponentEvents into a serialized
 * PublishSubject, and toObservable hands out that same subject to subscribers. A screen timer is
 * created for the component when the binder is constructed.
 */
package com.jalrafen.android.feedv2.components.componentcard;

import com.jalrafen.android.feedv2.IFragmentManagerHelper;
import com.jalrafen.android.feedv2.analytics.ComponentScreenTimer;
import com.jalrafen.android.feedv2.components.BaseBinder;
import com.jalrafen.android.feedv2.components.BaseComponentViewHolder;
import com.jalrafen.android.feedv2.components.ComponentEvent;
import com.jalrafen.android.feedv2.models.Component;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class ComponentCardBinder extends BaseBinder {
    private static final String TAG = ComponentCardBinder.class.getSimpleName();

    /**
     * The serialized wrapper delivers onNext calls from several threads one at a time.
     */
    private final SerializedSubject<ComponentEvent, ComponentEvent> componentsBus = new SerializedSubject<>(PublishSubject.create());
    public ComponentScreenTimer screenTimer;

    public ComponentCardBinder(Component component) {
        super(component);
        screenTimer  = new ComponentScreenTimer(component);
    }

    @Override
    public void prepare(IFragmentManagerHelper fragmentManagerHelper) {

    }

    @Override public void dataBind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    @Override public void unbind(BaseComponentViewHolder baseComponentViewHolder, IFragmentManagerHelper fragmentManagerHelper) {

    }

    public void publish(ComponentEvent componentEvent) {
        this.componentsBus.onNext(componentEvent);
    }

    public Observable<ComponentEvent> toObservable() {
        // Being a PublishSubject, it gives each subscriber only events published after it
        // subscribes.
        return this.componentsBus;
    }
}
