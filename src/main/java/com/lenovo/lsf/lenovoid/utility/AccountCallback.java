/*
 * Receives an account operation's result as code and message, plus completion.
 */
package com.lenovo.lsf.lenovoid.utility;

public interface AccountCallback {
  void onResult(String code, String message);
  void onComplete();
}
