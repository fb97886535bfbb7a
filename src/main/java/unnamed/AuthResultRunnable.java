/*
 * Delivers a single-user auth result on the UI thread, or falls back to the sign-in flow for one
 * error code.
 */
package unnamed;

class AuthResultRunnable implements Runnable {
  final SingleUserAuthThread owner;
  final LoginResult result;

  AuthResultRunnable(SingleUserAuthThread singleUserAuthThread, LoginResult loginResult) {
    owner = singleUserAuthThread;
    result = loginResult;
  }

  @Override
  public void run() {
    // Only a failed result whose error code equals USS-0120, ignoring case, restarts the sign-in
    // flow with the owner's request id, listener and options; anything else goes straight to the
    // listener.
    if (!result.isSuccess() && "USS-0120".equalsIgnoreCase(result.getErrorCode())) {
      NormalSingleUserAuthHelper.startPsLogin(owner.context, owner.rid, owner.listener, owner.options);
    } else {
      owner.listener.onSTInfo(result);
    }
  }
}
