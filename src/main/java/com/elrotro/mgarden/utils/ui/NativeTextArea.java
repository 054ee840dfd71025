/*
 * TextArea whose every string, whether from the constructor, setText, appendText or
 * setMessageText, is first handed to the style font's appendText and then passed on unchanged. The
 * style's font must be a NativeFont, or the cast in appendToFont throws. A click listener added
 * after TextArea's own input listener runs once a typed character is already in the text; it hands
 * the whole text to the font again and rebuilds the display text.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.mwplay.nativefont.NativeFont;

public class NativeTextArea extends TextArea {
    @Override
    public void setMessageText(String messageText) {
        super.setMessageText(appendToFont(messageText, getStyle()));
    }

    public NativeTextArea (String text, TextFieldStyle style) {
        super(appendToFont(text, style), style);
        // Stops TextArea from filtering out characters that its font does not yet report as
        // present.
        setOnlyFontChars(false);
        addListener(new ClickListener() {
            @Override
            public boolean keyTyped(InputEvent event, char c) {
                boolean handled = false;
                if (!NativeTextArea.this.isDisabled()) {
                    // The labeled block lets backspace, tab, newline and carriage return skip the
                    // check below; any other character under 32 returns false early.
                    allowedControl: {
                        switch (c) {
                            case '\b':
                            case '\t':
                            case '\n':
                            case '\r':
                                break allowedControl;
                        }

                        if (c < 32) {
                            return handled;
                        }
                    }

                    Stage stage = NativeTextArea.this.getStage();
                    if (stage != null && stage.getKeyboardFocus() == NativeTextArea.this) {
                        // Tab and newline change nothing here but still count as handled; when
                        // this line is reached, enter is true only for '\r', which is passed on
                        // only when writeEnters is set.
                        if (c != '\t' && c != '\n') {
                            boolean enter = c == '\r' || c == '\n';
                            boolean add = enter ? NativeTextArea.this.writeEnters : true;
                            if (add) {
                                // The full current text is handed to the font each time, not just
                                // the new character.
                                appendToFont(NativeTextArea.this.getText(), NativeTextArea.this.getStyle());
                                // Setting password mode to its current value makes TextField
                                // rebuild its display text, now using the font's updated glyphs.
                                NativeTextArea.this.setPasswordMode(NativeTextArea.this.isPasswordMode());
                            }
                        }
                        handled = true;
                    }
                }

                return handled;
            };
        });
    }

    /**
     * Returns its argument so calls can wrap the value passed to the TextArea methods.
     */
    private static String appendToFont(String text, TextFieldStyle style) {
        ((NativeFont)style.font).appendText(text);
        return text;
    }

    @Override
    public void appendText(String str) {
        super.appendText(appendToFont(str, getStyle()));
    }

    @Override
    public void setText(String str) {
        super.setText(appendToFont(str, getStyle()));
    }
}
