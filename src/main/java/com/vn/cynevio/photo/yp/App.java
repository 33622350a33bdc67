package com.vn.cynevio.photo.yp;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Readies FastSave, which the editor reads on every resume for its ad settings.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any FastSave.getInstance() call, so it runs at application start.
        FastSave.init(getApplicationContext());
    }
}
