package com.lenovo.lsf.lenovoid;

import android.graphics.drawable.Drawable;

/**
 * get nick photo after callback
 */
public interface OnPhotoCallBackListener {

    /**
     * get nick photo after callback
     * 获取头像后回调
     * 
     * @param photo
     */
    public void onPhotoCallBack(Drawable photo);

}
