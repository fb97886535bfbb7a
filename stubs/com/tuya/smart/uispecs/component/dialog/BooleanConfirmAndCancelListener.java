package com.tuya.smart.uispecs.component.dialog;

/** Stand-in for the smart-home platform's listener of a confirm dialog's two buttons. */
public interface BooleanConfirmAndCancelListener {

    boolean onConfirm(Object data);

    boolean onCancel(Object data);
}
