/*
 * Holds one app-wide Observable for class-page data. Each notifyObservers call first copies
 * MainGame's completed names into its pending names, then marks itself changed and informs every
 * registered observer.
 */
package com.elrotro.mgarden.classpage;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.elrotro.mgarden.game.MainGame;

import java.util.Observable;
import java.util.Observer;

public class DataObservable extends Observable {
    private static DataObservable instance;

    private DataObservable() {
    }


    public static DataObservable getInstance() {
        // Creation happens under the class lock, so concurrent first calls still share one
        // instance.
        synchronized (DataObservable.class) {
            if (instance == null) {
                instance = new DataObservable();
            }
        }
        return instance;
    }

    @Override
    public void notifyObservers() {
        flushPending();
        // Observable clears the changed flag after notifying, so it is set on every call.
        setChanged();
        super.notifyObservers();
    }

    /**
     * Runs only when a libGDX application exists and its listener is MainGame; any exception is
     * printed and notification still goes ahead.
     */
    public static void flushPending() {
        try {
            if (Gdx.app != null) {
                ApplicationListener listener = Gdx.app.getApplicationListener();
                if (listener != null && listener instanceof MainGame) {
                    ((MainGame) listener).getPendingNames().addAll(((MainGame) listener).getCompletedNames());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
    }

    @Override
    public synchronized void deleteObserver(Observer o) {
        super.deleteObserver(o);
    }
}
