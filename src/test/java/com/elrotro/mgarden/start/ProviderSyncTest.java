/*
 * Inserts rows through the app's content provider and waits for the sync to send them to the test
 * server, checking the uploaded form and that coin rows are counted exactly once.
 */
package com.elrotro.mgarden.start;

import android.content.ContentValues;
import android.net.Uri;

import com.elrotro.mgarden.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Provider and sync (issue 6), in a process of its own: the sync manager and the provider's
 * database helper are process-wide and keep the first app they meet.
 */
public class ProviderSyncTest extends AppTestBase {

    @Test
    public void aLearningRecordInsertedThroughTheProviderReachesTheServer() throws Exception {
        String[] user = launchLoggedIn("13800000001");
        insertLearningRecord(user[0]);
        waitFor("the learning upload", 20000, () -> server.lastUpload("myt_market/syncAction_uploadLearning.do") != null);
        Map<String, String> form = server.lastUpload("myt_market/syncAction_uploadLearning.do");
        assertEquals(user[0], form.get("uid"));
        // The upload form must name the logged-in uid and carry a rec_class that contains
        // l00ma001.
        assertTrue(form.get("rec_class"), form.get("rec_class").contains("l00ma001"));
    }

    @Test
    public void twoCoinRowsInsertedTogetherAreEachCountedOnce() throws Exception {
        String[] user = launchLoggedIn("13800000004");
        int before = server.coins(user[0]);
        // The rows differ in u_ch_id and u_time, so they are two records: 7 and 11 coins add up to
        // 18.
        for (int coins : new int[] {7, 11}) {
            ContentValues row = new ContentValues();
            row.put("uid", user[0]);
            row.put("u_cls_id", "l00ma001");
            row.put("u_ch_id", "ch" + coins);
            row.put("u_time", System.currentTimeMillis() + coins);
            row.put("u_ch_coin", coins);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(Uri.parse("content://com.elrotro.appstore.rz01.provider/ch_coin"), row);
        }
        waitFor("the coin upload", 20000, () -> server.coins(user[0]) >= before + 18);
        // Keeps running after the total reaches 18 more so a repeated upload would still arrive;
        // sending the 7-coin row twice, for instance, would end at 25 over the start and fail the
        // exact check.
        device.run(2000);
        assertEquals(before + 18, server.coins(user[0]));
    }
}
