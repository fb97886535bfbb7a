package com.lenovo.lsf.lenovoid;

/**
 * authorize finish after callback
 */
public interface OnAuthenListener {

    /**
     * authorize callback
     * 
     * @param result Authorize result, true mean success, false mean failure
     * @param msg Authorize failure why
     * 授权返回后回调
     * 
     * @param result 授权结果，true授权成功 ，false授权失败
     * @param msg 授权失败原因
     */
    public void onAuthenResult(boolean result, String msg);

}
