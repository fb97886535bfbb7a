/*
 * Lazily parses the account JSON config into the shared AccountConfig instance and returns that
 * same object on later calls. The JSON comes from a SharedPreferences string when present,
 * otherwise from a raw resource. A non-null themeColor marks the instance as already parsed. Any
 * exception clears the static reference, so every later call in the process returns null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigLoader {
	
	// Cached account config
	private static AccountConfig config = AccountConfig.getInstance();

	// Load and parse the config file
	public static AccountConfig loadConfig(Context ctx) {
		// Null here after an earlier parse failure.
		if (config == null) {
			return null;
		}

		if (config.themeColor != null) {
			// Already parsed
			return config;
		}
		
		try {
			// Try reading from SP cache first
			SharedPreferences prefs = ctx.getSharedPreferences("idsdk_config", Context.MODE_PRIVATE);
			String jsonStr = prefs.getString("lenovoid:config", "");
			
			if (TextUtils.isEmpty(jsonStr)) {
				// No cache found, read from raw resources
				int resId = ResourceUtil.getResId(ctx, "raw", "lenovo_model_setting");

				// The lines are joined with their line breaks dropped, which the JSON parser
				// tolerates.
				InputStream inputStream = ctx.getResources().openRawResource(resId);

				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

				String line;
				StringBuilder sb = new StringBuilder(jsonStr);
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				jsonStr = sb.toString();
				reader.close();
				inputStream.close();

				Logger.log("LenovoSetingUtils", "json:" + jsonStr);

				// An empty resource returns null without clearing config, so the next call tries
				// again.
				if (TextUtils.isEmpty(jsonStr)) {
					return null;
				}
			}

			JSONObject json = new JSONObject(jsonStr);
			// Fixed value, whatever the JSON holds. Because it is set first, it also serves as the
			// "parsed" marker checked above.
			config.themeColor = "#2196F3";

			// Absent keys take defaults: most flags are true, while hide_firstpage_backimg,
			// show_oversea_style, half_contact_apk and close_mail_regist are false.
			config.loginStyle = json.optBoolean("login_style", true);
			config.loginCooPhone = json.optBoolean("login_coo_phone", true);
			config.loginCooMail = json.optBoolean("login_coo_mail", true);
			config.loginCooSina = json.optBoolean("login_coo_sina", true);
			config.loginCooQq = json.optBoolean("login_coo_qq", true);
			config.loginCooWechat = json.optBoolean("login_coo_wechat", true);
			config.loginCooGoogle = json.optBoolean("login_coo_google", true);
			config.loginCooFacebook = json.optBoolean("login_coo_facebook", true);
			config.loginCooMsgOneKey = json.optBoolean("login_coo_msgonekey", true);
			// An absent key, JSON null or the literal text "null" gives null. Any other value is
			// read with get and cast to String, so a number here throws and the catch clears
			// config.
			config.actionbarColor = json.optString("actionbar_color", "null").equals("null") ? null : (String) json.get("actionbar_color");
			config.loginPageLogo = json.optString("loginPage_logo", "null").equals("null") ? null : (String) json.get("loginPage_logo");
			config.textColor = json.optString("text_color", "null").equals("null") ? null : (String) json.get("text_color");
			config.buttonDrawable = json.optString("button_drawable", "null").equals("null") ? null : (String) json.get("button_drawable");
			config.loginPageBgColor = json.optString("loginPage_bg_color", "null").equals("null") ? null : (String) json.get("loginPage_bg_color");
			config.hideFirstpageBackimg = json.optBoolean("hide_firstpage_backimg", false);
			config.isContactApk = json.optBoolean("is_contact_apk", true);
			config.savetokenIntoDB = json.optBoolean("savetoken_intoDB", true);
			config.showUki = json.optBoolean("show_uki", true);
			config.showOverseaStyle = json.optBoolean("show_oversea_style", false);
			config.halfContactApk = json.optBoolean("half_contact_apk", false);
			config.closeMailRegist = json.optBoolean("close_mail_regist", false);

			// Entries are appended to the existing serialNumbers list. A missing array sets the
			// list to null, so readers must handle null.
			JSONArray serialJsonArray = json.optJSONArray("serialNumber");
			if (serialJsonArray != null) {
				for (int i = 0; i < serialJsonArray.length(); i++) {
					Logger.debug("LenovoSetingUtils", serialJsonArray.getString(i));
					config.serialNumbers.add(serialJsonArray.getString(i));
				}
			} else {
				config.serialNumbers = null;
			}
			
			Logger.info("LenovoSetingUtils", "config success");
			return config;
		} catch (Exception e) {
			Logger.debug("LenovoSetingUtils", "failed : invalid format or not find file");
			config = null;
		}
		return null;
	}

}
