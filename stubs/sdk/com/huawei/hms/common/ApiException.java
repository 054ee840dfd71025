// Stand-in for HMS's ApiException: a failed call, with its status code in the message.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    public ApiException(Status status) {
        // Only the message keeps the code; HMS's ApiException also has getStatusCode.
        super("status " + status.getStatusCode());
    }
}
