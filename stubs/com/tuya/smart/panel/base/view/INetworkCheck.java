package com.tuya.smart.panel.base.view;

import com.tuya.smart.panel.base.bean.NetworkCheckBean;
import com.tuya.smart.panel.base.bean.RssiExtremityBean;

import java.util.List;

/** Stand-in for the smart-home platform's panel contracts of the network check: screen, model and callbacks. */
public interface INetworkCheck {

    interface INetworkCheckView {
        void updateCheckItems(List<NetworkCheckBean> items, boolean resultReady);

        /** checking: the check is running; ok: the result is good, or a retry is offered. */
        void updateCheckStatus(boolean checking, boolean ok);
    }

    interface INetworkCheckModelView {
        List<NetworkCheckBean> getCheckItems();

        void getRssiExtremity(String devId, GetRssiExtremityCallback callback);

        void getCheckResult(String devId, CheckResultCallback callback);
    }

    interface GetRssiExtremityCallback {
        void onSuccess(RssiExtremityBean bean);

        void onFailure();
    }

    interface CheckResultCallback {
        void onSuccess(List<NetworkCheckBean> list);

        void onFailure();
    }
}
