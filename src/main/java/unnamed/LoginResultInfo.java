/*
 * Collects the outcome of a login: user identity, ticket data with its time-to-live, profile
 * display fields, a raw result string and an error flag. All fields are plain values with no
 * checks, and toString prints every one of them, tgtData included.
 */
package unnamed;

public class LoginResultInfo {

    private String userId;

    private String username;

    private String tgtData;

    /**
     * Kept as text, exactly as passed to setTtl; nothing here converts it to a number.
     */
    private String ttl;

    /**
     * screenName and profileUrl have setters only and are read back only by toString.
     */
    private String screenName;

    private String profileUrl;

    /**
     * Public and without accessors, so callers read and write it directly; it starts as false.
     */
    public boolean errFlag;

    private String resultData;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getTtl()
    {
        return this.ttl;
    }

    public String toString()
    {
        return "LoginResultInfo{userId='" + this.userId + '\''
                + ", username='" + this.username + '\'' + ", tgtData='"
                + this.tgtData + '\'' + ", ttl='" + this.ttl + '\''
                + ", screenName='" + this.screenName + '\''
                + ", profileUrl='" + this.profileUrl
                + '\'' + ", errFlag=" + this.errFlag + ", resultData='"
                + this.resultData + '\'' + '}';
    }

    public String getTgtData()
    {
        return this.tgtData;
    }

    public void setTgtData(String tgtData)
    {
        this.tgtData = tgtData;
    }

    public void setTtl(String ttl)
    {
        this.ttl = ttl;
    }

    public void setScreenName(String screenName)
    {
        this.screenName = screenName;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }
}
