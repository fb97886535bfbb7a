/*
 * Fetches the signed-in account's user info on a background thread and fills the account and
 * security-binding views of the activity on the UI thread. The constructor reads the "TgtData"
 * token for the current account once. doInBackground sends that token to the server. If the reply
 * carries extra info "USS-0120" while a token was present, it logs the account out. onPostExecute
 * clears the activity's task reference, stops if the activity is finishing, and otherwise either
 * renders the result or, in that same "USS-0120" case, shows a toast, opens the login screen and
 * finishes the activity.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

public class AccountInfoLoadTask extends AsyncTask<Void, Void, AccountInfoResult> {
	/**
	 * Activity whose static accessors this task reads and writes, from both the worker thread and
	 * the UI thread.
	 */
	final AccountInfoActivity activity;
	
	/**
	 * Token fixed at construction; when it is empty, both the "USS-0120" logout and the redirect
	 * to login are skipped.
	 */
	private String tgtData;

	/**
	 * Reads the token on the constructing thread, so a token stored after construction is not seen
	 * by this run.
	 */
	private AccountInfoLoadTask(AccountInfoActivity activity1) {
		activity = activity1;
		AccountStorage preferencestore = AccountStorage.getInstance();

		tgtData = preferencestore.resolveUserData(activity1,
				"TgtData",
				com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getAccountName(activity1));
	}

	/**
	 * The avatarLoader argument is ignored; it only selects this public constructor over the
	 * private one.
	 */
	public AccountInfoLoadTask(AccountInfoActivity activity1,
			AccountAvatarLoader avatarLoader) {
		this(activity1);
	}

	protected AccountInfoResult doInBackground(Void avoid[]) {
		// The account name is read again here, so the request uses the activity's name at
		// execution time, not at construction.
		AccountInfoResult accountInfoResult = AccountServerApi.getUserInfoByTgt(activity.getBaseContext(),
				com.lenovo.lsf.lenovoid.ui.AccountInfoActivity
						.getAccountName(activity), tgtData);
		// The logout needs all three conditions. A null result, an empty token or any other extra
		// info returns the result untouched and leaves the account signed in.
		if (accountInfoResult != null && !TextUtils.isEmpty(tgtData)
				&& "USS-0120".equals(accountInfoResult.getExtraInfo())) {
			Logger.info("AccountInfoActivity", "userinfo USS-0120 logout");
			AccountService
					.logout(
							activity,
							com.lenovo.lsf.lenovoid.ui.AccountInfoActivity
									.getAccountName(activity), false);
		}
		return accountInfoResult;
	}

	protected void onPostExecute(AccountInfoResult accountinforesult) {
		// Cleared before the finishing check, so the activity's slot is freed even when this
		// result is discarded.
		com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.setAccountTask(activity,
				null);
		if (activity.isFinishing())
			return;
		// Success means a non-null result with null extra info. Any extra info at all, not only
		// "USS-0120", takes the failure branch.
		if (accountinforesult != null
				&& accountinforesult.getExtraInfo() == null) {
			com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.setSessionInfo(activity,
					accountinforesult);
			// The activate prompt shows only for
			// accounts that are not activated.
			if (accountinforesult.isVerified())
				com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getActivateView(activity)
						.setVisibility(View.INVISIBLE);
			else
				com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getActivateView(activity)
						.setVisibility(View.VISIBLE);
			// With no binding or a blank bind name, the account name itself fills one row and the
			// other row shows the bind tip with the unbind label.
			if (accountinforesult.getBindAccountInfo() == null
					|| TextUtils.isEmpty(accountinforesult.getBindAccountInfo()
							.getBindName())) {
				com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.setHasSafeBinding(
						activity, false);
				if (com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getAccountName(
						activity).contains("@")) {
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafeMailSubtitleView(
							activity).setText(
							com.lenovo.lsf.lenovoid.ui.AccountInfoActivity
									.getAccountName(activity));
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafeMailStateView(
							activity).setText(
							ResourceUtil.getPrefixedResId(activity, "string",
									"info_modify"));
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafePhoneSubtitleView(
							activity).setText(
							ResourceUtil.getPrefixedResId(activity, "string",
									"info_subtitle_bind_tip"));
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafePhoneStateView(
							activity).setText(
							ResourceUtil.getPrefixedResId(activity, "string",
									"info_unbind"));
				} else {
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafePhoneSubtitleView(
							activity).setText(
							com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.maskAccount(
									activity,
									com.lenovo.lsf.lenovoid.ui.AccountInfoActivity
											.getAccountName(activity)));
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafePhoneStateView(
							activity).setText(
							ResourceUtil.getPrefixedResId(activity, "string",
									"info_modify"));
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafeMailSubtitleView(
							activity).setText(
							ResourceUtil.getPrefixedResId(activity, "string",
									"info_subtitle_bind_tip"));
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafeMailStateView(
							activity).setText(
							ResourceUtil.getPrefixedResId(activity, "string",
									"info_unbind"));
				}
			} else {
				// The account name is first replaced with the server's username, so the "@" test
				// below checks the server value.
				com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.setHasSafeBinding(
						activity, true);
				com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.setAccountName(activity,
						accountinforesult.getUsername());
				if (com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getAccountName(
						activity).contains("@")) {
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafeMailSubtitleView(
							activity).setText(
							com.lenovo.lsf.lenovoid.ui.AccountInfoActivity
									.getAccountName(activity));
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafeMailStateView(
							activity).setText(
							ResourceUtil.getPrefixedResId(activity, "string",
									"info_modify"));
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafePhoneSubtitleView(
							activity).setText(
							com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.maskAccount(
									activity,
									accountinforesult.getBindAccountInfo()
											.getBindName()));
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafePhoneStateView(
							activity).setText(
							ResourceUtil.getPrefixedResId(activity, "string",
									"info_modify"));
				} else {
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafePhoneSubtitleView(
							activity).setText(
							com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.maskAccount(
									activity,
									com.lenovo.lsf.lenovoid.ui.AccountInfoActivity
											.getAccountName(activity)));
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafePhoneStateView(
							activity).setText(
							ResourceUtil.getPrefixedResId(activity, "string",
									"info_modify"));
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafeMailSubtitleView(
							activity).setText(
							accountinforesult.getBindAccountInfo().getBindName());
					com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getSafeMailStateView(
							activity).setText(
							ResourceUtil.getPrefixedResId(activity, "string",
									"info_modify"));
				}
			}
		} else {
			// On failure, only the activate prompt and the binding flag are reset; the mail and
			// phone rows keep their previous text.
			com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.getActivateView(activity)
					.setVisibility(View.INVISIBLE);
			com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.setHasSafeBinding(activity,
					false);
			// These are the same conditions as the logout in doInBackground, so the redirect only
			// follows a logout attempt.
			if (accountinforesult != null
					&& "USS-0120".equals(accountinforesult.getExtraInfo())
					&& !TextUtils.isEmpty(tgtData)) {
				Toast.makeText(
						activity,
						ResourceUtil.getResId(activity, "string",
								"com_lenovo_lsf_tgt_error"), Toast.LENGTH_SHORT).show();
				// If the login screen cannot be started, the error is only printed and the
				// activity is still finished.
				try {
					Intent intent = new Intent();
					intent.setClass(activity, PsLoginActivity.class);
					activity.startActivity(intent);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				activity.finish();
			}
		}
		// Runs on both branches, including after finish() has been called, but not when the
		// activity was already finishing on entry.
		com.lenovo.lsf.lenovoid.ui.AccountInfoActivity.updateSafeRate(activity);
	}
}
