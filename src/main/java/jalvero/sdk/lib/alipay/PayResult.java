/*
 * Wraps the map that Alipay returns, copying its three keys once in the constructor; a key absent
 * from the map leaves its getter returning null.
 */
package jalvero.sdk.lib.alipay;

import java.util.Map;

/**
 * The map that Alipay's payV2 returns: resultStatus (9000 paid, 8000 in process, others failed),
 * result and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
