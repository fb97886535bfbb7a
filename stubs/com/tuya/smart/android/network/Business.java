package com.tuya.smart.android.network;

/** Stand-in for the smart-home platform's request runner: runs a request off the main thread. */
public class Business {

    public void runRequestTask(Runnable task) {
        Thread thread = new Thread(task, "business request");
        thread.setDaemon(true);
        thread.start();
    }
}
