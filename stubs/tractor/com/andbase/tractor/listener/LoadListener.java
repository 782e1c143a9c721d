// Plain stand-in for the tractor task library's LoadListener: what a task reports, on the main
// thread.
package com.andbase.tractor.listener;

public interface LoadListener {
    void onLoading(Object progress);

    void onSuccess(Object result);

    void onFail(Object failMsg);
}
