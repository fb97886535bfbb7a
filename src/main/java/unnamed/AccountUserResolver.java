/*
 * Reads the first device account of the app's account type and gets an ST for a target site from
 * it. getStData2 hands the work to an SsoAuthThread when a listener is given. Without one it works
 * synchronously: it reuses the ST cached in AccountStorage while isStValid accepts its sale time
 * and TTL, and otherwise asks AccountManager.getAuthToken and maps the returned bundle to a
 * LoginResult through buildStResult. parseBundleResult does the same bundle mapping for a future
 * handed to a listener and records failures in ErrorManager. loadAndCacheToken fetches user info
 * by token and stores its id and location under that token.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;

import com.lenovo.lsf.lenovoid.OnSTInfoListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Resolves user data from the device Account stored in AccountManager.
 */
public class AccountUserResolver {

    /**
     * Returns 1 when no account of the app's type exists and 2 when at least one does; only the
     * first account is looked up.
     */
    public static int getLoginStatus(Context context) {
        Account account = getFirstAccount(context, AccountTypeUtil.getAccountType(context));
        if (account == null) {
            Logger.info("SSOSingleUserAuth", "getStatus offline");
            return 1;
        }

        return 2;
    }

    /**
     * Name of the first account of the app's type, or null when the device has none.
     */
    public static String getAccountName(Context context) {
        Account account = getFirstAccount(context, AccountTypeUtil.getAccountType(context));
        if (account == null) {
            return null;
        }
        return account.name;
    }

    /**
     * Both arguments must be non-null, or null is returned without any request. A null server
     * result also yields null. Otherwise the user id and the location are each stored under the
     * token only when present, and the result is returned whether or not anything was stored.
     */
    public static AccountInfoResult loadAndCacheToken(Context context, String authToken, String authTokenType) {
        if (authToken == null || authTokenType == null) {
            Logger.debug("UserAuthHelper", "authToken is null or authTokenType is null");

            return null;
        }

        AccountInfoResult result = AccountServerApi.getUserInfoByToken(context, authToken, authTokenType);
        if (result == null) {
            return null;
        }

        String accountId = result.getUserId();
        if (accountId != null) {
            AccountStorage.getInstance().saveAccountInfo(context, authToken, accountId);
        }

        String extra = result.getLocation();
        if (extra != null) {
            AccountStorage.getInstance().saveAccountExtra(context, authToken, extra);
        }

        return result;
    }



