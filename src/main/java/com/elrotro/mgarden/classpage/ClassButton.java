/*
 * Builds a tappable lesson tile from a Spine animation. It picks a skin from the item number,
 * layers cart and lock icons over the animation and tints it by purchase and download state. The
 * constructor fills a static per-animation skin list once, derives an index from the last three
 * digits of itemName, starts the looping idle1 animation and applies the initial grayed state.
 * playAnimation plays a one-shot idle2 with a matching voice clip and then returns to idle1.
 * setState and setStateByLevel restyle the tile, and any playing sound is stopped when the tile
 * leaves its stage.
 */
package com.elrotro.mgarden.classpage;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.Skin;
import com.elrotro.mgarden.classpage.CourseButton.ButtonState;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.ImageActor;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;

import java.util.HashMap;

public class ClassButton extends Group implements Disposable {
    /**
     * Skin names per animation path, excluding "default". The first button using a path builds the
     * list and every later button reuses it, so all buttons sharing an animation see the same,
     * possibly shuffled, order for the life of the process.
     */
    static HashMap<String, Array<String>> skinNamesByAnim = new HashMap<>();
    private final static Color grayColor = new Color(0x9c9c9cff);
    private ImageActor lockIcon;
    private ImageActor cartIcon;
    private Sound currentSound;
    private ButtonState state = ButtonState.NOT_CAN_DOWNLOAD;
    private String itemName;
    private SpineAnimationActor animActor;
    protected String animPath;

    public ClassButton(String animPath, String itemName) {
        this.itemName = itemName;
        this.animPath = animPath;
        animActor = new SpineAnimationActor(animPath);
        addActor(animActor);
        setSize(animActor.getWidth(), animActor.getHeight());
        setOrigin(Align.center);

        Array<Skin> skins;
        // The cache is filled only when the skeleton has more than one skin; with just the default
        // skin no entry is made and the skin-selection step below is skipped.
        if(!skinNamesByAnim.containsKey(animPath)&&(skins = animActor.getSkeleton().getSkins()).size>1) {
            Array<String> skinNames = new Array<>(skins.size-1);
            for(Skin skin:skins) {
                if(!skin.getName().equalsIgnoreCase("default"))
                    skinNames.add(skin.getName());
            }
            // These three paths keep the skeleton's own skin order, so item numbers map to fixed
            // skins; every other path gets a random order.
            if(!animPath.equalsIgnoreCase("classes/enlish/anims/13_36_zimuduxie.json")
                    &&!animPath.equalsIgnoreCase("classes/enlish/anims/1_12_xuedanci.json")
                    &&!animPath.equalsIgnoreCase("classes/enlish/anims/13_36_tinggushidanci.json"))
                skinNames.shuffle();
            skinNamesByAnim.put(animPath,skinNames);
        }
        // Item names must end in three digits, e.g. "...014" gives 14; anything else makes the
        // constructor throw NumberFormatException.
        int idNumber = Integer.parseInt(itemName.substring(itemName.length() - 3));
        if(skinNamesByAnim.containsKey(animPath)){
            Array<String> skinNames = skinNamesByAnim.get(animPath);
            // These two paths number their items from 13, so item 14 with 12 skins picks index
            // (14-13)%12 = 1. Elsewhere numbering starts at 1, so item 14 picks (14-1)%12 = 1 and
            // item 13 wraps back to index 0.
            if(animPath.equalsIgnoreCase("classes/enlish/anims/13_36_zimuduxie.json")
                    ||animPath.equalsIgnoreCase("classes/enlish/anims/13_36_tinggushidanci.json"))
                animActor.getSkeleton().setSkin(skinNames.get((idNumber-13)%skinNames.size));
            else
                animActor.getSkeleton().setSkin(skinNames.get((idNumber-1)%skinNames.size));
        }
        animActor.setAnimation("idle1",true);

        cartIcon=new ImageActor("classes/common/imgs/ic_shopping_cart_big.png");
        // Both icons share one spot, centred horizontally a quarter of the way up; setState shows
        // at most one of them.
        cartIcon.setPosition((getWidth()-cartIcon.getWidth())/2,getHeight()/4);
        addActor(cartIcon);

        lockIcon=new ImageActor("classes/common/imgs/ic_lock_big.png");
        lockIcon.setPosition((getWidth()-lockIcon.getWidth())/2,getHeight()/4);
        addActor(lockIcon);

        setState(ButtonState.NOT_CAN_DOWNLOAD);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // Scene2d passes null here when the tile is removed from its stage, so removal stops any
        // voice clip still playing.
        if (stage == null) {
            dispose();
        }
    }

    /**
     * Does nothing when animActor is null. Otherwise the voice starts at once, and the callback,
     * which may be null, runs only after idle2 completes and looping idle1 has been restored.
     */
    public void playAnimation(final Runnable callback) {
        if(animActor!=null){
            playVoice();
            animActor.setAnimationWithListener("idle2", false, new Runnable() {
                @Override
                public void run() {
                    animActor.setAnimation("idle1", true);
                    if(callback!=null)
                        callback.run();
                }
            });
        }
    }

