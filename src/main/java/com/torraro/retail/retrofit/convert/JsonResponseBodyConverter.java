/*
 * Reads the whole response body as text, parses it into a JSONObject and returns it under the
 * caller's type T. Text that is not a valid JSON object yields null rather than an exception.
 */
package com.torraro.retail.retrofit.convert;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            return (T) new JSONObject(value.string());
        } catch (JSONException e) {
            return null;
        }
    }
}