    /**
     * Matches names exactly and case-sensitively among accounts of the app's type; a null or
     * unknown name yields null.
     */
    public static Account getAccountByName(Context context, String name) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(AccountTypeUtil.getAccountType(context));
        Log.d("UserAuthHelper", "getAccountByName:accounts.length ==" + accounts.length);
        for (Account account : accounts) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Takes element 0 in whatever order AccountManager returns; an empty or null array yields
     * null, which callers treat as no account.
     */
    public static Account getFirstAccount(Context context, String accountType) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);

        if (accounts != null && accounts.length > 0)
            return accounts[0];
        else
            return null;
    }



	/**
	 * 此方法判断当前st是否有效。
	 */

	static boolean isStValid(String stData, String cacheStTtl,
							 String cacheStSoldTime) {

		if (stData != null) {

			Logger.debug("UserAuthHelper", "getStData(): cache soldtime == "
					+ cacheStSoldTime);
			Logger.debug("UserAuthHelper", "getStData(): cache soldttl == "
					+ cacheStTtl);

			if (cacheStSoldTime != null && cacheStTtl != null) {

				// All three values are seconds. With a sale time of 1000 and a TTL of 10000, eTime
				// is 3800, so the ST counts as valid while now is in [1000, 3800). A TTL of 7200
				// or less puts eTime at or before the sale time, so such an ST never passes. A
				// non-numeric string makes Long.valueOf throw, and this method does not catch
				// that.
				long stSoldTime = Long.valueOf(cacheStSoldTime);
				// The token is treated as expired 7200 seconds before the end of its TTL.
				long eTime = stSoldTime + Long.valueOf(cacheStTtl) - 7200;

				Time mTimeNow = new Time();
				mTimeNow.setToNow();
				// toMillis gives milliseconds since the epoch, so dividing by 1000 puts now in the
				// same seconds unit as the cached sale time.
				long millis = mTimeNow.toMillis(false) / 1000;

				// 如果当前时间小于售卖st的时间，说明用户修改了手机时间
				if (millis >= stSoldTime) {

					// 如果时间没有到期，st有效
					if (millis < eTime) {

						Logger.debug("UserAuthHelper",
								"getStData(): cache stdata is valid");

						return true;
					}
				} else {

					Logger.debug("UserAuthHelper",
							"getStData(): system time changed, st is invalid");

					return false;
				}
			}
		}

		// Reached for a null ST, a missing sale time or TTL, or a current time at or past eTime.
		return false;
	}

	/**
	 * Reads the result bundle of an asynchronous getAuthToken call and passes the ST result to the listener.
	 */
	static void parseBundleResult(AccountManagerFuture future, OnSTInfoListener listener,
								  String authTokenType, Context context) {
		// These defaults cover the AuthenticatorException path. That catch and the generic one
		// leave them untouched, so a null bundle, thrown as an AuthenticatorException below, also
		// ends with them.
		String errorMessage = "AuthenticatorException";
		String code = "USS-C0208";
		Logger.info("SSOSingleUserAuth", "[sdk parseBuddleResultInfo] ==AccountManagerCallback==");
		String stTtl = null;
		boolean success = false;
		try {
			// getResult blocks until the request completes and throws the checked exceptions
			// handled below.
			Bundle result = (Bundle) future.getResult();
			if (result == null) {
				throw new AuthenticatorException();
			}
			String errorCode = result.getString("errorCode");
			// A non-empty errorCode wins over any token in the same bundle; the message is taken
			// from the bundle and may be null.
			if (errorCode != null && !"".equals(errorCode)) {
				Logger.info("SSOSingleUserAuth", "[sdk parseBuddleResult] errorCode:********** " + errorCode);
				errorMessage = result.getString("errorMessage");
				code = errorCode;
			} else {
				String authToken = result.getString("authtoken");
				if (authToken != null) {
					success = true;
					stTtl = result.getString("authtoken_ttl");
					errorMessage = null;
					// On success, code carries the token itself, because buildStResult reads its
					// second argument as the ST when success is true.
					code = authToken;
				} else {
					// A bundle with neither an error code nor a token maps to USS-C1000, the same
					// as an IOException.
					code = "USS-C1000";
					errorMessage = null;
				}
			}
		} catch (IOException e) {
			Logger.info("SSOSingleUserAuth", "[sdk parseBuddleResult] IOException:" + e.getMessage());
			code = "USS-C1000";
			errorMessage = null;
		} catch (OperationCanceledException e) {
			Logger.debug("SSOSingleUserAuth", "[sdk parseBuddleResult] android.accounts.OperationCanceledException");
			code = "USS-C0001";
			errorMessage = "OperationCanceledException";
		} catch (AuthenticatorException e) {
			Logger.debug("SSOSingleUserAuth", "[sdk parseBuddleResult] AuthenticatorException:" + e.getMessage());
		} catch (Exception e) {
			Logger.debug("SSOSingleUserAuth", "[sdk parseBuddleResult] AuthenticatorException:" + e.getMessage());
		}

		// Only failures are recorded in ErrorManager, and this happens before the listener runs,
		// so the error is already set when it is called.
		if (!success) {
			ErrorManager.getInstance().setError(code, errorMessage);
		}

		// With a null listener the error is still recorded, but the result is dropped.
		if (listener != null) {
			listener.onSTInfo(buildStResult(success, code, stTtl));
		}
	}

	/**
	 * 此方法是单帐号API，获取ST同步的结果实例化。
	 */
	public static LoginResult buildStResult(boolean success, String st, String stTtl) {

		LoginResult mResult = new LoginResult();

		mResult.setSuccess(success);

		// The second argument is stored as the ST on success and as the error code otherwise. The
		// TTL is kept only on success, so buildStResult(false, null, null) gives a failed result
		// with no code.
		if (success) {

			mResult.setSt(st);
			mResult.setStTtl(stTtl);
		} else {

			mResult.setErrorCode(st);
		}

		return mResult;
	}

    /**
     * With a listener, an SsoAuthThread does the work and the returned LoginResult is a fresh,
     * unfilled instance; callers must wait for the listener instead of reading it. Without a
     * listener the call runs on the caller's thread and can block in getResult, for up to 120
     * seconds or with no limit when the context is an Activity.
     */
    public static LoginResult getStData2(Context context, String targetSite,
                                             boolean renew, final OnSTInfoListener listener, Bundle otherParams) {

        if (listener != null) {
            LoginResult mResult = new LoginResult();

            SsoAuthThread mThread = new SsoAuthThread(renew, context,
                    targetSite, otherParams, listener);

            mThread.start();

            return mResult;
        }

        try {

            Account account = getFirstAccount(context,
                    AccountTypeUtil.getAccountType(context));
            // No account of the app's type gives a failed result with no error code.
            if (null == account) {
                Logger.info("SSOSingleUserAuth", "account == null");
                return buildStResult(false, null, null);
            }

            // The ST, its sale time and its TTL are cached per account name and target site as
            // three separate columns.
            String stData = AccountStorage.getInstance()
                    .getSsoAuthTokenByColumnName(context, account.name,
                            targetSite, "authtoken");

            String cacheSoldTime = AccountStorage.getInstance()
                    .getSsoAuthTokenByColumnName(context, account.name,
                            targetSite, "authtokenTime");

            String cacheStTtl = AccountStorage.getInstance()
                    .getSsoAuthTokenByColumnName(context, account.name,
                            targetSite, "authtokenTtl");

            /**
             * renew 为 true 时删除缓存的 ST，从服务端重新获取。
             */

            if (renew) {
                // Renewing drops the cached ST before asking again, and the option set below tells the
                // authenticator to skip its own cache too.
                AccountStorage.getInstance().deleteAuthToken2(context,
                        stData, true);

            } else {

                // Only the non-renew path may reuse the cache; an invalid or missing ST falls
                // through to AccountManager.
                if (isStValid(stData, cacheStTtl, cacheSoldTime)) {

                    return buildStResult(true, stData, cacheStTtl);
                }
            }

            Bundle options = new Bundle();
            options.putString("source", DeviceIdentifier.getUserAgent(context));
            options.putString("androidPackageName", context.getPackageName());
            // The app name comes from meta-data read by LoginModeChecker.loadMetaData and stays
            // null until that has run.
            options.putString("androidApplicationName", LoginModeChecker.getInstance().getThirdPartyAppName());
            options.putBoolean("get_st_no_from_catche", renew);
            AccountManager am = AccountManager.get(context);
            AccountManagerFuture<Bundle> future = null;

            boolean isActivity = false;
            if (context instanceof Activity) {
                isActivity = true;
            }

            // With an Activity, AccountManager can start any needed prompt itself. Otherwise API
            // 14 and later use the overload with notifyAuthFailure false, and older releases use
            // the Activity overload with no Activity.
            if (isActivity) {
                future = am.getAuthToken(account, targetSite, options,
                        (Activity) context, null, null);
            } else if ((Build.VERSION.SDK_INT >= 14)) {
                future = am.getAuthToken(account, targetSite, options, false,
                        null, null);
            } else {
                future = am.getAuthToken(account, targetSite, options, null,
                        null, null);
            }

            Bundle result = null;
            if (isActivity) {
                result = future.getResult();
            } else {
                // Without an Activity the wait is capped at 120 seconds. A timeout throws, and the
                // outer catch turns any exception into a failed result.
                result = future.getResult(120, TimeUnit.SECONDS);
            }

            if (result == null) {

                Logger.info("SSOSingleUserAuth",
                        "getAuthToken result == null");

                return buildStResult(false, null, null);
            }

            // When the authenticator needs user input, the bundle holds an Intent instead of a
            // token. It is started as a new task because the context need not be an Activity, and
            // the method then falls through to the failed result at the end.
            final Intent intent = (Intent) result.getParcelable("intent");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {

                stData = result.getString("authtoken");

                String errorCode = result.getString("errorCode");

                Logger.info("SSOSingleUserAuth",
                        "syncGetStData error code === " + errorCode);

                String stTtl = result.getString("authtoken_ttl");

                /**
                 * 不以 "USS" 开头的 authtoken 是有效的 ST，否则其中带有错误码。
                 */

                if (stData != null
                        && !stData.substring(0, 3).equalsIgnoreCase(
                        "USS")) {

                    return buildStResult(true, stData, stTtl);

                } else {

                    // USS-0195 is returned as the error code without going through ErrorManager.
                    if ("USS-0195".equalsIgnoreCase(errorCode)) {
                        return buildStResult(false, "USS-0195",
                                null);
                    }
                    String tmp = "";

                    // The code shown to the user is the token without its first five characters,
                    // so USS-C0208 gives 0208. A null token, or one shorter than five characters,
                    // leaves it empty.
                    if (stData != null && stData.length() >= 5) {

                        tmp = stData.substring(5);
                    }

                    Logger.info("SSOSingleUserAuth", "syncGetStData errorCode === "
                            + tmp);

                    // ///////////////////////////////////////////////////////////////////
                    // /////////////// 获取ST的错误码，显示后退出 /////////////////
                    // ///////////////////////////////////////////////////////////////////

					/*
                     * 获取ST错误，需要显示错误码信息，然后退出。
					 */
                    ErrorManager.getInstance().resolveErrorMessage(tmp,context);

                    return buildStResult(false, tmp, null);

                }
            }

        } catch (Exception e) {
            // Any exception here, a timeout or a cancelled request included, ends in the failed
            // result below with no error code.
            Logger.info("SSOSingleUserAuth", "syncGetStData exception === "
                    + e.toString());
        }

        return buildStResult(false, null, null);
    }
}
