/*
 * Works as a short-lived router that decides which screen to open for the caller and then closes
 * itself. onCreate finds the current account from the intent: first the "account" extra as a
 * string, then the same key as an Account whose stored user name is read, then a fallback resolver
 * chosen by this app's package. It also gathers the caller's name, package, signature hash, source
 * and rid. onResume opens the account info screen when an account is known, or the login screen
 * otherwise, and then finishes. The fields are written in onCreate and read in onResume, and the
 * Activity lifecycle runs them in that order.
 */
package com.lenovo.lsf.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

import unnamed.AccountTypeUtil;
import unnamed.NormalSingleUserAuthHelper;
import unnamed.AccountUserResolver;
import unnamed.DeviceIdentifier;
import unnamed.Logger;
import unnamed.AccountStorage;

public class PsUserSettingActivity extends Activity {

    private String currentAccount = null;
    private String callAppName = null;
    private String packageName;
    private String appSign;
    private String source = null;
    private Account account = null;
    private String rid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        try {
            // The "account" key is first tried as a string; if it holds something else, the same
            // key is read as a parcelable Account below.
            currentAccount = intent.getStringExtra("account");
        } catch (Exception e1) {
            Logger.log("PsUserSettingActivity", e1.toString());
        }
        if (currentAccount == null) {
            try {
                account = intent.getParcelableExtra("account");
                if (account != null) {
                    // Maps the passed Account to the user name kept in account storage; a null or
                    // failed lookup falls through to the fallback below.
                    currentAccount = AccountStorage
                            .getInstance().getUserData2(this, "LenovoUser",
                                    "UserName", account);
                }
            } catch (Exception e) {
                Logger.log("PsUserSettingActivity", e.toString());
            }
            if (currentAccount == null) {
                // The fallback depends on which package this code runs in: one resolver for the
                // package named by this literal, the first stored user id for any other package.
                if("com.lenovo.lsf.user".equals(this.getPackageName())){
                    currentAccount = AccountUserResolver.getAccountName(PsUserSettingActivity.this);
                }else{
                    currentAccount = NormalSingleUserAuthHelper.getFirstUserId(this);
                }
            }
        }
        
        callAppName = intent.getStringExtra("appName");
        packageName = intent.getStringExtra("appPackageName");
        appSign =  intent.getStringExtra("appSign");
        source = intent.getStringExtra("source");        
        // Only a non-empty source sets the user agent and can supply a missing caller identity.
        if(!TextUtils.isEmpty(source)){
            DeviceIdentifier.setUserAgent(source);
            // A package and signature are derived from source only when the caller passed neither
            // of them.
            if(packageName == null && appSign == null){
                String[] sourceStr = source.split("-");
                if(sourceStr != null && sourceStr.length >=2){
                    // Takes the first dash-separated piece without its first eight characters; for
                    // example, a 20-character first piece gives a 12-character package name.
                    packageName = sourceStr[0].substring(8);//app of packagename
                    String sign = null;
                    try {
                        // Hashes the first signing certificate of that installed package; any
                        // failure, such as the package not being installed, leaves appSign null.
                        sign = AccountTypeUtil.getCertModulusHash(getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
                    } catch (Exception e) {
                    }
                    appSign = sign;
                }
            }
            
        }
        rid = intent.getStringExtra("rid");
        Logger.log("PsUserSettingActivity","mCallAppname = "+callAppName);
        Logger.log("PsUserSettingActivity","mPackageName = "+packageName);
        Logger.log("PsUserSettingActivity","mAppSign = "+appSign);
        Logger.log("PsUserSettingActivity","source = "+source);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // REORDER_TO_FRONT brings an existing instance of the target screen forward instead of
        // stacking a new one; only the login branch receives the caller's package, signature and
        // name.
        if (currentAccount != null) {
        	Intent user = new Intent(PsUserSettingActivity.this,
					AccountInfoActivity.class);
			user.putExtra("rid", rid);
			user.putExtra("current_account", currentAccount);
			user.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(user);
        } else {
            Intent intent = new Intent(PsUserSettingActivity.this, PsLoginActivity.class);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", packageName);
            intent.putExtra("appSign", appSign);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("CallPackageName", callAppName);
            this.startActivity(intent);
        }
        // This runs after either branch, so the activity never stays in the back stack.
        this.finish();
    }

}
