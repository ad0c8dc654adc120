/*
 * Reads the required EnableCalculatorInPayments element; only the value 1 turns the calculator on,
 * so 0, 2 or any other number reads as off.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CalculatorConfig {
    @Element(name = "EnableCalculatorInPayments")
    @SerializedName("EnableCalculatorInPayments")
    public int isCalculatorEnabled;

    public boolean getIsCalculatorEnabled() {
        return isCalculatorEnabled == 1;
    }
}
