/*
 * The element's text is an integer flag for the mobile PIN setting, and an optional MaxAttempts
 * attribute gives the allowed number of tries.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Класс используется для проверки настройки использования мобильного пин-кода
 */
@Root(name = "UseMobilePIN")
public class MobilePIN {

    /**
     * Kept as a String; getMaxAttempts returns "3" when the attribute is absent, and a caller that
     * needs a number must parse it.
     */
    @Attribute(name="MaxAttempts", required = false)
    @SerializedName("MaxAttempts")
    public String maxAttempts;

    /**
     * The text content is required and must parse as an int.
     */
    @Text
    public int useMobilePIN;

    public String getMaxAttempts() {
        return maxAttempts == null ? "3" : maxAttempts;
    }

    public int getUseMobilePIN() {
        return useMobilePIN;
    }

    public void setMaxAttempts(String maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public void setUseMobilePIN(int useMobilePIN) {
        this.useMobilePIN = useMobilePIN;
    }
}
