package com.galratix.games.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.JsonElement;

import java.lang.reflect.Field;

import json.JsonField;

/**
 * The SDK's JSON converter: com.google.gson.Gson whose field names are the keys that
 * {@link JsonField} gives, or the field's own name where there is none.
 */
public class Gson {
    static final FieldNamingStrategy JSON_FIELD_NAMES = (Field field) -> {
        JsonField key = field.getAnnotation(JsonField.class);
        return key != null ? key.value() : field.getName();
    };

    private final com.google.gson.Gson gson;

    public Gson() {
        this(new com.google.gson.GsonBuilder().setFieldNamingStrategy(JSON_FIELD_NAMES).create());
    }

    Gson(com.google.gson.Gson gson) {
        this.gson = gson;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(JsonElement json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
