/*
 * Loading screen that loops three skeleton animations and a progress bar while the stage's asset
 * locator loads. It then lays out the next screen and any extra screens and transitions to the
 * next one. prepare() has to run after layout(), which creates the progress bar, and before act()
 * uses nextScreen. Each act() call polls assetLocator.update() until it reports that loading is
 * done.
 */
package com.elrotro.mgarden.classroom;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.SkeletonActor;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

public class LoadingScreen extends BaseStage {
    private BaseStage nextScreen;
    private boolean loaded;
    private ImageActor barBackground, progressBar;
    private SkeletonActor[] animations = new SkeletonActor[3];
    private Array<BaseStage> screens = new Array<>();

    /**
     * layout() reads the video atlas from the locator, so the atlas must have finished loading
     * before layout() runs.
     */
    public LoadingScreen() {
        assetLocator.loadGroup(R.loading.class);
        assetLocator.load("classes/videos/video.atlas");
    }

    @Override
    public void layout() {
        animations[0] = new SkeletonActor("loading/anim/dache_01052.json");
        animations[1] = new SkeletonActor("loading/anim/maoche052.json");
        animations[2] = new SkeletonActor("loading/anim/xiongche052.json");
        animations[0].setPosition(getWidth() * 0.5f, getHeight() * 0.35f);
        animations[1].setPosition(getWidth() * 0.32f, getHeight() * 0.4f);
        animations[2].setPosition(getWidth() * 0.68f, getHeight() * 0.4f);

        animations[0].playAnimation("idle", true);
        animations[1].playAnimation("idle", true);
        animations[2].playAnimation("idle", true);

        addActors(animations);

        TextureAtlas atlas = assetLocator.get("classes/videos/video.atlas");
        // The nine-patch borders (10 left and right, 5 top and bottom) let both bars stretch
        // sideways without distorting their ends.
        barBackground = new ImageActor(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_progress_bar_small"), 10, 10, 5, 5)));
        progressBar = new ImageActor(new NinePatchDrawable(new NinePatch(atlas.findRegion("progress_bar_time_v_small"), 10, 10, 5, 5)));
        barBackground.setPosition(getWidth() * 0.5f, getHeight() * 0.32f, Align.center);
        // The bar's left edge sits at the background's left edge, centred on it vertically, so it
        // grows to the right.
        progressBar.setPosition(barBackground.getX(), barBackground.getY(Align.center), Align.left);
        addActors(barBackground, progressBar);
    }

    public void prepare(BaseStage nextScreen, BaseStage... screens) {
        this.nextScreen = nextScreen;
        this.screens.clear();
        this.screens.addAll(screens);

        // Resets the bar to its 20-unit minimum and re-arms loading, so the same screen can be
        // reused for another load.
        progressBar.setWidth(20);
        loaded = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!loaded) {
            if (assetLocator.update()) {
                BaseStage laidOut = nextScreen;
                nextScreen.layout();
                for (BaseStage screen : screens) {
                    screen.layout();
                }
                // A layout that prepared another screen (a login screen that signs in at once)
                // leaves that one to load its assets and be laid out first.
                if (nextScreen != laidOut) {
                    return;
                }
                loaded = true;
                TransitionUtils.lastTransitionTime = 0;
                disposeChain(this);
                TransitionUtils.runTransition(this, nextScreen, null);
                // Cleared after the transition so this screen keeps no reference to the screen it
                // handed over to.
                nextScreen = null;
            }
            // Maps progress 0..1 to a width from 20 up to the background width: with a 420-wide
            // background, progress 0.5 gives 0.5 * 400 + 20 = 220.
            progressBar.setWidth(assetLocator.getProgress() * (barBackground.getWidth() - 20) + 20);
        }
    }
}
