/*
 * Modal dialog in which the signed-in user picks one of three learning levels for a subject. The
 * level is stored in the settings preferences under a key built from the subject name and the user
 * id. Attaching the dialog to a stage builds a translucent backdrop and the level panel. Every
 * tappable actor shares one ClickListener that dispatches on actor names. Picking a level other
 * than the saved one slides in a confirmation panel, and its OK button saves and submits the
 * level. close fades the dialog out and removes it, which triggers setStage(null): that runs
 * onClose and then dispose.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.elrotro.mgarden.utils.ad.PrefStore;
import com.elrotro.mgarden.utils.ad.ClassManager.Subject;
import com.elrotro.mgarden.utils.ad.UserLevelSync;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.BaseStage;
import com.elrotro.mgarden.utils.ui.ImageActor;

import static com.badlogic.gdx.math.Interpolation.circleIn;
import static com.badlogic.gdx.math.Interpolation.circleOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class LevelSelectDialog extends Group implements Disposable {
    /**
     * Created from a pixmap in setStage and freed in dispose.
     */
    Texture backgroundTexture;
    Group content;
    Runnable onClose;
    /**
     * One of the three level actors, set only by selectButton; it stays null when no user is
     * signed in, because buildContent then selects nothing.
     */
    Actor selectedButton;
    /**
     * The PrefStore level constant chosen in the submit branch and written when okButton is
     * tapped.
     */
    int selectedLevel;
    /**
     * Built lazily, once, by buildAffirm.
     */
    Group affirmGroup;
    /**
     * Keeps close from queuing the fade-out more than once.
     */
    boolean closing;
    /**
     * Holds the low, middle and height actors in that order; selectButton walks it to tint them.
     */
    Array<Actor> levelButtons=new Array<Actor>();
    Subject subject;
    public LevelSelectDialog(Subject subject){
        this.subject=subject;
    }
    /**
     * Shared by the submit button, the level images and the confirm panel's buttons. touchUp
     * dispatches on the actor's name: "button", "cancelButton", "okButton", and any other name is
     * treated as a level image.
     */
    ClickListener clickListener = new ClickListener() {

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Lowering the red channel gives press feedback; returning true is needed for touchUp
            // to be delivered to this listener.
            event.getListenerActor().getColor().r=0.8f;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            event.getListenerActor().getColor().r=1;
            // A finger slid off the actor before it lifts does nothing.
            if (!isOver(event.getListenerActor(), x, y)) return;
            // A missing or failing sound is ignored so the tap is still handled.
            try {
                ((Sound) Assets.getInstance().get("music/voice/sfx_button_in.mp3")).play();
            } catch (Exception e) {
            }
            if (event.getListenerActor().getName().equalsIgnoreCase("button")) {
                if(selectedButton != null) {  //进入确认界面
                    // With no signed-in user the tap is ignored and the dialog stays open.
                    if (UserInfo.get() == null) return; //未登录
                    // Reads the saved level with levelOne as the default. For example, if levelOne
                    // is saved and "middle" is selected, the confirm panel slides in and
                    // selectedLevel becomes levelTwo. If the selection matches the saved level,
                    // the dialog just closes.
                    int selectedLevelForThisUser=PrefStore.getSettingsPrefs().getInteger(PrefStore.levelKeyPrefix+subject.name()+UserInfo.get().getUid(),PrefStore.levelOne);
                    if(selectedButton.getName().equalsIgnoreCase("low") && selectedLevelForThisUser!=PrefStore.levelOne){
                        swapPanels(content,buildAffirm());
                        selectedLevel=PrefStore.levelOne;
                    }else if(selectedButton.getName().equalsIgnoreCase("middle") && selectedLevelForThisUser!=PrefStore.levelTwo){
                        swapPanels(content,buildAffirm());
                        selectedLevel=PrefStore.levelTwo;
                    }else if(selectedButton.getName().equalsIgnoreCase("height") && selectedLevelForThisUser!=PrefStore.levelThree){
                        swapPanels(content,buildAffirm());
                        selectedLevel=PrefStore.levelThree;
                    }else{
                        // Closing without a change drops onClose unless the stage is a HomeScreen,
                        // so the removal in setStage(null) has nothing to run.
                        if(!(getStage() instanceof HomeScreen)) onClose=null;
                        close();
                    }

                }
            }else if(event.getListenerActor().getName().equalsIgnoreCase("cancelButton")){
                if(!(getStage() instanceof HomeScreen)) onClose=null;
                close();
            }else if(event.getListenerActor().getName().equalsIgnoreCase("okButton")){
                // selectedLevel was set in the submit branch before this panel appeared. The
                // preferences are flushed before submitLevel, which receives only the subject and
                // uid.
                Preferences preferences=PrefStore.getSettingsPrefs();
                preferences.putInteger(PrefStore.levelKeyPrefix+subject.name()+UserInfo.get().getUid(),selectedLevel);
                preferences.flush();
                UserLevelSync.getInstance().submitLevel(subject,UserInfo.get().getUid());
                close();
            }else {
                // Any other name is a level image, so it becomes the highlighted choice.
                selectButton(event.getListenerActor());
            }
        }
    };

    @Override
    protected void setStage(Stage stage) {
        // Builds on attach and tears down on detach; the detach comes from the removeActor at the
        // end of close.
        super.setStage(stage);
        if (stage != null) {
            setSize(stage.getWidth(), stage.getHeight());
            // A 3x3 half-transparent black pixmap, used as a nine-patch with 1-pixel borders,
            // stretches to dim the whole stage. The pixmap can be disposed once the Texture has
            // been built from it.
            Pixmap pixmap=new Pixmap(3,3,Pixmap.Format.RGBA4444);
            pixmap.setColor(new Color(0,0,0,0.5f));
            pixmap.fill();
            NinePatchDrawable drawable=new NinePatchDrawable(new NinePatch(backgroundTexture=new Texture(pixmap),1,1,1,1));
            pixmap.dispose();
            ImageActor bg = new ImageActor(drawable);
            bg.setSize(getWidth(), getHeight());
            addActor(bg);
            buildContent(stage);
        } else {
            if (onClose != null) onClose.run();
            dispose();
        }
    }

    /**
     * Lays out a fixed 934x550 panel in its own coordinates, with the origin at the bottom-left.
     * It holds a title, three level images in a row with an age label and a description centered
     * under each, and a submit button. The description texts depend on whether the subject is MA.
     */
    private void buildContent(Stage stage) {
        content=new Group();
        content.setSize(934,550);
        content.setName("content");
        addActor(content);
        ImageActor bg = new ImageActor(new NinePatchDrawable(new NinePatch((Texture) Assets.getInstance().get("main/imgs/background.png"),40,40,40,40)));
        bg.setSize(content.getWidth(), content.getHeight());
        content.addActor(bg);
        LabelStyle labelStyle= new LabelStyle();
        labelStyle.font = Assets.getInstance().get("main/imgs/level_title.fnt");
        Label hintLabel = new Label("请选择宝宝的学习阶段", labelStyle);
        hintLabel.setPosition((content.getWidth()-hintLabel.getWidth())/2,content.getHeight()-20- hintLabel.getHeight());
        content.addActor(hintLabel);

        ImageActor lowLevelImage = new ImageActor("main/imgs/ic_jichu.png");
        // Each level image's top edge sits 102 units below the panel top.
        lowLevelImage.setPosition(51,content.getHeight()-  102-lowLevelImage.getHeight());
        lowLevelImage.setName("low");
        content.addActor(lowLevelImage);
        LabelStyle levelLabelStyle= new LabelStyle();
        levelLabelStyle.font = Assets.getInstance().get("main/imgs/level_content.fnt");

        Label jichuLevelLable = new Label("适合3-4岁",levelLabelStyle);
        // Centers the label under the image: x = image center - label width/2, with a 12-unit gap
        // below the image.
        jichuLevelLable.setPosition(lowLevelImage.getX()+lowLevelImage.getWidth()/2-jichuLevelLable.getWidth()/2,lowLevelImage.getY()-12- jichuLevelLable.getHeight());
        content.addActor(jichuLevelLable);
        if(subject==Subject.MA) { //根据不同学科显示不同文案
            Label jichuDescLable = new Label("数学知识零基础", levelLabelStyle);
            jichuDescLable.setFontScale(0.8f);
            jichuDescLable.setAlignment(Align.center | Align.top);
            jichuDescLable.setPosition(lowLevelImage.getX() + lowLevelImage.getWidth() / 2 - jichuDescLable.getWidth() / 2, jichuLevelLable.getY() - 12 - jichuDescLable.getHeight());
            content.addActor(jichuDescLable);
        }else{
            Label jichuDescLable = new Label("未经过逻辑训练", levelLabelStyle);
            jichuDescLable.setFontScale(0.8f);
            jichuDescLable.setAlignment(Align.center | Align.top);
            jichuDescLable.setPosition(lowLevelImage.getX() + lowLevelImage.getWidth() / 2 - jichuDescLable.getWidth() / 2, jichuLevelLable.getY() - 12 - jichuDescLable.getHeight());
            content.addActor(jichuDescLable);
        }

        ImageActor midLevelImage = new ImageActor("main/imgs/ic_tigao.png");
        // The next column starts at the previous x plus this image's own width plus 111.
        midLevelImage.setPosition(lowLevelImage.getX()+midLevelImage.getWidth()+111,content.getHeight()-102-midLevelImage.getHeight());
        midLevelImage.setName("middle");
        content.addActor(midLevelImage);
        Label tigaoLevelLable = new Label("适合4-5岁",levelLabelStyle);
        tigaoLevelLable.setPosition(midLevelImage.getX()+midLevelImage.getWidth()/2-tigaoLevelLable.getWidth()/2,midLevelImage.getY()-12- tigaoLevelLable.getHeight());
        content.addActor(tigaoLevelLable);
        if(subject==Subject.MA) { //根据不同学科显示不同文案
            Label tigaoDescLable = new Label("已学会10以内数量关系", levelLabelStyle);
            tigaoDescLable.setAlignment(Align.center | Align.top);
            tigaoDescLable.setFontScale(0.8f);
            tigaoDescLable.setPosition(midLevelImage.getX() + midLevelImage.getWidth() / 2 - tigaoDescLable.getWidth() / 2, tigaoLevelLable.getY() - 12 - tigaoDescLable.getHeight());
            content.addActor(tigaoDescLable);
        }else{
            Label tigaoDescLable = new Label("对逻辑的概念有基本理解", levelLabelStyle);
            tigaoDescLable.setAlignment(Align.center | Align.top);
            tigaoDescLable.setFontScale(0.8f);
            tigaoDescLable.setPosition(midLevelImage.getX() + midLevelImage.getWidth() / 2 - tigaoDescLable.getWidth() / 2, tigaoLevelLable.getY() - 12 - tigaoDescLable.getHeight());
            content.addActor(tigaoDescLable);
        }

        ImageActor heightLevelImage = new ImageActor("main/imgs/ic_jinjie.png");
        heightLevelImage.setPosition(midLevelImage.getX()+heightLevelImage.getWidth()+111,content.getHeight()-102- heightLevelImage.getHeight());
        heightLevelImage.setName("height");
        content.addActor(heightLevelImage);
        Label jinjieLevelLable = new Label("适合5-6岁",levelLabelStyle);
        jinjieLevelLable.setPosition(heightLevelImage.getX()+heightLevelImage.getWidth()/2-jinjieLevelLable.getWidth()/2,heightLevelImage.getY()-12- jinjieLevelLable.getHeight());
        content.addActor(jinjieLevelLable);

        if(subject==Subject.MA) { //根据不同学科显示不同文案
            Label heightDescLable = new Label("已学会10以内加减法", levelLabelStyle);
            heightDescLable.setAlignment(Align.center | Align.top);
            heightDescLable.setFontScale(0.8f);
            heightDescLable.setPosition(heightLevelImage.getX() + heightLevelImage.getWidth() / 2 - heightDescLable.getWidth() / 2, jinjieLevelLable.getY() - 12 - heightDescLable.getHeight());
            content.addActor(heightDescLable);
        }else{
            Label heightDescLable = new Label("空间图形感较强", levelLabelStyle);
            heightDescLable.setAlignment(Align.center | Align.top);
            heightDescLable.setFontScale(0.8f);
            heightDescLable.setPosition(heightLevelImage.getX() + heightLevelImage.getWidth() / 2 - heightDescLable.getWidth() / 2, jinjieLevelLable.getY() - 12 - heightDescLable.getHeight());
            content.addActor(heightDescLable);
        }

        ImageActor submit=new ImageActor("main/imgs/ic_determine.png");
        // Centered horizontally, 12 units above the panel bottom.
        submit.setPosition((content.getWidth()-submit.getWidth())/2,12);
        content.addActor(submit);

        // The panel is scaled only when the stage's scale factor is below 0.8. setScale leaves
        // getWidth unchanged, so centering multiplies by the scale. Example: an 1280-wide stage at
        // scale 0.7 gives a panel width of 653.8, so x = (1280-653.8)/2 = 313.1.
        if(stage instanceof BaseStage && ((BaseStage)stage).getScaleFactor()<0.8f){
            content.setScale(((BaseStage)stage).getScaleFactor());
        }
        content.setPosition((getWidth()-content.getWidth()*content.getScaleX())/2,(getHeight()- content.getHeight()*content.getScaleY())/2);

        // The names here and on the level images are what the click listener matches on.
        submit.setName("button");
        submit.addListener(clickListener);
        lowLevelImage.addListener(clickListener);
        midLevelImage.addListener(clickListener);
        heightLevelImage.addListener(clickListener);

        levelButtons.add(lowLevelImage);
        levelButtons.add(midLevelImage);
        levelButtons.add(heightLevelImage);

        // Starts at the low image's top-right corner, inset by 1.3 times its own size. It is named
        // "select" so selectButton can find it. It has to be added before the selectButton calls
        // below, or findActor would return null.
        ImageActor selectedMark=new ImageActor("main/imgs/ic_selected.png");
        selectedMark.setPosition(lowLevelImage.getX()+lowLevelImage.getWidth()-selectedMark.getWidth()*1.3f,lowLevelImage.getY()+lowLevelImage.getHeight()-selectedMark.getHeight()*1.3f);
        selectedMark.setName("select");
        content.addActor(selectedMark);

        // Highlights the saved level. levelOne, and any value other than levelTwo or levelThree,
        // falls through to the low image. Without a user, nothing is selected.
        if(UserInfo.get()!=null){
            //refresh current level
             if(PrefStore.levelTwo == PrefStore.getSettingsPrefs().getInteger(PrefStore.levelKeyPrefix+subject.name()+UserInfo.get().getUid(),PrefStore.levelOne)){
                selectButton(midLevelImage);
             }else if(PrefStore.levelThree == PrefStore.getSettingsPrefs().getInteger(PrefStore.levelKeyPrefix+subject.name()+UserInfo.get().getUid(),PrefStore.levelOne)){
                 selectButton(heightLevelImage);
             }else{
                 selectButton(lowLevelImage);
             }
        }
    }


    void close() {
        if(!closing){
            // Disables touch first so taps during the 0.3 s fade cannot trigger actions again.
            setTouchable(Touchable.disabled);
            closing = true;
            addAction(Actions.sequence(Actions.fadeOut(.3f),
                    Actions.removeActor()));
        }
    }

    /**
     * The old panel slides up until its bottom edge meets the dialog's top, then is removed. The
     * new panel starts at that same off-screen spot and, after a 0.48 s delay, slides to center
     * over 0.5 s. The two motions overlap by only 0.02 s.
     */
    public void swapPanels(final Group oldPanel, Group newPanel) {
        oldPanel.addAction(sequence(
                moveToAligned(getWidth() *.5f, getHeight(), Align.bottom, .5f, circleIn),
                Actions.removeActor()));
        newPanel.setPosition(getWidth() * .5f, getHeight(), Align.bottom);
        newPanel.addAction(delay(.48f, moveToAligned(getWidth() * .5f,
                getHeight() * .5f,
                Align.center, .5f, circleOut)));
        addActor(newPanel);
    }

    /**
     * The chosen image fades to white and the others fade to grey over 0.3 s. The mark moves to
     * the chosen image's corner in (horizontal distance)/1000 seconds: 300 units takes 0.3 s, and
     * the same column is instant. An actor not in levelButtons leaves selectedButton unchanged.
     */
    void selectButton(Actor button){
        for (Actor target:levelButtons){
            if(target==button){
                selectedButton=button;
                target.addAction(Actions.color(Color.WHITE,0.3f));
                Actor selectedMark=findActor("select");
                if(selectedMark!=null){
                    // Stops any unfinished move so two moves do not fight.
                    selectedMark.clearActions();
                    selectedMark.addAction(Actions.sequence(Actions.moveTo(button.getX()+button.getWidth()-selectedMark.getWidth()*1.3f,button.getY()+button.getHeight()-selectedMark.getHeight()*1.3f,
                            Math.abs(selectedMark.getX()-(button.getX()+button.getWidth()-selectedMark.getWidth()*1.3f))/1000),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                }
                            })));
                }
            }else{
                // The Color is built from an RGBA8888 int.
                target.addAction(Actions.color(new Color(0xbfbfbfff),0.3f));
            }
        }
    }

    @Override
    public void dispose() {
        // Removes all children before freeing the backdrop texture they draw with.
        clear();
        if(backgroundTexture!=null) backgroundTexture.dispose();
    }

    /**
     * Built only on the first call and reused afterward. It reads the saved level, so it relies on
     * the signed-in check in the submit branch. It shows the current level's image, age text and
     * description, and any value other than levelOne or levelTwo shows the third level.
     */
    Group buildAffirm() {
        if(affirmGroup==null) {
            affirmGroup = new Group();
            affirmGroup.setSize(934, 550);
            affirmGroup.setName("affirm");
            addActor(affirmGroup);
            ImageActor bg = new ImageActor(new NinePatchDrawable(new NinePatch((Texture) Assets.getInstance().get("main/imgs/background.png"),40,40,40,40)));
            bg.setSize(affirmGroup.getWidth(), affirmGroup.getHeight());
            affirmGroup.addActor(bg);

            LabelStyle labelStyle = new LabelStyle();
            labelStyle.font = Assets.getInstance().get("main/imgs/level_title.fnt");
            Label hintLabel = new Label("是否需要修改宝宝的学习阶段", labelStyle);
            hintLabel.setPosition((affirmGroup.getWidth() - hintLabel.getWidth()) / 2, affirmGroup.getHeight() - 20 - hintLabel.getHeight());
            affirmGroup.addActor(hintLabel);

            int selectedLevelForThisUser=PrefStore.getSettingsPrefs().getInteger(PrefStore.levelKeyPrefix+subject.name()+UserInfo.get().getUid(),PrefStore.levelOne);
            ImageActor levelImage = new ImageActor(selectedLevelForThisUser == PrefStore.levelOne ? "main/imgs/ic_jichu.png" :
                    (selectedLevelForThisUser == PrefStore.levelTwo ? "main/imgs/ic_tigao.png" : "main/imgs/ic_jinjie.png"));
            levelImage.setPosition((affirmGroup.getWidth() - levelImage.getWidth()) / 2, (affirmGroup.getHeight() - levelImage.getHeight()) / 2);
            affirmGroup.addActor(levelImage);

            LabelStyle currentLevelLabelStyle = new LabelStyle();
            currentLevelLabelStyle.font = Assets.getInstance().get("main/imgs/level_title.fnt");
            Label currentLabel = new Label("当前为", currentLevelLabelStyle);
            // The label's right edge sits 50 units left of the image. It is centered vertically on
            // the image's center, which localToParentCoordinates gives in affirmGroup coordinates.
            currentLabel.setPosition(levelImage.getX() - 50 - currentLabel.getWidth(), levelImage.localToParentCoordinates(new Vector2(levelImage.getWidth() / 2, levelImage.getHeight() / 2)).y - currentLabel.getHeight() / 2);
            affirmGroup.addActor(currentLabel);

            Group levelDescGroup = new Group();
            LabelStyle levelLabelStyle= new LabelStyle();
            levelLabelStyle.font = Assets.getInstance().get("main/imgs/level_content.fnt");

            Label levelNameLabel = new Label(selectedLevelForThisUser==PrefStore.levelOne?"适合3-4岁":(selectedLevelForThisUser==PrefStore.levelTwo?"适合4-5岁":"适合5-6岁"),levelLabelStyle);
            levelDescGroup.addActor(levelNameLabel);
            Label levelDescLabel = new Label(subject==Subject.MA? (selectedLevelForThisUser == PrefStore.levelOne ? "数学知识零基础" :
                    (selectedLevelForThisUser == PrefStore.levelTwo ? "已学会10以内数量关系" : "已学会10以内加减法"))
                    : (selectedLevelForThisUser == PrefStore.levelOne ? "未经过逻辑训练" :
                    (selectedLevelForThisUser == PrefStore.levelTwo ? "对逻辑的概念有基本理解" : "空间图形感较强")),levelLabelStyle);
            levelDescLabel.setAlignment(Align.center | Align.top);
            levelDescLabel.setFontScale(0.8f);
            levelDescGroup.addActor(levelDescLabel);
            // The group is as wide as the wider label and as tall as both labels plus an 8-unit
            // gap. The name is centered at the top and the description at the bottom.
            levelDescGroup.setSize(Math.max(levelNameLabel.getWidth(),levelDescLabel.getWidth()),levelNameLabel.getHeight()+levelDescLabel.getHeight()+8);
            levelNameLabel.setPosition((levelDescGroup.getWidth()-levelNameLabel.getWidth())/2,levelDescGroup.getHeight()-levelNameLabel.getHeight());
            levelDescLabel.setPosition((levelDescGroup.getWidth()-levelDescLabel.getWidth())/2,0);
            // The group overlaps the image's right edge by 20 units and is vertically centered on
            // it.
            levelDescGroup.setPosition(levelImage.getX()+levelImage.getWidth()-20,levelImage.localToParentCoordinates(new Vector2(levelImage.getWidth()/2,levelImage.getHeight()/2)).y-levelDescGroup.getHeight()/2);
            affirmGroup.addActor(levelDescGroup);

            ImageActor cancelButton = new ImageActor("main/imgs/button_cancel.png");
            cancelButton.setName("cancelButton");

            ImageActor okButton = new ImageActor("main/imgs/button_yes.png");
            okButton.setName("okButton");

            // Cancel sits 100 units in from the left and OK 100 units in from the right, both 50
            // units above the bottom.
            cancelButton.setPosition(100, 50);
            okButton.setPosition(affirmGroup.getWidth() - 100 - okButton.getWidth(), 50);
            affirmGroup.addActor(cancelButton);
            affirmGroup.addActor(okButton);
            okButton.addListener(clickListener);
            cancelButton.addListener(clickListener);
        }
        return affirmGroup;
    }

    /**
     * The runnable runs when the dialog leaves its stage. The cancel and no-change paths clear it
     * unless the stage is a HomeScreen.
     */
    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }
}
