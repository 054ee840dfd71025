/*
 * Draws an open book whose page area holds a horizontal strip of 36 option icons, and whose cover
 * folds the page shut or open when clicked. The constructor stacks the bottom, the page group and
 * the cover. The strip is built in setStage on the first attach, through addOptions, which names
 * each option so that a click hands its name to the OptionListener. The cover's two click
 * listeners replace each other at the end of every animation. setOptionState and scrollToPage find
 * options by name and by index, so they have no effect before the strip exists.
 */
package com.elrotro.mgarden.lesson.ui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.classpage.CourseButton;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.ImageActor;

/** 书页菜单 */
public class BookView extends Group implements Disposable {

  interface OptionListener {
    void onOptionClicked(String target);
  }

  static class PageOption extends Group {
    /**
     * Tint for the icon in every state that the setState switch marks; other states leave the icon
     * white.
     */
    private static final Color LOCKED_COLOR = new Color(0x9c9c9cff);

    private CourseButton.ButtonState state;
    private ImageActor icon;
    private ImageActor selectedEffect;
    private ImageActor lockIcon;
    private ImageActor cartIcon;

    /**
     * The option takes its size from the selected-effect frame. The icon, lock and cart images are
     * centred inside it, and the lock and cart start hidden.
     */
    public PageOption(TextureRegion icon, TextureRegion selectedEffect) {
      this.icon = new ImageActor(icon);
      this.selectedEffect = new ImageActor(selectedEffect);
      setSize(this.selectedEffect.getWidth(), this.selectedEffect.getHeight());
      this.selectedEffect.setPosition((getWidth() - this.selectedEffect.getWidth()) / 2, 0);
      this.icon.setPosition((getWidth() - this.icon.getWidth()) / 2, (getHeight() - this.icon.getHeight()) / 2);
      addActor(this.selectedEffect);
      addActor(this.icon);

      lockIcon = new ImageActor("classes/common/imgs/ic_lock_small.png");
      lockIcon.setPosition((getWidth() - lockIcon.getWidth()) / 2, (getHeight() - lockIcon.getHeight()) / 2);
      addActor(lockIcon);
      lockIcon.setVisible(false);

      cartIcon = new ImageActor("classes/common/imgs/ic_shopping_cart_small.png");
      cartIcon.setPosition((getWidth() - cartIcon.getWidth()) / 2, (getHeight() - cartIcon.getHeight()) / 2);
      addActor(cartIcon);
      cartIcon.setVisible(false);

      // state is still null at this point, so the inequality check in setState passes and the
      // initial tint is applied.
      setState(CourseButton.ButtonState.NOT_CAN_DOWNLOAD);
    }

    /**
     * Repeating the current state does nothing. Otherwise it first resets to a white icon with no
     * overlays, so each case only adds what it needs. Any state not listed keeps that plain look.
     */
    public void setState(CourseButton.ButtonState state) {
      if (this.state != state) {
        this.state = state;
        icon.setColor(Color.WHITE);
        cartIcon.setVisible(false);
        lockIcon.setVisible(false);
        switch (state) {
          case UNBUY:
            icon.setColor(LOCKED_COLOR);
            cartIcon.setVisible(true);
            break;
          case NOT_CAN_DOWNLOAD:
          case BUY_UNDOWNLOAD_UNLOCK:
            icon.setColor(LOCKED_COLOR);
            break;
          case BUY_UNDOWNLOAD_LOCK:
            icon.setColor(LOCKED_COLOR);
            lockIcon.setVisible(true);
            break;
          case BUY_DOWNLOAD_UNLOCK_NOLATEST:
            icon.setColor(LOCKED_COLOR);
            break;
        }
      }
    }

  }

  private Array<PageOption> options = new Array<>();

  private ScrollPane scrollPane;

  private OptionListener listener;

