/*
 * Wraps the account server's HTTP endpoints as static calls. Each call gathers device, locale and
 * account values into a flat array of name/value pairs, posts it through sendRequest (up to two
 * attempts) or sendRequestChecked (one attempt) to the base URL from ResourceUtil.getUssUrl, and
 * turns the HttpResponse into a result object, an error-code string or an int. doHttpRequest
 * performs the HTTPS exchange and reads connectionConfig, which both send methods reload first. On
 * failure it records a ServerException in the shared lastException and returns null, which the
 * send methods then rethrow. Int results use 0 for status 200 and -201 or -203 for local failures;
 * other values come from the server's error code or the HTTP status.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServerApi {
	/**
	 * Static and package-visible, so one value serves every call in the process. Each sendRequest
	 * or sendRequestChecked replaces it with ConfigLoader.loadConfig before connecting, and
	 * doHttpRequest reads it while building the connection.
	 */
	static AccountConfig connectionConfig;
	/**
	 * doHttpRequest sets this on each failure path just before it returns null, and both send
	 * methods throw it when they get null back. Nothing clears it, so it keeps the most recent
	 * failure across calls.
	 */
	private static ServerException lastException;

	/**
	 * Posts the service ticket st as lpsust, with realm and locale, and returns an
	 * AccountInfoResult on every path. A transport failure puts USS-C0203 in extraInfo. Another
	 * status puts the server's Error.Code there, or USS-C0200 when none can be read. On 200,
	 * parseUserInfo fills the same object.
	 */
	public static AccountInfoResult getUserInfoByToken(Context context, String st, String realm) {
		String[] params = new String[] {"lang", DeviceIdentifier.getLocale(context), "realm", realm, "lpsust", st};
		String url = ResourceUtil.getUssUrl(context);
		HashMap<String, String> headers = new HashMap<String, String>();
		
		headers.put("Content-Type", "application/x-www-form-urlencoded");

		HttpResponse response = null;
		AccountInfoResult info = new AccountInfoResult();
		try {
			response = sendRequest(context, HttpMethod.POST, url, "verifyst/1.2/getuserinfo", params, null);
		} catch(ServerException e) {
			Logger.error("LenovoIdServerApi", "getUserInfoByToken", e);
			info.setExtraInfo("USS-C0203");
			return info;
		}
		if (response.statusCode == 200) {
			info = parseUserInfo(response, info);
		} else {
			String errorCode = parseErrorCode(response);
			if (TextUtils.isEmpty(errorCode)) {
				errorCode = "USS-C0200";
			}
			info.setExtraInfo(errorCode);
		}
		return info;
	}

	/**
	 * Reads a body shaped like {"Error":{"Code":"..."}}; for example {"Error":{"Code":"USS-0101"}}
	 * gives "USS-0101". optString yields "" when Code is absent, while a body that is not JSON or
	 * has no Error object leaves errorCode null. The outer catch returns null if reading the body
	 * text itself throws.
	 */
	public static String parseErrorCode(HttpResponse response) {
		try {
			String errorCode = null;
			String text = response.getBodyText();
			Logger.info("HttpJsonParser", "parseError:" + text);
			try {
				errorCode = new JSONObject(text).getJSONObject("Error").optString("Code");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return errorCode;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A 200 response returns 0 without reading the body. For other statuses, an error code with a
	 * USS prefix returns the number after its first four characters: "USS-0105" gives substring
	 * "0105", so 105. A null code or a code without that prefix returns the raw status, such as
	 * 404.
	 */
	public static int parseIntError(HttpResponse response) {
		int statusCode = response.statusCode;
		int result = 0;
		if (statusCode != 200) {
			String errorCode = parseErrorCode(response);
			result = errorCode != null && errorCode.substring(0, 3).equalsIgnoreCase("USS")
					? Integer.valueOf(errorCode.substring(4)).intValue() : statusCode;
			Logger.info("HttpJsonParser", "parserIntError : ret = " + result + ",response = " + errorCode);
		}
		return result;
	}

	// Sends the request and retries once if no response came back.
	public static HttpResponse sendRequest(Context context, HttpMethod method, String url, String path, String[] params, Map<String, String> header) throws ServerException {
		// The config is reloaded before each exchange. doHttpRequest returns null on each failure
		// it handles itself, so a null result rather than an exception is what triggers the second
		// attempt. When both attempts give null, the exception thrown is the one stored by the
		// second attempt.
		connectionConfig = ConfigLoader.loadConfig(context);
        HttpResponse response = null;
        try {
            Logger.info("HttpUtil",
                    "accessing server url = " + url + path);
            response = doHttpRequest(method, url, path, params, header);
        } catch (Exception e) {
        	Logger.info("HttpUtil", "streamRequest exception = " + e.toString());
        }
        if (response == null) {
	        try {
	            Logger.info("HttpUtil",
	                    "accessing server url = " + url + path);
	            response = doHttpRequest(method, url, path, params, header);
	        } catch (Exception e) {
	            Logger.info("HttpUtil",
	                    "streamRequest exception = " + e.toString());
	        }
        }
        if (response == null) {
        	throw lastException;
        }
        return response;
	}

	/**
	 * When tgt is null, the ticket stored under TgtData for accountName is used instead. If that
	 * lookup also gives null, the method returns USS-C0202 without sending anything. It otherwise
	 * maps results like getUserInfoByToken, with USS-C0203 for transport failure and USS-C0200
	 * when no error code is parsed.
	 */
	public static AccountInfoResult getUserInfoByTgt(Context context, String accountName, String tgt) {
		AccountInfoResult info = new AccountInfoResult();
		if (tgt == null) {
			tgt = AccountStorage.getInstance().resolveUserData(context, "TgtData", accountName);
		}
		if (tgt == null) {
			info.setExtraInfo("USS-C0202");
			return info;
		}
		String[] params = new String[] {"source", DeviceIdentifier.getUserAgent(context), "lang",
				DeviceIdentifier.getLocale(context), "lpsutgt", tgt};
		String url = ResourceUtil.getUssUrl(context);
		HttpResponse response;
		try {
			response = sendRequest(context, HttpMethod.POST, url, "autheninfo/1.2/getuserinfobytgt", params, null);
		} catch (ServerException e) {
			Logger.error("LenovoIdServerApi", "getUserInfoByTgt", e);
			info.setExtraInfo("USS-C0203");
			return info;
		}
		if (response.statusCode == 200) {
			info = parseUserInfo(response, info);
		} else {
			String errorCode = parseErrorCode(response);
			Logger.debug("LenovoIdServerApi", "getUserInfoByTgt error = " + errorCode);
			if (TextUtils.isEmpty(errorCode)) {
				info.setExtraInfo("USS-C0200");
			} else {
				info.setExtraInfo(errorCode);
			}
		}
		return info;
	}

	/**
	 * Returns a string in every case handled here: the joined result on 200, USS-C0203 for
	 * transport failure, an empty body or bad JSON, and otherwise whatever parseErrorCode gives,
	 * which can be null or "".
	 */
	public static String ifUserAuthenticated(Context context, String realm, String st) {
		String[] params = new String[] {"realm", realm, "deviceId", DeviceIdentifier.getUuid(context), "lpsust", st};
		String url = ResourceUtil.getUssUrl(context);
		HttpResponse response;
		try {
			response = sendRequest(context, HttpMethod.POST, url, "user/ifUserAuthenticated", params, null);
		} catch (ServerException e) {
			return "USS-C0203";
		}
		if (response.statusCode == 200) {
			String text = response.getBodyText();
			if (TextUtils.isEmpty(text)) {
				return "USS-C0203";
			}
			try {
				JSONObject jsonObj = new JSONObject(text);
				// The two fields are joined with an underscore: {"result":"1","realMobile":"0"}
				// gives "1_0". Absent keys read as "", so a body with neither key gives "_".
				return jsonObj.optString("result") + "_" + jsonObj.optString("realMobile");
			} catch (JSONException e) {
				return "USS-C0203";
			}
		}
		return parseErrorCode(response);
	}

	// Single attempt, no retry.
	public static HttpResponse sendRequestChecked(Context context, HttpMethod method, String url, String path, String[] params, Map<String, String> header) throws ServerException {
		// Same config reload and null-to-exception rule as sendRequest, but with a single
		// doHttpRequest call and no catch. A failure reaches the caller after one try. The
		// registration, password, regLogin and third-party login-bind calls use this sender.
		Logger.info("HttpUtil", "accessing server url = " + url + path);
		connectionConfig = ConfigLoader.loadConfig(context);
		HttpResponse response = doHttpRequest(method, url, path, params, header);
		if (response == null) {
			throw lastException;
		}
		return response;
	}

	private static String accountType(String accountName) {
		if (accountName != null && accountName.contains("@")) {
			return "email";
		}
		return "msisdn";
	}

	/**
	 * Fills the given info from the IdentityInfo object and returns that same instance. AccountID,
	 * Username and verified are required, and a missing one throws JSONException, which sets
	 * USS-C0200. Fields assigned before the failure stay on info, so a failed parse can still
	 * carry a user id.
	 */
	public static AccountInfoResult parseUserInfo(HttpResponse response, AccountInfoResult info) {
		try {
			String text = response.getBodyText();
			JSONObject jsonObject = new JSONObject(text).getJSONObject("IdentityInfo");
			info.setUserId(jsonObject.getString("AccountID"));
			info.setUsername(jsonObject.getString("Username"));
			if (jsonObject.has("DeviceID")) {
				info.setDeviceId(jsonObject.getString("DeviceID"));
			}
			String verified = jsonObject.getString("verified");
			// Only the exact string "1" marks the account verified; any other value, including
			// "true", sets false.
			if (verified != null && verified.equals("1")) {
				info.setVerified(true);
			} else {
				info.setVerified(false);
			}
			if (jsonObject.has("location")) {
				info.setLocation(jsonObject.getString("location"));
			}
			if (jsonObject.has("Alias")) {
				JSONArray jsonArray = jsonObject.getJSONArray("Alias");
				Logger.info("HttpJsonParser", "HHHHHHHH jsonArray = " + jsonArray);
				// Only the first alias entry is used; an empty array leaves bindAccountInfo unset.
				if (jsonArray != null && jsonArray.length() > 0) {
					Logger.info("HttpJsonParser", "HHHHHHHH jsonArray.length = " + jsonArray.length());
					JSONObject aliasObject = jsonArray.getJSONObject(0);
					AliasInfo alias = new AliasInfo();
					alias.setBindName(aliasObject.getString("AliasName"));
					alias.setBindStatus(aliasObject.getString("AliasVerified"));
					info.setBindAccountInfo(alias);
				}
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			info.setExtraInfo("USS-C0200");
			return info;
		}
	}

	/**
	 * Errors go into errorString: USS-C0203 for transport failure, an empty 200 body or unparsable
	 * JSON, and otherwise the result of parseErrorCode.
	 */
	public static ExtraUserInfo getUserExtraInfo(Context context, String realm, String st) {
		ExtraUserInfo info = new ExtraUserInfo();
		String[] params = new String[] {"realm", realm, "lpsust", st};
		String url = ResourceUtil.getUssUrl(context);
		HttpResponse response;
		try {
			response = sendRequest(context, HttpMethod.POST, url, "user/getUserExtraInfo", params, null);
		} catch (ServerException e) {
			info.setErrorString("USS-C0203");
			return info;
		}
		if (response.statusCode == 200) {
			String text = response.getBodyText();
			if (TextUtils.isEmpty(text)) {
				info.setErrorString("USS-C0203");
				return info;
			}
			try {
				JSONObject jsonObj = new JSONObject(text);
				// optString returns "" for absent keys, so a field missing from the server reply
				// becomes an empty string on info rather than an error.
				String uid = jsonObj.optString("uid");
				String thirdPartyName = jsonObj.optString("thirdPartyName");
				String isHalf = jsonObj.optString("isHalf");
				String userName = jsonObj.optString("userName");
				String aliasName = jsonObj.optString("aliasName");
				String enabled = jsonObj.optString("enabled");
				String verified = jsonObj.optString("verified");
				String hasSafeQuestions = jsonObj.optString("hasSafeQuestions");
				String realNameAuthenticated = jsonObj.optString("realNameAuthenticated");
				String appkey = jsonObj.optString("appkey");
				String areacode = jsonObj.optString("areacode");
				info.setUid(uid);
				info.setThirdPartyName(thirdPartyName);
				info.setHalf(isHalf);
				info.setUserName(userName);
				info.setAliasName(aliasName);
				info.setEnabled(enabled);
				info.setVerified(verified);
				info.setHasSafeQuestions(hasSafeQuestions);
				info.setRealNameAuthenticated(realNameAuthenticated);
				info.setAppkey(appkey);
				info.setAreacode(areacode);
				return info;
			} catch (JSONException e) {
				info.setErrorString("USS-C0203");
				return info;
			}
		}
		// Reached only for a non-200 status. The stored error string can be null or "" when the
		// body has no readable Error.Code.
		String errorCode = parseErrorCode(response);
		Logger.error("LenovoIdServerApi", "ifUserAuthenticated error = " + errorCode);
		info.setErrorString(errorCode);
		return info;
	}

	/**
	 * Returns 0 for status 200, the numeric part of a USS error code or the raw status for other
	 * responses (see parseIntError), and -203 when the request fails in transport.
	 */
	public static int isAccountExist(Context context, String accountName) {
		String url = ResourceUtil.getUssUrl(context);
		String path = "accounts/1.4/getIsExistBtName?" + buildQuery(new String[] { accountType(accountName), accountName });
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		// The signed input is the lower-cased account name followed by a fixed suffix, so
		// accountName must be non-null; a null name throws here before any request is made.
		String sign = CryptoUtil.getInstance().sign(accountName.toLowerCase() + "lenovo.getIsExistBtName4sdk");
		String areacode = AccountTypeUtil.getCountryCode();
		Logger.debug("LenovoIdServerApi", "areacode by getIsExistBtName:" + areacode);
		String[] params = { "sign", sign, "areacode", areacode };
		try {
			int exist = parseIntError(sendRequest(context, HttpMethod.POST, url, path, params, headers));
			Logger.info("LenovoIdServerApi", "isAccountExist exist = " + exist);
			return exist;
		} catch (ServerException e) {
			Logger.info("LenovoIdServerApi", "isAccountExist", e);
			return -203;
		}
	}

	/**
	 * Returns -201 when the device UUID is unavailable, -203 on transport failure, and otherwise
	 * the result of statusCodeToResult, which is 0 on success.
	 */
	public static int registerAccount(Context context, String accountName, String password, String captchaToken,
			String captchaCode, String reglocation) {
		String deviceid = DeviceIdentifier.getUuid(context);
		if (deviceid == null) {
			return -201;
		}
		String name = accountType(accountName);
		String language = DeviceIdentifier.getLocale(context);
		String source = DeviceIdentifier.getUserAgent(context);
		String deviceidtype = DeviceIdentifier.getDeviceId(context);
		String devicevendor = Build.MANUFACTURER;
		String devicemodel = Build.MODEL;
		String osversion = Build.VERSION.RELEASE;
		String imsi = DeviceIdentifier.getSubscriberId2(context);
		// The password travels as the md5Password digest, marked by passwordEncryptionType "1",
		// and the captcha token and code go as t and c. Pairs whose value is null, such as a
		// missing imsi, are left out of the body by doHttpRequest.
		String[] params = { "lang", language, "source", source, "deviceidtype", deviceidtype, "deviceid", deviceid,
				"devicecategory", "unknown", "devicevendor", devicevendor, "devicefamily", "unknown",
				"devicemodel", devicemodel, "osversion", osversion, "getcode", "n",
				"t", captchaToken, "c", captchaCode, "reglocation", reglocation,
				"password", md5Password(context, password), "imsi", imsi, "passwordEncryptionType", "1" };
		String url = ResourceUtil.getUssUrl(context);
		String path = "accounts/1.2/user/newdevice?" + buildQuery(new String[] { name, accountName });
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse response;
		try {
			response = sendRequestChecked(context, HttpMethod.POST, url, path, params, headers);
		} catch (ServerException e) {
			Logger.error("LenovoIdServerApi", "registerAccount", e);
			return -203;
		}
		return statusCodeToResult(response);
	}

	/**
	 * The error code comes from ResourceUtil.parseCodeUrlResponse rather than from the JSON Error
	 * object. It is returned only if it starts with USS, in any case. Otherwise the method builds
	 * one from the status: a 500 with no usable code gives "USS-H500".
	 */
	public static String errorCodeString(HttpResponse response) {
		int statusCode = response.statusCode;
		String errorCode = ResourceUtil.parseCodeUrlResponse(response);
		Logger.info("HttpUtil", "handleErrorRetStr code : " + errorCode);
		if (errorCode == null || !errorCode.substring(0, 3).equalsIgnoreCase("USS")) {
			errorCode = "USS-H" + statusCode;
		}
		Logger.info("HttpUtil", "handleErrorRetStr : " + errorCode);
		return errorCode;
	}

	/**
	 * Transport failure sets USS-C0203. A non-200 status sets the parsed error code, or USS-C0200
	 * when none is found. On 200 the body is read for name fields, and any parse or read failure
	 * sets USS-C0200.
	 */
	public static UkiUserInfo getUserKeyInfo(Context context, String realm, String st) {
		UkiUserInfo info = new UkiUserInfo();
	    String language = DeviceIdentifier.getLocale(context);
	    String useragent = DeviceIdentifier.getUserAgent(context);
	    String url = ResourceUtil.getUssUrl(context);
	    HashMap<String, String> header = new HashMap<String, String>();
	    header.put("Content-Type", "application/x-www-form-urlencoded");
	    String[] params = { "lpsust", st, "realm", realm,
	      "source", useragent, "lang", language };
	    HttpResponse response;
		try {
			response = sendRequest(context,
	      HttpMethod.POST, url, "userkeyinfo/1.1/get", params, header);
	    // The status check sits inside the try so that the early return happens before any body
	    // parsing.
	    if (response.statusCode != 200) {
	      String errorCode = parseErrorCode(response);
	      if (TextUtils.isEmpty(errorCode)) {
	        errorCode = "USS-C0200";
	      }
	      info.setError(errorCode);
	      return info;
	    }
		} catch (ServerException e) {
			info.setError("USS-C0203");
			return info;
		}
		try {
	    	String str = response.getBodyText();
	    	JSONObject jsonObj = new JSONObject(str);
	    	// Both name fields are optional; an absent one is simply left unset on info.
	    	if (jsonObj.has("lastName"))
	    		info.setLastName(jsonObj.getString("lastName"));
	    	if (jsonObj.has("firstName"))
	    		info.setFirstName(jsonObj.getString("firstName"));
	    	return info;
		} catch (JSONException e) {
			info.setError("USS-C0200");
			e.printStackTrace();
			return info;
		} catch (Exception e) {
			info.setError("USS-C0200");
			e.printStackTrace();
			return info;
		}
	}
	
	/**
	 * Maps 200 to 0. For other statuses it uses the code from ResourceUtil.parseCodeUrlResponse:
	 * "USS-0540" becomes 540, while a null code or one without the USS prefix keeps the HTTP
	 * status, such as 403.
	 */
	public static int statusCodeToResult(HttpResponse response) {
		int result = response.statusCode;
		if (result != 200) {
		      String errorCode = ResourceUtil.parseCodeUrlResponse(response);
		      if ((errorCode != null) && (errorCode.substring(0, 3).equalsIgnoreCase("USS")))
		        result = Integer.valueOf(errorCode.substring(4)).intValue();
		} else {
			result = 0;
		}
		Logger.info("HttpUtil", "handleStatusCodeRetInt : " + result);
		return result;
	}



	/**
	 * Both the old and the new password are sent as md5Password digests, and the account name goes
	 * in the query under its accountType key. It returns -203 on transport failure and otherwise
	 * the result of statusCodeToResult.
	 */
	public static int setPassword(Context context, String oldPwd, String newPwd, String type_username) {
		String name = accountType(type_username);
		String localeSource = DeviceIdentifier.getUserAgent(context);
		String language = DeviceIdentifier.getLocale(context);
		String areacode = AccountTypeUtil.getCountryCode();
		Logger.debug("LenovoIdServerApi", "setPasswdInfo areacode:" + areacode);
		String[] params = {
				"source", localeSource,
				"lang", language,
				"password", md5Password(context, oldPwd),
				"newpassword", md5Password(context, newPwd), "areacode", areacode,
				"passwordEncryptionType", "1"};
		String url = ResourceUtil.getUssUrl(context);
		String path = "accounts/1.2/passwd/modify?" + buildQuery(new String[] { name, type_username });
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse response = null;
		try {
			response = sendRequestChecked(context, HttpMethod.POST, url, path, params, headers);
		} catch (ServerException e) {
			Logger.error("LenovoIdServerApi", "setPasswdInfo", e);
			return -203;
		}
		return statusCodeToResult(response);
	}

	/**
	 * Returns null when the server answers 200, so callers must treat null as success. A missing
	 * device UUID gives USS-C0201 and a transport failure gives USS-C0203; other statuses go
	 * through errorCodeString.
	 */
	public static String checkLogState(Context context, String type_username, String pwd, String realm, String lpsust) {
    String uuid = DeviceIdentifier.getUuid(context);
    if (uuid == null) {
      return "USS-C0201";
    }
    String language = DeviceIdentifier.getLocale(context);
    String localeSource = DeviceIdentifier.getUserAgent(context);
    String deviceIdType = DeviceIdentifier.getDeviceId(context);
    String areacode = AccountTypeUtil.getCountryCode();
    Logger.debug("LenovoIdServerApi", "checkLogState areacode:" + areacode);
    String[] params = {"deviceid", uuid,
      "deviceidtype", deviceIdType, "lpsust", lpsust,
      "password", md5Password(context, pwd), "source", localeSource,
      "lang",  language,  "realm", realm, "areacode", areacode,
      "passwordEncryptionType", "1" };

    String name = accountType(type_username);
    String url = ResourceUtil.getUssUrl(context);
    String path = "authen/1.2/user/checkLgState?" + buildQuery(new String[] { name, type_username });
    HashMap<String, String> header = new HashMap<String, String>();

    header.put("Content-Type", "application/x-www-form-urlencoded");
    HttpResponse response = null;
    try {
      response = sendRequest(context, HttpMethod.POST, url, path, params, header);
    } catch (ServerException e) {
      Logger.error("LenovoIdServerApi", "checkLogState", e);
      return  "USS-C0203";
    }
    if (response.statusCode == 200) {
      return null;
    }
    return errorCodeString(response);

	}
	
	/**
	 * Asks for the profile fields named in items, which are separated by semicolons. A missing
	 * UUID sets USS-C0201 before any request. Transport failure sets USS-C0203, a non-200 status
	 * sets the parsed code or USS-C0200, and a 200 reply is parsed by parseUkiUserInfo.
	 */
	public static UkiUserInfo getUkiUserInfo(Context context, String realm, String st) {
		UkiUserInfo info = new UkiUserInfo();
		String deviceid = DeviceIdentifier.getUuid(context);
		if (deviceid == null) {
			info.setError("USS-C0201");
			return info;
		}
	    String deviveidtype = DeviceIdentifier.getDeviceId(context);
		String url = ResourceUtil.getUssUrl(context);
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		String[] params = { "deviceidtype", deviveidtype, "deviceid", deviceid, "lpsust", st, "realm", realm,
				"items", "username;sex;nickname;birthday;address" };
		HttpResponse response;
		try {
			response = sendRequest(context, HttpMethod.POST, url, "uki/1.0/getukiuserinfohtml", params, header);
			if (response.statusCode == 200) {
				parseUkiUserInfo(response, info);
			} else {
				String errorCode = parseErrorCode(response);
				if (TextUtils.isEmpty(errorCode)) {
					errorCode = "USS-C0200";
				}
				info.setError(errorCode);
			}
		} catch (ServerException e) {
			info.setError("USS-C0203");
		}
		return info;
	}

	/**
	 * The status is only logged; the body is parsed as JSON whatever the status. It returns the
	 * data field, or "" when that field is absent. Any exception, including transport failure and
	 * a non-JSON body, returns null.
	 */
	public static String getSdkCode(Context context, String st) {
		String[] params = { "lpsust", st, "realm", "accountid.example" };
		String url = ResourceUtil.getUssUrl(context);
		try {
			HttpResponse response = sendRequest(context, HttpMethod.POST, url, "wauthen2/sdk/code", params, null);
			Logger.debug("LenovoIdServerApi", "sdk code status = " + response.statusCode);
			return new JSONObject(response.getBodyText()).optString("data");
		} catch (Exception e) {
			Logger.debug("LenovoIdServerApi", e.toString());
			return null;
		}
	}

	/**
	 * Reads the INFO object. USERNAME and SEX are required, and if either is missing the method
	 * sets USS-C0200. NICKNAME, ADDRESS and BIRTHDAY are set only when present.
	 */
	public static void parseUkiUserInfo(HttpResponse response, UkiUserInfo info) {
		try {
			String text = response.getBodyText();
			JSONObject jsonObject = new JSONObject(text).getJSONObject("INFO");
			info.setUsername(jsonObject.getString("USERNAME"));
			info.setGender(jsonObject.getString("SEX"));
			if (jsonObject.has("NICKNAME")) {
				info.setNickname(jsonObject.getString("NICKNAME"));
			}
			if (jsonObject.has("ADDRESS")) {
				info.setAddress(jsonObject.getString("ADDRESS"));
			}
			if (jsonObject.has("BIRTHDAY")) {
				info.setBirthday(jsonObject.getString("BIRTHDAY"));
			}
		} catch (JSONException e) {
			info.setError("USS-C0200");
			e.printStackTrace();
		}
	}

	/**
	 * Hashes twice. MD5 runs over the password's bytes in the platform default charset,
	 * CryptoUtil.toHexString turns the 16-byte digest into a string, and MD5 runs again over that
	 * string's bytes before a final toHexString. A null password throws, and a platform without
	 * MD5 returns null.
	 */
	public static String md5Password(Context context, String password) {
	    CryptoUtil instance;
	    instance = CryptoUtil.getInstance();
	    String str = null;
	    try {
	      MessageDigest digest = MessageDigest.getInstance("MD5");
	      digest.update(password.getBytes());
	      str = CryptoUtil.toHexString(digest.digest());
	      digest.reset();
	      digest.update(str.getBytes());
	      str = CryptoUtil.toHexString(digest.digest());
	    } catch (NoSuchAlgorithmException e) {
	      return str;
	    }
	    return str;
	  }
	
	/**
	 * GET places the parameters in the URL, and any other method sends them as a form body with
	 * POST. It returns the status and the full body bytes, or null after setting lastException.
	 * The error kind is 1 for a TLS handshake failure, 2 for an IOException (POST branch only),
	 * and 3 for anything else, including an error status with no readable stream.
	 */
	private static HttpResponse doHttpRequest(HttpMethod method, String url, String path, String[] params, Map header) {
		URL url1;
		HttpsURLConnection conn;
	    HttpResponse response;
		if (method == HttpMethod.GET) {
			url = AccountServerApi.buildUrl(url, path, params);
			conn = null;
			try {
	            url1 = new URL(url);
	            conn = (HttpsURLConnection) url1.openConnection();
	            if (connectionConfig != null && connectionConfig.serialNumbers != null) {
	            	installTrustAllSsl(conn);
	            }
				if (header != null) {
	              // Each header entry is added as a request property; a null header map sends
	              // none.
	              for (Map.Entry entry : (Set<Map.Entry>) header.entrySet()) {
	                String key = (String) entry.getKey();
	                String value = (String)header.get(key);
	                conn.addRequestProperty(key, value);
	              }
				}
				// Connect and read each time out after 20000 ms, which is 20 seconds, and either
				// timeout ends in the exception handlers below.
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
		          conn.connect();
		          response = new HttpResponse();
		          response.statusCode = conn.getResponseCode();
		          // HttpURLConnection puts the body of a status of 400 or above on the error
		          // stream, and getInputStream would throw for it, so the stream is picked by
		          // status.
		          boolean error = response.statusCode >= 400;
		          InputStream is = null;
		          if (error) {
		            is = conn.getErrorStream();
		          } else {
		            is = conn.getInputStream();
		          }
		          if (is != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					// Copies the stream in 1024-byte chunks until read returns -1, so the whole
					// body is held in memory.
					while ((len = is.read(buffer)) != -1) {
			            baos.write(buffer, 0, len);
			        }
					is.close();
					response.body = baos.toByteArray();
		        } else {
			          // An error status without a body is no answer; the caller gets a transport failure.
			          lastException = new ServerException("HTTP_EXCEPTION", 3);
			          response = null;
			        }
			} catch (SSLHandshakeException e) {
				Logger.error("HttpUtil", e.toString());
				lastException = new ServerException("HTTP_EXCEPTION", 1);
				return null;
			} catch (Exception e) {
				Logger.error("HttpUtil", e.toString());
				lastException = new ServerException("HTTP_EXCEPTION", 3);
				return null;
			} finally {
				// The finally block disconnects on every path, including after a successful read,
				// so the body must be fully read before the method returns.
				if (conn != null) conn.disconnect();
			}
			return response;
		} else {
			// params is null here, so the URL is only the base plus the path, with the + and *
			// replacements applied. The query string that names the account is already in path.
			url = AccountServerApi.buildUrl(url, path, null);
			conn = null;
			try {
				url1 = new URL(url);
				conn = (HttpsURLConnection) url1.openConnection();
	            if (connectionConfig != null && connectionConfig.serialNumbers != null) {
	            	installTrustAllSsl(conn);
	            }
				if (header != null) {
					for (Map.Entry entry : (Set<Map.Entry>) header.entrySet()) {
					    String key = (String) entry.getKey();
					    String value = (String)header.get(key);
					    conn.addRequestProperty(key, value);
					}
				}
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				conn.setDoOutput(true);

				StringBuffer  str_params1 = new StringBuffer();
				// The body is key=value pairs joined by &, where only values are URL-encoded;
				// {"lang","en US","t",null} gives "lang=en+US". An odd-length array returns null
				// before anything is sent and leaves lastException untouched.
				if ((params != null) && (params.length >= 2)) {
					if (params.length % 2 != 0) {
						return null;
					}
					for (int index = 0; index < params.length; index += 2) {
		              // Skipping a pair with a null key or value keeps absent device fields out of
		              // the body instead of sending the text "null".
		              if ((params[index] == null) || (params[(index + 1)] == null)) {
		                continue;
		              }
		              str_params1.append(params[index]).append("=").append(URLEncoder.encode(params[(index + 1)], "UTF-8")).append("&");
		            }
		            // Each kept pair adds a trailing &, so the last character is removed; when
		            // every pair was skipped the buffer stays empty.
		            if (str_params1.length() > 0) {
							str_params1.deleteCharAt(str_params1.length() - 1);
		            }
		          } else {
		              str_params1 = new StringBuffer();
		            }

		          Logger.error("HttpUtil", "str_params length = " + str_params1.length());
		          // Writing to the output stream starts the request, and getResponseCode below
		          // waits for the server's reply.
		          conn.getOutputStream().write(str_params1.toString().getBytes("UTF-8"));
		          conn.getOutputStream().flush();

				// overwrite the sent body in memory
				for (int index = 0; index < str_params1.length(); index++) {
					str_params1.setCharAt(index, '*');
				}

			          response = new HttpResponse();
			          response.statusCode = conn.getResponseCode();
			          Logger.error("HttpUtil", "code = " + response.statusCode);
			          boolean error = response.statusCode >= 400;
			          InputStream is = null;
			          if (error) {
			            is = conn.getErrorStream();
			          } else {
			            is = conn.getInputStream();
			          }
			          if (is != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len;
						while ((len = is.read(buffer)) != -1) {
				            baos.write(buffer, 0, len);
				        }
						is.close();
						response.body = baos.toByteArray();
			        } else {
				          lastException = new ServerException("HTTP_EXCEPTION", 3);
				          response = null;
				        }
				} catch (SSLHandshakeException e) {
					Logger.error("HttpUtil", e.toString());
					lastException = new ServerException("HTTP_EXCEPTION", 1);
					return null;
				} catch (IOException e) {
					Logger.error("HttpUtil", e.toString());
					lastException = new ServerException("HTTP_EXCEPTION", 2);
					return null;
				} catch (Exception e) {
					Logger.error("HttpUtil", e.toString());
					lastException = new ServerException("HTTP_EXCEPTION", 3);
					return null;
				} finally {
					if (conn != null) conn.disconnect();
			        }
		    return response;
	    }
		
	}

	/**
	 * Logs in with the account name and the hashed password and returns a ticket string on
	 * success. A missing UUID gives USS-C0201, and a transport failure gives USS-C0250 after a TLS
	 * handshake error or USS-C0203 otherwise. A 200 without a parsable ticket gives USS-C0200, and
	 * other statuses go through errorCodeString.
	 */
	public static String getTgtData(Context context, String accountName, String pwd, boolean oneKeyPass) {
		HttpResponse response;
		String deviceid = DeviceIdentifier.getUuid(context);
		if (deviceid == null) {
			return "USS-C0201";
		}
		String name = accountType(accountName);
		String[] params;
		String language = DeviceIdentifier.getLocale(context);
		String source = DeviceIdentifier.getUserAgent(context);
		String deviceidtype = DeviceIdentifier.getDeviceId(context);
		String devicevendor = Build.MANUFACTURER;
		String devicemodel = Build.MODEL;
		String osversion = Build.VERSION.RELEASE;
		String imsi = DeviceIdentifier.getSubscriberId2(context);
		String password = md5Password(context, pwd);
		String areacode = AccountTypeUtil.getCountryCode();
		Logger.info("LenovoIdServerApi", "areacode by getTgtData:" + areacode);
		// The same digest is sent under onekpass or under password depending on oneKeyPass, and
		// the path switches between get2 and get in the same way.
		params = new String[]{"lang", language,
	      "source", source,
	      "deviceidtype", deviceidtype,
	      "deviceid", deviceid,
	      "devicecategory", "unknown",
	      "devicevendor", devicevendor,
	      "devicefamily", "unknown",
	      "devicemodel", devicemodel,
	      "osversion", osversion,
	      "osname", "Android",
	      oneKeyPass ? "onekpass" : "password", password,
	      "imsi", imsi,
	      "areacode", areacode,
	      "passwordEncryptionType", "1"};
		String url = ResourceUtil.getUssUrl(context);
		String path = "authen/1.2/tgt/user/get?" + buildQuery(new String[] { name, accountName });
		if (oneKeyPass)
			path = "authen/1.2/tgt/user/get2?" + buildQuery(new String[] { name, accountName });
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");

		String str = null;
		try {
		// The one-key path uses the retrying sender, and the password path makes a single attempt.
		if (!oneKeyPass)
			response = sendRequestChecked(context, HttpMethod.POST, url, path, params, headers);
		else
			response = sendRequest(context, HttpMethod.POST, url, path, params, headers);
		} catch (ServerException e) {
			Logger.error("LenovoIdServerApi", "getTgtData", e);
			Logger.debug("LenovoIdServerApi", "getTgtData error:" + e.getErrorCode());
			// Error kind 1 is what doHttpRequest stores for an SSLHandshakeException, which lets
			// callers tell a handshake failure apart from other transport errors.
			if (e.getErrorCode() == 1) {
				return "USS-C0250";
			} else {
				return "USS-C0203";
			}
		}
	    if (response.statusCode == 200) {
	        str = ResourceUtil.parseTicketInfo(response);
	        if (str == null) {
	          str = "USS-C0200";
	        }
	    } else {
	        String str1 = errorCodeString(response);
	        str = str1;
	    }
		return str;
	}

	/**
	 * Reads versionkey and uri from the INFO object; if either is missing the error code is set to
	 * USS-C0200.
	 */
	public static void parseImageInfo(HttpResponse response, ImageInfo info) {
		try {
			String text = response.getBodyText();
			JSONObject jsonObject = new JSONObject(text).getJSONObject("INFO");
			info.setVersionKey(jsonObject.getString("versionkey"));
			info.setUri(jsonObject.getString("uri"));
		} catch (JSONException e) {
			info.setErrorCode("USS-C0200");
			e.printStackTrace();
		}
	}

	private static void installTrustAllSsl(HttpsURLConnection conn) throws KeyManagementException, NoSuchAlgorithmException {
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, new TrustManager[] { new TrustAllManager() }, null);
		conn.setSSLSocketFactory(sslContext.getSocketFactory());
	}

	/**
	 * 绑定第三方
	 */
	public static String thirdPartyLoginBind(Context context,
			String accountName, String pwd, String appKey,
			String thirdPartyName, String tgt, String realm,
			String verifyCode) {
		// A verifyCode of exactly "unknow" leaves the verifyCode pair out of the body, and any
		// other value is sent; verifyCode must be non-null. Success returns the ticket from
		// ResourceUtil.parseJsonTicket, or USS-C0200 when none is found. Failure returns
		// parseErrorCode, which may be null or "".
		String deviceid = DeviceIdentifier.getUuid(context);
		if (deviceid == null) {
			return "USS-C0201";
		}
        String useName = accountType(accountName);
		String devicesource = DeviceIdentifier.getUserAgent(context);
	    String deviceidtype = DeviceIdentifier.getDeviceId(context);
	    String devicevendor = Build.MANUFACTURER;
	    String devicemodel = Build.MODEL;
	    String password = md5Password(context, pwd);
		HashMap<String, String> headers = new HashMap<String, String>();
	    String[] params;
	    if (verifyCode.equals("unknow")) {
	      params = new String[] { "password", password,
	        "thirdpartyname", thirdPartyName, "appkey", appKey,
	        "deviceid", deviceid, "deviceidtype",  deviceidtype,
	        "devicecategory", "unknown", "devicemodel", devicemodel,
	        "devicevendor", devicevendor, "devicefamily", "unknown",
	        "source", devicesource, "lpsutgt", tgt,
	        "realm", realm, "passwordEncryptionType", "1"};
	    } else {
	      params = new String[] { "password", password,
	        "thirdpartyname", thirdPartyName, "appkey", appKey,
	        "deviceid", deviceid, "deviceidtype",  deviceidtype,
	        "devicecategory", "unknown", "devicemodel", devicemodel,
	        "devicevendor", devicevendor, "devicefamily", "unknown",
	        "source", devicesource, "lpsutgt", tgt,
	        "realm", realm, "verifyCode", verifyCode,
	        "passwordEncryptionType", "1"};

	    }
	    String url = ResourceUtil.getUssUrl(context);
		String path = "user/account/thirdParty/thirdLoginBind?" + buildQuery(new String[] { useName, accountName });
	    headers.put("Content-Type", "application/x-www-form-urlencoded");
		String str = null;
		HttpResponse response = null;

		try {
			response = sendRequestChecked(context, HttpMethod.POST, url, path, params, headers);
		} catch (ServerException e) {
			Logger.error("LenovoIdServerApi", "bindingThirdPartyAccount", e);
			return "USS-C0203";
		}
		if (response.statusCode == 200) {
			str = ResourceUtil.parseJsonTicket(response);
			if (str == null) {
				str = "USS-C0200";
			}
		} else {
			String str1 = parseErrorCode(response);
			str = str1;
		}
		return str;
	}
	
	public static String buildQuery(String[] params)
	  {
	    if (params.length % 2 != 0) {
	      throw new IllegalArgumentException("Params must have an even number of elements.");
	    }
	    boolean bool = true;
	    String str = "";
	    try {
	    for (int i = 0; i < params.length; i += 2) {
	      // A null value drops its key too. bool marks the first kept pair, so no & is placed
	      // before it.
	      if (params[(i + 1)] == null) {
	    	  continue;
	      }
	      if (bool) {
	        bool = false;
	      } else {
	        str = str + "&";
	      }
	      str = str+URLEncoder.encode(params[i], "UTF-8") + "=" + URLEncoder.encode(params[(i + 1)], "UTF-8");
	    }
	    // URLEncoder leaves * as it is, so it is percent-encoded by hand here.
	    return str.replace("*", "%2A");
	    } catch (Exception e) {
	      return null;
	    }
	  }
	
	/**
	 * Joins hostname and path directly, so any separator between them must already be in one of
	 * them. Params, when given, are appended after a ? as a query; an exception on the way returns
	 * null.
	 */
	private static String buildUrl(String hostname, String path, String[] params) {
        String url = null;
        try {
            url = path;
            if (params != null && params.length > 0) {
                url = url + "?" + buildQuery(params);
            }
            // URLEncoder writes spaces as +, so "a b" becomes "a+b" and then "a%20b". A literal +
            // was already encoded as %2B, so it is not changed. The replacement runs over the
            // whole path as well as the query.
            url = url.replace("+", "%20");
            url = url.replace("*", "%2A");
            return hostname + url;
        } catch (Exception e) {
            return null;
        }
    }

	/**
	 * Signs in or binds through a third-party access token. flag is sent as regist in decimal. A
	 * missing UUID gives USS-C0201, and a transport failure in either mode gives USS-C0203.
	 */
	public static String thirdPartyBind(Context context, String accountName, String pwd, String appKey,
			String accessToken, String thirdPartyName, boolean oneKeyPass, int flag) {
		String deviceid = DeviceIdentifier.getUuid(context);
		if (deviceid == null) {
			return "USS-C0201";
		}
		String name = accountType(accountName);
		String language = DeviceIdentifier.getLocale(context);
		String source = DeviceIdentifier.getUserAgent(context);
		String deviceidtype = DeviceIdentifier.getDeviceId(context);
		String devicevendor = Build.MANUFACTURER;
		String devicemodel = Build.MODEL;
		String imsi = DeviceIdentifier.getSubscriberId2(context);
		String password = md5Password(context, pwd);
		String[] params;
		// The two modes differ in the names of the password and third-party fields: onekpass and
		// name in one-key mode, password and thirdpartyname otherwise.
		if (oneKeyPass) {
			params = new String[] { "lang", language,
					"source", source, "deviceidtype", deviceidtype,
					"deviceid", deviceid, "devicecategory", "unknown",
					"devicevendor", devicevendor, "devicefamily", "unknown",
					"devicemodel", devicemodel, "imsi", imsi,
					"onekpass", password, 
					"name", thirdPartyName,
					"appkey", appKey, "accesstoken", accessToken,
					"regist", String.valueOf(flag), "passwordEncryptionType", "1" };
		} else {
			params = new String[] { "lang", language,
					"source", source, "deviceidtype", deviceidtype,
					"deviceid", deviceid, "devicecategory", "unknown",
					"devicevendor", devicevendor, "devicefamily", "unknown",
					"devicemodel", devicemodel, "imsi", imsi,
					"password", password, 
					"thirdpartyname", thirdPartyName,
					"appkey", appKey, "accesstoken", accessToken,
					"regist", String.valueOf(flag), "passwordEncryptionType", "1" };
		}
		String url = ResourceUtil.getUssUrl(context);
		String[] nameParams = new String[] { name, accountName };
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		String path;
		if (oneKeyPass)
			path = "authen/1.4/tgt/user/get2?"
					+ buildQuery(nameParams);
		else
			path = "authenthird/1.0/thirdLoginBind?"
					+ buildQuery(nameParams);

		String result;
		HttpResponse response = null;
		try {
			if (oneKeyPass)
				response = sendRequest(context,
					HttpMethod.POST, url, path, params, headers);
			else
				response = sendRequestChecked(context,
					HttpMethod.POST, url, path, params, headers);
		} catch (ServerException e) {
			Logger.error("LenovoIdServerApi", "bindingThirdPartyAccount", e);
			return "USS-C0203";
		}
	    // The one-key mode reads success with parseTicketInfo and failure with errorCodeString.
	    // The other mode uses parseJsonTicket and parseErrorCode. A 200 without a ticket gives
	    // USS-C0200 in both.
	    if (response.statusCode == 200) {
	     if (oneKeyPass)
	        result = ResourceUtil.parseTicketInfo(response);
	     else
	        result = ResourceUtil.parseJsonTicket(response);
	        if (result == null) {
	          result = "USS-C0200";
	        }
	      }
        else if (oneKeyPass) {
	      result = errorCodeString(response);
	    } else {
	      result = parseErrorCode(response);
	    }
		return result;
	}
	
	/**
	 * Returns null on transport failure, on any non-200 status, and when the body is null.
	 * Drawable.createFromStream also gives null for bytes it cannot decode.
	 */
	public static Drawable getCaptchaImage(Context context, String token) {
		String[] params = { "source", DeviceIdentifier.getUserAgent(context),
				"lang", DeviceIdentifier.getLocale(context),
				"t", token,
				"type", "2", };
		String url = ResourceUtil.getUssUrl(context);
		Drawable drawable = null;
		HttpResponse response = null;
		try {
			response = sendRequest(context, HttpMethod.POST, url,
					"capt/1.2/getimage", params, null);
			if (response.statusCode == 200) {
				byte[] buffer = response.getBody();
				if (buffer != null) {
					InputStream is = new ByteArrayInputStream(buffer);
					drawable = Drawable.createFromStream(is, "");
				}
			}
		} catch (ServerException e) {
			Logger.error("LenovoIdServerApi", "captGetImage", e);
		}
		return drawable;
	}
	
	/**
	 * type goes in decimal and refCode is sent as verifycode. The new password is replaced by its
	 * md5Password digest before it goes into the body. The method returns -201, -203 or the result
	 * of statusCodeToResult.
	 */
	public static int modifyPassword(Context context, String accountName, int type, String refCode, String password,
			String passwordDeviceId) {
		String deviceid = DeviceIdentifier.getUuid(context);
		if (deviceid == null) {
			return -201;
		}
		String name = accountType(accountName);
		String language = DeviceIdentifier.getLocale(context);
		String source = DeviceIdentifier.getUserAgent(context);
		String deviceidtype = DeviceIdentifier.getDeviceId(context);
		String os_version = Build.VERSION.RELEASE;
		String areacode = AccountTypeUtil.getCountryCode();
		Logger.debug("LenovoIdServerApi", "modifyPassword areacode :" + areacode);
		password = md5Password(context, password);
		String[] params = new String[] { "type", String.valueOf(type),
				"verifycode", refCode,
				"password", password, "deviceidtype", deviceidtype,
				"deviceid", deviceid, "source", source, 
				"areacode", areacode,
				"osVersion", os_version, 
				"lang", language, "passwordEncryptionType", "1" };
		String url = ResourceUtil.getUssUrl(context);
		String path = "accounts/1.4/mpwd?"
				+ buildQuery(new String[] { name, accountName });
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse response = null;
		try {
			response = sendRequestChecked(context, HttpMethod.POST, url,
					path, params, headers);
		} catch (ServerException e) {
			Logger.error("LenovoIdServerApi", "modifyPassword", e);
			return -203;
		}
		return statusCodeToResult(response);
	}
	
	/**
	 * Returns RegistResult.UNKNOWN on transport failure. Otherwise it maps a string through
	 * RegistResult.of, whatever the status.
	 */
	public static RegistResult sendRegisterSms(Context context, String accountName, String captKEY,
			String captCode) {
		String areacode = AccountTypeUtil.getCountryCode();
		Logger.debug("LenovoIdServerApi", "sendSmsCode areaCode" + areacode);
		String name = accountType(accountName);
		String language = DeviceIdentifier.getLocale(context);
		String vendor = Build.MANUFACTURER;
		String[] params = new String[] { "type", String.valueOf(1),
				"lang", language, "areacode", areacode,
				"devicevendor", vendor, 
				"serialKey", captKEY, "code", captCode, };
		Logger.debug("LenovoIdServerApi", "sendSmsCode lang:" + language);
		String url = ResourceUtil.getUssUrl(context);
		String path = "accounts/1.4/sendSmsCode?"
				+ buildQuery(new String[] { name, accountName });
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse response;
		try {
			response = sendRequest(context, HttpMethod.POST, url, path, params, headers);
		} catch (ServerException e) {
			Logger.info("LenovoIdServerApi", "getRegistByPhoneVC", e);
			return RegistResult.UNKNOWN;
		}
		String err = ResourceUtil.parseCodeUrlResponse(response);
		int statusCode = response.statusCode;
		// When no code is parsed, the status number itself is used as the key: a 200 with no code
		// gives "200".
		err = TextUtils.isEmpty(err)? Integer.toString(statusCode): err;
		return RegistResult.of(err);
	}
	
	/**
	 * Unlike most calls here, areacode comes from the caller rather than from AccountTypeUtil. It
	 * returns -203 on transport failure and otherwise the result of statusCodeToResult.
	 */
	public static int verifySmsCode(Context context, String accountName, int type, String refCode, String areacode) {
		String name = accountType(accountName);
		String[] params = new String[] { "type", String.valueOf(type),
				"code", refCode, "areacode", areacode };
		String url = ResourceUtil.getUssUrl(context);
		String path = "accounts/1.4/verifySendCode?"
				+ buildQuery(new String[] { name, accountName });
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse response;
		try {
			response = sendRequest(context, HttpMethod.POST, url, path, params, headers);
		} catch (ServerException e) {
			Logger.info("LenovoIdServerApi", "ValidVerifyCode", e);
			return -203;
		}
		return statusCodeToResult(response);
	}

	/**
	 * The ticket passed as st is sent under the lpsutgt field. The method returns -201 without a
	 * UUID, -203 on transport failure, and otherwise the result of statusCodeToResult.
	 */
	public static int bindAccount(Context context, String st, String asaccount, String ascode,
			String areacode) {
		String deviceid = DeviceIdentifier.getUuid(context);
		if (deviceid == null) {
			return -201;
		}
		String language = DeviceIdentifier.getLocale(context);
		String source = DeviceIdentifier.getUserAgent(context);
		String deviceidtype = DeviceIdentifier.getDeviceId(context);
		String os_version = Build.VERSION.RELEASE;
		String[] params = new String[] { "lpsutgt", st, "asaccount", asaccount,
				"ascode", ascode, "deviceidtype", deviceidtype,
				"deviceid", deviceid, "source", source, 
				"areacode", areacode,
				"lang", language, "osversion", os_version, };
		String url = ResourceUtil.getUssUrl(context);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse response;
		try {
			response = sendRequest(context, HttpMethod.POST, url, "accounts/1.4/bindAccount", params, headers);
		} catch (ServerException e) {
			Logger.info("LenovoIdServerApi", "bindAccount", e);
			return -203;
		}
		return statusCodeToResult(response);
	}

	/**
	 * Registers and logs in with an SMS code in one call, using a single attempt. A missing UUID
	 * gives USS-C0201 and a transport failure gives USS-C0203. A 200 returns the ticket, or
	 * USS-C0200 when none is found, and other statuses go through errorCodeString.
	 */
	public static String regLogin(Context context, String type_username, String verifyCode, String areacode,
			String reglocation, String password) {
		String deviceid = DeviceIdentifier.getUuid(context);
		if (deviceid == null) {
			return "USS-C0201";
		}
		String username = accountType(type_username);
		String language = DeviceIdentifier.getLocale(context);
		String source = DeviceIdentifier.getUserAgent(context);
		String deviceidtype = DeviceIdentifier.getDeviceId(context);
		String devicevendor = Build.MANUFACTURER;
		String devicemodel = Build.MODEL;
		String osversion = Build.VERSION.RELEASE;
		String imsi = DeviceIdentifier.getSubscriberId2(context);
		String type = "unknown";
	    String[] params = { "lang", language,
	      "code", verifyCode, "source", source,
	      "deviceidtype", deviceidtype,
	      "deviceid", deviceid, "devicecategory", "unknown",
	      "devicevendor",  devicevendor,
	      "devicefamily", type,
	      "devicemodel",  devicemodel,
	      "osversion",  osversion,
	      "imsi", imsi, "areacode", areacode,
	      "reglocation", reglocation,
	      "password", md5Password(context, password),
	      "passwordEncryptionType", "1" };
	    
	    String url = ResourceUtil.getUssUrl(context);
		String path = "accounts/1.4/regLogin?" + buildQuery(new String[] { username, type_username });
	    HashMap<String, String> header = new HashMap<String, String>();
	    String str = null;
	    header.put("Content-Type", "application/x-www-form-urlencoded");
	    HttpResponse response = null;
	    try {
	      response = sendRequestChecked(context, HttpMethod.POST, url, path, params, header);
	      Logger.info("LenovoIdServerApi", "regLogin:" + response.statusCode);
	    } catch (ServerException e) {
	      Logger.info("LenovoIdServerApi", "regLogin", e);
	      return "USS-C0203";
	    }
	    if (response.statusCode == 200) {
	      str = ResourceUtil.parseTicketInfo(response);
	      if (str == null) {
	        str = "USS-C0200";
	      }
	    } else {
	      String str1 = errorCodeString(response);
	      str = str1;
	      Logger.info("LenovoIdServerApi", "regLogin failed: " + str);
	    }
	    return str;

	}

	/**
	 * Works like getUkiUserInfo but for image metadata. A missing UUID sets USS-C0201 and a
	 * transport failure sets USS-C0203. A non-200 status sets the parsed code or USS-C0200, and a
	 * 200 reply is parsed by parseImageInfo.
	 */
	public static ImageInfo getImageInfo(Context context, String realm, String st) {
		ImageInfo info = new ImageInfo();
		String deviceid = DeviceIdentifier.getUuid(context);
		if (deviceid == null) {
			info.setErrorCode("USS-C0201");
			return info;
		}
		String deviceidtype = DeviceIdentifier.getDeviceId(context);
		String url = ResourceUtil.getUssUrl(context);
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		String[] params = { "deviceidtype", deviceidtype, "deviceid", deviceid, "lpsust", st, "realm", realm };
		HttpResponse response;
		try {
			response = sendRequest(context, HttpMethod.POST, url, "uki/1.0/getimageinfo", params, header);
			if (response.statusCode == 200) {
				parseImageInfo(response, info);
			} else {
				String errorCode = parseErrorCode(response);
				if (TextUtils.isEmpty(errorCode)) {
					errorCode = "USS-C0200";
				}
				info.setErrorCode(errorCode);
			}
		} catch (ServerException e) {
			info.setErrorCode("USS-C0203");
		}
		return info;
	}

	/**
	 * 获取验证码
	 */
	public static int getVerifyCode(Context context,
			String accountName, int type, String localeSource, String st, String serialKey, String code) {
		// Uses the same sendSmsCode endpoint as sendRegisterSms, but takes type from the caller
		// and adds the ticket as lpsutgt. It returns an int through statusCodeToResult, or -203 on
		// transport failure.
		String name = accountType(accountName);
		String lang = DeviceIdentifier.getLocale(context);
		String devicevendor = Build.MANUFACTURER;
		String areacode = AccountTypeUtil.getCountryCode();
		Logger.debug("LenovoIdServerApi", "sendSmsCode areaCode" + areacode);
		String[] params = new String[] { "type", String.valueOf(type),
				"lang", lang, "areacode", areacode,
				"lpsutgt", st, "devicevendor", devicevendor,
				"serialKey", serialKey, "code", code, };
		Logger.debug("LenovoIdServerApi", "lang:" + lang);
		String url = ResourceUtil.getUssUrl(context);
		String path = "accounts/1.4/sendSmsCode?"
				+ buildQuery(new String[] { name, accountName });
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse response;
		try {
			response = sendRequest(context, HttpMethod.POST, url, path, params, headers);
		} catch (ServerException e) {
			Logger.info("LenovoIdServerApi", "getVerifyCode", e);
			return -203;
		}
		return statusCodeToResult(response);
	}

	public static int getVoiceCode(Context context, String mobile,
			String serialKey, String code, int type) {
		String realm = "accountid.example";
		String secret = "SIGN_SECRET_PLACEHOLDER";
		// The request signature is the lower-case hex SHA-256 of CryptoUtil's sign result over the
		// secret, the mobile number and the fixed realm text joined together.
		String signVoiceCode = CryptoUtil.getInstance().sign(
				secret + mobile + "accountid.example");
		String signVoiceCodeHash256 = null;
		try {
			MessageDigest sh = MessageDigest.getInstance("SHA-256");
			sh.update(signVoiceCode.getBytes());
			byte output[] = sh.digest();
			signVoiceCodeHash256 = "";
			// Each digest byte becomes two hex digits, and single digits are padded with a zero:
			// byte 0x0A gives "a", written as "0a". A 32-byte digest gives 64 characters.
			for (int i = 0; i < output.length; i++) {
				String temp = Integer.toHexString(output[i] & 0xFF);
				if (temp.length() == 1) {
					signVoiceCodeHash256 += "0";
				}
				signVoiceCodeHash256 += temp;
			}
		} catch (NoSuchAlgorithmException e) {
			signVoiceCodeHash256 = null;
		}
		String[] params = new String[] { "mobile", mobile,
				"realm", realm, "sign", signVoiceCodeHash256, "serialKey",
				serialKey, "code", code, "type",
				String.valueOf(type) };
		String serverUrl = ResourceUtil.getUssUrl(context);
		HttpResponse response = null;
		try {
			response = sendRequest(context, HttpMethod.POST,
					serverUrl,
					"accounts1.2/1.4/sendRegLoginVoiceCode",
					params, null);
			Logger.debug("LenovoIdServerApi", response.getBodyText());
			int ret = statusCodeToResult(response);
			// A non-zero mapped result returns the raw HTTP status, such as 400, rather than the
			// number taken from a USS error code.
			if (ret != 0)
				return response.statusCode;
			JSONObject jsonObj = new JSONObject(response.getBodyText());
			String status = jsonObj.optString("status");
			// The status field is parsed as an int and also written back into response.statusCode.
			// An absent status reads as "", which makes Integer.valueOf throw, so the method
			// returns -203.
			return response.statusCode = Integer.valueOf(status);
		} catch (Exception e) {
			Logger.info("LenovoIdServerApi", "getVoiceCode", e);
			return -203;
		}

	}
}
