package com.elrotro.mgarden.home;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The back key of the home screen. */
public class HomeIconsTest extends HomeSupport {

    @Test
    public void backTwiceWithinTwoAndAHalfSecondsExits() throws Exception {
        startHome();
        back();
        waitFor("the toast", 2000, () -> seek(a -> a instanceof Label && "再按一次返回键退出".contentEquals(((Label) a).getText())) != null);
        assertFalse(device.activity.isFinishing());
        back();
        device.run(300);
        assertTrue("the app exits", device.activity.isFinishing());
    }

    static Object screen() throws Exception {
        return stubs.device.Device.current();
    }
}