  /**
   * One instance is shared by every option. getListenerActor is the PageOption the listener is
   * attached to, so its name, e.g. "l00en007", is what the listener receives. A missing sound is
   * skipped.
   */
  protected ClickListener optionClickListener = new ClickListener() {

    @Override
    public void clicked(InputEvent event, float x, float y) {
      Sound sound = Assets.getInstance().get("music/voice/sfx_button_in.mp3");
      if (sound != null)
        sound.play();
      if (listener != null)
        listener.onOptionClicked(event.getListenerActor().getName());
    }
  };
  private ImageActor bookCover;
  private Group bookGroup;
  /**
   * Captured from the open page image before any animation, because the group's own size shrinks
   * while the book is closed and opening has to restore these values.
   */
  private float bookWidth;
  private float bookHeight;
  private ImageActor bookBottom;

  public BookView() {
    bookCover = new ImageActor("classes/common/imgs/pic_book_open_cover.png");
    // When sizeTo animates this group, every child follows its width. The scroll pane keeps the
    // same 130 inset used in setStage, so the strip narrows along with the page.
    bookGroup = new Group() {
      @Override
      protected void sizeChanged() {
        for (Actor actor : getChildren()) {
          if (actor instanceof ScrollPane)
            actor.setWidth(getWidth() - 130);
          else
            actor.setWidth(getWidth());
        }
      }
    };

    ImageActor bookShow = new ImageActor("classes/common/imgs/pic_book_open_show.png");
    bookGroup.setSize(bookShow.getWidth(), bookShow.getHeight());
    bookGroup.addActor(bookShow);
    // The page is offset right by a tenth of the cover width, and the view's total width adds that
    // same offset.
    bookGroup.setX(bookCover.getWidth() * .1f);

    bookWidth = bookGroup.getWidth();
    bookHeight = bookGroup.getHeight();

    // 书背
    bookBottom = new ImageActor("classes/common/imgs/pic_book_open_bottom.png");
    addActor(bookBottom);

    addActor(bookGroup);
    addActor(bookCover);

    // Field initialisers run before the constructor body, so bookCloseListener is already set
    // here.
    bookCover.addListener(bookCloseListener);

    setSize(bookShow.getWidth() + bookCover.getWidth() * .1f,
        Math.max(bookCover.getHeight(), bookShow.getHeight()));
  }

  ClickListener bookCloseListener = new ClickListener() {

    @Override
    public void clicked(InputEvent event, float x, float y) {
      // Removing the listener first means clicks made during the animation are ignored until the
      // final step installs the opposite listener.
      bookCover.clearListeners();
      Sound sound = Assets.getInstance().get("classes/common/sound/sfx_diaji_ui.mp3");
      if (sound != null)
        sound.play();
      // Shrinks the page to the cover's size, then hides it, swaps both images to their closed
      // versions and arms the open listener.
      bookGroup.addAction(Actions.sequence(
          Actions.sizeTo(bookCover.getWidth(), bookCover.getHeight(), 0.3f),
          Actions.run(new Runnable() {

            @Override
            public void run() {
              bookGroup.setVisible(false);
              bookCover.setDrawable(new TextureRegionDrawable(
                  new TextureRegion(
                      (Texture) Assets.getInstance().get(
                          "classes/common/imgs/pic_book_close_cover.png"))));
              bookBottom.setDrawable(new TextureRegionDrawable(
                  new TextureRegion(
                      (Texture) Assets.getInstance().get(
                          "classes/common/imgs/pic_book_close_bottom.png"))));
              bookCover.clearListeners();
              bookCover.addListener(bookOpenListener);
            }
          })));
    }
  };

