/*
 * Holds a server reply's code, message and optional JSON data; a code equal to SUCCESS_CODE marks
 * success, and the two-argument constructor leaves data null.
 */
package com.valnovio.common.data;

import org.json.JSONObject;

public class ApiResult {
    public String code;
    public JSONObject data;
    public String msg = "";
    public static String SUCCESS_CODE = "00";

    public ApiResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ApiResult(String code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    public ApiResult() {
    }
}
