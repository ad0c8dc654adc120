/*
 * Holds the password settings of the UsePassword element: its integer text and the optional Length
 * and MaxLength attributes, with getters that clamp the lengths into a usable range.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "UsePassword")
public class UsePassword {

    public static final int PASSWORD_MAXIMUM_LENGTH = 12;
    public static final int PASSWORD_MINIMUM_LENGTH = 1;

    @Text
    public int usePassword;

    @SerializedName(value = "Length")
    @Attribute(name = "Length", required = false)
    public int length;

    @SerializedName(value = "MaxLength")
    @Attribute(name = "MaxLength", required = false)
    public int maxlength;

    /**
     * Минимальное значение для length -> 1
     */
    public int getLength() {
        if (length < PASSWORD_MINIMUM_LENGTH) {
            return PASSWORD_MINIMUM_LENGTH;
        }
        return length;
    }

    /**
     * A MaxLength of 0, as when the attribute is absent, or one below the raw length falls back to
     * 12. For example, Length 8 with MaxLength 6 gives 12, while Length 4 with MaxLength 6 gives
     * 6.
     */
    public int getMaxLength() {
        if (maxlength != 0) {
            if (length > maxlength) {
                return PASSWORD_MAXIMUM_LENGTH;
            } else {
                return maxlength;
            }
        } else {
            return PASSWORD_MAXIMUM_LENGTH;
        }
    }

    public int getUsePassword() {
        return usePassword;
    }
}
