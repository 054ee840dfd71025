// Stand-in for the outside library net.mwplay.nativefont (fonts that make glyphs on demand):
// NativeFont, a BitmapFont that draws the glyph of any character with android.graphics the first
// time the character is laid out, and keeps it on texture pages.
package net.mwplay.nativefont;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

import java.util.Arrays;

public class NativeFont extends BitmapFont {
    /** Draws the glyphs of every NativeFont; made on first use, so clearing it (AndroidLauncher.onDestroy) is safe. */
    public static Listener listener;

    private static final int PAGE_SIZE = 512;
    private final NativeFontPaint paint;
    private int pageX, pageY, rowHeight;

    public NativeFont() {
        this(new NativeFontPaint(30, Color.WHITE));
    }

    public NativeFont(NativeFontPaint paint) {
        super(new Data(), newPage(), false);
        this.paint = paint;
        // The font made its pages, so BitmapFont.dispose disposes them.
        setOwnsTexture(true);
        ((Data) getData()).font = this;
        updateMetrics();
    }

    public void setSize(int size) {
        paint.setTextSize(size);
        clearGlyphs();
    }

    public void setTextColor(Color color) {
        paint.setColor(color);
        clearGlyphs();
    }

    public void setBold(boolean bold) {
        paint.setFakeBoldText(bold);
        clearGlyphs();
    }

    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
        clearGlyphs();
    }

    /** Makes the glyphs of the text ahead of their first use. */
    public void appendText(String text) {
        if (text == null) return;
        for (int i = 0; i < text.length(); i++) {
            getData().getGlyph(text.charAt(i));
        }
    }

    /** Drops the glyphs made so far, so they are drawn again with the changed paint. */
    private void clearGlyphs() {
        Arrays.fill(getData().glyphs, null);
        updateMetrics();
    }

    /** Sets the line metrics the way the .fnt loader sets them for glyph cells one line high. */
    private void updateMetrics() {
        BitmapFontData data = getData();
        int height = paint.lineHeight();
        data.lineHeight = height;
        data.capHeight = height;
        data.xHeight = height;
        data.down = -height;
        data.descent = paint.baseline() - height;
        data.ascent = data.descent;
        Glyph space = data.getGlyph(' ');
        data.spaceXadvance = space != null ? space.xadvance : 0;
    }

    private Glyph createGlyph(char ch) {
        if (listener == null) listener = new CanvasListener();
        Pixmap pixmap = listener.getFontPixmap(String.valueOf(ch), paint);
        if (pixmap == null) return null;
        int width = pixmap.getWidth(), height = pixmap.getHeight();
        if (pageX + width > PAGE_SIZE) {
            pageX = 0;
            pageY += rowHeight;
            rowHeight = 0;
        }
        if (pageY + height > PAGE_SIZE) {
            getRegions().add(newPage());
            pageX = pageY = rowHeight = 0;
        }
        TextureRegion page = getRegions().peek();
        page.getTexture().draw(pixmap, pageX, pageY);
        pixmap.dispose();

        Glyph glyph = new Glyph();
        glyph.id = ch;
        glyph.srcX = pageX;
        glyph.srcY = pageY;
        glyph.width = width;
        glyph.height = height;
        glyph.xadvance = width;
        glyph.yoffset = -height;
        glyph.page = getRegions().size - 1;
        getData().setGlyph(ch, glyph);
        getData().setGlyphRegion(glyph, page);
        // One empty pixel between glyphs keeps linear filtering from bleeding into a neighbour.
        pageX += width + 1;
        rowHeight = Math.max(rowHeight, height + 1);
        return glyph;
    }

    /** A blank page that glyphs are drawn into one by one. */
    private static TextureRegion newPage() {
        Pixmap pixmap = new Pixmap(PAGE_SIZE, PAGE_SIZE, Pixmap.Format.RGBA8888);
        Texture texture = new Texture(new PixmapTextureData(pixmap, null, false, true, false));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new TextureRegion(texture);
    }

    /** Makes the pixmap of a text drawn with a paint; null when the text has no width. */
    public interface Listener {
        Pixmap getFontPixmap(String text, NativeFontPaint paint);
    }

    /** Font data that asks the font for every glyph it does not hold yet. */
    static class Data extends BitmapFontData {
        NativeFont font;

        @Override
        public Glyph getGlyph(char ch) {
            Glyph glyph = super.getGlyph(ch);
            return glyph == null && font != null ? font.createGlyph(ch) : glyph;
        }
    }

    /** Draws text with android.graphics onto a Bitmap and copies it into a Pixmap. */
    static class CanvasListener implements Listener {
        @Override
        public Pixmap getFontPixmap(String text, NativeFontPaint fontPaint) {
            int width = (int) Math.ceil(fontPaint.paint.measureText(text));
            if (width <= 0) return null;
            width += fontPaint.strokePad();
            int height = fontPaint.lineHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(text, fontPaint.strokePad() / 2f, fontPaint.baseline(), fontPaint.paint);
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            bitmap.recycle();
            Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
            pixmap.setBlending(Pixmap.Blending.None);
            for (int i = 0; i < argb.length; i++) {
                pixmap.drawPixel(i % width, i / width, argb[i] << 8 | argb[i] >>> 24);
            }
            return pixmap;
        }
    }
}
