/*
 * Contract for turning a response string into an object, failing with ApiException.
 */
package com.valnovio.common.data;

import com.valnovio.common.exception.ApiException;

public interface Decoder {
    Object decode(String response) throws ApiException;
}
