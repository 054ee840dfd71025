/*
 * Lays out a background image with five voice-animation items, one per subject, at fixed
 * coordinates. The static arrays are parallel: index i gives each item's position, animation file,
 * subject, voice name and two idle animations. Tapping an item reports its subject to the
 * SelectCallback. Items are named after their subject so triggerClick can find the CH item.
 * startRandomPlay repeatedly plays one item's voice from a shuffled bag of indices, and stopAll
 * cancels that loop and silences every item.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.elrotro.mgarden.utils.ad.ClassManager.Subject;
import com.elrotro.mgarden.utils.ui.ImageActor;

public class CharacterPanel extends Group {
    /**
     * The constructor loops over positions.length and indexes every other array with the same i,
     * so all arrays must keep the same length and order.
     */
    static Vector2[] positions = {
            new Vector2(284, 274),
            new Vector2(695, 274),
            new Vector2(88, 24),
            new Vector2(476, 24),
            new Vector2(863, 24),
    };
    static String[] animPaths = {
            "main/anims/classes/house2cc.json",
            "main/anims/classes/kxts052.json",
            "main/anims/classes/sgj052.json",
            "main/anims/classes/house1c.json",
            "main/anims/classes/house3c052.json",
    };
    static Subject[] subjectKinds = new Subject[] {
            Subject.CH, Subject.SE, Subject.HI, Subject.GE, Subject.LI,
    };
    static String[] subjectNames = {
            "guoxue", "kexue", "lishi", "dili", "shenghuo",
    };
    static String[] idleAnims = {
            "idle", "kxts_idle", "lishi_idle", "idle1", "idle1",
    };
    static String[] altIdleAnims = {
            "idle2", "kxts_idle1", "lishi_idle1", "idle2", "idle2",
    };

    public interface SelectCallback {
        void onSelect(Subject subject);
    }

    SelectCallback callback;

    /**
     * Filled in array order, so an index from the shuffled bag maps back to the matching subject.
     */
    private Array<VoiceAnimationGroup> items = new Array<VoiceAnimationGroup>(5);

    public CharacterPanel() {
        ImageActor bg = new ImageActor("main/imgs/rgb4444_bg_baike.png");
        addActor(bg);
        // The panel takes the background image's size.
        setSize(bg.getWidth(), bg.getHeight());
        for (int i = 0; i < positions.length; i++) {
            // Copied into a final local so each item's callback reports its own subject.
            final Subject subjectKind = subjectKinds[i];
            VoiceAnimationGroup item = new VoiceAnimationGroup(animPaths[i], new Runnable() {
                @Override
                public void run() {
                    // Selection is silently ignored until setCallback has been called.
                    if (callback != null) {
                        callback.onSelect(subjectKind);
                    }
                }
            }, idleAnims[i], altIdleAnims[i], subjectNames[i]);
            item.setUserObject(subjectKind);
            // The subject name becomes the actor name, which triggerClick relies on.
            item.setName(subjectKind.name());
            item.setPosition(positions[i].x, positions[i].y);
            addActor(item);

            items.add(item);
        }
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    /**
     * Simulates a tap on the CH item's child named "tv" by calling the clicked method of each of
     * its ClickListeners directly; it returns quietly if the CH item is absent or not a
     * VoiceAnimationGroup, or if the child has no listeners.
     */
    public void triggerClick(InputEvent event, float x, float y) {
        Actor ch = findActor(Subject.CH.name());
        if (ch == null || !(ch instanceof VoiceAnimationGroup)) return;
        VoiceAnimationGroup voice = (VoiceAnimationGroup) ch;
        Actor target = voice.findActor("tv");
        Array<EventListener> listeners = target.getListeners();
        if (listeners == null || listeners.size == 0) return;
        for (EventListener listener : listeners) {
            if (listener instanceof ClickListener) {
                ClickListener clickListener = (ClickListener) listener;
                clickListener.clicked(event, x, y);
            }
        }
    }

    public void stopAll() {
        // Cancels the repeating play loop before stopping the voices.
        clearActions();
        if (items == null || items.size == 0) return;
        for (VoiceAnimationGroup item : items) {
            item.stopVoice();
        }
    }

    /**
     * A bag of item indices; each round plays all five items once in random order before
     * reshuffling.
     */
    Array<Integer> order = new Array<Integer>();
    // Every 8 seconds, while the panel is on screen, plays one item's voice in shuffled order
    public void startRandomPlay() {
        clearActions();
        if (order.size == 0) {
            // The literal 5 must match the number of items.
            for (int i = 0; i < 5; i++) order.add(i);
            order.shuffle();
        }

        addAction(Actions.repeat(RepeatAction.FOREVER, Actions.delay(8f, Actions.run(new Runnable() {
            @Override
            public void run() {
                Vector2 center = localToStageCoordinates(new Vector2(getWidth() / 2, getHeight() / 2));
                // Skips the turn when the panel's centre is horizontally off the stage; no index
                // is consumed then.
                if (center.x < 0 || center.x > getStage().getWidth()) {
                    return;
                }
                if (order.size == 0) {
                    for (int i = 0; i < 5; i++) order.add(i);
                    order.shuffle();
                }
                // pop takes from the end of the shuffled bag.
                int index = order.pop();
                items.get(index).playVoice();
            }
        }))));

    }

}
