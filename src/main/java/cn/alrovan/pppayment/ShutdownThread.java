/*
 * On a background thread, shuts down the shared HTTP client's connection manager and clears the
 * static reference so later checks see null. It then finishes the activity.
 */
package cn.alrovan.pppayment;

import cn.alrovan.pppayment.global.HttpClientHolder;

class ShutdownThread extends Thread {
    final InitialAct activity;

    ShutdownThread(InitialAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (HttpClientHolder.client != null) {
            HttpClientHolder.client.getConnectionManager().shutdown();
            HttpClientHolder.client = null;
        }
        this.activity.finish();
    }
}
