/*
 * Pairs a bound account's name with its binding status; the status can only be set and is visible
 * only through toString.
 */
package unnamed;

public class AliasInfo {
    private String bindName ;

    private String bindStatus;

    public String getBindName()
    {
        return bindName;
    }

    public String toString()
    {
        return "bindName = " + bindName + " , bindStatus = "+bindStatus;
    }

    public void setBindName(String bindName)
    {
        this.bindName = bindName;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }
}
