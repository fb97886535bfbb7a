package com.lenovo.lsf.lenovoid;

/**
 * SDK init finish after callback
 */
public interface OnInitFinishListener {
    /**
     * SDK init finish after callback
     * SDK初始化完成后回调
     */
    public void onInitFinish();
}
