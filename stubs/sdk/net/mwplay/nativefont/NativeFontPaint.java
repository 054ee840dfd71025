// Stand-in for the outside library net.mwplay.nativefont (fonts that make glyphs on demand):
// NativeFontPaint, the size, colour and style of a NativeFont, kept in an android.graphics.Paint.
package net.mwplay.nativefont;

import android.graphics.Paint;

import com.badlogic.gdx.graphics.Color;

public class NativeFontPaint {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NativeFontPaint(int size, Color color) {
        setTextSize(size);
        setColor(color);
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    public void setColor(Color color) {
        paint.setColor(Color.argb8888(color));
    }

    public void setFakeBoldText(boolean bold) {
        paint.setFakeBoldText(bold);
    }

    /** A stroke of this width is drawn around the fill in the text colour; 0 draws the fill only. */
    public void setStrokeWidth(int width) {
        paint.setStyle(width > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(width);
    }

    /** Height of one glyph cell in pixels, stroke included; the text size when the paint reports no metrics. */
    int lineHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent);
        return (height > 0 ? height : (int) Math.ceil(paint.getTextSize())) + strokePad();
    }

    /** Distance from the top of a glyph cell to its baseline; four fifths of the text size when the paint reports no metrics. */
    float baseline() {
        float ascent = paint.getFontMetrics().ascent;
        return (ascent < 0 ? -ascent : paint.getTextSize() * 0.8f) + strokePad() / 2f;
    }

    int strokePad() {
        return paint.getStyle() == Paint.Style.FILL ? 0 : (int) Math.ceil(paint.getStrokeWidth());
    }
}
