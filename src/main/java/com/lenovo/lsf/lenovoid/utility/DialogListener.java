package com.lenovo.lsf.lenovoid.utility;

/**
 * What a DialogUtil dialog tells its caller: the OK button, the cancel or next button, and the back key.
 */
public interface DialogListener {

    void onOk();

    void onCancel();

    /**
     * The back key is reported here, apart from the cancel or next button.
     */
    void onBack();
}
