/*
 * Builds the parents' menu stage: a dark top bar with a back button and a centered title, a light
 * panel below it, and a row of three centered buttons. The back button starts a transition to
 * `MainGame`'s pending screen and disposes this stage once it finishes. The settings button lays
 * out a `ParentSettingsScreen` and transitions to it, blocking input until the transition
 * completes. The other two buttons hand off to the platform to open a page, then pause this stage.
 * `dispose` releases the asset group loaded in the constructor and the two textures that `layout`
 * generates.
 */
package com.elrotro.mgarden.parent.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.elrotro.mgarden.R.R;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.HoverImage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.TransitionUtils;
import com.elrotro.mgarden.game.MainGame;

public class ParentsScreen extends BaseStage {
	private boolean leaving;
	private Texture topTexture, panelTexture;

	public ParentsScreen() {
		// `dispose` unloads this same group, so every instance should eventually be disposed.
		assetLocator.loadGroup(R.parents.class);
	}

	@Override
	public void layout() {
		// top bar
		Pixmap pixmap = new Pixmap(3, 3, Pixmap.Format.RGBA4444);
		// A 3x3 solid pixmap becomes a nine-patch with 1px borders, so its center stretches to any
		// size; the texture is kept in a field so `dispose` can free it.
		pixmap.setColor(new Color(0.1882353f, 0.18431373f, 0.18431373f, 1));
		pixmap.fill();
		ImageActor top = new ImageActor(new NinePatchDrawable(new NinePatch(topTexture = new Texture(
				pixmap), 1, 1, 1, 1)));
		// Safe to free here because the `Texture` already holds the uploaded image data.
		pixmap.dispose();
		top.setSize(getWidth(), 102);
		top.setPosition(0, getHeight() - top.getHeight());
		addActor(top);

		// back button
		final HoverImage backButton = new HoverImage("parents/ic_back.png");
		// Vertically centered in the 102px bar, 20px in from the stage's left margin.
		backButton.setPosition(getLeftMargin() + 20, top.getY()
				+ (top.getHeight() - backButton.getHeight()) / 2);
		addActor(backButton);

		// title
		ImageActor title = new ImageActor("parents/title_parent.png");
		title.setPosition((getWidth() - title.getWidth()) / 2,
				top.getY() + (top.getHeight() - title.getHeight()) / 2);
		title.setOrigin(Align.center);
		addActor(title);
		// The origin is set to center first, so the 1.2 scale grows the title evenly around its
		// centered position.
		title.setScale(1.2f);

		// background panel
		pixmap = new Pixmap(3, 3, Pixmap.Format.RGBA4444);
		pixmap.setColor(new Color(0.93333334f, 0.92156863f, 0.8509804f, 1));
		pixmap.fill();
		ImageActor panel = new ImageActor(new NinePatchDrawable(new NinePatch(
				panelTexture = new Texture(pixmap), 1, 1, 1, 1)));
		pixmap.dispose();
		// Fills everything below the top bar.
		panel.setSize(getWidth(), getHeight() - top.getHeight());
		panel.setPosition(0, 0);
		addActor(panel);

		// buttons
		Group buttons = new Group();

		HoverImage checkSkillButton = new HoverImage("parents/ic_class_centre.png");
		final HoverImage settingButton = new HoverImage("parents/ic_setting.png");
		HoverImage evaluateButton = new HoverImage("parents/ic_information.png");

		buttons.setHeight(Math.max(Math.max(checkSkillButton.getHeight(),
				settingButton.getHeight()), evaluateButton.getHeight()));
		// The extra 346 is exactly two 173px gaps, one between each pair of buttons.
		buttons.setWidth(evaluateButton.getWidth() + checkSkillButton.getWidth()
				+ settingButton.getWidth() + 346);

		evaluateButton.setPosition(0, (buttons.getHeight() - evaluateButton.getHeight()) / 2);
		buttons.addActor(evaluateButton);
		// Each button starts 173px past the right edge of the one before it and is vertically
		// centered in the group's height, which is the tallest button's height.
		checkSkillButton.setPosition(173 + evaluateButton.getX()
				+ evaluateButton.getWidth(),
				(buttons.getHeight() - checkSkillButton.getHeight()) / 2);
		buttons.addActor(checkSkillButton);
		settingButton.setPosition(173 + checkSkillButton.getX()
				+ checkSkillButton.getWidth(),
				(buttons.getHeight() - settingButton.getHeight()) / 2);
		buttons.addActor(settingButton);

		addActor(buttons);
		// Centered horizontally and within the panel area beneath the top bar.
		buttons.setPosition((getWidth() - buttons.getWidth()) / 2,
				(getHeight() - top.getHeight() - buttons.getHeight()) / 2);
		buttons.setOrigin(Align.center);
		// Scaling only below 0.8 and about the center origin keeps the row centered while
		// shrinking it on small screens.
		if (getScaleFactor() < 0.8f) {
			buttons.setScale(getScaleFactor());
		}

		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onBackPressed();
			}
		});

		settingButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Blocks further taps so a second transition cannot start; the completion runnable
				// turns input back on.
				getRoot().setTouchable(Touchable.disabled);

				ParentSettingsScreen parentSettingsScreen = new ParentSettingsScreen();
				// The new stage needs its actors before the transition renders it.
				parentSettingsScreen.layout();
				TransitionUtils.runTransition(ParentsScreen.this, parentSettingsScreen,
						new Runnable() {
							@Override
							public void run() {
								getRoot().setTouchable(Touchable.enabled);
							}
						});
			}
		});
		evaluateButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Called before reading `baseUrl`, which it is expected to set up.
				NetCallback.ensureInit();
				AppContext.getInstance().getPlatform()
						.openPage(Gdx.app, NetCallback.baseUrl + "myt_market/mytInfo/index.html");
				setPaused(true);
			}
		});
		checkSkillButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AppContext.getInstance().getPlatform().openCourseCenter(Gdx.app, "2");

				setPaused(true);
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (!leaving) {
			// `leaving` takes the transition's result, so back presses are ignored while a
			// transition runs, but a failed start can be retried.
			leaving = TransitionUtils.runTransition(this, MainGame.getInstance().pendingScreen,
					new Runnable() {
						@Override
						public void run() {
							dispose();
						}
					});
		}
	}

	@Override
	public void dispose() {
		assetLocator.unload(R.parents.class);
		MainGame.getInstance().parentsScreen = null;
		super.dispose();
		// The null checks cover `dispose` being called before `layout` created the textures.
		if (topTexture != null) topTexture.dispose();
		if (panelTexture != null) panelTexture.dispose();
	}
}
