/*
 * Builds a profile screen on a BaseStage: a title bar with a back button, a two-tab side bar, and
 * a content panel that switches between a profile info list and an account panel. layout() builds
 * the static frame once, then buildTabs wires the tabs and shows the info panel first; each panel
 * is built lazily and cached in a field, so switching tabs re-adds the same Group. Info rows send
 * edits (nickname through NicknameEditor, sex through two check boxes, birthday through the
 * platform date picker) with ApiClient.updateUserInfo, and the cached UserInfo is changed only in
 * the success callbacks. The account panel opens PasswordDialog for a code-based password reset
 * and offers logout; both clear stored user preferences, pass null to UserInfo.init and go to
 * LoginScreen2 through the game's loading screen, disposing this screen when the transition ends.
 * The screen owns the shared NativeFont and cursorDrawable and frees them in dispose.
 */
package com.elrotro.mgarden.parent.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.game.MainGame;
import com.elrotro.mgarden.login.LoginScreen2;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.core.AppContext;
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

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.mwplay.nativefont.NativeFont;
import net.mwplay.nativefont.NativeLabel;
import net.mwplay.nativefont.NativeTextField;

/**
 * Stage for the profile screen; nothing is built in the constructor, and all actors are created on
 * the first layout() call.
 */
public class ProfileScreen extends BaseStage {
    /**
     * Cached info panel, created by the first buildInfoGroup call and re-added to the content
     * container each time the info tab is chosen.
     */
    Group infoGroup;
    /**
     * Font shared by every label, check box and text field on this screen, including
     * PasswordDialog and NicknameEditor; created in layout() and disposed in dispose().
     */
    NativeFont font;
    /**
     * Guards layout() so that a repeated layout pass does not add a second copy of every actor.
     */
    private boolean built;

