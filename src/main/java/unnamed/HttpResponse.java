/*
 * Holds a response's status code and raw body bytes; getBodyText decodes them with the platform
 * default charset.
 */
package unnamed;

public class HttpResponse
{
    public int statusCode;
    
    byte body[];
    
    public String getBodyText()
    {
        return new String(body);
    }
    
    public byte[] getBody()
    {
        return body;
    }
}
