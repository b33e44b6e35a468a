package com.valnovio.common.data;

import com.valnovio.common.exception.ApiException;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseParser implements Decoder {
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    public ApiResult parseResponse(String str) throws ApiException {
        try {
            JSONObject jSONObject = new JSONObject(str);
            String optString = jSONObject.optString("code");
            String optString2 = jSONObject.optString("msg");
            JSONObject optJSONObject = jSONObject.optJSONObject("data");
            return ApiResult.SUCCESS_CODE.equals(optString) ? createResult(optString, optString2, optJSONObject) : new ApiResult(optString, optString2, optJSONObject);
        } catch (JSONException e) {
            throw new ApiException("101");
        }
    }

    public abstract ApiResult createResult(String str, String str2, JSONObject jSONObject);

    @Override
    public Object decode(String str) throws ApiException {
        return parseResponse(str);
    }
}
