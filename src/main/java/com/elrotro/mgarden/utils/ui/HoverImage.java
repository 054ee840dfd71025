/*
 * Darkens an ImageActor while a pointer is pressed on it, as press feedback. Each of the three
 * constructors builds the image through the matching ImageActor constructor and attaches the same
 * listener. That listener scales red, green and blue to 0.8 on touch down and restores them to 1
 * on touch up, leaving alpha as it is.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class HoverImage extends ImageActor {

    public HoverImage(String file) {
        super(file);
        addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                HoverImage.this.getColor().r = 0.8f;
                HoverImage.this.getColor().g = 0.8f;
                HoverImage.this.getColor().b = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The channels are set to 1 rather than back to their earlier values, so any tint
                // set before the press is lost.
                HoverImage.this.getColor().r = 1;
                HoverImage.this.getColor().g = 1;
                HoverImage.this.getColor().b = 1;
            }
        });
    }

    public HoverImage(TextureRegion region) {
        super(region);
        addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                HoverImage.this.getColor().r = 0.8f;
                HoverImage.this.getColor().g = 0.8f;
                HoverImage.this.getColor().b = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                HoverImage.this.getColor().r = 1;
                HoverImage.this.getColor().g = 1;
                HoverImage.this.getColor().b = 1;
            }
        });
    }

    public HoverImage() {
        super();
        // This repeats the listener of the other two constructors, so a change to the press effect
        // must be made in all three.
        addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                HoverImage.this.getColor().r = 0.8f;
                HoverImage.this.getColor().g = 0.8f;
                HoverImage.this.getColor().b = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                HoverImage.this.getColor().r = 1;
                HoverImage.this.getColor().g = 1;
                HoverImage.this.getColor().b = 1;
            }
        });
    }

}
