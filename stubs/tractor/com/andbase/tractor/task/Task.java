// Small working replacement for the tractor task library's Task: work that TaskPool runs off the
// main thread, reporting to its listener on the main thread.
package com.andbase.tractor.task;

import android.os.Handler;
import android.os.Looper;

import com.andbase.tractor.listener.LoadListener;

public abstract class Task {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final LoadListener listener;

    /**
     * The context is taken for the callers' shape; this replacement doesn't tie the task to it.
     */
    public Task(Object context, LoadListener listener) {
        this.listener = listener;
    }

    /**
     * The work, run on a TaskPool thread.
     */
    public abstract void onRun();

    public abstract void cancelTask();

    public void notifyLoading(final Object progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoading(progress);
            }
        });
    }

    public void notifySuccess(final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    public void notifyFail(final Object failMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(failMsg);
            }
        });
    }
}
