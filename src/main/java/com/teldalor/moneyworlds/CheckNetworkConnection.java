/*
 * Checks network availability with NetWorkInfoUtility on the AsyncTask worker thread. Back on the
 * main thread, it calls one method of the given callback: onConnectionSuccess when the check
 * returns true, and onConnectionFail with a fixed message otherwise.
 */
package com.teldalor.moneyworlds;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the NetWorkInfoUtility check off the main thread and reports the result to the callback
 * on the main thread.
 */
class CheckNetworkConnection extends AsyncTask<Void, Void, Boolean> {

    interface OnConnectionCallback {
        void onConnectionSuccess();

        void onConnectionFail(String errorMsg);
    }

    private Context context;
    private OnConnectionCallback onConnectionCallback;

    CheckNetworkConnection(Context context, OnConnectionCallback onConnectionCallback) {
        this.context = context;
        this.onConnectionCallback = onConnectionCallback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return new NetWorkInfoUtility().isNetWorkAvailableNow(context);
    }

    @Override
    protected void onPostExecute(Boolean isConnected) {
        if (isConnected) {
            onConnectionCallback.onConnectionSuccess();
        } else {
            // StartTest waits for this exact message after a login attempt made offline.
            onConnectionCallback.onConnectionFail("No Internet Connection");
        }
    }
}
