/*
 * Checks the home-screen avatar by reading which atlas region the avatar widget's first child
 * image draws. It taps the widget to open the picker, picks another head and checks that the
 * choice survives a restart. shown walks the live actor tree, so it runs inside device.onFrame.
 */
package com.elrotro.mgarden.home;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.elrotro.mgarden.alert.AvatarSelectDialog;
import com.elrotro.mgarden.alert.AvatarWidget;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The avatar of the home screen and its picker. */
public class HomeAvatarTest extends HomeSupport {

    /** The atlas region the avatar shows; call it on the frame thread. */
    static String shown() throws Exception {
        // Child 0 of the widget must be an Image drawn by a TextureRegionDrawable over an
        // AtlasRegion, otherwise a cast throws ClassCastException.
        Image image = (Image) ((Group) seek(a -> a instanceof AvatarWidget)).getChild(0);
        return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).name;
    }

    @Test
    public void pickedAvatarIsShownAndKeptAfterARestart() throws Exception {
        startHome();
        assertEquals("avatar_choice05", device.onFrame(HomeAvatarTest::shown));
        device.tap(find(a -> a instanceof AvatarWidget));
        waitFor("the avatar picker", 5000, () -> seek(a -> a instanceof AvatarSelectDialog) != null);
        // The picker gets time to finish opening, and the option is then found by its user object
        // rather than by its position.
        device.run(600);
        device.tap(find(a -> "select_head03".equals(a.getUserObject())));
        waitFor("the picker closed", 5000, () -> seek(a -> a instanceof AvatarSelectDialog) == null);
        assertEquals("avatar_choice03", device.onFrame(HomeAvatarTest::shown));

        // A restart drops the statics, so the new choice can only reappear if it was stored.
        restart();
        waitFor("the avatar", 10000, () -> seek(a -> a instanceof AvatarWidget) != null);
        assertEquals("avatar_choice03", device.onFrame(HomeAvatarTest::shown));
    }
}
