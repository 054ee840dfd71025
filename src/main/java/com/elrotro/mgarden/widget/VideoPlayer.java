/*
 * Shows a full-screen, black, non-cancelable dialog with a VideoView stretched across it. play
 * shows the dialog and starts the given URI. The completion and error listeners both close it
 * through the overridden dismiss, which stops playback first. Back does not close it; it closes
 * when the video ends or fails, or when something calls dismiss.
 */
package com.elrotro.mgarden.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays one video full screen over the activity and closes when it ends or fails.
 */
public class VideoPlayer extends Dialog {
    VideoView videoView;

    public VideoPlayer(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        FrameLayout layout = new FrameLayout(activity);
        layout.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(activity);
        layout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(layout);
        // The window is null-checked before use; setLayout makes it fill the screen instead of
        // wrapping its content.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                dismiss();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                dismiss();
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor goes on to call the completion listener.
                return true;
            }
        });
    }

    public void play(Uri uri) {
        show();
        videoView.setVideoURI(uri);
        videoView.start();
    }

    @Override
    public void dismiss() {
        // Playback is stopped and the player released on every close path, including both
        // listeners above, before the window goes away.
        videoView.stopPlayback();
        super.dismiss();
    }
}
