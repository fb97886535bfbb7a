/*
 * Runs a step-by-step network diagnostic for one device and shows each step as a row in the view.
 * The constructor loads the rows from the model, asks for a signal threshold and starts a
 * NetworkCheckTask. If the device is online on the LAN, the task waits 2 s, asks the device for
 * its Wi-Fi signal (5 s timeout) and then times five requests to the cloud API host. Otherwise it
 * waits for LAN discovery or 2 s and only tests whether the cloud host can be reached. Worker
 * threads report each change as an integer code through publishProgress. onProgressUpdate edits
 * checkItems on the main thread, and code 555 trims the rows, ends the check and calls release.
 */
package com.tuya.smart.panel.base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.bean.Domain;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.base.bean.NetworkCheckBean;
import com.tuya.smart.panel.base.bean.RssiExtremityBean;
import com.tuya.smart.panel.base.view.INetworkCheck;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaSearchDeviceListener;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.DeviceActiveEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.NetworkCheckModel;
import unnamed.NetworkCheckUtils;
import unnamed.R;
import unnamed.TaskExecutor;

public class NetworkCheckPresenter extends BasePresenter {
    private INetworkCheck.INetworkCheckModelView model;
    private INetworkCheck.INetworkCheckView view;
    private Context context;
    private String devId;
    private NetworkCheckTask checkTask;
    private List<NetworkCheckBean> checkItems = new ArrayList<>();
    /**
     * Passed as the second argument of updateCheckItems when a fresh list is shown before its task
     * starts; nothing here reassigns it.
     */
    private boolean checking = false;
    /**
     * Set by codes 4, 5 and 6 from the API timing. At code 555, false ends the check without
     * asking the model for a result list.
     */
    private boolean networkNormal = false;
    /**
     * Set from the first signal reading; together with the task's networkOk it decides autoRetry.
     */
    private boolean signalGood = true;
    private RetryListener retryListener;
    /**
     * Passed to updateCheckStatus when the model's result list arrives, so it only matters on the
     * local (step 2) path.
     */
    boolean autoRetry = false;

    /**
     * Default threshold, compared with the device's signal value. It is static, so a value fetched
     * by one presenter stays for later instances until replaced.
     */
    private static int rssiThreshold = -70;

