/*
 * Customer-level settings: an abonent mode and a list of per-parameter permissions. After Simple
 * XML fills the fields it calls build, marked @Commit, which copies each listed parameter into
 * three name-keyed maps and sets the test-message flag. The three maps hold each parameter's
 * initial value, visibility flag and changeability flag. The parameter lookup methods read those
 * maps, so they need build to have run first.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import org.simpleframework.xml.core.Commit;

@Root(name = "Customer")
public class CustomerConfig {

    /**
     * getAbonentMode maps the numeric element to these in declaration order: 0, 1, 2.
     */
    public enum AbonentMode {
        Denied,
        Allowed,
        ViewOnly
    }

    /**
     * Kept as Integer so that an absent element stays null, which getAbonentMode treats as
     * Allowed.
     */
    @Element(name = "AbonentMode", required = false)
    @SerializedName("AbonentMode")
    public Integer abonentMode;

    //получаем признак того что клиенту разрешена отправка тестового смс
    public boolean isAllowedToSendTestMessage = false;

    @ElementList(name = "AllowAbonentParameters", required = false)
    @SerializedName("AllowAbonentParameters")
    public List<AllowAbonentParameter> customerAllowAbonentParameterList;

    /**
     * Parameter name to its init value, filled by build. When a name appears twice in the list,
     * the last entry wins in each of the three maps.
     */
    public Map<String, String> customerAllowAbonentParameterMap;
    public Map<String, String> customerAllowAbonentParameterMapIsChanged;
    public Map<String, String> customerAllowAbonentParameterMapIsVisible;

    /**
     * The maps are created only when still null, so a repeated call adds to the existing maps. The
     * test-message flag is only ever set to true here and is never cleared.
     */
    private void initCustomerAllowAbonentParameterMap() {
        if (customerAllowAbonentParameterMap == null) {
            customerAllowAbonentParameterMap = new HashMap<>();
            customerAllowAbonentParameterMapIsVisible = new HashMap<>();
            customerAllowAbonentParameterMapIsChanged = new HashMap<>();
        }
        if (customerAllowAbonentParameterList != null) {
            for (AllowAbonentParameter allowAbonentParameter : customerAllowAbonentParameterList) {
                // Only an entry named TestMessage whose allowedToSend equals 1 turns the flag on.
                if (allowAbonentParameter.getName().equals("TestMessage") &&
                        allowAbonentParameter.getAllowedToSend() == 1) {
                    isAllowedToSendTestMessage = true;
                }
                customerAllowAbonentParameterMap.put(allowAbonentParameter.getName(), allowAbonentParameter.getInitValue());
                customerAllowAbonentParameterMapIsVisible.put(allowAbonentParameter.getName(), allowAbonentParameter.getIsVisible());
                customerAllowAbonentParameterMapIsChanged.put(allowAbonentParameter.getName(), allowAbonentParameter.getIsChanged());
            }
        }
    }

    @Commit
    public void build() {
        initCustomerAllowAbonentParameterMap();
    }

    /**
     * True when the name was listed, whatever its value. This needs build to have run, since the
     * map is null before that.
     */
    public boolean customerAllowAbonentParameter(String parameterName) {
        return customerAllowAbonentParameterMap.containsKey(parameterName);
    }

    /**
     * Reports whether the list element was present at all, even if it held no entries.
     */
    public boolean customerAllowAbonentParameterExists() {
        return customerAllowAbonentParameterList != null;
    }

    /**
     * A parameter counts as changeable unless its stored flag is exactly "0", and an unlisted name
     * or a null flag also counts as changeable. Example: "1" or "" gives true, "0" gives false.
     */
    public boolean customerAllowAbonentParameterIsChanged(String parameterName) {
        return customerAllowAbonentParameterMapIsChanged.get(parameterName) == null ||
                !customerAllowAbonentParameterMapIsChanged.get(parameterName).equals("0");
    }

    /**
     * Same rule as the changeability check: only an explicit "0" hides the parameter.
     */
    public boolean customerAllowAbonentParameterIsVisible(String parameterName) {
        return customerAllowAbonentParameterMapIsVisible.get(parameterName) == null ||
                !customerAllowAbonentParameterMapIsVisible.get(parameterName).equals("0");
    }

    /**
     * True only for a stored value of exactly "1"; an unlisted name gives false.
     */
    public boolean customerAllowAbonentParameterValue(String parameterName) {
        return customerAllowAbonentParameterMap.get(parameterName) != null &&
                customerAllowAbonentParameterMap.get(parameterName).equals("1");
    }

    /**
     * An unknown number, for example 5, throws RuntimeException instead of falling back to a
     * default.
     */
    public AbonentMode getAbonentMode() {
        if (abonentMode == null) {
            return AbonentMode.Allowed;
        } else {
            switch (abonentMode) {
                case 0:
                    return AbonentMode.Denied;
                case 1:
                    return AbonentMode.Allowed;
                case 2:
                    return AbonentMode.ViewOnly;
                default:
                    throw new RuntimeException("Bad AbonentMode value in config: " + this.abonentMode);
            }
        }
    }

    public boolean getAllowedToSendTestMessage() {
        return isAllowedToSendTestMessage;
    }
}
