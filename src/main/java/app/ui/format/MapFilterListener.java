/*
 * Parses a semicolon-separated filter string of KEY=value pairs into a start date, an end date and
 * a list of numeric country codes. The codes can then be turned into a comma-separated list of
 * country names from the configured region white list for the app locale.
 */
package app.ui.format;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.config.LimitsWhiteList;
import com.cynevel.elvimex.api.model.config.RegionLimits;

import app.banking.ops.PaymentRepository;
import app.config.filter.ConfigHelper;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class MapFilterListener {

    /**
     * No locale is given and parsing is lenient; DateFormat.parse reads a leading date and ignores
     * any text after it.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    public Date startDate;
    public Date endDate;
    public List<Integer> countryCodes = new ArrayList<>();

    public MapFilterListener(){

    }

    public MapFilterListener(String filterString) {
        String[] params = filterString.split(";");
        for (String param : params) {
            // A pair with no '=', with more than one '=', or with an empty value (split drops
            // trailing empty strings) has a length other than 2 and is skipped. Unknown keys are
            // skipped too.
            String[] pparam = param.split("=");
            if (pparam.length == 2) {
                switch (pparam[0]) {
                    // D1 sets startDate and D2 sets endDate. A value that does not parse clears
                    // the field to null.
                    case "D1":
                        try {
                            startDate = dateFormat.parse(pparam[1]);
                        } catch (ParseException e) {
                            startDate = null;
                        }
                        break;
                    case "D2":
                        try {
                            endDate = dateFormat.parse(pparam[1]);
                        } catch (ParseException e) {
                            endDate = null;
                        }
                        break;
                    case "COUNTRY_LIST":
                        String strCodes = pparam[1];
                        // Codes accumulate across repeated COUNTRY_LIST pairs, and a code that is
                        // not an integer throws NumberFormatException out of the constructor.
                        for (String strCode : strCodes.split(",")) {
                            countryCodes.add(Integer.valueOf(strCode));
                        }
                        break;
                }
            }
        }
    }

    public String describeCountries() {
        StringBuilder sb = new StringBuilder();
        ConfigHelper configState = PaymentRepository.getInstance().settings;
        String lang = App.instance.getString(R.string.config_locale);
        RegionLimits regionLimits = configState.config.getRegionLimits();
        LimitsWhiteList whiteList = null;
        // Missing region limits, or no white list for the locale, yield an empty string.
        if(null != regionLimits){
            whiteList = regionLimits.getWhiteListForLang(lang);
        }

        if(null != whiteList) {
            for (Integer cc : countryCodes) {
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                sb.append(whiteList.getCountryNameForNumericCode(cc));
            }
        }
        return sb.toString();
    }
}
