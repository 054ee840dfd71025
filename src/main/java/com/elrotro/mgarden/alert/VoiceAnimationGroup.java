/*
 * A clickable TV animation with a character animation centred on it. The TV loops "idle3", and a
 * tap on it runs onClick. The user object names a subject, which sets the character's offset and
 * scale in setUserObject and picks the voice clip in playVoice. playVoice plays one "idle" pass of
 * the TV and one pass of talkAnimation, then each falls back to its loop. tvAnimation is created
 * by its field initialiser, which runs before the constructor body, so the constructor can use it
 * at once.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elrotro.mgarden.utils.ad.ClassManager;
import com.elrotro.mgarden.utils.ui.Assets;
import com.elrotro.mgarden.utils.ui.SpineAnimationActor;

public class VoiceAnimationGroup extends Group {
    public VoiceAnimationGroup(
            String characterAnimationPath,
            final Runnable onClick,
            String originalAnimation,
            String talkAnimation, String tvSkinName) {
        tvAnimation.getSkeleton().setSkin(tvSkinName);
        tvAnimation.setAnimation("idle3", true);
        tvAnimation.setName("tv");
        addActor(tvAnimation);
        // The group takes the TV's size, so the character is centred against the TV.
        setSize(tvAnimation.getWidth(), tvAnimation.getHeight());

        characterAnimation = new SpineAnimationActor(characterAnimationPath);
        // Until the first talk, the character loops the first animation in its skeleton;
        // originalAnimation is used only after talking ends.
        characterAnimation.setAnimation(characterAnimation.getSkeleton().getAnimations().get(0).getName(), true);

        tvAnimation.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (onClick != null) {
                    onClick.run();
                }
            }
        });

        animationName = originalAnimation;
        this.talkAnimation = talkAnimation;

        addActor(characterAnimation);

        // The centring uses the character's size before setSize(0, 0) is applied.
        characterAnimation.setPosition((getWidth() - characterAnimation.getWidth()) / 2, (getHeight() - characterAnimation.getHeight()) / 2);
        characterAnimation.setSize(0, 0);
    }

    @Override
    public void setUserObject(Object userObject) {
        super.setUserObject(userObject);
        // Subjects are compared by reference. Offsets are relative to the current position, so
        // setting HI twice moves the character 30 left, while setScale replaces the scale.
        if (userObject == ClassManager.Subject.LI) {
            characterAnimation.setScale(0.95f);
        }

        if (userObject == ClassManager.Subject.HI) {
            characterAnimation.setX(characterAnimation.getX() - 15);
        }

        if (userObject == ClassManager.Subject.GE) {
            characterAnimation.setY(characterAnimation.getY() - 20);
            characterAnimation.setScale(1.2f);
        }

        if (userObject == ClassManager.Subject.CH) {
            characterAnimation.setX(characterAnimation.getX() - 20);
            characterAnimation.setY(characterAnimation.getY() - 20);
            characterAnimation.setScale(1.2f);
        }

        if (userObject == ClassManager.Subject.SE) {
            characterAnimation.setY(characterAnimation.getY() - 20);
            characterAnimation.setScale(1.1f);
        }
    }

    /**
     * The last sound played, kept for stopVoice; it stays null until playVoice matches a subject.
     */
    Sound voice;

    public void stopVoice() {
        if (voice != null) {
            voice.stop();
        }
    }

    public void playVoice() {
        // A user object that matches no subject plays no sound, but the animations below still
        // run.
        if (getUserObject() == ClassManager.Subject.CH) {
            voice = Assets.getInstance().get("music/voice/svo_ch.mp3");
            voice.play();
        } else if (getUserObject() == ClassManager.Subject.HI) {
            voice = Assets.getInstance().get("music/voice/svo_ls.mp3");
            voice.play();
        } else if (getUserObject() == ClassManager.Subject.GE) {
            voice = Assets.getInstance().get("music/voice/svo_lj.mp3");
            voice.play();
        } else if (getUserObject() == ClassManager.Subject.LI) {
            voice = Assets.getInstance().get("music/voice/svo_sh.mp3");
            voice.play();
        } else if (getUserObject() == ClassManager.Subject.SE) {
            voice = Assets.getInstance().get("music/voice/svo_kxts.mp3");
            voice.play();
        }

        // Each animation plays once, and its completion callback restores the looping animation.
        tvAnimation.setAnimationWithListener("idle", false, new Runnable() {
            @Override
            public void run() {
                tvAnimation.setAnimation("idle3", true);
            }
        });
        characterAnimation.setAnimationWithListener(talkAnimation, false, new Runnable() {
            @Override
            public void run() {
                characterAnimation.setAnimation(animationName, true);
            }
        });
    }

    SpineAnimationActor tvAnimation = new SpineAnimationActor("main/anims/others/tv.json");
    SpineAnimationActor characterAnimation;

    String animationName;
    String talkAnimation;
}
