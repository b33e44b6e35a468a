/*
 * Parses a JSON response holding code, msg and data, and implements Decoder by delegating to
 * parseResponse. Subclasses build the result through createResult, which is called only for
 * successful replies.
 */
package com.valnovio.common.data;

import com.valnovio.common.exception.ApiException;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseParser implements Decoder {
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    public ApiResult parseResponse(String response) throws ApiException {
        try {
            JSONObject json = new JSONObject(response);
            String code = json.optString("code");
            String msg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            // optString gives an empty string for a missing code, so only an explicit "00" reaches
            // createResult. Any other code is wrapped as a plain ApiResult, and text that is not a
            // JSON object throws ApiException with code "101".
            return ApiResult.SUCCESS_CODE.equals(code) ? createResult(code, msg, data) : new ApiResult(code, msg, data);
        } catch (JSONException e) {
            throw new ApiException("101");
        }
    }

    public abstract ApiResult createResult(String code, String msg, JSONObject data);

    @Override
    public Object decode(String response) throws ApiException {
        return parseResponse(response);
    }
}
