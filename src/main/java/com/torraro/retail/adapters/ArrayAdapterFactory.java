package com.torraro.retail.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Gson factory for list fields that the server does not always send as arrays. A single object is
 * read as a one-element list, and a string, number or boolean in place of the array (the server
 * sends "" or false for "no rows") is read as an empty list. Real arrays and null are read as
 * usual.
 */
public class ArrayAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Class<? super T> rawType = typeToken.getRawType();
        // Only List fields are handled; ArrayList satisfies both List and ArrayList declarations.
        if (!List.class.isAssignableFrom(rawType) || !rawType.isAssignableFrom(ArrayList.class)) {
            return null;
        }
        Type elementType = Object.class;
        Type type = typeToken.getType();
        if (type instanceof ParameterizedType) {
            elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        TypeAdapter<?> elementAdapter = gson.getAdapter(TypeToken.get(elementType));
        TypeAdapter<T> delegate = gson.getDelegateAdapter(this, typeToken);
        return (TypeAdapter<T>) new ArrayAdapter<>(elementAdapter, (TypeAdapter<Collection<?>>) delegate);
    }

    private static class ArrayAdapter<E> extends TypeAdapter<Collection<?>> {

        private final TypeAdapter<E> elementAdapter;
        private final TypeAdapter<Collection<?>> delegate;

        ArrayAdapter(TypeAdapter<E> elementAdapter, TypeAdapter<Collection<?>> delegate) {
            this.elementAdapter = elementAdapter;
            this.delegate = delegate;
        }

        @Override
        public Collection<?> read(JsonReader reader) throws IOException {
            JsonToken token = reader.peek();
            if (token == JsonToken.BEGIN_ARRAY || token == JsonToken.NULL) {
                return delegate.read(reader);
            }
            List<E> list = new ArrayList<>();
            if (token == JsonToken.BEGIN_OBJECT) {
                list.add(elementAdapter.read(reader));
            } else {
                reader.skipValue();
            }
            return list;
        }

        @Override
        public void write(JsonWriter writer, Collection<?> value) throws IOException {
            delegate.write(writer, value);
        }
    }
}
