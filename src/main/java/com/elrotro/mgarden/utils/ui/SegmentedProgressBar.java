/*
 * Draws a three-segment progress bar from one empty and one full texture. Each segment covers a
 * third of the 0 to 1 progress range and fills left to right by drawing only a left slice of the
 * full texture.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

public class SegmentedProgressBar extends Actor implements Disposable {
    private float progress;
    Texture emptyTexture;
    Texture fullTexture;



    public SegmentedProgressBar(Texture empty, Texture full) {
        emptyTexture = empty;
        fullTexture = full;
        // Three texture widths plus two 5 px gaps.
        setSize(empty.getWidth() * 3 + 10, empty.getHeight());
    }


    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Empty slots sit at x, x + w + 5 and x + 2w + 10. The full slots compute the same offsets
        // from the full texture's width, so the two textures line up only when they share a width.
        batch.draw(emptyTexture, getX(), getY());
        batch.draw(emptyTexture, getX() + emptyTexture.getWidth() + 5, getY());
        batch.draw(emptyTexture, getX() + emptyTexture.getWidth() * 2 + 10, getY());
        if (progress >= 1f) {
            batch.draw(fullTexture, getX(), getY());
            batch.draw(fullTexture, getX() + fullTexture.getWidth() + 5, getY());
            batch.draw(fullTexture, getX() + fullTexture.getWidth() * 2 + 10, getY());
        } else if (progress >= 2f / 3) {
            batch.draw(fullTexture, getX(), getY());
            batch.draw(fullTexture, getX() + fullTexture.getWidth() + 5, getY());
            // The third segment draws its share: with progress 0.8, (0.8 - 2/3) * 3 ≈ 0.4, so
            // about 40% of the width, truncated to whole pixels, is drawn from source x 0.
            batch.draw(fullTexture, getX() + fullTexture.getWidth() * 2 + 10, getY(), 0, 0, (int) (fullTexture.getWidth() * ((progress - 2f / 3) * 3)), fullTexture.getHeight());
        } else if (progress >= 1f / 3) {
            batch.draw(fullTexture, getX(), getY());
            batch.draw(fullTexture, getX() + fullTexture.getWidth() + 5, getY(), 0, 0, (int) (fullTexture.getWidth() * ((progress - 1f / 3) * 3)), fullTexture.getHeight());
        } else {
            // Below one third only the first segment is partly filled; progress 0 draws a
            // zero-width slice.
            batch.draw(fullTexture, getX(), getY(), 0, 0, (int) (fullTexture.getWidth() * (progress * 3)), fullTexture.getHeight());
        }
    }

    @Override
    public void dispose() {
        // Only detaches the actor; the two textures are left to whoever supplied them.
        remove();
    }
}
