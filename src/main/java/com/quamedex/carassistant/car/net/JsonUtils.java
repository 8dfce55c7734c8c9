/*
 * Shares one Gson instance, created when the class loads, to turn JSON text into an object of any
 * given Type.
 */
package com.quamedex.carassistant.car.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {

    private static Gson gson;


    static {

        gson = new Gson();
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
