// Stand-in for HMS's HuaweiPay: every payment answers cancelled (unpaid); only a test's own setTestResult call changes that.
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public class HuaweiPay {
    public static final String PAY_API = "HuaweiPay.API";

    /** Status code of a cancelled (unpaid) payment. */
    static final int PAY_CANCELLED = 30000;

    private static Integer testStatusCode;
    private static PayResultInfo testResultInfo;

    /**
     * FOR TESTS ONLY: makes pay answer statusCode (0 opens a pay screen whose returned intent
     * reads as resultInfo); null, null restores the unpaid answer. Nothing in the app may call it.
     */
    public static synchronized void setTestResult(Integer statusCode, PayResultInfo resultInfo) {
        testStatusCode = statusCode;
        testResultInfo = resultInfo;
    }

    public static class HuaweiPayApi {
        public static synchronized PendingResult<PayResult> pay(HuaweiApiClient client, PayReq payReq) {
            // client and payReq are never read and no order is sent, unlike HMS pay.
            if (testStatusCode == null) {
                return new PendingResult<>(new PayResult(new Status(PAY_CANCELLED, null)));
            }
            return new PendingResult<>(new PayResult(new Status(testStatusCode,
                    new Intent("com.huawei.hms.pay.TEST_RESOLUTION"))));
        }

        /** The pay screen's outcome: only a test's result exists; otherwise none. */
        public static synchronized PayResultInfo getPayResultInfoFromIntent(Intent data) {
            // data is ignored, where HMS parses it.
            return testResultInfo;
        }
    }
}
