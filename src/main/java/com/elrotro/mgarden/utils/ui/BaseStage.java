/*
 * Base scene2d stage for the game's screens, built on a fill-Y scaling viewport of 1423 by 800
 * world units with a polygon batch that the stage owns. The constructor records the stage x of the
 * screen's left and right edges, which getScaleFactor and other widgets use to keep content inside
 * the visible area. Music started through playMusic is tracked in activeMusic, so setPaused and
 * dispose can dispose it. dispose walks the actor tree, disposing and removing actors before
 * freeing music and the batch. It also handles the back key, moving to the login screen, and
 * letter input under an input method whose name contains "FlyIME". Subclasses supply layout.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.alert.AssetImageGroup;
import com.elrotro.mgarden.alert.HomeScreen;
import com.elrotro.mgarden.alert.LaunchAdView;
import com.elrotro.mgarden.alert.NoticeTextField;
import com.elrotro.mgarden.classroom.LoadingScreen;
import com.elrotro.mgarden.classroom.StartupVideoScreen;
import com.elrotro.mgarden.login.LoginScreen2;
import com.elrotro.mgarden.utils.ad.AdManager;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.LinkedList;

public abstract class BaseStage extends Stage {
    public BaseStage previous;

    private Array<Music> activeMusic = new Array<>();
    protected Assets assetLocator = Assets.getInstance();
    private float leftMargin, rightMargin;
    protected SoundPlayer soundManager;
    private boolean batchDisposed;

    public BaseStage () {
        // Fill-Y keeps the 800-unit height on screen and derives the visible width from the
        // screen's aspect ratio; the Stage constructor sizes the viewport here, so the margins
        // below reflect the screen size at construction.
        super(new ScalingViewport(Scaling.fillY, 1423, 800), new PolygonSpriteBatch());
        Vector2 margin = new Vector2();
        // Screen point (0,0) converted to stage coordinates gives the stage x of the screen's left
        // edge, and rightMargin mirrors it from the stage width; for example, leftMargin 50 gives
        // rightMargin 1373.
        screenToStageCoordinates(margin);
        leftMargin = margin.x;
        rightMargin = getWidth() - leftMargin;
        Gdx.app.log("left", leftMargin + "");
        Gdx.app.log("right", rightMargin + "");
        soundManager = new SoundPlayer();
    }

    /**
     * Only when the screen is strictly wider than tall does this return the fraction of stage
     * width between the margins, e.g. leftMargin 50 gives (1423 - 100) / 1423, about 0.93;
     * portrait or square screens give 1.
     */
    public float getScaleFactor() {
        return Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? (getWidth() - getLeftMargin() * 2) / getWidth() : 1;
    }


    public float getLeftMargin() {
        return leftMargin;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    /**
     * Non-looping tracks remove and dispose themselves on completion; looping ones stay in
     * activeMusic until setPaused or dispose disposes them, so the returned instance is not valid
     * past either call.
     */
    public Music playMusic(String sound, boolean loop, float volume, float rate) {

        FileHandle sndFile = Assets.getInstance().resolve(sound);
        Music mMusic = Gdx.audio.newMusic(sndFile);
        mMusic.setLooping(loop);
        mMusic.setVolume(volume);
        if (!loop) {
            mMusic.setOnCompletionListener(new Music.OnCompletionListener() {
                @Override
                public void onCompletion(Music music) {
                    activeMusic.removeValue(music, true);
                    music.dispose();
                }
            });
        }
        mMusic.play();
        activeMusic.add(mMusic);
        return mMusic;
    }

    public Array<Music> getActiveMusic() {
        return activeMusic;
    }

    public void addActors(Actor... actors){
        for (Actor actor : actors) {
            addActor(actor);
        }
    }

    /**
     * Set by setPaused; read by other code through the public field.
     */
    public boolean paused;

    public void enableTouch() {
        try {
            enableTouchRecursive(getRoot());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each child is enabled before recursion, so every actor in the tree ends up touchable; a null
     * actor is ignored.
     */
    static void enableTouchRecursive(Actor actor){
        if (actor != null) {
            actor.setTouchable(Touchable.enabled);
            if (actor instanceof Group){
                for (Actor child : ((Group) actor).getChildren()){
                    child.setTouchable(Touchable.enabled);
                    if (child instanceof Group) {
                        enableTouchRecursive(child);
                    }
                }

            }
        }
    }

    /**
     * Tracked music is disposed on both pause and resume and is not restarted; only pausing also
     * pauses the sound player's sounds.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        for (Music music : activeMusic) {
            music.dispose();
        }
        activeMusic.clear();
        if (paused) {
            soundManager.pauseAll();
        }
    }

    public void resume() {
        setPaused(false);

    }

    public void dispose() {
        // Breadth-first walk: groups are appended to the list while it is read by index, so each
        // nested group is visited once after its parent.
        LinkedList<Actor> disposables = new LinkedList<Actor>();
        disposables.add(getRoot());
        for (int i = 0; i < disposables.size(); i++) {
            for (Actor actor : ((Group) disposables.get(i)).getChildren()) {
                if (actor instanceof Disposable) {
                    // Failures are printed and skipped so one actor cannot stop the others from
                    // being disposed.
                    try {
                        ((Disposable) actor).dispose();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (actor instanceof Group) {
                    disposables.add(actor);
                }
            }
        }
        // Removal runs after the whole walk, so the child lists read above are not changed while
        // being iterated.
        for (Actor actor : disposables) {
            actor.remove();
        }
        soundManager.stopAll();
        for (Music music : activeMusic) {
            music.dispose();
        }
        activeMusic.clear();
        // Only unlinks the chain of previous stages; it does not dispose them.
        disposeChain(this);
        super.dispose();
        // The stage was given its batch, so Stage.dispose leaves it. Each stage made its own and
        // frees it once: the game's exit may dispose its current screen a second time.
        if (!batchDisposed) {
            batchDisposed = true;
            getBatch().dispose();
        }
    }

    /**
     * Recursively nulls every previous link from this stage down to the oldest one, releasing the
     * references without disposing the stages.
     */
    public static void disposeChain(BaseStage screen) {
        if (screen != null && screen.previous != null) {
            BaseStage previous = screen.previous;
            screen.previous = null;
            disposeChain(previous);
        }
    }

    /**
     * Runs only when no token is saved. The first call creates the login screen and shows it
     * through the loading screen. Later calls move to the existing login screen unless it is already
     * current. After the transition, this stage is disposed unless it is a HomeScreen or
     * NoticeTextField.
     */
    protected void openLoginScreen() {
        try {
            Preferences preferences = Gdx.app.getPreferences("user");
            // A null default separates "no token saved" from any stored value; a stored token
            // skips all of the steps below.
            String token = preferences.getString("token", null);
            if (token == null) {
                if (MainGame.getInstance().startScreen == null) {
                    MainGame.getInstance().startScreen = new LoginScreen2();
                    MainGame.getInstance().startScreen.setRememberLogin(true);
                    // The new login screen is prepared by the loading screen, and the transition
                    // below goes to the loading screen rather than straight to the login screen.
                    MainGame.getInstance().loadingScreen.prepare(MainGame.getInstance().startScreen);

                    BaseStage currentScreen = MainGame.getInstance().getCurrentScreen();
                    TransitionUtils.lastTransitionTime = 0;
                    TransitionUtils.runTransition(currentScreen, MainGame.getInstance().loadingScreen,new Runnable() {
                        @Override
                        public void run() {
                            // The check is on the stage whose method was called, not on the
                            // captured current screen, so HomeScreen and NoticeTextField stay
                            // alive for later use.
                            if (!(BaseStage.this instanceof HomeScreen) && !(BaseStage.this instanceof NoticeTextField)) {
                                BaseStage.this.dispose();
                            }
                        }
                    });
                } else if (MainGame.getInstance().getCurrentScreen() != MainGame.getInstance().startScreen) {
                    // Reuses the login screen created on an earlier call, and skips the move when
                    // it is already showing.
                    BaseStage currentScreen = MainGame.getInstance().getCurrentScreen();
                    MainGame.getInstance().startScreen.setRememberLogin(true);
                    TransitionUtils.lastTransitionTime = 0;
                    TransitionUtils.runTransition(currentScreen, MainGame.getInstance().startScreen, new Runnable() {
                        @Override
                        public void run() {
                            if (!(BaseStage.this instanceof HomeScreen) && !(BaseStage.this instanceof NoticeTextField)) {
                                BaseStage.this.dispose();
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            // Any failure while reading preferences or starting the transition is printed and
            // leaves the current screen in place.
            e.printStackTrace();
        }
    }

    private long lastBackPressTime;
    protected AssetImageGroup uriHandler;

    /**
     * Two presses less than 2500 ms apart exit; the time is stored on every press, so presses at 0
     * and 2000 ms exit, while presses at 0 and 3000 ms only show the toast again. Startup video,
     * launch ad and loading screens ignore the key.
     */
    public void onBackPressed() {
        if (!(this instanceof StartupVideoScreen || this instanceof LaunchAdView || this instanceof LoadingScreen)) {
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime < 2500) {
                AdManager.nextPopupAdTime = System.currentTimeMillis();
                Gdx.app.exit();
            } else {
                Toast.show(this, "再按一次返回键退出");
            }
            lastBackPressTime = now;
        }
    }

    /**
     * Does nothing until a subclass assigns uriHandler.
     */
    public void openUri(URI uri) {
        if(uriHandler !=null){
            uriHandler.loadAssetImage(uri);
        }
    }




    public abstract void layout();

    /**
     * Reads a static field of the application class by reflection; off Android, or on any failure
     * such as a missing class or field or a null value, the result is false.
     */
    static boolean isFlyImeActive() {
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            try {
                Class<?> appConfigClass = Class.forName("com.elrotro.mgarden.MGardenApplication");
                Field field = appConfigClass.getDeclaredField("DEFAULT_INPUT_METHOD_NAME");
                field.setAccessible(true);
                Object value = field.get(null);
                return value.toString().contains("FlyIME");
            } catch (Exception e) {

            }
        }
        return false;
    }
    /**
     * Holds the key code of the last keyDown, or -1 once a keyTyped has used it; each branch of
     * keyTyped resets it.
     */
    volatile int lastKeyCode = -1;

    @Override
    public boolean keyTyped(char character) {// with FlyIME, letters not preceded by a keyDown are consumed
        boolean ret = false;

        // With the input method active, an ASCII letter reaches the stage only when a keyDown came
        // right before it; otherwise it is reported as handled and dropped, so each keyDown lets
        // through at most one letter.
        if ((character <= 'z' && character >= 'a' || character <= 'Z' && character >= 'A') && isFlyImeActive()) {
            if (-1 != lastKeyCode) {
                lastKeyCode = -1;
                ret = super.keyTyped(character);
            } else {
                lastKeyCode = -1;
                ret = true;
            }
        } else {
            lastKeyCode = -1;
            // An exception from the stage's handling is swallowed and the character is reported as
            // not handled.
            try{
                ret = super.keyTyped(character);
            }catch (Exception e){
                // ignore
            }
        }

        return ret;
    }

    @Override
    public boolean keyDown(int keyCode) {
        lastKeyCode = keyCode;
        return super.keyDown(keyCode);
    }

}
