/*
 * Static helpers for the account screens. They turn login strings and third-party names into
 * numeric type codes and pick the account type string from which of two companion packages is
 * installed and enabled. isAccountAvailable combines those package checks, the loaded
 * AccountConfig and the stored or system accounts to decide whether an account can be offered. The
 * country code and name are mutable static state: setters change what stripCountryCode and the
 * getters give every later caller. The file also hashes a certificate's public-key modulus and
 * caches bitmaps, and loadBitmap and saveBitmap share one folder and name scheme.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AccountTypeUtil {

    /**
     * Null or empty input counts as a match and returns true. Otherwise the first three characters
     * must equal "USS" ignoring case, so "uss123" gives true, while "US" gives false because it is
     * shorter than the prefix and substring is never reached.
     */
    public static boolean isUssName(String accountStr){
        if (TextUtils.isEmpty(accountStr)){
            return true;
        }
        if (accountStr.length() < 3){
            return false;
        }
        String prefix = accountStr.substring(0,3);
        return prefix.equalsIgnoreCase("USS");
    }
    /**
     * Returns 2 when the string contains "@" and 1 for anything else, null included: "a@b" gives 2
     * and "12345" gives 1.
     */
    public static int getLoginType(String loginStr){
        boolean isMail = false;
        if (null != loginStr && loginStr.contains("@")){
            isMail = true;
        }
        return isMail ? 2 : 1;
    }

    /**
     * The checks run in order. Running inside the user app package always gives the user account
     * type. Otherwise an enabled user app wins, and the base package's type comes back only when
     * the user app is absent or disabled and the base package is installed and enabled. With
     * neither enabled, the user type is the fallback.
     */
    public static String getAccountType(Context context) {

        if("com.lenovo.lsf.user".equals(context.getPackageName())){
            return "com.lenovo.lsf.user.account";
        }
        if(isUserAppEnabled(context)){
            return "com.lenovo.lsf.user.account";
        }else if(isLsfInstalled(context)){
            return "com.lenovo.lsf.account";
        }else{
            return "com.lenovo.lsf.user.account";
        }

    }

    /**
     * True only when the package is installed and its application is enabled. A missing package
     * raises NameNotFoundException, which is swallowed into false.
     */
    public static boolean isUserAppEnabled(Context context) {
        boolean isEnable=false;
        PackageManager pManager = context.getPackageManager();
        try {
            PackageInfo info69 = pManager.getPackageInfo("com.lenovo.lsf.user", PackageManager.GET_SIGNATURES);
            if(info69!=null && info69.applicationInfo.enabled) {
               isEnable=true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isEnable;
    }


    /**
     * Opens and decodes the stream on the calling thread. Any exception, including a malformed
     * URL, gives null, and so does data that decodeStream can't decode. The try-with-resources
     * closes the stream even when decoding throws.
     */
    public static Bitmap loadBitmapFromUrl(String imgURL){

        Bitmap bitmap = null;
        try {
            URL url = new URL(imgURL);
            try (InputStream in = url.openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Same check as isUserAppEnabled but for the base package, so "installed" here also requires
     * the app to be enabled.
     */
    public static boolean isLsfInstalled(Context context) {
        boolean isEnable=false;
        PackageManager pManager = context.getPackageManager();
        try {
            PackageInfo info69 = pManager.getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
            if(info69!=null && info69.applicationInfo.enabled) {
                isEnable=true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isEnable;
    }
    /**
     * Shared by every caller. setCountryCode changes how many leading characters stripCountryCode
     * removes.
     */
    private static String defaultCountryCode="+86";
    private static String defaultCountryName="中国";
    
    public static String getCountryCode() {
        return defaultCountryCode;
    }
    
    public static void setCountryCode(String countryCode) {
        defaultCountryCode=countryCode;
    }
    public static void setCountryName(String countryName) {
        defaultCountryName=countryName;
    }
    /**
     * Strips by length only and never checks that the prefix matches. With the default "+86" (3
     * characters), "+8612345" becomes "12345" and "12345" becomes "45". Strings containing "@"
     * pass through unchanged. Null input throws, as does one shorter than the code.
     */
    public static String stripCountryCode(String phoneOrMail) {
        if(!phoneOrMail.contains("@")){
            return phoneOrMail.substring(defaultCountryCode.length());
        }
        return phoneOrMail;
    }
    
    public static String getCountryName() {
        
        return defaultCountryName;
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 is 27.5 +
     * 0.5 = 28.0, which gives 28.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale +0.5f);
    }
    /**
     * Matching is case-sensitive: google 5, facebook 6, sina 3, qqsns 4. Unknown names give 0, and
     * null throws.
     */
    public static int getThirdPartyType(String strThirdPartyAccount) {
        if(strThirdPartyAccount.equals("google")){
           return 5;
        }else if(strThirdPartyAccount.equals("facebook")){
           return 6;
        }else if(strThirdPartyAccount.equals("sina")){
            return 3;
        }else if(strThirdPartyAccount.equals("qqsns")){
            return 4;
        }
        return 0;
    }
    
    
    /**
     * Decision order: a caller that is the user app itself gets false. Next the user app's config
     * decides. If the user app is missing or disabled, the base package and its config decide.
     * Only the half-contact case with no stored accounts reaches the system account check. Any
     * unexpected exception ends in false.
     */
    public static boolean isAccountAvailable(Context context) {
        try {
            if ("com.lenovo.lsf.user".equals(context.getPackageName()))
                return false;
            PackageManager pManager = context.getPackageManager();
            // Set when the user app has no stored accounts; the system accounts are then checked directly
            boolean checkSystemAccounts = false;
            try {
                PackageInfo info69 = pManager.getPackageInfo("com.lenovo.lsf.user", PackageManager.GET_SIGNATURES);
                if (info69 != null && info69.applicationInfo.enabled) {
                    // A config that failed to load counts as available.
                    AccountConfig config = ConfigLoader.loadConfig(context);
                    if (config != null) {
                        // In half-contact mode, stored accounts make this false. With none stored,
                        // the base package check is skipped and only system accounts are
                        // consulted.
                        if (config.halfContactApk) {
                            String[] accounts = DbDataStorage.getAccounts(context);
                            if (null != accounts && accounts.length > 0)
                                return false;
                            checkSystemAccounts = true;
                        } else {
                            return config.isContactApk;
                        }
                    } else {
                        return true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing user app is not an answer; control moves on to the base package.
                Logger.info("Utility", e.toString());
            }
            if (!checkSystemAccounts) {
                try {
                    PackageInfo info61 = pManager.getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
                    if (info61 != null && info61.applicationInfo.enabled) {
                        String version = info61.versionName;
                        // These version prefixes are never available. A null versionName throws
                        // here, and the outer catch turns that into false.
                        if (version.startsWith("V3.5.") || version.startsWith("V4.0.0.")
                                || version.startsWith("V4.0.5.")) {
                            return false;
                        }
                        AccountConfig config = ConfigLoader.loadConfig(context);
                        if (config == null)
                            return true;
                        // Mirrors the user-app branch. In half-contact mode with no stored
                        // accounts, control falls through to the system account check.
                        if (!config.halfContactApk) {
                            return config.isContactApk;
                        } else {
                            String[] accounts = DbDataStorage.getAccounts(context);
                            if (null != accounts && accounts.length > 0)
                                return false;
                        }
                    } else {
                        // Installed but disabled, or missing, means false without consulting
                        // system accounts.
                        return false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.info("Utility", e.toString());
                    return false;
                }
            }
            try {
                // Without GET_ACCOUNTS granted, the result is false. With it, the result is true
                // only when at least one account of getAccountType's type exists.
                int permission = context.checkSelfPermission("android.permission.GET_ACCOUNTS");
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    Logger.debug("Utility", "PERMISSION:" + permission);
                    Account as[] = AccountManager.get(context).getAccountsByType(getAccountType(context));
                    if (as != null && as.length > 0) {
                        return true;
                    }
                }
                Logger.debug("Utility", "PERMISSION:" + permission);
            } catch (Exception e) {
            }
        }catch (Exception e){

        }

        return false;
    }


    /**
     * Gives the middle 16 hex characters of the MD5 of the message's UTF-8 bytes: the full
     * 32-character digest is built two characters per byte, then indices 8 to 23 are kept. Returns
     * null when MD5 or UTF-8 is unavailable.
     */
    private static String md5Hex(String message) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.info("Utility", e.getMessage());
        }
        if (md == null)
            return null;
        try {
            md.update(message.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        byte[] digest = md.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i ++) {
            // Masking with 255 turns the signed byte into 0..255. Values below 16 get a leading
            // zero, so 0x0A becomes "0a" and every byte takes exactly two characters, which keeps
            // the substring offsets aligned to bytes.
            if ((digest[i] & 255) < 16)
                sb.append("0");
            sb.append(Long.toString((long) digest[i] & 255L, 16));
        }
        String hex = sb.toString();
        hex = hex.substring(8, 24);
        return hex;
    }

    /**
     * Parses the bytes as an X.509 certificate, cuts the modulus text out of the public key's
     * toString output and returns md5Hex of it. Returns null when the factory or the parsing
     * fails.
     */
    public static String getCertModulusHash(byte[] cert) {
        String certStr = null;
        CertificateFactory certificateFactory = null;
        X509Certificate x509Cert = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            Logger.info("Utility", e.getMessage());
            return null;
        }
        try {
            Certificate certificate = certificateFactory.generateCertificate(new ByteArrayInputStream(cert));
            x509Cert = (X509Certificate) certificate;
        } catch (CertificateException e) {
            Logger.info("Utility", e.getMessage());
            return null;
        }
        certStr = x509Cert.getPublicKey().toString();
        // Two toString layouts are recognised: "modulus: " up to the next newline, or "modulus="
        // up to the next comma. A match at index 0 counts as absent. If neither layout matches,
        // the whole key string is hashed.
        int keyBegin = certStr.indexOf("modulus: ");
        int keyEnd = -1;
        if (keyBegin > 0) {
            keyBegin += "modulus: ".length();
            keyEnd = certStr.indexOf("\n", certStr.indexOf("modulus:"));
            certStr = certStr.substring(keyBegin, keyEnd);
        } else {
            keyBegin = certStr.indexOf("modulus=");
            if (keyBegin > 0) {
                keyBegin += "modulus=".length();
                keyEnd = certStr.indexOf(",", certStr.indexOf("modulus="));
                certStr = certStr.substring(keyBegin, keyEnd);
            }
        }
        certStr = md5Hex(certStr);

        return certStr;
    }

    /**
     * Reads "<dir>/.lenovo/<name>.jpg". From API 21 the dir is the internal files directory; below
     * that it is the app's external files directory, which can be null. A null context, a null
     * directory or a missing file each give null.
     */
    public static Bitmap loadBitmap(Context context,String name) {
        if(context==null)
            return null;
        File file=null;
        if (Build.VERSION.SDK_INT >= 21)
            file = context
                    .getFilesDir();
        else
            file = context
                    .getExternalFilesDir(null);
        if(file==null)
            return null;
        File mediaFile=new File(file.getPath()+"/.lenovo/"+name+ ".jpg");
        if(!mediaFile.exists())
            return null;
            return BitmapFactory.decodeFile(file.getPath()+"/.lenovo/"+name+ ".jpg");

    }

    /**
     * Creates the folder if needed and replaces any existing file, using the same path scheme
     * loadBitmap reads. The bitmap is PNG-encoded, where quality 100 has no effect. BitmapFactory
     * detects the format from the content, so loadBitmap still decodes it despite the .jpg name.
     */
    public static void saveBitmap(Context context,Bitmap bitmap,String bitName){
        if(bitmap==null || context==null)
            return;
        File file;
        if (Build.VERSION.SDK_INT >= 21)
            file = context
                    .getFilesDir();
        else
            file = context
                    .getExternalFilesDir(null);
        if (file == null)
            return;
        File mediaFile = new File(file.getPath() + "/.lenovo/");
        FileOutputStream fOut = null;
        File film = new File(file.getPath() + "/.lenovo/", bitName + ".jpg");
        // I/O failures are swallowed, so the caller gets no signal when nothing was written. The
        // finally closes the stream whenever it was opened.
        try {
            if (!mediaFile.exists())
                mediaFile.mkdirs();
            if (film.exists())
                film.delete();
            film.createNewFile();
            fOut = new FileOutputStream(film);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
