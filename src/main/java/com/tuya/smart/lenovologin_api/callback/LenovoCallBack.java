package com.tuya.smart.lenovologin_api.callback;

/**
 * The answer of a LenovoLoginService call. onResult gets it; a caller that overrides only
 * onSuccess gets it there.
 */
public abstract class LenovoCallBack<T> {

    /**
     * A subclass that overrides this bypasses onSuccess. Nothing here ever calls onError.
     */
    public void onResult(T result) {
        onSuccess(result);
    }

    public void onSuccess(T data) {
    }

    public void onError(String error) {
    }
}
