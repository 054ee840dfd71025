/*
 * A single shared Observable: the code that logs in passes the result to notifyObservers, and
 * every registered observer receives it on the calling thread.
 */
package com.elrotro.mgarden.alert;

import java.util.Observable;

/**
 * Announces a login: observers (HomeScreen, LoginScreen2) receive the UserResult.LoginResult.
 */
public class LoginManager extends Observable {
    /**
     * Built eagerly; the private constructor keeps it the only instance.
     */
    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    @Override
    public void notifyObservers(Object loginResult) {
        // Observable clears the changed flag after notifying, so it is set on every call.
        setChanged();
        super.notifyObservers(loginResult);
    }
}
