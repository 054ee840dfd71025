// Stand-in for HMS's pay request (the stand-in pay reads nothing from it).
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
}
