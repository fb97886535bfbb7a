/*
 * Keeps the latest error code and message in one lazily created shared instance, and turns server
 * error codes into text from string resources. setError stores given values. resolveErrorMessage
 * and getErrorMessage match the code, ignoring case, against a fixed chain of comparisons and
 * store the result together with the code. getErrorMessage also returns the text and knows four
 * more codes. Every public method is synchronized, so code and message are written together.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public class ErrorManager {

	private static ErrorManager instance;
	private String errorMessage;
	private String errorCode;

	private ErrorManager() {
	}

	/**
	 * Creation happens under the class lock, so concurrent first calls still share one instance.
	 */
	public static synchronized ErrorManager getInstance() {
		if (instance == null) {
			instance = new ErrorManager();
		}
		return instance;
	}

	/**
	 * Logs every call but changes state only when both code and message are non-null; a null in
	 * either leaves the previous pair in place.
	 */
	public synchronized void setError(String code, String message) {
		Logger.log("ErrorManager", "Error code = " + code + ";Error message = "
				+ message);
		if (code != null && message != null) {
			this.errorCode = code;
			this.errorMessage = message;
		}
	}

	/**
	 * If the context can't give its package name or resources, the stack trace is printed and
	 * nothing is stored. Otherwise the code is stored before the lookup and must not be null,
	 * since equalsIgnoreCase is called on it. Most codes resolve by full resource name through
	 * getIdentifier in the context's package; 204, 999 and 120 go through ResourceUtil's prefixed
	 * names.
	 */
	public synchronized void resolveErrorMessage(String code, Context context) {
		int td = -1;
		String packageName;
		Resources resources;
		try {
			packageName = context.getPackageName();
			resources = context.getResources();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		errorCode = code;
		if (code.equalsIgnoreCase("-1")) {
			td = resources.getIdentifier("com_lenovo_lsf_psauthen_error1",
					"string", packageName);
		} else if (code.equalsIgnoreCase("101")) {
			td = resources.getIdentifier("com_lenovo_lsf_psauthen_error4",
					"string", packageName);
		} else if (code.equalsIgnoreCase("100") || code.equalsIgnoreCase("103")
				|| code.equalsIgnoreCase("135")) {
			td = resources.getIdentifier("com_lenovo_lsf_psauthen_error3",
					"string", packageName);
		} else if (code.equalsIgnoreCase("105")) {
			td = resources.getIdentifier("com_lenovo_lsf_psauthen_error5",
					"string", packageName);
		} else if (code.equalsIgnoreCase("111")) {
			td = resources.getIdentifier("com_lenovo_lsf_psauthen_error6",
					"string", packageName);
		} else if (code.equalsIgnoreCase("151")) {
			td = resources.getIdentifier("com_lenovo_lsf_psauthen_error7",
					"string", packageName);
		} else if (code.equalsIgnoreCase("200")) {
			td = resources.getIdentifier("com_lenovo_lsf_psauthen_error8",
					"string", packageName);
		} else if (code.equalsIgnoreCase("202")) {
			td = resources.getIdentifier("com_lenovo_lsf_psauthen_error2",
					"string", packageName);
		} else if (code.equalsIgnoreCase("204")) {
			td = ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_error10");
		} else if (code.equalsIgnoreCase("999")) {
			td = ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_text20");
		} else if(code.equalsIgnoreCase("120")) {
			td = ResourceUtil.getPrefixedResId(context, "string",
					"tgt_error");
		} else {
			td = resources.getIdentifier("com_lenovo_lsf_psauthen_error8",
					"string", packageName);
		}
		if (td != -1) {
			errorMessage = resources.getString(td);
		} else {
			errorMessage = "unknown error";
		}
	}
	
	/**
	 * Returns the message as well as storing it. Unlisted codes, such as "404", fall to the same
	 * text as "200"; a null code throws before anything is stored.
	 */
	public synchronized String getErrorMessage(Context context, String code) {
		Resources resources = context.getResources();
		String errorMessage;
		if (code.equalsIgnoreCase("-1")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_error1"));
		} else if (code.equalsIgnoreCase("101")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_error4"));
		} else if (code.equalsIgnoreCase("100") || code.equalsIgnoreCase("103")
				|| code.equalsIgnoreCase("135")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_error3"));
		} else if (code.equalsIgnoreCase("105")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_error5"));
		} else if (code.equalsIgnoreCase("111")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_error6"));
		} else if (code.equalsIgnoreCase("151")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_error7"));
		} else if (code.equalsIgnoreCase("200")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_error8"));
		} else if (code.equalsIgnoreCase("202")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_error2"));
		} else if (code.equalsIgnoreCase("204")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_error10"));
		} else if (code.equalsIgnoreCase("999")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_text20"));
		} else if(code.equalsIgnoreCase("120")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"tgt_error"));
		} else if(code.equalsIgnoreCase("121")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"lenovouser_login_error13"));
		} else if(code.equalsIgnoreCase("195")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_error9"));
		} else if(code.equalsIgnoreCase("903")) {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"avatartoo_often"));
		} else if(code.equalsIgnoreCase("1002")) {
		    errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
                "alias_used"));
		} else {
			errorMessage = resources.getString(ResourceUtil.getPrefixedResId(context, "string",
					"psauthen_error8"));
		}
		this.errorMessage = errorMessage;
		this.errorCode = code;
		return errorMessage;
	}
	
}
