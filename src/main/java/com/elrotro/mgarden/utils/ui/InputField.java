/*
 * A fixed-size input box: the group takes the background image's size and stacks the background, a
 * vertically centred icon and the public text field, which callers read and set directly.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import net.mwplay.nativefont.NativeTextField;

/** An input box: the background, an icon at its left and a text field over the rest. */
public class InputField extends Group {
    public NativeTextField textField;

    public InputField(TextureRegion icon, TextureRegion background, TextField.TextFieldStyle style) {
        Image bg = new Image(background);
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);

        Image iconImage = new Image(icon);
        iconImage.setPosition(20, (getHeight() - iconImage.getHeight()) / 2);
        addActor(iconImage);

        textField = new NativeTextField("", style);
        // The field starts 20 units right of the icon; e.g. a 400-wide background and 40-wide icon
        // give x = 20 + 40 + 20 = 80 and a width of 400 - 80 - 20 = 300.
        float x = iconImage.getX() + iconImage.getWidth() + 20;
        textField.setPosition(x, 0);
        textField.setSize(getWidth() - x - 20, getHeight());
        addActor(textField);
    }
}
