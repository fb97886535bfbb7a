/*
 * Checked exception that pairs a message with the error code passed in, read back through
 * getErrorCode.
 */
package unnamed;

public class ServerException extends Exception
{
    private int errorCode = 0;
    
    public ServerException(String s, int errorCode)
    {
        super(s);
        this.errorCode = errorCode;
    }
    
    public int getErrorCode()
    {
        return errorCode;
    }
}
