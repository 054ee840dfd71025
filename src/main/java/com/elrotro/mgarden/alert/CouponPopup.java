/*
 * Shows a coupon image from a local file as a full-stage modal over a translucent mask, with a
 * close button at the image's top-right corner, and claims the coupon over the network when the
 * image is tapped. The layout is built only when the group joins a stage in setStage, and leaving
 * a stage disposes it. The overridden addAction treats any action as the image's entrance
 * animation and reveals the close button when it ends, so the claim callbacks schedule their
 * delayed closes through runDelayedAction instead. Each network outcome shows a toast, then after
 * 0.3 s fades the popup out through close() and opens a success or failure TipPopup. A success,
 * including a reply that the coupon was already claimed, also stores the coupon as claimed in the
 * coupon preferences.
 */
package com.elrotro.mgarden.alert;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.data.ActivityResponse.CouponBean;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ui.ActorUtils;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.Toast;

import java.util.HashMap;
import java.util.Map;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class CouponPopup extends Group implements Disposable {

    /**
     * Set when close() first runs, so later close requests from the close button or a claim
     * callback don't restart the exit animation.
     */
    private boolean closed;
    /**
     * Loaded with mipmaps from the coupon's local image path; this popup owns it and releases it
     * in dispose().
     */
    private Texture couponTexture;
    private ImageActor couponImage;
    /**
     * Created in setStage from a 3x3 pixmap and released in dispose().
     */
    Texture maskTexture;
    ImageActor maskImage;
    ImageActor closeButton;
    CouponBean coupon;
    /**
     * Shared runnable that the claim callbacks schedule, wrapped in a 0.3 s delay, to start the
     * exit animation.
     */
    Runnable closeAction = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    /**
     * The image is read from an absolute file path, so coupon.getLocalImgPath() must name a file
     * already on disk. The close button starts untouchable and becomes touchable only when the
     * entrance action passed to addAction has finished.
     */
    public CouponPopup(CouponBean coupon) {
        couponTexture = new Texture(Gdx.files.absolute(coupon.getLocalImgPath()), Format.RGBA8888, true);
        couponImage = new ImageActor(couponTexture);
        couponImage.setOrigin(Align.center);
        setOrigin(Align.center);

        closeButton = new ImageActor("main/imgs/ad_close.png");
        closeButton.getColor().a = 0.6f;
        closeButton.setTouchable(Touchable.disabled);

        this.coupon = coupon;
    }

    /**
     * 点击优惠券图片时领取优惠券
     */
    public ClickListener claimListener = new ClickListener() {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Removes itself before anything else, so a second tap can't send another claim while
            // this one is pending.
            couponImage.removeListener(this);
            // With a null coupon or a coupon id of -1 no request is sent, and the popup just
            // closes after 0.3 s.
            if (coupon != null && -1 != coupon.getCoupon_id()) {
                Toast.show(CouponPopup.this.getStage(), "领取中...");
                // The request carries the coupon's uid, the current user's token and the coupon id
                // as a decimal string.
                Map<String, String> params = new HashMap<>();
                params.put("uid", coupon.getUid());
                params.put("token", UserInfo.get().getToken());
                params.put("couponId", coupon.getCoupon_id() + "");
                NetCallback.post("myt_activity/couponAction_receiveCoupon.do", params, new NetCallback.Callback<NetResult>(ActorUtils.createLoadingOverlay(couponImage)) {
                    @Override
                    public void success(NetResult result) {
                        Toast.show(CouponPopup.this.getStage(), "领取成功");
                        // Marks the coupon claimed and saves it as JSON under the key uid + id,
                        // flushing so the change is written at once; uid u1 with id 7 gives the
                        // key u17.
                        Preferences couponPrefs = PrefStore.getCouponPrefs();
                        coupon.setIsGet(1);
                        couponPrefs.putString(coupon.getUid() + coupon.getId(), JSONObject.toJSONString(coupon));
                        couponPrefs.flush();
                        // Both delays are 0.3 s, so the fade-out and the tip popup start together.
                        // They go through runDelayedAction so they act on this group instead of
                        // becoming a new entrance animation for the image.
                        runDelayedAction(delay(0.3f, run(closeAction)), true);
                        runDelayedAction(delay(.3f, run(new Runnable() {
                            @Override
                            public void run() {
                                // The stage is cast to BaseStage, so the popup must sit on a
                                // BaseStage when this runs; the tip's callback opens the
                                // platform's coupon page.
                                new TipPopup((BaseStage) getStage(), "main/imgs/ic_receive_success.png", new Runnable() {
                                    @Override
                                    public void run() {
                                        AppContext.getInstance().getPlatform().openCouponPage(Gdx.app);
                                    }
                                });
                            }
                        })), true);
                    }

                    // A thrown error gets the same failure toast, close and failure tip as error()
                    // and cancelled().
                    @Override
                    public void failed(Throwable t) {
                        Toast.show(CouponPopup.this.getStage(), "领取失败");
                        runDelayedAction(delay(0.3f, run(closeAction)), true);
                        runDelayedAction(delay(.3f, run(new Runnable() {
                            @Override
                            public void run() {
                                new TipPopup((BaseStage) getStage(), "main/imgs/ic_receive_fail.png", new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        })), true);
                    }

                    @Override
                    public void fail(NetResult netSimpleResponse) {
                        // A server failure whose description matches, ignoring case, the
                        // already-claimed message counts as success. The coupon is stored as
                        // claimed, and the success tip opens the coupon page and then pauses the
                        // stage if it is a BaseStage.
                        if (netSimpleResponse.getDescription() != null && netSimpleResponse.getDescription().equalsIgnoreCase("您已经领取过该奖励！")) {
                            Toast.show(CouponPopup.this.getStage(), "领取成功");
                            Preferences couponPrefs = PrefStore.getCouponPrefs();
                            coupon.setIsGet(1);
                            couponPrefs.putString(coupon.getUid() + coupon.getId(), JSONObject.toJSONString(coupon));
                            couponPrefs.flush();
                            runDelayedAction(delay(.3f, run(new Runnable() {
                                @Override
                                public void run() {
                                    new TipPopup((BaseStage) getStage(), "main/imgs/ic_receive_success.png", new Runnable() {
                                        @Override
                                        public void run() {
                                            AppContext.getInstance().getPlatform().openCouponPage(Gdx.app);
                                            if (getStage() != null) {
                                                if (getStage() instanceof BaseStage) {
                                                    ((BaseStage) getStage()).setPaused(true);
                                                }
                                            }
                                        }
                                    });
                                }
                            })), true);

                        } else {
                            // Any other failure shows the server's description after the failure
                            // prefix.
                            Toast.show(CouponPopup.this.getStage(), "领取失败:" + netSimpleResponse.getDescription());
                            runDelayedAction(delay(.3f, run(new Runnable() {
                                @Override
                                public void run() {
                                    new TipPopup((BaseStage) getStage(), "main/imgs/ic_receive_fail.png", new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });
                                }
                            })), true);
                        }
                        // Runs after both branches above, so the popup closes however the reply
                        // was read.
                        runDelayedAction(delay(0.3f, run(closeAction)), true);
                    }

                    @Override
                    public void error(NetResult netSimpleResponse) {
                        Toast.show(CouponPopup.this.getStage(), "领取失败");
                        runDelayedAction(delay(0.3f, run(closeAction)), true);
                        runDelayedAction(delay(.3f, run(new Runnable() {
                            @Override
                            public void run() {
                                new TipPopup((BaseStage) getStage(), "main/imgs/ic_receive_fail.png", new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        })), true);
                    }

                    @Override
                    public void cancelled() {
                        Toast.show(CouponPopup.this.getStage(), "领取失败");
                        runDelayedAction(delay(0.3f, run(closeAction)), true);
                        runDelayedAction(delay(.3f, run(new Runnable() {
                            @Override
                            public void run() {
                                new TipPopup((BaseStage) getStage(), "main/imgs/ic_receive_fail.png", new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        })), true);
                    }
                });
            } else {
                runDelayedAction(delay(0.3f, run(closeAction)), true);
            }
        }
    };

    /**
     * scene2d calls this with the stage when the group is added and with null when it is removed;
     * adding builds the whole layout, and removing disposes the popup.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            // Must come first: the height checks below use getHeight(), which is the stage height
            // only after this call.
            setSize(stage.getWidth(), stage.getHeight());
            if (stage instanceof BaseStage) {
                // The span between the stage's left and right margins.
                float safeWidth = ((BaseStage) stage).getRightMargin() - ((BaseStage) stage).getLeftMargin();
                // An image at least as wide as that span is narrowed to 100 units less, keeping
                // its aspect ratio; if it is then still too tall it is fitted to 100 units under
                // the stage height. With a safe width of 1000, a 1200x600 image becomes 900x450.
                if (couponImage.getWidth() >= safeWidth) {
                    couponImage.setSize(safeWidth - 100, (safeWidth - 100) * couponImage.getHeight() / couponImage.getWidth());
                    if (couponImage.getHeight() >= getHeight()) {
                        couponImage.setSize(couponImage.getWidth() * (getHeight() - 100) / couponImage.getHeight(), getHeight() - 100);
                    }
                    couponImage.setOrigin(Align.center);
                }
            }
            // A 3x3 translucent black pixmap, stretched as a nine-patch with 1-pixel borders, dims
            // the whole stage; the pixmap is disposed once the texture has been made from it.
            Pixmap pm = new Pixmap(3, 3, Format.RGBA4444);
            pm.setColor(new Color(0x00000088));
            pm.fill();
            maskImage = new ImageActor(new NinePatchDrawable(new NinePatch(maskTexture = new Texture(pm), 1, 1, 1, 1)));
            pm.dispose();
            maskImage.setSize(getWidth(), getHeight());
            addActor(maskImage);
            // Swallows clicks so they don't reach the actors below the mask.
            maskImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                }
            });
            couponImage.setPosition((stage.getWidth() - couponImage.getWidth()) / 2, (stage.getHeight() - couponImage.getHeight()) / 2);
            addActor(couponImage);
            // Centres the close button on the image's top-right corner.
            closeButton.setPosition(couponImage.getX() + couponImage.getWidth() - closeButton.getWidth() / 2, couponImage.getY() + couponImage.getHeight() - closeButton.getHeight() / 2);
            addActor(closeButton);
            // touchDown returns true so this listener also gets touchUp. The red channel is
            // lowered while the button is pressed and restored on release, and every release
            // closes the popup, even if the pointer has left the button.
            closeButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    event.getListenerActor().getColor().r = 0.8f;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    event.getListenerActor().getColor().r = 1;
                    close();
                }
            });
            couponImage.addListener(claimListener);
        } else {
            // Removal, including the remove() at the end of close(), clears the children and
            // releases both textures.
            dispose();
        }
    }

    /**
     * Hides the close button, fades the mask, and fades and shrinks the image to zero over 0.5 s,
     * then removes the group, which disposes it through setStage(null). Exceptions are printed and
     * swallowed; for example, maskImage is still null if this runs before the popup has been added
     * to a stage.
     */
    void close() {
        try {
            if (!closed) {
                closed = true;
                closeButton.setVisible(false);
                maskImage.addAction(fadeOut(0.5f));
                couponImage.addAction(sequence(parallel(fadeOut(0.5f), scaleTo(0f, 0f, 0.5f)), run(new Runnable() {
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
     * Plays the given action on the coupon image as its entrance animation and
     * shows the close button once it has finished.
     */
    @Override
    public void addAction(Action action) {
        // The image starts at zero scale and 0.3 alpha, so the given action has to raise both for
        // the image to appear.
        couponImage.setScale(0f);
        couponImage.getColor().a = 0.3f;
        couponImage.addAction(sequence(action, run(new Runnable() {
            @Override
            public void run() {
                closeButton.setTouchable(Touchable.enabled);
                closeButton.setVisible(true);
            }
        })));
        // Hidden until the entrance action completes; the same step also makes it touchable.
        closeButton.setVisible(false);

    }

    /**
     * Adds the action to this group itself, bypassing the entrance animation of {@link #addAction(Action)}.
     */
    public void runDelayedAction(Action action, boolean overwrite) {
        super.addAction(action);
    }

    @Override
    public void dispose() {
        // clear() drops the children, actions and listeners. The mask texture is null when the
        // popup never reached a stage, which the null check covers.
        clear();
        if (couponTexture != null) couponTexture.dispose();
        if (maskTexture != null) maskTexture.dispose();
    }
}
