package com.elrotro.mgarden.utils.netutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrotro.mgarden.AppTestBase;
import com.elrotro.mgarden.classpage.Downloader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.GameServer;

/** The app's own client against the server stand-in: accounts, failures and downloads. */
public class NetTest extends AppTestBase {

    @Test
    public void registeringThenLoggingInPutsTheUserInUserInfo() throws Exception {
        launch();
        final String phone = "13700000001";
        final AtomicReference<Object> outcome = new AtomicReference<>();
        ApiClient.sendVerifyCode(phone, new NetCallback.Callback<NetResult>() {
            @Override
            public void success(NetResult result) {
                outcome.set("sent");
            }
        });
        // register needs the code the server issued, so the test waits until sendVerifyCode's
        // callback reports the send.
        waitFor("the code", 10000, () -> "sent".equals(outcome.get()));
        // server.lastCode reads the last code the server holds for this phone, so the test needs
        // no message to arrive.
        ApiClient.register(phone, "secret1", server.lastCode(phone), new NetCallback.Callback<UserResult.RegisterResult>() {
            @Override
            public void success(UserResult.RegisterResult result) {
                outcome.set("registered");
            }
        });
        waitFor("the account", 10000, () -> "registered".equals(outcome.get()));

        ApiClient.login(phone, "secret1", new NetCallback.Callback<UserResult.LoginResult>() {
            @Override
            public void success(UserResult.LoginResult result) {
                // The test later expects UserInfo.init(null) to give back this user rather than
                // clear it.
                UserInfo.init(result.getInfo());
                outcome.set(result);
            }
        });
        waitFor("the login", 10000, () -> outcome.get() instanceof UserResult.LoginResult);
        // A one-element array so the lambda passed to onFrame can read the uid, which the login
        // answer carried.
        String[] uid = {((UserResult.LoginResult) outcome.get()).getInfo().getUid()};
        // The first element of server.account is compared with the login's uid, so both must name
        // the same account.
        assertEquals(server.account(phone, "secret1")[0], uid[0]);
        // Runs on the frame thread, where the game reads UserInfo, and answers a string of the
        // form uid/token.
        String token = device.onFrame(() -> {
            UserInfo.init(null);
            return UserInfo.get().getUid() + "/" + UserInfo.get().getToken();
        });
        // For a uid of "u1", the string must start with "u1/" and be longer than 3 characters, so
        // the token cannot be empty.
        assertTrue(token.startsWith(uid[0] + "/") && token.length() > uid[0].length() + 1);

        // outcome still holds the login result here, so only the exact refusal text ends the wait
        // below.
        ApiClient.login(phone, "wrong1", new NetCallback.Callback<UserResult.LoginResult>() {
            @Override
            public void success(UserResult.LoginResult result) {
                outcome.set("logged in with a wrong password");
            }

            @Override
            public void fail(NetResult result) {
                outcome.set(result.getDescription());
            }
        });
        // The wait passes only when fail carries exactly this description; a success sets a
        // different string, so the test times out instead of passing.
        waitFor("the refusal", 10000, () -> "密码错误".equals(outcome.get()));
    }

    @Test
    public void aDownloadWritesItsFileAndACancelledOneLeavesNothing() throws Exception {
        launch();
        File dir = RuntimeEnvironment.getApplication().getExternalCacheDir();
        final File target = new File(dir, "packs/l00ma001.zip");
        // Keeps the greatest progress seen, so a lower value arriving later cannot reduce it.
        final float[] progress = {0};
        final AtomicReference<String> end = new AtomicReference<>();
        NetCallback.DownloadListener listener = new NetCallback.DownloadListener() {
            @Override
            public void onProgress(Downloader.DownloadTask task, float p) {
                progress[0] = Math.max(progress[0], p);
            }

            @Override
            public void onComplete(Downloader.DownloadTask task, File file) {
                end.set("complete " + file.getName());
            }

            @Override
            public void onCancel(Downloader.DownloadTask task) {
                end.set("cancel");
            }
        };
        NetCallback.download(GameServer.HOST + "myt_file/class/l00ma001.zip", target, listener);
        // end is set only by onComplete or onCancel.
        waitFor("the download", 20000, () -> end.get() != null);
        assertEquals("complete l00ma001.zip", end.get());
        // Zero tolerance: the greatest progress reported must be exactly 1.
        assertEquals(1f, progress[0], 0f);
        assertTrue(target.length() > 0);

        // With the server's download delay set, the 300 ms run below should end before the second
        // file has finished arriving.
        server.setDownloadDelay(100);
        // Cleared so that the wait below sees only the second download's end, not the first
        // download's "complete".
        end.set(null);
        File second = new File(dir, "packs/MGarden_63.apk");
        Downloader.DownloadTask task = NetCallback.download(GameServer.HOST + "myt_file/apk/MGarden_63.apk", second, listener);
        // Lets 300 ms pass with frames and main-looper tasks going on, so the transfer is under
        // way when it is cancelled.
        device.run(300);
        task.cancel();
        waitFor("the cancel", 10000, () -> end.get() != null);
        assertEquals("cancel", end.get());
        assertFalse(second.exists());
        // Any name in packs starting with MGarden_63 counts as a leftover, even one that is not
        // the target's exact name; a match makes the string non-null, and that string shows in the
        // failure.
        assertNull(new File(dir, "packs").list((d, name) -> name.startsWith("MGarden_63")).length == 0 ? null : "partial file left");
    }
}
