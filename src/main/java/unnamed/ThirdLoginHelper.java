/*
 * Keeps one process-wide instance whose public listener fields any caller can set or read. The
 * instance is created when the class loads, and the private constructor prevents any other
 * instance from being made.
 */
package unnamed;

import com.lenovo.lsf.lenovoid.OnNickNameCallBackListener;
import com.lenovo.lsf.lenovoid.OnPhotoCallBackListener;
import com.lenovo.lsf.lenovoid.OnThirdLoginListener;
import com.lenovo.lsf.lenovoid.OnVerifyListener;

/**
 * Holds the calling app's listeners that the SDK's screens and tasks call back.
 */
public class ThirdLoginHelper {

    private static final ThirdLoginHelper INSTANCE = new ThirdLoginHelper();

    public OnThirdLoginListener thirdLoginListener;
    public OnVerifyListener verifyListener;
    public OnPhotoCallBackListener listener;
    public OnNickNameCallBackListener nickNameListener;

    private ThirdLoginHelper() {
    }

    public static ThirdLoginHelper getInstance() {
        return INSTANCE;
    }
}
