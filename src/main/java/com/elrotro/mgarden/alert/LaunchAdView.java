/*
 * A full-screen stage that shows a launch advert image read from disk, cropped to the screen's
 * aspect ratio, and fades it toward transparency after at least three seconds. For a launch page,
 * onFinish runs after that same delay. Otherwise the image is clickable and a countdown label in
 * the top-right corner is handed onFinish through setOnFinish. A click opens the ad URL, reports
 * an "ad_click_event", pauses the stage and finishes the view 0.3 seconds later.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elrotro.mgarden.data.LaunchADResponse;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.CountdownLabel;

import java.util.HashMap;
import java.util.Map;

public class LaunchAdView extends BaseStage {
    LaunchADResponse.LaunchADInfo adInfo;
    Texture texture;
    CountdownLabel skipButton;
    Runnable onFinish;

    public LaunchAdView(LaunchADResponse.LaunchADInfo adInfo) {
        this.adInfo = adInfo;
        if (adInfo.isDefaultAD()) {
            // A default ad is read from the internal files and any other ad from an absolute path,
            // both as RGB888 with mipmaps.
            texture = new Texture(Gdx.files.internal(adInfo.getLocalPath()), Pixmap.Format.RGB888, true);
        } else {
            texture = new Texture(Gdx.files.absolute(adInfo.getLocalPath()), Pixmap.Format.RGB888, true);
        }

        // Crop the texture around its center to the screen's aspect ratio
        float textureRatio = texture.getHeight() * 1f / texture.getWidth();
        float screenRatio = getHeight() / getWidth();
        TextureRegion textureRegion;
        // If the texture is relatively taller, full width is kept and rows are cut. For a
        // 1080x1920 texture on a 1280x720 stage (ratio 0.5625), cropHeight = (int)(1080 * 0.5625)
        // = 607 and the crop starts at y = (1920 - 607) / 2 = 656.
        if (textureRatio > screenRatio) {
            int cropHeight = (int) (texture.getWidth() * screenRatio);
            textureRegion = new TextureRegion(texture, 0, (texture.getHeight() - cropHeight) / 2, texture.getWidth(), cropHeight);
        } else if (textureRatio < screenRatio) {
            // If the texture is relatively wider, full height is kept. For a 1920x1080 texture on
            // a 720x1280 stage (ratio 1.778), cropWidth = (int)(1080 / 1.778) = 607 and the crop
            // starts at x = 656.
            int cropWidth = (int) (texture.getHeight() / screenRatio);
            textureRegion = new TextureRegion(texture, (texture.getWidth() - cropWidth) / 2, 0, cropWidth, texture.getHeight());
        } else {
            textureRegion = new TextureRegion(texture);
        }
        Image image = new Image(textureRegion);
        // The region already has the stage's aspect ratio, so stretching it to the stage size does
        // not distort it.
        image.setSize(getWidth(), getHeight());
        addActor(image);

        // A delay below 3 is raised to 3: a delay of 1 waits 3 seconds, and then alpha drops to
        // 0.3 over 1 second.
        image.addAction(Actions.sequence(Actions.delay(adInfo.getDelay() < 3 ? 3 : adInfo.getDelay()), Actions.alpha(0.3f, 1)));

        if (!adInfo.isLaunchPage()) {
            image.addListener(clickListener);
            skipButton = new CountdownLabel();
            skipButton.setCount(adInfo.getDelay());
            addActor(skipButton);
            skipButton.setPosition(getRightMargin() - skipButton.getWidth() * 1.3f, getHeight() - skipButton.getHeight() * 1.3f);
        } else {
            // Uses the same floor of 3 seconds. onFinish is read when the action fires, so it may
            // be set after construction.
            addAction(Actions.delay(adInfo.getDelay() >= 3 ? adInfo.getDelay() : 3, Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (onFinish != null) {
                        onFinish.run();
                    }
                }
            })));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advances the shared Assets store once per frame while this stage acts.
        Assets.getInstance().update();
    }

    ClickListener clickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // One tap opens the link; the countdown stops, so only the delay below finishes the view.
            event.getListenerActor().removeListener(this);
            if (skipButton != null) {
                skipButton.stopCountdown();
            }
            if (adInfo.getOpen_mode() == 0) {//在第三方处打开
                AppContext.getInstance().getPlatform().openInBrowser(adInfo.getAd_url());
                setPaused(true);
            } else {//在应用内打开
                AppContext.getInstance().getPlatform().openPage(Gdx.app, adInfo.getAd_url());
                setPaused(true);
            }

            // The report carries the ad id and the click time in epoch milliseconds, both as
            // strings.
            Map<String, String> map = new HashMap<String, String>();
            map.put("ad_id", adInfo.getId() + "");
            map.put("time", System.currentTimeMillis() + "");
            AppContext.getInstance().getPlatform().reportEvent(Gdx.app, "ad_click_event", map);

            setPaused(true);

            // The finish runs as a stage action 0.3 seconds after the click rather than at once.
            addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (skipButton != null) {
                        skipButton.stopCountdown();
                    }

                    if (onFinish != null) {
                        onFinish.run();
                    }
                }
            })));

        }
    };


    /**
     * An empty override, so positions set in the constructor are not recomputed.
     */
    @Override
    public void layout() {

    }

    @Override
    public void resume() {
        super.resume();

        if (skipButton != null) {
            skipButton.stopCountdown();
        }
    }

    /**
     * For a non-launch page, onFinish reaches the countdown label only through this call, so it
     * must come after construction.
     */
    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
        if (skipButton != null) {
            skipButton.setOnFinish(onFinish);
        }
    }

    @Override
    public void dispose() {
        // Calls resume() first, which stops any countdown before the stage is torn down. The
        // texture belongs to this view and is released last.
        resume();
        super.dispose();
        if (texture != null) {
            texture.dispose();
            texture = null;
        }
    }
}
