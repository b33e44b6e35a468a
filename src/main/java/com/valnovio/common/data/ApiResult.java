package com.valnovio.common.data;

import org.json.JSONObject;

public class ApiResult {
    public String code;
    public JSONObject data;
    public String msg = "";
    public static String SUCCESS_CODE = "00";

    public ApiResult(String str, String str2) {
        this.code = str;
        this.msg = str2;
    }

    public ApiResult(String str, String str2, JSONObject jSONObject) {
        this.code = str;
        this.msg = str2;
        this.data = jSONObject;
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
