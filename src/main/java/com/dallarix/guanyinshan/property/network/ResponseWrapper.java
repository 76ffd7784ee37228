/*
 * Contract for decoding a raw response body into a type the caller chooses, given by class or by
 * generic Type. Failures surface as a VolleyError.
 */
package com.dallarix.guanyinshan.property.network;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;

public interface ResponseWrapper {
    <T> T parse(String content, Class<T> clazz) throws VolleyError;
    <T> T parse(String content, Type typeOfT) throws VolleyError;
}
