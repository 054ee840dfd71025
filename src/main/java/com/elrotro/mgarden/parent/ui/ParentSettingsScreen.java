/*
 * Builds a parent settings stage with a dark header bar holding a back button and title, a light
 * body, a left sidebar of five toggle buttons, and a content area that shows one panel at a time.
 * layout() first creates the shared fonts and the solid-colour textures, then builds every panel
 * up front and stores each one as the user object of its sidebar button. The shared sidebar click
 * listener swaps the chosen panel into contentGroup. Panels edit the profile through ApiClient and
 * change the cached UserInfo only in success callbacks, while the switches write to Preferences.
 * The inner PasswordDialog resets the password with a verification code and, like sign-out, clears
 * stored user data and goes to a login screen through the loading screen.
 */
package com.elrotro.mgarden.parent.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elrotro.mgarden.alert.UpdateDialog;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.login.LoginScreen2;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.core.ConnectivityMonitor;
import com.elrotro.mgarden.utils.netutils.ApiClient;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.netutils.UserResult;
import com.elrotro.mgarden.utils.ui.ActorUtils;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.HoverImage;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.TransitionUtils;
import com.elrotro.mgarden.utils.ui.Toast;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;
import net.mwplay.nativefont.NativeTextField;

/**
 * Every actor of this stage comes from layout(); the textures and fonts created there are owned by
 * this class and released in dispose().
 */
public class ParentSettingsScreen extends BaseStage {

    /**
     * Shows only the panel of the checked sidebar button. The panel factories read its size, so it
     * is created in layout() before any of them runs.
     */
    Group contentGroup;

