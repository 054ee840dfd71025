/*
 * Wraps a Spine skeleton as a scene2d Actor. The constructor loads SkeletonData from Assets and
 * builds the animation state, state data and skeleton; setPosition, moveBy, rotation and scale
 * setters copy the actor's transform onto the skeleton and its root bone. act advances the state,
 * applies it and updates world transforms unless paused. draw uses a renderer shared by all
 * instances and needs a PolygonSpriteBatch. Animations play on track 0, and the completion
 * listener runs the stored callback or, when none is set, may start queuedAnimation looped.
 */
package com.elrotro.mgarden.utils.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.SkeletonRendererDebug;
import com.esotericsoftware.spine.Skin;

/** Actor that animates and draws a Spine skeleton. */
public class SkeletonActor extends Actor {

    /**
     * One renderer is shared by every instance; the first constructor creates it with
     * premultiplied alpha off.
     */
    private static SkeletonRenderer renderer;
    private SkeletonRendererDebug debugRenderer;

    private SkeletonData skeletonData;
    private AnimationStateData stateData;
    private AnimationState animationState;
    private Skeleton skeleton;

    private String queuedAnimation;
    private Runnable completionCallback;
    private boolean oneShotCallback;
    private boolean paused = false;
    private float defaultMix = 0.2F;

    public SkeletonActor (String name) {
        if (renderer == null) {
            renderer = new SkeletonRenderer();
            renderer.setPremultipliedAlpha(false);
        }
        skeletonData = Assets.getInstance().get(name);
        stateData = new AnimationStateData(skeletonData);
        animationState = new AnimationState(stateData);
        skeleton = new Skeleton(skeletonData);
        animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                int trackIndex = entry.getTrackIndex();
                // Whole animation lengths elapsed on this track, e.g. track time 2.5 on a
                // 1.0-second animation gives 2.
                int loopCount = (int) (entry.getTrackTime() / (entry.getAnimationEnd() - entry.getAnimationStart()));
                // Spine 3.5 also reports entries that are being mixed out; only the current one counts.
                if (entry != animationState.getCurrent(trackIndex)) return;

                if (completionCallback != null) {
                    // The callback is copied before a one-shot clear, so it still runs once, and a
                    // new callback set inside it is not wiped.
                    Runnable handler = completionCallback;
                    if (oneShotCallback) {
                        completionCallback = null;
                    }
                    handler.run();
                } else {
                    // The queued animation starts only on the first completion of a non-looping
                    // current entry and only when one is queued.
                    if (loopCount > 1 || animationState.getCurrent(trackIndex).getLoop() || queuedAnimation == null) return;
                    playAnimation(queuedAnimation, true);
                }

            }
        });
        // Matches the 0.2-second defaultMix field so both agree until setDefaultMix changes them.
        stateData.setDefaultMix(0.2F);
    }

    public void setSkin(String name) {
        skeleton.setSkin(name);
    }

    public Array<Skin> getSkins() {
        return skeletonData.getSkins();
    }

    public Array<Animation> getAnimations() {
        return skeletonData.getAnimations();
    }

    /**
     * 设置两个Animation之间的过渡参数
     * @param duration 单位秒
     */
    public void setMix(String from, String to, float duration) {
        stateData.setMix(from, to, duration);
    }

    /**
     * 设置Animation之间的默认过渡参数
     * @param duration 单位秒
     */
    public void setDefaultMix(float duration) {
        defaultMix = duration;
        stateData.setDefaultMix(duration);
    }

    /** Sets the time scale for all animations controlled by this actor. */
    public void setTimeScale (float timeScale) {
        animationState.setTimeScale(timeScale);
    }

    public void setPosition(float x, float y) {
        // With Align.bottom, (x, y) is the bottom-centre of the actor's bounds, the same point
        // where the skeleton is placed.
        super.setPosition(x, y, Align.bottom);
        skeleton.setPosition(x, y);
    }

    public void setPosition(float x, float y, int alignment) {
        // The alignment argument is ignored; every placement uses bottom-centre.
        setPosition(x, y);
        return;
    }

    public void setRotation(float degrees) {
        super.setRotation(degrees);
        skeleton.getRootBone().setRotation(degrees);
    }

    public void rotateBy(float amountInDegrees) {
        super.rotateBy(amountInDegrees);
        // The root bone gets the actor's total rotation after the change, not just the delta.
        skeleton.getRootBone().setRotation(getRotation());
    }

    public void moveBy(float x, float y) {
        super.moveBy(x, y);
        // Shifts the skeleton by the same delta so it stays in step with the actor.
        skeleton.setPosition(skeleton.getX() + x, skeleton.getY() + y);
    }

    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        skeleton.getRootBone().setScale(scaleX, scaleY);
    }

    public void setScale(float scale) {
        setScale(scale, scale);
    }

    /** Returns the skeleton. */
    public Skeleton getSkeleton() {
        return skeleton;
    }

    public void playAnimation(String name, boolean loop, Runnable callback) {
        playAnimationWithMix(name, loop, defaultMix, callback);
    }

    public void playAnimation(String name, boolean loop) {
        playAnimation(name, loop, null);
    }

    /**
     * @param name        动画名称
     * @param loop        是否循环
     * @param interpolate 过渡时长
     * @param callback    播放完成回调
     */
    public void playAnimationWithMix(String name, boolean loop, float interpolate,
            Runnable callback) {
        // Each call sets the mix from the animation now on track 0 to the new one, replacing any
        // mix set earlier for that pair.
        if (animationState.getCurrent(0) != null) {
            setMix(animationState.getCurrent(0).getAnimation().getName(), name, interpolate);
        }
        animationState.setAnimation(0, name, loop);
        // Every play replaces the callback as one-shot; a null callback clears it, which lets the
        // queued fallback run on completion.
        setCompletionCallback(callback, true);
    }

    /**
     * @param callback 动画完成后执行回调
     * @param oneShot 只执行一次
     */
    public void setCompletionCallback(Runnable callback, boolean oneShot) {
        completionCallback = callback;
        oneShotCallback = oneShot;
    }

    public void act(float delta) {
        super.act(delta);
        if (!paused){
            // An exception during update is ignored, leaving the skeleton in its last pose.
            try {
                animationState.update(delta);
                animationState.apply(skeleton);
                skeleton.updateWorldTransform();
            }catch (Exception e){
                // ignore
            }
        }
    }

    public void draw(Batch batch, float parentAlpha) {
        int src = batch.getBlendSrcFunc();
        int dst = batch.getBlendDstFunc();

        // The actor's color is copied, then its alpha is replaced by parentAlpha alone, so the
        // actor's own alpha is not applied.
        skeleton.setColor(getColor());
        skeleton.getColor().a = parentAlpha;
        // The cast needs the batch to be a PolygonSpriteBatch, as BaseStage provides.
        renderer.draw((PolygonSpriteBatch)batch, skeleton);

        batch.setBlendFunction(src, dst); // Restore the batch's previous blend function.
    }

    public void drawDebug(ShapeRenderer renderer) {
        // The shape renderer is ended so Spine's debug renderer can start its own pass with it,
        // then restarted for the actor's debug bounds.
        renderer.end();
        if (debugRenderer == null) {
            debugRenderer = new SkeletonRendererDebug(renderer);
        }
        debugRenderer.draw(skeleton);
        renderer.begin();
        super.drawDebug(renderer);
    }

    public String getCurrentAnimationName() {
        // Returns an empty string when nothing is playing on track 0.
        return animationState.getCurrent(0) != null ? animationState.getCurrent(0).getAnimation().getName() : "";
    }
}
