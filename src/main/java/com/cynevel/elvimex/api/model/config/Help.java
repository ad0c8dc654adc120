/*
 * One help entry for a language, holding either a File attribute reference or text content.
 * isWebFile is true whenever File is set. getLanguage and getMessage return empty strings for
 * missing values, so help maps built from getLanguage key an entry without Lang under the empty
 * string.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "Help")
public class Help {

    @Attribute(name = "Lang")
    @SerializedName("Lang")
    public String language;

    @Attribute(name = "File", required = false)
    @SerializedName("File")
    public String file;

    @Text(required = false)
    @SerializedName("message")
    public String message;

    public boolean isWebFile(){
        return file != null;
    }

    public String getLanguage() {
        return language == null ? "" : language;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getFile() {
        return file;
    }

}
