/*
 * Draws a book made of a bottom image, a page group and a cover, and lets the cover toggle it
 * between open and closed by animating the page group's size and swapping the cover and bottom
 * textures. Cover clicks go to two listeners that swap in for each other once each animation ends.
 * When the view first joins a stage it fills the pages with eighteen named items in a horizontal
 * scroll pane. Clicking an item plays a sound and passes its name to the BookListener, while
 * setItemState and scrollToItem restyle and scroll those same items.
 */
package com.elrotro.mgarden.book;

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
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.ImageActor;

public class BookView extends Group implements Disposable{

    private ScrollPane scrollPane;
    private BookListener listener;

    /**
     * Filled once in setStage in creation order, so list position i holds the item numbered i+1;
     * it stays empty until the view joins a stage.
     */
    private Array<PageItem> items = new Array<PageItem>();


    /**
     * Shared by every page item; getListenerActor is the item this listener was added to, so the
     * name passed on is the one set in setStage, e.g. the fifth item reports l00py005. With no
     * listener set, only the sound plays.
     */
    ClickListener itemClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            Sound sound = Assets.getInstance().get("music/voice/sfx_button_in.mp3");
            if (sound != null) sound.play();
            if(listener!=null){
                listener.onItemClicked(event.getListenerActor().getName());
            }
        }
    };

    ClickListener closeBookListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Removing the listeners at once means further cover clicks during the 0.3 s shrink do
            // nothing, so the two animations cannot overlap.
            cover.clearListeners();
            Sound sound = Assets.getInstance().get("classes/common/sound/sfx_diaji_ui.mp3");
            if (sound != null) sound.play();
            // Shrinks the pages to the cover's size while sizeChanged resizes their children;
            // hiding the pages and swapping textures wait until the shrink has finished.
            bookPages.addAction(Actions.sequence(Actions.sizeTo(cover.getWidth(), cover.getHeight(), 0.3f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    bookPages.setVisible(false);
                    cover.setDrawable(new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("classes/common/imgs/pic_book_close_cover.png"))));
                    bottom.setDrawable(new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("classes/common/imgs/pic_book_close_bottom.png"))));
                    cover.clearListeners();
                    // The open listener is attached only now, so the cover responds again only
                    // once the book is fully closed.
                    cover.addListener(openBookListener);
                }
            })));
        }
    };

    ClickListener openBookListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            cover.clearListeners();
            Sound sound = Assets.getInstance().get("classes/common/sound/sfx_diaji_ui.mp3");
            if (sound != null) sound.play();
            // The pages are made visible before they grow so the whole expansion is seen; they
            // grow back to the openWidth by openHeight measured in the constructor.
            bookPages.setVisible(true);
            bookPages.addAction(Actions.sequence(

                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            cover.setDrawable(new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("classes/common/imgs/pic_book_open_cover.png"))));
                            bottom.setDrawable(new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("classes/common/imgs/pic_book_open_bottom.png"))));
                        }
                    }),
                    Actions.sizeTo(openWidth, openHeight, 0.3f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            cover.clearListeners();
                            // Closing is re-enabled only after the grow has finished.
                            cover.addListener(closeBookListener);
                        }
                    })));
        }
    };

    private ImageActor cover = new ImageActor("classes/common/imgs/pic_book_open_cover.png");
    /**
     * Page container whose children follow its width during the open and close animations: the
     * scroll pane stays 130 narrower, matching its setup in setStage, and every other child takes
     * the full width.
     */
    private Group bookPages = new Group() {
        @Override
        protected void sizeChanged() {
            for (Actor actor : getChildren()) {
                if (actor instanceof ScrollPane) {
                    actor.setWidth(getWidth()-130);
                }else{
                    actor.setWidth(getWidth());
                }
            }

        }
    };
    /**
     * Full page size captured before any animation; the open animation returns to it and setStage
     * sizes the scroll pane from it.
     */
    private float openWidth;
    private float openHeight;
    private ImageActor bottom;

    public BookView() {
        ImageActor openShow = new ImageActor("classes/common/imgs/pic_book_open_show.png");
        // The page container takes the open-pages image's size, which then becomes openWidth and
        // openHeight.
        bookPages.setSize(openShow.getWidth(), openShow.getHeight());
        bookPages.addActor(openShow);
        // The pages sit 10% of the cover's width to the right, so the cover overlaps their left
        // edge.
        bookPages.setX(cover.getWidth() * 0.1f);

        openWidth = bookPages.getWidth();
        openHeight = bookPages.getHeight();
        bottom = new ImageActor("classes/common/imgs/pic_book_open_bottom.png");
        // Child order sets drawing order: bottom behind, pages between, and the cover on top,
        // where it receives the clicks.
        addActor(bottom);
        addActor(bookPages);
        addActor(cover);
        // The book starts open, so the first cover click closes it.
        cover.addListener(closeBookListener);
        // The group's bounds cover the shifted pages and the taller of the cover and the pages.
        setSize(openShow.getWidth() + cover.getWidth() * 0.1f, Math.max(cover.getHeight(), openShow.getHeight()));
    }

    public void setListener(BookListener listener) {
        this.listener = listener;
    }

    /**
     * Restyles the first item whose name matches, ignoring case; an unknown name, or a call before
     * the items exist, changes nothing.
     */
    public void setItemState(String name, PinyinLessonGroup.DownloadState state) {
        for (PageItem item : items) {
            if (item.getName().equalsIgnoreCase(name)) {
                item.setState(state);
                break;
            }
        }
    }


    /**
     * Scrolls so the item at index sits at the pane's left edge and shows only that item's
     * selection effect. The item's origin mapped into the table gives its x offset. An index
     * outside 0..size-1 scrolls nothing but still hides every effect, and with no items the scroll
     * pane is never touched.
     */
    public void scrollToItem(int index) {
        for (int i = 0; i < items.size; i++) {
            if (i == index) {
                Vector2 vector = new Vector2();
                items.get(i).localToParentCoordinates(vector);
                scrollPane.setScrollX(vector.x);
                items.get(i).selectedEffect.setVisible(true);
            } else {
                items.get(i).selectedEffect.setVisible(false);
            }
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        /**
         * 列表项集合
         */
        if (stage != null && scrollPane == null) {
            // This block runs only on the first attach to a stage, because scrollPane stays
            // non-null afterwards; a later detach or re-attach keeps the same items.
            Table table = new Table();
            table.defaults().expandX();
            // Used only to read the selection effect's height for the scroll pane.
            ImageActor effect = new ImageActor(((TextureAtlas) Assets.getInstance().get("classes/pinyin/imgs/option.atlas")).findRegion("ic_option_selected_effect"));
            for (int i = 1; i <= 18; i++) {
                PageItem item = new PageItem(
                        ((TextureAtlas) Assets.getInstance().get("classes/pinyin/imgs/option.atlas")).findRegion("ic_option", i),
                        ((TextureAtlas) Assets.getInstance().get("classes/pinyin/imgs/option.atlas")).findRegion("ic_option_selected_effect"));
                // The number is padded to three digits: i = 7 gives l00py007 and i = 12 gives
                // l00py012. These are the names setItemState matches and the click listener
                // reports.
                item.setName((i < 10 ? "l00py00" : "l00py0") + i);
                table.add(item);
                items.add(item);
                item.addListener(itemClickListener);
            }

            scrollPane = new ScrollPane(table) {
                @Override
                protected float getMouseWheelX() {
                    // Returning zero makes mouse-wheel input move the pane by nothing
                    // horizontally.
                    return 0;
                }
            };
            scrollPane.setSize(openWidth-130, effect.getHeight());
            // Overscroll is allowed horizontally only.
            scrollPane.setOverscroll(true, false);
            scrollPane.setX(100);
            // Centres the pane vertically within the pages, then raises it 5 units.
            scrollPane.setY((bookPages.getHeight() - scrollPane.getHeight()) / 2f +5 );
            bookPages.addActor(scrollPane);
        }

    }

    interface BookListener {
        void onItemClicked(String itemName);
    }

    @Override
    public void dispose() {
        // Only empties the item list, so afterwards setItemState and scrollToItem find no items;
        // the actors themselves stay in the scroll pane.
        items.clear();
    }

    /**
     * One selectable cell: the selection effect at the back, the icon over it, and lock and cart
     * overlays centred on top, which setState shows or hides.
     */
    static class PageItem extends Group {

        private static final Color LOCKED_COLOR = new Color(0x9c9c9cff);

        private PinyinLessonGroup.DownloadState state;

        private ImageActor icon, selectedEffect, lockIcon, cartIcon;

        public PageItem(TextureRegion iconRegion, TextureRegion selectedRegion) {
            icon = new ImageActor(iconRegion);
            selectedEffect = new ImageActor(selectedRegion);

            // The cell takes the effect's size, so the effect fills it from the bottom and the
            // other images are centred within it.
            setSize(selectedEffect.getWidth(), selectedEffect.getHeight());

            selectedEffect.setPosition((getWidth() - selectedEffect.getWidth()) / 2, 0);
            icon.setPosition((getWidth() - icon.getWidth()) / 2, (getHeight() - icon.getHeight()) / 2);
            addActor(selectedEffect);
            addActor(icon);

            lockIcon = new ImageActor("classes/common/imgs/ic_lock_small.png");
            lockIcon.setPosition((getWidth() - lockIcon.getWidth()) / 2, (getHeight() - lockIcon.getHeight()) / 2);
            addActor(lockIcon);
            lockIcon.setVisible(false);

            cartIcon = new ImageActor("classes/common/imgs/ic_shopping_cart_small.png");
            cartIcon.setPosition((getWidth() - cartIcon.getWidth()) / 2, (getHeight() - cartIcon.getHeight()) / 2);
            addActor(cartIcon);
            cartIcon.setVisible(false);

            // state starts null, so this first call always passes the change check and applies the
            // grey look with no overlay.
            setState(PinyinLessonGroup.DownloadState.NOT_CAN_DOWNLOAD);
        }

        public void setState(PinyinLessonGroup.DownloadState state) {
            // Passing the current state again does nothing; otherwise the icon is reset to white
            // with both overlays hidden before the matching case applies its changes. A null state
            // would pass this check and then make the switch throw a NullPointerException.
            if (this.state != state) {
                this.state = state;
                icon.setColor(Color.WHITE);
                cartIcon.setVisible(false);
                lockIcon.setVisible(false);
                switch (state) {
                    case UNBUY:// 未购买
                        icon.setColor(LOCKED_COLOR);
                        cartIcon.setVisible(true);
                        break;
                    case BUY_UNDOWNLOAD_LOCK:// 已购买但未下载，未解密
                        icon.setColor(LOCKED_COLOR);
                        lockIcon.setVisible(true);
                        break;
                    case BUY_DOWNLOAD_UNLOCK_NOLATEST:// 已购买已下载，已解密,不是最新的
                    case BUY_UNDOWNLOAD_UNLOCK:// 已购买未下载，已解密
                    case NOT_CAN_DOWNLOAD:
                        icon.setColor(LOCKED_COLOR);
                        break;
                    // Any other state keeps the white icon with no overlay.
                    default:
                        break;
                }
            }
        }
    }
}
