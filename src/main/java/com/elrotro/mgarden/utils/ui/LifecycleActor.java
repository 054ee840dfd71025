/*
 * Actor base that gives subclasses empty hooks (load, reset, level, start index, step, show and
 * hide callbacks) and a LifecycleListener tied to the application's pause and resume. On an
 * application pause, onPause runs only for actors that are pausable and not interactive, and
 * pausedByLifecycle records it; on resume, onResume and onActivate run only when that flag is set,
 * and the flag is cleared. dispose removes the listener from Gdx.app, and the hooks fire only
 * while it is registered there.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

public class LifecycleActor extends Actor implements Disposable {
    /**
     * With the defaults, interactive true and pausable false, an application pause does nothing
     * until a subclass changes these flags.
     */
    protected boolean pausedByLifecycle, interactive = true, pausable;

    protected LifecycleListener lifecycleListener = new LifecycleListener() {
        @Override
        public void pause() {
            if (pausable && !interactive) {
                onPause();
                pausedByLifecycle = true;
            }
        }

        @Override
        public void resume() {
            if (pausedByLifecycle) {
                onResume();
                pausedByLifecycle = false;
                onActivate();
            }
        }

        @Override
        public void dispose() {
            // Forwards the application's dispose to the actor, which unregisters this listener.
            LifecycleActor.this.dispose();
        }
    };

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Called after resuming from a lifecycle pause.
     */
    public void onActivate() {

    }

    public void load(FileHandle file){

    }

    public void reset(){

    }

    /**
     * Defaults of 0 and 1 for subclasses that do not override them.
     */
    public int getStartIndex(){
        return 0;
    }

    public int getStep(){
        return 1;
    }

    public void setLevel(int i) {

    }

    protected Runnable onShow, onHide;
    public boolean isReady(){
        return false;
    }

    public void setOnShow(Runnable onShow){
        this.onShow = onShow;
    }

    public void setOnHide(Runnable onHide){
        this.onHide = onHide;
    }

    @Override
    public void dispose () {
        Gdx.app.removeLifecycleListener(lifecycleListener);
    }

}
