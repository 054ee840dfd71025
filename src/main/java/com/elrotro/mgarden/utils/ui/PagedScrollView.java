/*
 * Horizontal pager built on ScrollContainer. It lays pages from a PageProvider in one Table row,
 * each sized to the view. needsSnap marks that the scroll position must be aligned; after the
 * touch tracker sets it, act waits until scrolling stops, snaps to a page boundary and notifies
 * PageListeners when the page index changes. setPage jumps to a page directly and notifies at
 * once. setPageProvider rebuilds every page and reports page 0.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import com.elrotro.mgarden.ui.ScrollContainer;

public class PagedScrollView extends ScrollContainer {

    private int currentPage = 0;
    /**
     * Starts true so the first act after scrolling settles aligns the position to a page.
     */
    private boolean needsSnap = true;
    private PageProvider provider;
    private Table pageTable = new Table();
    private Array<PageListener> pageListeners = new Array<>();
    private ClickListener touchTracker = new ClickListener(){
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning true claims the touch so that touchUp is delivered.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // A snap is requested only if the content is still moving when the finger lifts; act
            // then waits for it to stop.
            needsSnap = isScrolling();
        }
    };

    public PagedScrollView() {
        // Created without content so the page table can be set as content once the listener is
        // attached.
        super(null);
        addListener(touchTracker);
        setContent(pageTable);
        setSnapEnabled(true);
        setSnapThreshold(0);
        setClip(true);
    }

    public void addPageListener(PageListener listener) {
        if (listener != null) {
            // A new listener is told the current page at once when a provider exists and the index
            // is within its page count.
            if (provider != null && currentPage < provider.getPageCount()) {
                listener.onPageChanged(currentPage);
            }
            pageListeners.add(listener);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (needsSnap && !isScrolling()) {
            needsSnap = false;
            float scrollPos = getScrollX();
            // Offset is how far the view sits past the left edge of a page. With width 1423,
            // scrollX 2000 gives offset 577, between a third (474.3) and a half (711.5), so it
            // scrolls forward to 2846; scrollX 2223 gives offset 800, between a half and two
            // thirds, so it returns to 1423.
            float offset = scrollPos % getWidth();
            if (0 == Math.abs(getVelocityX())) {
                if (offset < getWidth() / 3) {
                    scrollTo(scrollPos - offset);
                } else if (offset >= getWidth() / 3 && offset <= getWidth() / 2) {
                    scrollTo(scrollPos + (getWidth() - offset));
                } else if (offset >= getWidth() / 2 && offset <= getWidth() * 2 / 3) {
                    scrollTo(scrollPos - offset);
                } else if (offset > getWidth() * 2 / 3) {
                    scrollTo(scrollPos + (getWidth() - offset));
                }

            } else if (getVelocityX() > 0) {
                scrollTo(scrollPos - offset);
            } else {
                scrollTo(scrollPos + (getWidth() - offset));
            }
            // Velocity is cleared so the remaining fling does not carry the view past the chosen
            // boundary.
            setVelocityX(0);
            // The index is scrollX / width truncated, e.g. 2846 / 1423 gives page 2; listeners
            // fire only when it differs from the stored page.
            if (currentPage != getScrollX() / getWidth()) {
                currentPage = (int) (getScrollX() / getWidth());
                for (PageListener pageListener : pageListeners) {
                    pageListener.onPageChanged(currentPage);
                }
            }

        }

    }

    @Override
    protected float getOverscroll() {
        // No overscroll, so dragging stops at the first and last page.
        return 0;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            if (stage instanceof BaseStage) {
                setMargins(((BaseStage) stage).getLeftMargin(), 30, 200);
            }
            // The view takes the stage's size, and pages built later by setPageProvider take the
            // view's size at that moment.
            setSize(stage.getWidth(), stage.getHeight());
            pageTable.defaults().expandX();
        }
    }

    /**
     * Sets the page provider and rebuilds all pages from it. Does nothing if the
     * provider is null or the same as the current one.
     */
    public void setPageProvider(PageProvider provider) {
        // Passing null or the current provider does nothing, so setting the same provider again
        // does not rebuild its pages.
        if (provider != null && this.provider != provider) {
            currentPage = 0;
            this.provider = provider;
            pageTable.clearChildren();
            for (int i = 0; i < provider.getPageCount(); i++) {
                Actor actor = provider.createPage(i, pageTable);
                actor.setSize(getWidth(), getHeight());
                pageTable.add(actor);
            }
            for (PageListener pageListener : pageListeners) {
                pageListener.onPageChanged(currentPage);
            }
        }
    }

    public void setPage(int index) {
        // Ignored without a provider, when index is not below the page count, or when it is
        // already the current page; otherwise index 2 at width 1423 scrolls to 2846.
        if (provider != null && index < provider.getPageCount() && index != this.currentPage) {
            scrollTo(index * getWidth());
            this.currentPage = index;
            for (PageListener pageListener : pageListeners) {
                pageListener.onPageChanged(currentPage);
            }
        }
    }

    /**
     * Supplies the pages shown in this view.
     */
    public interface PageProvider {

        public int getPageCount();

        public Actor createPage(int index, Group pageTable);
    }

    public interface PageListener {
        void onPageChanged(int index);
    }

}
