/*
 * Keeps only the resultStatus entry from a raw payment result map. The value is null when the map
 * has no such key.
 */
package com.lanrilia.teacher_certificate.tools;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    /**
     * @return 结果码，9000为支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
