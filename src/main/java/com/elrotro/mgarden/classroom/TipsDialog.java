/*
 * Modal tip dialog: a white and green panel with a centred message, an OK button and a back
 * button, shown over a dimming layer that fades in. setMessage lays out the content and returns
 * the dialog for chaining. show() adds the dimmer and the dialog to a BaseStage and animates them
 * in, and either button hides the dialog and then runs the confirm or cancel action. hide() fades
 * and slides both out and removes them, and disposes the dialog afterwards only if
 * dismissWhenHidden() was called.
 */
package com.elrotro.mgarden.classroom;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.utils.ui.ActorUtils;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.HoverImage;
import com.elrotro.mgarden.utils.ui.ImageActor;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class TipsDialog extends Group implements Disposable {

    private boolean hiding;
    private boolean dismissAfterHide;

    private ImageActor dimmer;
    private ImageActor background = new ImageActor("common/bg_tips_white.png");
    private HoverImage okButton;
    private HoverImage backButton;

    private NativeFont font;
    private NativeLabel label;
    private Runnable cancelAction;
    private Runnable confirmAction;

    public TipsDialog() {
        // The dialog takes the white background's size, and all later layout is relative to it.
        setSize(background.getWidth(), background.getHeight());

        ImageActor greenBackground = new ImageActor("common/bg_tips_green.png");

        okButton = new HoverImage("common/button_tips_determine.png");
        backButton = new HoverImage("common/ic_tips_back.png");

        Color color = new Color(0x505050ff);
        font = new NativeFont();
        font.setTextColor(color);
        font.setSize(40);
        label = new NativeLabel("", font, color);

        // Order sets draw order: the backgrounds first, the label over them and the buttons on
        // top.
        ActorUtils.addActors(this, background, greenBackground, label, backButton, okButton);
        addListeners();
    }

    private void addListeners() {
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The hide starts before the confirm action runs; the back button below does the
                // same with the cancel action.
                hide();
                if (confirmAction != null) confirmAction.run();
            }
        });
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
                if (cancelAction != null) cancelAction.run();
            }
        });
    }

    public TipsDialog setMessage(String message) {
        label.setText(message);
        label.setOrigin(Align.center);
        label.setAlignment(Align.center);
        label.resetWidthAndHeight();

        if (label.getWidth() > getWidth()) {
            // A message wider than the dialog is scaled down to leave 20 units on each side: a
            // 600-wide label in a 500-wide dialog gets scale 460 / 600, about 0.77.
            label.setFontScale((getWidth() - 40) / label.getWidth());
        }

        background.setSize(getWidth(), getHeight());

        okButton.setPosition(getWidth() * 0.5f, 21, Align.bottom);
        // Bottom-aligned at 62 + 42 plus the label height below the top, so the label's top edge
        // sits 104 units below the dialog's top.
        label.setPosition(getWidth() * 0.5f, getHeight() - 62 - 42 - label.getHeight(), Align.bottom);
        backButton.setPosition(getWidth() - backButton.getWidth(), getHeight() - backButton.getHeight() - 12);
        return this;
    }

    public void show(BaseStage stage, Runnable confirmAction, Runnable cancelAction) {
        this.cancelAction = cancelAction;
        this.confirmAction = confirmAction;
        hiding = false;

        // Created once as a 1x1 image and reused by later show() calls.
        if (dimmer == null) dimmer = new ImageActor(1, 1);

        // Starts fully transparent and fades to 0.6 alpha over 0.5 s; Color.CLEAR has black RGB,
        // so the dimmer ends as translucent black.
        dimmer.setColor(Color.CLEAR);
        dimmer.setSize(stage.getWidth(), stage.getHeight());
        dimmer.addAction(alpha(0.6f, 0.5f));

        setColor(new Color(1, 1, 1, 0));
        setOrigin(Align.center);
        setScale(1);
        // Starts 100 units above centre and slides down 100 while fading in, so it ends centred.
        setPosition(stage.getWidth() * 0.5f, stage.getHeight() * 0.5f + 100, Align.center);
        addAction(parallel(alpha(1, 0.5f), Actions.moveBy(0, -100, 0.5f, Interpolation.circleOut)));

        stage.addActors(dimmer, this);
    }

    public void hide() {
        // Repeated clicks start the hide only once; show() clears hiding again.
        if (!hiding) {
            hiding = true;
            // The dimmer and the dialog each remove themselves from the stage at the end of their
            // 0.5 s fade.
            dimmer.addAction(sequence(Actions.alpha(0, 0.5f), Actions.removeActor()));
            addAction(sequence(parallel(alpha(0, 0.5f),
                    Actions.moveBy(0, 100, 0.5f, Interpolation.circleIn)), run(new Runnable() {
                @Override
                public void run() {
                    // Disposes before the removal step that follows, and only when
                    // dismissWhenHidden() has been called.
                    if (dismissAfterHide) TipsDialog.this.dispose();
                }
            }), Actions.removeActor()));
        }
    }

    @Override
    public void dispose() {
        // The font is set to null after disposal, so a second dispose() skips it.
        if (dimmer != null) dimmer.dispose();
        if (font != null) {
            font.dispose();
            font = null;
        }
    }

    /**
     * The flag is never cleared, so every later hide disposes the dialog.
     */
    public TipsDialog dismissWhenHidden() {
        dismissAfterHide = true;
        return this;
    }
}
