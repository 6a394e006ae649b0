/*
 * Fans each event on one gRPC response stream out to several ConfigResponse observers, in the
 * order they were passed to the constructor. Completion also empties the list, so events that
 * arrive afterwards reach no observer.
 */
package com.jalrafen.android.base.config.live;

import androidx.annotation.NonNull;

import com.jalrafen.ConfigResponse;

import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.Arrays;

public class ComposableObservers implements StreamObserver {

    private ArrayList<StreamObserver<ConfigResponse>> observers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public ComposableObservers(@NonNull StreamObserver<ConfigResponse>... observers) {
        // Argument order becomes delivery order, so an earlier observer handles each response
        // before a later one sees it.
        this.observers.addAll(Arrays.asList(observers));
    }

    @Override
    public final void onNext(Object value) {
        // A value that is not a ConfigResponse throws ClassCastException here, before any observer
        // is called.
        ConfigResponse response = (ConfigResponse) value;
        for (StreamObserver<ConfigResponse> observer : observers) {
            observer.onNext(response);
        }
    }

    @Override
    public final void onError(Throwable t) {
        // Unlike onCompleted, this keeps the list, so the observers stay attached after an error.
        for (StreamObserver<ConfigResponse> observer : observers) {
            observer.onError(t);
        }
    }

    @Override
    public final void onCompleted() {
        for (StreamObserver<ConfigResponse> observer : observers) {
            observer.onCompleted();
        }
        observers.clear();
    }
}
