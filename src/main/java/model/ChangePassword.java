/*
 * Holds an email and a new password, set once through the constructor only.
 */
package model;

public class ChangePassword {
    String email;
    String newPassword;

    public ChangePassword(String email, String newPassword) {
        this.email = email;
        this.newPassword = newPassword;
    }
}
