/*
 * Draws a background region with a tinted overlay centred over it. Only a left-hand share of the
 * overlay, set by progress, is drawn, so raising progress from 0 towards 1 reveals it from left to
 * right.
 */
package com.elrotro.mgarden.book;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RevealImage extends Actor {
    static Color tint = new Color(0xF19B13FF);
    float progress;

    public void setProgress(float value) {
        this.progress = value;
    }

    TextureRegion background, overlay;
    float overlayOffsetX;
    float overlayOffsetY;

    public RevealImage(TextureRegion background, TextureRegion overlay) {
        this.background = background;
        this.overlay = overlay;
        // Region sizes are ints, so the centring offset uses integer division: a 200-wide
        // background with a 151-wide overlay gives an offset of 24.
        overlayOffsetX = (background.getRegionWidth() - overlay.getRegionWidth()) / 2;
        overlayOffsetY = (background.getRegionHeight() - overlay.getRegionHeight()) / 2;

        setSize(background.getRegionWidth(), background.getRegionHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        batch.draw(background, getX(), getY());
        batch.setColor(tint);

        // only the left part of the overlay, scaled by progress, is drawn
        Texture texture = overlay.getTexture();
        // The drawn width is the overlay width times progress, cut to an int: 0.5 of a 150-pixel
        // overlay draws 75 pixels. The tint is reset to white afterwards.
        batch.draw(texture, overlayOffsetX + getX(), overlayOffsetY + getY(), 0, 0, (int) (overlay.getRegionWidth() * progress), overlay.getRegionHeight());
        batch.setColor(Color.WHITE);
    }
}
