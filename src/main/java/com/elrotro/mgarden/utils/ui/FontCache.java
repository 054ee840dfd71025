/*
 * Lazily creates one NativeFont per pixel size and reuses it, so two get(24) calls return the same
 * object. disposeAll frees every cached font and empties the map, so later calls create fresh
 * ones.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.utils.IntMap;

import net.mwplay.nativefont.NativeFont;

/** White NativeFonts shared by size; the game frees them all when it ends. */
public class FontCache {
    private static final IntMap<NativeFont> fonts = new IntMap<NativeFont>();

    public static NativeFont get(int size) {
        NativeFont font = fonts.get(size);
        if (font == null) {
            font = new NativeFont();
            font.setSize(size);
            fonts.put(size, font);
        }
        return font;
    }

    public static void disposeAll() {
        for (NativeFont font : fonts.values()) {
            font.dispose();
        }
        fonts.clear();
    }
}
