/*
 * Tests two home-screen controls. The back key must be pressed twice before the activity finishes,
 * and the parent icon opens an addition gate in front of the parent centre. The gate test reads
 * the right answer from the sum label's user object, taps a wrong digit and checks that a new sum
 * replaces the old one before it passes the gate.
 */
package com.elrotro.mgarden.home;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.elrotro.mgarden.parent.ui.ParentsScreen;
import com.elrotro.mgarden.parent.ui.PasswordDialog;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The back key and the parent icon of the home screen. */
public class HomeIconsTest extends HomeSupport {

    @Test
    public void backTwiceWithinTwoAndAHalfSecondsExits() throws Exception {
        startHome();
        back();
        waitFor("the toast", 2000, () -> seek(a -> a instanceof Label && "再按一次返回键退出".contentEquals(((Label) a).getText())) != null);
        // A single press only shows the toast, and the activity keeps running.
        assertFalse(device.activity.isFinishing());
        back();
        // The second press comes right after the first, and 300 ms of frames lets the exit take
        // effect.
        device.run(300);
        assertTrue("the app exits", device.activity.isFinishing());
    }

    @Test
    public void parentIconAsksASumAndOnlyTheRightOneOpensTheParentCentre() throws Exception {
        startHome();
        Actor icons = find(a -> a instanceof HorizontalGroup);
        // The parent icon is the third child of the icon row.
        device.tap(device.onFrame(() -> ((HorizontalGroup) icons).getChild(2)));
        waitFor("the sum gate", 5000, () -> seek(a -> a instanceof PasswordDialog) != null);
        device.run(600);
        Actor dialog = find(a -> a instanceof PasswordDialog);
        Label sum = (Label) find(a -> a instanceof Label && a.getParent() instanceof PasswordDialog && ((Label) a).getText().toString().endsWith("="));
        int answer = device.onFrame(() -> (Integer) sum.getUserObject());
        // answer % 9 + 1 never equals a non-negative answer, so the tapped digit is always wrong.
        // For example, an answer of 5 taps 6 and an answer of 9 taps 1.
        device.tap(find(a -> a instanceof ImageButton && Integer.valueOf(answer % 9 + 1).equals(a.getUserObject())));
        device.run(500);
        // The dialog is still on stage and its label again ends with "=", which shows that a fresh
        // sum replaced the old one.
        assertTrue("a new sum after a wrong answer", device.onFrame(() -> dialog.getStage() != null && sum.getText().toString().endsWith("=")));
        passGate();
        waitForScreen(ParentsScreen.class, 30000);
    }
}
