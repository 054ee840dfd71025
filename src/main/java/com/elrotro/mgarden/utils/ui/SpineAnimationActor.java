/*
 * Wraps a SkeletonActor in a Group sized to the skeleton's setup-pose bounds, so the Spine art can
 * be positioned and aligned like an ordinary actor. Animation, flip and colour calls are forwarded
 * to the wrapped skeleton.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

public class SpineAnimationActor extends Group {

    private SkeletonActor skeleton;


    public SpineAnimationActor(String path) {
        // Only the path constructor measures the skeleton; code using the other constructor must
        // call setupSkeleton itself.
        this(new SkeletonActor(path));
        setupSkeleton();
    }

    public SpineAnimationActor(SkeletonActor actor) {
        skeleton = actor;
        addActor(skeleton);
    }

    public void setupSkeleton() {
        Vector2 pos = new Vector2();
        Vector2 size = new Vector2();
        skeleton.getSkeleton().setBonesToSetupPose();
        skeleton.act(0);
        skeleton.getSkeleton().getBounds(pos, size);
        setSize(size.x, size.y);
        // Moves the skeleton by the negative bounds offset so the bounding box's lower-left corner
        // sits at the group's origin. With bounds starting at (-50, 0), the skeleton moves to (50,
        // 0), and centre alignment of the group then centres the visible art.
        skeleton.setPosition(-pos.x, -pos.y);
    }

    public void setAnimation(String animation, boolean looping) {
        skeleton.playAnimation(animation, looping);
    }

    public void setAnimationWithListener(String animation, boolean looping, Runnable callback) {
        skeleton.playAnimation(animation, looping, callback);
    }

    public void setAnimationWithDelay(String animation, boolean looping, float delay, Runnable callback) {
        skeleton.playAnimationWithMix(animation, looping, delay,callback);
    }


    public SkeletonActor getSkeleton() {
        return skeleton;
    }

    public void setFlipX(boolean flip) {
        getSkeleton().getSkeleton().setFlipX(flip);
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        // The group's colour is also pushed to the child skeleton so tinting reaches the drawn
        // art.
        skeleton.setColor(color);
    }
}
