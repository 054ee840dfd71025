/*
 * A round badge that counts down in whole seconds once it is placed on a stage and runs an
 * optional callback at zero. Joining a stage shows the current count and starts a repeated
 * one-second action; leaving the stage clears the group's actions. The count field is both the
 * shown value and the loop state, and nothing resets it after the countdown finishes.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

public class CountdownLabel extends Group implements Disposable {
    Texture circleTexture;
    NativeFont font;
    NativeLabel label;
    private Runnable onFinish;

    int count = 3;

    public CountdownLabel() {
        // The circle is drawn into a 64x64 pixmap, which can be disposed as soon as the Texture
        // has been built from it.
        Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0xBFBFBFFF));
        pixmap.fillCircle(32, 32, 32);
        setSize(64, 64);
        circleTexture = new Texture(pixmap);
        pixmap.dispose();
        Image image = new Image(circleTexture);
        image.setSize(getWidth(), getHeight());
        addActor(image);

        font = new NativeFont();
        font.setTextColor(Color.WHITE);
        font.setSize(32);
        font.setBold(true);
        font.appendText("0123");
        Label.LabelStyle style = new Label.LabelStyle();
        style.fontColor = new Color(0xFFFFFFFE);
        style.font = font;
        label = new NativeLabel("3", style);
        // Centres the label in the 64x64 badge and drops it 5 px. The same placement is redone
        // after every text change because the label's size follows its text.
        label.setPosition((getWidth() - label.getWidth()) / 2, (getHeight() - label.getHeight()) / 2 - 5);
        addActor(label);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            label.setText("" + count);
            label.setPosition((getWidth() - label.getWidth()) / 2, (getHeight() - label.getHeight()) / 2 - 5);
            startCountdown();
        } else {
            stopCountdown();
        }
    }

    public void setCount(int i) {
        // Values below 3 are raised to 3. Set the count before the badge joins a stage, because it
        // is read there to start the loop.
        count = i < 3 ? 3 : i;
    }

    void startCountdown() {
        stopCountdown();
        // Runs count + 1 one-second steps, a total fixed at this moment. With count 3: entry shows
        // 3; at 1 s it shows 3 again and drops to 2; then 2, then 1; at 4 s it shows 0 and calls
        // onFinish.
        addAction(Actions.repeat(count + 1, Actions.delay(1, Actions.run(new Runnable() {
            @Override
            public void run() {
                label.setText((count <= 0 ? "0" : count) + "");
                label.setPosition((getWidth() - label.getWidth()) / 2, (getHeight() - label.getHeight()) / 2 - 5);
                if (count <= 0) {
                    if (onFinish != null) {
                        onFinish.run();
                    }
                } else {
                    count--;
                }
            }
        }))));
    }

    public void stopCountdown() {
        // Clears every action on the group, not only the countdown.
        clearActions();
    }


    @Override
    public void dispose() {
        // Exceptions from each dispose are swallowed, so the font is still released if the texture
        // fails.
        if (circleTexture != null) {
            try {
                circleTexture.dispose();
            } catch (Exception e) {
            }
        }

        if (font != null) {
            try {
                font.dispose();
            } catch (Exception e) {
            }
        }

    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }
}
