/*
 * Builds the English lesson screen. The constructor queues assets, and layout stacks a sky, a
 * backdrop strip, a 36-page flipper of LessonCards, a row of page dots, an optional back button, a
 * title and a BookView menu, each on top of the one before. A page change flows from the flipper
 * into onPageChanged, which moves the dot marker, shows the current card, hides the others and
 * syncs the book. A book click flows back through onOptionClicked to set the page. Class data is
 * queried on ClassManager.executor and given to every created card on the render thread. act runs
 * each frame to spawn touch stars, drive the backdrop and move the plane.
 */
package com.elrotro.mgarden.lesson.ui;

import cn.mirato.algorithm.SqljetDatabaseOpenHelper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.classpage.CourseButton;
import com.elrotro.mgarden.alert.ScrollingBackground;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ad.GameSettings;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.pool.LoadingIconPool;
import com.elrotro.mgarden.utils.pool.Particle;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.PagedScrollView;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import net.mwplay.nativefont.NativeFont;

public class EnglishLessonScreen extends com.elrotro.mgarden.classpage.LessonScreen
    implements BookView.OptionListener, PagedScrollView.PageListener {
  private ScrollPane pageScroll;
  private BookView bookView;
  private LoadingIconPool starPool;
  private SpineAnimationActor planAnimation;
  private ImageActor pageIndicator;
  private Array<Actor> pageDots = new Array<>(36);
  /**
   * 1 makes act move the plane left one unit per frame, and -1 moves it right.
   */
  private int planDirection = 1;
  /**
   * Reused every frame to avoid allocation; act reassigns it to the converted stage point.
   */
  Vector2 touchPoint = new Vector2();
  private NativeFont nativeFont;
  private Texture skyTexture;
  /**
   * Holds every card the flipper has created so far, keyed by page index. Only these cards receive
   * onShow/onHide and class data.
   */
  private HashMap<Integer, LessonCard> pageCards = new HashMap<>();

  public EnglishLessonScreen() {
    super(ClassManager.Subject.EN);

    Assets.getInstance().loadGroup(R.classes.enlish.class);
    Assets.getInstance().loadGroup(R.classes.common.class);
    Assets.getInstance().load("music/en/info/svo_1_12_01.mp3");
    Assets.getInstance().load("music/en/info/svo_1_12_02.mp3");
    Assets.getInstance().load("music/en/info/svo_1_12_05.mp3");
    Assets.getInstance().load("music/en/info/svo_1_12_06.mp3");
    Assets.getInstance().load("music/en/info/svo_13_36_01.mp3");
    Assets.getInstance().loadGroup(R.music.en.iam.class);
    Assets.getInstance().load("music/en/hihello/svo_hihello01.mp3");
    Assets.getInstance().load("music/en/hihello/svo_hihello02.mp3");
    Assets.getInstance().load("music/en/hihello/svo_hihello03.mp3");

    // One font is shared by all LessonCards and disposed with the screen.
    nativeFont = new NativeFont();
    nativeFont.setColor(Color.WHITE);
    nativeFont.setSize(16);
  }

  @Override
  public void layout() {
    addSkyBackground();
    addSceneStrip();
    addPageFlipper();
    addPageIndicator();
    // In examine mode there is no back button. Otherwise the button unloads the English asset
    // group and then disposes the screen.
    if(!GameSettings.getInstance().isExamine()) {
      addBackButton(atlas = Assets.getInstance().get("classes/enlish/english.atlas"), new Runnable() {
        @Override
        public void run() {
          assetLocator.unload(R.classes.enlish.class);
          dispose();
        }
      });
    }
    addTitle();

    // 叠在页码翻页和顶部按钮的上面
    bookView = new BookView();
    bookView.setName("menu");
    bookView.setPosition(188, 0);
    addActor(bookView);
    bookView.setListener(this);
    // Marks the first option so the book matches the flipper's starting page.
    bookView.scrollToPage(0);

  }

  void addSkyBackground() {
    // A 3x3 pixmap with 1-pixel nine-patch borders lets one colour stretch to any size. The pixmap
    // is disposed once the texture has been made from it; the texture is disposed with the screen.
    Pixmap pixmap = new Pixmap(3, 3, Pixmap.Format.RGB888);
    pixmap.setColor(0xA2E3F4FF);
    pixmap.fill();
    // The texture is kept in skyTexture so dispose can release it.
    NinePatchDrawable background = new NinePatchDrawable(new NinePatch(skyTexture = new Texture(pixmap),
        1, 1, 1, 1));
    pixmap.dispose();
    ImageActor bgimg = new ImageActor(background);
    // The sky fills a 1423 by 400 band from y=400 upward. The cloud layer sits 40 units higher
    // than its default position.
    bgimg.setPosition(0, 400);
    bgimg.setSize(1423, 400);
    addActor(bgimg);

    ScrollingBackground cloud = new ScrollingBackground(new Texture(
        "classes/enlish/imgs/rgb4444_bg_cloud.png"));
    addActor(cloud);
    cloud.setPosition(cloud.getX(), cloud.getY() + 40);

    planAnimation = new SpineAnimationActor("main/anims/others/plan.json");
    planAnimation.setPosition(400, 600);
    addActor(planAnimation);
    planAnimation.setScale(1.5f);
    planAnimation.setAnimation("idle", true);
  }

  void addSceneStrip() {
    Table scrollContent = new Table();
    pageScroll = new ScrollPane(scrollContent);
    pageScroll.setSize(getWidth(), 301);
    pageScroll.setPosition(0, 443);
    pageScroll.setSmoothScrolling(true);
    // A fling time of 0 plus clamping stops this strip from moving by itself: act sets its scroll
    // from the flipper each frame.
    pageScroll.setFlingTime(0.0f);
    pageScroll.setClamp(true);
    scrollContent.defaults().expandX();
    for (int i = 0; i < 23; i++) {
      // Backdrops cycle through LessonCard.bgImages by modulo. With 5 images, strip slot 7 would
      // use image 2.
      ImageActor bgImage = new ImageActor(LessonCard.bgImages.get(i % LessonCard.bgImages.size));
      bgImage.getColor().a = 0.9f;
      scrollContent.add(bgImage);
    }

    addActor(pageScroll);
  }

  void addPageFlipper() {
    PagedScrollView pageView = new PagedScrollView();
    addActor(pageView);
    pageView.addPageListener(this);
    pageView.setPageProvider(new PagedScrollView.PageProvider() {

      @Override
      public int getPageCount() {
        return 36;
      }

      @Override
      public Actor createPage(int index, Group pageView) {
        // Page index 0 becomes "l00en001" and index 11 becomes "l00en012", the same ids BookView
        // gives its options, so one id addresses both.
        LessonCard card = new LessonCard(EnglishLessonScreen.this,
                "l00en" + (index + 1 < 10 ? "00" + (index + 1)
                    : (index + 1 < 100 ? ("0" + (index + 1)) : (index + 1))), subject, nativeFont);
        pageCards.put(index, card);
        return card;
      }

    });
    addActor(pageView);
    this.pageView = pageView;
  }

  @Override
  public void onPageChanged(int index) {
    if (pageIndicator != null && pageView != null) {
      // index must lie in 0..35 to match a dot. The marker is centred on the dot: with a 30-wide
      // marker over a 20-wide dot, x is the dot's x minus 5.
      Actor dot = pageDots.get(index);
      if (dot != null) {
        pageIndicator.setPosition(dot.getX()
            - (pageIndicator.getWidth() - dot.getWidth()) / 2f, dot.getY()
            - (pageIndicator.getHeight() - dot.getHeight()) / 2f);
      }
    }
    // Key and index compare by value after unboxing the Integer key. Cards not created yet are
    // skipped.
    for(Map.Entry<Integer, LessonCard> entry: pageCards.entrySet()){
      if(entry.getKey() == index){
        entry.getValue().onShow();
      }else{
	entry.getValue().onHide();
      }
    }
    if (bookView != null)
      bookView.scrollToPage(index);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    try{
    // While a touch is held, a star spawns every frame. screenToStageCoordinates turns the input's
    // top-left y into stage y.
    if (Gdx.input.isTouched()) {
      touchPoint.set(Gdx.input.getX(), Gdx.input.getY());
      touchPoint = screenToStageCoordinates(touchPoint);
      spawnStar(touchPoint.x, touchPoint.y);
    }
    }catch (Exception e){
      e.printStackTrace();
    }

    // Parallax: the strip scrolls at 0.6 of the flipper's offset, so a flipper offset of 1000 puts
    // the strip at 600.
    if (pageView != null && pageScroll != null)
      pageScroll.setScrollX(pageView.getScrollX() * 0.6f);

    // The plane turns once it is two of its widths past either edge, then travels back. The step
    // is one unit per frame, not scaled by delta.
    if (planAnimation != null && planAnimation.getX() <= -planAnimation.getWidth() * 2) {
      planAnimation.getSkeleton().getSkeleton().setFlipX(true);
      planDirection = -1;
    } else if (planAnimation != null && planAnimation.getX() >= getWidth() + planAnimation.getWidth() * 2) {
      planAnimation.getSkeleton().getSkeleton().setFlipX(false);
      planDirection = 1;
    }
    planAnimation.setX(planAnimation.getX() - planDirection);
  }

  private void spawnStar(float x, float y) {
    try {
      // The pool is created on the first touch. Each star is brought to the front so it draws
      // above the book.
      if (starPool == null)
        starPool = new LoadingIconPool(16, 40, "main/imgs/star.plist",
            Assets.getInstance().get("main/imgs/star.png"));
      Particle star = starPool.obtain();
      star.setActive(true);
      star.setPosition(x, y);
      addActor(star);
      star.toFront();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void addPageIndicator() {
    for (int i = 0; i < 36; i++) {
      ImageActor dot = new ImageActor("classes/enlish/imgs/ic_page_break_unselected.png");
      // Dot i is centred at x = 226 + (w + 20) * i and y = 190. With w = 16, dot 0 is centred at
      // 226 and dot 1 at 262.
      dot.setPosition(226 - dot.getWidth() / 2 + (dot.getWidth() + 20) * i,
          190 - dot.getHeight() / 2);
      addActor(dot);
      pageDots.add(dot);
    }
    pageIndicator = new ImageActor("classes/enlish/imgs/ic_page_break_selected.png");
    Actor dot = pageDots.get(0);
    pageIndicator.setPosition(dot.getX() - (pageIndicator.getWidth() - dot.getWidth()) / 2f,
        dot.getY() - (pageIndicator.getHeight() - dot.getHeight()) / 2f);
    addActor(pageIndicator);
  }

  @Override
  public void onOptionClicked(String target) {
    try {
      if (pageView != null && pageView instanceof PagedScrollView) {
        // The page comes from the last three digits of the option name: "l00en012" gives 12, which
        // is page index 11.
        int num = Integer.parseInt(target.substring(target.length() - 3));
        ((PagedScrollView) pageView).setPage(num - 1);
      }
    } catch (NumberFormatException e) {
    }
  }

  @Override
  protected synchronized void reloadData() {
    try {
      // Data is loaded only for lesson content. The query runs on the executor, and checkUpdate
      // plus the card updates run on the render thread through postRunnable. classData is written
      // on the worker and read in the posted runnable.
      if (subject.contentType == ClassManager.ContentType.lesson) {
        ClassManager.executor.execute(new Runnable() {

          @Override
          public void run() {
            if (UserInfo.get() != null)
              classData = AppContext
                  .getInstance()
                  .getPlatform()
                  .queryClassData(UserInfo.get().getUid());
            final int levelCount = computeLevelCount(classData, subject);
            Gdx.app.postRunnable(new Runnable() {

              @Override
              public void run() {
                checkUpdate();
                for(LessonCard card: pageCards.values()){
                  card.setData(subject, classData, levelCount);
                }
              }

            });

          }

        });

      }
    } catch (Exception e) {
    }
  }

  public void setOptionState(String optionName, CourseButton.ButtonState state) {
    if (bookView != null)
      bookView.setOptionState(optionName, state);
  }

  @Override
  public void dispose() {
    super.dispose();
    // The parent is disposed first, then the English music group, the shared font and the sky
    // texture made in addSkyBackground are released.
    Assets.getInstance().unload(R.music.en.class);
    disposeFont();
    if (skyTexture != null) skyTexture.dispose();
  }

  void disposeFont() {
    if (nativeFont != null) {
      try {
        nativeFont.dispose();
      } catch (Exception e) {
      }
      // Clearing the reference makes a second call do nothing.
      nativeFont = null;
    }
  }

  @Override
  public void update(Observable observable, Object data) {
    // Reacts only to an "update_class" message (any case) from SqljetDatabaseOpenHelper; other
    // observables go to the superclass. On iOS it only clears listLoaded. Elsewhere it re-queries
    // and refreshes the cards without calling checkUpdate.
    synchronized (SqljetDatabaseOpenHelper.class) {
      if (observable != null && observable instanceof SqljetDatabaseOpenHelper) {
        if (data != null && data instanceof String && ((String) data).equalsIgnoreCase("update_class")) {
          if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            if (listLoaded) {
              listLoaded = false;
            }
          } else
            ClassManager.executor.execute(new Runnable() {
              @Override
              public void run() {
                if (UserInfo.get() != null) {
                  classData = AppContext.getInstance().getPlatform()
                          .queryClassData(UserInfo.get().getUid());
                  final int levelCount = computeLevelCount(classData, subject);
                  Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                      for (LessonCard card : pageCards.values()) {
                        card.setData(subject, classData, levelCount);
                      }
                    }

                  });
                }
              }
            });

        }
      } else {
        super.update(observable, data);
      }
    }

  }
}
