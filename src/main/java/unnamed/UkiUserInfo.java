/*
 * Holds a user's profile fields as strings together with an error string, all filled by setters;
 * toString labels the dump UKIResult and prints every field.
 */
package unnamed;

public class UkiUserInfo {
    /**
     * Both settable and readable, unlike most fields here.
     */
    private String error;

    /**
     * username, address, birthday and lastName have setters only and are read back only through
     * toString.
     */
    private String username;

    /**
     * gender, nickname and firstName can also be read back through getters.
     */
    private String gender;

    private String nickname;

    private String address;

    private String birthday;

    private String firstName;

    private String lastName;

    public String getError() {
        return this.error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Fields that were never set print as the text null.
     */
    public String toString() {
        return "UKIResult{error='" + this.error + '\'' + ", username='"
                + this.username + '\'' + ", gender='" + this.gender + '\''
                + ", nickname='" + this.nickname + '\'' + ", address='"
                + this.address + '\'' + ", birthday='" + this.birthday
                + '\'' + ", firstName='" + this.firstName + '\''
                + ", lastName='" + this.lastName + '\'' + '}';
    }

    public String getGender() {
        return this.gender;
    }

    public String getNickname()
    {
        return this.nickname;
    }

    public String getFirstName()
    {
        return this.firstName;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }
}
