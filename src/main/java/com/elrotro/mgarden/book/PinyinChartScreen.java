/*
 * Builds the scrolling pinyin lesson screen. Each levelRows row becomes a PinyinLessonGroup card,
 * and the cards sit side by side in one horizontally scrolling table, with page-break dots and a
 * highlighted selector below them. A BookView menu jumps to a page, and decorations include a sky
 * fill, drifting clouds, a walking mascot and a grass overlay. layout() adds everything in drawing
 * order. act() then snaps the scroll to whole screen-width pages after each release, keeps the
 * selected card, menu item and dot selector in step, spawns stars under the finger and walks the
 * mascot. Class data is queried on ClassManager.executor and handed to every card on the render
 * thread through Gdx.app.postRunnable.
 */
package com.elrotro.mgarden.book;

import cn.mirato.algorithm.SqljetDatabaseOpenHelper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.alert.ScrollingBackground;
import com.elrotro.mgarden.classpage.LessonScreen;
import com.elrotro.mgarden.ui.ScrollContainer;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.pool.LoadingIconPool;
import com.elrotro.mgarden.utils.pool.Particle;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;

import java.util.Observable;

import net.mwplay.nativefont.NativeFont;

public class PinyinChartScreen extends LessonScreen {
    /**
     * One BookItem[] per page, in page order: card i (1-based) in layout() gets levelRows.get(i -
     * 1), so the row count must match the 18 page-break markers from createPageBreaks(). Each row
     * lists its course items first and ends with a single exercises item.
     */
    private static Array<BookItem[]> levelRows = new Array<>(18);

