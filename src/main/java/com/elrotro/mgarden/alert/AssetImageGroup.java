/*
 * Shows an image picked by a URI and places itself near the stage's top-left corner once it joins
 * a stage. Only the "assets" scheme loads anything: its URI authority is the name of a region in
 * the atlas, which is then shown in the image.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.elrotro.mgarden.utils.ui.BaseStage;

import java.net.URI;

public class AssetImageGroup extends Group {
    Image image;
    TextureAtlas atlas;

    public AssetImageGroup() {

    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            if (stage instanceof BaseStage) {
                // With Align.topLeft the given point is the group's top-left corner, so the group
                // sits 20 units right of the left margin and 20 below the stage top.
                setPosition(((BaseStage) stage).getLeftMargin() + 20, stage.getHeight() - 20, Align.topLeft);
            } else {
                setPosition(getWidth(), stage.getHeight() - getHeight() - 50);
            }
        }
    }

    public void loadAssetImage(URI uri) {
        if (uri.getScheme().toLowerCase().equals("assets")) {
            image.setDrawable(new TextureRegionDrawable(atlas.findRegion(uri.getAuthority())));
        } else if (uri.getScheme().toLowerCase().equals("http") || uri.getScheme().toLowerCase().equals("https")) {

        } else if (uri.getScheme().toLowerCase().equals("file")) {

        }
    }
}
