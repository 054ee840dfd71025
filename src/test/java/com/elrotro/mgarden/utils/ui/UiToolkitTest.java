/*
 * Checks the app's asset and UI helpers on the running app. Every png, atlas, json, mp3 and fnt
 * path listed under R.common and R.loading must be loaded once the start's loads end, a
 * SkeletonActor must play an animation through to its callback, and a NativeLabel must give
 * Chinese text a width. Calls that touch the game's objects go through device.onFrame, so they run
 * on the frame thread.
 */
package com.elrotro.mgarden.utils.ui;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.elrotro.mgarden.AppTestBase;
import com.elrotro.mgarden.R.R;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

import org.junit.Test;

import java.lang.reflect.Field;

/** Assets, Spine and the on-demand font, as the app's start and screens use them. */
public class UiToolkitTest extends AppTestBase {

    @Test
    public void theStartLoadsTheCommonAndLoadingGroups() throws Exception {
        launch();
        waitFor("the start's loads", 20000, () -> Assets.getInstance().update());
        for (Class<?> group : new Class<?>[]{R.common.class, R.loading.class}) {
            for (String path : paths(group, new StringBuilder()).toString().split("\n")) {
                // Only paths with these extensions are checked; any other string in the groups is
                // skipped.
                if (path.matches(".*\\.(png|atlas|json|mp3|fnt)")) {
                    assertTrue(path, device.onFrame(() -> Assets.getInstance().get(path) != null));
                }
            }
        }
    }

    /**
     * Collects the values of all String fields of a class and of its nested classes, depth first,
     * one per line; get(null) reads static fields only, and an instance field would throw.
     */
    static StringBuilder paths(Class<?> group, StringBuilder out) throws IllegalAccessException {
        for (Field field : group.getDeclaredFields()) {
            if (field.getType() == String.class) {
                out.append(field.get(null)).append('\n');
            }
        }
        for (Class<?> nested : group.getDeclaredClasses()) {
            paths(nested, out);
        }
        return out;
    }

    @Test
    public void aSkeletonPlaysToItsCompletionAndChineseTextLaysOut() throws Exception {
        launch();
        waitForScreen(com.elrotro.mgarden.login.LoginScreen2.class, 30000);
        final boolean[] done = {false};
        device.onFrame(() -> {
            SkeletonActor actor = new SkeletonActor("loading/anim/maoche052.json");
            // Plays the first animation once (loop is false); its completion callback sets
            // done[0], which ends the wait below.
            actor.playAnimation(actor.getAnimations().first().getName(), false, () -> done[0] = true);
            stubs.device.Device.current().addActor(actor);
            return null;
        });
        waitFor("the animation's end", 10000, () -> done[0]);

        float width = device.onFrame(() -> {
            NativeLabel label = new NativeLabel("你好，小朋友", new NativeFont(), Color.WHITE);
            // Lays out the text, so that getWidth measures it; a width above 0 shows the glyphs
            // got a size.
            label.resetWidthAndHeight();
            return label.getWidth();
        });
        assertTrue(width > 0);
    }
}
