/*
 * A scene2d Image with convenience constructors and a dispose that frees only textures this actor
 * owns. Only the Texture constructor, and the w x h constructor that delegates to it, set
 * ownTexture. The asset, region, atlas and drawable constructors leave it null, so disposing those
 * actors frees nothing. Textures made by the static helpers are not tracked and belong to the
 * caller.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

/**
 * Image that frees on dispose the texture it was given or made itself. Textures from Assets,
 * regions and drawables stay with their owners.
 */
public class ImageActor extends Image implements Disposable {
    private Texture ownTexture;

    public ImageActor() {
        super();
    }

    /** The texture of an already loaded asset. */
    public ImageActor(String assetPath) {
        // Assets.get returns null for a path that is not loaded, so the asset must be loaded
        // before this runs.
        super((Texture) Assets.getInstance().get(assetPath));
    }

    public ImageActor(Drawable drawable) {
        super(drawable);
    }

    public ImageActor(TextureRegion region) {
        super(region);
    }

    public ImageActor(TextureAtlas atlas, String region) {
        super(atlas.findRegion(region));
    }

    /** Shows the texture and frees it on dispose. */
    public ImageActor(Texture texture) {
        super(texture);
        ownTexture = texture;
    }

    /** A solid white w x h image, for callers to tint and fade. */
    public ImageActor(int w, int h) {
        this(solidTexture(Color.WHITE, w, h));
    }

    public static Drawable createColorDrawable(Color color, int w, int h) {
        return new TextureRegionDrawable(new TextureRegion(solidTexture(color, w, h)));
    }

    public static TextureRegion createBorderRegion(Color color, int w, int h) {
        return new TextureRegion(solidTexture(color, w, h));
    }

    private static Texture solidTexture(Color color, int w, int h) {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        // The Texture constructor uploads the Pixmap's pixels, so the Pixmap can be freed at once.
        pixmap.dispose();
        return texture;
    }

    @Override
    public void dispose() {
        if (ownTexture != null) {
            ownTexture.dispose();
            // Cleared so that a second dispose does not free the texture again.
            ownTexture = null;
        }
    }
}
