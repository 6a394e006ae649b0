/*
 * Runs Play Core split installs of dynamic feature modules one at a time, with a queue of pending
 * module names and a single active module. requestModule puts a name at the head of the queue and
 * calls startNextModule, which polls the head, starts an install and attaches task listeners.
 * Install outcomes come back through the static handle methods and the registered install state
 * listener. FAILED, INSTALLED and CANCELED states, an offline start and most start errors call
 * completeActiveModule, which clears the active module and starts the next one. Every
 * DFMUpdateListener in listeners receives the progress and result events.
 */
package com.jalrafen.android.react.nativemodules.DynamicFeatureModule;

import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.Task;
import com.jalrafen.android.MyntraApplication;
import com.jalrafen.android.misc.L;
import com.jalrafen.android.misc.Reachability;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.DfmInstallStateListener;
import unnamed.DfmTaskListener;
import unnamed.CallbackAdapter;

public class DFMManager {
    /**
     * Created once from the application context in the constructor; every install, cancel and
     * query call goes through it.
     */
    private SplitInstallManager mSplitInstallManager;

    /**
     * Raw list that is read as DFMUpdateListener at each notification, so an element of any other
     * type throws ClassCastException during iteration.
     */
    public final ArrayList listeners = new ArrayList();

    /**
     * The module whose install is in progress, or null when nothing is running; startNextModule
     * starts nothing while this is set, which keeps installs to one at a time.
     */
    private DFMActiveModule mDfmActiveModule = null;

    /**
     * Pending module names. requestModule adds at the head and startNextModule polls the head, so
     * the latest request runs first: requesting A and then C while B is active leaves C, A, and C
     * starts next.
     */
    private ArrayDeque<String> mArrayDeque = new ArrayDeque<>();

    /**
     * Set only through getInstance, which makes the manager a lazy process-wide singleton. The
     * field is volatile, so the double-checked lock never hands out a partly built manager.
     */
    private static volatile DFMManager dfmManagerInstance = null;

    public DFMManager() {
        this.mSplitInstallManager = SplitInstallManagerFactory.create(MyntraApplication.getInstance().getApplicationContext());
        // Registered in the constructor, before any request can start an install through this
        // manager.
        this.mSplitInstallManager.registerListener(new DfmInstallStateListener(this));
    }

    public static DFMManager getInstance(){
        if(dfmManagerInstance == null){
            synchronized (DFMManager.class){
                // This second null check inside the lock stops two threads that both saw null from
                // each building a manager.
                if(dfmManagerInstance == null){
                    dfmManagerInstance = new DFMManager();
                }
            }
        }
        return dfmManagerInstance;
    }

    public final void cancelModule(String moduleName) {
        // When offline, a cancel does nothing: it neither cancels the session nor drops the name
        // from the queue.
        if (!Reachability.isNetworkAvailable(MyntraApplication.getInstance().getApplicationContext())) {
            return;
        }
        // Name matching is exact and case-sensitive here. An active module whose session id is
        // still -1, because its start task has not succeeded yet, falls to the queue branch, so
        // its install is not cancelled.
        if (mDfmActiveModule != null && moduleName.equals(mDfmActiveModule.getModuleName()) && mDfmActiveModule.getSessionId() != -1) {
            // Cancel the active module if required module is active
            int sessionId = mDfmActiveModule.getSessionId();
            // This call leaves mDfmActiveModule set; clearing it depends on the listeners attached
            // below and on later state updates.
            Task cancelTask = this.mSplitInstallManager.cancelInstall(sessionId);
            cancelTask.addOnSuccessListener(new DfmTaskListener(this, 0));
            cancelTask.addOnFailureListener(new CallbackAdapter(11));
        } else {
            // Else remove required module from the queue if it exists
            this.mArrayDeque.remove(moduleName);
        }
    }

    public final void startNextModule() {
        // Returns while a module is active, so only one install runs at a time.
        // completeActiveModule clears the active module first and then calls back here to continue
        // the queue.
        if (mArrayDeque.isEmpty() || mDfmActiveModule != null) {
            return;
        }

        // The module becomes active before the network check, so the offline path below has a
        // module to report and complete.
        mDfmActiveModule = new DFMActiveModule(this.mArrayDeque.poll());

        // When offline, each queued module fails in turn because completeActiveModule calls back
        // here. With A and B queued, A fails, then B fails, then the empty queue returns.
        if (!Reachability.isNetworkAvailable(MyntraApplication.getInstance().getApplicationContext())) {
            mDfmActiveModule.setStatusCode(SplitInstallSessionStatus.FAILED);
            mDfmActiveModule.setErrorCode(SplitInstallErrorCode.NETWORK_ERROR);
            for (DFMUpdateListener dfmListener : ((ArrayList<DFMUpdateListener>) this.listeners)) {
                dfmListener.onRequestFailed(mDfmActiveModule.getModuleName(), SplitInstallErrorCode.NETWORK_ERROR);
            }
            this.completeActiveModule();
            return;
        }

        // Each request is built for the active module's name only.
        SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
        builder.addModule(mDfmActiveModule.getModuleName());
        SplitInstallRequest splitInstallRequest = builder.build();

        // The session id and any start error arrive later through the listeners added here; until
        // then the active module keeps session id -1.
        Task sessionStartTask = this.mSplitInstallManager.startInstall(splitInstallRequest);
        sessionStartTask.addOnSuccessListener(new DfmTaskListener(this, 1));
        sessionStartTask.addOnFailureListener(new DfmTaskListener(this, 2));
        sessionStartTask.addOnCompleteListener(new CallbackAdapter(12));
    }

