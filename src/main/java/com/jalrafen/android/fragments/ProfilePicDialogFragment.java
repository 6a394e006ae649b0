/*
 * Dialog that lets the user pick the camera or the gallery as the source of a profile picture.
 * onAttach takes the host as a PermissionsActivity and, when it implements the interface, as the
 * selection listener. Camera permission is requested as soon as the activity is created and again
 * on each tap of the camera row. The grant comes back as a "cameraClick" event on RxBus; only then
 * is CAMERA reported and the dialog dismissed. The gallery row reports GALLERY directly. onResume
 * subscribes to the bus and enables or disables the camera views from the denied list, and
 * onDismiss ends the subscription.
 */
package com.jalrafen.android.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.android.R;
import com.jalrafen.android.activities.PermissionsActivity;
import com.jalrafen.android.platform.eventbus.GenericEvent;
import com.jalrafen.android.platform.eventbus.RxBus;
import com.jalrafen.android.views.TypefaceTextView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;

public class ProfilePicDialogFragment extends AbstractBaseDialogFragment {

    @BindView(R.id.imv_forum_photo)
    ImageView mForumPhoto;
    @BindView(R.id.ll_mode_camera)
    LinearLayout mModeCamera;
    @BindView(R.id.ll_mode_gallery)
    LinearLayout mModeGallery;
    @BindView(R.id.tv_camera)
    TypefaceTextView mTextCamera;
    @BindView(R.id.tv_camera_desc)
    TypefaceTextView mTextCameraDescription;
    private IPicModeSelectionListener modeSelectionListener;
    private Disposable rxSubscription;
    private PermissionsActivity mActivity;

    /** The feed's form: setModeSelectionListener. */
    public void setListener(IPicModeSelectionListener listener) {
        setModeSelectionListener(listener);
    }

    /**
     * Receives every bus event. It acts only on a GenericEvent named "cameraClick" whose flag is
     * true; a denial leaves the dialog open.
     */
    private void onGenericEvent(Object event1) {
        if (event1 instanceof GenericEvent) {
            GenericEvent event = (GenericEvent) event1;
            if (event.name.equals("cameraClick")) {
                boolean isCameraPermissionGranted = event.data.getBoolean("isCameraPermissionGranted");
                if (isCameraPermissionGranted) {

                    if (modeSelectionListener != null)
                        modeSelectionListener.onPicModeSelect(PicMode.CAMERA);
                    getDialog().dismiss();
                }
            }
        }
    }

    public final void requestCameraPermission() {
        // The request is skipped while the host is finishing or the fragment is detached.
        if (mActivity != null && !mActivity.isFinishing() && isAdded()) {
            String screenName = "profile";
            int subjectId = 10;
            int requestCode = PermissionsActivity.TYPE_CAMERA_DIALOG;
            String[] permissionIds = new String[]{Manifest.permission.CAMERA};
            // The screen name, subject id and request code are passed unchanged to the activity,
            // which runs the permission request.
            mActivity.requestAppPermissions(screenName, subjectId, requestCode, permissionIds);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requesting here makes the permission prompt appear as soon as the dialog opens, before
        // any tap.
        requestCameraPermission();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity implements the interface, it replaces any listener set earlier through
        // setListener; otherwise that earlier listener is kept.
        if (activity instanceof IPicModeSelectionListener)
            modeSelectionListener = (IPicModeSelectionListener) activity;
        // The cast is unconditional, so a host that is not a PermissionsActivity throws
        // ClassCastException.
        mActivity = (PermissionsActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_pic_mode_picker, container, false);
        ButterKnife.bind(this, rootView);
        mModeCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPermission();
            }
        });

        mModeGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modeSelectionListener != null)
                    modeSelectionListener.onPicModeSelect(PicMode.GALLERY);
                // The gallery path needs no permission, and the dialog is dismissed even when no
                // listener is set.
                getDialog().dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After dismissal no bus events reach onGenericEvent; onResume subscribes again if the
        // dialog comes back.
        if (rxSubscription != null && !rxSubscription.isDisposed())
            rxSubscription.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes only when there is no active subscription, so repeated resumes do not add
        // more observers.
        if (rxSubscription == null || rxSubscription.isDisposed()) {
            Observable<Object> observable = RxBus.getInstance().getBus();
            // The error consumer is empty, so bus errors are dropped. The LambdaObserver is also
            // the Disposable kept for onDismiss.
            LambdaObserver<Object> observer = new LambdaObserver<>(this::onGenericEvent, throwable -> {
            }, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            observable.subscribe(observer);
            rxSubscription = observer;
        }
        if (mActivity != null && !mActivity.isFinishing() && isAdded()) {
            boolean shouldEnable = true;

            // The camera row and its icon and texts are disabled when CAMERA is in the denied
            // list, and enabled again on a later resume once it is not.
            for (String id : mActivity.getDeniedPermissions())
                if (Manifest.permission.CAMERA.equals(id)) {
                    shouldEnable = false;
                    break;
                }

            mModeCamera.setEnabled(shouldEnable);
            mModeCamera.setClickable(shouldEnable);
            mForumPhoto.setEnabled(shouldEnable);
            mTextCamera.setEnabled(shouldEnable);
            mTextCameraDescription.setEnabled(shouldEnable);
        }
    }

    public void setModeSelectionListener(IPicModeSelectionListener modeSelectionListener) {
        this.modeSelectionListener = modeSelectionListener;
    }

    public enum PicMode {
        CAMERA,
        GALLERY
    }

    public interface IPicModeSelectionListener {
        void onPicModeSelect(PicMode picMode);
    }
}
