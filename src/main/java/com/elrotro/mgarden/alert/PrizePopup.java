/*
 * Centres a downloaded prize image on the stage, shrinks it to fit the BaseStage's safe width, and
 * puts a close button on its top-right corner over a mask that closes the popup when tapped. A tap
 * on the image shares the prize's activity, or reports an ad click and opens the prize URL when
 * there is no activity id; both schedule close() 0.3 seconds later. addAction is overridden to
 * animate the image in, while runAction puts actions on the group itself. close() fades and
 * shrinks the image, then removes the popup, and setStage(null) then disposes it.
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
import com.elrotro.mgarden.data.PrizeBean;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;
import com.elrotro.mgarden.utils.netutils.ShareResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-stage popup showing a prize image over a dimming mask. It owns imageTexture and
 * maskTexture, and disposes both when it is taken off the stage.
 */
public class PrizePopup extends Group implements Disposable {
    private ImageActor prizeImage;
    private Texture imageTexture;

    public PrizePopup(PrizeBean prize) {
        imageTexture = new Texture(Gdx.files.absolute(prize.getSaveImgPath()), Pixmap.Format.RGBA8888, true);
        prizeImage = new ImageActor(imageTexture);
        prizeImage.setOrigin(Align.center);

        setOrigin(Align.center);

        closeButton = new ImageActor("main/imgs/ad_close.png");
        closeButton.getColor().a = 0.6f;
        // The close button stays untouchable until the action passed to addAction finishes.
        closeButton.setTouchable(Touchable.disabled);

        this.prize = prize;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            // Covering the whole stage lets the mask catch taps anywhere.
            setSize(stage.getWidth(), stage.getHeight());

            if (stage instanceof BaseStage) {
                // The safe width is the span between the margins. With a safe width of 1200 and a
                // 1400x800 image, the width becomes 1100 and the height 800 * 1100 / 1400 ≈ 628.6.
                // Only if that height still reaches the group height is the image scaled again,
                // keeping its ratio, to a height of the group height minus 100.
                float safeWidth = ((BaseStage) stage).getRightMargin() - ((BaseStage) stage).getLeftMargin();
                if (prizeImage.getWidth() >= safeWidth) {
                    prizeImage.setSize(safeWidth - 100, prizeImage.getHeight() * (safeWidth - 100) / prizeImage.getWidth());
                    if (prizeImage.getHeight() >= getHeight()) {
                        prizeImage.setSize(prizeImage.getWidth() * (getHeight() - 100) / prizeImage.getHeight(), getHeight() - 100);
                    }
                }
            }


            // A 3x3 pixmap of one colour, used as a nine-patch with 1-pixel borders, stretches to
            // a uniform mask of any size.
            Pixmap pixmap = new Pixmap(3, 3, Pixmap.Format.RGBA4444);
            pixmap.setColor(new Color(136));
            pixmap.fill();
            NinePatchDrawable drawable = new NinePatchDrawable(new NinePatch(maskTexture = new Texture(pixmap), 1, 1, 1, 1));
            // The pixmap is no longer needed once uploaded. maskTexture is released in dispose().
            pixmap.dispose();
            mask = new ImageActor(drawable);
            mask.setSize(getWidth(), getHeight());
            // The order of addActor sets draw and hit order: mask, then image, then close button
            // on top. Taps on the image or the button therefore never reach the mask.
            addActor(mask);
            mask.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    close();
                }
            });

            prizeImage.setPosition((stage.getWidth() - prizeImage.getWidth()) / 2, (stage.getHeight() - prizeImage.getHeight()) / 2);
            addActor(prizeImage);


            // The button's centre lies on the image's top-right corner.
            closeButton.setPosition(prizeImage.getX() + prizeImage.getWidth() - closeButton.getWidth() / 2,
                    prizeImage.getY() + prizeImage.getHeight() - closeButton.getHeight() / 2);
            addActor(closeButton);
            closeButton.addListener(new ClickListener() {
                // touchDown returns true so that touchUp is delivered, and red is dimmed while the
                // button is pressed. touchUp is overridden without a position check, so a release
                // anywhere after pressing the button closes the popup.
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    event.getListenerActor().getColor().r = 0.8f;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    event.getListenerActor().getColor().r = 1f;
                    close();
                }
            });


            // A null or empty activity id marks an ad prize; any other value makes the tap a
            // share.
            if (prize.getActivityId() == null || prize.getActivityId().length() == 0) {
                prizeImage.addListener(adListener);
            } else {
                prizeImage.addListener(shareListener);
            }
        } else {
            // Leaving the stage, for example through remove() at the end of close(), releases both
            // textures.
            dispose();
        }
    }

    PrizeBean prize;
    ImageActor closeButton;
    ImageActor mask;
    Texture maskTexture;

    Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };
    public ClickListener shareListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The listener removes itself, so the image reacts to only one tap. The close is
            // scheduled before the checks below, so a missing prize or user still closes the
            // popup.
            prizeImage.removeListener(this);
            clearActions();
            runAction(Actions.delay(0.3f, Actions.run(closeTask)), true);

            if (prize == null) {
                return;
            }

            if (UserInfo.get() == null) {
                return;
            }


            Map<String, String> params = new HashMap<String, String>();
            params.put("activityId", prize.getActivityId());
            params.put("uid", prize.getUid());
            params.put("token", UserInfo.get().getToken());

            // The post sends activityId, uid and token; success treats the result as a
            // ShareResult.
            NetCallback.post("myt_activity/activityAction_shareActivity.do", params,
                    new NetCallback.Callback() {
                        @Override
                        public void success(NetResult result) {
                            handleShare((ShareResult) result);
                        }

                        public void handleShare(ShareResult result) {
                            // Only a result code of 1 reaches the platform share, after the result
                            // has been tagged with the prize's uid.
                            if (1 != result.getResult()) {
                                return;
                            }

                            result.setUid(prize.getUid());

                            AppContext.getInstance().getPlatform().shareResult(Gdx.app, result);
                        }
                    });


        }
    };
    public ClickListener adListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            prizeImage.removeListener(this);
            clearActions();
            runAction(Actions.delay(0.3f, Actions.run(closeTask)), true);

            // The close is already scheduled, so a prize with no URL just closes.
            if (prize == null || prize.getUrl() == null || prize.getUrl().length() == 0) {
                return;
            }

            Map<String, String> map = new HashMap<String, String>();
            // The reported ad id is the prize URL itself.
            map.put("ad_id", prize.getUrl());
            map.put("time", "" + System.currentTimeMillis());
            AppContext.getInstance().getPlatform().reportEvent(Gdx.app, "ad_click_event", map);

            // Open modes 0 and 2 use the external browser; any other value opens the page in-app.
            // Either branch pauses a BaseStage.
            if (prize.getOpenMode() == 0 || 2 == prize.getOpenMode()) {
                AppContext.getInstance().getPlatform().openInBrowser(prize.getUrl());
                if (getStage() != null && getStage() instanceof BaseStage) {
                    ((BaseStage) getStage()).setPaused(true);
                }
            } else {
                AppContext.getInstance().getPlatform().openPage(Gdx.app, prize.getUrl());
                if (getStage() != null && getStage() instanceof BaseStage) {
                    ((BaseStage) getStage()).setPaused(true);
                }
            }
        }
    };

    /**
     * Set on the first close() call, so later calls from the mask, the button or closeTask do not
     * restart the animation.
     */
    private boolean closing;

    void close() {
        try {
            // This runs on every call and drops a pending closeTask if the popup was closed
            // another way first.
            clearActions();
            if (!closing) {
                closing = true;
                closeButton.setVisible(false);
                mask.addAction(Actions.fadeOut(0.5f));
                // The image fades and shrinks to scale 0 about its centre origin over 0.5 s, then
                // remove() leads to setStage(null) and dispose().
                prizeImage.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.5f),
                        Actions.scaleTo(0, 0, 0.5f)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                })));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds to the group through Group's own addAction, skipping the override below, so a delayed
     * close neither resets the image's scale nor hides the close button.
     */
    public void runAction(Action action, boolean forceFirst) {
        super.addAction(action);
    }

    // Runs the action on the prize image and shows the close button once it has finished.
    @Override
    public void addAction(Action action) {
        // The image is reset to scale 0 and alpha 0.3 first, so it stays invisible unless the
        // passed action raises them.
        prizeImage.setScale(0);
        prizeImage.getColor().a = 0.3f;
        prizeImage.addAction(Actions.sequence(action, Actions.run(new Runnable() {
            @Override
            public void run() {
                closeButton.setTouchable(Touchable.enabled);
                closeButton.setVisible(true);
            }
        })));

        closeButton.setVisible(false);
    }

    @Override
    public void dispose() {
        // clear() drops the children, listeners and actions before the textures are released.
        clear();
        if (imageTexture != null) {
            imageTexture.dispose();
        }
        if (maskTexture != null) {
            maskTexture.dispose();
        }
    }
}
