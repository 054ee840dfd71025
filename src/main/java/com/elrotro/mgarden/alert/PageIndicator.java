/*
 * Draws a row of page bars, one per page, with the current page fully opaque and the rest at half
 * alpha. Both bar textures are built from pixmaps in the constructor. When the indicator joins a
 * stage it centres itself horizontally 15 px above the bottom. dispose frees both textures, after
 * which draw skips drawing.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;

public class PageIndicator extends Actor implements Disposable {
    int pageCount;
    int currentPage;
    Texture inactiveTexture;
    Texture activeTexture;
    public PageIndicator(int totalCount, int currentIndex) {
        this.pageCount = totalCount;
        this.currentPage = currentIndex;
        // Each bar texture is 16x4 pixels.
        float w = 16, h = 4;
        Pixmap pm = new Pixmap((int)w, (int)h, Pixmap.Format.RGBA8888);
        pm.setColor(new Color(0xFAF6ECFF).cpy().mul(1, 1, 1, 0.5f));
        pm.fillRectangle(0, 0, (int)w, (int)h);
        inactiveTexture = new Texture(pm);
        pm.dispose();

        pm = new Pixmap((int)w, (int)h, Pixmap.Format.RGBA8888);
        pm.setColor(new Color(0xFAF6ECFF).cpy().mul(1, 1, 1, 1));
        pm.fillRectangle(0, 0, (int)w, (int)h);
        activeTexture = new Texture(pm);
        pm.dispose();

        // Dots are separated by gaps as wide as a dot
        setSize((pageCount*2-1)*w, h);
    }

    /**
     * No bounds check: an index outside 0 to pageCount-1 leaves every bar inactive.
     */
    public void setCurrentPage(int index) {
        this.currentPage = index;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            setPosition((stage.getWidth()-getWidth())/2, 15);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // After dispose both textures are null, so nothing is drawn.
        if (activeTexture == null || inactiveTexture == null) return;

        for (int i = 0; i < pageCount; i++) {
            if (i == currentPage) {
                // Bars step by twice the texture width: with 16 px bars, page i starts at x +
                // 32*i.
                batch.draw(activeTexture, getX()+i*2*activeTexture.getWidth(), getY(),
                        activeTexture.getWidth(), activeTexture.getHeight());
            } else {
                batch.draw(inactiveTexture, getX()+i*2*inactiveTexture.getWidth(), getY(),
                        inactiveTexture.getWidth(), inactiveTexture.getHeight());
            }
        }

    }

    public void dispose() {
        if (activeTexture != null) {
            activeTexture.dispose();
            activeTexture = null;
        }

        if (inactiveTexture != null) {
            inactiveTexture.dispose();
            inactiveTexture = null;
        }
    }
}
