/*
 * Declares an empty class whose only member is a constructor that does nothing.
 */
package com.norvidor.model;

public class LoginModel {

    public LoginModel(){

    }
}