    @Override
    public void layout() {
        // All construction sits behind the flag; later calls to layout() do nothing.
        if (!built) {
            built = true;
            font = new NativeFont();
            // Size 22 matches the constant 22 that later code uses to centre text in a row, e.g. a
            // 120-high row puts its label at (120 - 22) / 2 = 49.
            font.setSize(22);
            font.appendText("1234567890.王小帅小王子公主");
            final TextureAtlas atlas = Assets.getInstance().get("parents/parent.atlas");
            // The NinePatch splits are left 20, right 20, top 1, bottom 20; the bar spans the
            // width between both margins, is 111 high and is pinned to the top edge.
            ImageActor titleBg = new ImageActor(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_title"), 20, 20, 1, 20)));
            titleBg.setSize(getWidth() - getLeftMargin() * 2, 111f);
            titleBg.setPosition(getLeftMargin(), getHeight() - titleBg.getHeight());
            addActor(titleBg);

            ImageActor contentBg = new ImageActor(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_content"), 30, 30, 30, 30)));
            // The content background fills the height below the title bar less a 5-unit gap, so
            // with a height of 720 it is 720 - 111 - 5 = 604 high, starting at y 0.
            contentBg.setSize(getWidth() - getLeftMargin() * 2, getHeight() - 111f - 5);
            contentBg.setPosition(getLeftMargin(), 0);
            addActor(contentBg);

            final ImageActor backButton = new ImageActor(atlas.findRegion("ic_back"));
            backButton.setPosition(getLeftMargin() + 30, getHeight() - 92f);
            addActor(backButton);
            // touchDown returns true so this listener also receives the matching touchUp; the red
            // channel drops to 0.8 as press feedback and is restored on release, and the back
            // action runs from touchUp rather than clicked.
            backButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    backButton.getColor().r = .8f;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    backButton.getColor().r = 1f;
                    onBackPressed();
                }
            });

            final ImageActor titleIcon = new ImageActor(atlas.findRegion("ic_personal_title"));
            // Centres the icon in the title bar on both axes, e.g. a 100-wide icon in a 1200-wide
            // bar at x 40 sits at 40 + (1200 - 100) / 2 = 590.
            titleIcon.setPosition(titleBg.getX() + (titleBg.getWidth() - titleIcon.getWidth()) / 2,
                    titleBg.getY() + (titleBg.getHeight() - titleIcon.getHeight()) / 2f);
            addActor(titleIcon);

            // Must run after the background actors are added, since the tabs and panels are drawn
            // on top of them in add order.
            buildTabs(atlas);
        }
    }

    /**
     * Cursor image shared with PasswordDialog, which creates it on first use, and passed to
     * NicknameEditor; its texture is disposed with this screen.
     */
    TextureRegionDrawable cursorDrawable;
    /**
     * Width of the content panel; set in buildTabs before either panel builder runs, since both
     * size their rows from it.
     */
    private float contentWidth;

    /**
     * Builds the tab bar, the content panel and its connector lines, wires both tabs to swap the
     * panel in a shared container, and finally selects the info tab.
     */
    public void buildTabs(final TextureAtlas atlas) {
        final Group tabBar = new Group();
        TextureAtlas.AtlasRegion selectedRegion = atlas.findRegion("tab_aby_information_selected");
        TextureAtlas.AtlasRegion unselectedRegion = atlas.findRegion("tab_aby_information_unselected");
        // The bar is as wide as the wider of the selected and unselected info tab images, so
        // either image can be right-aligned inside it.
        tabBar.setWidth(Math.max(selectedRegion.getRegionWidth(), unselectedRegion.getRegionWidth()));
        final Image accountTab = new Image(atlas.findRegion("tab_account_management_unselected"));
        accountTab.setPosition(tabBar.getWidth() - accountTab.getWidth(), 0);
        // The user object holds the atlas name of the tab's unselected image; selecting another
        // tab reads it back to restore this tab's look.
        accountTab.setUserObject("tab_account_management_unselected");
        final Image infoTab = new Image(unselectedRegion);
        infoTab.setUserObject("tab_aby_information_unselected");
        // infoTab sits above accountTab and overlaps it by 10% of its own height. The selected tab
        // is brought to the front so its image covers the overlap.
        infoTab.setPosition(tabBar.getWidth() - infoTab.getWidth(), accountTab.getY() + infoTab.getHeight() * .9f);
        tabBar.addActor(accountTab);
        tabBar.addActor(infoTab);

        tabBar.setHeight(297f);
        // The bar is a fixed 297 high and its top sits 145 below the screen top.
        tabBar.setPosition(getLeftMargin(), getHeight() - 145f - tabBar.getHeight());
        addActor(tabBar);

        final Image contentUpper = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_content_upper"), 30, 30, 30, 30)));
        // The panel takes the width left after both margins, the tab bar and 30 more units; e.g.
        // width 1280, margin 40 and a 200-wide bar give 1280 - 80 - 200 - 30 = 970.
        contentUpper.setSize(getWidth() - getLeftMargin() * 2 - tabBar.getWidth() - 30, 603);
        contentWidth = contentUpper.getWidth();
        // The panel starts 10 right of the tab bar and, being 603 high at y = height - 745, has
        // its top at height - 142.
        contentUpper.setPosition(tabBar.getX() + tabBar.getWidth() + 10, getHeight() - 745);
        addActor(contentUpper);
        Image line1 = new Image(new TextureRegionDrawable(atlas.findRegion("line_connect")));
        // Each connector is centred on a point 10 right of the tab bar's edge, so it bridges the
        // bar and the panel; the next two are placed 85 lower each.
        line1.setPosition(tabBar.getX() + tabBar.getWidth() - line1.getWidth() / 2 + 10, getHeight() - 225f);
        addActor(line1);
        Image line2 = new Image(new TextureRegionDrawable(atlas.findRegion("line_connect")));
        line2.setPosition(line1.getX(), line1.getY() - 85f);
        addActor(line2);

        Image line3 = new Image(new TextureRegionDrawable(atlas.findRegion("line_connect")));
        line3.setPosition(line1.getX(), line2.getY() - 85f);
        addActor(line3);

        final Group infoContainer = new Group();
        // Inset 20 on every side of the panel; it holds one panel at a time, either the info group
        // or the password group.
        infoContainer.setSize(contentUpper.getWidth() - 40, contentUpper.getHeight() - 40);
        infoContainer.setPosition(contentUpper.getX() + 20, contentUpper.getY() + 20);
        addActor(infoContainer);
        accountTab.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                accountTab.getColor().r = .8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                accountTab.getColor().r = 1f;
                // toFront puts this tab over the overlapping one; the loop then resets every other
                // tab to the unselected image named by its user object.
                accountTab.toFront();
                accountTab.setDrawable(new TextureRegionDrawable(atlas.findRegion("tab_account_management_selected")));
                for (Actor actor : tabBar.getChildren()) {
                    if (actor != accountTab) {
                        ((Image) actor).setDrawable(new TextureRegionDrawable(atlas.findRegion("" + actor.getUserObject())));
                    }
                }
                // clear() only detaches the previous panel from the container; that panel stays
                // cached in its field, so its state survives the switch.
                infoContainer.clear();
                infoContainer.addActor(passwordGroup(atlas));
            }
        });
        infoTab.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                infoTab.getColor().r = .8f;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                infoTab.getColor().r = 1f;
                infoTab.toFront();
                infoTab.setDrawable(new TextureRegionDrawable(atlas.findRegion("tab_aby_information_selected")));
                for (Actor actor : tabBar.getChildren()) {
                    if (actor != infoTab) {
                        ((Image) actor).setDrawable(new TextureRegionDrawable(atlas.findRegion("" + actor.getUserObject())));
                    }
                }
                infoContainer.clear();
                infoContainer.addActor(buildInfoGroup(atlas));
            }
        });
        // Starts with the info tab selected, using the same steps as its listener, so the info
        // panel is what the screen first shows.
        infoTab.toFront();
        infoTab.setDrawable(new TextureRegionDrawable(atlas.findRegion("tab_aby_information_selected")));
        for (Actor actor : tabBar.getChildren()) {
            if (actor != infoTab) {
                ((Image) actor).setDrawable(new TextureRegionDrawable(atlas.findRegion("" + actor.getUserObject())));
            }
        }
        infoContainer.clear();
        infoContainer.addActor(buildInfoGroup(atlas));
    }


    /**
     * Builds the info panel on first call: four 120-high rows stacked from the top of a 563-high
     * group with 15-unit gaps, so their y values are 563 - 15 - 120 = 428, then 293, 158 and 23.
     */
    Group buildInfoGroup(final TextureAtlas atlas) {
        if (infoGroup == null) {

            infoGroup = new Group();
            infoGroup.setSize(contentWidth, 563);
            Group g0 = new Group();
            g0.setSize(contentWidth - 100, 120);
            Image g0_bg = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_setting_list"), 10, 10, 10, 10)));
            g0_bg.setSize(contentWidth - 100, 120);
            g0.addActor(g0_bg);
            g0.setPosition(50, infoGroup.getHeight() - 15 - g0.getHeight());

            Image g0_label = new Image(atlas.findRegion("txt_user"));
            g0_label.setPosition(50, (g0.getHeight() - g0_label.getHeight()) / 2);
            g0.addActor(g0_label);
            final NativeLabel g0_value = new NativeLabel(UserInfo.get().getPhone(), font, Color.BLACK);
            // The value column starts at three quarters of the row width and is centred vertically
            // as (120 - 22) / 2 = 49.
            g0_value.setPosition(g0.getWidth() * 3f / 4f, (g0.getHeight() - 22) / 2);
            g0.addActor(g0_value);
            infoGroup.addActor(g0);


            final Group g1 = new Group();
            g1.setSize(contentWidth - 100, 120);
            final Image g1_bg = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_setting_list"), 10, 10, 10, 10)));
            g1_bg.setSize(contentWidth - 100, 120);
            g1.addActor(g1_bg);
            g1.setPosition(50, g0.getY() - 15 - g1.getHeight());

            Image g1_label = new Image(atlas.findRegion("txt_nickname"));
            g1_label.setPosition(50, (g1.getHeight() - g1_label.getHeight()) / 2);
            g1.addActor(g1_label);
            final NativeLabel g1_value = new NativeLabel(UserInfo.get().getAlias(), font, Color.BLACK);
            // Uses g0's size for placement; both rows are built with the same size, so the value
            // lines up with the phone number above.
            g1_value.setPosition(g0.getWidth() * 3f / 4f, (g0.getHeight() - 22) / 2);
            g1.addActor(g1_value);
            // A tap on the nickname row opens NicknameEditor with the label's current text as the
            // starting name.
            g1.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    g1.getColor().r = .8f;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    g1.getColor().r = 1f;
                    final NicknameEditor nameEditor = new NicknameEditor(ProfileScreen.this, g1_value.getText().toString(), cursorDrawable, font);
                    // NicknameEditor runs this only after it closes with confirm and a name that
                    // differs from the start and is not blank; the new name is read from the
                    // editor's user object.
                    nameEditor.setOnConfirm(new Runnable() {
                        @Override
                        public void run() {
                            // The loading overlay is created over the nickname row while the
                            // request runs.
                            ApiClient.updateUserInfo(UserInfo.get().getUid(), UserInfo.get().getToken(), "user.alias", nameEditor.getUserObject() + "",
                                    new NetCallback.Callback(ActorUtils.createLoadingOverlay(g1)) {
                                        @Override
                                        public void success(NetResult result) {

                                            onUpdateSuccess((UserResult.UpdateInfoResult) result);
                                        }

                                        // The label and the cached alias change only after the
                                        // server accepts the update, and the updated UserInfo is
                                        // then passed back to UserInfo.init.
                                        public void onUpdateSuccess(UserResult.UpdateInfoResult result) {
                                            g1_value.setText(nameEditor.getUserObject() + "");
                                            UserInfo.get().setAlias(nameEditor.getUserObject() + "");
                                            UserInfo.init(UserInfo.get());
                                        }
                                    });
                        }
                    });
                }
            });
            infoGroup.addActor(g1);

            final Group g2 = new Group();
            g2.setSize(contentWidth - 100, 120);
            Image g2_bg = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_setting_list"), 10, 10, 10, 10)));
            g2_bg.setSize(contentWidth - 100, 120);
            g2.addActor(g2_bg);
            g2.setPosition(50, g1.getY() - 15 - g2.getHeight());
            Image g2_label = new Image(atlas.findRegion("txt_gender"));
            g2_label.setPosition(50, (g2.getHeight() - g2_label.getHeight()) / 2);
            // One style serves both check boxes, so they share images, font and text colour.
            final CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
            style.checkboxOff = new TextureRegionDrawable(atlas.findRegion("ic_unselected"));
            style.checkboxOn = new TextureRegionDrawable(atlas.findRegion("ic_selected"));
            style.font = font;
            style.fontColor = Color.BLACK;
            final CheckBox boyBox = new CheckBox("小王子", style);
            boyBox.setOrigin(Align.center);

            // The boy box starts at the nickname value's x, keeping the value column aligned, and
            // the girl box sits 57 to its right.
            boyBox.setPosition(g1_value.getX(), (g2.getHeight() - boyBox.getHeight()) / 2);
            g2.addActor(boyBox);

            final CheckBox girlBox = new CheckBox("小公主", style);
            girlBox.setOrigin(Align.center);
            girlBox.setPosition(boyBox.getX() + boyBox.getWidth() + 57, (g2.getHeight() - boyBox.getHeight()) / 2);
            g2.addActor(girlBox);
            // Sex 1 checks boyBox and any other value checks girlBox. The listeners send "1" for
            // boyBox and "0" for girlBox.
            boolean male = UserInfo.get().getSex() == 1;
            boyBox.setChecked(male);
            girlBox.setChecked(!male);
            // libGDX Button toggles itself from a listener added in its constructor, which runs
            // before this one; so if the box is now unchecked the user tapped an already-checked
            // box and it is rechecked with no request, otherwise it has just become checked and
            // the other box is cleared before the update is sent.
            boyBox.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (!boyBox.isChecked()) {
                        boyBox.setChecked(true);
                    } else {
                        girlBox.setChecked(false);
                        ApiClient.updateUserInfo(UserInfo.get().getUid(), UserInfo.get().getToken(),
                                "user.sex", "1", new NetCallback.Callback(ActorUtils.createLoadingOverlay(g2)) {
                                    @Override
                                    public void success(NetResult result) {
                                        onUpdateSuccess((UserResult.UpdateInfoResult) result);
                                    }

                                    public void onUpdateSuccess(UserResult.UpdateInfoResult result) {
                                        UserInfo.get().setSex(1);
                                        UserInfo.init(UserInfo.get());
                                    }

                                    @Override
                                    public void fail(NetResult result) {
                                        // On failure the boxes are put back to the girl selection
                                        // the user left.
                                        boyBox.setChecked(false);
                                        girlBox.setChecked(true);
                                    }
                                });

                    }
                }
            });
            // Same rules as the boyBox listener, but this one sends sex "0" and checks boyBox again if
            // the update fails.
            girlBox.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (!girlBox.isChecked()) {
                        girlBox.setChecked(true);
                    } else {
                        boyBox.setChecked(false);
                        ApiClient.updateUserInfo(UserInfo.get().getUid(), UserInfo.get().getToken(),
                                "user.sex", "0", new NetCallback.Callback(ActorUtils.createLoadingOverlay(g2)) {
                                    @Override
                                    public void success(NetResult result) {

                                        onUpdateSuccess((UserResult.UpdateInfoResult) result);
                                    }

                                    public void onUpdateSuccess(UserResult.UpdateInfoResult result) {
                                        UserInfo.get().setSex(0);
                                        UserInfo.init(UserInfo.get());
                                    }

                                    @Override
                                    public void fail(NetResult result) {
                                        boyBox.setChecked(true);
                                        girlBox.setChecked(false);
                                    }
                                });
                    }
                }
            });
            g2.addActor(g2_label);
            infoGroup.addActor(g2);


            final Group g3 = new Group();
            g3.setSize(contentWidth - 100, 120);
            Image g3_bg = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_setting_list"), 10, 10, 10, 10)));
            g3_bg.setSize(contentWidth - 100, 120);
            g3.addActor(g3_bg);
            g3.setPosition(50, g2.getY() - 15 - g3.getHeight());
            Image g3_label = new Image(atlas.findRegion("txt_birthday"));
            g3_label.setPosition(50, (g3.getHeight() - g3_label.getHeight()) / 2);
            g3.addActor(g3_label);
            // The fallback text is shown when the stored birthday is zero or negative; otherwise
            // the stored value is read as epoch milliseconds.
            String value = "2016年1月1日";
            long birthday = UserInfo.get().getBirthday();
            if (birthday > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Time(birthday));
                // Calendar.MONTH is zero-based, hence the + 1; the result has no zero padding,
                // e.g. year 2015, month index 2, day 9 gives 2015年3月9日.
                value = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日";
            }
            final NativeLabel g3_value = new NativeLabel(value, font, Color.BLACK);
            g3_value.setPosition(g3.getWidth() * 3f / 4f, (g0.getHeight() - 22) / 2);
            g3.addActor(g3_value);

            infoGroup.addActor(g3);
            // Unlike the other rows, this listener calls super in touchDown and touchUp so
            // ClickListener can track the press and fire clicked.
            g3.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    g3.getColor().r = .8f;
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    g3.getColor().r = 1f;
                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The platform date picker gets a title and the label's current text, and
                    // returns the chosen date as text through input(); cancelling does nothing.
                    AppContext.getInstance().getPlatform().pickDate("选择宝宝生日", g3_value.getText().toString(), new Input.TextInputListener() {
                        @Override
                        public void input(final String text) {
                            // The pattern uses the same separators as the label text; when
                            // parsing, the digit counts of MM and dd are not enforced, so unpadded
                            // values such as 3 and 9 still parse.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                            // A parse or request-setup failure is printed and nothing is sent, so
                            // the label keeps its old value.
                            try {
                                final Date date = format.parse(text);
                                // The birthday is sent as epoch milliseconds in a string; this
                                // callback gets no loading overlay.
                                ApiClient.updateUserInfo(UserInfo.get().getUid(), UserInfo.get().getToken(),
                                        "user.birthday", date.getTime() + "", new NetCallback.Callback() {
                                            @Override
                                            public void success(NetResult result) {
                                                onUpdateSuccess((UserResult.UpdateInfoResult) result);
                                            }

                                            public void onUpdateSuccess(UserResult.UpdateInfoResult result) {
                                                g3_value.setText(text);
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
        }
        return infoGroup;
    }

    /**
     * Cached account panel, created on the first passwordGroup call and reused on later tab
     * switches.
     */
    Group passwordGroup;

    /**
     * Builds the account panel on first call: a password row, a second row built hidden, and a
     * logout button, sized like the info panel.
     */
    Group passwordGroup(final TextureAtlas atlas) {
        if (passwordGroup == null) {
            passwordGroup = new Group();
            passwordGroup.setSize(contentWidth, 563);
            final Group g0 = new Group();
            g0.setSize(contentWidth - 100, 120);
            Image g0_bg = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_setting_list"), 10, 10, 10, 10)));
            g0_bg.setSize(contentWidth - 100, 120);
            g0.addActor(g0_bg);
            g0.setPosition(50, passwordGroup.getHeight() - 15 - g0.getHeight());
            final Image g0_label = new Image(atlas.findRegion("txt_password_modify"));
            g0_label.setPosition(50, (g0.getHeight() - g0_label.getHeight()) / 2);
            g0.addActor(g0_label);

            Image g0_next = new Image(atlas.findRegion("ic_enter"));
            g0_next.setPosition(g0.getWidth() - g0_next.getWidth() - 50, (g0.getHeight() - g0_next.getHeight()) / 2);
            g0.addActor(g0_next);


            Group g1 = new Group();
            g1.setVisible(false);
            g1.setSize(contentWidth - 100, 120);
            Image g1_bg = new Image(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_setting_list"), 10, 10, 10, 10)));
            g1_bg.setSize(contentWidth - 100, 120);
            g1.addActor(g1_bg);
            g1.setPosition(50, g0.getY() - 15 - g1.getHeight());

            Image g1_next = new Image(atlas.findRegion("ic_enter"));
            g1_next.setPosition(g1.getWidth() - g1_next.getWidth() - 50, (g1.getHeight() - g1_next.getHeight()) / 2);
            g1.addActor(g1_next);

            Image g1_label = new Image(atlas.findRegion("txt_user_modify"));
            g1_label.setPosition(50, (g1.getHeight() - g1_label.getHeight()) / 2);
            g1.addActor(g1_label);
            String phone = Gdx.app.getPreferences("user").getString("phone", "");
            // The password row is added only when the phone stored in the "user" preferences does
            // not start with "4".
            if (!phone.startsWith("4")) {
                passwordGroup.addActor(g0);
            }
            passwordGroup.addActor(g1);
            g0.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The prefix is checked again on each tap against UserInfo's phone before the
                    // dialog is shown.
                    String phone = UserInfo.get().getPhone();
                    if (!phone.startsWith("4")) {
                        // The dialog gets a fresh WindowStyle whose title font is the screen's
                        // shared font, which its fields and labels reuse.
                        Window.WindowStyle style = new Window.WindowStyle();
                        style.titleFont = font;
                        new PasswordDialog(atlas, style).show(ProfileScreen.this);
                    }
                }
            });
            g1.addListener(new ClickListener() {});
            final Image logoutButton = new Image(atlas.findRegion("button_user_back"));
            // The logout button is centred horizontally, 100 above the panel's bottom.
            logoutButton.setPosition((passwordGroup.getWidth() - logoutButton.getWidth()) / 2, 100f);
            passwordGroup.addActor(logoutButton);
            logoutButton.addListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Logout clears and flushes the "user" preferences, passes null to
                    // UserInfo.init, prepares a LoginScreen2 on the loading screen and disposes
                    // this screen once the transition finishes.
                    logoutButton.getColor().r = 1;
                    Preferences prefs = Gdx.app.getPreferences("user");
                    prefs.clear();
                    prefs.flush();
                    UserInfo.get();
                    UserInfo.init(null);
                    MainGame.getInstance().loadingScreen.prepare(new LoginScreen2());
                    TransitionUtils.runTransition(ProfileScreen.this, MainGame.getInstance().loadingScreen, new Runnable() {
                        @Override
                        public void run() {
                            ProfileScreen.this.dispose();
                        }
                    });
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    logoutButton.getColor().r = .8f;
                    return true;
                }
            });
        }
        return passwordGroup;
    }


    /**
     * Frees what this screen owns: the stage, the font and the shared cursor texture, then clears
     * the game's reference to this screen.
     */
    @Override
    public void dispose() {
        super.dispose();
        // Nulling the font makes a second dispose call skip it.
        if (font != null) {
            font.dispose();
            font = null;
        }
        if (cursorDrawable != null) {
            cursorDrawable.getRegion().getTexture().dispose();
        }
        MainGame.getInstance().profileScreen = null;
    }

    /**
     * Returns to the parents screen and disposes this one only after the transition finishes, so
     * the screen still draws during it.
     */
    @Override
    public void onBackPressed() {
        TransitionUtils.runTransition(this, MainGame.getInstance().parentsScreen, new Runnable() {
            @Override
            public void run() {
                ProfileScreen.this.dispose();
            }
        });
    }

    /**
     * Modal password-reset form: a fixed phone field, a verification-code field beside a send-code
     * button with a 60-second countdown, two password fields and a confirm button that validates
     * input and calls ApiClient.resetPassword.
     */
    class PasswordDialog extends Dialog {

        TextureAtlas userAtlas;

        public PasswordDialog(final TextureAtlas atlas, WindowStyle style) {
            // The title is empty; the heading is drawn by an image placed below.
            super("", style);
            setStyle(style);
            setSize(487f, 487f);
            // The dialog is a fixed 487 by 487 popup with a close button in its top-right corner,
            // 10 from each edge.
            setBackground(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_popup"), 5, 5, 5, 5)));
            final HoverImage closeButton = new HoverImage(atlas.findRegion("ic_remove"));
            closeButton.setPosition(getWidth() - closeButton.getWidth() - 10, getHeight() - closeButton.getHeight() - 10);
            addActor(closeButton);
            closeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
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


            Image title = new Image(atlas.findRegion("txt_password_modify"));
            title.setPosition((getWidth() - title.getWidth()) / 2, getHeight() - 62f - title.getHeight());
            addActor(title);
            // Input fields and buttons come from a second atlas, kept in userAtlas so
            // startCountdown can swap the button images.
            userAtlas = Assets.getInstance().get("parents/user.atlas");
            final TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
            NinePatchDrawable background = new NinePatchDrawable(new NinePatch(userAtlas.findRegion("user_input_box"), 10, 10, 10, 10));
            background.setLeftWidth(10);
            background.setRightWidth(10);
            fieldStyle.background = background;
            fieldStyle.fontColor = new Color(0.498039215f, 0.360784322f, 0.121568628f, 1);
            // The cursor is created once, as a solid 2x20 texture stored in the screen's field, so
            // later dialogs and the nickname editor reuse it; the Pixmap is disposed after its
            // pixels are uploaded to the Texture.
            if (cursorDrawable == null) {
                Pixmap pixmap = new Pixmap(2, 20, Pixmap.Format.RGBA8888);
                pixmap.setColor(Color.argb8888(0.0f, 183 / 255.0f, 238 / 255.0f, 1));
                pixmap.fill();
                cursorDrawable = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
                pixmap.dispose();
            }
            fieldStyle.cursor = cursorDrawable;
            fieldStyle.messageFont = style.titleFont;
            fieldStyle.font = style.titleFont;
            fieldStyle.messageFontColor = new Color(0.498039215f, 0.360784322f, 0.121568628f, 1);
            // The phone field is filled from UserInfo, accepts digits only and ignores touches, so
            // the reset always targets the signed-in number.
            phoneField = new NativeTextField("", fieldStyle);
            phoneField.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
            phoneField.setTouchable(Touchable.disabled);
            phoneField.setText(UserInfo.get().getPhone());
            phoneField.setWidth(292.2f);
            // With a 487-wide dialog and a 292.2-wide field, the field sits at x 97.4, the same
            // left edge used by the code field.
            phoneField.setPosition((getWidth() - phoneField.getWidth()) / 2, title.getY() - 40f - phoneField.getHeight());
            phoneField.setMessageText("请输入手机号");
            addActor(phoneField);


            sendCodeButton = new HoverImage(userAtlas.findRegion("button_user_code"));
            sendCodeButton.setUserObject(phoneField.getText());
            // The button's right edge is 97.4 from the dialog's right side, matching the right
            // edge of the 292.2-wide column: 487 - 97.4 = 389.6 = 97.4 + 292.2.
            sendCodeButton.setPosition(getWidth() - 97.4f - sendCodeButton.getWidth(),
                    phoneField.getY() - 12f - sendCodeButton.getHeight() - (phoneField.getHeight() - sendCodeButton.getHeight()) / 2);
            addActor(sendCodeButton);
            countdownLabel = new NativeLabel("发送验证码", (NativeFont) fieldStyle.font, Color.WHITE);
            countdownLabel.setScale(.8f);
            // The label is centred by estimating its width as 22 units per character, e.g. five
            // characters on a 150-wide button give an offset of (150 - 110) / 2 = 20.
            countdownLabel.setPosition(sendCodeButton.getX() + (sendCodeButton.getWidth() - countdownLabel.getText().length() * 22) / 2,
                    sendCodeButton.getY()
                            + (sendCodeButton.getHeight() - 22) / 2 + 17);
            countdownLabel.setSize(0, 0);
            addActor(countdownLabel);

            messageLabel = new NativeLabel("", (NativeFont) fieldStyle.font);
            addActor(messageLabel);

            // startCountdown removes this listener and adds it back when the countdown ends, so
            // taps during the countdown do nothing.
            sendCodeButton.addListener(sendCodeListener);

            final NativeTextField codeField = new NativeTextField("", fieldStyle);
            codeField.setTextFieldFilter(ActorUtils.createTextFilter());
            // The code field and the button share one row: the field starts at 97.4 and is
            // narrowed by the button width plus a 10-unit gap.
            codeField.setWidth(292.2f - sendCodeButton.getWidth() - 10);
            codeField.setPosition(97.4f, phoneField.getY() - 12f - codeField.getHeight());
            codeField.setMessageText("请输入验证码");
            addActor(codeField);

            final NativeTextField passwordField = new NativeTextField("", fieldStyle);

            passwordField.setWidth(292.2f);
            passwordField.setTextFieldFilter(ActorUtils.createTextFilter());
            passwordField.setPosition((getWidth() - passwordField.getWidth()) / 2, codeField.getY() - 12f - passwordField.getHeight());
            passwordField.setMessageText("请输入密码");
            passwordField.setPasswordCharacter("*");
            passwordField.setPasswordMode(true);
            addActor(passwordField);
            final NativeTextField confirmField = new NativeTextField("", fieldStyle);
            confirmField.setTextFieldFilter(ActorUtils.createTextFilter());
            confirmField.setWidth(292.2f);
            confirmField.setPosition((getWidth() - confirmField.getWidth()) / 2, passwordField.getY() - 12f - confirmField.getHeight());
            confirmField.setMessageText("请确认密码");
            confirmField.setPasswordCharacter("*");
            confirmField.setPasswordMode(true);
            addActor(confirmField);

            final HoverImage confirmButton = new HoverImage(userAtlas.findRegion("button_user_determine_identifying_code"));
            confirmButton.setPosition((getWidth() - confirmButton.getWidth()) / 2, 60);
            addActor(confirmButton);
            // Checks run in order and stop at the first failure: phone of at least 11 characters,
            // code of at least 4, password of at least 6, then an exact match; e.g. a 5-character
            // password shows the too-short message even if both entries match.
            confirmButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    String phone = phoneField.getText();
                    String code = codeField.getText();
                    String password = passwordField.getText();
                    String confirmPass = confirmField.getText();

                    if (phone == null || phone.length() < 11) {
                        showMessage("请输入正确的手机号码", Color.RED);
                    } else if (code == null || code.length() < 4) {
                        showMessage("请输入正确的验证码", Color.RED);
                    } else if (password == null || password.length() < 6) {
                        showMessage("密码长度太短，请重新输入", Color.RED);
                    } else if (!password.equals(confirmPass)) {
                        showMessage("两次密码输入不一致，请重新输入", Color.RED);
                    } else {
                        // A valid form clears any earlier message before the request is sent.
                        showMessage("", Color.WHITE);
                        // Arguments go in the order phone, password, code, with a loading overlay
                        // over the confirm button.
                        ApiClient.resetPassword(phone, password, code, new NetCallback.Callback<NetResult>(ActorUtils.createLoadingOverlay(confirmButton)) {
                            @Override
                            public void success(NetResult result) {
                                showMessage("密码修改成功，请重新登录", Color.RED);
                                // Input is cut off for the one-second delay so the form cannot be
                                // used again before the dialog closes and the user is logged out.
                                Gdx.input.setInputProcessor(null);
                                addAction(Actions.delay(1, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        hide();
                                        // Logout here clears PrefStore's user preferences, passes
                                        // null to UserInfo.init and moves to LoginScreen2.
                                        Preferences prefs = PrefStore.getInstance().userPrefs;
                                        prefs.clear();
                                        prefs.flush();
                                        UserInfo.init(null);
                                        MainGame.getInstance().loadingScreen.prepare(new LoginScreen2());
                                        // Dialog.hide() removes the dialog only after its fade-out
                                        // action, so getStage() still returns the screen the
                                        // dialog was shown on.
                                        TransitionUtils.runTransition((BaseStage) getStage(), MainGame.getInstance().loadingScreen, new Runnable() {
                                            @Override
                                            public void run() {
                                                ProfileScreen.this.dispose();
                                            }
                                        });
                                    }
                                })));
                            }

                            @Override
                            public void fail(NetResult result) {
                                showMessage("密码修改失败 " + result.getDescription(), Color.RED);
                            }
                        });
                    }
                }
            });
        }

        NativeLabel messageLabel;
        NativeLabel countdownLabel;

        /**
         * The countdown starts before the request is sent, so it runs whether or not the code is
         * delivered; on success the actor returned by getWait() is removed.
         */
        ClickListener sendCodeListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startCountdown();
                ApiClient.sendVerifyCode(phoneField.getText(), new NetCallback.Callback<NetResult>(
                        ActorUtils.createLoadingOverlay(sendCodeButton)) {
                    @Override
                    public void success(NetResult result) {
                        getWait().remove();
                    }
                });
            }
        };
        HoverImage sendCodeButton;

        /**
         * Sizes the label to its preferred size and anchors its bottom centre at half the dialog
         * width, 25 above the bottom.
         */
        void showMessage(String msg, Color color) {
            messageLabel.setText(msg);
            messageLabel.setColor(color);
            messageLabel.setSize(messageLabel.getPrefWidth(), messageLabel.getPrefHeight());
            messageLabel.setPosition(getWidth() * .5f, 25, Align.bottom);
        }

        // Disables the send-code button for 60 seconds while counting down the remaining seconds.
        void startCountdown() {
            sendCodeButton.removeListener(sendCodeListener);
            // The user object holds the remaining seconds as an Integer, counting down from 60.
            countdownLabel.setUserObject(60);
            sendCodeButton.setDrawable(new TextureRegionDrawable(userAtlas.findRegion("button_user_code_disabled")));
            // Drops any countdown sequence still attached before starting a new one.
            countdownLabel.clearActions();
            // Sixty rounds of a one-second delay and a decrement, so the label shows 59 first and
            // 0 last, after which the final run restores the button.
            countdownLabel.addAction(Actions.sequence(Actions.repeat(60, Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
                @Override
                public void run() {
                    countdownLabel.setUserObject(((Integer) countdownLabel.getUserObject()) - 1);
                    countdownLabel.setText("" + countdownLabel.getUserObject());
                    // Digits are centred with an 11-unit per-character estimate, e.g. "59" is
                    // treated as 22 wide.
                    countdownLabel.setPosition(sendCodeButton.getX() + (sendCodeButton.getWidth() - countdownLabel.getText().length() * 11) / 2,
                            sendCodeButton.getY()
                                    + (sendCodeButton.getHeight() - 22) / 2 + 17);
                    countdownLabel.setSize(0, 0);
                }
            }))), Actions.run(new Runnable() {
                @Override
                public void run() {
                    sendCodeButton.addListener(sendCodeListener);
                    sendCodeButton.setDrawable(new TextureRegionDrawable(userAtlas.findRegion("button_user_code")));
                    countdownLabel.setText("发送验证码");
                    countdownLabel.setPosition(sendCodeButton.getX() + (sendCodeButton.getWidth() - countdownLabel.getText().length() * 22) / 2,
                            sendCodeButton.getY()
                                    + (sendCodeButton.getHeight() - 22) / 2 + 17);
                    countdownLabel.setSize(0, 0);
                }
            })));
        }

        @Override
        protected void setStage(Stage stage) {
            super.setStage(stage);
        }

        NativeTextField phoneField;
    }

    /**
     * Nickname input pop-up that adds itself and a dimming overlay to the given stage, slides down
     * to the centre, and on close runs onConfirm only for a changed, non-blank name, which it
     * stores as its user object.
     */
    static class NicknameEditor extends Group implements Disposable {
        /**
         * Set by the caller after construction; close() checks it for null before running it.
         */
        Runnable onConfirm;

        public void setOnConfirm(Runnable onConfirm) {
            this.onConfirm = onConfirm;
        }


        ImageActor overlay;
        TextureAtlas atlas;
        private Texture cursorTexture;
        private final NativeTextField nameField;
        /**
         * Starting name; a confirm that leaves the text equal to it does not trigger onConfirm.
         */
        String initialName;

        public NicknameEditor(BaseStage stage, String nickname, TextureRegionDrawable cursorDrawable, BitmapFont font) {
            initialName = nickname;
            atlas = Assets.getInstance().get("parents/user.atlas");

            // The first size is replaced by the dialog size of 430 by 200 a few lines below, which
            // the close button and fields are placed against.
            setSize(stage.getWidth(), stage.getHeight());

            ImageActor dialog = new ImageActor(new NinePatchDrawable(new NinePatch(atlas.findRegion("bg_user"),
                    30, 30, 30, 30)));
            dialog.setSize(430f, 200f);
            setSize(dialog.getWidth(), dialog.getHeight());

            Image closeButton = new Image(atlas.findRegion("ic_remove"));
            closeButton.setPosition(getWidth() - closeButton.getWidth(), getHeight() - closeButton.getHeight());
            closeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Gdx.app.getInput().setOnscreenKeyboardVisible(false);
                    close(false);
                }
            });

            // Starts with its top at the stage's top edge and then slides to the centre over 0.5
            // seconds, e.g. on a 720-high stage from y 520 to y 260.
            setPosition((stage.getWidth() - getWidth()) / 2, stage.getHeight() - getHeight());

            addActor(dialog);
            addActor(closeButton);

            if (overlay == null) {
                // A 1x1 transparent image stretched over the whole stage and faded to half alpha;
                // added before the editor, it sits beneath it and takes touches meant for the
                // screen behind.
                overlay = new ImageActor(1, 1);
                overlay.setColor(Color.CLEAR);
                overlay.setSize(stage.getWidth(), stage.getHeight());
            }
            overlay.addAction(Actions.alpha(0.5f, .5f));
            addAction(Actions.sequence(Actions.moveTo((stage.getWidth() - getWidth()) / 2, (stage.getHeight() - getHeight()) / 2, .5f)));
            addAction(Actions.fadeIn(.5f));

            overlay.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                }
            });
            stage.addActor(overlay);
            stage.addActor(this);
            // When no cursor is passed in, a private one is made and its texture kept in
            // cursorTexture so dispose can free it.
            if (cursorDrawable == null) {
                Pixmap pixmap = new Pixmap(2, 20, Pixmap.Format.RGBA8888);
                pixmap.setColor(Color.argb8888(0.0f, 183 / 255.0f, 238 / 255.0f, 1));
                pixmap.fill();
                cursorDrawable = new TextureRegionDrawable(new TextureRegion(cursorTexture = new Texture(pixmap)));
                pixmap.dispose();
            }
            TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
            fieldStyle.cursor = cursorDrawable;
            fieldStyle.font = font;
            NinePatchDrawable background = new NinePatchDrawable(new NinePatch(atlas.findRegion("user_input_box"), 10, 10, 10, 10));
            background.setLeftWidth(10);
            background.setRightWidth(10);
            fieldStyle.background = background;
            fieldStyle.fontColor = new Color(0.498039215f, 0.360784322f, 0.121568628f, 1);
            fieldStyle.messageFontColor = new Color(0.498039215f, 0.360784322f, 0.121568628f, 1);
            nameField = new NativeTextField(nickname, fieldStyle);
            nameField.setTextFieldFilter(ActorUtils.createTextFilter());
            nameField.setMessageText("输入昵称");
            nameField.setWidth(getWidth() - 150);
            nameField.setPosition((getWidth() - nameField.getWidth()) / 2, getHeight() - nameField.getHeight() - 50);
            // Tapping the field clears its text, so the current name must be retyped in full.
            nameField.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    nameField.setText("");
                }
            });
            addActor(nameField);
            final HoverImage confirmButton = new HoverImage(atlas.findRegion("button_user_determine_identifying_code"));
            confirmButton.setPosition((getWidth() - confirmButton.getWidth()) / 2, nameField.getY() - 30f - confirmButton.getHeight());
            confirmButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    close(true);
                }
            });
            addActor(confirmButton);

        }

        /**
         * Fades out the overlay and the editor, blocks touches so close cannot run twice, and
         * slides back to the top before the callback decides what to do.
         */
        void close(final boolean confirm) {
            overlay.addAction(Actions.alpha(0, .5f));
            addAction(Actions.fadeOut(.5f));
            setTouchable(Touchable.disabled);
            addAction(Actions.sequence(Actions.moveTo((getStage().getWidth() - getWidth()) / 2,
                    getStage().getHeight() - getHeight(), .5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // After the slide the overlay is removed; with confirm, a name is accepted
                    // only if it differs from the start and is not blank after trimming, e.g. "  "
                    // or the unchanged name does nothing.
                    overlay.remove();
                    if (confirm) {
                        if (!initialName.equals(nameField.getText()) && nameField.getText().trim().length() != 0) {
                            setUserObject(nameField.getText());
                            if (onConfirm != null) {
                                onConfirm.run();
                            }
                        }
                    }
                    // Removing the editor from the stage triggers setStage(null), which disposes
                    // it.
                    NicknameEditor.this.remove();
                }
            })));
        }

        /**
         * Removal from the stage disposes the editor; being added to a stage enables touches
         * again.
         */
        @Override
        protected void setStage(Stage stage) {
            super.setStage(stage);
            if (stage == null) {
                dispose();
            } else {
                setTouchable(Touchable.enabled);
            }
        }

        @Override
        public void dispose() {
            if (overlay != null) {
                overlay.dispose();
                overlay = null;
            }
            // Only a cursor made here is freed; the screen's own stays with the screen.
            if (cursorTexture != null) {
                cursorTexture.dispose();
                cursorTexture = null;
            }
        }
    }

}
