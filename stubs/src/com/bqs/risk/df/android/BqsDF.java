// Plain stand-in for the BQS device-fingerprint service SDK (com.bqs.risk.df.android.BqsDF); the
// service is not rebuilt. It names the runtime permissions a fingerprint would use and makes a
// local token key in place of the one the service would register.
package com.bqs.risk.df.android;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BqsDF {
    private static final BqsDF INSTANCE = new BqsDF();
    private String tokenKey = "";

    public static BqsDF getInstance() {
        return INSTANCE;
    }

    /**
     * Always READ_PHONE_STATE; location adds ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION,
     * contacts adds READ_CONTACTS, storage adds WRITE_EXTERNAL_STORAGE.
     */
    public String[] getRuntimePermissions(boolean location, boolean contacts, boolean storage) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        if (location) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (contacts) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        if (storage) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions.toArray(new String[0]);
    }

    /** Makes a new token key: 32 hex digits from a random UUID, kept in memory. */
    public void initialize(Context ctx) {
        tokenKey = UUID.randomUUID().toString().replace("-", "");
        Log.d("BqsDF", "stand-in initialized for " + ctx.getPackageName() + ", token key " + tokenKey);
    }

    /** "" until initialize has run. */
    public String getTokenKey() {
        return tokenKey;
    }
}
