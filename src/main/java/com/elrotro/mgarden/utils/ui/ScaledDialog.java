/*
 * Shows a full-stage dimmed overlay with a bordered, centred video player that fills the largest
 * 1280x800-proportioned area that fits. Everything is built when the dialog is attached to a stage
 * and torn down when it is detached. The player's hide callback removes the dialog, and that
 * removal reaches dispose through setStage(null).
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.utils.core.AppContext;

public class ScaledDialog extends Group implements Disposable {
	private boolean shown;
	private String[] assetPaths;
	LifecycleActor content;
	private Texture bgTexture, borderTexture;

	public ScaledDialog(boolean shown, String... assetPaths) {
		this.shown = shown;
		this.assetPaths = assetPaths;
	}

	private void loadContent() {
		// Each attach creates a new player from the platform, so the content is never reused
		// across shows.
		content = AppContext.getInstance().getPlatform().createVideoPlayer();
		content.setOnHide(new Runnable() {
			@Override
			public void run() {
				ScaledDialog.this.remove();
			}
		});
		// Only the first asset path is loaded, so at least one path must be passed.
		content.load(Gdx.files.internal(assetPaths[0]));
		content.setOnShow(new Runnable() {
			@Override
			public void run() {
				content.onResume();
			}
		});

		content.onResume();
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage != null) {
			loadContent();
			setSize(stage.getWidth(), stage.getHeight());
			// A 3x3 one-colour pixmap used as a nine-patch with 1-pixel splits stretches to any
			// size.
			Pixmap bg = new Pixmap(3, 3,
					com.badlogic.gdx.graphics.Pixmap.Format.RGBA4444);
			bg.setColor(new Color(0x00000088));
			bg.fill();
			ImageActor scaledBg = new ImageActor(new NinePatchDrawable(
					new NinePatch(bgTexture = new Texture(bg), 1, 1, 1, 1)));
			scaledBg.setSize(getWidth(), getHeight());
			addActor(scaledBg);
			bg.dispose ();
			
			
			float w, h;
			// Twice the left margin is subtracted, which keeps the content out of both side
			// margins.
			if (stage instanceof BaseStage) {
				w = stage.getWidth() - ((BaseStage) stage).getLeftMargin() * 2;
				h = stage.getHeight();
			} else {
				w = stage.getWidth();
				h = stage.getHeight();
			}
			// fit a 1280x800 area into the available space
			float fixWidth = w;
			float fixHeight = fixWidth * 800 / 1280;
			float fixHeight_ = h;
			float fixWidth_ = fixHeight_ * 1280 / 800;

			// For example, with w=1600 and h=800 the width-based height is 1000, which is too
			// tall, so 1280x800 is used instead.
			if (fixWidth_ <= w) {
				fixHeight = fixHeight_;
				fixWidth = fixWidth_;
			}
			content.setSize(fixWidth, fixHeight);
			Pixmap bd = new Pixmap(3, 3,
					com.badlogic.gdx.graphics.Pixmap.Format.RGBA4444);
			bd.setColor(new Color(0x807832FF));
			bd.fill();
			ImageActor border = new ImageActor(new NinePatchDrawable(
					new NinePatch(borderTexture = new Texture(bd), 1, 1, 1, 1)));
			// Four pixels larger and centred, so the border shows a 2-pixel frame on each side.
			border.setSize(content.getWidth() + 4, content.getHeight() + 4);
			addActor(border);
			bd.dispose ();
			
			border.setPosition((getWidth() - border.getWidth()) / 2,
					(getHeight() - border.getHeight()) / 2);

			content.setPosition((getWidth() - content.getWidth()) / 2,
					(getHeight() - content.getHeight()) / 2);
			// Added last so the player draws above the border and backdrop.
			addActor(content);

		} else {
			dispose();
		}
	}

	@Override
	public void dispose() {
		if (content != null) {
			content.reset();
			content.dispose();
			content = null;
		}
		// The backdrop and border go with the content, so a new show builds them afresh.
		clearChildren();
		if (bgTexture != null) bgTexture.dispose();
		if (borderTexture != null) borderTexture.dispose();
	}

}
