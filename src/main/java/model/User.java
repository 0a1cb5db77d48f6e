/*
 * Holds an account's profile and credentials, all set once through the constructor. Only the first
 * name, age, gender, email and password can be read back.
 */
package model;

/**
 * The account sent to POST /users. The server answers with the same keys plus id, coins,
 * referralCode and verified.
 */
public class User {
    String firstName;
    String lastName;
    int age;
    String gender;
    String email;
    /**
     * Held exactly as given and returned unchanged by getPassword.
     */
    String password;
    String phoneNo;
    String referralCode;
    String additionalInfo;

    /**
     * Takes nine values in a fixed order, eight of them strings, so swapped string arguments
     * compile without error.
     */
    public User(String firstName, String lastName, int age, String gender, String email, String password, String phoneNo, String referralCode, String additionalInfo) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.age = age;
        this.gender = gender;
        this.email = email;
        this.password = password;
        this.phoneNo = phoneNo;
        this.referralCode = referralCode;
        this.additionalInfo = additionalInfo;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
