/*
 * Plays a class lesson video through VideoScreen. When the player hides at the end, it shows the
 * controls, adds a win effect and reports the lesson to the platform. The callbacks share the
 * start time (reset by play and replay), the click timestamp used to drop repeated play calls, and
 * a single win effect that play and releasePlayer remove and dispose. Reporting and the win effect
 * happen only when both uid and classId are non-empty.
 */
package com.elrotro.mgarden.classroom;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.elrotro.mgarden.utils.core.AppContext;
import com.elrotro.mgarden.utils.ui.WinEffectGroup;

import java.util.HashMap;
import java.util.Map;

import cn.mirato.algorithm.logsync.LogSyncManager;

public class ClassLessonPopup extends VideoScreen {
    private String classId;
    private String uid;
    private long startTime;

    WinEffectGroup winEffect;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ClassLessonPopup(String classId, String uid) {
        this.classId = classId;
        this.uid = uid;
    }

    long lastClickTime = 0;

    @Override
    public void play(String url) {
        long current = System.currentTimeMillis();
        // Ignores repeated calls within 400 ms.
        if (Math.abs(current - lastClickTime) >= 400) {
            lastClickTime = System.currentTimeMillis();
            startTime = System.currentTimeMillis();
            super.play(url);
            // If super.play leaves player null, no hide handler is attached.
            if (player != null) {
                // A win effect left from an earlier run is taken off the stage and disposed before
                // the new video starts.
                if (winEffect != null && winEffect.getStage() != null) {
                    winEffect.remove();
                    winEffect.dispose();
                }
                winEffect = null;
                // Runs when the player hides. The UI changes are posted with Gdx.app.postRunnable
                // so they run on the rendering thread.
                player.setOnHide(new Runnable() {
                    @Override
                    public void run() {
                        completed = true;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                controls.show();
                            }
                        });
                        if (uid != null && uid.length() > 0 && classId != null && classId.length() > 0) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again when the posted runnable runs, so at most one
                                    // win effect is on the stage.
                                    if (winEffect == null || winEffect.getStage() == null) {
                                        winEffect = new WinEffectGroup();
                                        addActor(winEffect);
                                    }

                                }
                            });
                            try {
                                Map<String, String> map = new HashMap<String, String>();
                                // Watched time in whole minutes, truncated by integer division:
                                // 150000 ms gives "2".
                                map.put("time", (System.currentTimeMillis() - startTime) / (60 * 1000) + "");
                                map.put("classId", classId);
                                map.put("uid", uid);
                                AppContext.getInstance().getPlatform().reportEvent(Gdx.app, "open_clazz_event", map);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Each report is in its own try block, so a failing event report
                                // doesn't stop the finished-class record.
                                AppContext.getInstance().getPlatform().recordClassFinished(uid, classId, startTime, player.getStep());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void replay() {
        startTime = System.currentTimeMillis();
        super.replay();
    }

    @Override
    public void releasePlayer() {
        // Starts log sync for a lesson with both ids on any platform except Android, then removes
        // the win effect before the base class releases the player.
        try {
            if (uid != null && uid.length() > 0 && classId != null && classId.length() > 0
                    && Gdx.app.getType() != Application.ApplicationType.Android) {
                LogSyncManager.getInstance().startSync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (winEffect != null) {
            winEffect.remove();
            winEffect.dispose();
            winEffect = null;
        }
        super.releasePlayer();
    }
}