  ClickListener bookOpenListener = new ClickListener() {

    @Override
    public void clicked(InputEvent event, float x, float y) {
      bookCover.clearListeners();
      Sound sound = Assets.getInstance().get("classes/common/sound/sfx_diaji_ui.mp3");
      if (sound != null)
        sound.play();
      // The page must be visible before it grows, otherwise the animation would not show.
      bookGroup.setVisible(true);
      // The images switch back to their open versions first, then the page grows to the stored
      // open size, and only after that is the close listener restored.
      bookGroup.addAction(Actions.sequence(
          Actions.run(new Runnable() {

            @Override
            public void run() {
              bookCover.setDrawable(new TextureRegionDrawable(
                  new TextureRegion(
                      (Texture) Assets.getInstance().get(
                          "classes/common/imgs/pic_book_open_cover.png"))));
              bookBottom.setDrawable(new TextureRegionDrawable(
                  new TextureRegion(
                      (Texture) Assets.getInstance().get(
                          "classes/common/imgs/pic_book_open_bottom.png"))));
            }
          }), Actions.sizeTo(bookWidth, bookHeight, 0.3f),
          Actions.run(new Runnable() {

            @Override
            public void run() {
              bookCover.clearListeners();
              bookCover.addListener(bookCloseListener);
            }
          })));
    }
  };

  public void setListener(OptionListener listener) {
    this.listener = listener;
  }

  /**
   * Matches names case-insensitively and stops at the first hit. An unknown id changes nothing.
   */
  public void setOptionState(String optionId, CourseButton.ButtonState state) {
    for (PageOption option : options) {
      if (option.getName().equalsIgnoreCase(optionId)) {
        option.setState(state);
        break;
      }
    }
  }

  /**
   * Shows the frame only on option index and scrolls so that option's left edge starts the view. An
   * index outside the list hides every frame and does not scroll. Before setStage, options is
   * empty, so the null scrollPane is never reached.
   */
  public void scrollToPage(int index) {
    for (int i = 0; i < options.size; i++) {
      if (i == index) {
        Vector2 v = new Vector2();
        options.get(i).localToParentCoordinates(v);
        scrollPane.setScrollX(v.x);
        options.get(i).selectedEffect.setVisible(true);
      } else {
        options.get(i).selectedEffect.setVisible(false);
      }
    }
  }

  protected void addOptions(Table table) {
    // Atlas region i is the icon. Names are zero-padded to three digits: i=7 gives "l00en007" and
    // i=12 gives "l00en012". EnglishLessonScreen builds the same ids for its pages.
    for (int i = 1; i <= 36; i++) {
      PageOption opt = new PageOption(
          ((TextureAtlas) Assets.getInstance().get("classes/enlish/imgs/option.atlas"))
              .findRegion("ic_option", i),
          ((TextureAtlas) Assets.getInstance().get("classes/enlish/imgs/option.atlas"))
              .findRegion("ic_option_selected_effect"));
      opt.setName("l00en" + (i < 10 ? "00" : "0") + i);
      table.add(opt);
      options.add(opt);
      opt.addListener(optionClickListener);
    }
  }

  @Override
  protected void setStage(Stage stage) {
    // The strip is built only on the first attach. Detaching passes a null stage.
    super.setStage(stage);
    // The scroll pane check stops a later re-attach from adding a second strip.
    if (stage != null && scrollPane == null) {
      Table table = new Table();
      table.defaults().expandX();

      // This actor is only used to measure the strip height and is never added.
      ImageActor selectedEffect = new ImageActor(
          ((TextureAtlas) Assets.getInstance().get("classes/enlish/imgs/option.atlas"))
              .findRegion("ic_option_selected_effect"));

      addOptions(table);

      // Returning 0 from getMouseWheelX keeps the mouse wheel from moving the strip horizontally.
      scrollPane = new ScrollPane(table) {

        @Override
        protected float getMouseWheelX() {
          return 0;
        }
      };
      // The width uses the stored open width minus the same 130 inset as sizeChanged. The y value
      // centres the strip vertically in the page and then raises it by 5.
      scrollPane.setSize(bookWidth - 130, selectedEffect.getHeight());
      scrollPane.setOverscroll(true, false);
      scrollPane.setX(100);
      scrollPane.setY((bookGroup.getHeight() - scrollPane.getHeight()) / 2 + 5);
      bookGroup.addActor(scrollPane);

    }
  }

  @Override
  public void dispose() {
    // This only empties the lookup list, so later setOptionState and scrollToPage calls find
    // nothing. The option actors stay in the table.
    options.clear();
  }
}
