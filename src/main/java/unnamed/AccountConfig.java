/*
 * Keeps one shared, mutable settings object. Until something assigns them, the fields keep Java
 * defaults: false for the flags, null for the strings, and an empty serialNumbers list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's settings, read once from the raw resource lenovo_model_setting by ConfigLoader.
 */
public class AccountConfig {

    /**
     * Created eagerly when the class loads. Every caller of getInstance, including BaseActivity
     * when loadConfig returns null, sees the same object and any field changes made to it.
     */
    private static final AccountConfig INSTANCE = new AccountConfig();

    public String themeColor;
    public boolean loginStyle;
    public boolean loginCooPhone;
    public boolean loginCooMail;
    public boolean loginCooSina;
    public boolean loginCooQq;
    public boolean loginCooWechat;
    public boolean loginCooGoogle;
    public boolean loginCooFacebook;
    public boolean loginCooMsgOneKey;
    public String actionbarColor;
    public String loginPageLogo;
    public String textColor;
    public String buttonDrawable;
    public String loginPageBgColor;
    public boolean hideFirstpageBackimg;
    public boolean isContactApk;
    public boolean savetokenIntoDB;
    public boolean showUki;
    public boolean showOverseaStyle;
    public boolean halfContactApk;
    public boolean closeMailRegist;
    public List<String> serialNumbers = new ArrayList<String>();

    /**
     * The private constructor makes getInstance the only way to reach the settings.
     */
    private AccountConfig() {
    }

    public static AccountConfig getInstance() {
        return INSTANCE;
    }
}
