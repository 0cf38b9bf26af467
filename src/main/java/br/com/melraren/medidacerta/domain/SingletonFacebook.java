/*
 * Shares the Facebook user's name, gender, birthday string and logged-in flag across the app as
 * one lazily created instance. FacebookService's graph callback fills it after login.
 * setInstanceNull discards it, so the next getInstance() builds a fresh one with the flag false
 * and the strings null.
 */
package br.com.melraren.medidacerta.domain;

public class SingletonFacebook {
    private static SingletonFacebook instancia = null;
    private boolean isLogedIn = false;
    private String userName;
    private String userGender;
    private String dateBirthday;


    private SingletonFacebook() {}

    public static synchronized SingletonFacebook getInstance() {

        if (instancia == null) {
            instancia = new SingletonFacebook();
        }

        return instancia;
    }

    /**
     * Callers that kept a reference to the old instance still see its old values.
     */
    public static void setInstanceNull(){
        instancia =null;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isLogedIn() {
        return isLogedIn;
    }
    public void setLogedIn(boolean logedIn) {
        isLogedIn = logedIn;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setDateBirthday(String dateBirthday) {
        this.dateBirthday = dateBirthday;
    }

    public String getDateBirthday() {
        return dateBirthday;
    }
}
