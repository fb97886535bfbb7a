/*
 * Dialog listener for the country code screen whose three callbacks each just close the current
 * dialog; the activity argument is not stored.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.ui.CountryCodeH5Activity;

public class CountryCodeDialogCallback
  implements com.lenovo.lsf.lenovoid.utility.DialogListener
{
  
  public CountryCodeDialogCallback(CountryCodeH5Activity activity)
  {
  }
  
  public void onOk()
  {
    DialogUtil.dismiss();
  }
  
  public void onCancel()
  {
    DialogUtil.dismiss();
  }
  
  public void onBack()
  {
    DialogUtil.dismiss();
  }
}
