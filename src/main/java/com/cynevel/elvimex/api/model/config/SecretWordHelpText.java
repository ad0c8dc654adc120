/*
 * Holds the help text for a secret word in one language: the Lang attribute selects the language,
 * Description is a required element, and Annotation is optional, so getAnnotation may return null
 * when the XML omits it.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SecretWord")
public class SecretWordHelpText {

    @SerializedName("Lang")
    @Attribute(name = "Lang")
    public String lang;

    @SerializedName("Description")
    @Element(name = "Description")
    public String description;

    @SerializedName("Annotation")
    @Element(name = "Annotation", required = false)
    public String annotation;

    public String getAnnotation() {
        return annotation;
    }

    public String getDescription() {
        return description;
    }

    public String getLang() {
        return lang;
    }

}
