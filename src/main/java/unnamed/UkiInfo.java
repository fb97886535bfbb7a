/*
 * A plain holder with no checks: every field starts null and is set only through its setter.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * The signed-in user's info handed to OnUkiInfoListener: error code, nickname, gender and avatar.
 */
public class UkiInfo {

    private String error;
    private String nickname;
    private String gender;
    private Bitmap avatar;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The avatar is read back through getBitmap, not getAvatar, so this getter's name does not
     * match its setter.
     */
    public Bitmap getBitmap() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }
}
