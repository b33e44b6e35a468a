package app.pay;

import android.text.TextUtils;

/**
 * The result text of an Alipay payment, "resultStatus={9000};memo={...};result={...}", split into
 * its three fields ("" when a field is missing).
 */
public class PayResultParser {

    public String resultStatus = "";
    public String result = "";
    public String memo = "";

    public PayResultParser(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int start = part.indexOf(prefix);
        int end = part.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return part.substring(start + prefix.length(), end);
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
