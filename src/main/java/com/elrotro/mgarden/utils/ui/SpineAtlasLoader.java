/*
 * AssetManager loader that turns a Spine JSON file into SkeletonData using the texture atlas with
 * the same base name. getDependencies has the manager load the atlas first. The manager then calls
 * loadAsync, which does nothing, and loadSync, which reads the JSON and returns the result. The
 * parsed data passes between the two helper methods through a field that is cleared once handed
 * over.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * 自定义的Spine的load
 */
public class SpineAtlasLoader extends AsynchronousAssetLoader<SkeletonData, SpineAtlasLoader.SpineLoaderParameters> {
    private SkeletonData skeletonData;
    private TextureAtlas atlas;

    public SpineAtlasLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SpineLoaderParameters parameter) {
    }

    @Override
    public SkeletonData loadSync(AssetManager manager, String fileName, FileHandle file, SpineLoaderParameters parameter) {
        // Read on the thread that drives the manager: manager.get from the loader thread waits for
        // the manager's lock, which finishLoading (clear, dispose) holds until this load is done.
        loadAtlasAsync(manager, fileName, file, parameter);
        return loadSkeletonSync(manager, fileName, file, parameter);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SpineLoaderParameters parameter) {
        return getAtlasDependencies(fileName, file, parameter);
    }

    public void loadAtlasAsync(AssetManager manager, String fileName, FileHandle file, SpineLoaderParameters parameter) {
        // Fetches the atlas the manager already loaded as a dependency. The name is derived
        // exactly as in getAtlasDependencies, so both must change together. String.replace swaps
        // every ".json" in the path, not only the suffix.
        atlas = manager.get(fileName.replace(".json", ".atlas"), TextureAtlas.class);
        SkeletonJson json;
        try {
            json = new SkeletonJson(atlas);
        } catch (SerializationException e) {
            json = new SkeletonJson(atlas);
        }
        if (parameter != null) {
            // Without parameters SkeletonJson keeps its default scale; with them it uses the
            // parameter's scale, which is 1 unless changed.
            json.setScale(parameter.scale);
        }
        skeletonData = json.readSkeletonData(file);
    }

    public SkeletonData loadSkeletonSync(AssetManager manager, String fileName, FileHandle file, SpineLoaderParameters parameter) {
        // Hands the parsed data over and clears the field so the loader keeps no reference to it.
        // Called without loadAtlasAsync first, it returns null.
        SkeletonData data = skeletonData;
        skeletonData = null;
        return data;
    }

    /**
     * 获取依赖，名字要和图片纹理对应
     */
    public Array<AssetDescriptor> getAtlasDependencies(String fileName, FileHandle file, SpineLoaderParameters parameter) {
        Array<AssetDescriptor> deps = new Array();
        // For "window/anim/win.json" the single dependency is "window/anim/win.atlas", loaded as a
        // TextureAtlas.
        deps.add(new AssetDescriptor<>(fileName.replace(".json", ".atlas"), TextureAtlas.class));
        return deps;
    }

    /**
     * 参数，目前做了缩放
     */
    static public class SpineLoaderParameters extends AssetLoaderParameters<SkeletonData> {
        float scale = 1f;
    }

}
