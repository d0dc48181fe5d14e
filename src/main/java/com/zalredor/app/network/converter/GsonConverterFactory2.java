/*
 * Supplies Retrofit with Gson-based converters for response bodies that first read the whole body
 * into a string. If the Gson adapter then fails with an IOException, the converter throws
 * BodyParseException carrying that raw text instead. The factory looks up one adapter per
 * requested type and hands it, with the shared Gson instance, to the converter. Request-body
 * conversion is not overridden, so other factories handle it.
 */
package com.zalredor.app.network.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.zalredor.app.network.errors.BodyParseException;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory2 extends Converter.Factory {
    private final Gson gson;

    public static GsonConverterFactory2 create(Gson gson) {
        return new GsonConverterFactory2(gson);
    }

    private GsonConverterFactory2(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                          Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    private class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        public T convert(ResponseBody value) throws IOException {
            return readBody(value);
        }

        // The raw body is kept so that it can be reported when parsing fails
        private T readBody(ResponseBody value) throws IOException {
            // Reading the body as a string consumes it, so the text is wrapped in a new body to be
            // parsed, and the string stays available for the exception.
            String source = value.string();
            // The new body keeps the original content type, so the same charset is used to
            // re-encode and decode the text.
            Reader reader = ResponseBody.create(value.contentType(), source).charStream();
            JsonReader jsonReader = gson.newJsonReader(reader);
            try {
                return adapter.read(jsonReader);
            } catch (IOException e) {
                throw new BodyParseException(source);
            } finally {
                value.close();
            }
        }
    }
}
