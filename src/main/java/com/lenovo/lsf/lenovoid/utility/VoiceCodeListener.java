/*
 * Implemented by the code-entry step, which ignores the boolean and applies its own checks.
 */
package com.lenovo.lsf.lenovoid.utility;

/**
 * 语音验证码拨打监听接口
 */

public interface VoiceCodeListener {
    void onVoiceCodeEligible(boolean willReceive);
}
