package com.elrotro.mgarden.alert;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.HoverImage;

import java.net.URI;

public class AvatarSelectDialog extends Dialog {

    /**
     * Supplies the background and every image region; it is fetched from the shared Assets store
     * and this class never disposes it.
     */
    private final TextureAtlas avatarAtlas;

    public AvatarSelectDialog(String title, Window.WindowStyle windowStyle) {
        super(title, windowStyle);
        avatarAtlas = Assets.getInstance().get("main/imgs/avatar.atlas");
        setBackground(new TextureRegionDrawable(avatarAtlas.findRegion("bg_select_head")));
        // Sized to the background now: show() adds the dialog to the stage before it packs it, and
        // setStage lays the heads out from this size.
        pack();
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            HoverImage photoIcon = new HoverImage(avatarAtlas.findRegion("ic_camera"));
            // Centred across the dialog's width, 21 units above its bottom edge.
            photoIcon.setPosition((getWidth() - photoIcon.getWidth()) / 2, 21);
            addActor(photoIcon);
            HoverImage head1 = new HoverImage(avatarAtlas.findRegion("select_head01"));
            head1.setUserObject("select_head01");
            // The heads form two rows of three, starting at x = 116 with gaps of 63. Each row uses
            // the height of its first head, so each row shares one bottom line. For a dialog 500
            // high with heads 120 high, row one has y = 500 - 106 - 120 = 274 and row two has y =
            // 274 - 36 - 120 = 118.
            head1.setPosition(116, getHeight() - 106 - head1.getHeight());
            HoverImage head2 = new HoverImage(avatarAtlas.findRegion("select_head02"));
            head2.setUserObject("select_head02");
            head2.setPosition(head1.getX() + head1.getWidth() + 63, getHeight() - 106 - head1.getHeight());
            HoverImage head3 = new HoverImage(avatarAtlas.findRegion("select_head03"));
            head3.setUserObject("select_head03");
            head3.setPosition(head2.getX() + head2.getWidth() + 63, getHeight() - 106 - head1.getHeight());
            HoverImage head4 = new HoverImage(avatarAtlas.findRegion("select_head04"));
            head4.setUserObject("select_head04");
            head4.setPosition(head1.getX(), head1.getY() - 36 - head4.getHeight());
            HoverImage head5 = new HoverImage(avatarAtlas.findRegion("select_head05"));
            head5.setUserObject("select_head05");
            head5.setPosition(head4.getX() + head4.getWidth() + 63, head1.getY() - 36 - head4.getHeight());
            HoverImage head6 = new HoverImage(avatarAtlas.findRegion("select_head06"));
            head6.setUserObject("select_head06");
            head6.setPosition(head5.getX() + head5.getWidth() + 63, head1.getY() - 36 - head4.getHeight());
            addActor(head1);
            addActor(head2);
            addActor(head3);
            addActor(head4);
            addActor(head5);
            addActor(head6);

            // Every child gets this listener, the camera icon included. hide() runs before the
            // user object check, so a click on any child closes the dialog.
            for (final Actor child : getChildren()) {
                child.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        AvatarSelectDialog.this.hide();
                        if (child.getUserObject() != null) {
                            PrefStore.getInstance().userPrefs.putString("avatar", "assets://" + child.getUserObject());
                            PrefStore.getInstance().userPrefs.flush();
                            if (getStage() instanceof BaseStage) {
                                ((BaseStage) getStage()).openUri(URI.create("assets://" + child.getUserObject()));
                            }
                        }
                    }
                });

            }

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // x and y are in the dialog's own coordinates, so any click left of 0, right
                    // of the width, below 0 or above the height hides it. Clicks on the heads also
                    // bubble up here, but they fall inside the bounds.
                    if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                        hide();
                    }
                }
            });
        } else {
            // Group.clear() also removes the children and the listeners added above, so joining a
            // stage again builds them once rather than twice.
            clear();
        }
    }
}
