// Stand-in for the outside library net.mwplay.nativefont (fonts that make glyphs on demand):
// NativeTextField, a TextField whose NativeFont makes the glyph of any character typed or set.
package net.mwplay.nativefont;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class NativeTextField extends TextField {

    public NativeTextField(String text, TextFieldStyle style) {
        super(text, style);
    }

    /** Password mode shows the first character of the given text in place of each character. */
    public void setPasswordCharacter(String passwordCharacter) {
        if (passwordCharacter != null && passwordCharacter.length() > 0) {
            setPasswordCharacter(passwordCharacter.charAt(0));
        }
    }
}
