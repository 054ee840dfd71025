/*
 * An actor that draws one texture centred on its position, growing from half to 1.5 times its size
 * and fading to transparent over 0.6 s. It then removes itself from its parent. setActive starts
 * or stops the effect, act advances the time, and draw derives scale and alpha from the elapsed
 * fraction. The effect path argument is ignored.
 */
package com.elrotro.mgarden.utils.pool;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A star effect at the actor's position: the texture grows and fades out, then the actor removes
 * itself. The effect file (a particle-designer plist, which libGDX does not read) is not used.
 */
public class Particle extends Actor {
    private static final float DURATION = 0.6f;

    private final Texture texture;
    private boolean active, reusable;
    private float time;

    public Particle(String effectPath, Texture texture) {
        this.texture = texture;
    }

    /** A reusable particle can be started again after its effect has ended. */
    public void setReusable(boolean reusable) {
        this.reusable = reusable;
    }

    /** Starts the effect from the beginning, or stops it. */
    public void setActive(boolean active) {
        // A finished particle that is not reusable ignores restarts: its time stays at or above
        // DURATION, so it cannot be shown again.
        if (active && time >= DURATION && !reusable) return;
        this.active = active;
        if (active) {
            time = 0;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (active) {
            time += delta;
            // The time is not reset after removal, and setActive relies on that to tell a finished
            // particle.
            if (time >= DURATION) {
                active = false;
                remove();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!active) return;
        // At time 0.3, progress is 0.5, scale is 1.0 and alpha is halved; at 0.6, scale is 1.5 and
        // alpha is 0.
        float progress = Math.min(time / DURATION, 1);
        float scale = 0.5f + progress;
        float w = texture.getWidth() * scale * getScaleX(), h = texture.getHeight() * scale * getScaleY();
        Color color = getColor();
        // The batch colour is saved and restored so the fade tint does not carry into later draws.
        float packedColor = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * (1 - progress));
        batch.draw(texture, getX() - w / 2, getY() - h / 2, w, h);
        batch.setPackedColor(packedColor);
    }
}
