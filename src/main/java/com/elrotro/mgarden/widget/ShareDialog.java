/*
 * Builds a titled dialog in code, with one button per share target and a cancel button. A target
 * button passes its ShareSDK platform name to the listener set through setTargetListener or
 * show(listener), then closes the dialog; cancel only closes it. The listener lives in a field, so
 * a later show(listener) replaces it, and with a null listener a target tap just closes the
 * dialog.
 */
package com.elrotro.mgarden.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Lets the user pick a share target; the listener gets the ShareSDK platform name.
 */
public class ShareDialog extends Dialog {
    /**
     * Read at tap time rather than when the buttons are built, so a listener set after
     * construction still receives picks.
     */
    ShareTargetListener targetListener;

    /**
     * One callback under two names: a pick calls onTargetSelected, then onSelected.
     */
    public static class ShareTargetListener {
        public void onTargetSelected(String target) {
        }

        public void onSelected(String target) {
        }
    }

    public ShareDialog(Activity activity) {
        super(activity);
        // Has to come before setContentView, because Android rejects window features that are
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels: on a screen with density 2 the padding is 32 px on each side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(activity);
        title.setText("分享到");
        title.setTextColor(Color.DKGRAY);
        layout.addView(title);

        LinearLayout targets = new LinearLayout(activity);
        targets.setOrientation(LinearLayout.HORIZONTAL);
        targets.addView(targetButton(activity, "微信", Wechat.NAME));
        targets.addView(targetButton(activity, "QQ", QQ.NAME));
        layout.addView(targets);

        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(cancel);

        setContentView(layout);
    }

    /**
     * The final target is captured by the click listener, so each button reports its own platform
     * name.
     */
    private Button targetButton(Activity activity, String text, final String target) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetListener != null) {
                    targetListener.onTargetSelected(target);
                    targetListener.onSelected(target);
                }
                dismiss();
            }
        });
        return button;
    }

    public void setTargetListener(ShareTargetListener targetListener) {
        this.targetListener = targetListener;
    }

    public void show(ShareTargetListener targetListener) {
        setTargetListener(targetListener);
        show();
    }
}
