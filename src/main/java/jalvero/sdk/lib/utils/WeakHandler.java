package jalvero.sdk.lib.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Messages in the queue reference only the inner Handler, which holds the Callback weakly. The
 * Callback therefore lives as long as this object's hard reference does.
 */
public class WeakHandler {



	 	/**
	 	 * Must stay above sentinel: field initializers run in textual order, and sentinel captures
	 	 * this lock.
	 	 */
	 	private Lock lock = new ReentrantLock();          // guard, among other things
	    /**
	     * With no callback, every message sent through this handler is dropped. Like new
	     * Handler(), it binds to the calling thread's Looper.
	     */
	    public WeakHandler() {
	        callback = null;
	        mCallbackHandler = new CallbackHandler();
	    }

	    /**
	     * Constructor associating this handler with a
	     * {@link android.os.Handler.Callback Callback}. The receiver will call the
	     * Callback on every new message.
	     *
	     * @param callback The callbacks that will execute when we get messages
	     */
	    public WeakHandler(Handler.Callback callback) {
	        this.callback = callback; // Hard referencing body
	        mCallbackHandler = new CallbackHandler(new WeakReference<Handler.Callback>(callback));
	    }

	    private Handler.Callback callback;
	    final ListNode sentinel = new ListNode(lock, null);

	    private final CallbackHandler mCallbackHandler;


	    public final boolean sendMessage(Message msg) {
	        return mCallbackHandler.sendMessage(msg);
	    }


	    /**
	     * A null token removes every pending callback and message.
	     */
	    public final void removeCallbacksAndMessages(Object token) {
	        mCallbackHandler.removeCallbacksAndMessages(token);
	    }

	    static class ListNode {
	        // hard reference to runnable.
	        final Runnable runnable;
	        final CleanupRunnable cleanup;

	        ListNode next, prev;
	        Lock lock;

	        public ListNode(Lock lock, Runnable r) {
	            this.runnable = r;
	            this.lock = lock;
	            cleanup = new CleanupRunnable(new WeakReference<>(r), new WeakReference<>(this));
	        }

	        /** Unlink a node from
	         * its list. There may
	         * be ongoing references
	         * here.
	         * @return */
	        public CleanupRunnable unlink() {
	            // All nodes share their owner's lock. A second unlink does nothing, because prev
	            // and next are already cleared.
	            lock.lock();
	            try {
	                if (prev != null) {
	                    prev.next = next;
	                }
	                if (next != null) {
	                    next.prev = prev;
	                }
	                prev = null;
	                next = null;
	            } finally {
	                lock.unlock();
	            }
	            return cleanup;
	        }
	    }

	    static class CleanupRunnable implements Runnable {
	        private final WeakReference<Runnable> runnableRef;
	        private final WeakReference<ListNode> nodeRef;

	        CleanupRunnable(WeakReference<Runnable> r, WeakReference<ListNode> n) {
	            runnableRef = r;
	            nodeRef = n;
	        }

	        @Override
	        public void run() {
	            // Either weak ref may already be cleared. The node is unlinked first, and the task
	            // then runs only if it has not been collected.
	            Runnable r = runnableRef.get();
	            ListNode n = nodeRef.get();
	            // Runnable exists (it was never called or removed via remove)
	            // ListNode exists (it is still in the list))
	            if (n != null) {
	                n.unlink();
	            }
	            // We can be racing against someone who took the r from the
	            // listnode:
	                if (r != null) {
	                r.run();
	            }
	        }
	    }

	    private static class CallbackHandler extends Handler{

	        private final WeakReference<Handler.Callback> mCallback;

	        CallbackHandler() {
	            mCallback = null;
	        }

	        CallbackHandler(WeakReference<Handler.Callback> callback) {
	            mCallback = callback;
	        }

	        public void handleMessage(Message msg) {
	            if (mCallback == null) {
	                return;
	            }
	            final Handler.Callback callback = mCallback.get();
	            if (callback == null) {
	                return;
	            }
	            callback.handleMessage(msg);
	        }
	    }
}
