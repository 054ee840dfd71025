// Stand-in for HMS's pay request: the fields the course page passes (the stand-in pay reads none of them).
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName, productDesc, amount, requestId;
}
