/*
 * Registers with Retrofit as a converter factory that ignores the requested type and annotations.
 * Every response body converter it returns is a new JsonResponseBodyConverter, so each body is
 * parsed as a JSONObject.
 */
package com.torraro.retail.retrofit.convert;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory{
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        retrofit.nextResponseBodyConverter(this,type,annotations);
        return fromResponseBody(type, annotations);
    }
    public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
        return new JsonResponseBodyConverter<>();
    }
}
