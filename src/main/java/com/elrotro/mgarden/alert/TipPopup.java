/*
 * Shows an image centred over a full-stage translucent dark layer, adding itself to the given
 * stage on construction. Only the image reacts to taps: a tap starts a 0.5 s fade-out that ends
 * with the popup removing itself and runs onClick at once. Leaving the stage disposes the backdrop
 * texture.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;

public class TipPopup extends Group implements Disposable {


    private boolean closing;
    private Texture bgTexture;

    public TipPopup(BaseStage stage, String imagePath, final Runnable onClick) {
        setSize(stage.getWidth(), stage.getHeight());

        // A 3x3 translucent black pixmap stretched as a nine-patch with 1-pixel borders covers the
        // stage.
        Pixmap pm = new Pixmap(3, 3, Pixmap.Format.RGBA8888);
        pm.setColor(new Color(0x00000055));
        pm.fill();
        ImageActor dimActor = new ImageActor(new NinePatchDrawable(new NinePatch(
                bgTexture = new Texture(pm), 1, 1, 1, 1)));
        pm.dispose();
        dimActor.setSize(getWidth(), getHeight());
        addActor(dimActor);

        ImageActor tipImage = new ImageActor(imagePath);
        tipImage.setPosition((getWidth()-tipImage.getWidth())/2,
                (getHeight() - tipImage.getHeight())/2);
        addActor(tipImage);

        tipImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // onClick runs immediately, while the fade-out is still in progress, not after
                // removal.
                close();
                if (onClick != null) {
                    onClick.run();
                }
            }
        });


        // Callers must not add the popup to a stage themselves.
        stage.addActor(this);

    }



    public void dispose() {
        if (bgTexture != null) {
            bgTexture.dispose();
            bgTexture = null;
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // Removal frees the backdrop texture.
        if (stage == null) {
            dispose();
        }
    }

    void close() {
        // The closing flag makes repeated taps during the fade no-ops, although onClick still runs
        // on each.
        if (closing) return;
        closing = true;
        addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
            }
        })));
    }
}
