/*
 * Drives an unpaid math lesson through the buy prompt and the parent gate into the course centre.
 * It reads the offer from the page the centre's WebView loaded and calls the page's JavaScript
 * bridge directly to pay. The test supplies its own RSA key pair through the app's manifest
 * meta-data, and it scripts the HMS result, so a result it signs verifies and a missing result
 * reads as a cancel. After each pay call it checks the server report the app sends and the lesson
 * button state on the map. The steps must run in order: the cancel first, then two verified
 * payments.
 */
package com.elrotro.mgarden.lessons;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrotro.mgarden.classpage.CourseButton.ButtonState;
import com.elrotro.mgarden.ui.CourseCenterActivity;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResultInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An unpaid lesson's prompt leads to the course centre, whose page pays through HMS; a verified payment refreshes the map. */
public class LessonPayTest extends LessonTestSupport {

    /**
     * Clears the scripted HMS result after every test, so a later test's pay call does not inherit
     * a signed success.
     */
    @After
    public void unpaid() {
        HuaweiPay.setTestResult(null, null);
    }

    @Test
    public void theCourseCentrePaysAndTheLessonShowsBoughtOnlyWhenTheResultVerifies() throws Exception {
        // the test's own key pair stands where the manifest's key is read
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // The encoded public key goes in as Base64 without line breaks. It is placed before
        // openMath starts the app, so it is in place for every verification.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).applicationInfo
                .metaData.putString("HUA_WEI_PAY_RSA_KEY_PUBLIC", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        openMath("13800000031", false);
        tapLesson("l00ma003");
        confirm("是否购买课程？");
        passGate();
        // Builds the course centre from the intent the lesson prompt started, since Robolectric
        // records activity starts without running them.
        CourseCenterActivity page = Robolectric.buildActivity(CourseCenterActivity.class, nextStarted(CourseCenterActivity.class)).setup().get();
        // The WebView is taken as the first child of the activity's content view.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String html;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the lesson group id and the JSON request object passed to buy(...) in the page:
        // group 1 is l00ma and group 2 is the object. The non-greedy match stops at the first
        // closing brace that a closing parenthesis follows.
        Matcher offer = Pattern.compile("buy\\(\"(l00ma)\", (\\{.*?\\})\\)").matcher(html);
        assertTrue(html, offer.find());
        // The bridge registered as mgarden is the activity itself, so pay calls go straight into
        // CourseCenterActivity.
        CourseCenterActivity pay = (CourseCenterActivity) shadowOf(web).getJavascriptInterface("mgarden");
        ShadowActivity shadow = shadowOf(page);
        // Drains the queue of starts for result, so the asserts below see only the starts that the
        // pay calls cause.
        while (shadow.getNextStartedActivityForResult() != null) {
            // the starts so far (the course centre itself)
        }

        // unpaid: HMS answers cancelled, nothing is verified or refreshed
        pay.pay(offer.group(1), offer.group(2));
        // With no scripted result the pay call ends as a cancel, which shows up as uid:6 in the
        // server's action list.
        waitFor("the cancel report", 10000, () -> server.actions().contains(uid + ":6"));
        // A cancel starts nothing for result and leaves the course centre open.
        assertNull(shadow.getNextStartedActivityForResult());
        assertFalse(page.isFinishing());
        device.run(2000);
        // Two seconds after the cancel, the lesson still reads UNBUY.
        assertEquals(ButtonState.UNBUY, state("l00ma003"));

        // paid: the test's result, signed with the test's key, verifies, and the server records the order
        server.markBought(uid, "l00ma003");
        // Reads amount and requestId back from the page's request, so the signed content and the
        // result carry the values the app sent.
        JSONObject req = JSON.parseObject(offer.group(2));
        // The fields are joined as key=value pairs with & in alphabetical key order. The signature
        // verifies only if the app rebuilds these exact bytes from the PayResultInfo below.
        String content = "amount=" + req.getString("amount") + "&orderID=o1&requestId=" + req.getString("requestId")
                + "&returnCode=0&time=20240101120000&userName=mgarden";
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(content.getBytes(StandardCharsets.UTF_8));
        // The result mirrors the signed content: return code 0, user mgarden, order o1, the same
        // amount, time and requestId, plus the Base64 signature.
        HuaweiPay.setTestResult(0, new PayResultInfo(0, "mgarden", "o1", req.getString("amount"), null, "20240101120000", req.getString("requestId"),
                Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
        pay.pay(offer.group(1), offer.group(2));
        device.run(500);
        ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
        // The verified payment starts one activity for result with request code 4001. Answering it
        // with RESULT_OK is what finishes the course centre.
        assertEquals(4001, screen.requestCode);
        shadow.receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        assertTrue(page.isFinishing());
        // The paid report appears as uid:3 in the server's actions. The map then shows l00ma003,
        // marked bought on the server above, as BUY_UNDOWNLOAD_LOCK.
        waitFor("the paid report", 10000, () -> server.actions().contains(uid + ":3"));
        waitState("l00ma003", ButtonState.BUY_UNDOWNLOAD_LOCK);

        // a second verified payment in the same run refreshes the map again
        server.markBought(uid, "l00ma004");
        // initSign starts a new signature. The content differs only in orderID o2, and the
        // result's order id matches it so the signature still verifies.
        signer.initSign(keys.getPrivate());
        signer.update(content.replace("orderID=o1", "orderID=o2").getBytes(StandardCharsets.UTF_8));
        HuaweiPay.setTestResult(0, new PayResultInfo(0, "mgarden", "o2", req.getString("amount"), null, "20240101120000", req.getString("requestId"),
                Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
        pay.pay(offer.group(1), offer.group(2));
        device.run(500);
        // Takes the start that the second payment caused and answers it with RESULT_OK.
        screen = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        // l00ma004, marked bought just before, must also show as bought, so the map refreshes on
        // every verified payment and not only on the first.
        waitState("l00ma004", ButtonState.BUY_UNDOWNLOAD_LOCK);
    }
}
