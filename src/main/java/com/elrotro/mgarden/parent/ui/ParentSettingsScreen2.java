/*
 * Builds a parent settings stage with a title bar, a back button and a column of three overlapping
 * tabs that swap panels inside one shared container. layout() builds the whole actor tree once,
 * behind the initialized flag. buildTabs then places the tabs and a content background whose width
 * becomes contentWidth, which all three panel builders read. Each panel builder creates its Group
 * on first use and caches it in a field, so switching tabs re-adds the same actors with their
 * state intact. Toggles write to PrefStore settingsPrefs, brightness goes through the AppContext
 * platform, and going back runs a transition, then disposes fonts and clears MainGame's
 * overlayScreen.
 */
package com.elrotro.mgarden.parent.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.alert.UpdateDialog;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.HoverImage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.TransitionUtils;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;

public class ParentSettingsScreen2 extends BaseStage {
    /**
     * Created only the first time the about panel is built, so it stays null if that tab is never
     * opened; dispose() releases it and sets it back to null.
     */
    NativeFont labelFont;
    /**
     * Default BitmapFont shared by both check boxes' style; it exists only after the personality
     * tab has been tapped once.
     */
    BitmapFont checkBoxFont;
    /**
     * Set in buildTabs from the upper content background; the panel builders size their rows from
     * it, so they must run after that assignment, which the initial buildLightnessPanel call in
     * buildTabs does.
     */
    private float contentWidth;
    /**
     * Cached panels, null until first built; panelContainer.clear() only detaches them, so a
     * re-added panel keeps its check box and slider state.
     */
    Group soundGroup, lightnessGroup, aboutGroup;
    boolean initialized;


