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

    private final TextureAtlas avatarAtlas;

    public AvatarSelectDialog(String title, Window.WindowStyle windowStyle) {
        super(title, windowStyle);
        // The avatar atlas must already be loaded before construction.
        avatarAtlas = Assets.getInstance().get("main/imgs/avatar.atlas");
        setBackground(new TextureRegionDrawable(avatarAtlas.findRegion("bg_select_head")));
        // Sized to the background now: show() adds the dialog to the stage before it packs it, and
        // setStage lays the heads out from this size.
        pack();
    }

    @Override
    protected void setStage(Stage stage) {
        // Children are built on each attach and cleared on detach.
        super.setStage(stage);
        if (stage != null) {
            HoverImage photoIcon = new HoverImage(avatarAtlas.findRegion("ic_camera"));
            photoIcon.setPosition((getWidth() - photoIcon.getWidth()) / 2, 21);
            addActor(photoIcon);
            HoverImage i1 = new HoverImage(avatarAtlas.findRegion("select_head01"));
            i1.setUserObject("select_head01");
            // Row 1 starts 116 from the left and 106 below the top, with a 63-unit gap between
            // heads. Row 2 sits 36 below row 1.
            i1.setPosition(116, getHeight() - 106 - i1.getHeight());
            HoverImage i2 = new HoverImage(avatarAtlas.findRegion("select_head02"));
            i2.setUserObject("select_head02");
            i2.setPosition(i1.getX() + i1.getWidth() + 63, getHeight() - 106 - i1.getHeight());
            HoverImage i3 = new HoverImage(avatarAtlas.findRegion("select_head03"));
            i3.setUserObject("select_head03");
            i3.setPosition(i2.getX() + i2.getWidth() + 63, getHeight() - 106 - i1.getHeight());
            HoverImage i4 = new HoverImage(avatarAtlas.findRegion("select_head04"));
            i4.setUserObject("select_head04");
            i4.setPosition(i1.getX(), i1.getY() - 36 - i4.getHeight());
            HoverImage i5 = new HoverImage(avatarAtlas.findRegion("select_head05"));
            i5.setUserObject("select_head05");
            i5.setPosition(i4.getX() + i4.getWidth() + 63, i1.getY() - 36 - i4.getHeight());
            HoverImage i6 = new HoverImage(avatarAtlas.findRegion("select_head06"));
            i6.setUserObject("select_head06");
            i6.setPosition(i5.getX() + i5.getWidth() + 63, i1.getY() - 36 - i4.getHeight());
            addActor(i1);
            addActor(i2);
            addActor(i3);
            addActor(i4);
            addActor(i5);
            addActor(i6);

            // Every child gets the listener, not only the heads. Children without a user object,
            // such as the camera icon, just hide the dialog.
            for (final Actor child : getChildren()) {
                child.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        AvatarSelectDialog.this.hide();
                        if (child.getUserObject() != null) {
                            // Flushed at once so the choice persists.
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
                    // Coordinates are local to the dialog, so any tap that lands outside its box
                    // closes it.
                    if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                        hide();
                    }
                }
            });
        } else {
            clear();
        }
    }
}
