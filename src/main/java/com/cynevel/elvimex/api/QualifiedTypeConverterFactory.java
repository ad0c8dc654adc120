/*
 * Picks the JSON, XML or raw converter factory from a Json, Xml or Raw annotation when Retrofit
 * asks for a converter. For request bodies only parameter annotations are checked. For responses
 * the method annotations are checked first, and PBClient.ResponseFormat decides when none match.
 * Returning null lets Retrofit try its next factory or report that no converter exists.
 */
package com.cynevel.elvimex.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.Converter;

public class QualifiedTypeConverterFactory extends Converter.Factory {

    public final Converter.Factory xmlFactory, jsonFactory, rawFactory;

    /**
     * Arguments come in json, xml, raw order, unlike the field declaration.
     */
    public QualifiedTypeConverterFactory(Converter.Factory jsonFactory, Converter.Factory xmlFactory, Converter.Factory rawFactory) {
        this.jsonFactory = jsonFactory;
        this.xmlFactory = xmlFactory;
        this.rawFactory = rawFactory;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The first qualifying annotation in array order wins.
        for (Annotation annotation : parameterAnnotations) {
            if (annotation instanceof VTBIInterface.Json) {
                return jsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
            }
            if (annotation instanceof VTBIInterface.Xml) {
                return xmlFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
            }
            if (annotation instanceof VTBIInterface.Raw) {
                return rawFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
            }
        }

        // if no qualifier is found return null
        return null;
    }


    @Override
    public Converter<okhttp3.ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof VTBIInterface.Json) {
                return jsonFactory.responseBodyConverter(type, annotations, retrofit);
            }
            if (annotation instanceof VTBIInterface.Xml) {
                return xmlFactory.responseBodyConverter(type, annotations, retrofit);
            }
            if (annotation instanceof VTBIInterface.Raw) {
                return rawFactory.responseBodyConverter(type, annotations, retrofit);
            }
        }
        // Read when Retrofit builds a method's converter, which it caches per method, so a later
        // change reaches only methods not yet called. Only exact lower-case "json" or "xml" match,
        // and a null value makes this switch throw NullPointerException.
        switch (PBClient.ResponseFormat) {
            case "json":
                return jsonFactory.responseBodyConverter(type, annotations, retrofit);
            case "xml":
                return xmlFactory.responseBodyConverter(type, annotations, retrofit);
        }
        return null;
    }
}