    public final boolean isInstalled(String moduleName) {
        // Exact, case-sensitive membership test against the names of the installed splits.
        Set installedModules = this.mSplitInstallManager.getInstalledModules();
        return installedModules.contains(moduleName);
    }

    public final void completeActiveModule() {
        // Must be cleared before startNextModule runs, which otherwise returns at once because a
        // module is still active.
        this.mDfmActiveModule = (DFMActiveModule) null;
        this.startNextModule();
    }

    public final void requestModule(String moduleName) {
        // When offline, the request is dropped: nothing is queued and no install starts, so the
        // caller has to request again later.
        if (!Reachability.isNetworkAvailable(MyntraApplication.getInstance().getApplicationContext())) {
            return;
        }
        // If a module is already installed, do nothing. As exisitng module is already installed
        // else add this module in queue
        if (!isInstalled(moduleName)) {
            // A name equal to the active one, ignoring case, is not queued again.
            if (mDfmActiveModule == null || !moduleName.equalsIgnoreCase(mDfmActiveModule.getModuleName())) {
                // The queue holds each name at most once, and a repeated request moves the name to
                // the head. For example, queue B, A plus a request for A gives A, B.
                if (!mArrayDeque.contains(moduleName))
                    mArrayDeque.addFirst(moduleName);
                else {
                    // Module already exists, so remove it and add it again
                    // This will maintain the queue order without changing the queue structure
                    mArrayDeque.remove(moduleName);
                    mArrayDeque.addFirst(moduleName);
                }

            }
        }

        // Active module check, if the currently active module is already running, no need to call Next. It will be called when the active module is complete
        startNextModule();
    }

    /** The forms the module and the task listeners call. */
    public final void startInstall(String moduleName) {
        // Behaves exactly like requestModule, including the silent drop when offline.
        requestModule(moduleName);
    }

    public final void cancelInstall(String moduleName) {
        // Behaves exactly like cancelModule, including doing nothing when offline.
        cancelModule(moduleName);
    }

    public static void handleSuccess(DFMManager dfmManager) {
        clearActiveModule(dfmManager);
    }

    public static void handleSessionId(DFMManager dfmManager, Integer sessionId) {
        handleRequestSuccess(dfmManager, sessionId);
    }

    public final void handleResult() {
        completeActiveModule();
    }

    public static void handleFailure(DFMManager dfmManager, Exception exception) {
        handleRequestError(dfmManager, exception);
    }

    public static void handleComplete(DFMManager dfmManager, Task task) {
        resumePendingDownloads(dfmManager, task);
    }

    public static void handleStateUpdate(DFMManager dfmManager, SplitInstallSessionState splitInstallSessionState) {
        onSessionStateUpdate(dfmManager, splitInstallSessionState);
    }

    public static void clearActiveModule(DFMManager dfmManager) {
        // Only clears the field. Unlike completeActiveModule it does not start the next queued
        // module, so queued names wait for a later request or completion.
        dfmManager.mDfmActiveModule = null;
    }

    /**
     * Expects an active module. A null mDfmActiveModule here throws.
     */
    public static void handleRequestSuccess(DFMManager dfmManager, Integer sessionId) {
        // The Integer is unboxed here, so a null session id throws NullPointerException. Once the
        // id is set, cancelModule can cancel this session.
        dfmManager.mDfmActiveModule.setSessionId(sessionId);
        // A successful start does not move the queue; the module stays active until a terminal
        // session state completes it.
        dfmManager.mDfmActiveModule.setStatusCode(SplitInstallSessionStatus.PENDING);

        for (DFMUpdateListener listener : ((ArrayList<DFMUpdateListener>) (dfmManager.listeners))) {
            listener.onRequestSuccess(dfmManager.mDfmActiveModule.getModuleName());
        }
    }

    /**
     * Error code 0 is used when the exception is not a SplitInstallException.
     * ACTIVE_SESSIONS_LIMIT_EXCEEDED keeps the active module and checks existing sessions instead of
     * moving on. All other codes clear the active module and start the next one.
     */
    public static void handleRequestError(DFMManager dfmManager, Exception exception) {
        int errorCode = 0;

        if (exception instanceof SplitInstallException) {
            errorCode = ((SplitInstallException) exception).getErrorCode();
        }

        dfmManager.mDfmActiveModule.setStatusCode(SplitInstallSessionStatus.FAILED);
        dfmManager.mDfmActiveModule.setErrorCode(errorCode);

        // Listeners hear of the failure before the branch below, so they get onRequestFailed even
        // when the active module is then kept.
        for (DFMUpdateListener listener : ((ArrayList<DFMUpdateListener>) (dfmManager.listeners))) {
            listener.onRequestFailed(dfmManager.mDfmActiveModule.getModuleName(), errorCode);
        }
        if (errorCode == SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED) {
            // If the session-states query throws, the exception is only logged. The active module
            // then stays set and the queue does not move until another call clears it.
            try {
                Task sessionStatesTask = dfmManager.mSplitInstallManager.getSessionStates();
                sessionStatesTask.addOnCompleteListener(new DfmTaskListener(dfmManager, 3));
            } catch (Exception sessionStatesException) {
                L.logException(sessionStatesException);
            }

        } else
            dfmManager.completeActiveModule();
    }

