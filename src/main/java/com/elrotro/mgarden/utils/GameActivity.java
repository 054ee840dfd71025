/*
 * Reads the uid, classPath, classId and pyLevel extras and broadcasts the launch. It then checks
 * both dex packs on disk, broadcasts an exception if either is absent or zero-length, and finishes
 * at once without showing anything.
 */
package com.elrotro.mgarden.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

/**
 * Lesson runner host. It announces the launch of classId, checks the lesson pack
 * (classPath/<classId>/<classId>.dex) and the common pack (classPath/common/common.dex), and
 * reports a missing or empty one as a damaged course.
 */
public class GameActivity extends Activity {
    String uid;
    String classPath;
    String classId;
    int pyLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        classPath = intent.getStringExtra("classPath");
        classId = intent.getStringExtra("classId");
        pyLevel = intent.getIntExtra("pyLevel", 0);

        Intent launcher = new Intent("com.elrotro.game.launcher");
        launcher.putExtra("SP_LAST_LAUNCH_CLASS_ID", classId);
        sendBroadcast(launcher);

        // classPath is joined directly to the folder name, so it must end with a separator: "/x/"
        // and "c1" give "/x/c1/c1.dex".
        if (!isPackReady(new File(classPath + classId, classId + ".dex"))
                || !isPackReady(new File(classPath + "common", "common.dex"))) {
            sendBroadcast(new Intent("com.elrotro.game.exception"));
        }
        finish();
    }

    /**
     * A directory or an empty file at the path also fails the check.
     */
    static boolean isPackReady(File dex) {
        return dex.isFile() && dex.length() > 0;
    }
}
