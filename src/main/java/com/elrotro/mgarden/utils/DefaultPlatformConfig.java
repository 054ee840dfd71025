package com.elrotro.mgarden.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFileHandle;
import com.badlogic.gdx.files.FileHandle;
import com.elrotro.mgarden.utils.ui.LifecycleActor;

/**
 * The Android video player actor: plays a FileHandle with MediaPlayer. Positions are in ms;
 * onShow runs once the video is ready to start, onHide when it ends or cannot play.
 */
public class DefaultPlatformConfig extends LifecycleActor {
    MediaPlayer mediaPlayer;
    volatile boolean prepared;

    public DefaultPlatformConfig() {
        pausable = true;
        Gdx.app.addLifecycleListener(lifecycleListener);
    }

    @Override
    public void load(FileHandle file) {
        reset();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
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
                    return true;
                }
            });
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
     * Runs onShow (or onHide) as set when it runs, on the render thread.
     */
    private void post(final boolean show) {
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
        super.dispose();
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
