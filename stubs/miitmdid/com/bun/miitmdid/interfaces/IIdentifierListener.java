// Plain stand-in for the MSA device identifier SDK's IIdentifierListener: receives the ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
