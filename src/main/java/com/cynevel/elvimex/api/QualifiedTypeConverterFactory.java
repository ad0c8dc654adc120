package com.cynevel.elvimex.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import n.d0;

import r.g0;
import r.j_2;

/**
 * Chooses the body converter from a Json, Xml or Raw annotation, and the first one found wins.
 */
public class QualifiedTypeConverterFactory extends j_2.a {

    public final j_2.a xmlFactory, jsonFactory, rawFactory;

    public QualifiedTypeConverterFactory(j_2.a jsonFactory, j_2.a xmlFactory, j_2.a rawFactory) {
        this.jsonFactory = jsonFactory;
        this.xmlFactory = xmlFactory;
        this.rawFactory = rawFactory;
    }

    @Override
    public j_2<?, d0> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, g0 retrofit) {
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
    public j_2<n.g0, ?> responseBodyConverter(Type type, Annotation[] annotations, g0 retrofit) {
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
        // Responses with no qualifier fall back to the format set in PBClient.ResponseFormat; any
        // value other than "json" or "xml" returns null.
        switch (PBClient.ResponseFormat) {
            case "json":
                return jsonFactory.responseBodyConverter(type, annotations, retrofit);
            case "xml":
                return xmlFactory.responseBodyConverter(type, annotations, retrofit);
        }
        return null;
    }
}
