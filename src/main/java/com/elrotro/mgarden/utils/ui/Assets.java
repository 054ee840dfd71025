/*
 * A lazily created singleton libGDX AssetManager that reads internal files, with a Spine loader
 * registered for SkeletonData. load picks the asset type from the file extension and silently
 * skips unknown extensions. loadGroup and unload(Class) walk an R class reflectively and treat
 * every static String field, nested classes included, as a path. Loading itself still runs through
 * the inherited update or finishLoading calls. dispose clears the singleton, so the next
 * getInstance builds a new manager.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The one asset manager of the game. Files are queued by path, their type taken from the
 * extension, or a whole R group at a time.
 */
public class Assets extends AssetManager {
    private static Assets instance;

    public static synchronized Assets getInstance() {
        // Runs under the class lock, so concurrent first calls never create two managers.
        if (instance == null) {
            instance = new Assets();
        }
        return instance;
    }

    private Assets() {
        super(new InternalFileHandleResolver());
        // Registered so that .json files, queued as SkeletonData, have a loader.
        setLoader(SkeletonData.class, new SpineAtlasLoader(getFileHandleResolver()));
    }

    /** The type an extension is loaded as; null for files the manager does not load (.plist, .mp4, .zip). */
    private static Class<?> typeOf(String fileName) {
        if (fileName.endsWith(".png")) return Texture.class;
        if (fileName.endsWith(".atlas")) return TextureAtlas.class;
        // Every .json is taken as Spine skeleton data, so any other JSON path in a group would
        // also be queued as a skeleton.
        if (fileName.endsWith(".json")) return SkeletonData.class;
        if (fileName.endsWith(".mp3")) return Sound.class;
        if (fileName.endsWith(".fnt")) return BitmapFont.class;
        return null;
    }

    /** Queues one file. */
    public synchronized void load(String fileName) {
        Class<?> type = typeOf(fileName);
        if (type != null) {
            load(fileName, type);
        }
    }

    /** Queues every path of an R group, nested groups included. */
    public synchronized void loadGroup(Class<?> group) {
        for (String fileName : paths(group)) {
            load(fileName);
        }
    }

    /** The loaded asset, or null when it is not loaded. */
    @Override
    public synchronized <T> T get(String fileName) {
        // Passing false makes AssetManager return null instead of throwing for an asset that is
        // not loaded.
        return get(fileName, false);
    }

    /** Unloads one file; a file that is neither loaded nor queued is ignored. */
    @Override
    public synchronized void unload(String fileName) {
        // contains covers both loaded and queued files; AssetManager.unload throws for a name it
        // does not know.
        if (contains(fileName)) {
            super.unload(fileName);
        }
    }

    /** Unloads every path of an R group, nested groups included. */
    public synchronized void unload(Class<?> group) {
        for (String fileName : paths(group)) {
            unload(fileName);
        }
    }

    /** An internal file handle for the path. */
    public FileHandle resolve(String fileName) {
        return getFileHandleResolver().resolve(fileName);
    }

    @Override
    public synchronized void dispose() {
        super.dispose();
        // Only the current singleton clears the static reference.
        if (instance == this) {
            instance = null;
        }
    }

    /** The static String fields of an R group and of its nested classes. */
    private static List<String> paths(Class<?> group) {
        List<String> paths = new ArrayList<String>();
        for (Field field : group.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                try {
                    // setAccessible lets private constants be read too; a failed read is printed
                    // and that field is skipped.
                    field.setAccessible(true);
                    paths.add((String) field.get(null));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Nested classes are walked recursively, and their paths come after the group's own.
        for (Class<?> nested : group.getDeclaredClasses()) {
            paths.addAll(paths(nested));
        }
        return paths;
    }
}