    public NetworkCheckPresenter(Context context, Intent intent, INetworkCheck.INetworkCheckView view) {
        model = new NetworkCheckModel(context);
        this.view = view;
        this.context = context;
        devId = intent.getStringExtra("devId");
        L.d("NetworkCheckPresenter", "devId=" + devId);
        checkItems = model.getCheckItems();
        // Must be assigned before getRssiExtremity below, which receives it. On failure the
        // previous threshold stays in force.
        rssiCallback = new INetworkCheck.GetRssiExtremityCallback() {
            @Override
            public void onSuccess(RssiExtremityBean rssiExtremityBean) {
                if (rssiExtremityBean != null) {
                    rssiThreshold = rssiExtremityBean.getValue();
                }
            }

            @Override
            public void onFailure() {

            }
        };
        // The threshold request is made before the task starts. A reply that arrives after the
        // signal comparison has no effect on that comparison.
        model.getRssiExtremity(devId, rssiCallback);
        view.updateCheckItems(checkItems, checking);
        checkTask = new NetworkCheckTask(devId);
        // The argument order must match the casts in doInBackground: context, view, item list.
        checkTask.execute(this.context, this.view, checkItems);
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * doInBackground only schedules work and returns at once. The checks then run on the Timer
     * thread, on TaskExecutor and in SDK callbacks, and reach the UI only through publishProgress
     * codes.
     */
    class NetworkCheckTask extends AsyncTask {
        private ITuyaDevice device;
        private String devId;
        private List<NetworkCheckBean> checkItems = new ArrayList<>();
        private INetworkCheck.INetworkCheckView view;
        private Context context;
        /**
         * Atomic because the LAN discovery callback and the timer thread both test and set it,
         * so the check starts once, from whichever one fires first.
         */
        private final AtomicBoolean udpChecked = new AtomicBoolean(false);
        /**
         * Starts true and is cleared by checkCloudApi, by a slow or unreachable API and by code 9.
         * It is the second argument of updateCheckStatus when the check ends early.
         */
        private volatile boolean networkOk = true;
        /**
         * Cleared only by code 9 (no signal reading). At code 555 it drops the API row and ends
         * the check.
         */
        private boolean deviceNearby = true;
        /**
         * Lets only the first delayed message run evaluateApi: either the signal result (7 or 8)
         * or the 5 s timeout (9). It is read and cleared on the Timer thread.
         */
        private volatile boolean pending = true;
        /**
         * Second argument of every updateCheckItems call from this task; it becomes true only at
         * code 555.
         */
        private boolean resultReady = false;
        private Timer timer;
        private TimerTask timerTask;
        /**
         * 0 means no reading arrived, and evaluateApi then posts code 9. A device that reports
         * exactly 0 is treated the same way.
         */
        private int rssi = 0;
        /**
         * 1 means the cloud-reachability path (device not online on the LAN); 2 means the signal
         * and API-timing path. Code 555 uses it to choose which rows to keep.
         */
        private int step = 0;
        /**
         * Makes only the first signal reading count, even if the listener fires again.
         */
        private boolean signalReceived = false;

        public NetworkCheckTask(String devId) {
            device = TuyaHomeSdk.newDeviceInstance(devId);
            this.devId = devId;
            signalReceived = false;
            L.d("NetCheckAsyncTask", "current=" + Thread.currentThread());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            context = (Context) params[0];
            view = (INetworkCheck.INetworkCheckView) params[1];
            checkItems = (List<NetworkCheckBean>) params[2];
            // Shows the spinner on row 0 and tells the view the check is running (code 111).
            publishProgress(111);
            scheduleCheck();
            // The result is ignored because the task has no onPostExecute.
            return "";
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            // Codes 111, 222 and 333 start spinners, and 444 only redraws. Codes 0 to 9 record
            // results on row 0, 1 or 2, and 555 finishes. Rows are used by index, so the list
            // needs at least three items until 555 trims it.
            switch ((Integer) values[0]) {
                // Row 0 passed: posted by the step 2 timer once the device is known to be online
                // on the LAN.
                case 0:
                    NetworkCheckBean tempItem = checkItems.get(0);
                    tempItem.setResBackId(0);
                    tempItem.setFinishedCheck(true);
                    tempItem.setChecked(true);
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                // Step 1 result: the cloud host could not be reached.
                case 1:
                    NetworkCheckBean tempItemTwo = checkItems.get(0);
                    tempItemTwo.setResId(R.drawable.panel_error);
                    tempItemTwo.setResBackId(0);
                    tempItemTwo.setResultCheckName(context.getString(R.string.ty_dndr_network_error));
                    tempItemTwo.setCheckTips(context.getString(R.string.ty_dndr_network_error_suggest));
                    tempItemTwo.setFinishedCheck(true);
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                // Step 1 result: the cloud host answered but the device was not found on the LAN,
                // so the row tells the user to be near the device.
                case 2:
                    NetworkCheckBean tempItemThree = checkItems.get(0);
                    tempItemThree.setResId(R.drawable.panel_error);
                    tempItemThree.setResBackId(0);
                    tempItemThree.setCheckTips(context.getString(R.string.ty_dndr_network_not_around_device_suggest));
                    tempItemThree.setResultCheckName(context.getString(R.string.ty_dndr_network_not_around_device));
                    tempItemThree.setFinishedCheck(true);
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                case 222:
                    NetworkCheckBean tempItemFour = checkItems.get(1);
                    tempItemFour.setResBackId(R.drawable.panel_rotate_loading);
                    tempItemFour.setChecked(true);
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                case 333:
                    NetworkCheckBean tempItemFive = checkItems.get(2);
                    tempItemFive.setResBackId(R.drawable.panel_rotate_loading);
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                case 444:
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                // Codes 4, 5 and 6 match measureApi's 1, -1 and 0, posted by evaluateApi.
                case 4:
                    networkNormal = true;
                    NetworkCheckBean tempItemSix = checkItems.get(2);
                    tempItemSix.setResBackId(0);
                    tempItemSix.setResultCheckName(context.getString(R.string.ty_dndr_network_normal));
                    tempItemSix.setFinishedCheck(true);
                    tempItemSix.setFinishedCheck(true);
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                case 5:
                    networkNormal = false;
                    NetworkCheckBean tempItemSeven = checkItems.get(2);
                    tempItemSeven.setResId(R.drawable.panel_error);
                    tempItemSeven.setResBackId(0);
                    tempItemSeven.setResultCheckName(context.getString(R.string.ty_dndr_network_instability));
                    tempItemSeven.setCheckTips(context.getString(R.string.ty_dndr_network_instability_suggest));
                    tempItemSeven.setFinishedCheck(true);
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                case 6:
                    networkNormal = false;
                    NetworkCheckBean tempItemEight = checkItems.get(2);
                    tempItemEight.setResId(R.drawable.panel_error);
                    tempItemEight.setResBackId(0);
                    tempItemEight.setResultCheckName(context.getString(R.string.ty_dndr_network_error));
                    tempItemEight.setCheckTips(context.getString(R.string.ty_dndr_network_error_suggest));
                    tempItemEight.setFinishedCheck(true);
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                // Codes 7 and 8 come from requestSignal: reading above the threshold, or at or
                // below it.
                case 7:
                    NetworkCheckBean tempItemNine = checkItems.get(1);
                    tempItemNine.setResBackId(0);
                    tempItemNine.setResultCheckName(context.getString(R.string.ty_dndr_signal_normal));
                    tempItemNine.setFinishedCheck(true);
                    tempItemNine.setChecked(true);
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                case 8:
                    NetworkCheckBean tempItemTen = checkItems.get(1);
                    tempItemTen.setResBackId(0);
                    tempItemTen.setResultCheckName(context.getString(R.string.ty_dndr_signal_error));
                    tempItemTen.setCheckTips(context.getString(R.string.ty_dndr_signal_error_suggest));
                    tempItemTen.setFinishedCheck(true);
                    tempItemTen.setChecked(true);
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                // Posted by the 5 s timeout when no reading came. evaluateApi may post it again
                // when rssi is still 0, which repeats the same setters.
                case 9: {
                    deviceNearby = false;
                    networkOk = false;
                    NetworkCheckBean tempItemEleven = checkItems.get(1);
                    tempItemEleven.setResId(R.drawable.panel_error);
                    tempItemEleven.setResBackId(0);
                    tempItemEleven.setCheckTips(context.getString(R.string.ty_dndr_network_not_around_device_suggest));
                    tempItemEleven.setResultCheckName(context.getString(R.string.ty_dndr_network_not_around_device));
                    tempItemEleven.setFinishedCheck(true);
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                }
                // Rows are removed by the higher index first so lower indices don't shift. For
                // example, step 2 with no signal: [network, signal, api] loses index 2, then index
                // 0, leaving [signal]. Step 1 keeps only row 0.
                case 555:
                    if (!deviceNearby) {
                        checkItems.remove(2);
                    }
                    if (1 == getStep()) {
                        checkItems.remove(2);
                        checkItems.remove(1);
                    } else if (2 == getStep()) {
                        checkItems.remove(0);
                    }
                    for (int i = 0; i < checkItems.size(); i++) {
                        // Set inside the loop, so it stays false only if trimming left no rows.
                        resultReady = true;
                        checkItems.get(i).setShowLeft(true);
                        checkItems.get(i).setResBackId(0);
                    }

                    L.d("NetCheckAsyncTask", "size=" + checkItems.size());
                    // Step 1, a failed API test or a missing signal reading ends here, with
                    // networkOk as the status flag. No model result is fetched.
                    if (1 == getStep() || !networkNormal || !deviceNearby) {
                        view.updateCheckStatus(false, networkOk);
                        L.d("NetCheckAsyncTask", "z-----END_SIGNAL");
                        release();
                        view.updateCheckItems(checkItems, resultReady);
                        break;
                    }

                    // Retry is offered only when both the signal and the API test passed.
                    if(signalGood && networkOk) {
                        autoRetry = true;
                    } else {
                        autoRetry = false;
                    }

                    // The rows are replaced by the model's result list. If that request fails, the
                    // list stays empty and the view is not given the items again.
                    checkItems.clear();
                    model.getCheckResult(devId, new INetworkCheck.CheckResultCallback() {
                        @Override
                        public void onSuccess(List<NetworkCheckBean> resultList) {
                            checkItems.addAll(resultList);
                            resultReady = true;
                            view.updateCheckStatus(false, autoRetry);
                            L.d("NetCheckAsyncTask", "z-----END_SIGNAL");
                            release();
                            view.updateCheckItems(checkItems, resultReady);
                        }

                        @Override
                        public void onFailure() {
                            resultReady = true;
                            view.updateCheckStatus(false, networkOk);
                            L.d("NetCheckAsyncTask", "z-----END_SIGNAL");
                            release();
                        }
                    });
                    break;
                case 111:
                    L.d("NetCheckAsyncTask", "STEP_1_SIGNAL");
                    view.updateCheckStatus(true, true);
                    NetworkCheckBean tempItem2 = checkItems.get(0);
                    tempItem2.setResBackId(R.drawable.panel_rotate_loading);
                    view.updateCheckItems(checkItems, resultReady);
                    break;
                default:
                    break;
            }
        }

        /**
         * Only a discovery of the device under test counts. compareAndSet lets this or the 2 s
         * timer start checkCloudApi, never both, and checkCloudApi runs on TaskExecutor, off the
         * callback thread.
         */
        private ITuyaSearchDeviceListener deviceSearchListener = new ITuyaSearchDeviceListener() {
            @Override
            public void onDeviceFind(String foundDevId, DeviceActiveEnum deviceActiveEnum) {
                if (devId.equals(foundDevId)) {
                    if (udpChecked.compareAndSet(false, true)) {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                checkCloudApi();
                            }
                        });
                    }
                }
            }
        };

        /**
         * Picks the path from the cached device bean. With no bean, nothing is scheduled and row 0
         * keeps its spinner.
         */
        private void scheduleCheck() {
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            if (deviceBean != null) {
                if (deviceBean.getIsLocalOnline()) {
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            publishProgress(0);
                            setStep(2);
                            startSignalCheck();
                        }
                    };
                    if (timer == null) {
                        timer = new Timer();
                    }
                    timer.schedule(timerTask, 2000);
                } else {
                    // Reset before the listener is registered, so a discovery and the timer race
                    // from a clean state.
                    udpChecked.set(false);
                    TuyaHomeSdk.getDataInstance().discoveredLanDevice(deviceSearchListener);
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (udpChecked.compareAndSet(false, true)) {
                                L.d("NetCheckAsyncTask", "hasUDPChecked");
                                checkCloudApi();
                            }
                        }
                    };
                    if (timer == null) {
                        timer = new Timer();
                    }
                    timer.schedule(timerTask, 2000);
                }
            }
        }

        /**
         * Ends step 1 in every case, with networkOk false, so code 555 always passes false to
         * updateCheckStatus on this path.
         */
        private void checkCloudApi() {
            Domain domain = TuyaHomeSdk.getUserInstance().getUser().getDomain();
            L.d("NetCheckAsyncTask", "url=" + NetworkCheckUtils.getHost(domain.getMobileApiUrl()));
            if (NetworkCheckUtils.isHostReachable(NetworkCheckUtils.getHost(domain.getMobileApiUrl()))) {
                publishProgress(2);
                L.d("NetCheckAsyncTask", "success");
            } else {
                L.d("NetCheckAsyncTask", "failed");
                publishProgress(1);
            }
            networkOk = false;
            setStep(1);
            publishProgress(555);
        }

        /**
         * Runs on the Timer thread after the signal step. It posts the API result, then code 9 if
         * no reading arrived, then 555 to finish.
         */
        private void evaluateApi() {
            Domain domain = TuyaHomeSdk.getUserInstance().getUser().getDomain();
            int costTime = measureApi(NetworkCheckUtils.getHost(domain.getMobileApiUrl()));
            if (costTime == 1) {
                publishProgress(4);
            } else if (costTime == 0) {
                publishProgress(6);
                networkOk = false;
            } else if (costTime == -1) {
                publishProgress(5);
                networkOk = false;
            }
            if (rssi == 0) {
                publishProgress(9);
            }
            publishProgress(555);
        }

        // Returns 1 for a fast connection, 0 if unreachable, -1 if slow or unstable.
        private int measureApi(String url) {
            publishProgress(333);
            int totalTime = 0;
            int errorCount = 0;
            for (int i = 0; i < 5; i++) {
                int costTime = NetworkCheckUtils.measureResponseTime(url);
                if (costTime == -1) {
                    errorCount++;
                    if (errorCount >= 3) {
                        return -1;
                    }
                    continue;
                } else if (costTime == 0) {
                    return 0;
                }
                totalTime += costTime;
            }
            // The average over the probes that answered; integer division, so an average of
            // exactly 500 still counts as fast.
            if (totalTime / (5 - errorCount) > 500) {
                totalTime = -1;
            } else {
                totalTime = 1;
            }
            return totalTime;
        }

        /**
         * The spinner moves to row 1, and code 9 becomes the fallback if no reading wins the race
         * within 5 s.
         */
        private void startSignalCheck() {
            publishProgress(222);
            requestSignal();
            sendDelayedMessage(9, 5000);
        }


        /**
         * The one Timer runs its tasks on a single thread. The 0 ms signal result and the 5 s
         * timeout therefore run in order, and pending lets only the first of them through.
         */
        private void sendDelayedMessage(final int msg, int delay) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (pending) {
                        pending = false;
                        L.d("NetCheckAsyncTask", "----msg=" + msg);
                        publishProgress(msg);
                        evaluateApi();
                    }
                }
            };
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(timerTask, delay);
        }

        /**
         * Cancels the task's timer (one per task, with every task it still holds) and drops it, and
         * unregisters the LAN listener and this task from the event bus.
         */
        private void release() {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
            timerTask = null;
            TuyaHomeSdk.getDataInstance().unRegisterDiscoveredLanDeviceListener(deviceSearchListener);
            TuyaSdk.getEventBus().unregister(this);
        }

        private void setStep(int step) {
            this.step = step;
        }

        private int getStep() {
            return step;
        }

        /**
         * Readings count only in step 2, and only the first one. With the default threshold of
         * -70, a reading of -65 is good (code 7) and -75 is poor (code 8).
         */
        public void requestSignal() {
            device.requestWifiSignal(new WifiSignalListener() {
                @Override
                public void onSignalValueFind(String signal) {
                    if (getStep() == 2) {
                        if (signalReceived) {
                            return;
                        } else {
                            signalReceived = true;
                        }
                        rssi = Integer.parseInt(signal);
                        L.d("NetCheckAsyncTask", "signal:" + signal);
                        if (rssi > rssiThreshold) {
                            signalGood = true;
                            sendDelayedMessage(7, 0);
                        } else {
                            signalGood = false;
                            sendDelayedMessage(8, 0);
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    // An error is only logged; the 5 s timeout then reports the signal as missing.
                    L.i("requestWifiSignal", "error" + errorCode + "," + errorMsg);
                }
            });
        }
    }


    /**
     * Kept as a field so checkAgain can reuse it; cleared in onDestroy.
     */
    private INetworkCheck.GetRssiExtremityCallback rssiCallback;

    /**
     * Restarts the whole check with fresh items and a new task, and refetches the threshold. The
     * previous task's timer is cancelled when that check ends (release), not here.
     */
    public void checkAgain(int id) {
        // Only the check-again button restarts the check. The new task gets a new list instance,
        // so an older task still edits its own list.
        if (id == R.id.btn_check_again) {
            checkItems = model.getCheckItems();
            view.updateCheckItems(checkItems, checking);
            model.getRssiExtremity(devId, rssiCallback);
            checkTask = new NetworkCheckTask(devId);
            checkTask.execute(context, view, checkItems);
            if (retryListener != null) {
                retryListener.onRetry();
            }
        }
    }


    /**
     * Only the current task is released; a task replaced by checkAgain keeps its timer until its
     * own check ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        rssiCallback = null;
        if (checkTask != null) {
            checkTask.release();
        }
    }

    /**
     * Told after checkAgain has started a new task.
     */
    public interface RetryListener {
        void onRetry();
    }
}
