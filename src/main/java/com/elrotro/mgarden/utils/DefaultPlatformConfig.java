/*
 * Plays a video file inside the actor tree. load resets or creates the MediaPlayer, lazily builds
 * the GL target, sets the source, prepares synchronously and posts onShow. The player renders into
 * a Surface backed by an external OES texture; a SurfaceTexture callback flags each new frame, and
 * draw pulls it into the texture and paints a quad with its own shader between batch.end and
 * batch.begin. Position, duration and seeking go straight to the player once prepared is true, and
 * dispose frees the player and every GL object.
 */
package com.elrotro.mgarden.utils;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFileHandle;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.elrotro.mgarden.utils.ui.LifecycleActor;

/**
 * The Android video player actor: plays a FileHandle with MediaPlayer. Positions are in ms;
 * onShow runs once the video is ready to start, onHide when it ends or cannot play. The picture
 * goes to an external GL texture through a SurfaceTexture, drawn in the actor's bounds each frame.
 */
public class DefaultPlatformConfig extends LifecycleActor {
    /**
     * Texture target for external images; GL20 defines no constant for it, so createSurface and
     * draw bind with this value.
     */
    private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
    /**
     * Texture coordinates pass through u_stMatrix so the crop and flip reported by the
     * SurfaceTexture apply to the picture.
     */
    private static final String VERTEX = "attribute vec4 a_position;\n"
            + "attribute vec4 a_texCoord0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "uniform mat4 u_stMatrix;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "    v_texCoords = (u_stMatrix * a_texCoord0).xy;\n"
            + "    gl_Position = u_projTrans * a_position;\n"
            + "}\n";
    /**
     * External textures must be sampled through samplerExternalOES, which needs this extension
     * line first; the actor colour tints the result.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 v_texCoords;\n"
            + "uniform samplerExternalOES u_texture;\n"
            + "uniform vec4 u_color;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(u_texture, v_texCoords) * u_color;\n"
            + "}\n";

    MediaPlayer mediaPlayer;
    /**
     * Volatile because the error callback can clear it on a thread other than the render thread
     * that reads it in draw.
     */
    volatile boolean prepared;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Set by the frame callback, then read and cleared on the render thread in draw.
     */
    private volatile boolean frameAvailable;
    private ShaderProgram shader;
    private Mesh mesh;
    // The SurfaceTexture's texture-coordinate transform, identity until the first frame.
    private final float[] frameTransform = new Matrix4().val;
    private final Matrix4 projection = new Matrix4();
    /**
     * Four corners of x, y, u, v, refilled each frame to avoid allocating.
     */
    private final float[] vertices = new float[16];

    public DefaultPlatformConfig() {
        pausable = true;
        Gdx.app.addLifecycleListener(lifecycleListener);
    }

