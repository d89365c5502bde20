/*
 * Initializes the xUtils library at application start, before any x.http() request.
 */
package com.ralritix.medicine.apis;

import android.app.Application;

import org.xutils.x;

public class Apps extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
