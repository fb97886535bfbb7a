/*
 * Holds app-wide login settings. The static oversea flag is resolved once per process. A lazily
 * created singleton keeps the third-party app name that loadMetaData reads from the app's manifest
 * meta-data, and the name stays null until that has run.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class LoginModeChecker {
	private static final String LENOVOID_OVERSEA = "lenovoid:oversea";

	private static LoginModeChecker instance;

	private static boolean oversea = false;

	private static boolean metaLoaded = false;


	private String thirdPartyAppName;

	private LoginModeChecker() {
	}

	public static synchronized LoginModeChecker getInstance() {

		if(instance==null){
			instance = new LoginModeChecker();
		}
		return instance;
	}

	public String getThirdPartyAppName(){
		return thirdPartyAppName;
	}

	public static synchronized boolean isOversea(Context context) {
		// metaLoaded is set before any lookup, so the first call fixes the value for the rest of
		// the process, even when a lookup later throws.
		if (!metaLoaded) {
			//Always have this field assigned its proper value and return it.
			oversea = false;
			metaLoaded = true;

			SharedPreferences sharedPreferences = context.getSharedPreferences("idsdk_config",
					Context.MODE_PRIVATE);
			// Sources are tried in order: the idsdk_config preference, then ConfigLoader's
			// showOverseaStyle, then the manifest meta-data; the first source that has a value
			// wins.
			if(sharedPreferences.contains(LENOVOID_OVERSEA)) {
				return oversea = sharedPreferences.getBoolean(LENOVOID_OVERSEA, false);
			}

			AccountConfig accountConfig = ConfigLoader.loadConfig(context);
			if(accountConfig!=null){
				return oversea = accountConfig.showOverseaStyle;
			}

				try {
					ApplicationInfo ai = context.getPackageManager()
							.getApplicationInfo(context.getPackageName(),
									PackageManager.GET_META_DATA);
					Bundle bundle = ai.metaData;

					if (bundle != null) {
						// reading the oversea flag
						Object flag = bundle.get(LENOVOID_OVERSEA);
						// Appending an empty string turns a Boolean or String meta-data value into
						// text. Only a value whose text is exactly lower-case true sets the flag.
						if (flag != null && "true".equals(flag+"")) {
							oversea = true;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
		}

		return oversea;
	}


	/**
	 * Reads the app's meta-data; only the third-party app name is kept.
	 */
	public void loadMetaData(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			boolean qq = true;
			boolean weibo = true;
			boolean mulUser = false;
			String rel = null;
			if (bundle != null) {
				// reading rel type
				Object model = bundle.get("lenovoid:realm");

				if (model == null) {
					model = bundle.get("lenovo.open.appid");
				}
				
				if (model != null) {
					rel = model.toString();
				}
				Object supportQq = bundle.get("lenovo.third.tencent.qq");
				
				if (supportQq != null) {
					qq = "false".equalsIgnoreCase(supportQq.toString())?false:true;
				}
				
				Object supportWeibo = bundle.get("lenovo.third.sina.weibo");
				
				if (supportWeibo != null) {
					weibo = "false".equalsIgnoreCase(supportWeibo.toString())?false:true;
				}
				
				Object multiUser = bundle.get("lenovo.multi.user");
				
				if (multiUser != null) {
					mulUser = "true".equalsIgnoreCase(multiUser.toString())?true:false;
				}

				// The name is only overwritten when the key exists, so a missing key keeps any
				// earlier value.
				Object obj = bundle.get("lenovoid:thirdPatyAppName");
				if(obj!=null){
					thirdPartyAppName = obj.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