    @Override
    public void layout() {
        // Makes later layout() calls no-ops; without the flag each call would stack another copy
        // of every background, tab and panel container.
        if (!initialized) {
            initialized = true;
            TextureAtlas mainAtlas = Assets.getInstance().get("parents/parent.atlas");
            // Split widths are 20 left, 20 right, 1 top and 20 bottom, so the bar stretches to
            // full width minus both margins and keeps its corners; the bar is 111 high and sits
            // flush with the top edge.
            ImageActor titleBg = new ImageActor(new NinePatchDrawable(new NinePatch(mainAtlas.findRegion("bg_title"), 20, 20, 1, 20)));
            titleBg.setSize(getWidth() - getLeftMargin() * 2, 111);
            titleBg.setPosition(getLeftMargin(), getHeight() - titleBg.getHeight());
            addActor(titleBg);

            ImageActor contentBg = new ImageActor(new NinePatchDrawable(new NinePatch(mainAtlas.findRegion("bg_content"), 30, 30, 30, 30)));
            contentBg.setPosition(getLeftMargin(), 0);
            // Leaves 111 for the title bar plus a 5 gap; for example a stage height of 720 gives a
            // content height of 720 - 116 = 604.
            contentBg.setSize(getWidth() - getLeftMargin() * 2, getHeight() - 111 - 5);
            addActor(contentBg);

            ImageActor backBtn = new ImageActor(mainAtlas.findRegion("ic_back"));
            backBtn.setPosition(getLeftMargin() + 30, getHeight() - 92);
            addActor(backBtn);
            // Press feedback lowers the red channel to 0.8 and release restores it. touchDown
            // returns true so this listener receives the matching touchUp. The back action runs in
            // touchUp rather than clicked, so any release after a press on this actor triggers it.
            backBtn.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    backBtn.getColor().r = 0.8f;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    backBtn.getColor().r = 1f;
                    onBackPressed();
                }
            });
            ImageActor titleText = new ImageActor(mainAtlas.findRegion("ic_setting_title"));
            // Centres the title image inside titleBg on both axes.
            titleText.setPosition(titleBg.getX() + (titleBg.getWidth() - titleText.getWidth()) / 2, titleBg.getY() + (titleBg.getHeight() - titleText.getHeight()) / 2);
            addActor(titleText);

            // Called after the backgrounds are added because scene2d draws children in the order
            // they were added, so tabs and panels appear on top.
            buildTabs(mainAtlas);
        }
    }

    public void buildTabs(final TextureAtlas atlas) {
        Group tabs = new Group();
        TextureAtlas.AtlasRegion selectedRegion = atlas.findRegion("tab_eye_setting_selected");
        TextureAtlas.AtlasRegion unSelectedRegion = atlas.findRegion("tab_eye_setting_unselected");
        // The group width is the wider of the eye tab's two regions, and each tab's x is that
        // width minus its own width, so all tabs share one right edge.
        tabs.setWidth(Math.max(selectedRegion.getRegionWidth(), unSelectedRegion.getRegionWidth()));
        final Image aboutTab = new Image(atlas.findRegion("tab_abut_unselected"));
        aboutTab.setPosition(tabs.getWidth() - aboutTab.getWidth(), 0);
        // The user object holds the atlas name of the tab's unselected region; the tap handlers
        // look it up to reset the other tabs, so it must match a real region.
        aboutTab.setUserObject("tab_abut_unselected");

        final Image personalityTab = new Image(atlas.findRegion("tab_personality_setting_unselected"));
        // Each tab sits 0.9 of its own height above the previous one, so neighbours overlap by a
        // tenth. For example, with tabs 100 tall the y values are 0, 90 and 180. Because of this
        // overlap the selected tab is brought to front.
        personalityTab.setPosition(tabs.getWidth() - personalityTab.getWidth(), aboutTab.getY() + 0.9f * personalityTab.getHeight());
        personalityTab.setUserObject("tab_personality_setting_unselected");

        final Image lightnessTab = new Image(unSelectedRegion);
        lightnessTab.setUserObject("tab_eye_setting_unselected");
        lightnessTab.setPosition(tabs.getWidth() - lightnessTab.getWidth(), personalityTab.getY() + 0.9f * lightnessTab.getHeight());
        tabs.addActor(aboutTab);
        tabs.addActor(personalityTab);
        tabs.addActor(lightnessTab);
        tabs.setHeight(445.5f);
        // The 445.5-tall tab column has its top edge 145 below the stage top.
        tabs.setPosition(getLeftMargin(), getHeight() - 145 - tabs.getHeight());
        addActor(tabs);

        Image contentBg = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_content_upper"), 30, 30, 30, 30)));
        // Fills the space right of the tabs, less 30 (10 of it is the gap used in the x position).
        // The fixed height is 603 and y is height - 745, so the top edge sits 142 below the stage
        // top.
        contentBg.setSize(getWidth() - getLeftMargin() * 2 - tabs.getWidth() - 30, 603);
        contentWidth = contentBg.getWidth();
        contentBg.setPosition(tabs.getX() + tabs.getWidth() + 10, getHeight() - 745);
        addActor(contentBg);


        Image connect = new Image(new TextureRegionDrawable(atlas.findRegion("line_connect")));
        // Four connector images, each 85 below the previous one. They are centred on the tabs'
        // right edge and pushed 10 right, into the gap before the content panel.
        connect.setPosition(tabs.getX() + tabs.getWidth() - connect.getWidth() / 2 + 10, getHeight() - 225);
        addActor(connect);

        Image connect2 = new Image(new TextureRegionDrawable(atlas.findRegion("line_connect")));
        connect2.setPosition(connect.getX(), connect.getY() - 85);
        addActor(connect2);

        Image connect3 = new Image(new TextureRegionDrawable(atlas.findRegion("line_connect")));
        connect3.setPosition(connect.getX(), connect2.getY() - 85);
        addActor(connect3);

        Image connect4 = new Image(new TextureRegionDrawable(atlas.findRegion("line_connect")));
        connect4.setPosition(connect.getX(), connect3.getY() - 85);
        addActor(connect4);

        final Group panelContainer = new Group();
        // Insets the panel area 20 on every side, so its height is 603 - 40 = 563, the height
        // every panel group uses.
        panelContainer.setSize(contentBg.getWidth() - 40, contentBg.getHeight() - 20 * 2);
        panelContainer.setPosition(contentBg.getX() + 20, contentBg.getY() + 20);
        addActor(panelContainer);

        // Each tab's release handler follows the same order: bring the tab to front, swap in its
        // selected region, reset every other tab from its user object, then replace the
        // container's panel.
        lightnessTab.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                lightnessTab.getColor().r = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                lightnessTab.getColor().r = 1f;
                lightnessTab.toFront();
                lightnessTab.setDrawable(new TextureRegionDrawable(atlas.findRegion("tab_eye_setting_selected")));
                for (Actor actor : tabs.getChildren()) {
                    if (actor != lightnessTab) {
                        ((Image) actor).setDrawable(new TextureRegionDrawable(atlas.findRegion("" + actor.getUserObject())));
                    }
                }
                // Removes whichever panel was showing; the builder returns the cached group, so no
                // actors are rebuilt after the first time.
                panelContainer.clear();
                panelContainer.addActor(buildLightnessPanel(atlas));
            }
        });
        // Repeats the eye tab's tap steps so the screen opens with that tab selected and the
        // lightness panel showing.
        lightnessTab.toFront();
        lightnessTab.setDrawable(new TextureRegionDrawable(atlas.findRegion("tab_eye_setting_selected")));
        for (Actor actor : tabs.getChildren()) {
            if (actor != lightnessTab) {
                ((Image) actor).setDrawable(new TextureRegionDrawable(atlas.findRegion("" + actor.getUserObject())));
            }
        }
        panelContainer.clear();
        panelContainer.addActor(buildLightnessPanel(atlas));

        // The about tab uses the same select-and-swap sequence and shows the about panel.
        aboutTab.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                aboutTab.getColor().r = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                aboutTab.getColor().r = 1f;
                aboutTab.toFront();
                aboutTab.setDrawable(new TextureRegionDrawable(atlas.findRegion("tab_abut_selected")));
                for (Actor actor : tabs.getChildren()) {
                    if (actor != aboutTab) {
                        ((Image) actor).setDrawable(new TextureRegionDrawable(atlas.findRegion("" + actor.getUserObject())));
                    }
                }
                panelContainer.clear();
                panelContainer.addActor(buildAboutPanel(atlas));
            }
        });

        // The personality tab shows the group built by buildSoundPanel, which holds the music and
        // password toggles.
        personalityTab.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                personalityTab.getColor().r = 0.8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                personalityTab.getColor().r = 1f;
                personalityTab.toFront();
                personalityTab.setDrawable(new TextureRegionDrawable(atlas.findRegion("tab_personality_setting_selected")));
                for (Actor actor : tabs.getChildren()) {
                    if (actor != personalityTab) {
                        ((Image) actor).setDrawable(new TextureRegionDrawable(atlas.findRegion("" + actor.getUserObject())));
                    }
                }
                panelContainer.clear();
                panelContainer.addActor(buildSoundPanel(atlas));
            }
        });
    }

    private Group buildSoundPanel(TextureAtlas atlas) {
        // Built only once; later calls return the same group.
        if (soundGroup == null) {
            soundGroup = new Group();
            soundGroup.setSize(contentWidth, 563);
            Image firstRow = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_setting_list"), 10, 10, 10, 10)));
            firstRow.setSize(contentWidth - 100, 131);
            // The row sits 20 below the panel top with 50 side insets: y = 563 - 20 - 131 = 412.
            firstRow.setPosition(50, (soundGroup.getHeight() - 20 - firstRow.getHeight()));
            soundGroup.addActor(firstRow);

            CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();
            // Both boxes have empty labels, but the style still needs a font; it is kept in a
            // field so dispose() can release it.
            checkBoxStyle.font = checkBoxFont = new BitmapFont();
            checkBoxStyle.checkboxOff = new TextureRegionDrawable(atlas.findRegion("button_off"));
            checkBoxStyle.checkboxOn = new TextureRegionDrawable(atlas.findRegion("button_on"));

            final CheckBox sndBox = new CheckBox("", checkBoxStyle);
            // Align.right anchors the box's right edge 150 left of the row's right edge, centred
            // on the row vertically.
            sndBox.setPosition(firstRow.getRight() - 150, firstRow.getY(Align.center), Align.right);
            sndBox.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // CheckBox registers its own toggle listener in its constructor, before this
                    // one, so isChecked() already reports the new state here; flush writes it out
                    // at once.
                    PrefStore.getInstance().settingsPrefs.putBoolean(
                            "sp_bg_music_enable", sndBox.isChecked());
                    PrefStore.getInstance().settingsPrefs.flush();
                }
            });
            Image sndText = new Image(atlas.findRegion("txt_music"));
            sndText.setPosition(firstRow.getX() + 50, firstRow.getY() + (firstRow.getHeight() - sndText.getHeight()) / 2);
            soundGroup.addActor(sndText);
            soundGroup.addActor(sndBox);

            Image secondRow = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_setting_list"), 10, 10, 10, 10)));
            secondRow.setSize(contentWidth - 100, 131);
            // Placed 20 below the first row: y = 412 - 20 - 131 = 261.
            secondRow.setPosition(50, firstRow.getY() - 20 - secondRow.getHeight());
            soundGroup.addActor(secondRow);

            final CheckBox passwordBox = new CheckBox("", checkBoxStyle);
            passwordBox.setPosition(secondRow.getRight() - 150, secondRow.getY(Align.center), Align.right);
            soundGroup.addActor(passwordBox);
            Image passwordText = new Image(atlas.findRegion("txt_password"));
            passwordText.setPosition(secondRow.getX() + 50, secondRow.getY() + (secondRow.getHeight() - passwordText.getHeight()) / 2);
            soundGroup.addActor(passwordText);
            passwordBox.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    PrefStore.getInstance().settingsPrefs.putBoolean("sp_parent_pwd_keyboard_enable"
                            , passwordBox.isChecked());
                    PrefStore.getInstance().settingsPrefs.flush();
                }
            });
            // Initial states are read after the click listeners are attached. setChecked fires a
            // change event rather than a click, so these calls do not write the value back. A
            // missing key defaults to checked.
            passwordBox.setChecked(PrefStore.getInstance().settingsPrefs.
                    getBoolean("sp_parent_pwd_keyboard_enable", true));
            sndBox.setChecked(PrefStore.getInstance().settingsPrefs.getBoolean("sp_bg_music_enable", true));
        }
        return soundGroup;
    }

    Group buildLightnessPanel(TextureAtlas atlas) {
        // Cached like the other panels, so the slider and its listener are created once.
        if (lightnessGroup == null) {
            lightnessGroup = new Group();
            lightnessGroup.setSize(contentWidth, 563);
            Image firstRow = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_setting_list"), 10, 10, 10, 10)));
            firstRow.setSize(contentWidth - 100, 131);
            firstRow.setPosition(50, (lightnessGroup.getHeight() - 20 - firstRow.getHeight()));
            lightnessGroup.addActor(firstRow);

            Image titleText = new Image(atlas.findRegion("txt_lighteness"));
            titleText.setPosition(firstRow.getX() + 50, firstRow.getY() + (firstRow.getHeight() - titleText.getHeight()) / 2);
            lightnessGroup.addActor(titleText);

            Image lightnessIcon = new Image(atlas.findRegion("ic_setting_lighteness"));
            lightnessIcon.setPosition(titleText.getX() + titleText.getWidth() + 100, firstRow.getY() + (firstRow.getHeight() - lightnessIcon.getHeight()) / 2);
            lightnessGroup.addActor(lightnessIcon);
            Slider.SliderStyle style = new Slider.SliderStyle(
                    new NinePatchDrawable(new NinePatch(atlas.findRegion("ic_setting_lighteness_adjust_track"), 2, 2, 2, 2)),
                    new TextureRegionDrawable(atlas.findRegion("ic_setting_lighteness_adjust_sliding"))
            );
            // Integer steps from 0 to 255, horizontal. The starting value is read from the
            // platform when the panel is first built.
            final Slider brightnessSlider = new Slider(0, 255, 1, false, style);
            brightnessSlider.setValue(AppContext.getInstance().getPlatform().getBrightness(Gdx.app));
            // The slider is two thirds of the row's width and starts one and a half icon widths
            // after the icon's left edge.
            brightnessSlider.setWidth(firstRow.getWidth() / 3 * 2);
            brightnessSlider.setPosition(lightnessIcon.getX() + lightnessIcon.getWidth() * 3 / 2, firstRow.getY() + (firstRow.getHeight() - brightnessSlider.getHeight()) / 2);
            lightnessGroup.addActor(brightnessSlider);
            // Slider's own listener handles dragging. This one only applies the value, truncated
            // to int, to the platform when the touch ends, and tints the slider during the press.
            brightnessSlider.addListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    brightnessSlider.getColor().r = 1f;
                    AppContext.getInstance().getPlatform().setBrightness(Gdx.app, (int) brightnessSlider.getValue());
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    brightnessSlider.getColor().r = 0.8f;
                    return true;
                }
            });
        }
        return lightnessGroup;
    }

    Group buildAboutPanel(TextureAtlas atlas) {
        // Built on first visit only, which also means labelFont is created at most once.
        if (aboutGroup == null) {
            aboutGroup = new Group();
            aboutGroup.setSize(contentWidth, 563);
            Image firstRow = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_setting_list"), 10, 10, 10, 10)));
            firstRow.setSize(contentWidth - 100, 131);
            firstRow.setPosition(50, (aboutGroup.getHeight() - 20 - firstRow.getHeight()));
            aboutGroup.addActor(firstRow);

            final HoverImage updateBtn = new HoverImage(atlas.findRegion("button_update"));
            updateBtn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // On Android with a channel equal to "baidu" (ignoring case), the platform's
                    // own update check runs. Every other case opens UpdateDialog with this stage
                    // and the button.
                    if (Gdx.app.getType() == Application.ApplicationType.Android &&
                            AppContext.getInstance().getPlatform().getChannel().equalsIgnoreCase("baidu")
                            ) {
                        AppContext.getInstance().getPlatform().checkForUpdate(Gdx.app, true);
                    } else {
                        UpdateDialog.checkVersion(ParentSettingsScreen2.this, true, updateBtn);
                    }
                }
            });
            // The button is right-aligned with a 50 inset, and its bottom sits at one fifth of the
            // row height.
            updateBtn.setPosition(firstRow.getX() + firstRow.getWidth() - updateBtn.getWidth() - 50, firstRow.getY() + firstRow.getHeight() / 5);
            aboutGroup.addActor(updateBtn);

            Image updateText = new Image(atlas.findRegion("txt_update"));
            updateText.setPosition(firstRow.getX() + 50, firstRow.getY() + firstRow.getHeight() - updateText.getHeight() - 30);
            aboutGroup.addActor(updateText);

            // Black native font, stroke width 5, size 18.
            labelFont = new NativeFont();
            labelFont.setColor(Color.BLACK);
            labelFont.setStrokeWidth(5);
            labelFont.setSize(18);
            // The label text is a fixed prefix followed by the platform's version name, placed 40
            // below the update caption.
            NativeLabel nativeLabel = new NativeLabel("当前系统版本：v " + AppContext.getInstance().getPlatform().getVersionName(),
                    labelFont, Color.BLACK);
            nativeLabel.setPosition(updateText.getX(), updateText.getY() - 40);
            aboutGroup.addActor(nativeLabel);

            Image secondRow = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_setting_list"), 10, 10, 10, 10)));
            // The second row fills what remains: 563 - 30 - 20 - 131 = 382 tall, at y = 412 - 20 -
            // 382 = 10.
            secondRow.setSize(contentWidth - 100, aboutGroup.getHeight() - 30 - 20 - 131);
            secondRow.setPosition(50, firstRow.getY() - 20 - secondRow.getHeight());
            aboutGroup.addActor(secondRow);

            Image aboutText = new Image(atlas.findRegion("txt_abut"));
            // The about text is centred horizontally 30 above the row bottom, and the content
            // image is stacked 20 above it.
            aboutText.setPosition(secondRow.getX() + (secondRow.getWidth() - aboutText.getWidth()) / 2, secondRow.getY() + 30);
            aboutGroup.addActor(aboutText);

            Image aboutImg = new Image(atlas.findRegion("pic_abut_content_title"));
            aboutImg.setPosition(secondRow.getX() + (secondRow.getWidth() - aboutImg.getWidth()) / 2, aboutText.getY() + aboutText.getHeight() + 20);
            aboutGroup.addActor(aboutImg);
        }
        return aboutGroup;
    }

    @Override
    public void dispose() {
        // Each font is disposed only if it was created, then nulled, so a second dispose() call
        // skips them.
        super.dispose();
        if (labelFont != null) {
            labelFont.dispose();
            labelFont = null;
        }
        if (checkBoxFont != null) {
            checkBoxFont.dispose();
            checkBoxFont = null;
        }
        // Drops the game singleton's overlayScreen reference once this stage is torn down.
        MainGame.getInstance().overlayScreen = null;
    }

    @Override
    public void onBackPressed() {
        // Disposal is deferred to the runnable passed to runTransition rather than done right
        // away, so this stage's actors and fonts remain until that runnable runs.
        TransitionUtils.runTransition(this, MainGame.getInstance().parentsScreen, new Runnable() {
            @Override
            public void run() {
                dispose();
            }
        });
    }
}
