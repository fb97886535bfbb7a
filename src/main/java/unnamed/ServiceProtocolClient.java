/*
 * A WebViewClient with default behavior; the activity argument is not kept.
 */
package unnamed;

import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.ui.ServiceProtocolActivity;

public class ServiceProtocolClient extends WebViewClient {
  public ServiceProtocolClient(ServiceProtocolActivity activity) {
  }
}
