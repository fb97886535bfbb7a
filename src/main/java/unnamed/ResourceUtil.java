/*
 * Static helpers shared by the account screens. getResId and getPrefixedResId resolve resource
 * names, adding a fixed name prefix when needed, and the dialog and toast helpers build on those
 * ids. The parse methods turn XML or JSON server replies into colon-joined strings or null. The
 * validators match whole strings against regular expressions, and encrypt and decrypt are inverse
 * AES operations that need the same pwd.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResourceUtil {
	/**
	 * Returns -1 for a null context and 0 when getIdentifier finds nothing.
	 */
	public static int getPrefixedResId(Context context, String type, String name) {
		if (context == null) {
			Log.e("ResourceProxy", " getIdentifier : context is null");
			return -1;
		} else {
			// The prefix is skipped for "id" lookups and for names that already carry it, so
			// ("string", "error_pwd_format") is looked up with the prefix added while ("id", "x")
			// is looked up as given.
			String prefix = "id".equals(type) || name.startsWith("com_lenovo_lsf_") ? "" : "com_lenovo_lsf_";
			int identifier = context.getResources().getIdentifier((new StringBuilder()).append(prefix).append(name).toString(),
					type, context.getPackageName());
			return identifier;
		}
	}

	/**
	 * The host depends on LoginModeChecker.isOversea; getBaseUrl below ignores its context.
	 */
	public static String getUssUrl(Context context) {
		return LoginModeChecker.isOversea(context) ? "https://uss-us.account.example/" : "https://uss.account.example/";
	}

	public static String getBaseUrl(Context context) {
		return "https://passport.sample.example/";
	}

	/**
	 * Event codes 1, 2 and 3 are XmlPullParser END_DOCUMENT, START_TAG and END_TAG.
	 */
	public static String parseTicketInfo(HttpResponse response) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(response.getBodyText()));
			int eventType;
			// Only the first TicketInfo element counts: its closing tag returns from the method
			// either way.
			for (eventType = xpp.getEventType(); eventType != 1;) {
				String name = "";
				String value = null;
				String ttl = null;
				String userId = null;
				String username = null;
				String primaryName = null;
				if (eventType == 2 && xpp.getName().equalsIgnoreCase("TicketInfo")) {
					do {
						eventType = xpp.next();
						if (eventType == 2) {
							name = xpp.getName();
							if (name.equalsIgnoreCase("Value")) {
								value = xpp.nextText();
							} else if (name.equalsIgnoreCase("TTL")) {
								ttl = xpp.nextText();
							} else if (name.equalsIgnoreCase("Userid")) {
								userId = xpp.nextText();
							} else if (name.equalsIgnoreCase("Username")) {
								username = xpp.nextText();
							} else if (name.equalsIgnoreCase("PrimaryName")) {
								primaryName = xpp.nextText();
							}
						} else if (eventType == 3 && xpp.getName().equalsIgnoreCase("TicketInfo")) {
							if (null != value && null != ttl && null != userId) {
								// Username wins over PrimaryName. For example, Value "abc", TTL
								// "60", Userid "7" and PrimaryName "p" with no Username give
								// "abc:60:7:p"; if both names are missing, the last part is the
								// text null.
								if (null == username)
									return (new StringBuilder()).append(value).append(":").append(ttl).append(":").append(userId)
											.append(":").append(primaryName).toString();
								else
									return (new StringBuilder()).append(value).append(":").append(ttl).append(":").append(userId)
											.append(":").append(username).toString();
							}
							return null;
						}
					} while (true);
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// Parse errors are printed and end in null, as a missing TicketInfo does.
			e.printStackTrace();
		}
		return null;
	}

	public static void showPhoneError(Context context) {
		String res = "error_phone_detail";
		int resID = getPrefixedResId(context, "string", res);
		showDialog(context, resID);
	}

	public static void showPasswordFormatError(Context context) {
		String res = "error_pwd_format";
		int resID = getPrefixedResId(context, "string", res);
		showDialog(context, resID);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isValidUsername(String string) {
		// matches() requires the whole string to fit, and the length must be 4 to 20 characters.
		Pattern pattern = Pattern.compile("^[\\w-\\D]{4,20}$");
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	public static void showDialog(Context context, String text) {
		String type = "string";
		int messageResId = getPrefixedResId(context, type, text);
		String okName = "lenovouser_btn_ok";
		int okResId = getPrefixedResId(context, "string", okName);
		DialogUtil.showDialog(context, null, messageResId, null, -1, okResId, true, null, false);
	}

	/**
	 * Tries the name as given first and falls back to the prefixed name only when that finds
	 * nothing, so "error_pwd_format" resolves to the prefixed resource when no unprefixed one
	 * exists. A null context or type gives -1.
	 */
	public static int getResId(Context context, String type, String name) {
		if (context == null || type == null) {
			return -1;
		} else {
			String pkgName = context.getPackageName();
			int resId = context.getResources().getIdentifier(name, type, pkgName);
			if (resId == 0 && !"id".equals(type) && !name.startsWith("com_lenovo_lsf_"))
				resId = getPrefixedResId(context, type, name);
			return resId;
		}
	}

	/**
	 * Returns null when the class can't be loaded, has no declared method of that name, or any
	 * step throws, so a null result can't be told apart from a method that returns null.
	 */
	public static Object invokeStaticMethod(String className, String funName, Class methodType[], Object... args) {
		Class cls;
		try {
			cls = Class.forName(className);
			Method method = null;
			// The name check sees only methods the class declares itself, while getMethod needs a
			// public method whose parameters are exactly methodType.
			if (hasDeclaredMethod(cls, funName))
				method = cls.getMethod(funName, methodType);
			if (method != null) {
				// The class object is passed as the receiver, which Method.invoke ignores for
				// static methods.
				Object res = method.invoke(cls, args);
				return res;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public static boolean isValidPassword(String string) {
		// Needs 8 to 20 characters and either a digit plus a non-digit or a letter plus a
		// non-letter: "abcd1234" passes, while "abcdefgh" and "12345678" fail.
		Pattern pattern = Pattern.compile("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,20}$");
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	public static String encrypt(String data, String pwd) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		// The key comes from PBKDF2 with HMAC-SHA1, 100 iterations and a 256-bit length, using
		// CryptoConfig.PASSWORD and a salt CryptoConfig derives from pwd; decrypt must get the
		// same pwd to rebuild the same key.
		SecretKey key = factory.generateSecret(new PBEKeySpec(CryptoConfig.PASSWORD, CryptoConfig.salt(pwd), 100, 256));
		byte aby[] = null;
		IvParameterSpec ivParameterSpec = new IvParameterSpec(CryptoConfig.IV);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(1, key, ivParameterSpec);
		// Mode 1 is Cipher.ENCRYPT_MODE; getBytes uses the platform default charset, which decrypt
		// also uses to turn the bytes back into text.
		aby = cipher.doFinal(data.getBytes());
		return Base64Coder.encode(aby);
	}

	/**
	 * Compares names only, so any overload counts, and inherited methods are not seen; an
	 * exception gives false.
	 */
	public static boolean hasDeclaredMethod(Class c, String methodName) {
		try {
			Method methods[] = c.getDeclaredMethods();
			int i = 0;
			Method method;
			int j;
			do {
				if (i >= (j = methods.length))
					break;
				method = methods[i];
				if (methodName.equals(method.getName()))
					return true;
				i++;
			} while (true);
		} catch (Exception exception) {
			return false;
		}
		return false;
	}

	public static void showDialog(Context context, int id) {
		DialogUtil.showDialog(context, null, id, null, -1, getPrefixedResId(context, "string", "lenovouser_btn_ok"), true, null, false);
	}

	public static boolean isValidEmail(String string) {
		// Local part of letters, digits, underscore, hyphen and dot; then dot-ended domain labels
		// or a bracketed numeric prefix, ending in 2 to 4 letters or 1 to 3 digits.
		Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	/**
	 * Unlike parseTicketInfo, this reads every TicketInfo block; the child tags Name, Value and
	 * TTL fill localKey, type and value.
	 */
	public static String parseServiceTicket(Reader httpEntity) {
		int eventType;
		String ticket;
		String localTicket;
		String value = null;
		String type = null;
		String localKey = null;
		localTicket = null;
		ticket = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(httpEntity);
			for (eventType = xpp.getEventType(); eventType != 1; eventType = xpp.next())
				if (eventType == 2 && xpp.getName().equalsIgnoreCase("TicketInfo")) {
					int t;
					do {
						t = xpp.next();
						if (t == 2) {
							String name = xpp.getName();
							if (name.equalsIgnoreCase("Name"))
								localKey = xpp.nextText();
							else if (name.equalsIgnoreCase("Value"))
								type = xpp.nextText();
							else if (name.equalsIgnoreCase("TTL"))
								value = xpp.nextText();
						} else if (t == 3 && xpp.getName().equalsIgnoreCase("TicketInfo")) {
							// Name "lpsst" (any case) or "lpsust" sets ticket, and "lpstgt" sets
							// localTicket; a later block of the same kind overwrites an earlier
							// one, and the three fields are not reset between blocks.
							if (null != localKey && null != type && null != value)
								if (localKey.equalsIgnoreCase("lpsst"))
									ticket = (new StringBuilder()).append(type).append(":").append(value).toString();
								else if (localKey.equals("lpsust"))
									ticket = (new StringBuilder()).append(type).append(":").append(value).toString();
								else if (localKey.equals("lpstgt"))
									localTicket = (new StringBuilder()).append(type).append(":").append(value).toString();
							break;
						}
					} while (true);
				}

		} catch (Exception e) {
			// Errors are printed, and whatever was gathered before them is still used for the
			// result.
			e.printStackTrace();
		}

		// With no lpsst or lpsust block, the fixed code string is returned. Otherwise blocks
		// lpsst/"s1"/"60" and lpstgt/"g1"/"120" give "s1:60:g1:120", and a missing lpstgt leaves
		// the text null as the last part.
		if (ticket == null)
			return "USS-C0200";
		else
			return (new StringBuilder()).append(ticket).append(":").append(localTicket).toString();
	}

	public static void showToast(Context context, String resId) {
		String id = "string";
		int res = getPrefixedResId(context, id, resId);
		Toast.makeText(context, res, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showDefaultError(Context context) {
		showToast(context, "lenovouser_login_error20");
	}

	public static void showRealnameError(Context context) {
		showDialog(context, "error_realname_format");
	}

	public static boolean isEmpty(String string) {
		return TextUtils.isEmpty(string);
	}

	public static boolean isValidRealname(String string) {
		// Whitespace-only text counts as invalid, as do null and empty.
		return !TextUtils.isEmpty(string) && !TextUtils.isEmpty(string.trim());
	}

	public static void showEmailFormatError(Context context) {
		int rsp = getPrefixedResId(context, "string", "error_email_format");
		showDialog(context, rsp);
	}

	/**
	 * optString gives "" for a missing key, so tgt, ttl and uid must be present and non-empty. A
	 * missing userName leaves a trailing colon: tgt "t", ttl "60", uid "9" give "t:60:9:".
	 */
	public static String parseJsonTicket(HttpResponse httpEntity) {
		String tgt;
		try {
			String jsonEntity = httpEntity.getBodyText();
			JSONObject ticket = new JSONObject(jsonEntity);
			tgt = ticket.optString("tgt");
			String ttl = ticket.optString("ttl");
			String uid = ticket.optString("uid");
			String userName = ticket.optString("userName");
			if (!TextUtils.isEmpty(tgt) && !TextUtils.isEmpty(ttl) && !TextUtils.isEmpty(uid))
				return (new StringBuilder()).append(tgt).append(":").append(ttl).append(":").append(uid).append(":")
						.append(userName).toString();
			else
				return null;
		} catch (Exception e) {
			Logger.e("HttpParser", e.toString());
		}
		return null;
	}

	public static String decrypt(String data, String pwd) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		SecretKey key = factory.generateSecret(new PBEKeySpec(CryptoConfig.PASSWORD, CryptoConfig.salt(pwd), 100, 256));
		String s = null;
		IvParameterSpec ivParameterSpec = new IvParameterSpec(CryptoConfig.IV);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(2, key, ivParameterSpec);
		// Mode 2 is Cipher.DECRYPT_MODE; the input is Base64 text as produced by encrypt.
		byte aby[] = cipher.doFinal(Base64Coder.decode(data));
		s = new String(aby);
		return s;
	}

	public static boolean isValidPhone(String string) {
		// With matches(), this means 5 to 20 digits with a non-zero first digit: "10000" passes,
		// "01234" fails.
		Pattern pattern = Pattern.compile("[1-9]\\d{4,19}$");
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	/**
	 * Keeps the text of the Code element and appends "#" plus the url element's text when that is
	 * non-empty, so Code "103" with url "u" gives "103#u".
	 */
	public static String parseCodeUrl(Reader httpResponse) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(httpResponse);
			int eventType = xpp.getEventType();
			String code = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xpp.getName().equalsIgnoreCase("Code")) {
						code = xpp.nextText();
					} else if (xpp.getName().equalsIgnoreCase("url")) {
						String url = xpp.nextText();
						if (null != url && !"".equalsIgnoreCase(url)) {
							// If url comes before Code, code is still null, so the concatenation
							// yields "null#..." until a later Code element replaces it.
							code += "#" + url;
						}
					}
				}
				eventType = xpp.next();
			}
			return code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void showNetworkError(Context context) {
		int rsp = getPrefixedResId(context, "string", "lenovouser_login_networkfailure");
		showDialog(context, rsp);
	}

	public static String parseCodeUrlResponse(HttpResponse httpResponse) {
		try {
			String xml = httpResponse.getBodyText();
			StringReader stringReader = new StringReader(xml);
			return parseCodeUrl(stringReader);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

}
