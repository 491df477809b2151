/*
 * Serializes an object with Gson while leaving out every field whose name appears in a given list.
 * shouldSkipField matches by name alone across every class Gson visits, so a listed name is
 * dropped from nested objects as well. A null list excludes nothing, and no class is skipped.
 */
package com.landavan.km.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class JsonExclusionStrategy implements ExclusionStrategy {
    private ArrayList<String> excludedFields;
    public JsonExclusionStrategy(ArrayList<String> excludedFields) {
        this.excludedFields = excludedFields;
    }
    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttrs) {
        if(excludedFields!=null){
            for (String string : excludedFields) {
                if (fieldAttrs.getName().equals(string)) {
                    return true;
                }
            }
        }

        return false;
    }
    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        return false;
    }

    public static String toJsonExcluding(Object obj, ArrayList<String> filedNames) {
        ExclusionStrategy myExclusionStrategy = new JsonExclusionStrategy(filedNames);
        // A new Gson is built on each call because the strategy is fixed at build time.
        final Gson gson = new GsonBuilder().setExclusionStrategies(myExclusionStrategy).create();
        return gson.toJson(obj);
    }
}
