/*
 * Holds a username and password pair. getBasic fills both through _new1, and the setters can
 * replace either one afterward.
 */
package com.sap.xscript.data;

public class LoginCredentials {
  private String username_ =  "";
  private String password_ =  "";

  public static LoginCredentials getBasic(String username, String password) {
    // _new1 takes password before username, which is why the argument order is reversed here.
    return LoginCredentials._new1(password, username);
  }

  public String getPassword() {
    return password_;
  }

  public String getUsername() {
    return username_;
  }

  public void setPassword(String value) {
    this.password_ = (value);
  }

  public void setUsername(String value) {
    this.username_ = (value);
  }

  private static LoginCredentials _new1(String password, String username) {
    LoginCredentials _obj = new LoginCredentials();
    _obj.setPassword(password);
    _obj.setUsername(username);
    return _obj;
  }
}
