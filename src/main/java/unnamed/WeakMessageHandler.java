/*
 * Subclasses pass a MessageCallback; a message that arrives after the callback has been
 * garbage-collected is dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that forwards messages to a weakly referenced callback.
 */
public abstract class WeakMessageHandler extends Handler {
    public interface MessageCallback {
        public void handleMessage(Message message);
    }
    public WeakReference<MessageCallback> listenerRef;

    /**
     * The inherited no-argument Handler constructor ties this handler to the creating thread's
     * Looper.
     */
    public WeakMessageHandler(MessageCallback listener) {
        this.listenerRef = new WeakReference<MessageCallback>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        MessageCallback listener = listenerRef.get();
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }
}
