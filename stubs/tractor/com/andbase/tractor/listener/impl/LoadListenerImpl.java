// Plain stand-in for the tractor task library's LoadListenerImpl: a LoadListener whose steps do
// nothing until overridden.
package com.andbase.tractor.listener.impl;

import com.andbase.tractor.listener.LoadListener;

public class LoadListenerImpl implements LoadListener {

    public LoadListenerImpl() {
    }

    @Override
    public void onLoading(Object progress) {
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFail(Object failMsg) {
    }
}
