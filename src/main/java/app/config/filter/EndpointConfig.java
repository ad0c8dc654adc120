package app.config.filter;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Endpoint settings come from the asset endpoint.txt as four lines in this order: prefix, apiUrl,
 * baseUrl, debug.
 */
public class EndpointConfig {

    public static EndpointConfig instance;

    public String prefix;
    public String apiUrl;
    public String baseUrl;
    public boolean debug;
    /** Base URL of the server's own requests (icons), the same as baseUrl. */
    public String serverUrl;
    /** Full URL of the configuration, the same as apiUrl. */
    public String configurationUrl;
    /** Where AboutFragment finds About.html: the app's assets (the page ships with the app), under the configuration file's name it replaces. */
    public String helpUrl = "file:///android_asset/PBConfiguration.xml";

    public EndpointConfig(String prefix, String apiUrl, String baseUrl, String debug){
        this.prefix = prefix;
        this.apiUrl = apiUrl;
        this.baseUrl = baseUrl;
        // Only "true", ignoring case, gives true. A missing fourth line (null) gives false.
        this.debug = Boolean.valueOf(debug);
        this.serverUrl = baseUrl;
        this.configurationUrl = apiUrl;
    }

    public static EndpointConfig getInstance(Context context) {
        // If the asset can't be read, instance stays null and every later call tries the read
        // again.
        if (instance == null) {

            BufferedReader reader = null;
            try {

                reader = new BufferedReader(new InputStreamReader(context.getAssets().open("endpoint.txt"), "UTF-8"));

                // readLine returns null past end of file, so a file with fewer than four lines
                // leaves the later fields null.
                instance = new EndpointConfig(reader.readLine(), reader.readLine(), reader.readLine(), reader.readLine());
                // The debug switch (every certificate trusted) holds only in a debuggable build.
                instance.debug &= (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

            } catch (IOException e) {
                // the config stays unset when the asset can't be read
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return instance;
    }

    public String getRegistryId(){
        // Removes every occurrence of prefix. For example, prefix "p/" with apiUrl "host/p/reg"
        // gives "host/reg".
        return apiUrl.replace(prefix, "");
    }
    public String getVendorIconUrl(){
        return baseUrl + "vendorIco?rqName=getVendorIcon&vendor=";
    }
    // The vendor logo URL prefix (the vendor's account is appended), under each name its callers use.
    public String getLogoUrlPrefix(){
        return getVendorIconUrl();
    }
    public String getLogoBaseUrl(){
        return getVendorIconUrl();
    }
    public String getBaseUrl(){
        return getVendorIconUrl();
    }
    public String getImageBaseUrl(){
        return getVendorIconUrl();
    }
    public String getDataUrl(){
        // The prefix is stripped from baseUrl before "getData.jsp" is appended.
        return baseUrl.replace(prefix, "") + "getData.jsp";
    }
}
