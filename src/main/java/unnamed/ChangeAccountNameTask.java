/*
 * Renames the current account on the account server and returns an Integer status. onPreExecute
 * locks the confirm button and loads the stored TgtData into the activity. doInBackground posts
 * the old and new names, hashed password, verification code and device details as a form. On
 * status 0, onPostExecute deletes a cached .jpg named after the current account and starts
 * UpdateAccountNameForthTask; on any other status it unlocks the confirm button and shows a toast.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.ui.UpdateAccountNameActivityStepForth;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ChangeAccountNameTask extends AsyncTask {
	final UpdateAccountNameActivityStepForth activity;

	private ChangeAccountNameTask(final UpdateAccountNameActivityStepForth arg0) {
		super();
		this.activity = arg0;
	}

	@Override
	protected Object doInBackground(final Object[] params) {
		// Locally decided codes: -201 when no device UUID is available, in which case no request
		// is sent, and -203 when sendRequest throws.
		int change_state = -1;
		final Context context = this.activity;

		final String oldAccountId = UpdateAccountNameActivityStepForth.getCurrentAccount(this.activity);
		UpdateAccountNameActivityStepForth.getPassword(this.activity);
		final String password = UpdateAccountNameActivityStepForth.getPassword(this.activity);
		// The old area code comes from the current country code, while the new area code is sent
		// fixed as +86 in the form below.
		final String oldReginoCode = AccountTypeUtil.getCountryCode();
		final String newAccountId = UpdateAccountNameActivityStepForth.getNewAccountName(this.activity);
		final String code;

		code = UpdateAccountNameActivityStepForth.getVerifyCode(this.activity);

		final String deviceId = DeviceIdentifier.getUuid(context);
		
		if (deviceId == null) {
			change_state = -201;
		} else {
			final String language = DeviceIdentifier.getLocale(context);
			final String source = DeviceIdentifier.getUserAgent(context);
			final String deviceidtype = DeviceIdentifier
					.getDeviceId(context);
			final String osversion = Build.VERSION.RELEASE;

			// Keys and values alternate in this flat array; the password is hashed with
			// md5Password before it is added.
			final String[] formParams = { "oaccount", oldAccountId,
					"naccount", newAccountId, "password",
					AccountServerApi.md5Password(context, password), "ncode",
					code, "oareacode", oldReginoCode, 
					"nareacode", "+86",
					"deviceidtype", deviceidtype, "deviceid",
					deviceId, "source", source,
					"lang", language, "osversion", osversion,
					"passwordEncryptionType", "1"

			};
			final String url = ResourceUtil.getUssUrl(context);

			final Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type",
					"application/x-www-form-urlencoded");

			HttpResponse httpResponse;

			try {
				httpResponse = AccountServerApi.sendRequest(context,
						HttpMethod.POST, url,
						"accounts/1.4/changeAccount", formParams,
						headers);
			} catch (final ServerException e) {
				Logger.error("LenovoIdServerApi", "changeAccount", e);
				change_state = -203;
				return Integer.valueOf(change_state);
			}
			// Every response that arrives is converted to the task's result here; onPostExecute
			// treats 0 as success and 101 as a wrong password.
			change_state = AccountServerApi.statusCodeToResult(httpResponse);
		}
		return Integer.valueOf(change_state);
	}

	public ChangeAccountNameTask(
			final UpdateAccountNameActivityStepForth arg0,
			final NameInputWatcher arg1) {
		this(arg0);
	}

	@Override
	protected void onPostExecute(final Object result) {
		final Integer status = (Integer) result;
		// The progress dialog and the task reference are released before branching, so every
		// outcome clears them.
		UpdateAccountNameActivityStepForth.getProgressDialog(this.activity).dismiss();
		UpdateAccountNameActivityStepForth.setChangeAccountTask(this.activity, null);
		if (status.intValue() == 0) {
			Toast.makeText(
					this.activity.getBaseContext(),
					ResourceUtil.getResId(
							this.activity,
							"string",
							"com_lenovo_lsf_string_change_account_success"),
					Toast.LENGTH_LONG).show();
			try {
				final File file;

				// The base directory depends on the API level: the internal files dir on 21 and
				// later, and the external files dir before that, which can be null when external
				// storage is unavailable.
				if (Build.VERSION.SDK_INT >= 21) {
					file = this.activity.getFilesDir();
				} else {
					file = this.activity.getExternalFilesDir((String) null);
				}
				if (file != null) {
					// Builds <dir>/<hidden folder>/<current account>.jpg; for example, account
					// "alice" gives a path ending in alice.jpg.
					final File file2 = new File(
							(new StringBuilder(String.valueOf(file
									.getPath()))).append("/.lenovo/")
									.append(UpdateAccountNameActivityStepForth.getCurrentAccount(
											this.activity))
									.append(".jpg").toString());
					if (file2.isFile()) {
						file2.delete();
					}
				} else {
					Logger.warn(UpdateAccountNameActivityStepForth.getLogTag(this.activity),
							"path of photo is error");
				}
			} catch (final Exception e) {
				Logger.warn(UpdateAccountNameActivityStepForth.getLogTag(this.activity),
						"path of photo is error");
			}
			new UpdateAccountNameForthTask(this.activity).execute(new Void[0]);
		} else if (status.intValue() == 101) {
			UpdateAccountNameActivityStepForth.getConfirmButton(this.activity).setClickable(true);
			final UpdateAccountNameActivityStepForth fourthActivity =  this.activity;
			ResourceUtil.showToast(
					fourthActivity,
					"string_wrong_password");
		}else {
			UpdateAccountNameActivityStepForth.getConfirmButton(this.activity).setClickable(true);
			// Looks up error_uss_0<status>; for example, 120 gives error_uss_0120. If that string
			// is absent, the default error is shown.
			final int error_uss_code_string_id;
			
			error_uss_code_string_id = ResourceUtil
					.getResId(this.activity
							.getBaseContext(),
							"string", (new StringBuilder(
									"com_lenovo_lsf_error_uss_0"))
									.append(status).toString());

			if (error_uss_code_string_id > 0) {
				final UpdateAccountNameActivityStepForth activity = this.activity;
				ResourceUtil.showToast(
						activity, 
						error_uss_code_string_id);
			} else {
				ResourceUtil.showDefaultError(activity);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// Clicks are blocked before the request starts, and only the failure branches make the
		// button clickable again, so a second tap cannot start another rename while one runs or
		// after success.
		UpdateAccountNameActivityStepForth.getConfirmButton(this.activity).setClickable(false);
		
		UpdateAccountNameActivityStepForth.setTgtData(this.activity, AccountStorage.getInstance()
						.resolveUserData(
								this.activity,
								"TgtData",
								UpdateAccountNameActivityStepForth.getCurrentAccount(this.activity)));
		
	}

}