    /**
     * Size 30 black font for the value labels in every panel; dispose() releases it together with
     * titleFont.
     */
    NativeFont normalFont;
    /**
     * Built from 3x3 solid pixmaps in layout() and freed in dispose(); lineTexture is shared by
     * every 1-px divider in all panels.
     */
    Texture lineTexture, headerTexture, mainTexture;
    /**
     * Holds the five tab buttons; the click listener walks its children to uncheck every button
     * except the one tapped.
     */
    VerticalGroup sidebarGroup;
    /**
     * Size 20 black font, passed to PasswordDialog as the window title font and used for its text
     * fields.
     */
    NativeFont titleFont;
    /**
     * One instance is attached to all sidebar buttons and finds the tapped one through
     * getListenerActor. Tapping an unchecked tab checks it and swaps its panel in; tapping the
     * checked tab changes nothing.
     */
    ClickListener sidebarClickListener = new ClickListener() {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            final Actor target = event.getListenerActor();
            // The panel swap runs only on an unchecked-to-checked change, so tapping the current
            // tab does not rebuild or move its panel.
            if (target instanceof Button) {
                if (!((Button) target).isChecked()) {
                    ((Button) target).setChecked(true);
                    // clear() only detaches the previous panel. Its button still holds it as the
                    // user object, so re-selecting that tab re-adds the same Group with its state
                    // kept.
                    if (contentGroup != null && contentGroup.getChildren().size != 0) {
                        contentGroup.clear();
                    }
                    // Each button's user object is the Group that layout() stored for it, so this
                    // cast relies on that setup.
                    final Group child = (Group) target.getUserObject();
                    // Centres the panel in the content area. For example, content 1000x600 with a
                    // scale factor of 1 gives a 970x540 panel placed at (15, 30).
                    child.setPosition((contentGroup.getWidth() - child.getWidth()) / 2, (contentGroup.getHeight() - child.getHeight()) / 2);
                    contentGroup.addActor(child);
                }
            }
            // Leaves exactly one tab checked; the only other checked button can be the previously
            // selected tab.
            for (Actor it : sidebarGroup.getChildren()) {
                if (target != it) {
                    if (it instanceof Button) {
                        if (((Button) it).isChecked()) {
                            ((Button) it).setChecked(false);
                        }
                    }
                }
            }
        }
    };

    /**
     * The build order matters: fonts, header, body, line texture, sidebar background and
     * contentGroup must all exist before the panel factories run, because those factories use
     * them.
     */
    @Override
    public void layout() {
        normalFont = new NativeFont();
        normalFont.setColor(new Color(0f, 0f, 0f, 1.0f));
        normalFont.setSize(30);
        // The font receives these characters through appendText before any label uses it; the
        // gender option labels later in this class use the same characters.
        normalFont.appendText("小王子公主");
        titleFont = new NativeFont();
        titleFont.setColor(new Color(0f, 0f, 0f, 1.0f));
        titleFont.setSize(20);

        // A 3x3 pixmap filled with one colour, wrapped in a NinePatch with 1-px borders, stretches
        // to any size as a flat colour block.
        Pixmap headerPixmap = new Pixmap(3, 3, Pixmap.Format.RGBA4444);
        headerPixmap.setColor(new Color(48/255f, 47/255f, 47/255f, 1));
        headerPixmap.fill();
        // The texture is kept in headerTexture so dispose() can free it; the NinePatch only
        // references it.
        ImageActor imageActor = new ImageActor(new NinePatchDrawable(new NinePatch(headerTexture = new Texture(headerPixmap), 1, 1, 1, 1)));
        // The Texture uploads its own copy of the pixels, so the pixmap can be released straight
        // away.
        headerPixmap.dispose();
        // The header spans the full width, is 102 units tall and sits at the top edge; the other
        // pieces are positioned from its height.
        imageActor.setSize(getWidth(), 102);
        imageActor.setPosition(0, getHeight() - imageActor.getHeight());
        addActor(imageActor);

        HoverImage backActor = new HoverImage("parents/ic_back.png");
        // The back arrow sits 20 units right of the left margin and is vertically centred in the
        // header.
        backActor.setPosition(getLeftMargin() + 20, imageActor.getY() + (imageActor.getHeight() - backActor.getHeight()) / 2);
        addActor(backActor);
        backActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onBackPressed();
            }
        });

        ImageActor titleActor = new ImageActor("parents/title_setting.png");
        // The title is centred horizontally and vertically within the header.
        titleActor.setPosition((getWidth() - titleActor.getWidth()) / 2, imageActor.getY() + (imageActor.getHeight() - titleActor.getHeight()) / 2);
        // With the origin at the centre, the 1.2 scale applied below grows the title evenly around
        // its centre instead of from its bottom-left corner.
        titleActor.setOrigin(Align.center);
        addActor(titleActor);
        titleActor.setScale(1.2f);

        // The light body colour uses the same 3x3 NinePatch method as the header.
        Pixmap mainPixmap = new Pixmap(3, 3, Pixmap.Format.RGBA4444);
        mainPixmap.setColor(new Color(238/255f, 235/255f, 217/255f, 1));
        mainPixmap.fill();
        ImageActor main = new ImageActor(new NinePatchDrawable(new NinePatch(mainTexture = new Texture(mainPixmap), 1, 1, 1, 1)));
        mainPixmap.dispose();
        // The body fills everything below the header, from y 0 up to the header's bottom edge.
        main.setSize(getWidth(), getHeight() - imageActor.getHeight());
        main.setPosition(0, 0);
        addActor(main);

        // Grey texture kept in a field, not used here; every panel wraps it in 1-px NinePatch
        // dividers.
        Pixmap linePixmap = new Pixmap(3, 3, Pixmap.Format.RGBA4444);
        linePixmap.setColor(new Color(187/255f, 187/255f, 187/255f, 1));
        linePixmap.fill();
        lineTexture = new Texture(linePixmap);
        linePixmap.dispose();

        // The sidebar background is drawn from the bottom edge at the left margin; contentGroup
        // starts at its right edge.
        ImageActor sidebarActor = new ImageActor("parents/bg_sidebar.png");
        sidebarActor.setPosition(getLeftMargin(), 0);
        addActor(sidebarActor);

        contentGroup = new Group();
        // Width is the stage width minus the sidebar and a margin on each side. For example, 1280
        // wide with a margin of 40 and a 200-wide sidebar gives 1000. Height is the stage height
        // minus the 102-unit header.
        contentGroup.setSize(getWidth() - (2 * getLeftMargin() + sidebarActor.getWidth()), getHeight() - imageActor.getHeight());
        contentGroup.setPosition(sidebarActor.getX() + sidebarActor.getWidth(), 0);
        addActor(contentGroup);

        // VerticalGroup stacks the five buttons in the order they are added below.
        sidebarGroup = new VerticalGroup();
        sidebarGroup.setWidth(136);

        // Each tab gets its own style with an unselected image for up and a selected image for
        // checked, so the checked flag alone drives what the button shows.
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/sidebar_info_unselected.png")));
        style.checked = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/sidebar_info_selected.png")));
        // The first tab carries the createAccountPanel panel; the next ones carry the panels of
        // createPasswordPanel, createTimePanel, createAboutPanel and createAccountManagePanel, in
        // that order.
        Button button = new Button(style);
        sidebarGroup.addActor(button);
        // The panel is built right now, so all five panels exist, with their listeners and network
        // hooks, before any tab is shown.
        button.setUserObject(createAccountPanel());

        style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/sidebar_set_unselected.png")));
        style.checked = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/sidebar_set_selected.png")));
        button = new Button(style);
        sidebarGroup.addActor(button);
        button.setUserObject(createPasswordPanel());

        style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/sidebar_time_unselected.png")));
        style.checked = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/sidebar_time_selected.png")));
        button = new Button(style);
        sidebarGroup.addActor(button);
        button.setUserObject(createTimePanel());

        style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/sidebar_version_unselected.png")));
        style.checked = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/sidebar_version_selected.png")));
        button = new Button(style);
        sidebarGroup.addActor(button);
        button.setUserObject(createAboutPanel());

        style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/sidebar_account_unselected.png")));
        style.checked = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/sidebar_account_selected.png")));
        button = new Button(style);
        sidebarGroup.addActor(button);
        button.setUserObject(createAccountManagePanel());

        // The group's origin is placed at the top edge of the body, just under the header.
        sidebarGroup.setPosition(getLeftMargin(), getHeight() - imageActor.getHeight());
        addActor(sidebarGroup);

        // Every sidebar button gets the same listener; the first one is then selected through that
        // same path.
        for (int i = 0; i < sidebarGroup.getChildren().size; i++) {
            Actor actor = sidebarGroup.getChildren().get(i);
            // clearListeners drops the Button's own click listener, which would toggle the checked
            // flag by itself. After this, only sidebarClickListener sets checked, so its unchecked
            // test sees the state from before the tap.
            actor.clearListeners();
            actor.addListener(sidebarClickListener);

            // select the first tab initially
            if (i == 0) {
                // After clearListeners, the only ClickListener here is the shared one. The
                // synthetic event needs only its listener actor, because that is all
                // sidebarClickListener reads.
                for (EventListener listener : actor.getListeners()) {
                    if (listener instanceof ClickListener) {
                        // The event is never fired through the stage; it is handed straight to
                        // clicked().
                        InputEvent event = new InputEvent();
                        event.setListenerActor(actor);
                        ((ClickListener) listener).clicked(event, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Four rows are stacked upward from the panel bottom: birthday, gender, nickname and phone,
     * with a 1-px divider between each pair. Values sit right-aligned at 90% of the width, and
     * edits reach the server before the labels change.
     */
    Group createAccountPanel() {
        Group group = new Group();
        group.setOrigin(Align.center);
        // The panel is inset from contentGroup by 30 and 60 units, multiplied by the scale factor,
        // which gives the margins that sidebarClickListener centres.
        group.setSize(contentGroup.getWidth() - 30 * getScaleFactor(), contentGroup.getHeight() - 60 * getScaleFactor());

        // The background NinePatch keeps its 10-unit corners and stretches over the whole panel.
        ImageActor actor = new ImageActor(new NinePatchDrawable(new NinePatch((Texture) Assets.getInstance().get("parents/bg_content.png"), 10, 10, 10, 10)));
        actor.setSize(group.getWidth(), group.getHeight());
        group.addActor(actor);

        final Group birthdayGroup = new Group();
        // Each row is (height - 3) / 4 so that four rows plus three 1-px dividers fill the panel
        // exactly. For example, 540 gives rows of 134.25. The birthday row stays at y 0.
        birthdayGroup.setSize(group.getWidth(), (group.getHeight() - 3) / 4);
        group.addActor(birthdayGroup);

        actor = new ImageActor("parents/txt_birthday.png");
        // Captions sit at 10% of the row width, and every label baseline in these rows is 38/146
        // of the row height above the row bottom.
        actor.setPosition(birthdayGroup.getWidth() * 0.1f, birthdayGroup.getHeight() * 38 / 146);
        birthdayGroup.addActor(actor);

        // This default text stays only when there is no UserInfo.
        String birthdayText = "2016年1月1日";
        if (UserInfo.get() != null) {
            long birthday = UserInfo.get().getBirthday();
            // A birthday of zero or less is shown as today's date.
            if (birthday <= 0) {
                birthday = System.currentTimeMillis();
            }
            if (birthday > 0) {
                Calendar calendar = Calendar.getInstance();
                // java.sql.Time extends Date, so Calendar gets the full timestamp here, not only
                // the time of day.
                calendar.setTime(new Time(birthday));
                // Calendar.MONTH is zero-based, so 0 is shown as 1. The string uses the same
                // year/month/day markers as the parse pattern in the date picker callback.
                birthdayText = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
            }
        }
        final NativeLabel birthdayLabel = new NativeLabel(birthdayText, normalFont, new Color(88 / 255f, 88 / 255f, 88 / 255f, 1));
        // The label's right edge is pinned to 90% of the row width, so longer text grows to the
        // left.
        birthdayLabel.setPosition(birthdayGroup.getWidth() * 0.9f - birthdayLabel.getWidth(), birthdayGroup.getHeight() * 38 / 146);
        birthdayGroup.addActor(birthdayLabel);

        // Press feedback is done by lowering the row's red channel while it is held. Both
        // overrides call super, so ClickListener still detects the click.
        birthdayGroup.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                birthdayGroup.getColor().r = 1;
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                birthdayGroup.getColor().r = 0.8f;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                final String text = "选择宝宝生日";
                // The platform date picker gets a title and the current label text as its initial
                // value, and returns the chosen date as a string to input().
                AppContext.getInstance().getPlatform().pickDate(text, birthdayLabel.getText().toString(), new Input.TextInputListener() {
                    @Override
                    public void input(final String s) {
                        // The pattern matches the display text. MM and dd still parse single
                        // digits here because a non-digit marker follows each field.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
                        try {
                            // A string that does not parse throws into the catch below, so nothing
                            // is sent and the label stays unchanged.
                            final Date date = df.parse(s);
                            // The birthday is sent as epoch milliseconds in decimal under the key
                            // user.birthday; this request uses no loading overlay.
                            ApiClient.updateUserInfo(UserInfo.get().getUid(), UserInfo.get().getToken(), "user.birthday", date.getTime() + "", new NetCallback.Callback() {
                                @Override
                                public void success(NetResult result) {
                                    // success() casts the result to UpdateInfoResult and hands it
                                    // to the local handleUpdate.
                                    handleUpdate((UserResult.UpdateInfoResult) result);
                                }

                                public void handleUpdate(UserResult.UpdateInfoResult result) {
                                    // The label and the cached birthday change only after the
                                    // server accepts the update; a failed request leaves both as
                                    // they were.
                                    birthdayLabel.setText(s);
                                    // Resized to the new text and kept right-aligned at 90%.
                                    birthdayLabel.setSize(birthdayLabel.getPrefWidth(), birthdayLabel.getPrefHeight());
                                    birthdayLabel.setX(birthdayGroup.getWidth() * 0.9f - birthdayLabel.getWidth());
                                    // As after every profile change in this class, the changed
                                    // UserInfo object is passed back to UserInfo.init.
                                    UserInfo.get().setBirthday(date.getTime());
                                    UserInfo.init(UserInfo.get());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void canceled() {
                    }
                });
            }
        });

        // Dividers are 90% of the panel width, centred, and placed directly on top of the row
        // below them.
        ImageActor imageActor = new ImageActor(new NinePatchDrawable(new NinePatch(lineTexture, 1, 1, 1, 1)));
        imageActor.setSize(group.getWidth() * 0.9f, 1);
        // The first divider starts at the top of the birthday row; each later row and divider is
        // chained off the one below it.
        imageActor.setPosition((group.getWidth() - imageActor.getWidth()) / 2, birthdayGroup.getY() + birthdayGroup.getHeight());
        group.addActor(imageActor);

        final Group genderGroup = new Group();
        // Same row height as the other rows, placed just above the first divider.
        genderGroup.setSize(group.getWidth(), (group.getHeight() - 3) / 4);
        genderGroup.setPosition(0, imageActor.getY() + imageActor.getHeight());
        group.addActor(genderGroup);

        actor = new ImageActor("parents/txt_gender.png");
        actor.setPosition(genderGroup.getWidth() * 0.1f, genderGroup.getHeight() * 38 / 146);
        genderGroup.addActor(actor);
        // Without UserInfo the gender row shows only its caption, with no options and no
        // listeners.
        if (UserInfo.get() != null) {
            // One style is shared by both option buttons, so their look differs only through the
            // checked flag.
            final Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
            buttonStyle.up = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/gender_unselected.png")));
            buttonStyle.checked = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/gender_selected.png")));

            final HorizontalGroup girlOption = new HorizontalGroup();
            girlOption.setOrigin(Align.center);
            Button button = new Button(buttonStyle);
            // A disabled Button ignores clicks, so the checked state changes only through the
            // option listeners below, which also handle the server round trip.
            button.setDisabled(true);
            girlOption.addActor(button);
            girlOption.addActor(new NativeLabel(" 小公主", normalFont, new Color(88/255f, 88/255f, 88/255f, 1)));
            // girlOption sits 125 px left of the 90% mark. boyOption sits another 155 px (125 + a
            // 30 px gap) further left.
            girlOption.setPosition(genderGroup.getWidth() * 0.9f - 125, genderGroup.getHeight() * 38 / 146);
            genderGroup.addActor(girlOption);

            final HorizontalGroup boyOption = new HorizontalGroup();
            boyOption.setOrigin(Align.center);
            button = new Button(buttonStyle);
            button.setDisabled(true);
            boyOption.addActor(button);
            boyOption.addActor(new NativeLabel(" 小王子", normalFont, new Color(88/255f, 88/255f, 88/255f, 1)));
            // Both options share the baseline of the captions in the other rows.
            boyOption.setPosition(girlOption.getX() - 125 - 30, genderGroup.getHeight() * 38 / 146);
            genderGroup.addActor(boyOption);

            if (UserInfo.get() != null) {
                // Sex 1 checks boyOption (" 小王子"); any other value checks girlOption.
                boolean checked = UserInfo.get().getSex() == 1;
                ((Button) boyOption.getChildren().get(0)).setChecked(checked);
                ((Button) girlOption.getChildren().get(0)).setChecked(!checked);
            }

            // The UI is updated optimistically: the boy option is checked at once, sex 1 is sent
            // with a loading overlay over the row, the cache is updated on success, and fail()
            // restores girl as the selection.
            boyOption.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // An option that is already checked sends nothing, so repeated taps on it
                    // cause no duplicate requests.
                    if (!((Button) boyOption.getChildren().get(0)).isChecked()) {
                        ((Button) girlOption.getChildren().get(0)).setChecked(false);
                        ((Button) boyOption.getChildren().get(0)).setChecked(true);

                        // The value goes over as the string "1" under user.sex; the overlay passed
                        // to the callback covers genderGroup while the request runs.
                        ApiClient.updateUserInfo(UserInfo.get().getUid(), UserInfo.get().getToken(), "user.sex", "1",
                                new NetCallback.Callback(ActorUtils.createLoadingOverlay(genderGroup)) {
                                    @Override
                                    public void success(NetResult result) {
                                        handleUpdate((UserResult.UpdateInfoResult) result);
                                    }

                                    public void handleUpdate(UserResult.UpdateInfoResult result) {
                                        UserInfo.get().setSex(1);
                                        UserInfo.init(UserInfo.get());
                                    }

                                    // This branch runs only when girl was checked before the tap,
                                    // so restoring girl puts the previous state back.
                                    @Override
                                    public void fail(NetResult result) {
                                        ((Button) boyOption.getChildren().get(0)).setChecked(false);
                                        ((Button) girlOption.getChildren().get(0)).setChecked(true);
                                    }
                                });
                    }
                }
            });

            // Mirror of the boy listener; on failure the boy option is checked again.
            girlOption.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // A tap on the already-selected girl option does nothing.
                    if (!((Button) girlOption.getChildren().get(0)).isChecked()) {
                        ((Button) boyOption.getChildren().get(0)).setChecked(false);
                        ((Button) girlOption.getChildren().get(0)).setChecked(true);

                        // Same flow as boyOption, but with the value 0.
                        ApiClient.updateUserInfo(UserInfo.get().getUid(), UserInfo.get().getToken(), "user.sex", "0",
                                new NetCallback.Callback(ActorUtils.createLoadingOverlay(genderGroup)) {
                                    @Override
                                    public void success(NetResult result) {
                                        handleUpdate((UserResult.UpdateInfoResult) result);
                                    }

                                    public void handleUpdate(UserResult.UpdateInfoResult result) {
                                        UserInfo.get().setSex(0);
                                        UserInfo.init(UserInfo.get());
                                    }

                                    @Override
                                    public void fail(NetResult result) {
                                        ((Button) boyOption.getChildren().get(0)).setChecked(true);
                                        ((Button) girlOption.getChildren().get(0)).setChecked(false);
                                    }
                                });
                    }
                }
            });
        }

        // The second divider sits on top of the gender row.
        imageActor = new ImageActor(new NinePatchDrawable(new NinePatch(lineTexture, 1, 1, 1, 1)));
        imageActor.setSize(group.getWidth() * 0.9f, 1);
        imageActor.setPosition((group.getWidth() - imageActor.getWidth()) / 2, genderGroup.getY() + genderGroup.getHeight());
        group.addActor(imageActor);

        // The nickname row sits above the second divider; the whole row is tappable.
        final Group nicknameGroup = new Group();
        nicknameGroup.setSize(group.getWidth(), (group.getHeight() - 3) / 4);
        nicknameGroup.setPosition(0, imageActor.getY() + imageActor.getHeight());
        group.addActor(nicknameGroup);

        actor = new ImageActor("parents/txt_nickname.png");
        actor.setPosition(nicknameGroup.getWidth() * 0.1f, nicknameGroup.getHeight() * 38 / 146);
        nicknameGroup.addActor(actor);
        if (UserInfo.get() != null) {
            // The current alias is shown right-aligned at 90%, like the other values.
            final NativeLabel nicknameLabel = new NativeLabel(UserInfo.get().getAlias(), normalFont, new Color(88/255f, 88/255f, 88/255f, 1));
            nicknameLabel.setPosition(nicknameGroup.getWidth() * 0.9f - nicknameLabel.getWidth(), nicknameGroup.getHeight() * 38 / 146);
            nicknameGroup.addActor(nicknameLabel);
            // Without UserInfo the nickname row has no label and no listener.
            nicknameGroup.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The editor from ProfileScreen opens on this stage with the current nickname.
                    // After confirm, the new text is read from the editor's user object.
                    final ProfileScreen.NicknameEditor editor = new ProfileScreen.NicknameEditor(ParentSettingsScreen.this, nicknameLabel.getText().toString(), null, normalFont);
                    editor.setOnConfirm(new Runnable() {
                        @Override
                        public void run() {
                            // Appending "" turns the editor's user object into the string that is
                            // sent as user.alias; a loading overlay covers the row during the
                            // request.
                            ApiClient.updateUserInfo(UserInfo.get().getUid(), UserInfo.get().getToken(), "user.alias", editor.getUserObject() + "",
                                    new NetCallback.Callback(ActorUtils.createLoadingOverlay(nicknameGroup)) {
                                        @Override
                                        public void success(NetResult result) {
                                            handleUpdate((UserResult.UpdateInfoResult) result);
                                        }

                                        public void handleUpdate(UserResult.UpdateInfoResult result) {
                                            // The cache and the label change only on success; a
                                            // failed request leaves the old nickname visible.
                                            UserInfo.get().setAlias(editor.getUserObject() + "");
                                            UserInfo.init(UserInfo.get());
                                            nicknameLabel.setText(editor.getUserObject() + "");
                                            // The label is resized to the new text first, so the
                                            // right-alignment below uses the new width.
                                            nicknameLabel.resetWidthAndHeight();
                                            nicknameLabel.setPosition(nicknameGroup.getWidth() * 0.9f - nicknameLabel.getWidth(), nicknameGroup.getHeight() * 38 / 146);
                                        }
                                    });
                        }
                    });
                }
            });
        }

        imageActor = new ImageActor(new NinePatchDrawable(new NinePatch(lineTexture, 1, 1, 1, 1)));
        imageActor.setSize(group.getWidth() * 0.9f, 1);
        imageActor.setPosition((group.getWidth() - imageActor.getWidth()) / 2, nicknameGroup.getY() + nicknameGroup.getHeight());
        group.addActor(imageActor);

        // The phone row is the top row, above the third divider.
        Group phoneGroup = new Group();
        phoneGroup.setSize(group.getWidth(), (group.getHeight() - 3) / 4);
        phoneGroup.setPosition(0, imageActor.getY() + imageActor.getHeight());
        group.addActor(phoneGroup);

        actor = new ImageActor("parents/txt_user.png");
        actor.setPosition(phoneGroup.getWidth() * 0.1f, phoneGroup.getHeight() * 38 / 146);
        phoneGroup.addActor(actor);

        // The number is shown only when it is non-empty. The row has no listener, so it is
        // read-only.
        if (UserInfo.get() != null && UserInfo.get().getPhone() != null && UserInfo.get().getPhone().length() != 0) {
            final NativeLabel phoneLabel = new NativeLabel(UserInfo.get().getPhone(), normalFont, new Color(88/255f, 88/255f, 88/255f, 1));
            phoneLabel.setPosition(phoneGroup.getWidth() * 0.9f - phoneLabel.getWidth(), phoneGroup.getHeight() * 38 / 146);
            phoneGroup.addActor(phoneLabel);
        }

        return group;
    }

    /**
     * One switch row sits at the top; below it a divider, a heading, four duration buttons and a
     * marker that slides under the chosen one. When the switch is off, the buttons are dimmed and
     * untouchable.
     */
    Group createTimePanel() {
        Group group = new Group();
        group.setOrigin(Align.center);
        // Same inset and background as every other panel.
        group.setSize(contentGroup.getWidth() - 30 * getScaleFactor(), contentGroup.getHeight() - 60 * getScaleFactor());

        ImageActor actor = new ImageActor(new NinePatchDrawable(new NinePatch((Texture) Assets.getInstance().get("parents/bg_content.png"), 10, 10, 10, 10)));
        actor.setSize(group.getWidth(), group.getHeight());
        group.addActor(actor);

        Group childGroup = new Group();
        childGroup.setSize(group.getWidth(), (group.getHeight() - 3) / 4);
        // Unlike the account panel, rows here are laid out from the top of the panel downward.
        childGroup.setPosition(0, group.getHeight() - childGroup.getHeight());

        // Settings preferences supply the initial switch state and the stored learn time.
        final Preferences prefs = PrefStore.getSettingsPrefs();
        final Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/switch_off.png")));
        buttonStyle.checked = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/switch_on.png")));

        actor = new ImageActor("parents/txt_time.png");
        actor.setPosition(childGroup.getWidth() * 0.1f, childGroup.getHeight() * 38 / 146);
        childGroup.addActor(actor);

        final Button timeSwitch = new Button(buttonStyle);
        timeSwitch.setPosition(childGroup.getWidth() * 0.9f - timeSwitch.getWidth(), childGroup.getHeight() * 38 / 146);

        // The stored flag means closed, so the switch is checked when it is false. The default of
        // true makes a missing key show the switch as off.
        if (!prefs.getBoolean("isCloseLearningControl", true)) {
            timeSwitch.setChecked(true);
        }
        // This first change listener saves the setting; a second one added further down updates
        // the time buttons. Both run on each toggle.
        timeSwitch.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The learning-control closed flag is passed as the inverse of the checked state.
                ConnectivityMonitor.setLearningControlClosed(Gdx.app, !timeSwitch.isChecked());
            }
        });
        childGroup.addActor(timeSwitch);

        group.addActor(childGroup);

        ImageActor lineActor = new ImageActor(new NinePatchDrawable(new NinePatch(lineTexture, 1, 1, 1, 1)));
        lineActor.setSize(group.getWidth() * 0.9f, 1);
        // The divider sits directly below the switch row.
        lineActor.setPosition((group.getWidth() - lineActor.getWidth()) / 2, childGroup.getY() - lineActor.getHeight());
        group.addActor(lineActor);

        actor = new ImageActor("parents/txt_time_set.png");
        // The heading sits 30 units below the divider, and the time buttons are laid out 30 units
        // below the heading.
        actor.setPosition(childGroup.getWidth() * 0.1f, lineActor.getY() - 30 - actor.getHeight());
        group.addActor(actor);

        final ImageActor selectActor = new ImageActor("parents/ic_selected.png");
        group.addActor(selectActor);

        // The marker starts at full opacity and is dimmed to 0.6 when control is off, matching the
        // buttons.
        selectActor.getColor().a = 1.0f;
        if (!timeSwitch.isChecked()) {
            selectActor.getColor().a = 0.6f;
        }

        // If the stored value is not 15, 30, 45 or 60, the loop below never positions the marker,
        // so it keeps its default position.
        final int learnTime = prefs.getInteger("learnTime", 30);

        // Shared by the four duration buttons. touchDown returns true so that touchUp is
        // delivered, and neither override calls super, so the selection is applied on every
        // release rather than through clicked().
        final ClickListener timeClickListener = new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                final Actor actor = event.getListenerActor();
                actor.getColor().r = 1.0f;

                // The button's user object holds its minutes, stored as the learn time.
                ConnectivityMonitor.setLearnTime(Gdx.app, (Integer) actor.getUserObject());
                // Break time is a third of the learn time with integer division: 15, 30, 45 and 60
                // give 5, 10, 15 and 20.
                ConnectivityMonitor.setBreakTime(Gdx.app, ((Integer) actor.getUserObject()).intValue() / 3);

                // Cancels a slide still in progress, so rapid taps do not leave two moves fighting
                // over the marker.
                selectActor.clearActions();
                // The marker moves 20 units below the tapped button and centres under it. Duration
                // is horizontal distance / 2000 seconds, so 400 units takes 0.2 s and the same
                // button takes 0 s.
                selectActor.addAction(Actions.moveTo(actor.getX() + (actor.getWidth() - selectActor.getWidth()) / 2,
                        actor.getY() - 20 - selectActor.getHeight(),
                        Math.abs(selectActor.getX() - ((actor.getWidth() - selectActor.getWidth()) / 2 + actor.getX())) / 2000));
            }

            // Darkens the pressed button and plays the click sound when the asset is loaded.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.getListenerActor().getColor().r = 0.8f;

                // The null check skips the sound when the asset is not available.
                Sound sound = Assets.getInstance().get("music/voice/sfx_button_in.mp3");
                if (null != sound) {
                    sound.play();
                }

                // Returning true claims the touch, so this listener also receives the matching
                // touchUp.
                return true;
            }
        };
        // Holds the four buttons so the second switch listener can update them together.
        final Array<ImageActor> array = new Array<ImageActor>(4);
        for (int i = 0; i < 4; i++) {
            final ImageActor buttonActor = new ImageActor("parents/ic_time_" + (i + 1) * 15 + ".png");
            // The user object carries the minutes (15, 30, 45, 60) that timeClickListener reads;
            // the image file name is built from the same number.
            buttonActor.setUserObject((i + 1) * 15);
            // Buttons start at 10% of the width with a step of width + 80. For example, 100-wide
            // images sit at offsets 0, 180, 360 and 540.
            buttonActor.setPosition(childGroup.getWidth() * 0.1f + i * (80 + buttonActor.getWidth()), actor.getY() - 30 - buttonActor.getHeight());
            // Places the marker under the button that matches the stored learn time.
            if ((i + 1) * 15 == learnTime) {
                selectActor.setPosition(buttonActor.getX() + (buttonActor.getWidth() - selectActor.getWidth()) / 2, buttonActor.getY() - 20 - selectActor.getHeight());
            }
            buttonActor.addListener(timeClickListener);
            group.addActor(buttonActor);
            array.add(buttonActor);
            // The initial touchability and opacity follow the switch state read from preferences.
            buttonActor.setTouchable(timeSwitch.isChecked() ? Touchable.enabled : Touchable.disabled);
            buttonActor.getColor().a = timeSwitch.isChecked() ? 1.0f : 0.6f;
        }
        // Runs after the saving listener on each toggle and updates the buttons to the new state.
        timeSwitch.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                for (int i = 0; i < array.size; i++) {
                    array.get(i).setTouchable(timeSwitch.isChecked() ? Touchable.enabled : Touchable.disabled);
                    // Clears any unfinished fade from an earlier toggle before starting the new
                    // one.
                    array.get(i).clearActions();
                    // The fades are staggered by 0.1 s per button (0, 0.1, 0.2 and 0.3 s), and
                    // each lasts 0.3 s.
                    array.get(i).addAction(Actions.sequence(Actions.delay(i * 0.1f), Actions.alpha(timeSwitch.isChecked() ? 1.0f : 0.6f, 0.3f)));
                }
                // The marker changes opacity at once, not with a fade.
                selectActor.getColor().a = !timeSwitch.isChecked() ? 0.6f : 1.0f;
            }
        });

        return group;
    }

    /**
     * Two switch rows stacked from the top: background music and the parent password keyboard.
     * Each switch writes its boolean to the settings preferences and flushes on every change.
     */
    Group createPasswordPanel() {
        Group group = new Group();
        group.setOrigin(Align.center);
        group.setSize(contentGroup.getWidth() - 30 * getScaleFactor(), contentGroup.getHeight() - 60 * getScaleFactor());

        ImageActor actor = new ImageActor(new NinePatchDrawable(new NinePatch((Texture) Assets.getInstance().get("parents/bg_content.png"), 10, 10, 10, 10)));
        actor.setSize(group.getWidth(), group.getHeight());
        group.addActor(actor);

        Group childGroup = new Group();
        childGroup.setSize(group.getWidth(), (group.getHeight() - 3) / 4);
        childGroup.setPosition(0, group.getHeight() - childGroup.getHeight());

        // Both keys default to true, so a missing key shows the switch as on.
        final Preferences prefs = PrefStore.getSettingsPrefs();
        final Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/switch_off.png")));
        buttonStyle.checked = new TextureRegionDrawable(new TextureRegion((Texture) Assets.getInstance().get("parents/switch_on.png")));

        actor = new ImageActor("parents/txt_music.png");
        actor.setPosition(childGroup.getWidth() * 0.1f, childGroup.getHeight() * 38 / 146);
        childGroup.addActor(actor);

        final Button musicSwitch = new Button(buttonStyle);
        musicSwitch.setPosition(childGroup.getWidth() * 0.9f - musicSwitch.getWidth(), childGroup.getHeight() * 38 / 146);

        // The stored flag is read directly; checked means enabled.
        if (prefs.getBoolean("sp_bg_music_enable", true)) {
            musicSwitch.setChecked(true);
        }
        // The value is written on every change and flushed at once, so the setting persists even
        // if the app exits right after.
        musicSwitch.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                prefs.putBoolean("sp_bg_music_enable", musicSwitch.isChecked());
                // Without flush the value might only live in memory.
                prefs.flush();
            }
        });
        childGroup.addActor(musicSwitch);

        group.addActor(childGroup);

        actor = new ImageActor(new NinePatchDrawable(new NinePatch(lineTexture, 1, 1, 1, 1)));
        actor.setSize(group.getWidth() * 0.9f, 1);
        actor.setPosition((group.getWidth() - actor.getWidth()) / 2, childGroup.getY() - actor.getHeight());
        group.addActor(actor);

        childGroup = new Group();
        childGroup.setSize(group.getWidth(), (group.getHeight() - 3) / 4);
        // The second row hangs below the first divider.
        childGroup.setPosition(0, actor.getY() - childGroup.getHeight());

        actor = new ImageActor("parents/txt_password.png");
        actor.setPosition(childGroup.getWidth() * 0.1f, childGroup.getHeight() * 38 / 146);
        childGroup.addActor(actor);

        final Button passwordSwitch = new Button(buttonStyle);
        passwordSwitch.setPosition(childGroup.getWidth() * 0.9f - passwordSwitch.getWidth(), childGroup.getHeight() * 38 / 146);

        if (prefs.getBoolean("sp_parent_pwd_keyboard_enable", true)) {
            passwordSwitch.setChecked(true);
        }
        passwordSwitch.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                prefs.putBoolean("sp_parent_pwd_keyboard_enable", passwordSwitch.isChecked());
                prefs.flush();
            }
        });
        childGroup.addActor(passwordSwitch);

        group.addActor(childGroup);

        actor = new ImageActor(new NinePatchDrawable(new NinePatch(lineTexture, 1, 1, 1, 1)));
        actor.setSize(group.getWidth() * 0.9f, 1);
        actor.setPosition((group.getWidth() - actor.getWidth()) / 2, childGroup.getY() - actor.getHeight());
        group.addActor(actor);

        // The actor variable here is the second divider, so a status of 0 hides both the password
        // row and its line; the default of 1 keeps them visible.
        if (prefs.getInteger("PARENT_PASSWORD_STATUS", 1) == 0) {
            childGroup.setVisible(false);
            actor.setVisible(false);
        }
        return group;
    }

    /**
     * A top row shows the version text and an update button; below a divider, an about image is
     * centred in the space that is left.
     */
    Group createAboutPanel() {
        Group group = new Group();
        group.setOrigin(Align.center);
        group.setSize(contentGroup.getWidth() - 30 * getScaleFactor(), contentGroup.getHeight() - 60 * getScaleFactor());

        ImageActor actor = new ImageActor(new NinePatchDrawable(new NinePatch((Texture) Assets.getInstance().get("parents/bg_content.png"), 10, 10, 10, 10)));
        actor.setSize(group.getWidth(), group.getHeight());
        group.addActor(actor);

        Group childGroup = new Group();
        childGroup.setSize(group.getWidth(), (group.getHeight() - 3) / 4);
        childGroup.setPosition(0, group.getHeight() - childGroup.getHeight());

        // The version string comes from the platform layer.
        final NativeLabel nativeLabel = new NativeLabel("当前版本：V" + AppContext.getInstance().getPlatform().getVersionName(), normalFont, new Color(88/255f, 88/255f, 88/255f, 1));
        // The label is at 10% of the width and vertically centred in the row.
        nativeLabel.setPosition(childGroup.getWidth() * 0.1f, (childGroup.getHeight() - nativeLabel.getHeight()) / 2);
        childGroup.addActor(nativeLabel);

        final HoverImage updateImage = new HoverImage("parents/button_update.png");
        // The update button's right edge is at 90% of the panel width.
        updateImage.setPosition(group.getWidth() * 0.9f - updateImage.getWidth(), (childGroup.getHeight() - updateImage.getHeight()) / 2);
        childGroup.addActor(updateImage);

        updateImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // On Android with the channel name baidu (any case), the update check goes to the
                // platform's checkForUpdate; every other case uses UpdateDialog with this stage
                // and the button.
                if (Gdx.app.getType() == Application.ApplicationType.Android
                        && AppContext.getInstance().getPlatform().getChannel().equalsIgnoreCase("baidu")) {
                    AppContext.getInstance().getPlatform().checkForUpdate(Gdx.app, true);
                } else {
                    UpdateDialog.checkVersion(ParentSettingsScreen.this, true, updateImage);
                }
            }
        });

        group.addActor(childGroup);

        actor = new ImageActor(new NinePatchDrawable(new NinePatch(lineTexture, 1, 1, 1, 1)));
        actor.setSize(group.getWidth() * 0.9f, 1);
        actor.setPosition((group.getWidth() - actor.getWidth()) / 2, childGroup.getY() - actor.getHeight());
        group.addActor(actor);

        actor = new ImageActor("parents/txt_abut.png");
        group.addActor(actor);

        // The about image is shrunk only when the scale factor is below 0.8 and is otherwise kept
        // at full size.
        if (getScaleFactor() < 0.8f) {
            actor.setScale(getScaleFactor());
        }
        // The scale applies from the default bottom-left origin, so the scaled size is used for
        // centring. The vertical space is the panel height minus the top row and the 1-px divider.
        actor.setPosition((group.getWidth() - actor.getWidth() * actor.getScaleX()) / 2,
                (group.getHeight() - childGroup.getHeight() - 1 - actor.getHeight() * actor.getScaleY()) / 2);

        return group;
    }

    /**
     * Stacked from the top: a password change row, a user change row that is always hidden, and a
     * sign-out button centred in the space below.
     */
    Group createAccountManagePanel() {
        Group group = new Group();
        group.setOrigin(Align.center);
        group.setSize(contentGroup.getWidth() - 30 * getScaleFactor(), contentGroup.getHeight() - 60 * getScaleFactor());

        ImageActor actor = new ImageActor(new NinePatchDrawable(new NinePatch((Texture) Assets.getInstance().get("parents/bg_content.png"), 10, 10, 10, 10)));
        actor.setSize(group.getWidth(), group.getHeight());
        group.addActor(actor);

        // Tapping this row opens PasswordDialog, unless the stored phone marks a guest.
        final Group passwordGroup = new Group();
        passwordGroup.setSize(group.getWidth(), (group.getHeight() - 3) / 4);
        // This row sits at the top of the panel.
        passwordGroup.setPosition(0, group.getHeight() - passwordGroup.getHeight());

        actor = new ImageActor("parents/txt_password_modify.png");
        actor.setPosition(passwordGroup.getWidth() * 0.1f, (passwordGroup.getHeight() - actor.getHeight()) / 2);
        passwordGroup.addActor(actor);

        actor = new ImageActor("parents/ic_enter.png");
        actor.setPosition(passwordGroup.getWidth() * 0.9f - actor.getWidth(), (passwordGroup.getHeight() - actor.getHeight()) / 2);
        passwordGroup.addActor(actor);

        group.addActor(passwordGroup);

        actor = new ImageActor(new NinePatchDrawable(new NinePatch(lineTexture, 1, 1, 1, 1)));
        actor.setSize(group.getWidth() * 0.9f, 1);
        actor.setPosition((group.getWidth() - actor.getWidth()) / 2, passwordGroup.getY() - actor.getHeight());
        group.addActor(actor);

        // guest accounts cannot change the password
        if (UserInfo.get() != null) {
            // Only the first character of the stored phone is tested. The row and its divider are
            // hidden, but the divider's position still anchors the rows below.
            if (UserInfo.get().getPhone() != null && UserInfo.get().getPhone().startsWith("4")) {
                passwordGroup.setVisible(false);
                actor.setVisible(false);
            }
        }

        // This row sits just below the first divider even when that divider is hidden, so the
        // layout does not shift.
        Group userGroup = new Group();
        userGroup.setSize(group.getWidth(), (group.getHeight() - 3) / 4);
        // The row is placed under the first divider regardless of whether the password row is
        // visible.
        userGroup.setPosition(0, actor.getY() - userGroup.getHeight());

        actor = new ImageActor("parents/txt_user_modify.png");
        actor.setPosition(userGroup.getWidth() * 0.1f, (userGroup.getHeight() - actor.getHeight()) / 2);
        userGroup.addActor(actor);

        actor = new ImageActor("parents/ic_enter.png");
        actor.setPosition(userGroup.getWidth() * 0.9f - actor.getWidth(), (userGroup.getHeight() - actor.getHeight()) / 2);
        userGroup.addActor(actor);

        group.addActor(userGroup);

        actor = new ImageActor(new NinePatchDrawable(new NinePatch(lineTexture, 1, 1, 1, 1)));
        actor.setSize(group.getWidth() * 0.9f, 1);
        actor.setPosition((group.getWidth() - actor.getWidth()) / 2, userGroup.getY() - actor.getHeight());
        group.addActor(actor);

        // Opens the password dialog for non-guest users.
        passwordGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A guest gets a toast instead of the dialog.
                if (UserInfo.get() != null && UserInfo.get().getPhone() != null && UserInfo.get().getPhone().startsWith("4")) {
                    Toast.show(ParentSettingsScreen.this, "游客不能修改密码");
                } else {
                    // The dialog is built with the parent atlas and a window style whose title
                    // font is titleFont; show() adds it to this stage.
                    Window.WindowStyle style = new Window.WindowStyle();
                    style.titleFont = titleFont;
                    new PasswordDialog(Assets.getInstance().get("parents/parent.atlas"), style).show(ParentSettingsScreen.this);
                }
            }
        });

        userGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });

        // Both the user row and its divider, which the actor variable now holds, are hidden. The
        // sign-out button is centred between the panel bottom and that divider: y = (divider y -
        // button height) / 2.
        userGroup.setVisible(false);
        actor.setVisible(false);
        HoverImage signOutImage = new HoverImage("parents/button_sign_out.png");
        // The sign-out button is centred horizontally in the panel.
        signOutImage.setPosition((group.getWidth() - signOutImage.getWidth()) / 2, (actor.getY() - signOutImage.getHeight()) / 2);
        group.addActor(signOutImage);
        signOutImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Sign-out clears and flushes the "user" preferences, drops the cached token, then
                // replaces the cached user with a fresh UserInfo before switching screens.
                Preferences userInfo = Gdx.app.getPreferences("user");
                userInfo.clear();
                userInfo.flush();
                UserInfo.get().setToken(null);
                UserInfo.get();
                // A new empty UserInfo replaces the signed-in one.
                UserInfo.init(new UserInfo());

                // The loading screen switches to login before the transition, so the transition ends
                // on the login screen.
                MainGame.getInstance().loadingScreen.prepare(new LoginScreen2());

                // The runnable runs once the transition from this stage to the loading screen has
                // finished.
                TransitionUtils.runTransition(ParentSettingsScreen.this, MainGame.getInstance().loadingScreen, new Runnable() {
                    @Override
                    public void run() {
                        // After the transition, both the parents screen and this screen are
                        // disposed; parentsScreen may be null.
                        if (MainGame.getInstance().parentsScreen != null) {
                            MainGame.getInstance().parentsScreen.dispose();
                        }
                        ParentSettingsScreen.this.dispose();
                    }
                });
            }
        });

        return group;
    }

    /**
     * Guards against repeated back presses starting several transitions.
     */
    private boolean exiting;

    /**
     * Back press from the header arrow or the platform key; it goes to the parents screen.
     */
    @Override
    public void onBackPressed() {
        if (!exiting) {
            // Set from the return value of runTransition, so if no transition started the flag
            // stays false and a later press tries again. This stage disposes itself once the
            // transition to the parents screen ends.
            exiting = TransitionUtils.runTransition(this, MainGame.getInstance().parentsScreen, new Runnable() {
                @Override
                public void run() {
                    ParentSettingsScreen.this.dispose();
                }
            });
        }
    }

    /**
     * super.dispose() runs first, then the textures and fonts this class created are released. The
     * null checks cover a dispose that happens before layout() has run.
     */
    @Override
    public void dispose() {
        // The stage and its actors are torn down before the textures they draw are freed.
        super.dispose();
        if (headerTexture != null) headerTexture.dispose();
        if (mainTexture != null) mainTexture.dispose();
        if (lineTexture != null) lineTexture.dispose();
        // Each font is disposed in its own try block, so an exception from one still lets the
        // other be released.
        if (normalFont != null) {
            try {
                normalFont.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (titleFont != null) {
            try {
                titleFont.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dialog for changing the password. It shows the user's phone (read-only), a code field with a
     * send button and a 60-second cooldown, and two password fields. A successful reset clears
     * stored user data and returns to login.
     */
    class PasswordDialog extends Dialog {
        /**
         * Replaced in the constructor with the user atlas; startCountdown looks up the send-code
         * button images there. The parent atlas passed in is used only for the background, close
         * button and title.
         */
        TextureAtlas atlas;
        NativeLabel messageLabel;
        HoverImage sendCodeImage;
        NativeLabel sendCodeLabel;
        NativeTextField phoneText;
        /**
         * Tapping send starts the countdown before the request, so the button is locked right away
         * whatever the outcome.
         */
        ClickListener sendCodeListener = new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Removing the listener inside startCountdown makes further taps do nothing until
                // the countdown ends.
                startCountdown();
                // The code goes to the phone currently in the field, with a loading overlay on the
                // send button.
                ApiClient.sendVerifyCode(phoneText.getText(), new NetCallback.Callback<NetResult>(ActorUtils.createLoadingOverlay(sendCodeImage)) {
                    @Override
                    public void success(NetResult result) {
                        // On success, the callback's wait actor is removed.
                        getWait().remove();
                    }
                });
            }
        };

        @Override
        protected void setStage(Stage stage) {
            super.setStage(stage);
        }

        // Dialog.show packs the dialog; its size is the panel's, not the empty table's.
        @Override
        public float getPrefWidth() {
            return 487;
        }

        @Override
        public float getPrefHeight() {
            return 487;
        }

        /**
         * Every child is placed at fixed coordinates that assume the 487 x 487 size set below.
         * Rows run downward from the title with 12-unit gaps.
         */
        public PasswordDialog(TextureAtlas atlas, Window.WindowStyle style) {
            // The title string is empty; the artwork title is added as an image instead.
            super("", style);
            this.setStyle(style);
            // 487 wide means 292.2-unit fields centred at x = (487 - 292.2) / 2 = 97.4, the inset
            // used for the code field and the send button.
            this.setSize(487, 487);
            // The background uses 5-unit NinePatch borders from the bg_popup region.
            this.setBackground(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_popup"), 5, 5, 5, 5)));
            HoverImage closeImage = new HoverImage(atlas.findRegion("ic_remove"));
            // The close button sits 10 units from the top-right corner. Closing hides the
            // on-screen keyboard before hiding the dialog.
            closeImage.setPosition(getWidth() - closeImage.getWidth() - 10, getHeight() - closeImage.getHeight() - 10);
            addActor(closeImage);
            closeImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Hides the on-screen keyboard before the dialog closes.
                    Gdx.app.getInput().setOnscreenKeyboardVisible(false);
                    hide();
                }
            });

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (!(x < 0) && !(y < 0) && !(x > getWidth()) && y > getHeight()) {
                    }
                }
            });

            // The title image is centred 62 units below the top edge.
            Image titleImage = new Image(atlas.findRegion("txt_password_modify"));
            titleImage.setPosition((getWidth() - titleImage.getWidth()) / 2, getHeight() - 62 - titleImage.getHeight());
            addActor(titleImage);

            // From here on, field, button and countdown images come from the user atlas.
            this.atlas = Assets.getInstance().get("parents/user.atlas");

            // All four fields share this style, with titleFont for both typed text and hint text.
            final TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
            // The side widths of 10 keep the text clear of the box edges.
            NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(new NinePatch(this.atlas.findRegion("user_input_box"), 10, 10, 10, 10));
            ninePatchDrawable.setLeftWidth(10);
            ninePatchDrawable.setRightWidth(10);
            fieldStyle.background = ninePatchDrawable;

            // Text and hint share one brown colour.
            fieldStyle.fontColor = new Color(127/255f, 92/255f, 31/255f, 1);
            fieldStyle.messageFont = style.titleFont;
            fieldStyle.font = style.titleFont;
            fieldStyle.messageFontColor = new Color(127/255f, 92/255f, 31/255f, 1);

            // The phone field is first and sits 40 units below the title.
            phoneText = new NativeTextField("", fieldStyle);
            phoneText.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
            // The phone cannot be edited here and is prefilled with the signed-in user's number;
            // the digits-only filter affects typed input only.
            phoneText.setTouchable(Touchable.disabled);
            phoneText.setText(UserInfo.get().getPhone());
            phoneText.setWidth(292.2f);
            phoneText.setPosition((getWidth() - 292.2f) / 2, titleImage.getY() - 40 - phoneText.getHeight());
            phoneText.setMessageText("请输入手机号");
            addActor(phoneText);

            // The send-code button shares the code field's row.
            sendCodeImage = new HoverImage(this.atlas.findRegion("button_user_code"));
            sendCodeImage.setUserObject(phoneText.getText());
            // The right edge is 97.4 from the dialog's right side, lining up with the fields'
            // right edge. The offset y = phoneY - 12 - h - (phoneH - h) / 2 centres the button on
            // a row of the phone field's height.
            sendCodeImage.setPosition(getWidth() - 97.4f - sendCodeImage.getWidth(),
                    phoneText.getY() - 12 - sendCodeImage.getHeight() - (phoneText.getHeight() - sendCodeImage.getHeight()) / 2);
            addActor(sendCodeImage);

            // The label is placed by estimating 22 units per character and 22 units of height; for
            // example, 5 characters on a 150-wide button start 20 units in.
            sendCodeLabel = new NativeLabel("发送验证码", (NativeFont) fieldStyle.font, fieldStyle.fontColor);
            sendCodeLabel.setScale(0.8f);
            // The +17 shifts the label up within the estimated box.
            sendCodeLabel.setPosition(sendCodeImage.getX() + (sendCodeImage.getWidth() - sendCodeLabel.getText().length() * 22) / 2,
                    sendCodeImage.getY() + (sendCodeImage.getHeight() - 22) / 2 + 17);
            // With zero size the label covers no area, so hit tests never return it and taps reach
            // the button beneath.
            sendCodeLabel.setSize(0, 0);
            addActor(sendCodeLabel);

            // Starts empty; showMessage sets its text, colour and position.
            messageLabel = new NativeLabel("", (NativeFont) fieldStyle.font);
            addActor(messageLabel);

            sendCodeImage.addListener(sendCodeListener);

            // The code field sits 12 units below the phone field.
            final NativeTextField codeText = new NativeTextField("", fieldStyle);
            codeText.setTextFieldFilter(ActorUtils.createTextFilter());
            // 292.2 minus the button and a 10-unit gap, so field, gap and button together span the
            // same 292.2 columns as the other fields.
            codeText.setWidth(292.2f - sendCodeImage.getWidth() - 10);
            // At x 97.4, the left edge of the centred fields.
            codeText.setPosition(97.4f, phoneText.getY() - 12 - codeText.getHeight());
            codeText.setMessageText("请输入验证码");
            addActor(codeText);

            // The new password and its confirmation follow in 12-unit steps below the code field.
            final NativeTextField passwordText = new NativeTextField("", fieldStyle);
            passwordText.setWidth(292.2f);
            passwordText.setTextFieldFilter(ActorUtils.createTextFilter());
            passwordText.setPosition((getWidth() - 292.2f) / 2, codeText.getY() - 12 - passwordText.getHeight());
            passwordText.setMessageText("请输入密码");
            // Both password fields mask input with an asterisk.
            passwordText.setPasswordCharacter("*");
            passwordText.setPasswordMode(true);
            addActor(passwordText);

            final NativeTextField confirmText = new NativeTextField("", fieldStyle);
            confirmText.setTextFieldFilter(ActorUtils.createTextFilter());
            confirmText.setWidth(292.2f);
            confirmText.setPosition((getWidth() - 292.2f) / 2, passwordText.getY() - 12 - confirmText.getHeight());
            confirmText.setMessageText("请确认密码");
            confirmText.setPasswordCharacter("*");
            confirmText.setPasswordMode(true);
            addActor(confirmText);

            // The confirm button.
            final HoverImage sureImage = new HoverImage(this.atlas.findRegion("button_user_determine_identifying_code"));
            // The confirm button is centred 60 units from the bottom; messages appear below it at
            // 25.
            sureImage.setPosition((getWidth() - sureImage.getWidth()) / 2, 60);
            addActor(sureImage);
            // The checks run in order (phone, code, password length, match), and the first failure
            // shows a red message and stops.
            sureImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Reads all four fields at the moment of the tap.
                    final String phone = phoneText.getText();
                    final String code = codeText.getText();
                    final String pwd = passwordText.getText();
                    final String rePwd = confirmText.getText();
                    // Only lengths are checked: the phone needs at least 11 characters, the code
                    // at least 4 (so "123" fails) and the password at least 6.
                    if (!(phone != null && phone.length() >= 11)) {
                        showMessage("请输入正确的手机号码", Color.RED);
                        return;
                    }

                    if (!(code != null && code.length() >= 4)) {
                        showMessage("请输入正确的验证码", Color.RED);
                        return;
                    }

                    if (!(pwd != null && pwd.length() >= 6)) {
                        showMessage("密码长度太短，请重新输入", Color.RED);
                        return;
                    }

                    // pwd is known to be non-null here, so equals is safe even when rePwd differs.
                    if (!pwd.equals(rePwd)) {
                        showMessage("两次密码输入不一致，请重新输入", Color.RED);
                        return;
                    }
                    // Clears any earlier error before sending the request.
                    showMessage("", Color.WHITE);

                    // resetPassword takes phone, new password and code, with a loading overlay on
                    // the confirm button.
                    ApiClient.resetPassword(phone, pwd, code, new NetCallback.Callback<NetResult>(ActorUtils.createLoadingOverlay(sureImage)) {
                        @Override
                        public void success(NetResult result) {
                            showMessage("密码修改成功，请重新登录", Color.RED);
                            // Removing the input processor stops further taps on any stage during
                            // the one-second delay before leaving.
                            Gdx.input.setInputProcessor(null);
                            // The delay gives the user time to read the success message before the
                            // dialog closes.
                            PasswordDialog.this.addAction(Actions.delay(1.0f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    PasswordDialog.this.hide();
                                    // Clears the user preferences held by PrefStore and sets the
                                    // cached user to null, so the next screen starts signed out.
                                    Preferences userInfo = PrefStore.getInstance().userPrefs;
                                    userInfo.clear();
                                    userInfo.flush();
                                    // Unlike sign-out, the cache is set to null rather than to a
                                    // fresh UserInfo.
                                    UserInfo.init(null);

                                    MainGame.getInstance().loadingScreen.prepare(new LoginScreen2());

                                    // hide() only starts a fade-out that removes the dialog later,
                                    // so getStage() still returns the settings stage here. That
                                    // stage is the source of the transition.
                                    TransitionUtils.runTransition((BaseStage) PasswordDialog.this.getStage(), MainGame.getInstance().loadingScreen, new Runnable() {
                                        @Override
                                        public void run() {
                                            if (MainGame.getInstance().parentsScreen != null) {
                                                MainGame.getInstance().parentsScreen.dispose();
                                            }
                                            ParentSettingsScreen.this.dispose();
                                        }
                                    });
                                }
                            })));
                        }

                        @Override
                        public void fail(NetResult result) {
                            // Failure keeps the dialog open and appends the server's description
                            // to the message.
                            showMessage("密码修改失败 " + result.getDescription(), Color.RED);
                        }
                    });
                }
            });
        }

        /**
         * The message is resized to its new text first, so Align.bottom centres it horizontally at
         * half the dialog width, 25 units from the bottom.
         */
        void showMessage(String s, Color color) {
            messageLabel.setText(s);
            messageLabel.setColor(color);
            // Without the resize, the old text width would offset the centring.
            messageLabel.setSize(messageLabel.getPrefWidth(), messageLabel.getPrefHeight());
            messageLabel.setPosition(getWidth() * 0.5f, 25, Align.bottom);
        }

        // disables the send-code button and shows a 60 second countdown
        void startCountdown() {
            // The listener is removed first, so the button ignores taps for the whole countdown.
            sendCodeImage.removeListener(sendCodeListener);
            // The label's user object holds the remaining seconds, starting at 60.
            sendCodeLabel.setUserObject(60);
            // The button shows its disabled image until the countdown finishes.
            sendCodeImage.setDrawable(new TextureRegionDrawable(atlas.findRegion("button_user_code_disabled")));
            sendCodeLabel.clearActions();
            // Sixty repeats of one second each decrement and redraw the count: 59 after the first
            // second, down to 0. The trailing run then restores the listener, image and text.
            sendCodeLabel.addAction(Actions.sequence(Actions.repeat(60, Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The stored Integer is unboxed, decremented and boxed back.
                    sendCodeLabel.setUserObject((int) sendCodeLabel.getUserObject() - 1);
                    sendCodeLabel.setText("" + sendCodeLabel.getUserObject());
                    // Digits are centred at 11 units per character, so "59" is treated as 22 wide.
                    sendCodeLabel.setPosition(sendCodeImage.getX() + (sendCodeImage.getWidth() - sendCodeLabel.getText().length() * 11) / 2,
                            sendCodeImage.getY() + (sendCodeImage.getHeight() - 22) / 2 + 17);
                    // Kept at zero size so the label never blocks taps on the button.
                    sendCodeLabel.setSize(0, 0);
                }
            }))), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Re-adding the listener makes the button sendable again, together with its
                    // normal image.
                    sendCodeImage.addListener(sendCodeListener);
                    sendCodeImage.setDrawable(new TextureRegionDrawable(atlas.findRegion("button_user_code")));
                    sendCodeLabel.setText("发送验证码");
                    sendCodeLabel.setPosition(sendCodeImage.getX() + (sendCodeImage.getWidth() - sendCodeLabel.getText().length() * 22) / 2,
                            sendCodeImage.getY() + (sendCodeImage.getHeight() - 22) / 2 + 17);
                    sendCodeLabel.setSize(0, 0);
                }
            })));
        }
    }
}
