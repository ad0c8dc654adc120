/*
 * Lists which QR code kinds the app accepts and whether a QR entry appears on the dashboard; each
 * check is an exact, case-sensitive match against the listed names.
 */
package com.cynevel.elvimex.api.model.config;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "QrScanningConfig")
public class QrScanningConfig {

    @ElementList(name = "AllowedQrCodes", required = false)
    public List<String> allowedQrCodes = new ArrayList<>();

    @Element(name = "ShowQrOnDashboard", required = false)
    public int showQrOnDashboard;

    public boolean isInternalTransferQrAllowed() {
        return allowedQrCodes.contains("InternalTransfer");
    }

    public boolean isVendorQrAllowed() {
        return allowedQrCodes.contains("Vendors");
    }

    public boolean isC2bTransferAllowed() {
        return allowedQrCodes.contains("C2B");
    }

    public boolean isShowingQrOnDashboardEnabled() {
        // Only the value 1 enables it; 0, 2 or any other number leaves it off.
        return showQrOnDashboard == 1;
    }
}
