package com.landavan.km.onlinemoney.canyin.base.handler;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parses the UTF-8 response body as JSON into the request's reply type.
 */
public class CommonParser<R> extends AbsStringParser<R> {

    private static final Gson GSON = new Gson();

    private final Type mType;

    public CommonParser(Type type) {
        this.mType = type;
    }

    @Override
    protected R onParse(String originalObject) {
        if (originalObject == null) {
            return null;
        }
        return GSON.fromJson(originalObject, mType);
    }
}
