/*
 * Shows an addition question as a gate and runs `onCorrect` when the right digit is tapped. The
 * content is built in `setStage` when the dialog joins a stage, and removing it from a stage
 * disposes it. Each keypad tap appends a digit and checks the text after "=" against the sum
 * stored as the label's user object. A wrong answer plays an error sound and calls `newQuestion`,
 * which shakes the dialog and shows a new question.
 */
package com.elrotro.mgarden.parent.ui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.util.Random;

import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.ImageActor;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeFontPaint;

public class PasswordDialog extends Dialog implements Disposable {
	TextureAtlas atlas = Assets.getInstance().get("main/imgs/password.atlas");
	Sound keypadSound;
	Image inputImage;
	Label answerLabel;
	boolean disposed, fontReleased;
	Runnable onCorrect;
	NativeFont font;

	public PasswordDialog(String title, Window.WindowStyle windowStyle, Runnable onCorrect) {
		super(title, windowStyle);

		// create font
		NativeFontPaint paint = new NativeFontPaint(28, Color.WHITE);
		paint.setFakeBoldText(true);
		font = new NativeFont(paint);
		font.setSize(50);
		// Renders only the characters appended here, which cover the digits, the operators and the
		// label text used by this dialog.
		font.appendText("0123456789+-=答案错误输入正确");

		setSize(556, 770);
		setBackground(new NinePatchDrawable(
				new NinePatch(atlas.findRegion("bg_password01"), 20, 20, 20, 20)));
		this.onCorrect = onCorrect;
	}

	// Dialog.show packs the dialog; its size is the panel's, not the empty table's.
	@Override
	public float getPrefWidth() {
		return 556;
	}

	@Override
	public float getPrefHeight() {
		return 770;
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage != null) {
			// The fixed size is set again so the children below are positioned against 556x770.
			setSize(556, 770);
			Label.LabelStyle ls = new Label.LabelStyle();
			ls.font = font;
			Label title = new Label("输入正确答案", ls);
			title.setColor(Color.WHITE);
			title.setFontScale(0.8f);
			title.setPosition((getWidth() - title.getPrefWidth()) / 2,
					getHeight() - 27 - 50);
			addActor(title);

			ImageActor outPanel = new ImageActor(
					new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_password"),
							20, 20, 20, 20)));
			// Inset 20px on the left, right and bottom; its top edge ends 218px below the dialog's
			// top.
			outPanel.setSize(getWidth() - 40, getHeight() - 218 - 20);
			outPanel.setPosition(20, 20);
			addActor(outPanel);

			inputImage = new Image(atlas.findRegion("input_password"));
			inputImage.setPosition((getWidth() - inputImage.getWidth()) / 2,
					getHeight() - 106 - inputImage.getHeight());
			addActor(inputImage);
			answerLabel = new Label("", ls);
			answerLabel.setColor(new Color(0, 0.66666666f, 0.90588236f, 1.0f));
			newQuestion(answerLabel);
			addActor(answerLabel);

			for (int i = 0; i < 9; i++) {
				final ImageButton button = new ImageButton(new TextureRegionDrawable(
						atlas.findRegion("button_number" + (i + 1) + "_normal")),
						new TextureRegionDrawable(atlas.findRegion("button_number" + (i + 1) + "_press")));
				button.setUserObject(i + 1);
				// Lays the keys out on a 3x3 grid, with 54px between columns starting at x=50 and
				// rows going down from y=496 with 20px gaps; for example, i=4 sits in column 1,
				// row 1 at x = w+104, y = 476-2h.
				button.setPosition(button.getWidth() * (i % 3) + 54 * (i % 3) + 50,
						496 - 20 * (i / 3) - button.getHeight() * ((i / 3) + 1));
				button.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {

						keypadSound = Assets.getInstance().get(
								"music/voice/sfx_jisuanqi_shuzianjian.mp3");
						keypadSound.play(0.3f);

						// Caps the label text so repeated taps cannot grow it without limit.
						if (answerLabel.getText().length() <=10) {
							answerLabel.setText("" + answerLabel.getText() + button.getUserObject());
						}

						// Splitting "3+4=" drops the trailing empty part and gives length 1, so
						// nothing has been answered yet; "3+4=7" gives ["3+4","7"], and "7"
						// matches the stored sum 7.
						if (answerLabel.getText().toString().split("=").length < 2) {
							newQuestion(answerLabel);
						} else if (("" + answerLabel.getUserObject()).equals(answerLabel.getText()
								.toString().split("=")[1])) {
							hide();
							keypadSound = Assets.getInstance().get(
									"music/voice/sfx_jisuanqi_zhengque.mp3");
							keypadSound.play();
							if (onCorrect != null)
								onCorrect.run();
						} else {
							newQuestion(answerLabel);
							keypadSound = Assets
									.getInstance()
									.get("music/voice/sfx_jisuanqi_cuowu.mp3");
							keypadSound.play();
						}
					}
				});
				addActor(button);
			}

			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Listener coordinates are local to the dialog, so any value outside 0..width
					// or 0..height is a tap outside the panel, which closes it.
					if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
						hide();
					}
				}
			});
		} else
			dispose();
	}

	public void newQuestion(Label label) {
		if (!disposed) {
			// The label has no user object before the first question, so the shake only follows a
			// wrong answer.
			if (label.getUserObject() != null) {
				addAction(Actions.repeat(10, Actions.sequence(Actions.moveBy(10, 0, 0.01f),
						Actions.moveBy(-10, 0, .01f), Actions.moveBy(0, .01f))));
			}
			// `a` is 0..4 and `b` is 0..5, and the 0+0 case is rerolled, so the sum is always 1..9
			// and can be entered with a single key.
			int a = new Random().nextInt(5);
			int b = new Random().nextInt(6);
			// avoid the question 0+0
			while (b == 0 && a == 0) {
				b = new Random().nextInt(6);
			}
			label.setText(a + "+" + b + "=");
			label.setUserObject(b + a);
			// Centered in the input box using the width of the new text.
			label.setPosition(inputImage.getX() + (inputImage.getWidth() - label.getPrefWidth()) / 2, inputImage.getY()
					+ (inputImage.getHeight() - label.getPrefHeight()) / 2);
		}
	}

	@Override
	public void dispose() {
		// The flag makes repeat calls do nothing and also stops `newQuestion` after disposal.
		if (!disposed) {
			disposed = true;
			if (font != null) {
				try {
					// Errors from releasing the font are swallowed, and `fontReleased` is set
					// either way.
					font.dispose();
				} catch (Exception e) {
					// ignore
				} finally {
					fontReleased = true;
				}
			}
			if (keypadSound != null)
				keypadSound.stop();
		}
	}
}
