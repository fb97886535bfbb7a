package com.lenovo.lsf.lenovoid;

/**
 * Account logout callback
 */
public interface OnLogoutFinishListener {

    /**
     * account logout callback
     * 注销完成后回调
     */
    public void onLogoutFinish();

}