    public static void resumePendingDownloads(DFMManager dfmManager, Task task) {
        // An unsuccessful task does nothing; on success the result is read as a list of session
        // states.
        if (task.isSuccessful()) {
            Iterator iterator = ((List) task.getResult()).iterator();

            while (iterator.hasNext()) {
                SplitInstallSessionState splitInstallSessionState = (SplitInstallSessionState) iterator.next();
                // Every DOWNLOADING session in the list is cancelled, not only the one belonging
                // to the active module; sessions in other statuses are left alone.
                if (splitInstallSessionState.status() == SplitInstallSessionStatus.DOWNLOADING) {
                    Task sessionStartTask = dfmManager.mSplitInstallManager.cancelInstall(splitInstallSessionState.sessionId());
                    sessionStartTask.addOnSuccessListener((new DfmTaskListener(dfmManager, 4)));
                }
            }
        }
    }

    public static void onSessionStateUpdate(DFMManager dfmManager, SplitInstallSessionState splitInstallSessionState) {
        // Updates that arrive with no active module are dropped. The update's session id is not
        // compared with the active module's, so the state is applied to whichever module is
        // active.
        if (dfmManager.mDfmActiveModule != null) {
            int statusCode = splitInstallSessionState.status();

            dfmManager.mDfmActiveModule.setStatusCode(statusCode);
            int status = splitInstallSessionState.status();
            // Statuses without a case here, such as PENDING or INSTALLING, only update the stored
            // status code.
            switch (status) {
                case SplitInstallSessionStatus.DOWNLOADING: {
                    // The long byte counts are narrowed to int to match the listener's parameters.
                    int bytesDownloaded = (int) splitInstallSessionState.bytesDownloaded();
                    int totalBytesToDownload = (int) splitInstallSessionState.totalBytesToDownload();
                    dfmManager.mDfmActiveModule.setBytesDownloaded(bytesDownloaded);
                    dfmManager.mDfmActiveModule.setTotalBytesToDownload(totalBytesToDownload);

                    Iterator iterator = ((ArrayList<DFMUpdateListener>) (dfmManager.listeners)).iterator();

                    while (iterator.hasNext()) {
                        DFMUpdateListener dfmListener = (DFMUpdateListener) iterator.next();

                        dfmListener.onDownloading(dfmManager.mDfmActiveModule.getModuleName(), bytesDownloaded, totalBytesToDownload);
                    }

                    break;
                }

                // DOWNLOADED keeps the module active; the queue moves on only at INSTALLED, FAILED
                // or CANCELED.
                case SplitInstallSessionStatus.DOWNLOADED: {
                    for (DFMUpdateListener dfmListener : ((ArrayList<DFMUpdateListener>) (dfmManager.listeners))) {
                        dfmListener.onDownloaded(dfmManager.mDfmActiveModule.getModuleName());
                    }
                    break;
                }

                case SplitInstallSessionStatus.FAILED: {
                    // The session's own error code is stored and passed on, unlike
                    // handleRequestError, which uses 0 for exceptions that are not split install
                    // exceptions.
                    dfmManager.mDfmActiveModule.setErrorCode(splitInstallSessionState.errorCode());
                    for (DFMUpdateListener dfmListener : ((ArrayList<DFMUpdateListener>) (dfmManager.listeners))) {
                        dfmListener.onRequestFailed(dfmManager.mDfmActiveModule.getModuleName(), splitInstallSessionState.errorCode());
                    }
                    // Listeners must be notified before completing, because completeActiveModule
                    // replaces mDfmActiveModule and the name read for them would then belong to
                    // the next module.
                    dfmManager.completeActiveModule();
                    break;
                }

                case SplitInstallSessionStatus.INSTALLED: {
                    for (DFMUpdateListener dfmListener : ((ArrayList<DFMUpdateListener>) (dfmManager.listeners))) {
                        dfmListener.onInstalled(dfmManager.mDfmActiveModule.getModuleName());
                    }
                    dfmManager.completeActiveModule();
                    break;
                }

                case SplitInstallSessionStatus.CANCELED: {
                    for (DFMUpdateListener dfmListener : ((ArrayList<DFMUpdateListener>) (dfmManager.listeners))) {
                        dfmListener.onCancelled(dfmManager.mDfmActiveModule.getModuleName());
                    }
                    dfmManager.completeActiveModule();
                    break;
                }

            }
        }

    }
}
