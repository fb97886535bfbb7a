/*
 * Drives account sign-in, ticket retrieval and sign-out against a remote auth server, and keeps
 * the device's stored login state in step with it. Each login path (password, verify code,
 * third-party token, binding) gets a ticket-granting ticket from the server and splits the
 * colon-joined reply. On success it registers a device account and calls saveLoginState, which
 * writes the per-user keys and broadcasts status 2. getTicket and getTgt first reuse a fresh
 * cached service ticket; they and loginAndStoreTicket renew the TGT once it is missing or past
 * half its lifetime, then request and store a new service ticket with it. Two static flags are
 * shared by all calls: loggingOut makes ticket calls fail fast with USS-C0202, and tgtRenewing
 * stops a second renewal from starting while one runs.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AccountService {

    /**
     * Content provider table cleared in clearLoginState; its rows are deleted only when one of the
     * two push-related packages checked there is installed.
     */
    private static final Uri userDataUri = Uri.parse("content://com.android.provider.pushsetting/userdata");
    /**
     * Within this class it is set only by logout and cleared only at the end of clearLoginState,
     * which logout calls early. fetchPortrait, renewTgt and the three ticket methods return
     * USS-C0202 while it is set. getServiceTicket and renewTgt also skip their automatic logout
     * while it is set.
     */
    public static boolean loggingOut = false;
    /**
     * Renewal guard: callers check that it is false and set it true before calling renewTgt, which
     * clears it again on every normal return. A caller that finds it already true skips renewal
     * and goes straight to requesting a service ticket with whatever TGT is stored.
     */
    private static boolean tgtRenewing = false;

    /**
     * Validates input and asks the server for a TGT with the password. On success it registers the
     * account, saves login state, records the typed name in history and fetches the portrait on a
     * background thread. errFlag starts true and is cleared only on the success path, so every
     * early return carries an error code in resultData. Being static synchronized, it shares the
     * class lock with fetchPortrait, logout and addAccountIfMissing; its nested call into
     * addAccountIfMissing re-enters that lock instead of blocking.
     */
    public static synchronized LoginResultInfo loginByPassword(Context context, String username, String password, int loginType, boolean enableTgt, String area) {
        // Kept because username may be replaced below by the server's name for the account, while
        // history is recorded under what the user typed.
        String inputName = username;
        LoginResultInfo authResult = new LoginResultInfo();
        authResult.errFlag = true;
        if (TextUtils.isEmpty(username)) {
            authResult.setResultData("USS-C0103");
            return authResult;
        }
        if (TextUtils.isEmpty(password)) {
            authResult.setResultData("USS-C0101");
            return authResult;
        }
        String result = AccountServerApi.getTgtData(context, username, password, enableTgt);
        // A reply whose first three characters are USS, in any case, is an error code and is
        // passed back unchanged; any other reply is treated as the colon-joined success string.
        if (result.substring(0, 3).equalsIgnoreCase("USS")) {
            authResult.setResultData(result);
            return authResult;
        }
        // Success replies split as tgt:ttl:userId[:name]; for example "T1:7200:42:alice" gives TGT
        // T1, TTL 7200, user id 42 and stored name alice.
        String[] results = result.split(":");
        if (results[0] == null || results[1] == null || results[2] == null) {
            authResult.setResultData("USS-C0200");
            return authResult;
        }
        // When the server supplies a fourth field, it replaces the typed name as the name used for
        // storage and the one returned to the caller.
        if (results[3] != null) {
            username = results[3];
        }
        // Argument order differs between the two calls: the registration helper takes userId
        // before username and the TGT after the password, while saveLoginState takes TGT, TTL,
        // then userId.
        addLenovoAccount(context, area, results[2], username, password, results[0], results[1]);
        saveLoginState(context, username, results[0], results[1], results[2], loginType, true);

        authResult.setResultData(results[0]);// tgt
        authResult.setUsername(username);
        authResult.errFlag = false;

        // History uses inputName, not the possibly replaced username.
        AccountStorage.getInstance().recordHistory(context, inputName);
        // Runs on its own thread so the login returns without waiting for the portrait download;
        // the runnable gets the stored account name.
        new Thread(new PortraitFetchRunnable(context, username)).start();

        return authResult;
    }

    /**
     * Verify-code login following the same reply handling as loginByPassword. The server call also
     * takes an area code and a registration location, and the login type is derived from the
     * resulting name. No history is recorded and no portrait is fetched. Unlike loginByPassword,
     * it is not synchronized.
     */
    public static LoginResultInfo loginWithRealm(Context context, String username, String verifyCode, String areaCode, String regLocation, String password) {
        LoginResultInfo authResult = new LoginResultInfo();
        authResult.errFlag = true;
        if (TextUtils.isEmpty(username)) {
            authResult.setResultData("USS-C0103");
            return authResult;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            authResult.setResultData("USS-C0101");
            return authResult;
        }
        // verifyCode is the credential here and is also handed to the registration helper as the
        // password below.
        String str = AccountServerApi.regLogin(context, username, verifyCode, areaCode, regLocation, password);
        // isUssName decides whether the reply is an error code, instead of the three-character
        // prefix test used in loginByPassword.
        if (AccountTypeUtil.isUssName(str)) {
            authResult.setResultData(str);
            return authResult;
        }

        String[] results = str.split(":");
        if (results[0] == null || results[1] == null || results[2] == null) {
            authResult.setResultData("USS-C0200");
            return authResult;
        }
        if (results[3] != null) {
            username = results[3];
        }
        // Computed after the name may have been replaced by the fourth reply field, so the type
        // reflects the server's name.
        int loginType = AccountTypeUtil.getLoginType(username);
        // An empty realm is passed here, where loginByPassword passes its area argument.
        addLenovoAccount(context, "", results[2], username, verifyCode, results[0], results[1]);
        saveLoginState(context, username, results[0], results[1], results[2], loginType, true);

        authResult.setResultData(results[0]);
        authResult.setUsername(username);
        authResult.errFlag = false;
        return authResult;
    }

    /**
     * Refreshes the signed-in user's nickname, gender and portrait image. It returns "" when done
     * or when nothing needed downloading, and an error code otherwise. It first calls
     * NormalSingleUserAuthHelper.login for a fixed realm and uses the service ticket from that
     * result for two profile lookups. The portrait version is stored only after a successful save,
     * so a failed download is retried on the next call.
     */
    public static synchronized String fetchPortrait(Context context, String portraitSavePath) {
        AccountStorage accountStorage = AccountStorage.getInstance();
        String[] users = accountStorage.getAccountNames(context);
        // With no stored accounts, or a logout under way, there is no user to fetch for.
        if (null == users || users.length == 0 || AccountService.loggingOut) {
            return "USS-C0202";
        }
        PrefStore prefUtil = new PrefStore(context);

        // 二代登录态获取指定用户的UserUki
        LoginResult loginResult = NormalSingleUserAuthHelper.login(context, "realm.example", true);
        // A non-empty error string from this lookup, or from the image lookup below, is returned
        // as the method's result.
        UkiUserInfo uki = AccountServerApi.getUkiUserInfo(context, "realm.example", loginResult.getSt());
        if (!TextUtils.isEmpty(uki.getError())) {
            Logger.error("NormalSingleUserAuthHelper", "getUki error:" + uki.getError());
            return uki.getError();
        }

        // Saved before the image lookup, so nickname and gender are kept even if the portrait step
        // fails.
        prefUtil.saveEncrypted(context, "nick_name", uki.getNickname());
        prefUtil.saveEncrypted(context, "gender", uki.getGender());

        // 二代登录态获取指定用户的头像信息
        ImageInfo imageInfo = AccountServerApi.getImageInfo(context, "realm.example", loginResult.getSt());
        if (!TextUtils.isEmpty(imageInfo.getError())) {
            Logger.error("NormalSingleUserAuthHelper", "getPortraitUrl error:" + imageInfo.getError());
            return imageInfo.getError();
        }
        // The same key is written after a successful save below, so both spellings must stay
        // identical. An absent value defaults to "", which never equals a non-empty server version
        // and so forces a download.
        String oldVersion = prefUtil.loadDecrypted(context, "protrait_version", "");
        String newVersion = imageInfo.getVersion();
        // The download is skipped only when the versions match and the image file still exists; a
        // deleted file is fetched again even with an unchanged version.
        if (oldVersion.equalsIgnoreCase(newVersion)) {
            // 文件存在，则不用继续下载头像
            File fileDir = context.getFilesDir();
            String filePath = null;
            if (null == fileDir) {
                filePath = null;
            } else {
                // Builds <filesDir>/<hidden subdirectory>/<portraitSavePath>.jpg; for example, a
                // save path of "u42" checks for u42.jpg there.
                filePath = fileDir.getPath() + "/.lenovo/" + portraitSavePath + ".jpg";
            }
            if (!TextUtils.isEmpty(filePath)) {
                File portrait = new File(filePath);
                if (portrait.exists()) {
                    return "";
                }
            }
        }

        // 不一样，则存下新版本号并且继续下载头像
        String pic_url = imageInfo.getImageUrl();
        // An empty image URL ends with "" and leaves the stored version untouched, so the next
        // call compares against the old version again.
        if (!TextUtils.isEmpty(pic_url)) {
            // A null bitmap means the download or decode failed; it returns USS-C0203 without
            // touching the stored version.
            Bitmap faceData = AccountTypeUtil.loadBitmapFromUrl(pic_url);
            if (null == faceData) {
                return "USS-C0203";
            }
            AccountTypeUtil.saveBitmap(context, faceData, portraitSavePath);
            // 保存头像版本号
            prefUtil.saveEncrypted(context, "protrait_version", newVersion);
        }
        return "";
    }

    /**
     * Requests a service ticket for realm using the stored TGT of username, naming the calling app
     * by package, signing-certificate hash and label. Any of appPackage, appSign and appName left
     * null is filled in from the package manager. It returns the parsed ticket reply or an error
     * code. A USS-0120 reply also logs the user out unless a logout is already running.
     */
    public static String getServiceTicket(Context context, String realm, String username, String appName, String appPackage, String appSign) {
        // Null means the ticket is for the calling app itself.
        if (appPackage == null) {
            appPackage = context.getPackageName();
        }
        // 获取应用的签名
        PackageManager pm = context.getPackageManager();
        PackageInfo appInfo = null;
        try {
            // GET_SIGNATURES is needed so that signatures[0] is populated for the hash below. Any
            // lookup failure returns USS-C1000 before the network is touched.
            appInfo = pm.getPackageInfo(appPackage, PackageManager.GET_SIGNATURES);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return "USS-C1000";
        } catch (Exception e) {
            e.printStackTrace();
            return "USS-C1000";
        }
        if (appSign == null && appInfo != null) {
            // Only the first signing certificate is hashed.
            appSign = AccountTypeUtil.getCertModulusHash(appInfo.signatures[0].toByteArray());
        }
        if (null == appName && null != appInfo) {
            Object object = appInfo.applicationInfo.loadLabel(context.getPackageManager());
            appName = object.toString();
        }
        AccountStorage accountStorage = AccountStorage.getInstance();
        // Without a stored TGT no ticket can be requested, so the call ends with USS-C0202.
        String tgt = accountStorage.resolveUserData(context, "TgtData", username);
        if (null == tgt) {
            return "USS-C0202";
        }
        String resultCode = null;
        // Single-pass do-while(false): each break jumps past the loop to the logout check, with
        // resultCode already set.
        do {
            // Flat key/value array: even indexes are parameter names and odd indexes are their
            // values.
            String[] params = {"source", DeviceIdentifier.getUserAgent(context), "lang",
                    DeviceIdentifier.getLocale(context), "lpsutgt", tgt, "realm",
                    realm, "packagename", appPackage, "packagesign", appSign,
                    "appname", appName};

            String requestUrl = ResourceUtil.getUssUrl(context);
            HttpResponse httpResponse = null;

            try {
                httpResponse = AccountServerApi.sendRequest(context, HttpMethod.POST, requestUrl, "authen/1.2/st/getbycredential", params, null);
            } catch(ServerException e) {
                Logger.error("LenovoIdServerApi", "getStCredentialByServer", e);
                resultCode = "USS-C0203";
                break;
            }

            // On a 200 reply the body is parsed into the ticket string. A parse exception yields
            // USS-0200, and a parsed value that isUssName accepts becomes USS-C0200. Any other
            // status is converted by errorCodeString.
            if (httpResponse.statusCode == 200) {
                try {
                    resultCode = ResourceUtil.parseServiceTicket(new StringReader(httpResponse.getBodyText()));
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = "USS-0200";
                }
                if (AccountTypeUtil.isUssName(resultCode)) {
                    resultCode = "USS-C0200";
                }
            } else {
                resultCode = AccountServerApi.errorCodeString(httpResponse);
            }
        } while(false);

        // USS-0120 triggers a local logout of this user. It is skipped while loggingOut is set, so
        // an ongoing logout is not entered again.
        if (resultCode.substring(0, 3).equalsIgnoreCase("USS") && resultCode.equalsIgnoreCase("USS-0120")
                && !AccountService.loggingOut) {
            Logger.info("NormalSingleUserAuthHelper", "handleGetStRequest USS-0120 logout");
            logout(context, username, false);
        }
        return resultCode;
    }

    /**
     * Exchanges the user's stored TGT for a fresh one, then stores the new TGT, its TTL, the
     * current time in seconds and the user id. Returns the new TGT on success or an error code.
     * Its callers here ignore the return value and rely on the stored data.
     */
    private static String renewTgt(Context context, String username) {
        String resultCode = null;
        // Outer single-pass loop: its only break is the no-user case, which falls through to the
        // final return with USS-C0202. Every other path returns from inside.
        do {
            AccountStorage accountStorage = AccountStorage.getInstance();
            String[] users = accountStorage.getAccountNames(context);
            if (null == users || users.length == 0 || AccountService.loggingOut) {
                resultCode = "USS-C0202";
                tgtRenewing = false;
                break;
            }
            String oldTgt = AccountStorage.getInstance().resolveUserData(context, "TgtData", username);
            // Default result when the user has no stored TGT, in which case the request block
            // below is skipped.
            resultCode = "USS-C0202";
            if (null != oldTgt) {
                String language = DeviceIdentifier.getLocale(context);
                do {
                    String[] params = {"source", DeviceIdentifier.getUserAgent(context),
                            "lang", language, "lpsutgt", oldTgt};
                    String requestUrl = ResourceUtil.getUssUrl(context);
                    Map<String, String> extraHeaders = new HashMap<>();
                    // The body is sent form-encoded, with the same header the logout and
                    // third-party requests set.
                    extraHeaders.put("Content-Type", "application/x-www-form-urlencoded");
                    HttpResponse httpResponse = null;
                    try {
                        httpResponse = AccountServerApi.sendRequest(context, HttpMethod.POST, requestUrl, "authen/1.2/tgt/renew", params, extraHeaders);
                    } catch(ServerException e) {
                        Logger.error("LenovoIdServerApi", "getNewTgtData", e);
                        resultCode = "USS-C0203";
                        break;
                    }

                    if (httpResponse.statusCode == 200) {
                        String data = null;
                        try {
                            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                            factory.setNamespaceAware(true);
                            XmlPullParser parser = factory.newPullParser();
                            parser.setInput(new StringReader(httpResponse.getBodyText()));
                            int eventType = parser.getEventType();
                            String tgtData = null;
                            String tgtTtl = null;
                            String userId = null;
                            // Scans events until a TicketInfo start tag, then reads that element's
                            // children and stops scanning after its end tag, so only the first
                            // TicketInfo counts.
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                if (eventType == XmlPullParser.START_TAG) {
                                    String name = parser.getName();
                                    if (name.equalsIgnoreCase("TicketInfo")) {
                                        boolean endDocument = false;
                                        // Consumes events up to the closing TicketInfo tag; only
                                        // Value, TTL and Userid are read, and other child tags are
                                        // ignored.
                                        while (!endDocument) {
                                            eventType = parser.next();
                                            switch (eventType) {
                                            case XmlPullParser.START_TAG:
                                                name = parser.getName();
                                                if (name.equalsIgnoreCase("Value")) {
                                                    tgtData = parser.nextText();
                                                } else if (name.equalsIgnoreCase("TTL")) {
                                                    tgtTtl = parser.nextText();
                                                } else if (name.equalsIgnoreCase("Userid")) {
                                                    userId = parser.nextText();
                                                }
                                                break;
                                            case XmlPullParser.END_TAG:
                                                name = parser.getName();
                                                if (name.equalsIgnoreCase("TicketInfo")) {
                                                    endDocument = true;
                                                }
                                                break;
                                            default:
                                                break;
                                            }
                                        }
                                        // All three fields are required. They are joined as
                                        // tgt:ttl:userId; for example Value T2, TTL 7200 and
                                        // Userid 42 give "T2:7200:42".
                                        if (null != tgtData && null != tgtTtl && null != userId) {
                                            data = tgtData + ":" + tgtTtl + ":" + userId;
                                        }
                                        break;
                                    }
                                }
                                eventType = parser.next();
                            }
                        } catch (Exception e) {
                            // A parse failure leaves data null, which becomes USS-C0200 just
                            // below.
                            e.printStackTrace();
                        }
                        if (null == data) {
                            resultCode = "USS-C0200";
                            break;
                        }
                        resultCode = data;
                    } else {
                        resultCode = AccountServerApi.errorCodeString(httpResponse);
                    }

                } while (false);
            }

            // Cleared at this point so that every path through the request block, whether it
            // succeeded or not, releases the renewal guard.
            if (tgtRenewing) {
                tgtRenewing = false;
            }

            // Error codes are returned as they are; USS-0120 also logs the user out unless a
            // logout is already running.
            if (resultCode.substring(0, 3).equalsIgnoreCase("USS")) {
                if (resultCode.equalsIgnoreCase("USS-0120") && !AccountService.loggingOut) {
                    Logger.info("NormalSingleUserAuthHelper", "renewTgtData USS-0120 logout");
                    logout(context, username, false);
                }
                return resultCode;
            }
            // The parser above joins exactly three fields, so items[0..2] are the TGT, the TTL and
            // the user id.
            String[] items = resultCode.split(":");
            if (items[0] == null || items[1] == null || items[2] == null) {
                return "USS-C0200";
            }
            // TgtDatatime is stamped with the local clock in seconds; isTgtValid2 later adds
            // TgtDatattl to it.
            AccountStorage.getInstance().storeAuthToken(context, "TgtData", items[0], username);
            AccountStorage.getInstance().storeAuthToken(context, "TgtDatattl", items[1], username);
            AccountStorage.getInstance().storeAuthToken(context, "TgtDatatime",
                    String.valueOf(nowSeconds()), username);
            AccountStorage.getInstance().storeAuthToken(context, "Userid", items[2], username);
            // In the account-host package named here, the same values are also mirrored into the
            // device account's user data, including a login time in milliseconds.
            if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
                Account account = AccountUserResolver.getAccountByName(context, username);
                AccountStorage.getInstance().setUserData2(context, "LenovoUser", "Userid",
                        items[2], account);
                AccountStorage.getInstance().setUserData2(context, "LenovoUser", "UserName",
                        username, account);
                AccountStorage.getInstance().setUserData2(context, "LenovoUser", "IsLogon",
                        "1", account);
                AccountStorage.getInstance().setUserData2(context, "LenovoUser", "TgtData",
                        items[0], account);
                AccountStorage.getInstance().setUserData2(context, "LenovoUser", "TgtDatattl",
                        items[1], account);
                AccountStorage.getInstance().setUserData2(context, "LenovoUser", "TgtDatatime",
                        String.valueOf(nowSeconds()), account);
                AccountStorage.getInstance().setUserData2(context, "LenovoUser", "LoginTime",
                        String.valueOf(System.currentTimeMillis()), account);
            }
            return items[0];
        } while (false);
        return resultCode;
    }

    /**
     * Gets a new service ticket without consulting the cache. It checks that an account exists and
     * no logout is running, renews the TGT if it is missing or past half its lifetime, requests
     * the ticket and stores it with the current time. The result comes from buildStResult, holding
     * either the ticket and its TTL or a failure with the error code.
     */
    public static LoginResult loginAndStoreTicket(Context context, String realm, String username, String appName, String appPackage, String appSign) {
        AccountStorage accountStorage = AccountStorage.getInstance();
        String[] users = accountStorage.getAccountNames(context);
        if ((null == users) || (users.length == 0) || AccountService.loggingOut) {
            return AccountUserResolver.buildStResult(false, "USS-C0202", null);
        }

        // When DbDataStorage returns no account list, hasAccount is called for this user before
        // the token lookups that follow.
        if (null == DbDataStorage.getAccounts(context)) {
            AccountStorage.getInstance().hasAccount(context, username);
        }

        boolean valid = isTgtValid2(context, username);
        // Skipped when another caller is already renewing; the ticket request below then uses
        // whatever TGT is stored.
        if (!valid && !tgtRenewing) {
            tgtRenewing = true;
            renewTgt(context, username);
        }
        String stString = getServiceTicket(context, realm, username, appName, appPackage, appSign);

        if (AccountTypeUtil.isUssName(stString)) {
            return AccountUserResolver.buildStResult(false, stString, null);
        }
        // Reply format is st:ttl, optionally followed by tgt:tgtTtl; with exactly four parts those
        // last two are stored as the user's TGT and its TTL.
        String[] items = stString.split(":");
        AccountConfig config = ConfigLoader.loadConfig(context);
        // Storing happens when there is no config (below) or its savetokenIntoDB is set. A config
        // with savetokenIntoDB false stores nothing but still returns the ticket.
        if ((null != config) && config.savetokenIntoDB) {
            AccountStorage.getInstance().addAccount(context, username, realm, items[0], items[1],
                    String.valueOf(nowSeconds()));
            if (4 == items.length) {
                AccountStorage.getInstance().storeAuthToken(context, "TgtData", items[2], username);
                AccountStorage.getInstance().storeAuthToken(context, "TgtDatattl", items[3], username);
                AccountStorage.getInstance().storeAuthToken(context, "TgtDatatime",
                        String.valueOf(nowSeconds()), username);
            }
        }

        // Same writes as the block above, for the no-config case; at most one of the two blocks
        // runs.
        if (null == config) {
            AccountStorage.getInstance().addAccount(context, username, realm, items[0], items[1],
                    String.valueOf(nowSeconds()));
            if (4 == items.length) {
                AccountStorage.getInstance().storeAuthToken(context, "TgtData", items[2], username);
                AccountStorage.getInstance().storeAuthToken(context, "TgtDatattl", items[3], username);
                AccountStorage.getInstance().storeAuthToken(context, "TgtDatatime",
                        String.valueOf(nowSeconds()), username);
            }
        }
        // The ticket and its TTL, items[1], are the two values carried by the success result.
        return AccountUserResolver.buildStResult(true, items[0], items[1]);
    }


    /**
     * Registers the signed-in user as a device account. In the account-host package it adds an
     * explicit account if none exists. Otherwise, when AccountTypeUtil.isAccountAvailable allows,
     * it asks AccountManager to add an account of this app's type. That request carries user id,
     * name, password, TGT and TTL in the options bundle and passes realm as the auth token type.
     */
    public static void addLenovoAccount(Context context, String realm, String userId,
                                        String username, String password, String tgtData, String tgtTtl) {
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            // On this path realm, userId and both token values are not used; only the name and
            // password reach the account.
            AccountService.addAccountIfMissing(context, username, password);
        } else {
            if (AccountTypeUtil.isAccountAvailable(context)) {
                AccountManager manager = AccountManager.get(context);
                Bundle bundle = new Bundle();
                bundle.putString("source", DeviceIdentifier.getUserAgent(context));
                bundle.putString("userId", userId);
                bundle.putString("username", username);
                bundle.putString("password", password);
                bundle.putString("tgtData", tgtData);
                bundle.putString("tgtExpiredTime", tgtTtl);
                // An Activity context lets AccountManager start the authenticator's UI from it;
                // with a null activity AccountManager does not launch that UI itself.
                if (context instanceof Activity) {
                    manager.addAccount(AccountTypeUtil.getAccountType(context), realm, null, bundle, (Activity) context,
                            null, null);
                } else {
                    manager.addAccount(AccountTypeUtil.getAccountType(context), realm, null, bundle, null, null, null);
                }
            }
        }
    }

    /**
     * Logs in with a third party's access token by posting it together with device details. From
     * the JSON reply it reads the TGT, TTL, user id, user name, screen name and profile image URL.
     * On success it registers the account and saves login state. resultData starts as USS-C0201,
     * which remains when no device UUID is available, and holds the TGT on success.
     */
    public static LoginResultInfo loginByThirdParty(Context context, String accessToken, String appkey,
                                               String thirdPartyName, String realm, String openId) {
        LoginResultInfo authResult = new LoginResultInfo();
        authResult.setResultData("USS-C0201");
        String uuid = DeviceIdentifier.getUuid(context);
        if (uuid != null) {
            do {
                String useragent = DeviceIdentifier.getUserAgent(context);
                // Device fields sent alongside the token; the category and family are fixed
                // strings.
                String[] params = {
                        "accessToken", accessToken, "thirdPartyName", thirdPartyName,
                        "realm", realm, "deviceId", uuid,
                        "deviceidType", DeviceIdentifier.getDeviceId(context),
                        "deviceCategory", "unknown", "deviceVendor", Build.MANUFACTURER,
                        "deviceFamily", "unknown", "deviceModel", Build.MODEL,
                        "appKey", appkey, "source", useragent,
                        "osversion", Build.VERSION.RELEASE, "openId", openId };
                String requestUrl = ResourceUtil.getUssUrl(context);
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Content-Type", "application/x-www-form-urlencoded");
                HttpResponse httpResponse;
                try {
                    httpResponse = AccountServerApi.sendRequest(context, HttpMethod.POST, requestUrl, "user/account/thirdParty/loginByThirdParty", params, extraHeaders);
                } catch (ServerException e) {
                    Logger.error("LenovoIdServerApi", "thirdSsoLoginAndBind", e);
                    authResult.setResultData("USS-C0203");
                    break;
                }

                if (httpResponse.statusCode == 200) {
                    // 响应中含有票据，不写入日志
                    Logger.debug("LenovoIdServerApi", "loginByThirdParty:" + httpResponse.statusCode);
                    String response = httpResponse.getBodyText();
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // org.json's optString returns "" for a missing key, so absent fields
                        // become empty strings rather than null.
                        String tgtData = jsonObj.optString("tgt");
                        String tgtTtl = jsonObj.optString("ttl");
                        String userId = jsonObj.optString("userId");
                        String userName = jsonObj.optString("userName");
                        String screenName = jsonObj.optString("screenName");
                        String profileUrl = jsonObj.optString("thirdProfileImageUrl");
                        jsonObj.optString("isHalf");
                        authResult.setProfileUrl(profileUrl);
                        authResult.setTgtData(tgtData);
                        authResult.setTtl(tgtTtl);
                        authResult.setUserId(userId);
                        authResult.setUsername(userName);
                        authResult.setScreenName(screenName);
                    } catch (Exception e) {
                        Logger.debug("HttpJsonParser", "parseError" + e.toString());
                    }
                    // A null TGT or TTL, as left when the body fails to parse, becomes USS-C0200.
                    if (authResult.getTgtData() == null || authResult.getTtl() == null) {
                        authResult.setResultData("USS-C0200");
                        break;
                    }
                    authResult.setResultData(authResult.getTgtData());// 表示成功。
                } else {
                    // A non-empty parsed error code replaces the preset USS-C0201; an empty one
                    // leaves the preset in place.
                    String errorCode = AccountServerApi.parseErrorCode(httpResponse);
                    Logger.debug("LenovoIdServerApi", "errorCode:" + errorCode);
                    if (!TextUtils.isEmpty(errorCode)) {
                        authResult.setResultData(errorCode);
                    }
                }
            } while (false);
        }
        // Any error code from the request block ends the call here, before any account data is
        // touched.
        if (AccountTypeUtil.isUssName(authResult.getResultData())) {
            return authResult;
        }
        String tgt = authResult.getTgtData();
        String userName = authResult.getUsername();
        String userId = authResult.getUserId();
        String ttl = authResult.getTtl();
        if (tgt == null || userName == null || userId == null || ttl == null) {
            authResult.setResultData("USS-C0200");
            return authResult;
        }
        int type = AccountTypeUtil.getThirdPartyType(thirdPartyName);
        // 优先使用用户设置中的用户名
        AccountInfoResult accountInfoResult = AccountServerApi.getUserInfoByTgt(context, userName, authResult.getTgtData());
        String innerName = null;
        if (accountInfoResult != null && accountInfoResult.getExtraInfo() == null) {
            innerName = accountInfoResult.getUsername();
        }
        // Fallback: the server's name if non-empty, otherwise the name from the login reply. For
        // example, server name "bob" and reply name "x123" store the account as bob.
        if (TextUtils.isEmpty(innerName)) {
            innerName = userName;
        }
        // The reply name is replaced only when it is non-empty. authResult keeps reporting the
        // reply name, since it is not updated here.
        if (!TextUtils.isEmpty(userName)) {
            userName = innerName;
        }
        // No realm and no password are passed for third-party logins.
        addLenovoAccount(context, null, userId, userName, null, tgt, ttl);
        saveLoginState(context, userName, tgt, ttl, userId, type, true);
        return authResult;
    }


    /**
     * Third-party login that also binds the token to an account. It posts the token with device,
     * locale, SIM subscriber and app version details. It then reads the XML TicketInfo on success,
     * or the error fields otherwise. On success it registers the account and saves login state.
     */
    public static LoginResultInfo thirdSsoLoginAndBind(Context context, String accessToken, String appkey,
                                                  String thirdPartyName) {
        LoginResultInfo authResult = new LoginResultInfo();
        authResult.setResultData("USS-C0201");
        String uuid = DeviceIdentifier.getUuid(context);
        if (uuid != null) {
            do {
                String lang = DeviceIdentifier.getLocale(context);
                String useragent = DeviceIdentifier.getUserAgent(context);
                String deviceType = DeviceIdentifier.getDeviceId(context);
                String venderName = Build.MANUFACTURER;
                String deviceName = Build.MODEL;
                String deviceVersion = Build.VERSION.RELEASE;
                String imsi = DeviceIdentifier.getSubscriberId2(context);
                String sdkVersion;
                // The app's own versionName is sent as sdkversion; an unknown package sends an
                // empty string.
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                    sdkVersion = packageInfo.versionName;
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                    sdkVersion = "";
                }

                // 获取thirdParty的token
                String[] params = {
                        "thirdpartyname", thirdPartyName,
                        "source", useragent, "deviceidtype",
                        deviceType, "deviceid", uuid,
                        "devicecategory", "unknown",
                        "devicevendor", venderName,
                        "devicefamily", "unknown",
                        "devicemodel", deviceName, "lang",
                        lang, "osversion", deviceVersion,
                        "sdkversion", sdkVersion, "appkey",
                        appkey, "accesstoken", accessToken,
                        "imsi", imsi   };
                String requestUrl = ResourceUtil.getUssUrl(context);
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Content-Type", "application/x-www-form-urlencoded");
                HttpResponse httpResponse;
                try {
                    httpResponse = AccountServerApi.sendRequest(context, HttpMethod.POST, requestUrl, "authenthird/1.0/tgt/getTgtRegBind", params, extraHeaders);
                } catch (ServerException e) {
                    Logger.error("LenovoIdServerApi", "thirdSsoLoginAndBind", e);
                    authResult.setResultData("USS-C0203");
                    break;
                }

                int statusCode = httpResponse.statusCode;
                if (statusCode == 200) {
                    // A fresh result object, so the preset USS-C0201 is dropped and resultData is
                    // set only further down.
                    authResult = new LoginResultInfo();
                    try {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser parser = factory.newPullParser();
                        parser.setInput(new StringReader(httpResponse.getBodyText()));
                        int eventType = parser.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            // Only the first TicketInfo element is read; the outer loop breaks
                            // once its end tag is reached.
                            if (eventType == XmlPullParser.START_TAG
                                    && parser.getName().equalsIgnoreCase("TicketInfo")) {
                                boolean done = false;
                                while (!done) {
                                    eventType = parser.next();
                                    switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        String name = parser.getName();
                                        if (name.equalsIgnoreCase("Value")) {
                                            authResult.setTgtData(parser.nextText());
                                        } else if (name.equalsIgnoreCase("TTL")) {
                                            authResult.setTtl(parser.nextText());
                                        } else if (name.equalsIgnoreCase("Userid")) {
                                            authResult.setUserId(parser.nextText());
                                        } else if (name.equalsIgnoreCase("Username")) {
                                            authResult.setUsername(parser.nextText());
                                        }
                                        break;
                                    case XmlPullParser.END_TAG:
                                        if (parser.getName().equalsIgnoreCase("TicketInfo")) {
                                            done = true;
                                        }
                                        break;
                                    default:
                                        break;
                                    }
                                }
                                break;
                            }
                            eventType = parser.next();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A TGT or TTL still null after parsing is reported as USS-C0200.
                    if (authResult.getTgtData() == null || authResult.getTtl() == null) {
                        authResult.setResultData("USS-C0200");
                        break;
                    }
                    authResult.setResultData(authResult.getTgtData());// 表示成功。
                } else {
                    // Error replies are scanned anywhere in the document for Code, Detail or
                    // UserName, ScreenName and ImageUrlEle. Detail and UserName both fill the
                    // username, and a later one overwrites an earlier one.
                    authResult = new LoginResultInfo();
                    try {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser parser = factory.newPullParser();
                        String response = httpResponse.getBodyText();
                        Logger.info("HttpParser", "result = " + response);
                        parser.setInput(new StringReader(response));
                        int eventType = parser.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                String name = parser.getName();
                                if (name.equalsIgnoreCase("Code")) {
                                    authResult.setResultData(parser.nextText());
                                } else if (name.equalsIgnoreCase("Detail")
                                        || name.equalsIgnoreCase("UserName")) {
                                    String userName = parser.nextText();
                                    authResult.setUsername(userName);
                                } else if (name.equalsIgnoreCase("ScreenName")) {
                                    String screenName = parser.nextText();
                                    authResult.setScreenName(screenName);
                                } else if (name.equalsIgnoreCase("ImageUrlEle")) {
                                    String pictureurl = parser.nextText();
                                    authResult.setProfileUrl(pictureurl);
                                }
                            }
                            eventType = parser.next();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When no code accepted by isUssName was found, the HTTP status forms the
                    // code; for example, status 401 gives "USS-0401".
                    if (!AccountTypeUtil.isUssName(authResult.getResultData())) {
                        authResult.setResultData("USS-0" + statusCode);
                    }
                }
            } while (false);
        }
        // The returned error result still carries any username, screen name and image URL parsed
        // from the error body.
        if (AccountTypeUtil.isUssName(authResult.getResultData())) {// 出现服务器错误或者网络错误
            return authResult;
        }
        String tgt = authResult.getTgtData();
        String userName = authResult.getUsername();
        String userId = authResult.getUserId();
        String ttl = authResult.getTtl();
        // All four ticket fields are needed before the account can be registered.
        if (tgt == null || userName == null || userId == null || ttl == null) {
            authResult.setResultData("USS-C0200");
            return authResult;
        }
        int type = AccountTypeUtil.getThirdPartyType(thirdPartyName);

        addLenovoAccount(context, null, userId, userName, null, tgt, ttl);

        // 保存登录状态并发送广播
        saveLoginState(context, userName, tgt, ttl, userId, type, true);

        return authResult;
    }

    /**
     * Removes the user's stored login data. In the account-host package it also removes the first
     * device account of this type whose name matches userId, ignoring case. If either of two
     * push-related packages is installed, rows with the fixed user sid are also deleted from the
     * push settings provider. Both exits set loggingOut to false, which ends the window opened by
     * logout.
     */
    public static void clearLoginState(Context context, String userId) {
        AccountStorage.getInstance().removeAccountExtra(context, userId);
        AccountStorage.getInstance().removeAccount(context, userId);
        AccountStorage.getInstance().setUserData2(context, "Userid", userId, "", null);
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            try {
                AccountManager accountManager = AccountManager.get(context);
                Account[] accounts = accountManager.getAccountsByType(AccountTypeUtil.getAccountType(context));
                // Stops at the first match, so only one account is removed even if several names
                // match.
                for (Account account : accounts) {
                    if (account.name.equalsIgnoreCase(userId)) {
                        removeLenovoAccount(context, account);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The second package is checked only when the first is absent; with neither installed, the
        // provider delete is skipped.
        boolean isRegRelyPushEngineInstalled = false;
        boolean isRegRelyPushInstalled = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.lenovo.leos.pushengine",
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                if (info.packageName != null) {
                    isRegRelyPushEngineInstalled = true;
                }
            }
        } catch (NameNotFoundException e) {
            isRegRelyPushEngineInstalled = false;
        }
        if (!isRegRelyPushEngineInstalled) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo("com.lenovo.leos.pushsetting",
                        PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    if (info.packageName != null) {
                        isRegRelyPushInstalled = true;
                    }
                }
            } catch (NameNotFoundException e) {
                isRegRelyPushInstalled = false;
            }
            if (!isRegRelyPushInstalled) {
                AccountService.loggingOut = false;
                return;
            }
        }
        // 删除Pushsetting中的数据
        String where = new StringBuilder().append("(sid=\"").append("LenovoUser").append("\")")
                .toString();
        context.getContentResolver().delete(userDataUri, where, null);
        // Also reached on the installed-package path, so loggingOut is false whenever this method
        // returns normally.
        AccountService.loggingOut = false;
    }

    /**
     * Adds an explicit device account named username only when there is no account of this type,
     * or the first one has an empty name. An existing account with another name is left in place.
     * Exceptions are printed and swallowed.
     */
    private static synchronized void addAccountIfMissing(Context context, String username, String password) {
        try {
            AccountManager manager = AccountManager.get(context);
            Account[] accounts = AccountManager.get(context).getAccountsByType(
                    AccountTypeUtil.getAccountType(context));
            Account account = null;
            if ((accounts != null) && (accounts.length > 0))
                account = accounts[0];
            if ((account == null) || (TextUtils.isEmpty(account.name)))
                manager.addAccountExplicitly(new Account(username, AccountTypeUtil
                        .getAccountType(context)), password, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks AccountManager to remove the account, with a LogoutCallback receiving the result. A
     * null handler means AccountManager runs that callback on the main thread. A null account does
     * nothing, and exceptions are logged instead of thrown.
     */
    public static void removeLenovoAccount(Context context, Account account) {
        try {
            AccountManager manager = AccountManager.get(context);
            if (null != account) {
                Logger.error("NormalSingleUserAuthHelper", "removeLenovoAccount:" + account.name);
                LogoutCallback callback = new LogoutCallback();
                manager.removeAccount(account, callback, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("NormalSingleUserAuthHelper", "removeLenovoAccount : " + e.toString());
        }
    }

    /**
     * Logs in with a mobile number and verify code for realm. It reads accountId, tgt and tgtTtl
     * from a JSON reply whose status must be 1. On success it looks up the user's chosen name,
     * registers the account under it and saves login state. Every failure sets errFlag and puts an
     * error in resultData.
     */
    public static LoginResultInfo getStByCode(Context context, String username, String realm, String verifyCode) {
        LoginResultInfo authResult = new LoginResultInfo();
        String uuid = DeviceIdentifier.getUuid(context);
        String[] params = {
                "mobile", username,
                "realm", realm,
                "deviceId", uuid,
                "code", verifyCode };

        String requestUrl = ResourceUtil.getUssUrl(context);
        HttpResponse httpResponse = null;

        do {
            try {
                httpResponse = AccountServerApi.sendRequest(context, HttpMethod.POST, requestUrl, "accounts1.2/1.4/regLoginClientByCode", params, null);
            } catch (ServerException e) {
                Logger.error("LenovoIdServerApi", "getStData", e);
                authResult.errFlag = true;
                authResult.setResultData("USS-C0203");
                break;
            }

            if (httpResponse.statusCode == 200) {
                String data = httpResponse.getBodyText();
                if (TextUtils.isEmpty(data)) {
                    authResult.errFlag = true;
                    authResult.setResultData("USS-C0203");
                    break;
                }

                try {
                    JSONObject jsonObj = new JSONObject(data);
                    int status = jsonObj.optInt("status");
                    if (status == 1) {
                        JSONObject dataJsonObj = jsonObj.getJSONObject("data");
                        String userId = dataJsonObj.optString("accountId");
                        String tgtData = dataJsonObj.optString("tgt");
                        // Falls back to the fixed default TTL string when the reply has no tgtTtl.
                        String tgtTtl = dataJsonObj.optString("tgtTtl", "3456000");

                        authResult.setResultData(tgtData);
                        authResult.setTgtData(tgtData);
                        authResult.setTtl(tgtTtl);
                        authResult.setUserId(userId);
                    } else {
                        String errMsg = jsonObj.optString("message");
                        authResult.errFlag = true;
                        // Non-success replies are encoded as status_message; for example, status 0
                        // with message "expired" gives "0_expired".
                        authResult.setResultData(status + "_" + errMsg);
                    }
                } catch (JSONException e) {
                    authResult.errFlag = true;
                    authResult.setResultData("USS-C0203");
                }
            } else {
                String errorStr = AccountServerApi.errorCodeString(httpResponse);
                authResult.errFlag = true;
                authResult.setResultData(errorStr);
            }
        } while (false);

        String resultStr = authResult.getResultData();
        // Either a USS-prefixed code or errFlag stops the call here; the status_message form is
        // caught only by errFlag.
        if (resultStr.substring(0, 3).equalsIgnoreCase("USS") || authResult.errFlag) {
            return authResult;
        }
        String tgtData = authResult.getTgtData();
        String userId = authResult.getUserId();
        String tgtTtl = authResult.getTtl();

        String addAccount = username;
        // 检查用户设置中是否有用户名，如果有，则绑定到该用户名下面
        AccountInfoResult accountInfoResult = AccountServerApi.getUserInfoByTgt(context, username, tgtData);
        String errString = accountInfoResult.getExtraInfo();
        if (!TextUtils.isEmpty(errString)){
            authResult.errFlag = true;
            authResult.setResultData(errString);
            return authResult;
        }
        // The account is stored under the server's name when present, otherwise under the number
        // the user entered.
        String innerName = accountInfoResult.getUsername();
        if (!TextUtils.isEmpty(innerName)) {
            addAccount = innerName;
        }
        authResult.setUsername(addAccount);
        addLenovoAccount(context, realm, userId, addAccount, null, tgtData, tgtTtl);
        // The login type comes from the entered username, not from the name the account is stored
        // under.
        saveLoginState(context, addAccount, tgtData, tgtTtl, userId, AccountTypeUtil.getLoginType(username), true);

        return authResult;
    }

    /**
     * Returns the stored service ticket for user and realm while it is still fresh, otherwise
     * null. Fresh means the clock has not moved back before the issue time and more than two hours
     * of lifetime remain. For example, issue time 100000 and TTL 10000 give a cutoff of 102800. At
     * 102000 the ticket is returned; at 103000 or 99000 the result is null.
     */
    private static String getCachedServiceTicket(Context context, String realm, String userName) {
        String serviceTicket = AccountStorage.getInstance().getAuthTokenByColumnName(context, userName, realm,
                "authtoken");
        if (serviceTicket == null) {
            return null;
        }
        String stSystemTime = AccountStorage.getInstance().getAuthTokenByColumnName(context, userName, realm,
                "authtokenTime");
        String stTtl = AccountStorage.getInstance().getAuthTokenByColumnName(context, userName, realm,
                "authtokenTtl");
        if (stSystemTime == null || stTtl == null) {
            return null;
        }
        // Stored time and TTL must be numeric seconds; a non-numeric value makes Long.valueOf
        // throw out of this method.
        long startTime = Long.valueOf(stSystemTime);
        long ttl = Long.valueOf(stTtl);
        // 提前两小时视为过期
        long expiredTime = (startTime + ttl) - 60 * 60 * 2;
        long now = nowSeconds();
        if (now < startTime) {
            Logger.info("NormalSingleUserAuthHelper", "system changed, st invalid");
            return null;
        }
        if (now < expiredTime) {
            return serviceTicket;
        }

        return null;
    }

    /**
     * Binds a third-party identity to userName on the server. It then signs the device out of
     * userId and of any other current account, and signs in with the bound identity. The reply
     * must have at least four colon fields, tgt:ttl:userId:name. The return value is "tgt:name" or
     * an error code.
     */
    public static String bindThirdPartyAccount(Context context, String userName, String accessToken,
                                               String appkey, String thirdPartyName, String openId, String resource,
                                               String type, String userId) {
        if (userName == null || userName.isEmpty()) {
            return "USS-C0103";
        }
        // 绑定第三方账户
        String result = AccountServerApi.thirdPartyLoginBind(context, userName, accessToken, appkey, thirdPartyName,
                openId, resource, type);
        if (AccountTypeUtil.isUssName(result)) {
            return result;
        }
        String currentName = null;
        // Clearing the mirrored TGT and the boot-registration setting happens only in the
        // account-host package, as in logout.
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            Account account = AccountUserResolver.getAccountByName(context, userId);
            if (account != null) {
                AccountStorage.getInstance().clearUserData(context, "LenovoUser", "TgtData", account);
            }
            try {
                Settings.System.putInt(context.getContentResolver(), "LenovoID_Boot_Registered", 0);
            } catch (Exception e) {
            }
        }
        // userId is cleared before currentName is read, so the lookup sees the accounts that
        // remain after this removal.
        clearLoginState(context, userId);
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            currentName = AccountUserResolver.getAccountName(context);
        } else {
            currentName = NormalSingleUserAuthHelper.getFirstUserId(context);
        }
        if (currentName != null) {
            // A different remaining account is cleared too, so no earlier login is left behind.
            if (!currentName.equals(userId)) {
                if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
                    Account account = AccountUserResolver.getAccountByName(context, currentName);
                    if (account != null) {
                        AccountStorage.getInstance().clearUserData(context, "LenovoUser", "TgtData", account);
                    }
                }
                clearLoginState(context, currentName);
            }
        }
        String multiUserResult[] = result.split(":");
        if (multiUserResult != null && multiUserResult.length > 3) {
            if (multiUserResult[0] == null || multiUserResult[1] == null || multiUserResult[2] == null
                    || multiUserResult[3] == null) {
                return "USS-C0200";
            } else {
                String innerUserId = multiUserResult[2];
                AccountInfoResult accountInfoResult = AccountServerApi.getUserInfoByTgt(context, userName,
                        multiUserResult[0]);
                String innerUserName = null;
                if (accountInfoResult != null && accountInfoResult.getExtraInfo() == null) {
                    innerUserName = accountInfoResult.getUsername();
                }
                // Name priority: the server's user info, then the bound name from the reply, then
                // the name passed in. For example, a failed lookup and reply name "carol" give
                // "carol".
                String bindUserName = multiUserResult[3];
                if (TextUtils.isEmpty(innerUserName)) {
                    innerUserName = bindUserName;
                }
                if (TextUtils.isEmpty(innerUserName)) {
                    innerUserName = userName;
                }
                // The login type here is derived from thirdPartyName.
                int logIntype = AccountTypeUtil.getThirdPartyType(thirdPartyName);
                // 保存登录状态并发送广播
                addLenovoAccount(context, null, innerUserId, innerUserName, null, multiUserResult[0],
                        multiUserResult[1]);
                saveLoginState(context, innerUserName, multiUserResult[0], multiUserResult[1], innerUserId,
                        logIntype, true);
                Logger.info("NormalSingleUserAuthHelper", "bindingThirdPartyAccount name = " + innerUserName);
                // Returned as tgt:name so callers get both the ticket and the name it was stored
                // under.
                return multiUserResult[0] + ":" + innerUserName;
            }
        } else {
            return "USS-C0200";
        }
    }

    // 绑定第三方账户.同时传入该第三方账户的登录类型
    public static String bindThirdPartyAccountWithType(Context context, String userName, String accessToken,
                                                       String appkey, String clientSecret, String clientId, String resource, String type,
                                                       String openId, boolean thirdTgt, int logType) {
        // Unlike bindThirdPartyAccount, nothing is cleared locally before the new login is saved.
        // The bind request also carries the client secret, type, thirdTgt and logType.
        if (userName == null || userName.isEmpty()) {
            return "USS-C0103";
        }
        // 绑定第三方账户
        String result = AccountServerApi.thirdPartyBind(context, userName, accessToken, appkey, clientSecret, type,
                thirdTgt, logType);
        if (AccountTypeUtil.isUssName(result)) {
            return result;
        }

        // At least four fields, tgt:ttl:userId:name, are needed; fewer, or a null field, gives
        // USS-C0200.
        String multiUserResult[] = result.split(":");
        if (multiUserResult != null && multiUserResult.length > 3) {
            if (multiUserResult[0] == null || multiUserResult[1] == null || multiUserResult[2] == null
                    || multiUserResult[3] == null) {
                return "USS-C0200";
            } else {
                String innerUserId = multiUserResult[2];
                AccountInfoResult accountInfoResult = AccountServerApi.getUserInfoByTgt(context, userName,
                        multiUserResult[0]);
                String innerUserName = null;
                if (accountInfoResult != null && accountInfoResult.getExtraInfo() == null) {
                    innerUserName = accountInfoResult.getUsername();
                }
                String bindUserName = multiUserResult[3];

                if (TextUtils.isEmpty(innerUserName)) {
                    innerUserName = bindUserName;
                }
                if (TextUtils.isEmpty(innerUserName)) {
                    innerUserName = userName;
                }
                // 将登录类型转成第三方类型
                int logIntype = AccountTypeUtil.getThirdPartyType(type);
                // 保存登录状态并发送广播
                addLenovoAccount(context, null, innerUserId, innerUserName, null, multiUserResult[0],
                        multiUserResult[1]);
                // Saved with the type converted from the type argument, where
                // bindThirdPartyAccount converts thirdPartyName.
                saveLoginState(context, innerUserName, multiUserResult[0], multiUserResult[1], innerUserId, logIntype,
                        true);
                Logger.info("NormalSingleUserAuthHelper", "bindingThirdPartyAccount name = " + innerUserName);
                return multiUserResult[0] + ":" + innerUserName;
            }

        } else {
            return "USS-C0200";
        }
    }

    /**
     * Cache-first version of loginAndStoreTicket. It returns a still-fresh stored service ticket
     * together with its stored TTL. Otherwise it renews the TGT when needed, then requests, stores
     * and returns a new ticket with its TTL.
     */
    public static LoginResult getTicket(Context context, String realm, String username, String appName, String pkgName, String appSign) {
        AccountStorage accountStorage = AccountStorage.getInstance();
        String[] users = accountStorage.getAccountNames(context);
        if (null == users || users.length == 0 || AccountService.loggingOut) {
            return AccountUserResolver.buildStResult(false, "USS-C0202", null);
        }

        if (null == DbDataStorage.getAccounts(context)) {
            AccountStorage.getInstance().hasAccount(context, username);
        }

        // A cache hit skips both renewal and the network; the two-hour margin is applied in
        // getCachedServiceTicket.
        String serviceTicket = getCachedServiceTicket(context, realm, username);
        if (serviceTicket != null) {
            String expiredTime = AccountStorage.getInstance().getAuthTokenByColumnName(context, username, realm,
                    "authtokenTtl");
            return AccountUserResolver.buildStResult(true, serviceTicket, expiredTime);
        }


        // A missing TGT, or one past half its TTL, triggers one renewal unless another is already
        // running.
        boolean needRenew = !isTgtValid2(context, username);
        if (needRenew && !tgtRenewing) {
            tgtRenewing = true;
            renewTgt(context, username);
        }

        String stString = getServiceTicket(context, realm, username, appName, pkgName, appSign);
        if (AccountTypeUtil.isUssName(stString)) {
            return AccountUserResolver.buildStResult(false, stString, null);
        }
        AccountConfig config = ConfigLoader.loadConfig(context);
        // Reply format is st:ttl, plus tgt:tgtTtl when four parts are returned.
        String[] items = stString.split(":");
        if ((null != config) && config.savetokenIntoDB) {
            AccountStorage.getInstance().addAccount(context, username, realm, items[0], items[1],
                    String.valueOf(nowSeconds()));
            if (4 == items.length) {
                AccountStorage.getInstance().storeAuthToken(context, "TgtData", items[2], username);
                AccountStorage.getInstance().storeAuthToken(context, "TgtDatattl", items[3], username);
                AccountStorage.getInstance().storeAuthToken(context, "TgtDatatime",
                        String.valueOf(nowSeconds()), username);
            }
        }

        if (null == config) {
            AccountStorage.getInstance().addAccount(context, username, realm, items[0], items[1],
                    String.valueOf(nowSeconds()));
            if (4 == items.length) {
                AccountStorage.getInstance().storeAuthToken(context, "TgtData", items[2], username);
                AccountStorage.getInstance().storeAuthToken(context, "TgtDatattl", items[3], username);
                AccountStorage.getInstance().storeAuthToken(context, "TgtDatatime",
                        String.valueOf(nowSeconds()), username);
            }
        }
        return AccountUserResolver.buildStResult(true, items[0], items[1]);
    }

    /**
     * Despite its name, it returns a service ticket string: the cached one if fresh, else a newly
     * requested and stored one, or an error code. The flow matches getTicket except that the raw
     * ticket is returned instead of a result object.
     */
    public static String getTgt(Context context, String realm, String username, String appName, String pkgName, String appSign) {
        AccountStorage accountStorage = AccountStorage.getInstance();
        String[] users = accountStorage.getAccountNames(context);
        if (null == users || users.length == 0 || AccountService.loggingOut) {
            return "USS-C0202";
        }

        if (null == DbDataStorage.getAccounts(context)) {
            AccountStorage.getInstance().hasAccount(context, username);
        }

        String serviceTicket = getCachedServiceTicket(context, realm, username);
        if (serviceTicket != null) {
            return serviceTicket;
        }

        boolean needRenew = !isTgtValid2(context, username);
        if (needRenew && !tgtRenewing) {
            tgtRenewing = true;
            renewTgt(context, username);
        }

        String stString = getServiceTicket(context, realm, username, appName, pkgName, appSign);

        if (AccountTypeUtil.isUssName(stString)) {
            return stString;
        }
        String[] items = stString.split(":");
        AccountConfig config = ConfigLoader.loadConfig(context);
        if ((null != config) && config.savetokenIntoDB) {
            AccountStorage.getInstance().addAccount(context, username, realm, items[0], items[1],
                    String.valueOf(nowSeconds()));
            if (4 == items.length) {
                AccountStorage.getInstance().storeAuthToken(context, "TgtData", items[2], username);
                AccountStorage.getInstance().storeAuthToken(context, "TgtDatattl", items[3], username);
                AccountStorage.getInstance().storeAuthToken(context, "TgtDatatime",
                        String.valueOf(nowSeconds()), username);
            }
        }

        if (null == config) {
            AccountStorage.getInstance().addAccount(context, username, realm, items[0], items[1],
                    String.valueOf(nowSeconds()));
            if (4 == items.length) {
                AccountStorage.getInstance().storeAuthToken(context, "TgtData", items[2], username);
                AccountStorage.getInstance().storeAuthToken(context, "TgtDatattl", items[3], username);
                AccountStorage.getInstance().storeAuthToken(context, "TgtDatatime",
                        String.valueOf(nowSeconds()), username);
            }
        }
        // items[0] is the service ticket, not the TGT.
        return items[0];
    }

    /**
     * Signs userId out. It raises loggingOut, reads the TGT, and clears local state for this user
     * and for any other current account. It then removes the saved area code, notifies the server
     * and broadcasts the change. The return value is always 0, and server errors are only logged
     * or ignored.
     */
    public static synchronized int logout(Context context, String userId, boolean fireCallback) {
        AccountService.loggingOut = true;

        // Read before clearLoginState removes it, because the server logout request below needs
        // it.
        String tgtData = AccountStorage.getInstance().resolveUserData(context, "TgtData", userId);

        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            Account account = AccountUserResolver.getAccountByName(context, userId);
            if (account != null) {
                AccountStorage.getInstance().clearUserData(context, "LenovoUser", "TgtData", account);
            }
            try {
                // Resets the boot-registration system setting; failures here are ignored.
                Settings.System.putInt(context.getContentResolver(), "LenovoID_Boot_Registered", 0);
            } catch (Exception e) {
            }
        }
        clearLoginState(context, userId);
        // 清除areacode
        PrefStore prefUtil = new PrefStore(context);
        // Removes the area code that saveLoginState stores.
        prefUtil.removeValue("areacode");

        String currentName = null;
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            currentName = AccountUserResolver.getAccountName(context);
        } else {
            // Outside the account-host package, the first user id reported by
            // NormalSingleUserAuthHelper is treated as the current account.
            currentName = NormalSingleUserAuthHelper.getFirstUserId(context);
        }
        if (currentName != null) {
            if (!currentName.equals(userId)) {
                if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
                    Account account = AccountUserResolver.getAccountByName(context, currentName);
                    if (account != null) {
                        AccountStorage.getInstance().clearUserData(context, "LenovoUser",
                                "TgtData", account);
                    }
                }
                clearLoginState(context, currentName);
            }
        }

        Logger.info("NormalSingleUserAuthHelper", " logout case 1" + context.getPackageName());
        // 通知服务器
        String lang = DeviceIdentifier.getLocale(context);
        String[] params = { "source", DeviceIdentifier.getUserAgent(context),
                "lang", lang, "lpsutgt", tgtData };
        String requestUrl = ResourceUtil.getUssUrl(context);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse httpResponse = null;

        do {
            try {
                httpResponse = AccountServerApi.sendRequest(context, HttpMethod.POST, requestUrl, "authen/1.2/clientlogout", params, extraHeaders);
            } catch (ServerException e) {
                Logger.error("LenovoIdServerApi", "logout", e);
                break;
            }
            // The result of statusCodeToResult is discarded, so a failed server logout does not
            // change what this method returns.
            AccountServerApi.statusCodeToResult(httpResponse);
        } while (false);

        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            // In the account-host package, and only when fireCallback is set, it cancels the fixed
            // notification id and broadcasts a close-all-activities action limited to this
            // package.
            if (fireCallback) {
                int nid = 12345678;
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(nid);
                Intent close = new Intent();
                String packageName = context.getPackageName();
                if (null != packageName)
                    close.setPackage(packageName);
                close.setAction("CLOSE_SDK_ALL_ACTIVITIES");
                context.sendBroadcast(close);
            }
        } else {
            Logger.info("NormalSingleUserAuthHelper", " logout broadcast");
            // Elsewhere a status broadcast with status "1" goes to this package regardless of
            // fireCallback; saveLoginState sends "2" on the same action.
            Intent intent = new Intent("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
            if (!"com.lenovo.lsf.user".equals(context.getPackageName())) {
                intent.setPackage(context.getPackageName());
            }
            intent.putExtra("status", String.valueOf(1));
            context.sendBroadcast(intent);
        }
        return 0;
    }

    /**
     * Persists a login for username: user id, name, logon flag, TGT, TTL, the current time in
     * seconds and the login type. A login time in milliseconds is added when tgtFetched is set,
     * and every caller here passes true. It then sets a system-wide logged-in flag and, in the
     * account-host package, mirrors the values into the device account. Finally it broadcasts
     * status "2" with the type and saves the current country code as the area code.
     */
    public static void saveLoginState(Context context, String username, String tgtData, String tgtTtl,
                                      String userId, int type, boolean tgtFetched) {
        AccountStorage.getInstance().hasAccount(context, username);
        AccountStorage.getInstance().storeAuthToken(context, "Userid", userId, username);
        AccountStorage.getInstance().storeAuthToken(context, "UserName", username, username);
        AccountStorage.getInstance().storeAuthToken(context, "IsLogon", "1",
                username);
        AccountStorage.getInstance().storeAuthToken(context, "TgtData", tgtData, username);
        AccountStorage.getInstance().storeAuthToken(context, "TgtDatattl", tgtTtl, username);
        // Stored in seconds, the unit isTgtValid2 adds the TTL to; LoginTime below is in
        // milliseconds.
        AccountStorage.getInstance().storeAuthToken(context, "TgtDatatime",
                String.valueOf(nowSeconds()), username);
        if (tgtFetched) {
            AccountStorage.getInstance().storeAuthToken(context, "LoginTime",
                    String.valueOf(System.currentTimeMillis()), username);
        }

        AccountStorage.getInstance().storeAuthToken(context, "Signintype", String.valueOf(type),
                username);
        try {
            // A failed settings write is swallowed, and the rest of the save still runs.
            Settings.System.putInt(context.getContentResolver(), "lenovoid_has_login", 1);
        } catch (Exception e) {
        }

        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            Account account = AccountUserResolver.getAccountByName(context, username);

            AccountStorage.getInstance().setUserData2(context, "LenovoUser", "Userid", userId,
                    account);
            AccountStorage.getInstance().setUserData2(context, "LenovoUser", "UserName", username,
                    account);
            AccountStorage.getInstance().setUserData2(context, "LenovoUser", "IsLogon",
                    "1", account);
            AccountStorage.getInstance().setUserData2(context, "LenovoUser", "TgtData", tgtData,
                    account);
            AccountStorage.getInstance().setUserData2(context, "LenovoUser", "TgtDatattl", tgtTtl,
                    account);
            AccountStorage.getInstance().setUserData2(context, "LenovoUser", "TgtDatatime",
                    String.valueOf(nowSeconds()), account);
            AccountStorage.getInstance().setUserData2(context, "LenovoUser", "LoginTime",
                    String.valueOf(System.currentTimeMillis()), account);
            AccountStorage.getInstance().setUserData2(context, "LenovoUser", "Signintype",
                    String.valueOf(type), account);
        }

        Logger.info("NormalSingleUserAuthHelper", " login broadcast");

        Intent intent = new Intent("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
        String packageName = context.getPackageName();
        // Outside the account-host package the broadcast is limited to this app; inside it, the
        // broadcast is sent without a package filter.
        if (!"com.lenovo.lsf.user".equals(context.getPackageName())) {
            intent.setPackage(packageName);
        }
        intent.putExtra("status", String.valueOf(2));
        intent.putExtra("type", type);
        context.sendBroadcast(intent);
        PrefStore prefUtil = new PrefStore(context);
        // logout removes this value again.
        prefUtil.saveEncrypted(context, "areacode", AccountTypeUtil.getCountryCode());
    }


    /**
     * Reports whether the stored TGT is still in the first half of its lifetime. A missing TGT
     * gives false. A missing or non-numeric time or TTL makes Long.valueOf throw
     * NumberFormatException, which is caught and also gives false. Example: issued at 1000 with
     * TTL 600, the cutoff is 1300, so now=1200 is valid and now=1300 is not; now=900 counts as a
     * clock change and is invalid.
     */
    private static boolean isTgtValid2(Context context, String username) {
        String tgtData = AccountStorage.getInstance().resolveUserData(context, "TgtData", username);
        Logger.error("NormalSingleUserAuthHelper", "isTgtValid()");
        if ((null == tgtData)) {
            return false;
        }

        try {
            String systemTime = AccountStorage.getInstance()
                    .resolveUserData(context, "TgtDatatime", username);
            String tgtTtl = AccountStorage.getInstance().resolveUserData(context, "TgtDatattl", username);

            long startTime = Long.valueOf(systemTime);
            long ttl = Long.valueOf(tgtTtl);
            long expiredTime = (startTime + (ttl / 2));

            long now = nowSeconds();
            if (now < startTime) {
                Logger.info("NormalSingleUserAuthHelper", "system changed, tgt invalid");
                return false;
            }
            if (now < expiredTime) {
                Logger.error("NormalSingleUserAuthHelper", "oldtgt is valid, use it");

                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Current time in whole seconds since the epoch, taken from android.text.format.Time; integer
     * division drops the milliseconds, so 12345999 ms gives 12345.
     */
    private static long nowSeconds() {
        Time time = new Time();
        time.setToNow();
        return (time.toMillis(false) / 1000);
    }
}
