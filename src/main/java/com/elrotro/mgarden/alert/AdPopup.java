/*
 * Shows a full-stage popup with an image loaded from the absolute local path in the ad info, over
 * a dimmed backdrop, with a close button on the image's top-right corner. The constructor only
 * loads the image and close button; layout, the backdrop and all listeners are built in setStage
 * once the group joins a stage, and leaving the stage disposes the textures. Callers animate the
 * entry through the overridden addAction, which reveals the close button when done. Tapping the
 * image reports a click event, opens the ad URL, pauses a BaseStage and closes the popup after a
 * short delay.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.data.PopupADResponse;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;

import java.util.HashMap;
import java.util.Map;

public class AdPopup extends Group implements Disposable{

    Texture dimTexture;
    ImageActor dimOverlay;

    private boolean closing;


    /**
     * Wraps close so it can be scheduled inside an action.
     */
    Runnable closeAction = new Runnable() {
    @Override
    public void run() {
            close();
        }
    };

    public ClickListener adClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Detaches itself first so a second tap cannot report the click or open the URL again.
            adImage.removeListener(this);
            // Drops pending group actions, then schedules the close 0.3 s later through
            // addActionNow, so the delay runs on the group and not on the image through the
            // overridden addAction.
            clearActions();
            addActionNow(Actions.delay(0.3f, Actions.run(closeAction)), true);
            // With a missing or empty URL, nothing is reported or opened and the popup just
            // closes.
            if (adInfo != null && adInfo.getAd_url() != null && adInfo.getAd_url().length() != 0) {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("ad_id", "" + adInfo.getId());
                parameters.put("time", "" + System.currentTimeMillis());
                AppContext.getInstance().getPlatform().reportEvent(Gdx.app, "ad_click_event", parameters);
                // Open mode 0 opens the URL in the external browser; any other value opens it
                // through the platform's in-app page.
                if (adInfo.getOpen_mode() == 0) {
                    AppContext.getInstance().getPlatform().openInBrowser(adInfo.getAd_url());
                    // Pausing the BaseStage stops its activity while the opened page is in front.
                    if (getStage() != null && getStage() instanceof BaseStage) {
                        ((BaseStage) getStage()).setPaused(true);
                    }
                } else {
                    AppContext.getInstance().getPlatform().openPage(Gdx.app, adInfo.getAd_url());
                    if (getStage() != null && getStage() instanceof BaseStage) {
                        ((BaseStage) getStage()).setPaused(true);
                    }
                }
            }

        }
    };
    private Texture adTexture;
    private ImageActor adImage;
    ImageActor closeButton;
    PopupADResponse.PopupADInfo adInfo;
    public AdPopup(PopupADResponse.PopupADInfo adInfo) {
        // Loaded with mipmaps enabled; adTexture is freed in dispose.
        adTexture = new Texture(Gdx.files.absolute(adInfo.getLocalPath()), Pixmap.Format.RGBA8888, true);

        adImage = new ImageActor(adTexture);
        adImage.setOrigin(Align.center);
        setOrigin(Align.center);
        closeButton = new ImageActor("main/imgs/ad_close.png");
        // Starts 60% transparent and not touchable; the sequence built in addAction makes it
        // touchable and visible.
        closeButton.getColor().a = 0.6f;
        closeButton.setTouchable(Touchable.disabled);

        this.adInfo = adInfo;

    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (stage != null) {
            // Filling the whole stage lets the backdrop catch taps anywhere outside the image.
            setSize(stage.getWidth(), stage.getHeight());

            // Shrink the ad image so that it fits between the stage margins and within the height
            if (stage instanceof BaseStage) {
                float maxW = ((BaseStage) stage).getRightMargin() - ((BaseStage) stage).getLeftMargin();
                if (adImage.getWidth() >= maxW) {
                    // Width is fitted to maxW minus 100, keeping the aspect ratio; e.g. maxW 1000
                    // and a 1200x800 image give 900x600, and if 600 reached a group height of 540
                    // the second step would give 660x440.
                    adImage.setSize(maxW - 100, (maxW - 100) * adImage.getHeight() / adImage.getWidth());
                    if (adImage.getHeight() >= getHeight()) {
                        adImage.setSize(adImage.getWidth() * (getHeight() - 100) / adImage.getHeight(), getHeight() - 100);
                    }
                    // Re-centres the origin after resizing so the closing scale-down shrinks
                    // toward the image's centre.
                    adImage.setOrigin(Align.center);
                }
            }

            // A 3x3 semi-transparent black pixmap used as a nine-patch with 1-pixel borders
            // stretches to any size.
            Pixmap pm = new Pixmap(3, 3, Pixmap.Format.RGBA4444);
            pm.setColor(new Color(0x00000088));
            pm.fill();
            // dimTexture is kept so dispose can free it; the pixmap is no longer needed once
            // uploaded.
            dimOverlay = new ImageActor(new NinePatchDrawable(new NinePatch(
                    dimTexture = new Texture(pm), 1, 1, 1, 1)));
            pm.dispose();
            dimOverlay.setSize(getWidth(), getHeight());
            addActor(dimOverlay);
            dimOverlay.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    close();
                }
            });
            // Centres the image on the stage.
            adImage.setPosition((stage.getWidth() - adImage.getWidth())/2,
                    (stage.getHeight() - adImage.getHeight())/2);
            addActor(adImage);


            // Puts the close button's centre exactly on the image's top-right corner.
            closeButton.setPosition(adImage.getX() + adImage.getWidth() - closeButton.getWidth()/2,
                    adImage.getY() + adImage.getHeight() - closeButton.getHeight()/2);
            addActor(closeButton);
            closeButton.addListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Restores the red channel dimmed in touchDown, then closes.
                    event.getListenerActor().getColor().r = 1;
                    close();
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Dims the red channel as press feedback; returning true is what makes touchUp
                    // arrive.
                    event.getListenerActor().getColor().r = 0.8f;
                    return true;
                }
            });

            adImage.addListener(adClickListener);
        } else {
            // A null stage means the popup was removed, so its textures are freed here.
            dispose();
        }
    }

    void close() {
        try {
            // Clearing first cancels the delayed close scheduled by the image tap; the closing
            // flag then makes every later call a no-op.
            clearActions();

            if (closing) {
                return;
            }
            closing = true;
            closeButton.setVisible(false);
            dimOverlay.addAction(Actions.fadeOut(0.5f));
            // Image fades and scales to zero together over 0.5 s, then the group removes itself,
            // which sends setStage a null stage and disposes.
            adImage.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.5f), Actions.scaleTo(0, 0, 0.5f)), Actions.run(new Runnable() {
                @Override
                public void run() {
                    remove();
                }
            })));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the action to the group itself, bypassing the override that redirects actions to the
     * image.
     */
    public void addActionNow(Action action, boolean forceFirst) {
        super.addAction(action);
    }

    // Runs the action on the ad image and shows the close button once it has finished
    @Override
    public void addAction(Action action) {
        // Puts the image at scale 0 and alpha 0.3, so the supplied action typically grows and
        // fades it in from there.
        adImage.setScale(0f);
        adImage.getColor().a = 0.3f;
        adImage.addAction(Actions.sequence(action, Actions.run(new Runnable() {
            @Override
            public void run() {
                closeButton.setTouchable(Touchable.enabled);
                closeButton.setVisible(true);
            }
        })));
        closeButton.setVisible(false);
    }

    public void dispose() {
        // Removes children and listeners before freeing textures; dimTexture is null if the popup
        // never reached a stage.
        clear();
        if (adTexture != null) {
            adTexture.dispose();
        }
        if (dimTexture != null) {
            dimTexture.dispose();
        }
    }
}
