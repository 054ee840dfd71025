/*
 * Recycles loading-icon particles that share one texture path and Texture. When obtain() finds the
 * pool empty, libGDX's Pool calls newObject, which builds an icon tied to this pool. Each icon
 * returns itself to the pool once its remove() succeeds, so callers only obtain icons and remove
 * them.
 */
package com.elrotro.mgarden.utils.pool;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Pool;

public class LoadingIconPool extends Pool<LoadingIconPool.PooledLoadingIcon> {

    private String texturePath;
    private Texture texture;


    public LoadingIconPool(int initialCapacity, int max, String path, Texture texture) {
        super(initialCapacity, max);
        texturePath = path;
        this.texture = texture;
    }

    @Override
    protected PooledLoadingIcon newObject() {
        return createItem();
    }

    protected PooledLoadingIcon createItem() {
        PooledLoadingIcon effect = new PooledLoadingIcon(texturePath, texture, this);
        effect.setReusable(true);
        return effect;
    }

    public static class PooledLoadingIcon extends Particle {

        /**
         * Back-reference that remove() uses to free this icon into the pool that created it.
         */
        private LoadingIconPool pool;

        public PooledLoadingIcon(String path, Texture texture, LoadingIconPool pool) {
            super(path, texture);
            this.pool = pool;
        }

        @Override
        public boolean remove() {
            boolean removed = super.remove();
            if (removed) {
                pool.free(this);
            }
            return removed;
        }

    }
}
