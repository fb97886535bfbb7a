package com.lenovo.lsf.lenovoid;

import unnamed.UkiInfo;

/**
 * Used UKI login after callback
 */
public interface OnUkiInfoListener {

    /**
     * used UKI login after callback
     * @param ukiInfo ST login result
     * 使用UKI登录返回后回调
     * @param ukiInfo ST登录返回结果
     */
    public void onUkiInfo(UkiInfo ukiInfo);
}