    static {
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(288, 284), BookItem.ItemKind.course, "a", 1),
                new BookItem(new Vector2(491, 284), BookItem.ItemKind.course, "o", 2),
                new BookItem(new Vector2(695, 284), BookItem.ItemKind.course, "e", 3),
                new BookItem(new Vector2(931, 279), BookItem.ItemKind.exercises, 4)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(288, 284), BookItem.ItemKind.course, "i", 5),
                new BookItem(new Vector2(491, 284), BookItem.ItemKind.course, "u", 6),
                new BookItem(new Vector2(695, 284), BookItem.ItemKind.course, "v", 7),
                new BookItem(new Vector2(931, 279), BookItem.ItemKind.exercises, 8)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(200, 278), BookItem.ItemKind.course, "b", 9),
                new BookItem(new Vector2(409, 278), BookItem.ItemKind.course, "p", 10),
                new BookItem(new Vector2(614, 278), BookItem.ItemKind.course, "m", 11),
                new BookItem(new Vector2(818, 278), BookItem.ItemKind.course, "f", 12),
                new BookItem(new Vector2(1029, 284), BookItem.ItemKind.exercises, 13)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(200, 278), BookItem.ItemKind.course, "d", 14),
                new BookItem(new Vector2(409, 278), BookItem.ItemKind.course, "t", 15),
                new BookItem(new Vector2(614, 278), BookItem.ItemKind.course, "n", 16),
                new BookItem(new Vector2(818, 278), BookItem.ItemKind.course, "l", 17),
                new BookItem(new Vector2(1029, 284), BookItem.ItemKind.exercises, 18)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(200, 278), BookItem.ItemKind.course, "g", 19),
                new BookItem(new Vector2(409, 278), BookItem.ItemKind.course, "k", 20),
                new BookItem(new Vector2(614, 278), BookItem.ItemKind.course, "h", 21),
                new BookItem(new Vector2(818, 278), BookItem.ItemKind.course, "j", 22),
                new BookItem(new Vector2(1029, 284), BookItem.ItemKind.exercises, 23)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(200, 278), BookItem.ItemKind.course, "q", 24),
                new BookItem(new Vector2(409, 278), BookItem.ItemKind.course, "x", 25),
                new BookItem(new Vector2(614, 278), BookItem.ItemKind.course, "zh", 26),
                new BookItem(new Vector2(818, 278), BookItem.ItemKind.course, "ch", 27),
                new BookItem(new Vector2(1029, 284), BookItem.ItemKind.exercises, 28)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(200, 278), BookItem.ItemKind.course, "sh", 29),
                new BookItem(new Vector2(409, 278), BookItem.ItemKind.course, "r", 30),
                new BookItem(new Vector2(614, 278), BookItem.ItemKind.course, "z", 31),
                new BookItem(new Vector2(818, 278), BookItem.ItemKind.course, "c", 32),
                new BookItem(new Vector2(1029, 284), BookItem.ItemKind.exercises, 33)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(288, 284), BookItem.ItemKind.course, "s", 34),
                new BookItem(new Vector2(491, 284), BookItem.ItemKind.course, "y", 35),
                new BookItem(new Vector2(695, 284), BookItem.ItemKind.course, "w", 36),
                new BookItem(new Vector2(931, 279), BookItem.ItemKind.exercises, 37)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(288, 284), BookItem.ItemKind.course, "ai", 38),
                new BookItem(new Vector2(491, 284), BookItem.ItemKind.course, "ei", 39),
                new BookItem(new Vector2(695, 284), BookItem.ItemKind.course, "ui", 40),
                new BookItem(new Vector2(931, 279), BookItem.ItemKind.exercises, 41)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(288, 284), BookItem.ItemKind.course, "ao", 42),
                new BookItem(new Vector2(491, 284), BookItem.ItemKind.course, "ou", 43),
                new BookItem(new Vector2(695, 284), BookItem.ItemKind.course, "iu", 44),
                new BookItem(new Vector2(931, 279), BookItem.ItemKind.exercises, 45)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(288, 284), BookItem.ItemKind.course, "ie", 46),
                new BookItem(new Vector2(491, 284), BookItem.ItemKind.course, "ue", 47),
                new BookItem(new Vector2(695, 284), BookItem.ItemKind.course, "er", 48),
                new BookItem(new Vector2(931, 279), BookItem.ItemKind.exercises, 49)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(288, 284), BookItem.ItemKind.course, "an", 50),
                new BookItem(new Vector2(491, 284), BookItem.ItemKind.course, "en", 51),
                new BookItem(new Vector2(695, 284), BookItem.ItemKind.course, "in", 52),
                new BookItem(new Vector2(931, 279), BookItem.ItemKind.exercises, 53)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(334, 283), BookItem.ItemKind.course, "un", 54),
                new BookItem(new Vector2(613, 283), BookItem.ItemKind.course, "vn", 55),
                new BookItem(new Vector2(916, 278), BookItem.ItemKind.exercises, 56)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(200, 278), BookItem.ItemKind.course, "ang", 57),
                new BookItem(new Vector2(409, 278), BookItem.ItemKind.course, "eng", 58),
                new BookItem(new Vector2(614, 278), BookItem.ItemKind.course, "ing", 59),
                new BookItem(new Vector2(818, 278), BookItem.ItemKind.course, "ong", 60),
                new BookItem(new Vector2(1029, 284), BookItem.ItemKind.exercises, 61)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(200, 278), BookItem.ItemKind.course, "zhi", 62),
                new BookItem(new Vector2(409, 278), BookItem.ItemKind.course, "chi", 63),
                new BookItem(new Vector2(614, 278), BookItem.ItemKind.course, "shi", 64),
                new BookItem(new Vector2(818, 278), BookItem.ItemKind.course, "ri", 65),
                new BookItem(new Vector2(1029, 284), BookItem.ItemKind.exercises, 67)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(200, 278), BookItem.ItemKind.course, "zi", 68),
                new BookItem(new Vector2(409, 278), BookItem.ItemKind.course, "ci", 69),
                new BookItem(new Vector2(614, 278), BookItem.ItemKind.course, "si", 70),
                new BookItem(new Vector2(818, 278), BookItem.ItemKind.course, "yi", 71),
                new BookItem(new Vector2(1029, 284), BookItem.ItemKind.exercises, 72)});
        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(200, 278), BookItem.ItemKind.course, "wu", 73),
                new BookItem(new Vector2(409, 278), BookItem.ItemKind.course, "ye", 74),
                new BookItem(new Vector2(614, 278), BookItem.ItemKind.course, "yu", 75),
                new BookItem(new Vector2(818, 278), BookItem.ItemKind.course, "yue", 76),
                new BookItem(new Vector2(1029, 284), BookItem.ItemKind.exercises, 77)});

        levelRows.add(new BookItem[]{
                new BookItem(new Vector2(200, 278), BookItem.ItemKind.course, "yuan", 78),
                new BookItem(new Vector2(409, 278), BookItem.ItemKind.course, "yin", 79),
                new BookItem(new Vector2(614, 278), BookItem.ItemKind.course, "yun", 80),
                new BookItem(new Vector2(818, 278), BookItem.ItemKind.course, "ying", 81),
                new BookItem(new Vector2(1029, 284), BookItem.ItemKind.exercises, 82)});
    }

    /**
     * Created on the first spawnStar call, so no star assets are touched until the screen is first
     * pressed.
     */
    private LoadingIconPool starPool;

    /**
     * Card index, levelRows index and pageBreaks index all refer to the same page, which is how
     * act finds the dot for the selected card.
     */
    private Array<PinyinLessonGroup> cards = new Array<>(18);
    private Array<Actor> pageBreaks = new Array<>(18);
    /**
     * Compared by identity in act; a change triggers the menu scroll and the title animation swap.
     */
    private PinyinLessonGroup selectedCard;
    private BookView menu;
    private SpineAnimationActor mascot;
    /**
     * act subtracts this from the mascot's x each frame, so 1 walks it left and -1 walks it right.
     */
    private int mascotDirection = 1;
    private NativeFont nativeFont;
    private ImageActor pageSelector;
    /**
     * Both textures are created in addDecorations and released in dispose.
     */
    private Texture bgTexture, cloudTexture;

    /**
     * The pinyin and common asset groups are queued here so the images that layout() reads by path
     * are available.
     */
    public PinyinChartScreen() {
        super(ClassManager.Subject.PINYIN);
        assetLocator.loadGroup(R.classes.pinyin.class);
        assetLocator.loadGroup(R.classes.common.class);
    }

    /**
     * The cards parameter shadows the field, but selectedCard comes from the field this.cards, so
     * the field must already hold the cards when this runs.
     */
    protected void layoutCards(PinyinLessonGroup... cards) {
        table = new Table();
        pageView = new ScrollContainer(table) {

            @Override
            protected float getOverscroll() {
                // Zero overscroll stops the view from being dragged past the first or last page.
                return 0f;
            }
        };
        pageView.setFriction(1f);
        pageView.setMargins(getLeftMargin(), 30, 200);
        pageView.setSize(getWidth(), getHeight());
        addActor(pageView);

        table.defaults().expandX();

        for (PinyinLessonGroup card : cards) {
            table.add(card);
        }

        // On iOS with the examine flag set, removing the view's listeners leaves it without its
        // drag handling; layout() hides the menu under the same condition.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            if (GameSettings.getInstance().isExamine()) {
                pageView.clearListeners();
            }
        }

        selectedCard = this.cards.first();
        selectedCard.animateTitleIn();
    }

    /**
     * Called first in layout(), so the sky, clouds and mascot are added before the cards and are
     * drawn behind them.
     */
    void addDecorations() {
        // background
        Pixmap p = new Pixmap(3, 3, Pixmap.Format.RGB888);
        p.setColor(new Color(0xA2E3F4FF));
        p.fill();
        ImageActor bg = new ImageActor(new NinePatchDrawable(new NinePatch(bgTexture = new Texture(p), 1, 1, 1, 1)));
        p.dispose();
        bg.setSize(getWidth(), getHeight());
        addActor(bg);

        // bg cloud
        addActor(new ScrollingBackground(cloudTexture = new Texture("classes/pinyin/imgs/bg_cloud.png")));

        // mascot
        mascot = new SpineAnimationActor("main/anims/others/plan.json");
        // Starts at (400, 600) at 1.5 scale; act then moves it sideways every frame.
        mascot.setPosition(400, 600);
        addActor(mascot);
        mascot.setScale(1.5f);
        mascot.setAnimation("idle", true);
    }

    @Override
    public void layout() {
        // Order of adds sets drawing order: decorations, then the page view, then the dots, the
        // grass, the menu and the back button on top.
        super.layout();
        addDecorations();

        nativeFont = new NativeFont();
        nativeFont.setColor(Color.WHITE);
        nativeFont.setSize(16);

        // i is 1-based, so the background image and the name both use the page number: i = 3 gives
        // "l00py003", i = 12 gives "l00py012", and levelRows.get(2) or get(11) supplies that
        // page's items.
        for (int i = 1; i <= levelRows.size; i++) {
            PinyinLessonGroup card = new PinyinLessonGroup(nativeFont, "classes/pinyin/imgs/rgb565_bg1_" + i + ".png",
                    i < 10 ? "l00py00" + i : "l00py0" + i, levelRows.get(i - 1));
            cards.add(card);
        }
        layoutCards(cards.toArray(PinyinLessonGroup.class));

        // Friction 0 overrides the 1 set in layoutCards; the snap logic in act, driven by
        // touchListener, settles the final page.
        pageView.setScrollEnabled(true);
        pageView.setFriction(0f);
        pageView.setSnapEnabled(true);
        pageView.addListener(touchListener);

        // Added after the page view so the dots are drawn over the cards.
        createPageBreaks();

        // The grass is drawn on top of the cards. Its name lets hit() find it and hide it during
        // hit tests.
        ImageActor bg = new ImageActor("classes/pinyin/imgs/bg_grass.png");
        bg.setPosition((getWidth() - bg.getWidth()) / 2, 0);
        bg.setName("grass");
        addActor(bg);

        menu = new BookView();
        menu.setName("menu");
        menu.setPosition(187, 6);
        // The menu is attached only outside iOS examine mode, but its listener is still set below,
        // and setMenuItemState still reaches it.
        if (!(Gdx.app.getType() == Application.ApplicationType.iOS && GameSettings.getInstance().isExamine())) {
            addActor(menu);
            menu.scrollToItem(0);
        }

        // The back button's action releases this screen's fonts, textures and music.
        addBackButton(Assets.getInstance().get("classes/pinyin/imgs/pinyin.atlas"), new Runnable() {
            @Override
            public void run() {
                dispose();
            }
        });

        menu.setListener(new BookView.BookListener() {
            @Override
            public void onItemClicked(String name) {
                if (name.startsWith("l00py")) {
                    // The page number is recovered from the name: "l00py012" becomes "012", parsed
                    // as 12, giving index 11 and a scroll to 11 screen widths.
                    int index = Integer.parseInt(name.replaceAll("l00py", "")) - 1;
                    pageView.scrollTo(index * getWidth());
                    // Clearing the flag lets the next act pass its snap block, which updates the
                    // selected card, menu and selector for the new page.
                    touchActive = false; // reset touchActive
                }
            }
        });
        addTitle();
    }

    /**
     * Lays out 18 dots in a row, centred vertically on y = 228. Dot i is centred at 312 + (width +
     * 32) * i, so a 20-pixel dot gives centres at 312, 364, 416 and so on.
     */
    private void createPageBreaks() {
        float startX = 312;
        float startY = 228;
        float spacing = 32;
        for (int i = 0; i < 18; i++) {
            ImageActor pageBreak = new ImageActor("classes/pinyin/imgs/ic_page_break_unselected.png");
            pageBreak.setPosition(startX - pageBreak.getWidth() / 2 + (pageBreak.getWidth() + spacing) * i,
                    startY - pageBreak.getHeight() / 2);
            addActor(pageBreak);
            pageBreaks.add(pageBreak);
        }

        // The selector is centred on the first dot, so any size difference between the two images
        // is split evenly on both sides.
        pageSelector = new ImageActor("classes/pinyin/imgs/ic_page_break_selected.png");
        Actor firstPageBreak = pageBreaks.get(0);
        pageSelector.setPosition(firstPageBreak.getX() - (pageSelector.getWidth() - firstPageBreak.getWidth()) / 2,
                firstPageBreak.getY() - (pageSelector.getHeight() - firstPageBreak.getHeight()) / 2);
        addActor(pageSelector);
    }

    /**
     * While true, act skips snapping. touchDown and scroll wheel events set it, and touchUp clears
     * it so the next frame snaps once. The snap block sets it back to true, so snapping runs once
     * per release.
     */
    private boolean touchActive;

    ClickListener touchListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            touchActive = true;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            touchActive = false;
        }

        @Override
        public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
            touchActive = true;
            return true;
        }
    };
    Actor currentPageActor;

    @Override
    public void act(float delta) {
        try {
            if (pageView != null) {
                // Nothing is adjusted while the user is dragging, the view is flinging or a touch
                // is still down.
                if (pageView.isDragging() || pageView.isFlinging() || touchActive) {
                } else {
                    // snap to the nearest page once the user lets go
                    touchActive = true;
                    float scrollX = pageView.getScrollX();
                    // x is how far the view sits into the current page. For example, with a width
                    // of 1280 and scrollX 3000, x is 440.
                    float x = scrollX % getWidth();
                    // At rest, positions up to half a page go back and positions past half go
                    // forward. With a width of 1280, x = 440 returns to 2560; scrollX 3400 gives x
                    // = 840 and goes forward to 3840. At exactly half, the earlier branch wins and
                    // goes back.
                    if (Math.abs(pageView.getVelocityX()) == 0) {
                        if (x < getWidth() / 3) {
                            pageView.scrollTo(scrollX - x);
                        } else if (x >= getWidth() / 3 && x <= getWidth() / 2) {
                            pageView.scrollTo(scrollX - x);
                        } else if (x >= getWidth() / 2 && x <= getWidth() * 2 / 3) {
                            pageView.scrollTo(scrollX + (getWidth() - x));
                        } else if (x > getWidth() * 2 / 3) {
                            pageView.scrollTo(scrollX + (getWidth() - x));
                        }
                    } else {
                        // When the view is still moving, positive velocity returns to the start of
                        // the current page and any other value moves to the next page.
                        if (pageView.getVelocityX() > 0) {
                            pageView.scrollTo(scrollX - x);
                        } else {
                            pageView.scrollTo(scrollX + (getWidth() - x));
                        }
                    }

                    // The page index is taken from the scroll position after scrollTo, and the
                    // modulo keeps it within the cards array.
                    int page = (int) (pageView.getScrollX() / getWidth());
                    PinyinLessonGroup card = cards.get(page % cards.size);
                    if (card != selectedCard) {
                        selectedCard = card;

                        if (menu != null) {
                            menu.scrollToItem(cards.indexOf(selectedCard, true));
                        }

                        // Only the selected card animates its title in; every other card is reset,
                        // so at most one title is shown animated.
                        for (PinyinLessonGroup other : cards) {
                            if (other == selectedCard) {
                                other.animateTitleIn();
                            } else {
                                other.resetTitle();
                            }
                        }
                    }

                    // Cleared so that the next snap decides from position alone.
                    pageView.setVelocityX(0f);
                }
            }
        } catch (Exception e) {

        } finally {
            // Runs even when the snap block throws: the selector is moved every frame over the dot
            // at the selected card's index, and super.act still runs.
            if (pageSelector != null && pageView != null) {
                currentPageActor = pageBreaks.get(cards.indexOf(selectedCard, true));
                if (currentPageActor != null) {
                    pageSelector.setPosition(
                            currentPageActor.getX() - (pageSelector.getWidth() - currentPageActor.getWidth()) / 2,
                            currentPageActor.getY() - (pageSelector.getHeight() - currentPageActor.getHeight()) / 2);
                }
            }
            super.act(delta);
        }

        try {
            // A star is spawned every frame while the screen is held. The touch point is converted
            // from screen coordinates to stage coordinates first.
            if (Gdx.input.isTouched()) {
                touchPoint.set(Gdx.input.getX(), Gdx.input.getY());

                touchPoint = screenToStageCoordinates(touchPoint);
                spawnStar(touchPoint.x, touchPoint.y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The mascot turns once it is two of its widths past either edge. It moves one unit per
        // frame, whatever the delta.
        if (mascot != null && mascot.getX() <= -mascot.getWidth() * 2) {
            mascot.getSkeleton().getSkeleton().setFlipX(true);
            mascotDirection = -1;
        } else if (mascot != null && mascot.getX() >= getWidth() + mascot.getWidth() * 2) {
            mascot.getSkeleton().getSkeleton().setFlipX(false);
            mascotDirection = 1;
        }

        mascot.setX(mascot.getX() - mascotDirection);
    }

    Vector2 touchPoint = new Vector2();

    /**
     * The query runs on ClassManager.executor; checkUpdate and the card refreshes are posted to
     * the render thread. When there is no signed-in user, nothing is reloaded.
     */
    @Override
    protected synchronized void reloadData() {
        // reload class data
        ClassManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (UserInfo.get() != null) {
                    classData = AppContext.getInstance().getPlatform().queryClassData(UserInfo.get().getUid());
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            checkUpdate();
                            // levelCount is computed once from the fresh data and passed to every
                            // card.
                            int levelCount = computeLevelCount(classData, subject);
                            if (cards != null && cards.size != 0) {
                                for (PinyinLessonGroup viewer : cards) {
                                    viewer.refresh(subject, classData, levelCount);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        // Only "update_class" notices (case-insensitive) from SqljetDatabaseOpenHelper are handled
        // here, and they return without reaching super. On iOS the notice only clears listLoaded
        // and does not reload.
        synchronized (SqljetDatabaseOpenHelper.class) {
            // Holding the helper class's lock keeps this handling from interleaving with other
            // code that locks on SqljetDatabaseOpenHelper.class.
            if (arg0 != null && arg0 instanceof SqljetDatabaseOpenHelper) {
                if (arg1 != null && arg1 instanceof String && ((String) arg1).equalsIgnoreCase("update_class")) {
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        if (listLoaded) {
                            listLoaded = false;
                        }
                    } else {
                        // Same fetch-and-refresh path as reloadData, without the checkUpdate call.
                        ClassManager.executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (UserInfo.get() != null) {
                                    classData = AppContext.getInstance().getPlatform()
                                            .queryClassData(UserInfo.get().getUid());
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            int levelCount = computeLevelCount(classData, subject);
                                            if (cards != null && cards.size != 0) {
                                                for (PinyinLessonGroup viewer : cards) {
                                                    viewer.refresh(subject, classData, levelCount);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
                // Any notice from the helper ends here, including ones that are not
                // "update_class".
                return;
            }
        }
        // Notices from any other Observable go to the base screen.
        super.update(arg0, arg1);
    }

    /**
     * Releases what this screen created: the cards list, the native font (any error while
     * disposing it is ignored), the pinyin music group and the two decoration textures.
     */
    @Override
    public void dispose() {
        super.dispose();
        cards.clear();
        try {
            if (nativeFont != null) {
                nativeFont.dispose();
            }
        } catch (Exception e) {

        }
        Assets.getInstance().unload(R.music.py.class);
        if (bgTexture != null) {
            bgTexture.dispose();
        }
        if (cloudTexture != null) {
            cloudTexture.dispose();
        }
    }

    /**
     * The pool is built on the first call. Each star is reactivated, placed at the stage point and
     * brought to the front so it draws above the cards and grass.
     */
    private void spawnStar(float x, float y) {
        try {
            if (starPool == null) {
                starPool = new LoadingIconPool(16, 40, "main/imgs/star.plist",
                        Assets.getInstance().get("main/imgs/star.png"));
            }

            Particle loadingIcon = starPool.obtain();

            loadingIcon.setActive(true);

            loadingIcon.setPosition(x, y);
            addActor(loadingIcon);
            loadingIcon.toFront();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before layout() creates the menu.
     */
    public void setMenuItemState(String name, PinyinLessonGroup.DownloadState state) {
        if (menu != null) {
            menu.setItemState(name, state);
        }
    }

    /**
     * The grass is hidden during the hit test so the test skips it and returns the actor
     * underneath; it is shown again before the result is returned.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) { // the grass overlay must not swallow hits
        Actor grass = getRoot().findActor("grass");
        if (grass != null) {
            grass.setVisible(false);
        }
        Actor actor = super.hit(x, y, touchable);
        if (grass != null) {
            grass.setVisible(true);
        }
        return actor;
    }
}
