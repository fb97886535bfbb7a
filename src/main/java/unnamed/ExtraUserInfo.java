/*
 * Carries extra profile data for a user as strings, including flags such as enabled and verified
 * that are stored as text rather than booleans. Several fields have setters but no getters, so
 * they can be read back only through toString.
 */
package unnamed;

public class ExtraUserInfo {

    /**
     * Set through setUid only; toString is the one place it is read.
     */
    private String uid;

    private String thirdPartyName;

    /**
     * Read through getHalf and printed by toString under the label isHalf.
     */
    private String half;

    private String userName;

    /**
     * Like uid, this can only be set, and only toString reads it.
     */
    private String aliasName;

    /**
     * enabled, verified, hasSafeQuestions and realNameAuthenticated keep whatever text their
     * setters were given; nothing here parses them.
     */
    private String enabled;

    private String verified;

    private String hasSafeQuestions;

    private String realNameAuthenticated;

    /**
     * Set through setErrorString and read through getErrorString; the class itself never inspects
     * it.
     */
    private String errorString;

    private String areacode;

    private String appkey;

    public String getAppkey()
    {
        return appkey;
    }

    public void setAppkey(String appkey)
    {
        this.appkey = appkey;
    }

    public String getThirdPartyName()
    {
        return thirdPartyName;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getHalf()
    {
        return half;
    }

    public void setThirdPartyName(String thirdPartyName)
    {
        this.thirdPartyName = thirdPartyName;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setHalf(String half)
    {
        this.half = half;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setVerified(String verified)
    {
        this.verified = verified;
    }

    public void setRealNameAuthenticated(String realNameAuthenticated)
    {
        this.realNameAuthenticated = realNameAuthenticated;
    }

    public void setAreacode(String areacode)
    {
        this.areacode = areacode;
    }

    /**
     * The aliasVerified and aliasRealNameAuthenticated entries have no backing fields in this
     * class and always print as the text null.
     */
    public String toString()
    {
        return "ExtraUserInfo{uid='" + this.uid
                + '\''
                + ", thirdPartyName='"
                + this.thirdPartyName
                + '\''
                + ", isHalf='"
                + this.half
                + '\''
                + ", userName='"
                + this.userName
                + '\''
                + ", aliasName='"
                + this.aliasName
                + '\''
                + ", enabled='"
                + this.enabled
                + '\''
                + ", verified='"
                + this.verified
                + '\''
                + ", aliasVerified='"
                + null
                + '\''
                + ", hasSafeQuestions='"
                + this.hasSafeQuestions
                + '\''
                + ", realNameAuthenticated='"
                + this.realNameAuthenticated
                + '\''
                + ", aliasRealNameAuthenticated='"
                + null
                + '\''
                + ", errorString='"
                + this.errorString
                + '\''
                + ", areacode='"
                + this.areacode
                + '\''
                + ", appkey='"
                + this.appkey
                + '\'' + '}';
    }

    public String getAreacode()
    {
        return this.areacode;
    }

    public String getErrorString()
    {
        return this.errorString;
    }

    public void setAliasName(String aliasName)
    {
        this.aliasName = aliasName;
    }

    public void setEnabled(String enabled)
    {
        this.enabled = enabled;
    }

    public void setHasSafeQuestions(String hasSafeQuestions)
    {
        this.hasSafeQuestions = hasSafeQuestions;
    }

    public void setErrorString(String errorString)
    {
        this.errorString = errorString;
    }
}
