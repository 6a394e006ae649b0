/*
 * Serves as the one listener behind the create-conversation handler chain and as the factory for
 * each next handler. Each factory method builds a new handler bound to the shared apiData and to
 * this manager. A profile success leads to conversation handlers, a conversation success leads to
 * screenshot upload handlers, and an upload success leads to a fetch-latest-issues handler.
 * Progress and result callbacks from those handlers are forwarded to whatever
 * CreateConversationListener listenerRef holds, and they are dropped when there is none.
 */
package com.helpshift.support.handlers;

import com.helpshift.support.HSApiData;
import com.helpshift.util.HelpshiftContext;

import java.lang.ref.WeakReference;

public class CreateConversationHandlerManager implements CreateConversationFailureHandler.CreateConversationFailureListener, CreateConversationSuccessHandler.CreateConversationSuccessListener, CreateProfileSuccessHandler.CreateProfileSuccessListener, FetchLatestIssuesHandler.FetchLatestIssuesListener, ScreenshotUploadFailureHandler.ScreenshotUploadFailureListener, ScreenshotUploadSuccessHandler.ScreenshotUploadSuccessListener {

    /**
     * The holder class is initialised on the first call, so the shared instance and its HSApiData
     * are built lazily. JVM class initialisation makes that creation happen once.
     */
    public static CreateConversationHandlerManager getInstance() {
        return LazyHolder.instance;
    }

    static class LazyHolder {
        private static final CreateConversationHandlerManager instance = new CreateConversationHandlerManager();
    }

    // vvv Public Constructors vvv //

    public CreateConversationHandlerManager() {
        // Every handler this manager creates receives this same apiData object.
        apiData = new HSApiData(HelpshiftContext.b());
    }

    // vvv Properties vvv //

    public HSApiData apiData;
    /**
     * The reference is weak, so holding the manager does not keep the listener alive. When it is
     * unset or cleared, each callback below returns without doing anything.
     */
    public WeakReference<CreateConversationListener> listenerRef;

    // vvv Interface Implementations vvv //

    // region CreateProfileSuccessListener
    @Override
    public final CreateConversationSuccessHandler createConversation(String name, String email, String initialScreenshot) {
        // The third argument becomes the screenshot path of the new success handler. A non-empty
        // value makes that handler start an upload after the conversation is stored.
        return new CreateConversationSuccessHandler(apiData, name, email, initialScreenshot, this);
    }

    @Override
    public final CreateConversationFailureHandler getConversationFailureHandler() {
        return new CreateConversationFailureHandler(this);
    }

    // endregion

    // region CreateConversationSuccessListener
    @Override
    public final ScreenshotUploadSuccessHandler createScreenshotSuccessHandler(String screenshotPath, String refersId) {
        return new ScreenshotUploadSuccessHandler(apiData, screenshotPath, refersId, this);
    }

    @Override
    public final ScreenshotUploadFailureHandler createScreenshotFailureHandler(String messageId) {
        return new ScreenshotUploadFailureHandler(messageId, this);
    }

    // endregion

    // region ScreenshotUploadSuccessListener
    @Override
    public final FetchLatestIssuesHandler getFetchLatestIssuesHandler() {
        return new FetchLatestIssuesHandler(this);
    }

    // endregion

    // region Progress callbacks
    @Override
    public final void onComplete() {
        if(this.listenerRef != null && this.listenerRef.get() != null) {
            this.listenerRef.get().onComplete();
        }
    }

    @Override
    public final void onHideProgress() {
        if(this.listenerRef != null && this.listenerRef.get() != null) {
            this.listenerRef.get().onHideProgress();
        }
    }

    // endregion

    // region Conversation result callbacks
    @Override
    public final void onConversationCreated(String conversationId) {
        if(this.listenerRef != null && this.listenerRef.get() != null) {
            this.listenerRef.get().onConversationCreated(conversationId);
        }
    }

    @Override
    public final void onCreateConversationFailed(int errorCode) {
        if(this.listenerRef != null && this.listenerRef.get() != null) {
            this.listenerRef.get().onCreateConversationFailed(errorCode);
        }
    }

    // endregion

    // vvv Interfaces vvv //

    public interface CreateConversationListener {
        void onConversationCreated(String conversationId);
        void onCreateConversationFailed(int errorCode);
        void onComplete();
        void onHideProgress();
    }
}
