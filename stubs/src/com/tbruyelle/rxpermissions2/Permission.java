// Stand-in for com.tbruyelle.rxpermissions2.Permission (runtime permission library on RxJava 2, 0.9 API), written from the app's calls.
package com.tbruyelle.rxpermissions2;

/** The outcome for one permission of a request. */
public class Permission {
    public final String name;
    public final boolean granted;
    /** Denied, and the system would still show its dialog again (no "don't ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
