/*
 * Drives the English lesson screen. Pages are found as named LessonCard actors, chapters as named
 * ClassButtons under a page, and book menu entries as PageOption actors matched by class name. One
 * test turns pages by swipe and by menu tap. The other checks that an unbought chapter goes
 * through the tips dialog and the sum gate to the course center, and that the chapter stays
 * unbought.
 */
package com.elrotro.mgarden.book;

import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.elrotro.mgarden.classpage.ClassButton;
import com.elrotro.mgarden.classpage.CourseButton.ButtonState;
import com.elrotro.mgarden.lesson.ui.EnglishLessonScreen;
import com.elrotro.mgarden.lesson.ui.LessonCard;

import net.mwplay.nativefont.NativeLabel;

import org.junit.Test;

import stubs.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The English lesson book: its pages, the book menu, and a chapter's download, start and purchase. */
public class EnglishBookTest extends CourseTestBase {

    Actor page(String lesson) {
        return find(a -> a instanceof LessonCard && lesson.equals(a.getName()));
    }

    Actor chapter(String lesson, String ch) {
        return find(a -> a instanceof ClassButton && ch.equals(a.getName()) && lesson.equals(a.getParent().getName()));
    }

    /** The book menu's entry for the lesson, and whether its selection frame shows. */
    boolean selected(String lesson) {
        return device.onFrame(() -> {
            Actor option = find(Device.current().getRoot(), a -> lesson.equals(a.getName()) && a.getClass().getSimpleName().equals("PageOption"));
            // The option's first child is the selection frame, and its visibility is the answer.
            return ((Group) option).getChildren().first().isVisible();
        });
    }

    void waitForPageShown(String lesson) {
        Actor page = page(lesson);
        // A page counts as shown once its left edge, in stage coordinates, is within 1 unit of 0,
        // that is, once the turn has settled.
        waitFor(lesson + " on screen", 5000, () -> Math.abs(page.localToStageCoordinates(new Vector2()).x) < 1);
    }

    @Test
    public void bookOpensOnItsFirstPageAndItsPagesTurn() throws Exception {
        open("13600000001", EnglishLessonScreen::new, EnglishLessonScreen.class);
        waitForPageShown("l00en001");
        assertTrue(selected("l00en001"));

        // A right-to-left drag across the screen turns to the next page.
        swipe(1200, 300, 100, 300);
        waitForPageShown("l00en002");
        assertTrue(selected("l00en002"));

        device.tap(find(a -> "l00en005".equals(a.getName()) && a.getClass().getSimpleName().equals("PageOption")));
        waitForPageShown("l00en005");
        assertTrue(selected("l00en005") && !selected("l00en002"));
    }

    @Test
    public void unpaidChapterAsksThenStopsAtThePurchasePage() throws Exception {
        open("13600000003", EnglishLessonScreen::new, EnglishLessonScreen.class);
        ClassButton ch1 = (ClassButton) chapter("l00en001", "ch1");
        // ch1 is looked up once, and its state is re-read on each poll.
        waitFor("chapter 1 for sale", 15000, () -> ch1.getState() == ButtonState.UNBUY);

        device.tap(ch1);
        confirmTips("是否购买课程？");
        passGate();
        Intent intent = startedActivity();
        // Passing the gate opens the course center activity at the course home page instead of a
        // download.
        assertEquals("com.elrotro.mgarden.ui.CourseCenterActivity", intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").contains("CourseCenter/CourseHome.html"));
        assertEquals(ButtonState.UNBUY, device.onFrame(ch1::getState));
        // No label starting with the download progress prefix is showing, so no download began.
        assertTrue(device.onFrame(() -> Device.texts(Device.current())).stream().noneMatch(t -> t.startsWith("下载")));
    }
}
