/*
 * Builds a self-sizing message box: the constructor measures a size-28 label and wraps it in a
 * translucent black nine-patch box, and setStage centres it horizontally at 20% of the stage
 * height once it joins a stage. All toasts share one lazily built circle texture, which lives
 * until disposeAll frees it; the next toast made after that builds it again.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import net.mwplay.nativefont.NativeLabel;

/**
 * A short white text on a dark rounded box, placed low in the middle of the stage it is added to.
 * show() adds one that fades out after two seconds; one made with new stays until removed.
 */
public class Toast extends Group {
    private static final int RADIUS = 12;
    private static Texture background;

    public Toast(String text) {
        NativeLabel label = new NativeLabel(text, FontCache.get(28), Color.WHITE);
        // The texture is 25×25, so with 12-pixel borders on every side only the single middle row
        // and column stretch, and the circle's quarters become the rounded corners.
        Image box = new Image(new NinePatchDrawable(new NinePatch(getBackground(), RADIUS, RADIUS, RADIUS, RADIUS)));
        box.setColor(0, 0, 0, 0.7f);
        // 30 units of padding left and right and 15 above and below: a 200×40 label gives a 260×70
        // toast with the label at (30, 15).
        setSize(label.getWidth() + 60, label.getHeight() + 30);
        box.setSize(getWidth(), getHeight());
        label.setPosition(30, 15);
        addActor(box);
        addActor(label);
        // Touches pass through the toast to the actors beneath it.
        setTouchable(Touchable.disabled);
    }

    /** Shows the text for two seconds; nothing is shown without a stage. */
    public static void show(Stage stage, String text) {
        if (stage == null) return;
        Toast toast = new Toast(text);
        stage.addActor(toast);
        toast.addAction(Actions.sequence(Actions.delay(2f), Actions.fadeOut(0.3f), Actions.removeActor()));
    }

    @Override
    protected void setStage(Stage stage) {
        // Runs when the toast joins or leaves a stage; only a join positions it, so its size must
        // already be final when it is added.
        super.setStage(stage);
        if (stage != null) {
            setPosition((stage.getWidth() - getWidth()) / 2, stage.getHeight() * 0.2f);
        }
    }

    private static Texture getBackground() {
        if (background == null) {
            // An odd size, 2 × 12 + 1 = 25, lets a radius-12 circle centred at (12, 12) fill it
            // edge to edge.
            Pixmap pixmap = new Pixmap(RADIUS * 2 + 1, RADIUS * 2 + 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fillCircle(RADIUS, RADIUS, RADIUS);
            background = new Texture(pixmap);
            pixmap.dispose();
        }
        return background;
    }

    /** Frees the shared background. */
    public static void disposeAll() {
        if (background != null) {
            background.dispose();
            background = null;
        }
    }
}
