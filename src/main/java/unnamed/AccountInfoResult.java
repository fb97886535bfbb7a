/*
 * Holds one account's details as plain mutable fields filled through setters, with an optional
 * AliasInfo for a bound account; toString gives a one-line summary for logging.
 */
package unnamed;

public class AccountInfoResult
{
    private String userId;

    private String username;

    /**
     * Stays false until setVerified is called, so a freshly built result reads as unverified.
     */
    private boolean verified = false;

    /**
     * Has a setter but no getter, so the value shows up only through toString.
     */
    private String deviceId;

    private String location;

    /**
     * Left out of toString, so logged summaries never show it; read it through getExtraInfo.
     */
    private String extraInfo;

    private AliasInfo bindAccountInfo;


    public String getUserId()
    {
        return userId;
    }

    public void setVerified(boolean verified)
    {
        this.verified = verified;
    }

    public String getUsername()
    {
        return this.username;
    }

    public boolean isVerified()
    {
        return verified;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getLocation()
    {
        return location;
    }

    public void setExtraInfo(String extraInfo)
    {
        this.extraInfo = extraInfo;
    }

    /**
     * The bound-account part comes from AliasInfo.toString, or is the text null when none was set.
     */
    public String toString()
    {
        return "userId = " + userId + " , Username = "
                + username + " , isVerified = " + verified
                + " , deviceId = " + deviceId
                + " , location = " + location
                + " , bindAccountInfo = " + bindAccountInfo;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getExtraInfo()
    {
        return extraInfo;
    }

    public AliasInfo getBindAccountInfo()
    {
        return bindAccountInfo;
    }

    public void setBindAccountInfo(AliasInfo bindAccountInfo) {
        this.bindAccountInfo = bindAccountInfo;
    }
}