    protected void playVoice(){
        // Any earlier clip from this tile is stopped first so repeated taps never overlap; paths
        // not listed below stay silent.
        try {
            if(currentSound!=null){
                currentSound.stop();
                currentSound=null;
            }
            if(animPath.equalsIgnoreCase("classes/enlish/anims/1_12_jushi.json")){
                // For these paths the current skin name becomes part of the sound file name, so
                // the constructor's skin choice also picks the voice.
                String skinName=animActor.getSkeleton().getSkeleton().getSkin().getName();
                currentSound=Assets.getInstance().get("music/en/iam/svo_iam0"+skinName+".mp3");
                if(currentSound!=null)
                    currentSound.play();
            }else if(animPath.equalsIgnoreCase("classes/enlish/anims/1_12_duihua.json")
            ||animPath.equalsIgnoreCase("classes/enlish/anims/13_36_jushiduihua.json")){
                String skinName=animActor.getSkeleton().getSkeleton().getSkin().getName();
                currentSound=Assets.getInstance().get("music/en/hihello/svo_hihello0"+skinName+".mp3");
                if(currentSound!=null)
                    currentSound.play();
            }else if(animPath.equalsIgnoreCase("classes/enlish/anims/1_12_gushishu.json")){
                currentSound=Assets.getInstance().get("music/en/info/svo_1_12_01.mp3");
                if(currentSound!=null)
                    currentSound.play();
            }else if(animPath.equalsIgnoreCase("classes/enlish/anims/1_12_xuedanci.json")){
                currentSound=Assets.getInstance().get("music/en/info/svo_1_12_02.mp3");
                if(currentSound!=null)
                    currentSound.play();
            }else if(animPath.equalsIgnoreCase("classes/enlish/anims/1_12_fuxi.json")){
                currentSound=Assets.getInstance().get("music/en/info/svo_1_12_05.mp3");
                if(currentSound!=null)
                    currentSound.play();
            }else if(animPath.equalsIgnoreCase("classes/enlish/anims/1_12_changge.json")){
                currentSound=Assets.getInstance().get("music/en/info/svo_1_12_06.mp3");
                if(currentSound!=null)
                    currentSound.play();
            }else if(animPath.equalsIgnoreCase("classes/enlish/anims/13_36_tinggushidanci.json")){
                currentSound=Assets.getInstance().get("music/en/info/svo_13_36_01.mp3");
                if(currentSound!=null)
                    currentSound.play();
            } else if(animPath.equalsIgnoreCase("classes/enlish/anims/13_36_zimuduxie.json")){
                // Letters are numbered from item 13, so item 13 plays letter_1 and item 14 plays
                // letter_2; a missing asset or bad name falls into the empty catch and the tap
                // stays silent.
                int idNumber = Integer.parseInt(itemName.substring(itemName.length() - 3));
                currentSound=Assets.getInstance().get("music/en/svo_letter_"+(idNumber-12)+".mp3");
                if(currentSound!=null)
                    currentSound.play();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The actor name must hold a number from its third character on. E.g. name "xx05" with level 3
     * gives 5 > 4, so the tile is forced to BUY_UNDOWNLOAD_LOCK whatever state was passed.
     */
    public void setStateByLevel(ButtonState state, int level){
        if(Integer.parseInt(getName().substring(2))<=level+1)
            setState(state);
        else
            setState(ButtonState.BUY_UNDOWNLOAD_LOCK);
    }

    public void setState(ButtonState state) {
        // Every call starts from full colour with both icons hidden, so each case only adds its
        // dimming and its one icon. States not listed, such as BUY_DOWNLOAD_UNLOCK_LATEST, keep
        // full colour.
        this.state = state;
        animActor.getSkeleton().setColor(Color.WHITE);
        lockIcon.setVisible(false);
        cartIcon.setVisible(false);
        switch (state) {
            case NOT_CAN_DOWNLOAD:
                animActor.getSkeleton().setColor(grayColor);
                break;
            case BUY_DOWNLOAD_LOCK:
            case BUY_UNDOWNLOAD_LOCK:
            case PARENTS_LOCK:
                animActor.getSkeleton().setColor(grayColor);
                lockIcon.setVisible(true);
                break;
            case BUY_DOWNLOAD_UNLOCK_NOLATEST:
            case BUY_UNDOWNLOAD_UNLOCK:
                animActor.getSkeleton().setColor(grayColor);
                break;
            case UNBUY:
                animActor.getSkeleton().setColor(grayColor);
                cartIcon.setVisible(true);
                break;
            default:
                break;
        }
    }

    public ButtonState getState() {
        return state;
    }

    public void stopSound(){
        if(currentSound!=null){
            currentSound.stop();
            currentSound=null;
        }
    }

    @Override
    public void dispose() {
        if(currentSound!=null){
            currentSound.stop();
            currentSound=null;
        }
    }
}
