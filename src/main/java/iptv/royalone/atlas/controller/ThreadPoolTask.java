/*
 * Lets AsyncTask subclasses run on the shared thread-pool executor instead of the default serial
 * one.
 */
package iptv.royalone.atlas.controller;

import android.os.AsyncTask;

public abstract class ThreadPoolTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {


    public void executeOnPool() {
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Params[]) null);
    }
}
