/*
 * Wraps libGDX's ScrollPane with switches for clipping, overscroll, snapping, friction and a tap
 * callback. The setters store flags that draw and act read. On each act, horizontal overscroll is
 * on only while getOverscroll is positive, ScrollPane then moves the view, and with snapping on
 * the shown position jumps to the target once it is close. scrollTo only sets the target that
 * ScrollPane glides toward, while setOffsetX and setOffsetY also move the shown position at once.
 */
package com.elrotro.mgarden.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Scrolling view of wide content (a row of pages), built on ScrollPane: drag and fling move the
 * content, scrollTo glides to a position and setOffsetX jumps there.
 */
public class ScrollContainer extends ScrollPane {
    private boolean clip;
    private boolean snapEnabled;
    private float snapThreshold;
    private Runnable onClick;

    public ScrollContainer(Actor content) {
        super(content);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps on an inner actor that listens itself (a button on a page) are left to it.
                for (Actor actor = event.getTarget(); actor != null && actor != ScrollContainer.this; actor = actor.getParent()) {
                    // Any listener counts, so a content actor that listens also stops onClick from
                    // running.
                    if (actor.getListeners().size > 0) return;
                }
                if (onClick != null) {
                    onClick.run();
                }
            }
        });
    }

    public void setContent(Actor content) {
        setActor(content);
    }

    /** With clipping off, content beyond the view's bounds is drawn too. */
    public void setClip(boolean clip) {
        this.clip = clip;
    }

    @Override
    public boolean clipBegin(float x, float y, float width, float height) {
        // With clipping off this returns true without pushing a scissor, so clipEnd must not pop
        // one.
        return !clip || super.clipBegin(x, y, width, height);
    }

    @Override
    public void clipEnd() {
        if (clip) {
            super.clipEnd();
        }
    }

    /**
     * How far the content may be pulled past an edge, and the slowest and fastest speeds at which
     * it springs back. A negative distance (the screen already shows past the edges) allows none.
     */
    public void setMargins(float distance, int speedMin, int speedMax) {
        // Example: a distance of -20 becomes 0, so act switches overscroll off.
        setupOverscroll(Math.max(0, distance), speedMin, speedMax);
    }

    /** The pull past an edge that is allowed; subclasses return 0 to turn the pull off. */
    protected float getOverscroll() {
        return getOverscrollDistance();
    }

    /** With snapping on, a glide that comes within the snap threshold of its target ends there at once. */
    public void setSnapEnabled(boolean enabled) {
        snapEnabled = enabled;
    }

    /** Distance in pixels, see setSnapEnabled. */
    public void setSnapThreshold(float threshold) {
        snapThreshold = threshold;
    }

    /** Seconds a fling keeps moving after release; 0 stops the content where the finger leaves it. */
    public void setFriction(float friction) {
        setFlingTime(friction);
    }

    public void setScrollEnabled(boolean enabled) {
        // Vertical scrolling keeps its current setting.
        setScrollingDisabled(!enabled, isScrollingDisabledY());
    }

    /** A finger dragging the content, as well as ScrollPane's own scroll-bar drag. */
    @Override
    public boolean isDragging() {
        return super.isDragging() || isPanning();
    }

    public boolean isScrolling() {
        return isDragging() || isFlinging();
    }

    /** Scrolls so the content's x lies at the left edge. */
    public void scrollTo(float x) {
        // validate lays out first, so setScrollX clamps x between 0 and the current maximum
        // scroll.
        validate();
        setScrollX(x);
    }

    /** Jumps to the horizontal scroll position. */
    public void setOffsetX(float x) {
        validate();
        setScrollX(x);
        // Moves the shown position to the target now instead of gliding there.
        updateVisualScroll();
    }

    /** Jumps to the vertical scroll position. */
    public void setOffsetY(float y) {
        validate();
        setScrollY(y);
        updateVisualScroll();
    }

    public void setPageScale(float scale) {
        // Scales the whole container, not only its content.
        setScale(scale);
    }

    /** Runs on a tap on the content that is not part of a drag and not on an inner control. */
    public void setOnClick(Runnable onClick) {
        this.onClick = onClick;
    }

    @Override
    public void act(float delta) {
        // Checked every frame, so an overridden getOverscroll takes effect at once; vertical
        // overscroll is always off.
        setOverscroll(getOverscroll() > 0, false);
        super.act(delta);
        // Example: with threshold 2, a shown x of 98 and a target of 100 differ by 2, so the view
        // jumps to 100.
        if (snapEnabled && Math.abs(getVisualScrollX() - getScrollX()) <= snapThreshold) {
            updateVisualScroll();
        }
    }
}
