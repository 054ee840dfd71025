/*
 * Static scene2d helpers: bulk-adding children, building a spinning loading overlay over a target
 * actor, and a text-field filter that refuses characters from certain Unicode blocks.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

import java.lang.Character.UnicodeBlock;

public class ActorUtils {

    public final static void reserved() {
    }

    public final static void addActors(Group group, Actor ... actors) {
        for (Actor actor : actors) {
            group.addActor(actor);
        }
    }

    /**
     * Returns null for a null target. The overlay is not attached anywhere. It is centred on the
     * target in the target's parent coordinates, and that parent is stored as the overlay's user
     * object for whoever adds it.
     */
    public static final Actor createLoadingOverlay(Actor target) {
        if (target == null) {
            return null;
        }
        Group overlay  = new Group();
        ImageActor image = new ImageActor("common/ic_loading.png");
        image.setOrigin(Align.center);
        // Turns the icon a quarter turn each second, without end, around the centre origin set
        // just above.
        image.addAction(Actions.forever(Actions.rotateBy(-90, 1f)));
        overlay.addActor(image);
        overlay.setSize(target.getWidth(), target.getHeight());
        overlay.setPosition(target.getX(Align.center), target.getY(Align.center), Align.center);
        overlay.getChildren().get(0).setPosition(overlay.getWidth() * 0.5f, overlay.getHeight() * 0.5f, Align.center);
        overlay.setUserObject(target.getParent());
        return overlay;
    }

    public static final TextField.TextFieldFilter createTextFilter() {
        return new TextField.TextFieldFilter() {

            @Override
            public boolean acceptChar(TextField textField, char c) {
                // Tests one char at a time, so a code point above U+FFFF arrives as two surrogate
                // halves; its low half always falls in LOW_SURROGATES and is refused.
                UnicodeBlock block = UnicodeBlock.of(c);
                return !(block == UnicodeBlock.HIGH_SURROGATES
                        || block == UnicodeBlock.LOW_SURROGATES
                        || block == UnicodeBlock.MISCELLANEOUS_SYMBOLS
                        || block == UnicodeBlock.VARIATION_SELECTORS);
            }
        };
    }


}
