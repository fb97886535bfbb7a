package com.lenovo.lsf.lenovoid;

import unnamed.LoginResult;

/**
 * login after callback
 */
public interface OnSTInfoListener {
    /**
     * login after callback
     * @param stInfo ST login result
     * 登录返回后回调
     * @param stInfo ST登录返回结果
     */
    public void onSTInfo(LoginResult stInfo);
}
