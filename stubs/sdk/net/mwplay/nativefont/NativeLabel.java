// Stand-in for the outside library net.mwplay.nativefont (fonts that make glyphs on demand):
// NativeLabel, a Label drawn with a NativeFont, which makes the glyphs of any text it is given.
package net.mwplay.nativefont;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class NativeLabel extends Label {

    public NativeLabel(CharSequence text, NativeFont font, Color color) {
        super(text, new LabelStyle(font, color));
    }

    public NativeLabel(CharSequence text, NativeFont font) {
        super(text, new LabelStyle(font, null));
    }

    public NativeLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    /** Sets the text on the render thread, so it may be called from any thread. */
    public void postText(final CharSequence text) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setText(text);
            }
        });
    }

    /** Sizes the label to its text. */
    public void resetWidthAndHeight() {
        setSize(getPrefWidth(), getPrefHeight());
    }
}
