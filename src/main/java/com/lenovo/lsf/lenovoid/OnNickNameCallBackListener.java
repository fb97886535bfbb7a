package com.lenovo.lsf.lenovoid;

/**
 * get user nick name after callback
 */
public interface OnNickNameCallBackListener {

    /**
     * get user nick name after callback
     * 获取用户昵称后回调
     * 
     * @param nickName
     */
    public void onNickNameCallBack(String nickName);

}