    @Override
    public void load(FileHandle file) {
        // Reset comes first because MediaPlayer accepts a new data source only in its idle state,
        // and reset returns it there.
        reset();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (surface == null) {
            // The GL target is built once and reused across loads, so the first load must run on
            // the render thread.
            createSurface();
        }
        try {
            mediaPlayer.setSurface(surface);
            // Internal files live inside the APK, so they are opened as an asset descriptor range
            // rather than a path.
            if (file.type() == Files.FileType.Internal) {
                AssetFileDescriptor descriptor = ((AndroidFileHandle) file).getAssetFileDescriptor();
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            } else {
                mediaPlayer.setDataSource(file.file().getPath());
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    post(false);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    prepared = false;
                    post(false);
                    // Returning true marks the error as handled, so MediaPlayer does not also fire
                    // onCompletion, and onHide is posted once.
                    return true;
                }
            });
            // prepare blocks until the source is ready; any failure here lands in the catch below.
            mediaPlayer.prepare();
            prepared = true;
            post(true);
        } catch (Exception e) {
            e.printStackTrace();
            // A video that cannot play counts as ended, so screens waiting for its end go on.
            post(false);
        }
    }

    /**
     * The player's picture target, made on the render thread: an external texture, its
     * SurfaceTexture and Surface, and the shader and quad that draw it.
     */
    private void createSurface() {
        textureId = Gdx.gl.glGenTexture();
        Gdx.gl.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureId);
        Gdx.gl.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
        Gdx.gl.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
        Gdx.gl.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
        Gdx.gl.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture st) {
                frameAvailable = true;
            }
        });
        surface = new Surface(surfaceTexture);
        shader = new ShaderProgram(VERTEX, FRAGMENT);
        if (!shader.isCompiled()) {
            Gdx.app.error("DefaultPlatformConfig", shader.getLog());
        }
        mesh = new Mesh(false, 4, 0, new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
    }

    /**
     * Takes the newest video frame into the texture, then draws it over the actor's bounds with
     * the actor's colour and the parent's alpha.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Nothing is drawn before the first successful prepare or when the shader failed to
        // compile, and the batch is left running.
        if (!prepared || surface == null || !shader.isCompiled()) {
            return;
        }
        if (frameAvailable) {
            // The flag is cleared before updateTexImage, so a frame arriving during the update
            // sets it again and is taken next frame.
            frameAvailable = false;
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(frameTransform);
        }
        // The batch is ended because the quad uses its own shader and GL state; begin at the end
        // hands the batch back to the caller still running.
        batch.end();
        float x = getX(), y = getY(), x2 = x + getWidth(), y2 = y + getHeight();
        // Texture coordinates with t = 0 at the bottom, as the SurfaceTexture transform expects.
        float[] v = vertices;
        // Example: an actor at (10, 20) sized 100 by 50 gives corners (10, 20), (110, 20), (110,
        // 70), (10, 70), each paired with its texture corner.
        v[0] = x; v[1] = y; v[2] = 0; v[3] = 0;
        v[4] = x2; v[5] = y; v[6] = 1; v[7] = 0;
        v[8] = x2; v[9] = y2; v[10] = 1; v[11] = 1;
        v[12] = x; v[13] = y2; v[14] = 0; v[15] = 1;
        mesh.setVertices(v);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        Gdx.gl.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureId);
        Color color = getColor();
        shader.bind();
        // Projection times the batch transform puts the quad under the same camera and group
        // transform as batch-drawn actors; projection is reused to avoid allocating.
        shader.setUniformMatrix("u_projTrans", projection.set(batch.getProjectionMatrix()).mul(batch.getTransformMatrix()));
        shader.setUniformMatrix4fv("u_stMatrix", frameTransform, 0, 16);
        shader.setUniformi("u_texture", 0);
        shader.setUniformf("u_color", color.r, color.g, color.b, color.a * parentAlpha);
        // A fan over the corners in the order bottom-left, bottom-right, top-right, top-left
        // covers the rectangle with two triangles.
        mesh.render(shader, GL20.GL_TRIANGLE_FAN);
        batch.begin();
    }

    /**
     * Runs onShow (or onHide) as set when it runs, on the render thread.
     */
    private void post(final boolean show) {
        // Player callbacks arrive off the render thread; postRunnable moves the callback run onto
        // it.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Runnable r = show ? onShow : onHide;
                if (r != null) {
                    r.run();
                }
            }
        });
    }

    @Override
    public void onResume() {
        interactive = false;
        // prepared guards every player call here, since after reset or dispose the player is idle
        // or null.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onPause() {
        interactive = true;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void reset() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public int getStartIndex() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getStep() {
        // MediaPlayer reports -1 when the duration is unknown; the result is then 1, as it is
        // before prepare, so it is never zero.
        int duration = prepared ? mediaPlayer.getDuration() : 0;
        return duration > 0 ? duration : 1;
    }

    @Override
    public void setLevel(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public boolean isReady() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void dispose() {
        // The player is released before the Surface it renders into; the GL deletes must run on
        // the render thread.
        super.dispose();
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
            surfaceTexture.release();
            surfaceTexture = null;
            Gdx.gl.glDeleteTexture(textureId);
            shader.dispose();
            mesh.dispose();
        }
    }
}
