package com.lenovo.lsf.lenovoid;

/**
 * used third party account login callback
 */
public interface OnThirdLoginListener {
    /**
     * used third party account login after
     * @param accesstoken Authorize code
     * 使用第三方帐号登录完成后回调
     * @param accesstoken 授权码
     */
    public void onThirdLogin(String accesstoken);
}
