/*
 * Builds a modal confirmation dialog: a full-stage dim layer plus a centred 389x468 panel with a
 * title, divider, message and a confirm button. The constructor adds the dialog to the given stage
 * itself. Releasing the button fades the dialog out and then runs onConfirm; tapping the dim layer
 * fades it out without running it. One small white texture is reused, tinted, for the panel
 * background, divider, button background and dim layer, and it and the three fonts are disposed
 * when the dialog leaves its stage.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

public class ConfirmDialog extends Group implements Disposable {


    private boolean closing;

    Texture bgTexture;

    NativeFont titleFont;
    NativeFont messageFont;
    NativeFont buttonFont;
    NativeLabel messageLabel;

    public ConfirmDialog(final BaseStage stage, String title, String message, final Runnable onConfirm) {
        // The dialog covers the stage so the dim layer can catch taps outside the panel.
        setSize(stage.getWidth(), stage.getHeight());

        Group panel = new Group();
        panel.setSize(389, 468);
        // The near-white 3x3 texture is shared by four nine-patches; tinting recolours each
        // without new textures.
        Pixmap pm = new Pixmap(3, 3, Pixmap.Format.RGBA8888);
        pm.setColor(new Color(0xFFFFFFFE));
        pm.fill();
        ImageActor imageActor = new ImageActor(new NinePatchDrawable(new NinePatch(
                bgTexture = new Texture(pm), 1, 1, 1, 1)));
        pm.dispose();
        imageActor.setSize(panel.getWidth(), panel.getHeight());
        panel.addActor(imageActor);

        titleFont = new NativeFont();
        titleFont.setColor(new Color(0xFDAF00FF));
        titleFont.setSize(36);
        NativeLabel titleLabel = new NativeLabel(title, titleFont, new Color(0xFDAF00FF));
        // The title fills the top 108 px of the panel, from y 360 to 468.
        titleLabel.setSize(panel.getWidth(), 108);
        titleLabel.setAlignment(Align.center);
        titleLabel.setPosition(0, panel.getHeight() - titleLabel.getHeight());
        panel.addActor(titleLabel);

        ImageActor lineActor = new ImageActor(new NinePatchDrawable(new NinePatch(
                bgTexture, 1, 1, 1, 1)).tint(new Color(0xFDAF00FF)));
        lineActor.setSize(334, 3);
        // y = 468 - 109 = 359 puts the 3 px divider just under the title band.
        lineActor.setPosition((panel.getWidth() - lineActor.getWidth()) / 2, panel.getHeight() - 109);
        panel.addActor(lineActor);

        messageFont = new NativeFont();
        messageFont.setColor(new Color(0x575757FF));
        messageFont.setSize(30);
        messageLabel = new NativeLabel(message, messageFont, new Color(0x575757FF));
        messageLabel.setAlignment(Align.center);
        // Spans y 102 to 359, the space between the button and the divider.
        messageLabel.setSize(panel.getWidth(), 257);
        messageLabel.setPosition(0, 102);
        panel.addActor(messageLabel);

        buttonFont = new NativeFont();
        buttonFont.setColor(Color.WHITE);
        buttonFont.setSize(42);
        // The button is a label whose style supplies the tinted background.
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = buttonFont;
        labelStyle.fontColor = Color.WHITE;
        labelStyle.background = new NinePatchDrawable(new NinePatch(
                bgTexture, 1, 1, 1, 1)).tint(new Color(0xFDAF00FF));
        NativeLabel button = new NativeLabel("确定", labelStyle);
        button.setSize(panel.getWidth(), 102);
        button.setAlignment(Align.center);
        button.setPosition(0, 0);
        panel.addActor(button);
        button.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Dims the red channel while pressed; returning true is what makes touchUp arrive.
                event.getListenerActor().getColor().r = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                event.getListenerActor().getColor().r = 1f;
                // Releasing after a press confirms, restoring the colour first.
                close(onConfirm);
            }
        });



        // Added before the panel so the panel draws above it and receives taps first.
        ImageActor dimActor = new ImageActor(new NinePatchDrawable(new NinePatch(
                bgTexture, 1, 1, 1, 1)).tint(new Color(0x00000055)));
        dimActor.setSize(getWidth(), getHeight());
        addActor(dimActor);

        addActor(panel);
        // Centres the panel on the dialog.
        panel.setPosition((getWidth()-panel.getWidth())/2,
                (getHeight() - panel.getHeight())/2);

        // The constructor attaches the dialog, so callers must not add it to a stage again.
        stage.addActor(this);

        // Tapping outside the panel closes the dialog without confirming
        dimActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close(null);
            }
        });

    }

    public void dispose() {
        // Fields are nulled after disposal so a repeated call does nothing.
        if (bgTexture != null) {
            bgTexture.dispose();
            bgTexture = null;
        }

        // Each font is disposed in its own try so a failure in one still lets the others be freed.
        try {
            if (titleFont != null) {
                titleFont.dispose();
                titleFont = null;
            }
        } catch (Exception e) {}
        try {
            if (messageFont != null) {
                messageFont.dispose();
                messageFont = null;
            }
        } catch (Exception e) {}
        try {
            if (buttonFont != null) {
                buttonFont.dispose();
                buttonFont = null;
            }
        } catch (Exception e) {}

    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // Leaving the stage disposes the texture and fonts.
        if (stage == null) {
            dispose();
        }
    }


    void close(final Runnable onConfirm) {
        // The closing flag ignores every call after the first, so a double tap cannot run
        // onConfirm twice.
        if (closing) return;
        closing = true;
        addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The dialog is removed, and therefore disposed, before onConfirm runs; a null
                // onConfirm means a plain cancel.
                remove();
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        })));
    }

}
