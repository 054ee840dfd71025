/*
 * Tests that each house on the home pages opens its course. Each test starts on the first page and
 * taps the guidepost as many times as needed. It then taps the house on the page now shown and
 * waits for the screen, dialog, request or started activity that follows. The page index follows
 * the order of subjects the server sends, counted from zero, and subject reads a video screen's
 * course subject by reflection.
 */
package com.elrotro.mgarden.home;

import com.elrotro.mgarden.alert.LevelSelectDialog;
import com.elrotro.mgarden.book.PinyinChartScreen;
import com.elrotro.mgarden.classpage.SinologyScreen;
import com.elrotro.mgarden.classpage.VideoCourseScreen;
import com.elrotro.mgarden.lesson.ui.EnglishLessonScreen;
import com.elrotro.mgarden.utils.ad.ClassManager;

import android.content.Intent;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Each lesson house of the home pages (shown subjects from the server) opens its course. */
public class HomeHousesTest extends HomeSupport {

    @Test
    public void pagesFollowShownSubjectsAndSinologyOpens() throws Exception {
        startHome();
        // the server shows every subject: RZ, MA, EN, LO, PY, VIDEO, SONG, STORY, with a page indicator
        waitFor("eight pages", 5000, () -> seek(a -> isA(a, "PageIndicator")) != null
                && ((com.badlogic.gdx.scenes.scene2d.Group) seek(a -> isA(a, "Table"))).getChildren().size == 8);
        // With no page turned, the first page's house is tapped.
        tapHouse();
        waitForScreen(SinologyScreen.class, 30000);
    }

    @Test
    public void englishHouseOpensTheLessons() throws Exception {
        startHome();
        nextPage(2);
        tapHouse();
        waitForScreen(EnglishLessonScreen.class, 30000);
    }

    @Test
    public void pinyinHouseOpensTheChart() throws Exception {
        startHome();
        nextPage(4);
        tapHouse();
        waitForScreen(PinyinChartScreen.class, 30000);
    }

    @Test
    public void mathAsksTheLevelAndSendsIt() throws Exception {
        startHome();
        nextPage(1);
        tapHouse();
        waitFor("level dialog", 10000, () -> seek(a -> a instanceof LevelSelectDialog) != null);
        // Taps the actor named button in the level dialog, after which the level must reach the
        // server as an updateUserLevel request.
        tap("button");
        waitFor("level sent", 10000, () -> server.requests().contains("myt_market/userAction_updateUserLevel.do"));
    }

    @Test
    public void videoSetOpensTheVideoCourse() throws Exception {
        startHome();
        nextPage(5);
        // The video page is entered through the actor named tv inside the group named CH, not
        // through a house.
        device.tap(device.onFrame(() -> ((com.badlogic.gdx.scenes.scene2d.Group) seek(a -> "CH".equals(a.getName()))).findActor("tv")));
        assertEquals(ClassManager.Subject.CH, subject(waitForScreen(VideoCourseScreen.class, 30000)));
    }

    @Test
    public void songDoorOpensTheVideoCourse() throws Exception {
        startHome();
        nextPage(6);
        tapHouse(); // the left door
        assertEquals(ClassManager.Subject.EGZH, subject(waitForScreen(VideoCourseScreen.class, 30000)));
    }

    @Test
    public void storyHouseStartsTheStoryApp() throws Exception {
        startHome();
        nextPage(7);
        tapHouse();
        // The server must log an action ending in :0004512 before the started intent is checked.
        waitFor("story started", 20000, () -> server.actions().stream().anyMatch(s -> s.endsWith(":0004512")));
        Intent story = nextStartedActivity();
        assertNotNull("the story app is started", story);
        assertEquals("com.elrotro.story.launcher", story.getAction());
    }

    /**
     * Walks from the screen's class up through its superclasses and returns the value of the first
     * declared field of type Subject, private fields included. It returns null if no class in the
     * chain has such a field, and with several such fields the result depends on the order
     * getDeclaredFields reports them.
     */
    static Object subject(VideoCourseScreen screen) throws Exception {
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == ClassManager.Subject.class) {
                    f.setAccessible(true);
                    return f.get(screen);
                }
            }
        }
        return null;
    }
}
