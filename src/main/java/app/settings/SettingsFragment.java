/*
 * Builds the settings screen from an XML resource through the base class's manager, then wires up
 * a language entry and four checkbox preferences. Entries that don't apply are removed, depending
 * on the host activity's class and whether a user is logged in. Turning on fingerprint or mobile
 * PIN unchecks the other and erases its stored data, and turning either one off erases its own
 * data. The language entry opens a dialog whose choice LanguageClickListener applies through
 * localeCodes.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import app.login.LoginActivity2;
import app.cache.PrefsStore;
import app.ui.base.BaseActivity;
import app.ui.base.BaseActivity2;

import app.util2.AppUtils;
import ru.centrinvest.mobilebanking.R;

import java.lang.reflect.Method;
import java.util.Locale;

public class SettingsFragment extends PreferencesFragmentBase {

    /**
     * localeNames and localeCodes are parallel arrays, and the dialog's index picks from both.
     */
    public String[] localeNames;
    public String[] localeCodes;
    public Preference languagePreference;

    /**
     * LanguageClickListener recreates this fragment through newInstance, which needs this public
     * no-argument constructor.
     */
    public SettingsFragment() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // This must run first, because the base onCreate creates preferenceManager, which is
        // checked below.
        super.onCreate(savedInstanceState);

        final Activity act = getActivity();
        act.setTitle(R.string.preferences_screen_title);

        if(preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        try {
            Method      m;

            m = PreferenceManager.class.getDeclaredMethod("inflateFromResource", Context.class, int.class, PreferenceScreen.class);
            m.setAccessible(true);
            // The current screen, if any, is passed as the inflation root; failures are swallowed.
            setPreferenceScreen((PreferenceScreen) m.invoke(preferenceManager, getActivity(), R.xml.prefernces, getPreferenceScreen()));
        }
        catch(Exception e) {
        }

        /** Checkboxes */
        final CheckBoxPreference ssPreference = (CheckBoxPreference)preferenceManager.findPreference("save_login");
        // The casts assume these keys exist in the inflated XML as checkbox preferences.
        final CheckBoxPreference fpPreference = (CheckBoxPreference)preferenceManager.findPreference("save_fingerprint_credentials");
        final CheckBoxPreference mPinPreference = (CheckBoxPreference)preferenceManager.findPreference("save_mobile_pin_credentials");
        final CheckBoxPreference cardsPreference = (CheckBoxPreference)preferenceManager.findPreference("show_inactive_cards");
        /**Language*/
        localeNames = getResources().getStringArray(R.array.locales_list);
        localeCodes = getResources().getStringArray(R.array.locales_code);
        languagePreference = getPreferenceScreen().findPreference("listPref");

        // Matching uses contains, so code ru matches ru_RU, and each miss clears the title until a
        // match is found. With default en_US and codes ru, en, index 0 sets null and index 1 sets
        // the matching name and stops; with no match the title stays null.
        for(int i = 0; i < localeCodes.length; i++) {
            if(Locale.getDefault().toString().contains(localeCodes[i])) {
                languagePreference.setTitle(localeNames[i]);
                break;
            } else
                languagePreference.setTitle(null);
        }

        /** AlertDialog with localeNames*/
        languagePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The dialog lists localeNames, and LanguageClickListener maps the chosen position
                // into localeCodes.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.pref_change_lang));
                builder.setItems(localeNames, new LanguageClickListener(SettingsFragment.this));
                builder.create().show();
                return true;
            }
        });

        // The language entry remains only inside LoginActivity2 while nobody is logged in.
        if (act instanceof LoginActivity2) {
            BaseActivity2 baseActivity = (BaseActivity2) act;
            if (BaseActivity.isLoggedIn()) {
                getPreferenceScreen().removePreference(languagePreference);
            }
        } else {
            getPreferenceScreen().removePreference(languagePreference);
        }


        //clear the saved login if ssPreference gets unchecked
        ssPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true lets the checkbox save the new value.
                boolean value = (Boolean) newValue;
                if(!value) {
                    PrefsStore.clearLogin();
                    PrefsStore.getPreferences().edit().remove("pan").apply();
                }
                return true;
            }
        });

        //fingerprint and mobile PIN credentials exclude each other
        fpPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean isChecked = (Boolean)newValue;

                // Enabling this in a BaseActivity runs the availability check and shows an alert,
                // but the change is still accepted.
                if(act instanceof BaseActivity && isChecked) {
                    AppUtils.checkFingerprintAvailable((BaseActivity) act);

                    ((BaseActivity) act).showMessageDialog(getString(R.string.preferences_screen_fingerprint_alert), null);
                }

                if(!isChecked) {
                    PrefsStore.clearFingerprintData();
                }
                else {
                    if(mPinPreference != null && mPinPreference.isChecked()) {
                        // setChecked does not call the change listener, so the mobile PIN files
                        // are deleted directly here.
                        mPinPreference.setChecked(false);

                        PrefsStore.deleteFile("mobile_pin_login");
                        PrefsStore.deleteFile("mobile_pin_credentials");
                        PrefsStore.deleteFile("mobile_pin");
                        PrefsStore.deleteFile("mobile_pin_iv");
                        PrefsStore.deleteFile("mobile_pin_name");
                    }
                }

                return true;
            }
        });

        //hide fpPreference if fingerprint is not available or nobody is logged in
        if(!AppUtils.hasFingerprintHardware(getContext()) || !(act instanceof BaseActivity2)) {
            getPreferenceScreen().removePreference(fpPreference);
        }
        else {
            BaseActivity2 baseActivity = (BaseActivity2) act;

            if(!BaseActivity.isLoggedIn()) {
                getPreferenceScreen().removePreference(fpPreference);
            }
        }

        //mobile PIN and fingerprint credentials exclude each other
        mPinPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean value = (Boolean) newValue;
                if(!value) {
                    PrefsStore.deleteFile("mobile_pin_login");
                    PrefsStore.deleteFile("mobile_pin_credentials");
                    PrefsStore.deleteFile("mobile_pin");
                    PrefsStore.deleteFile("mobile_pin_iv");
                    PrefsStore.deleteFile("mobile_pin_name");
                }
                else {
                    if(fpPreference != null && fpPreference.isChecked()) {
                        // Again, setChecked skips the fingerprint listener, so the fingerprint
                        // data is cleared here.
                        fpPreference.setChecked(false);

                        PrefsStore.clearFingerprintData();
                    }
                }

                return true;
            }
        });

        // Shown only when mobile PIN is enabled, the host is a BaseActivity2, and a user is logged
        // in.
        if(!AppUtils.isMobilePinEnabled() || !(act instanceof BaseActivity2)) {
            getPreferenceScreen().removePreference(mPinPreference);
        }
        else {
            BaseActivity2 baseActivity = (BaseActivity2)act;

            if(!BaseActivity.isLoggedIn()) {
                getPreferenceScreen().removePreference(mPinPreference);
            }
        }

        // The inactive-cards option needs a BaseActivity2 host with a logged-in user.
        if(act instanceof BaseActivity2) {
            BaseActivity2 baseActivity = (BaseActivity2) act;

            if (!BaseActivity.isLoggedIn()) {
                getPreferenceScreen().removePreference(cardsPreference);
            }
        } else {
            getPreferenceScreen().removePreference(cardsPreference);
        }

        // The box shows the inverse of the stored flag: a stored true leaves it unchecked.
        cardsPreference.setChecked(!PrefsStore.getShowCards());

        cardsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Stored inverted again, so checking the box saves false.
                PrefsStore.setShowCards(!(Boolean) newValue);

                return true;
            }
        });
    }
}
