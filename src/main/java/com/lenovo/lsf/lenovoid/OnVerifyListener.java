package com.lenovo.lsf.lenovoid;

/**
 * Verify after callback
 */
public interface OnVerifyListener {
    /**
     * Verify after callback
     * @param result Verify result, true mean verify success, false mean verify failure
     * 校验完成后回调
     * @param result 校验结果，true校验成功，false校验失败
     */
    public void onVerify(String result);
}
