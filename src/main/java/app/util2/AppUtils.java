/*
 * Static helpers for a banking client: card number masking and brand icons, filling phone or
 * e-mail fields from a picked contact, turning a scanned QR payload into a PaymentInfo sent
 * through an Rx SingleEmitter, limit, schedule and phone-mask formatting, fingerprint and root
 * checks, and app language switching. Many of them read shared configuration from App.vendorCache
 * and App.instance, which must be set up before they run. A separate group inflates animators from
 * XML: parseAnimatorSet walks the tags, loadValueAnimator and loadValuesHolder read attributes by
 * index through the STYLEABLE_* tables, createPropertyValuesHolder and loadKeyframe build the
 * values, and loadInterpolatorCompat supplies interpolators. The account colour array and the
 * reflective canvas barrier methods are cached in static fields on first use.
 */
package app.util2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Parcel;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.util.TypedValue;
import android.util.Xml;
import android.view.InflateException;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.TypedArrayUtils;
import androidx.core.graphics.PathParser;
import androidx.fragment.app.FragmentActivity;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;
import androidx.vectordrawable.graphics.drawable.PathInterpolatorCompat;

import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.retries.RetryStrategy;
import com.google.android.gms.common.internal.Objects;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.AbstractGeoItem;
import com.cynevel.elvimex.api.model.AllVendorsResponse;
import com.cynevel.elvimex.api.model.Limit;
import com.cynevel.elvimex.api.model.Vendor;
import com.cynevel.elvimex.api.model.config.AccountLimit;
import com.cynevel.elvimex.api.model.config.BackOfficeInfo;
import com.cynevel.elvimex.api.model.config.CardLimit;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.Phones;
import com.cynevel.elvimex.api.model.config.ResponseName;
import com.cynevel.elvimex.qr.QRCodeParser;
import com.cynevel.elvimex.ui.history.models.HistoryItem;
import com.cynevel.elvimex.ui.transfers.data.Transfer;
import com.cynevel.elvimex.ui.transfers.data.templates.CommonTransferTemplate;

import app.banking.ops.PaymentRepository;
import app.fingerprint.auth.FingerprintCipher;
import app.mobilepin.auth.MobilePinCipher;
import app.payment.template.PaymentRequest;
import app.elvimex.logon.LogonOperationChecker;
import app.ui.base.BaseActivity;
import app.ui.format.AccountLimitComparator;
import app.ui.format.AmountFormatter;
import app.ui.format.CardLimitComparator;
import app.ui.format.HintOnFocusListener;
import app.ui.format.LimitType;
import app.ui.widgets.SingleChoiceDialogFragment;
import transfer.payment.PaymentException;
import transfer.payment.PaymentInfo;
import transfer.payment.PaymentKind;

import io.card.payment.CardIOActivity;
import io.reactivex.SingleEmitter;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.crypto.KeyGenerator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.centrinvest.mobilebanking.R;

public class AppUtils {
    /**
     * Reflective handles to two hidden Canvas methods, filled by getZMethods and used by
     * setDisplayListZ below API 28; either stays null if its lookup fails, and setDisplayListZ
     * then skips that call.
     */
    public static Method insertReorderBarrierMethod;
    public static Method insertInorderBarrierMethod;
    /**
     * Set to true after the first lookup attempt, whether or not it found the methods, so the
     * reflective lookup runs at most once per process.
     */
    public static boolean barrierMethodsResolved;

    /**
     * Loaded from the account_shape_colors array resource on the first getAccountShapeColor call
     * and kept for the life of the process; the array must have at least one entry, because index
     * 0 is the default colour.
     */
    public static int[] accountShapeColors;
    public static int counter;

    // The framework attributes read by the animator inflation below, in the order of androidx's
    // package-private AndroidResources tables of the same names (the indices used below follow it).
    private static final int[] STYLEABLE_ANIMATOR = {
            android.R.attr.interpolator, android.R.attr.duration, android.R.attr.startOffset,
            android.R.attr.repeatCount, android.R.attr.repeatMode, android.R.attr.valueFrom,
            android.R.attr.valueTo, android.R.attr.valueType};
    /**
     * Only attribute is ordering, read at index 0 in parseAnimatorSet; 0 makes the children play
     * together and any other value makes them play one after another.
     */
    private static final int[] STYLEABLE_ANIMATOR_SET = {android.R.attr.ordering};
    /**
     * Indices used by loadValuesHolder: 0 valueFrom, 1 valueTo, 2 valueType, 3 propertyName;
     * createPropertyValuesHolder is called with 0 and 1 as its from and to indices.
     */
    private static final int[] STYLEABLE_PROPERTY_VALUES_HOLDER = {
            android.R.attr.valueFrom, android.R.attr.valueTo, android.R.attr.valueType,
            android.R.attr.propertyName};
    /**
     * Indices used by loadKeyframe and inferKeyframeValueType: 0 value, 1 interpolator, 3
     * fraction.
     */
    private static final int[] STYLEABLE_KEYFRAME = {
            android.R.attr.value, android.R.attr.interpolator, android.R.attr.valueType,
            android.R.attr.fraction};
    /**
     * Indices used by loadValueAnimator for object animators: 0 propertyName, 1 pathData, 2
     * propertyXName, 3 propertyYName.
     */
    private static final int[] STYLEABLE_PROPERTY_ANIMATOR = {
            android.R.attr.propertyName, android.R.attr.pathData, android.R.attr.propertyXName,
            android.R.attr.propertyYName};

    /**
     * Keeps the first six and last four characters with a fixed mask between them, so
     * "1234567890123456" becomes "1234 56** **** 3456". The middle is the same for any length, so
     * a 10-character input "1234567890" gives "1234 56** **** 7890". Inputs of 9 characters or
     * fewer come back unchanged, and null gives an empty string.
     */
    public static String maskCardNumber(String cardNumber) {
        String maskedNumber = "";
        if (cardNumber != null) {
            int len = cardNumber.length();
            if (len > 9) {
                String first4 = cardNumber.substring(0, 4);
                String second2 = cardNumber.substring(4, 6);
                String last4 = cardNumber.substring(len - 4, len);
                maskedNumber = first4 + " " + second2 + "** **** " + last4;
            } else {
                maskedNumber = cardNumber;
            }
        }
        return maskedNumber;
    }

    /**
     * Picks a card icon in two stages: an exact, case-sensitive match of the scheme name returns
     * at once, and a null or unmatched scheme falls through to prefix rules on the card number. In
     * that second stage cardNumber is read directly, so it must be non-null whenever the scheme
     * does not match. Any number that matches no rule keeps the default_card drawable.
     */
    public static int getCardIconRes(String scheme, String cardNumber) {
        int iconRes = R.drawable.default_card;

        if (scheme != null) {
            switch (scheme) {
                case "Maestro":
                    return R.drawable.ic_maestro;
                case "Private":
                    return R.drawable.default_card;
                case "Visa Plus":
                    return R.drawable.ic_visa;
                case "Visa Electron":
                    return R.drawable.ic_visa_electron;
                case "Visa Classic":
                    return R.drawable.ic_visa_classic;
                case "Visa Gold":
                    return R.drawable.ic_visa_gold;
                case "Visa Business":
                    return R.drawable.ic_visa_business;
                case "Visa Platinum":
                    return R.drawable.ic_visa_platinum;
                case "Visa Infinite":
                    return R.drawable.ic_visa_infinite;
                case "Mastercard Unembossed":
                case "Mastercard Electronic":
                case "Mastercard Distribution Card":
                case "Mastercard Black Edition Debit":
                case "Mastercard Black Edition Immediate Debit":
                case "Mastercard Business Premium Debit":
                case "Mastercard Central Travel Solutions Air Card":
                case "Mastercard Central Travel Solutions Land Card":
                    return R.drawable.ic_mastercard;
                case "American Express":
                    return R.drawable.ic_amex;
                case "JCB":
                case "JCB Golden":
                case "JCB Platinum":
                case "JCB Corporate":
                case "JCB Others":
                case "NSPK JCB Debit":
                case "NSPK JCB Credit":
                    return R.drawable.ic_jcb;

                case "Union Pay":
                case "NSPK UnionPay Credit":
                case "NSPK UnionPay Debit":
                    return R.drawable.ic_unionpay;

                case "NSPK MIR Debit":
                case "NSPK MIR Debit Business":
                case "NSPK MIR Debit Prepaid":
                case "NSPK MIR Debit Classic":
                case "NSPK MIR Debit Classic Business":
                case "NSPK MIR Debit Premium":
                case "NSPK MIR Debit Premium Business":
                case "NSPK MIR Classic":
                case "NSPK MIR Privilege":
                case "NSPK MIR Privilege Plus":
                case "NSPK MIR Premium":
                case "NSPK MIR Advanced":
                case "NSPK MIR Prepaid Business":
                case "NSPK MIR Classic Business":
                case "NSPK MIR Privilege Business":
                case "NSPK MIR Privilege Plus Business":
                case "NSPK MIR Premium Business":
                case "NSPK MIR Credit":
                case "NSPK MIR Credit Business":
                case "NSPK MIR Credit Premium":
                case "NSPK MIR Credit Premium Business":
                case "NSPK MIR Token":
                    return R.drawable.ic_mir;

                case "NSPK Visa":
                    return R.drawable.ic_visa;
                case "NSPK MC":
                    return R.drawable.ic_mastercard;
                case "NSPK American Express Credit":
                case "NSPK American Express Debit":
                    return R.drawable.ic_amex;
                case "UEC":
                case "Diners":
                case "Discover":
                case "Cirus":
                case "Europay Chip":
                case "Europay Unknown":
                case "Eurocheque":
                case "UK Domestic Solo brand":
                case "UK Domestic Switch brand":
                case "ECMC Debit Other":
                case "ECMC Debit Platinum":
                case "ECMC Debit Brokerage":
                case "ECMC Business":
                case "ECMC Corporate":
                case "ECMC":
                case "ECMC Corporate Fleet":
                case "ECMC Corporate Purch":
                case "ECMC Gold":
                case "ECMC Gold Debit":
                case "ECMC Platinum":
                case "ECMC Standard":
                case "ECMC Debit":
                case "ECMC World":
                case "ECMC Proprietary":
                case "ECMC Private Label":
                case "ECMC Pre-Paid":
                case "ECMC Proprietary Credit Card (Sweden domestic)":
                case "ECMC Proprietary Debit (Sweden domestic)":
                case "ECMC Common Proprietary Swedish Credit Card":
                case "ECMC Common Proprietary Swedish Debit Card":
                    return R.drawable.ic_default;
                case "Visa Rewards":
                case "Visa Select":
                case "Visa Purchasing":
                case "Visa Internet Only":
                case "Visa Distribution":
                case "Visa Traditional":
                case "Visa Traditional Rewards":
                case "Visa Signature":
                case "Visa Signature Preferred":
                case "Visa Healthcare":
                case "Visa Corporate":
                case "Visa Proprietary":
                case "Visa Purchasing with Fleet":
                case "Visa Government Purchasing":
                case "Visa Government Purchasing with Fleet":
                case "Visa Commercial Agriculture":
                case "Visa Commercial Transport":
                case "Visa Commercial Marketplace":
                case "Visa Travel Money":
                case "V PAY":
                case "Visa Ultra High Net Worth":
                case "Visa Business Rewards":
                case "Visa Private Label":
                case "Visa Smart":
                case "Visa Unknown":
                    return R.drawable.ic_visa;
                default:
                    break;
            }
        }
        // Only digits and '*' pass, so a masked number such as "4123********1234" still gets a
        // brand from its leading digits, while spaces, dashes or an empty string return the
        // default icon.
        if (!cardNumber.matches("[\\d*]+")) {
            return iconRes;
        }

        try {
            // Any number starting 2200 to 2204 matches here, whatever its length, before the
            // general rule for numbers starting with 2.
            if (cardNumber.matches("^220[0-4]\\d*$")) {
                iconRes = R.drawable.ic_mir;
            } else if (cardNumber.startsWith("2")) {
                if (cardNumber.length() < 6) {
                    return iconRes;
                }
                // Six-digit prefixes from 222100 to 272099 pick the brand icon, so "222345..."
                // matches and "272100..." does not. A '*' inside the first six characters, as in
                // "2221**...", makes parseInt throw; the catch below then keeps the default icon.
                int bin6 = Integer.parseInt(cardNumber.substring(0, 6));
                if (bin6 >= 222100 && bin6 <= 272099) {
                    iconRes = R.drawable.ic_mastercard;
                }
            } else if (cardNumber.startsWith("3")) {
                // Prefixes 34 and 37 are checked first; other numbers starting with 3 need more
                // than four characters, and their first four digits must fall in 3528 to 3589, so
                // "3530..." matches and "3600..." keeps the default.
                if (cardNumber.startsWith("34") || cardNumber.startsWith("37")) {
                    iconRes = R.drawable.ic_amex;
                } else if (cardNumber.length() > 4) {
                    int bin4 = Integer.parseInt(cardNumber.substring(0, 4));
                    if (bin4 >= 3528 && bin4 <= 3589) {
                        iconRes = R.drawable.ic_jcb;
                    }
                }
            } else if (cardNumber.startsWith("4")) {
                // The specific prefixes are tested in this order and the first hit wins; any other
                // number starting with 4 gets the general icon of that brand.
                if (cardNumber.startsWith("4026") ||
                        cardNumber.startsWith("417500") ||
                        cardNumber.startsWith("4405") ||
                        cardNumber.startsWith("4508") ||
                        cardNumber.startsWith("4844") ||
                        cardNumber.startsWith("4913") ||
                        cardNumber.startsWith("4917") ||
                        cardNumber.startsWith("417369")) {
                    iconRes = R.drawable.ic_visa_electron;
                } else if (cardNumber.startsWith("417367")) {
                    iconRes = R.drawable.ic_visa_classic;
                } else if (cardNumber.startsWith("406128")) {
                    iconRes = R.drawable.ic_visa_platinum;
                } else if (cardNumber.startsWith("417368")) {
                    iconRes = R.drawable.ic_visa_gold;
                } else if (cardNumber.startsWith("417370")) {
                    iconRes = R.drawable.ic_visa_business;
                } else if (cardNumber.startsWith("480122")) {
                    iconRes = R.drawable.ic_visa_infinite;
                } else {
                    iconRes = R.drawable.ic_visa;
                }
            } else if (cardNumber.startsWith("5")) {
                // Prefixes 51 to 55 are tested before 505827, and every other number starting with
                // 5 falls to the last icon; numbers starting with 1, 7, 8, 9 or 0 match no branch
                // and keep the default.
                if (cardNumber.startsWith("51") ||
                        cardNumber.startsWith("52") ||
                        cardNumber.startsWith("53") ||
                        cardNumber.startsWith("54") ||
                        cardNumber.startsWith("55")) {
                    iconRes = R.drawable.ic_mastercard;
                } else if (cardNumber.startsWith("505827")) {
                    iconRes = R.drawable.ic_kortimilli;
                } else {
                    iconRes = R.drawable.ic_maestro;
                }
            } else if (cardNumber.startsWith("6")) {
                // Numbers starting with 62 get their own icon and every other number starting with
                // 6 shares the icon used for the unmatched 5 prefixes.
                if (cardNumber.startsWith("62")) {
                    iconRes = R.drawable.ic_unionpay;
                } else {
                    iconRes = R.drawable.ic_maestro;
                }
            }

        } catch (Exception ignored) {
            //just fall back to default
        }
        return iconRes;
    }

    /**
     * Chooses a colour from the cached array using the last character of the seed, so the same
     * account always gets the same colour.
     */
    public static int getAccountShapeColor(String seed) {
        int defaultColor;
        if (accountShapeColors == null) {
            accountShapeColors = App.instance.getResources().getIntArray(R.array.account_shape_colors);
        }
        defaultColor = accountShapeColors[0];
        if (TextUtils.isEmpty(seed)) {
            return defaultColor;
        }
        // The character code is used, not the digit value: a seed ending in '7' gives 55, so with
        // 8 colours the index is 55 % 8 = 7, and with 5 colours it is 55 % 5 = 0.
        char last = seed.charAt(seed.length() - 1);
        if (!Character.isDigit(last)) {
            return defaultColor;
        }
        return accountShapeColors[last % accountShapeColors.length];
    }

    /**
     * Reads the contact picked in the Intent and fills the view with its e-mail address when
     * phoneOrMail is true, or its phone number when false. The contact's _ID is read from the
     * picked URI, then every e-mail or phone row with that contact_id is normalised; a single
     * distinct value goes straight to the view, several open a chooser dialog. Both cursors are
     * closed in the finally block, even if a query or a read throws.
     */
    public static void fillFromContact(final Intent data, FragmentActivity targetFragment, final TextView phoneView, boolean phoneOrMail, boolean stripePref) {
        // Получим URI контакта
        Uri contactUri = data.getData();
        Cursor cursor = null;
        Cursor mainCursor = null;
        // A missing contact URI or activity leaves the view untouched and opens no cursor.
        if (contactUri == null || targetFragment == null) {
            return;
        }
        try {
            mainCursor = App.instance.getContentResolver().query(contactUri, null, null, null, null);

            // Здесь, после выбора контакта в телефонной книге, получаем его идентификатор
            if (mainCursor != null && mainCursor.moveToFirst()) {

                int idIndex = mainCursor.getColumnIndex(ContactsContract.Contacts._ID);
                String contactId = mainCursor.getString(idIndex);
                Uri contacts;
                if (phoneOrMail) {
                    contacts = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
                } else {
                    contacts = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                }
                cursor = targetFragment.getContentResolver().query(contacts, null, "contact_id=?", new String[]{contactId}, null);
                // The field is cleared before the lookup, so a contact with no matching rows
                // leaves it empty instead of keeping the old text.
                setPhoneText("", phoneView, false);
                if (cursor != null &&
                        cursor.getCount() >= 1) { // Контакт найден. Можно доставать телефон.
                    String phoneStr;
                    HashSet<String> phonesSet = new HashSet<>();
                    // Получаем данные из найденной строки
                    cursor.moveToFirst();
                    do {

                        String data1 = phoneOrMail ? ContactsContract.CommonDataKinds.Email.DATA : ContactsContract.CommonDataKinds.Phone.NUMBER;
                        // The column is chosen again for each row, depending on whether e-mail or
                        // phone rows were queried.
                        phoneStr = cursor.getString(cursor.getColumnIndex(data1));
                        if (phoneOrMail) {
                            String regex = "[^a-zA-Z0-9!#$%&@'*+-/=?^_`{|}~.]+";
                            phoneStr = phoneStr.replaceAll(regex, "");
                        } else {
                            // Only digits are kept, so "+7 (912) 345-67-89" becomes "79123456789".
                            // A leading 0 is then replaced by 855 and a leading 8 by 7, so
                            // "89123456789" becomes "79123456789"; the startsWith check makes
                            // replaceFirst hit index 0.
                            phoneStr = phoneStr.replaceAll("[^\\d]", "");
                            if (phoneStr.startsWith("0")) { // При наборе в локальном формате добавляем код страны
                                phoneStr = phoneStr.replaceFirst("0", "855");
                            } else if (phoneStr.startsWith("8")) { // При наборе в локальном формате добавляем код страны
                                phoneStr = phoneStr.replaceFirst("8", "7");
                            }
                        }

                        // The set merges the same value stored more than once on a contact, so two
                        // identical numbers count as one and fill the field directly; the dialog
                        // shows the values in set iteration order, not in cursor order.
                        phonesSet.add(phoneStr);
                    } while (cursor.moveToNext());
                    if (phonesSet.size() == 1) {
                        setPhoneText(phonesSet.iterator().next(), phoneView, stripePref);
                    } else {
                        // The distinct values go to the dialog under the "values" key, and the
                        // ContactSelectionHandler gets the target view and stripPref for the value
                        // the user picks.
                        ArrayList sample = new ArrayList(phonesSet);
                        SingleChoiceDialogFragment d = new SingleChoiceDialogFragment();
                        Bundle args = new Bundle();
                        args.putStringArrayList("values", new ArrayList(sample));
                        d.setArguments(args);
                        d.listener = new ContactSelectionHandler(phoneView, stripePref);
                        d.show(targetFragment.getSupportFragmentManager(), "address_dialog");
                    }
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
            if (mainCursor != null)
                mainCursor.close();
        }
    }

    /**
     * Writes the value into the view, first dropping the locale's phone prefix when stripPref is
     * set and the configured processing type is NO_PREFIX.
     */
    public static void setPhoneText(String value, TextView textView, boolean stripePref) {
        if (stripePref && App.vendorCache.getPhonePrefixProcessingType() == Config.PhonePrefixProcessingType.NO_PREFIX) {
            Phones phones = App.vendorCache.getPhones(App.instance.getString(R.string.config_locale));
            if (phones != null && phones.getPhonePrefix(App.instance.getString(R.string.config_locale)) != null) {
                String phonePref = phones.getPhonePrefix(App.instance.getString(R.string.config_locale));
                phonePref = phonePref.replaceAll("[^\\d]", "");
                // The prefix is reduced to digits first, so "+7" becomes "7" and "79123456789" is
                // written as "9123456789"; a value without that prefix is written unchanged.
                if (value.startsWith(phonePref)) {
                    value = value.replaceFirst(phonePref, "");
                }
            }
        }
        textView.setText(value);
    }

    /**
     * Classifies the scanned text by its prefix, checks that the matching QR kind is enabled in
     * the configuration, and then ends with exactly one onSuccess or one error on the emitter.
     * Errors are sent with tryOnError; when the emitter is already disposed the exception goes to
     * RxJavaPlugins.onError instead of being lost.
     */
    public static void parseQrCode(String scanResults, SingleEmitter emitter) throws Exception {
        Throwable exc;
        PaymentKind qrType;
        // Only these fixed prefixes are recognised; any other text is NONE and ends in the
        // not-supported error.
        if (scanResults.startsWith("ST00011") || scanResults.startsWith("ST00012")) {
            qrType = PaymentKind.PAYMENT_TO_VENDOR;
        } else if (scanResults.startsWith("twmb:transferToAcct")) {
            qrType = PaymentKind.TRANSFER_TO_ACCOUNT;
        } else if (scanResults.startsWith("https://qr.nspk.ru/")) {
            qrType = PaymentKind.NSPK_FPS_PAYMENT;
        } else {
            qrType = PaymentKind.NONE;
        }
        QRCodeParser parser = new QRCodeParser();
        switch (qrType) {
            case TRANSFER_TO_ACCOUNT:
                if (!App.vendorCache.isInternalTransferQrAllowed()) {
                    exc = new PaymentException(App.instance.getString(R.string.qr_not_supported));
                    if (!emitter.tryOnError(exc)) {
                        RxJavaPlugins.onError(exc);
                    }
                    return;
                }
                List<String> elements = new ArrayList();
                // Splits on '?' and '&', so "twmb:transferToAcct?acct=123&bankId=9&curr=1" gives
                // the scheme part, then "acct=123", "bankId=9" and "curr=1". Keys are stored
                // lowercased; a piece without exactly one '=' is dropped, so a value that itself
                // contains '=' is lost.
                Collections.addAll(elements, scanResults.split("[\\?\\&]"));
                Iterator it = elements.iterator();
                while (it.hasNext()) {
                    String[] items = ((String) it.next()).split("=");
                    if (items.length == 2) {
                        parser.params.put(items[0].toLowerCase(), items[1]);
                    }
                }
                String payeeCardNumber = parser.getField("acct");
                String bankId2 = parser.getField("bankId");
                // The QR's bankId must equal the configured bank id; when no bank id is configured
                // every transfer QR is rejected.
                if (App.vendorCache.getBankId() == null || App.vendorCache.getBankId().isEmpty()
                        || !App.vendorCache.getBankId().equals(bankId2)) {
                    exc = new PaymentException(App.instance.getString(R.string.qr_only_within_bank));
                    if (!emitter.tryOnError(exc)) {
                        RxJavaPlugins.onError(exc);
                    }
                    return;
                }
                String currCode = parser.getField("curr");
                int currency = 0;
                // A missing or non-numeric curr value leaves currency at 0, since Integer.parseInt
                // throws NumberFormatException for null as well as for bad text.
                try {
                    currency = Integer.parseInt(currCode);
                } catch (NumberFormatException e) {
                    //do nothing
                }
                String payeeInfo = parser.getField("acctOwner");
                if (payeeInfo != null && !payeeInfo.isEmpty()) {
                    payeeInfo = App.instance.getString(R.string.text_qr_transfer_to) + " " + payeeInfo;
                }
                CommonTransferTemplate commonTransferTemplate = new CommonTransferTemplate(payeeCardNumber, currency, payeeInfo);
                // The template carries the account, currency and the owner text prefixed with the
                // localized "transfer to" label, and the Transfer starts in MAKE_TRANSFER mode.
                Transfer transfer = new Transfer(Transfer.Mode.MAKE_TRANSFER, HistoryItem.ItemType.TransferToAccount, commonTransferTemplate);
                emitter.onSuccess(new PaymentInfo(transfer));
                return;
            case PAYMENT_TO_VENDOR:
                Config config = App.vendorCache.config;
                if (!(config != null && config.isVendorQrAllowed())) {
                    exc = new PaymentException(App.instance.getString(R.string.qr_not_supported));
                    if (!emitter.tryOnError(exc)) {
                        RxJavaPlugins.onError(exc);
                    }
                    return;
                }
                List<String> subCode = new ArrayList();
                // Vendor payloads are split on '|', '/' and '!', so
                // "ST00012|Name=X|PersonalAcc=1|BIC=2|Sum=12345" yields the pairs after the
                // header; a value containing '/' is cut at that character.
                Collections.addAll(subCode, scanResults.split("[\\|\\/\\!]"));
                Iterator it3 = subCode.iterator();
                while (it3.hasNext()) {
                    String[] items = ((String) it3.next()).split("=");
                    if (items.length == 2) {
                        parser.params.put(items[0].toLowerCase(), items[1]);
                    }
                }
                String bic = parser.getField("BIC");
                String correspAcc = parser.getField("CorrespAcc");
                String payeeInn = parser.getField("PayeeINN");
                String payeeSettlementAcc = parser.getField("PersonalAcc");
                String sumStr = parser.getField("Sum");
                Double sum = null;
                // blockingGet makes the calling thread wait until the vendor list is available, so
                // this branch blocks whichever thread runs parseQrCode.
                List<Vendor> vendors = ((AllVendorsResponse) PaymentRepository.getInstance().getVendorsWithDate(false).blockingGet()).getValidVendorsForPayment();
                ArrayList<Vendor> foundVendors = new ArrayList<>();
                for (Vendor vendor : vendors) {
                    // Because && binds tighter than ||, a vendor matches when its BIC or
                    // correspondent account matches and its settlement account also matches, or,
                    // independently, when its INN with everything from the first '/' removed
                    // equals the payee INN, so "123/456" compares as "123".
                    if ((vendor.getBic() != null && vendor.getBic().equals(bic)
                            || vendor.getCorrespAccount() != null && vendor.getCorrespAccount().equals(correspAcc))
                            && vendor.getSettlementAccount() != null && vendor.getSettlementAccount().equals(payeeSettlementAcc)
                            || vendor.getInn() != null && payeeInn != null
                            && vendor.getInn().replaceAll("/.+", "").equals(payeeInn)) {
                        foundVendors.add(vendor);
                    }
                }
                if (foundVendors.isEmpty()) {
                    exc = new PaymentException(App.instance.getString(R.string.qr_no_suitable_vendor_found));
                    if (!emitter.tryOnError(exc)) {
                        RxJavaPlugins.onError(exc);
                    }
                    return;
                }
                // Sum is read in minor units, so "12345" becomes 123.45; an unparseable value
                // leaves no amount and a PaymentRequest without one is built.
                if (sumStr != null) {
                    try {
                        sum = Double.parseDouble(sumStr) / 100.0d;
                    } catch (NumberFormatException e2) {
                        //Do nothing
                    }
                }
                PaymentRequest paymentRequest = sum != null ? new PaymentRequest(BigDecimal.valueOf(sum)) : new PaymentRequest();
                emitter.onSuccess(new PaymentInfo(paymentRequest, parser, foundVendors));
                return;
            case NSPK_FPS_PAYMENT:
                config = App.vendorCache.config;
                if (!(config != null && config.isC2bTransferAllowed())) {
                    exc = new PaymentException(App.instance.getString(R.string.qr_not_supported));
                    if (!emitter.tryOnError(exc)) {
                        RxJavaPlugins.onError(exc);
                    }
                    return;
                }
                // The last path segment of the scanned link is passed as the identifier along with
                // the whole text, so a path ending in "/ABC123" gives "ABC123".
                emitter.onSuccess(new PaymentInfo(Uri.parse(scanResults).getLastPathSegment(), scanResults));
                return;
            case NONE:
                exc = new PaymentException(App.instance.getString(R.string.qr_not_supported));
                if (!emitter.tryOnError(exc)) {
                    RxJavaPlugins.onError(exc);
                }
                return;
            // qrType is always one of the four kinds assigned above, so this branch does nothing.
            default:
                break;
        }
    }

    /**
     * Dims the view to half opacity and stops focus, clicks and long clicks; setEnabled is not
     * called, so the enabled state is unchanged.
     */
    public static void disableView(View v) {
        v.setFocusable(false);
        v.setClickable(false);
        v.setLongClickable(false);
        v.setAlpha(.5f);
    }

    /**
     * Returns -1, 0 or 1, so compare(2, 5) is -1 and compare(5, 5) is 0.
     */
    public static int compare(int a, int b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.625 is 42 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds one line per non-empty weekday by cutting fixed positions out of that day's schedule
     * string. For "09:00-13:00,14:00-18:00" the day label is followed by the first six characters
     * "09:00-" and the last five "18:00", then the break label with characters 6 to 10 "13:00", a
     * dash and characters 12 to 16 "14:00". Each day string must be non-null and at least 6
     * characters long, or 17 when it contains a comma, or substring indices throw.
     */
    public static String buildScheduleText(AbstractGeoItem g, Context context) {
        StringBuilder sbSched = new StringBuilder(300);
        if (!g.getScheduleMON().isEmpty()) {
            sbSched.append(context.getString(R.string.schedule_mon));
            sbSched.append(g.getScheduleMON(), 0, 6);
            sbSched.append(g.getScheduleMON(), g.getScheduleMON().length() - 5, g.getScheduleMON().length());
        }
        if (!g.getScheduleMON().isEmpty() && g.getScheduleMON().contains(",")) {
            sbSched.append(context.getString(R.string.schedule_break));
            sbSched.append(g.getScheduleMON(), 6, 11);
            sbSched.append("-");
            sbSched.append(g.getScheduleMON(), 12, 17);
        }

        if (!g.getScheduleTUE().isEmpty()) {
            sbSched.append(context.getString(R.string.schedule_tue));
            sbSched.append(g.getScheduleTUE(), 0, 6);
            sbSched.append(g.getScheduleTUE(), g.getScheduleTUE().length() - 5, g.getScheduleTUE().length());
        }

        if (!g.getScheduleTUE().isEmpty() && g.getScheduleTUE().contains(",")) {
            sbSched.append(context.getString(R.string.schedule_break));
            sbSched.append(g.getScheduleTUE(), 6, 11);
            sbSched.append("-");
            sbSched.append(g.getScheduleTUE(), 12, 17);
        }
        if (!g.getScheduleWED().isEmpty()) {
            sbSched.append(context.getString(R.string.schedule_wed));
            sbSched.append(g.getScheduleWED(), 0, 6);
            sbSched.append(g.getScheduleWED(), g.getScheduleWED().length() - 5, g.getScheduleWED().length());
        }
        if (!g.getScheduleWED().isEmpty() && g.getScheduleWED().contains(",")) {
            sbSched.append(context.getString(R.string.schedule_break));
            sbSched.append(g.getScheduleWED(), 6, 11);
            sbSched.append("-");
            sbSched.append(g.getScheduleWED(), 12, 17);
        }
        if (!g.getScheduleTHU().isEmpty()) {
            sbSched.append(context.getString(R.string.schedule_thu));
            sbSched.append(g.getScheduleTHU(), 0, 6);
            sbSched.append(g.getScheduleTHU(), g.getScheduleTHU().length() - 5, g.getScheduleTHU().length());
        }
        if (!g.getScheduleTHU().isEmpty() && g.getScheduleTHU().contains(",")) {
            sbSched.append(context.getString(R.string.schedule_break));
            sbSched.append(g.getScheduleTHU(), 6, 11);
            sbSched.append("-");
            sbSched.append(g.getScheduleTHU(), 12, 17);
        }
        if (!g.getScheduleFRI().isEmpty()) {
            sbSched.append(context.getString(R.string.schedule_fri));
            sbSched.append(g.getScheduleFRI(), 0, 6);
            sbSched.append(g.getScheduleFRI(), g.getScheduleFRI().length() - 5, g.getScheduleFRI().length());
        }
        if (!g.getScheduleFRI().isEmpty() && g.getScheduleFRI().contains(",")) {
            sbSched.append(context.getString(R.string.schedule_break));
            sbSched.append(g.getScheduleFRI(), 6, 11);
            sbSched.append("-");
            sbSched.append(g.getScheduleFRI(), 12, 17);
        }
        if (!g.getScheduleSAT().isEmpty()) {
            sbSched.append(context.getString(R.string.schedule_sat));
            sbSched.append(g.getScheduleSAT(), 0, 6);
            sbSched.append(g.getScheduleSAT(), g.getScheduleSAT().length() - 5, g.getScheduleSAT().length());
        }
        if (!g.getScheduleSAT().isEmpty() && g.getScheduleSAT().contains(",")) {
            sbSched.append(context.getString(R.string.schedule_break));
            sbSched.append(g.getScheduleSAT(), 6, 11);
            sbSched.append("-");
            sbSched.append(g.getScheduleSAT(), 12, 17);
        }
        if (!g.getScheduleSUN().isEmpty()) {
            sbSched.append(context.getString(R.string.schedule_sun));
            sbSched.append(g.getScheduleSUN(), 0, 6);
            sbSched.append(g.getScheduleSUN(), g.getScheduleSUN().length() - 5, g.getScheduleSUN().length());
        }
        if (!g.getScheduleSUN().isEmpty() && g.getScheduleSUN().contains(",")) {
            sbSched.append(context.getString(R.string.schedule_break));
            sbSched.append(g.getScheduleSUN(), 6, 11);
            sbSched.append("-");
            sbSched.append(g.getScheduleSUN(), 12, 17);
        }
        return sbSched.toString();
    }

    /**
     * Sorts the list in place by the order of the allowed card or account limits in the
     * configuration; type.ordinal 0 means card limits and 1 account limits, so reordering
     * LimitType constants changes which branch runs. A missing configuration or an empty allowed
     * list leaves the order unchanged, and any other ordinal does nothing.
     */
    public static void sortLimits(List<Limit> limits, LimitType type) {
        List<CardLimit> cardLimitList = null;
        List<AccountLimit> accountLimitList = null;
        Config config;
        switch (type.ordinal()) {
            case 0: // card limits
                config = App.vendorCache.config;
                cardLimitList = config != null && config.getCardConfig() != null ? App.vendorCache.config.getCardConfig().getAllowCardLimitList() : new ArrayList<CardLimit>();
                if (cardLimitList != null && !cardLimitList.isEmpty())
                    Collections.sort(limits, new CardLimitComparator(cardLimitList));
                break;
            case 1: // account limits
                config = App.vendorCache.config;
                accountLimitList = config != null && config.getAccountConfig() != null ? App.vendorCache.config.getAccountConfig().getAllowAccountLimitList() : new ArrayList<AccountLimit>();
                if (accountLimitList != null && !accountLimitList.isEmpty())
                    Collections.sort(limits, new AccountLimitComparator(accountLimitList));
                break;
        }
    }

    /**
     * Returns false without a dialog below API 23. Otherwise an unsecured lock screen or no
     * enrolled fingerprint shows an error dialog whose button text comes from fingerprint_settings
     * and returns false; in every other case, including when either system service is null, it
     * returns true.
     */
    public static boolean checkFingerprintAvailable(final BaseActivity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        int msg = 0;
        if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
            msg = R.string.fingerprint_setup;
        } else if (fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints()) {
            msg = R.string.fingerprint_register_at_least_one;
        } else {
            return true;
        }
        activity.showErrorDialog(0, activity.getString(msg), activity.getString(R.string.fingerprint_settings), false);

        return false;
    }

    /**
     * Null gives false; any other value is passed to TextUtils.isDigitsOnly, which returns true
     * for an empty sequence.
     */
    public static boolean isDigitsOnly(CharSequence errorCode) {
        if (errorCode != null) {
            return TextUtils.isDigitsOnly(errorCode);
        } else {
            return false;
        }
    }

    /**
     * Clearing focus first stops the view from holding focus after the keyboard closes; the view's
     * window token tells the input method which window to hide it from. A null view does nothing.
     */
    public static void hideKeyboard(View currentFocus) {
        InputMethodManager imm = (InputMethodManager) App.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (currentFocus != null && imm != null) {
            currentFocus.clearFocus();

            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity.getCurrentFocus());
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is explicitly hidden; a second call hides it
     * again.
     */
    public static void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) App.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Vibrates only when the VIBRATE permission is granted; without it the call silently does
     * nothing.
     */
    public static void vibrate(Context context, int duration) {
        if (context.checkCallingOrSelfPermission("android.permission.VIBRATE") == PackageManager.PERMISSION_GRANTED) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
        }
    }

    /**
     * Mobile PIN needs the configuration flag set to exactly 1 and no root indication; the root
     * checks run again on every call, possibly starting a process.
     */
    public static boolean isMobilePinEnabled() {
        Config config = PaymentRepository.getInstance().settings.config;
        return config != null && config.getUseMobilePIN() == 1 && !isDeviceRooted();
    }

    /**
     * The checks short-circuit in order of cost, so the process spawned by checkSuperUserAppInPath
     * runs only when the build tag and file checks both find nothing.
     */
    public static boolean isDeviceRooted() {
        return checkBuildTagForRootIndication() || checkFileSystemForRootIndication() || checkSuperUserAppInPath();
    }

    /**
     * Looks for "test-keys" in Build.TAGS; a null tag string counts as not rooted.
     */
    private static boolean checkBuildTagForRootIndication() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * Any one of these paths existing is enough to report root.
     */
    private static boolean checkFileSystemForRootIndication() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) return true;
        }
        return false;
    }

    /**
     * Runs "/system/xbin/which su"; any output line means the binary was found. A missing
     * executable or any other Throwable counts as not rooted, and the process is destroyed in the
     * finally block either way.
     */
    private static boolean checkSuperUserAppInPath() {
        Process process = null;
        BufferedReader in = null;
        boolean rootedFlagResult = false;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) rootedFlagResult = true;
        } catch (Throwable t) {
            rootedFlagResult = false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return rootedFlagResult;
    }

    /**
     * All three gates must pass: the enable_deposits flag, permission for GetBackOfficeInfo, and a
     * back-office entry named by the DepositAccountsList string.
     */
    public static boolean hasDepositAccounts() {
        if (!App.instance.getResources().getBoolean(R.bool.enable_deposits))
            return false;
        if (!isServiceAllowed("GetBackOfficeInfo"))
            return false;

        BackOfficeInfo info = App.vendorCache.getBackOfficeInfo();
        if (info != null && info.getBackOfficeInfoItem(App.instance.getResources().getString(R.string.DepositAccountsList)) != null)
            return true;

        return false;
    }

    /**
     * Before a profile is set on App every service counts as not allowed.
     */
    public static boolean isServiceAllowed(String service) {
        LogonOperationChecker profile = App.profile;

        return (profile != null && profile.hasOperation(service));
    }

    /**
     * Returns null when mobile PIN is disabled or the device looks rooted, so callers must handle
     * null. Only the AndroidKeyStore instance is obtained here; this method does not call load on
     * it, and a KeyStoreException becomes an unchecked RuntimeException.
     */
    public static MobilePinCipher createMobilePinCipher(BaseActivity activity, MobilePinCipher.Callback params, MobilePinCipher.GetCallback callback) {
        if (isMobilePinEnabled()) {
            MobilePinCipher obj = new MobilePinCipher();
            obj.activity = activity;
            obj.context = activity.getApplicationContext();
            obj.params = params;
            obj.callback = callback;
            try {
                obj.keyStore = KeyStore.getInstance("AndroidKeyStore");
                return obj;
            } catch (KeyStoreException e) {
                throw new RuntimeException("Failed to get an instance of KeyStore", e);
            }
        } else {
            return null;
        }
    }

    /**
     * Looks the string up by resource name at runtime; a name with no matching string resource
     * gives an empty string instead of throwing.
     */
    public static String getStringByName(Context context, String aString) {
        int stringResId = context.getResources().getIdentifier(aString, "string",
                context.getPackageName());
        if (stringResId != 0) {
            return context.getString(stringResId);
        }
        return "";
    }

    /**
     * True when a temporary maximum is set at all, or when its start time or its expiration lies
     * in the future; a non-null tmpMax alone is enough, whatever the times.
     */
    public static boolean hasTemporaryLimit(Limit limit) {
        Date now = new Date();
        return limit.getTmpMaxStartTime() != null && limit.getTmpMaxStartTime().after(now)
                || limit.getTmpMax() != null
                || limit.getTmpMaxExpiration() != null && limit.getTmpMaxExpiration().after(now);
    }

    /**
     * Returns null without fingerprint hardware or permission. Otherwise the cipher gets the
     * callbacks, an AES key generator from the AndroidKeyStore provider and that key store; a
     * missing algorithm, provider or key store is thrown as a RuntimeException.
     */
    public static FingerprintCipher createFingerprintCipher(BaseActivity activity, FingerprintCipher.SaveCallback saveCallback, FingerprintCipher.GetCallback getCallback) {
        if (hasFingerprintHardware(activity)) {
            FingerprintCipher obj = new FingerprintCipher();
            obj.saveCallback = saveCallback;
            obj.getCallback = getCallback;
            try {
                obj.keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
            }
            try {
                obj.keyStore = KeyStore.getInstance("AndroidKeyStore");
                return obj;
            } catch (KeyStoreException e) {
                throw new RuntimeException("Failed to get an instance of KeyStore", e);
            }
        } else {
            return null;
        }
    }

    /**
     * Response code 1 on a withdrawal always gets the fixed success title. Other codes use the
     * configured response name for the locale, then fall back to the response_code_ string
     * resource, which is empty if no such resource exists.
     */
    public static String getResponseTitle(int responseCode, boolean isWithdrawal) {
        if (responseCode == 1 && isWithdrawal) {
            return App.instance.getResources().getString(R.string.fps_success);
        }
        ResponseName rn = App.vendorCache.getResponseName(App.instance.getString(R.string.config_locale), responseCode);
        if (rn != null) {
            return rn.getTitle();
        } else {
            return getResponseCodeMessage(App.instance, responseCode);
        }
    }

    /**
     * A null max means no limit and yields the "unlimited" text; a null current then yields an
     * empty string. isCounter must be non-null, since it is unboxed.
     */
    public static CharSequence formatLimitRemaining(BigDecimal current, BigDecimal max, int length, Boolean isCounter) {
        Context context = App.instance;

        if (max == null) return context.getString(R.string.limit_unlimited);
        if (current == null) return "";

        // Counters show the whole-number remainder: max 10 and current 3 give "7" in the
        // limit_counter text; amounts are formatted from the same difference.
        if (isCounter) return context.getString(R.string.limit_counter, String.valueOf((max.subtract(current)).intValue()));
        else
            return AmountFormatter.formatAmountWithCurrency(context, max.subtract(current), length);
    }

    /**
     * Prefers the limit's atMomentCurrent text when present. For counters the fallback is
     * limit.getCurrent() truncated to an int, not the current argument, which only decides whether
     * anything is shown.
     */
    public static CharSequence formatLimitCurrent(Context context, BigDecimal current, Limit limit, int currency) {
        if (current == null) {
            return "";
        }
        if (limit.isCounter()) {
            return context.getString(R.string.limit_counter, limit.getAtMomentCurrent() != null
                    ? limit.getAtMomentCurrent() : String.valueOf(limit.getCurrent().intValue()));
        }
        return AmountFormatter.formatAmountWithCurrency(context,
                limit.getAtMomentCurrent() != null ? limit.getAtMomentCurrent() : current, currency);
    }

    /**
     * A null amount means no limit; counters put the whole-number amount into limit_max_counter,
     * and amounts are formatted with the currency code into limit_max_amount.
     */
    public static String formatLimitMessage(Context context, BigDecimal amount, int currencyNumericCode, Boolean isCounter) {
        if (amount == null)
            return context.getString(R.string.limit_unlimited);

        if (isCounter)
            return context.getString(R.string.limit_max_counter, amount.intValue());
        else
            return context.getString(R.string.limit_max_amount, AmountFormatter.formatAmountWithCurrency(
                    context, amount, currencyNumericCode));
    }

    /**
     * Builds the resource name from the code with '-' replaced by '.', so -5 looks up
     * "response_code_.5" and 42 looks up "response_code_42"; an unknown name gives an empty
     * string.
     */
    public static String getResponseCodeMessage(Context context, int responseCode) {
        String result = "response_code_" + responseCode;
        result = result.replace("-", "."); // Удалим в названии ресурса дефис, заменив на точку

        return getStringByName(context, result);
    }

    /**
     * Fills a ValueAnimator, or the ObjectAnimator passed in, from the current XML tag's
     * attributes. The indices passed to TypedArrayUtils are positions in STYLEABLE_ANIMATOR and
     * STYLEABLE_PROPERTY_ANIMATOR. Value types as this code uses them are 0 float, 1 int, 2 path
     * data, 3 colour, and 4 for not given, which is then inferred.
     */
    public static ValueAnimator loadValueAnimator(Context context, Resources res, Resources.Theme theme,
                                                  AttributeSet attrs, ValueAnimator anim, float pathErrorScale,
                                                  XmlPullParser parser) throws Resources.NotFoundException {

        TypedArray arrayAnimator = TypedArrayUtils.obtainAttributes(res, theme, attrs, STYLEABLE_ANIMATOR);
        TypedArray arrayObjectAnimator = TypedArrayUtils.obtainAttributes(res, theme, attrs, STYLEABLE_PROPERTY_ANIMATOR);

        if (anim == null) {
            anim = new ValueAnimator();
        }

        // Without the attributes the duration is 300 ms and the start delay 0.
        long duration = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "duration", 1, 300);

        long startDelay = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "startOffset", 2, 0);

        int valueType = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "valueType", 7, 4);

        // Values are set only when both valueFrom and valueTo are present in the tag; with only
        // one of them the animator keeps whatever values it already has.
        if (TypedArrayUtils.hasAttribute(parser, "valueFrom") && TypedArrayUtils.hasAttribute(parser, "valueTo")) {
            // With no explicit type, a colour on either end makes the type 3, so an ArgbEvaluator
            // is used; anything else is treated as float.
            if (valueType == 4) {
                // Если тип не задан, определим его по значениям: цвет или число
                TypedValue tvFrom = arrayAnimator.peekValue(5);
                boolean hasFromValue = (tvFrom != null);
                int fromType = hasFromValue ? tvFrom.type : 0;
                TypedValue tvTo = arrayAnimator.peekValue(6);
                boolean hasToValue = (tvTo != null);
                int toType = hasToValue ? tvTo.type : 0;
                if ((hasFromValue && isCardTypeInRange(fromType)) ||
                        (hasToValue && isCardTypeInRange(toType))) {
                    valueType = 3;
                } else {
                    valueType = 0;
                }
            }
            // An empty property name is passed, since a plain ValueAnimator has no target
            // property; createPropertyValuesHolder can return null, in which case no values are
            // set.
            PropertyValuesHolder pvh = createPropertyValuesHolder(arrayAnimator, valueType, 5, 6, "");
            if (pvh != null) {
                anim.setValues(pvh);
            }
        }
        // Repeat count defaults to 0, so the animation runs once, and repeat mode defaults to
        // RESTART.
        anim.setDuration(duration);
        anim.setStartDelay(startDelay);
        anim.setRepeatCount(TypedArrayUtils.getNamedInt(arrayAnimator, parser, "repeatCount", 3, 0));

        anim.setRepeatMode(TypedArrayUtils.getNamedInt(arrayAnimator, parser, "repeatMode", 4, ValueAnimator.RESTART));

        // ObjectAnimator
        if (arrayObjectAnimator != null && anim instanceof ObjectAnimator) {
            // Only an ObjectAnimator reads the object-animator attributes; the cast here depends
            // on the check above.
            ObjectAnimator oa = (ObjectAnimator) anim;

            // pathData takes precedence over propertyName: when present, the animator moves along
            // the path through X and Y properties instead of a single property.
            String pathData = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "pathData", 1);

            if (pathData != null) {

                String xName = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyXName", 2);
                String yName = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyYName", 3);
                // At least one of propertyXName and propertyYName is required for a path; with
                // neither, inflation fails with the tag's position in the message.
                if (xName == null && yName == null) {
                    throw new InflateException(arrayObjectAnimator.getPositionDescription()
                            + " propertyXName or propertyYName is needed for PathData");
                } else {
                    Path path = PathParser.createPathFromPathData(pathData);
                    // Sample count is the path length divided by half the error scale, plus one,
                    // capped at 100: a 40-unit path with pathErrorScale 1 gives 40 / 0.5 + 1 = 81
                    // points spaced 40 / 80 = 0.5 apart, and a 200-unit path is capped at 100
                    // points.
                    float errorScale = 0.5f * pathErrorScale;

                    PathMeasure pathMeasure = new PathMeasure(path, false);

                    // The list holds the running total at each contour boundary: contours of 30
                    // and 10 units give [0, 30, 40], so a global distance can be turned into an
                    // offset within its contour.
                    float pathLength = 0;
                    ArrayList<Float> contourLengths = new ArrayList<>();
                    contourLengths.add(0f);
                    do {
                        pathLength += pathMeasure.getLength();
                        contourLengths.add(pathLength);
                    } while (pathMeasure.nextContour());

                    // The first measure was moved past every contour by nextContour, so a fresh
                    // one is needed to sample from the first contour again.
                    pathMeasure = new PathMeasure(path, false);

                    int numPoints = Math.min(100, (int) (pathLength / errorScale) + 1);

                    float[] xList = new float[numPoints];
                    float[] yList = new float[numPoints];
                    float[] coordinates = new float[2];

                    float step = pathLength / (numPoints - 1);
                    float currentDistance = 0;
                    int contourIndex = 0;

                    int pointPos = 0;
                    while (pointPos < numPoints) {
                        // getPosTan takes a distance within the current contour, hence the
                        // subtraction of that contour's start; with [0, 30, 40], global distance
                        // 35 on the second contour is read at 5.
                        pathMeasure.getPosTan(currentDistance - contourLengths.get(contourIndex), coordinates, null);
                        xList[pointPos] = coordinates[0];
                        yList[pointPos] = coordinates[1];
                        currentDistance += step;

                        // Once the next sample passes the next boundary the measure moves to the
                        // following contour; only one contour is advanced per sample.
                        if ((contourIndex + 1) < contourLengths.size()
                                && currentDistance > contourLengths.get(contourIndex + 1)) {
                            pathMeasure.nextContour();
                            contourIndex++;
                        }
                        pointPos++;
                    }

                    PropertyValuesHolder x = null;
                    PropertyValuesHolder y = null;

                    if (xName != null) {
                        x = PropertyValuesHolder.ofFloat(xName, xList);
                    }
                    if (yName != null) {
                        y = PropertyValuesHolder.ofFloat(yName, yList);
                    }
                    // Only the holders whose property name was given are set, so a path with just
                    // an X name animates only X.
                    if (x == null) {
                        oa.setValues(y);
                    } else if (y == null) {
                        oa.setValues(x);
                    } else {
                        oa.setValues(x, y);
                    }
                }
            } else {
                // Without pathData the single property name comes from index 0, and the values set
                // earlier apply to it.
                oa.setPropertyName(TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyName", 0));
            }
        }

        // apply interpolator
        int resId = TypedArrayUtils.getNamedResourceId(arrayAnimator, parser, "interpolator", 0, 0);
        // A resource id of 0 means no interpolator attribute, so the animator keeps its own
        // default.
        if (resId > 0) {
            anim.setInterpolator(loadInterpolatorCompat(context, resId));
        }
        // Both typed arrays are recycled only after every read above, so no attribute may be read
        // from them after this point.
        arrayAnimator.recycle();
        if (arrayObjectAnimator != null) {
            arrayObjectAnimator.recycle();
        }
        return anim;
    }

    /**
     * From API 21 the platform loader is used. Below it, the three material interpolator ids map
     * to their androidx equivalents, and any other id is parsed from its XML with
     * parseInterpolator. XML or I/O failures are rethrown as Resources.NotFoundException naming
     * the id in hex, with the original exception as cause, and the parser is closed in the finally
     * block either way.
     */
    public static Interpolator loadInterpolatorCompat(Context context, int resId)
            throws Resources.NotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return AnimationUtils.loadInterpolator(context, resId);
        } else {
            Interpolator interpolator = null;

            if (resId == android.R.interpolator.fast_out_linear_in) {
                return new FastOutLinearInInterpolator();
            } else if (resId == android.R.interpolator.fast_out_slow_in) {
                return new FastOutSlowInInterpolator();
            } else if (resId == android.R.interpolator.linear_out_slow_in) {
                return new LinearOutSlowInInterpolator();
            } else {

                XmlResourceParser parser = null;
                try {
                    parser = context.getResources().getAnimation(resId);
                    Resources res = context.getResources();
                    Resources.Theme theme = context.getTheme();
                    interpolator = parseInterpolator(context, parser);
                } catch (XmlPullParserException ex) {
                    Resources.NotFoundException rnf =
                            new Resources.NotFoundException("Can't load animation resource ID #0x" +
                                    Integer.toHexString(resId));
                    rnf.initCause(ex);
                    throw rnf;
                } catch (IOException ex) {
                    Resources.NotFoundException rnf =
                            new Resources.NotFoundException("Can't load animation resource ID #0x" +
                                    Integer.toHexString(resId));
                    rnf.initCause(ex);
                    throw rnf;
                } finally {
                    if (parser != null) {
                        parser.close();
                    }
                }
                return interpolator;
            }
        }
    }

    /**
     * Reads start tags until the end tag at the starting depth; each recognised tag replaces the
     * previous interpolator, so the last one wins, and an unknown tag name throws. An empty
     * resource yields null.
     */
    public static Interpolator parseInterpolator(Context context, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        Interpolator interpolator = null;
        int depth = parser.getDepth();

        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG
                || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            AttributeSet attrs = Xml.asAttributeSet(parser);
            String name = parser.getName();

            if (name.equals("linearInterpolator")) {
                interpolator = new LinearInterpolator();
            } else if (name.equals("accelerateInterpolator")) {
                interpolator = new AccelerateInterpolator(context, attrs);
            } else if (name.equals("decelerateInterpolator")) {
                interpolator = new DecelerateInterpolator(context, attrs);
            } else if (name.equals("accelerateDecelerateInterpolator")) {
                interpolator = new AccelerateDecelerateInterpolator();
            } else if (name.equals("cycleInterpolator")) {
                interpolator = new CycleInterpolator(context, attrs);
            } else if (name.equals("anticipateInterpolator")) {
                interpolator = new AnticipateInterpolator(context, attrs);
            } else if (name.equals("overshootInterpolator")) {
                interpolator = new OvershootInterpolator(context, attrs);
            } else if (name.equals("anticipateOvershootInterpolator")) {
                interpolator = new AnticipateOvershootInterpolator(context, attrs);
            } else if (name.equals("bounceInterpolator")) {
                interpolator = new BounceInterpolator();
            } else if (name.equals("pathInterpolator")) {
                interpolator = new PathInterpolatorCompat(context, attrs, parser);
            } else {
                throw new RuntimeException("Unknown interpolator name: " + parser.getName());
            }
        }
        return interpolator;
    }

    /**
     * Walks the children of the current tag and builds an animator for each; a nested set is built
     * by a recursive call that consumes its children before this loop continues. A
     * propertyValuesHolder tag sets values on the animator built just before it and is not added
     * as a child. When anim is given, the collected children are played together if together is 0
     * and in sequence otherwise; the return value is the last animator built at this level.
     */
    public static Animator parseAnimatorSet(Context context, Resources res, Resources.Theme theme, XmlPullParser parser,
                                            AttributeSet attrs, AnimatorSet anim, int together, float pathErrorScale)
            throws XmlPullParserException, IOException {

        Animator animator = null;
        ArrayList<Animator> childAnims = null;

        int depth = parser.getDepth();
        while (true) {
            int type;
            type = parser.next();
            // The loop ends at the end tag of the element this call started in, or at the end of
            // the document, so nested tags are never taken as its end.
            if (!((type != XmlPullParser.END_TAG || parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT)) {
                break;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            boolean gotValues = false;
            if (name.equals("objectAnimator")) {
                animator = loadValueAnimator(context, res, theme, attrs, new ObjectAnimator(), pathErrorScale,
                        parser);
            } else if (name.equals("set")) {
                // The set's ordering attribute is read before recursing, so it decides how the
                // nested children play.
                animator = new AnimatorSet();
                TypedArray a = TypedArrayUtils.obtainAttributes(res, theme, attrs, STYLEABLE_ANIMATOR_SET);
                int ordering = TypedArrayUtils.getNamedInt(a, parser, "ordering", 0, 0);
                parseAnimatorSet(context, res, theme, parser, attrs, (AnimatorSet) animator, ordering, pathErrorScale);
                a.recycle();
            } else if (name.equals("animator")) {
                animator = loadValueAnimator(context, res, theme, attrs, null, pathErrorScale,
                        parser);
            } else if (name.equals("propertyValuesHolder")) {
                // Values are applied only when the preceding child is a ValueAnimator; gotValues
                // keeps this tag out of the child list in both cases.
                PropertyValuesHolder[] values = loadValuesHolder(context, res, theme, parser,
                        Xml.asAttributeSet(parser));
                if (values != null && animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).setValues(values);
                }
                gotValues = true;
            } else {
                throw new RuntimeException("Unknown animator name: " + parser.getName());
            }

            // With no target set the children are not collected at all, and only the return value
            // carries the result.
            if (anim != null && !gotValues) {
                if (childAnims == null) {
                    childAnims = new ArrayList<>();
                }
                childAnims.add(animator);
            }
        }
        if (anim != null && childAnims != null) {
            Animator[] animsArray = new Animator[childAnims.size()];
            int index = 0;
            for (Animator a : childAnims) {
                animsArray[index++] = a;
            }
            if (together == 0) {
                anim.playTogether(animsArray);
            } else {
                anim.playSequentially(animsArray);
            }
        }
        return animator;
    }

    /**
     * Builds the holder for one valueFrom and valueTo pair at the given indices, inferring the
     * type when it is 4. Path data gives object holders over path nodes, colours and ints give int
     * holders, and everything else gives float holders; a holder with only one value animates to
     * it from the property's current value. Returns null when there is nothing to build.
     */
    public static PropertyValuesHolder createPropertyValuesHolder(TypedArray array, int valueType, int valueFromIndex,
                                                                  int valueToIndex, String propertyName) {
        PropertyValuesHolder holder = null;

        TypedValue tv = array.peekValue(valueFromIndex);
        boolean hasFrom = (tv != null);
        int fromType = hasFrom ? tv.type : 0;
        tv = array.peekValue(valueToIndex);
        boolean hasTo = (tv != null);
        int toType = hasTo ? tv.type : 0;

        // The same colour-or-float inference as in loadValueAnimator, repeated here for callers
        // that pass type 4 directly.
        if (valueType == 4) {
            if ((hasFrom && isCardTypeInRange(fromType)) ||
                    (hasTo && isCardTypeInRange(toType))) {
                valueType = 3;
            } else {
                //По-умолчанию – дробное
                valueType = 0;
            }
        }

        boolean getFloats = (valueType == 0);

        if (valueType == 2) {
            String fromString = array.getString(valueFromIndex);
            String toString = array.getString(valueToIndex);
            PathParser.PathDataNode[] nodesFrom = PathParser.createNodesFromPathData(fromString);
            PathParser.PathDataNode[] nodesTo = PathParser.createNodesFromPathData(toString);

            // With path data, both ends must be morphable into each other by PathParser.canMorph,
            // or inflation fails with both strings in the message; with only one end a
            // single-value holder is built, and with neither the result stays null.
            if (nodesFrom != null || nodesTo != null) {
                if (nodesFrom != null) {
                    PathDataEvaluator evaluator = new PathDataEvaluator();
                    // Seed values must match in count and each entry's geometry.
                    if (nodesTo != null) {
                        if (PathParser.canMorph(nodesFrom, nodesTo)) {
                            holder = PropertyValuesHolder.ofObject(propertyName, evaluator, nodesFrom, nodesTo);
                        } else {
                            throw new InflateException(" Can't morph from " + fromString + " to " + toString);
                        }
                    } else {
                        holder = PropertyValuesHolder.ofObject(propertyName, evaluator, (Object) nodesFrom);
                    }
                } else if (nodesTo != null) {
                    holder = PropertyValuesHolder.ofObject(propertyName, new PathDataEvaluator(),
                            (Object) nodesTo);
                }
            }
        } else {
            // Determine how best to interpolate values
            ArgbEvaluator evaluator = null;
            // Only colour values get an evaluator; ints and floats use the holder's default
            // interpolation.
            if (valueType == 3) {
                evaluator = ArgbEvaluator.getInstance();
            }
            //Если Float
            if (getFloats) {
                // Dimension values are read with getDimension, which scales them to pixels, and
                // other types with getFloat. With valueFrom missing, the holder animates to
                // valueTo alone; if valueTo is missing too, its type reads as 0 and the holder
                // animates to 0.
                float valueFrom = 0f;
                float valueTo = 0f;
                if (hasFrom) {
                    if (fromType == TypedValue.TYPE_DIMENSION) {
                        valueFrom = array.getDimension(valueFromIndex, 0f);
                    } else {
                        valueFrom = array.getFloat(valueFromIndex, valueFrom);
                    }

                    if (hasTo) {
                        if (toType == TypedValue.TYPE_DIMENSION) {
                            valueTo = array.getDimension(valueToIndex, 0f);
                        } else {
                            valueTo = array.getFloat(valueToIndex, 0f);
                        }
                        holder = PropertyValuesHolder.ofFloat(propertyName, valueFrom, valueTo);
                    } else {
                        holder = PropertyValuesHolder.ofFloat(propertyName, valueFrom);
                    }
                } else {
                    if (toType == TypedValue.TYPE_DIMENSION) {
                        valueTo = array.getDimension(valueToIndex, 0f);
                    } else {
                        valueTo = array.getFloat(valueToIndex, 0f);
                    }
                    holder = PropertyValuesHolder.ofFloat(propertyName, valueTo);
                }
                //Если Integer
            } else {
                // Types 1 and 3 both end here: colours are read with getColor, dimensions are
                // truncated to whole pixels, and other values are read with getInt. With neither
                // end present the holder stays null, unlike the float branch.
                int valueFrom;
                int valueTo;
                if (hasFrom) {
                    if (fromType == TypedValue.TYPE_DIMENSION) {
                        valueFrom = (int) array.getDimension(valueFromIndex, 0f);
                    } else if (isCardTypeInRange(fromType)) {
                        valueFrom = array.getColor(valueFromIndex, 0);
                    } else {
                        valueFrom = array.getInt(valueFromIndex, 0);
                    }
                    if (hasTo) {
                        if (toType == TypedValue.TYPE_DIMENSION) {
                            valueTo = (int) array.getDimension(valueToIndex, 0f);
                        } else if (isCardTypeInRange(toType)) {
                            valueTo = array.getColor(valueToIndex, 0);
                        } else {
                            valueTo = array.getInt(valueToIndex, 0);
                        }
                        holder = PropertyValuesHolder.ofInt(propertyName, valueFrom, valueTo);
                    } else {
                        holder = PropertyValuesHolder.ofInt(propertyName, valueFrom);
                    }
                } else {
                    if (hasTo) {
                        if (toType == TypedValue.TYPE_DIMENSION) {
                            valueTo = (int) array.getDimension(valueToIndex, 0f);
                        } else if (isCardTypeInRange(toType)) {
                            valueTo = array.getColor(valueToIndex, 0);
                        } else {
                            valueTo = array.getInt(valueToIndex, 0);
                        }
                        holder = PropertyValuesHolder.ofInt(propertyName, valueTo);
                    }
                }
            }
            if (holder != null && evaluator != null) {
                holder.setEvaluator(evaluator);
            }
        }
        return holder;
    }

    /**
     * Starting at the current event, reads each propertyValuesHolder tag. Keyframe children become
     * a keyframe holder and, when there are none, the tag's own valueFrom and valueTo are used.
     * The returned array keeps tag order and is null when no holder was built.
     */
    private static PropertyValuesHolder[] loadValuesHolder(Context context, Resources res, Resources.Theme theme, XmlPullParser parser,
                                                           AttributeSet attrs) throws XmlPullParserException, IOException {
        ArrayList<PropertyValuesHolder> values = null;
        int type;
        while ((type = parser.getEventType()) != XmlPullParser.END_TAG && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                parser.next();
                continue;
            }
            if (parser.getName().equals("propertyValuesHolder")) {
                TypedArray array = TypedArrayUtils.obtainAttributes(res, theme, attrs, STYLEABLE_PROPERTY_VALUES_HOLDER);
                String propertyName = TypedArrayUtils.getNamedString(array, parser, "propertyName", 3);
                // The holder's valueType defaults to 4, meaning it is inferred, and its property
                // name comes from index 3.
                int valueType = TypedArrayUtils.getNamedInt(array, parser, "valueType", 2, 4);
                int keyframeValueType = valueType;
                ArrayList<Keyframe> keyframes = null;
                int next;
                while ((next = parser.next()) != XmlPullParser.END_TAG && next != XmlPullParser.END_DOCUMENT) {
                    if (parser.getName().equals("keyframe")) {
                        // The type is inferred only from the first keyframe; after that
                        // keyframeValueType is no longer 4, so every later keyframe of the holder
                        // uses the same type.
                        if (keyframeValueType == 4) {
                            keyframeValueType = inferKeyframeValueType(res, theme, Xml.asAttributeSet(parser), parser);
                        }
                        Keyframe keyframe = loadKeyframe(context, res, theme, Xml.asAttributeSet(parser), keyframeValueType, parser);
                        if (keyframe != null) {
                            if (keyframes == null) {
                                keyframes = new ArrayList<>();
                            }
                            keyframes.add(keyframe);
                        }
                        parser.next();
                    }
                }

                PropertyValuesHolder holder = null;
                int count;
                // Keyframes are forced to span 0 to 1. A last fraction below 0 becomes 1, and one
                // between 0 and 1 gets a valueless copy appended at 1; a negative first fraction
                // becomes 0, and a positive one gets a copy inserted at 0. Fractions 0.25 and 0.75
                // become 0, 0.25, 0.75, 1.
                if (keyframes != null && (count = keyframes.size()) > 0) {
                    // Make sure the keyframes start at fraction 0 and end at fraction 1
                    Keyframe firstKeyframe = keyframes.get(0);
                    Keyframe lastKeyframe = keyframes.get(count - 1);
                    float endFraction = lastKeyframe.getFraction();
                    if (endFraction < 1.0F) {
                        if (endFraction < 0.0F) {
                            lastKeyframe.setFraction(1.0F);
                        } else {
                            keyframes.add(keyframes.size(), cloneKeyframe(lastKeyframe, 1.0F));
                            count++;
                        }
                    }
                    float startFraction = firstKeyframe.getFraction();
                    if (startFraction != 0.0F) {
                        if (startFraction < 0.0F) {
                            firstKeyframe.setFraction(0.0F);
                        } else {
                            keyframes.add(0, cloneKeyframe(firstKeyframe, 0.0F));
                            count++;
                        }
                    }
                    Keyframe[] keyframeArray = new Keyframe[count];
                    keyframes.toArray(keyframeArray);
                    // Keyframes still marked -1 in the middle share the gap between their set
                    // neighbours evenly. For fractions 0, -1, -1, 1: i is 1, endIndex becomes 2,
                    // the gap is (1 - 0) / (2 - 1 + 2) = 1/3, so they become 1/3 and 2/3.
                    for (int i = 0; i < count; i++) {
                        Keyframe keyframe = keyframeArray[i];
                        if (keyframe.getFraction() < 0.0F) {
                            if (i == 0) {
                                keyframe.setFraction(0.0F);
                            } else if (i == count - 1) {
                                keyframe.setFraction(1.0F);
                            } else {
                                // Spread keyframes without a fraction evenly between their neighbours
                                int endIndex = i;
                                // The search stops before the last keyframe, which is always set
                                // by then, so endIndex + 1 is a valid neighbour.
                                for (int k = i + 1; k < count - 1 && !(keyframeArray[k].getFraction() >= 0.0F); k++) {
                                    endIndex = k;
                                }
                                float gap = (keyframeArray[endIndex + 1].getFraction()
                                        - keyframeArray[i - 1].getFraction()) / (endIndex - i + 2);
                                for (int k = i; k <= endIndex; k++) {
                                    keyframeArray[k].setFraction(keyframeArray[k - 1].getFraction() + gap);
                                }
                            }
                        }
                    }
                    holder = PropertyValuesHolder.ofKeyframe(propertyName, keyframeArray);
                    if (keyframeValueType == 3) {
                        holder.setEvaluator(ArgbEvaluator.getInstance());
                    }
                }
                // No usable keyframes: fall back to valueFrom and valueTo at indices 0 and 1 of
                // the holder's attribute table.
                if (holder == null) {
                    holder = createPropertyValuesHolder(array, valueType, 0, 1, propertyName);
                }
                if (holder != null) {
                    if (values == null) {
                        values = new ArrayList<>();
                    }
                    values.add(holder);
                }
                array.recycle();
            }
            parser.next();
        }
        PropertyValuesHolder[] valuesArray = null;
        if (values != null) {
            int count = values.size();
            valuesArray = new PropertyValuesHolder[count];
            for (int i = 0; i < count; ++i) {
                valuesArray[i] = values.get(i);
            }
        }
        return valuesArray;
    }

    /**
     * Reads one keyframe tag. A missing fraction becomes -1, which loadValuesHolder later fills
     * in. A value is read only when the tag literally has a value attribute; type 0 makes a float
     * keyframe, types 1 and 3 an int keyframe, and type 2 leaves the keyframe null.
     */
    private static Keyframe loadKeyframe(Context context, Resources res, Resources.Theme theme, AttributeSet attrs, int valueType, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        TypedArray a = TypedArrayUtils.obtainAttributes(res, theme, attrs, STYLEABLE_KEYFRAME);
        Keyframe keyframe = null;
        float fraction = TypedArrayUtils.getNamedFloat(a, parser, "fraction", 3, -1.0F);
        TypedValue tv = TypedArrayUtils.hasAttribute(parser, "value") ? a.peekValue(0) : null;
        boolean hasValue = (tv != null);
        if (valueType == 4) {
            if (hasValue && isCardTypeInRange(tv.type)) {
                valueType = 3;
            } else {
                // By default, assume floats.
                valueType = 0;
            }
        }
        if (hasValue) {
            switch (valueType) {
                case 0:
                    keyframe = Keyframe.ofFloat(fraction, TypedArrayUtils.getNamedFloat(a, parser, "value", 0, 0.0F));
                    break;
                case 1:
                case 3:
                    keyframe = Keyframe.ofInt(fraction, TypedArrayUtils.getNamedInt(a, parser, "value", 0, 0));
                    break;
            }
        } else {
            // Without a value the keyframe has only a fraction: float for type 0 and int for every
            // other type.
            keyframe = (valueType == 0) ?
                    Keyframe.ofFloat(fraction) :
                    Keyframe.ofInt(fraction);
        }
        // The keyframe interpolator is at index 1 and, like the animator's, is loaded through
        // loadInterpolatorCompat.
        final int resID = TypedArrayUtils.getNamedResourceId(a, parser, "interpolator", 1, 0);
        if (resID > 0) {
            keyframe.setInterpolator(loadInterpolatorCompat(context, resID));
        }
        a.recycle();
        return keyframe;
    }

    /**
     * Returns 3 when the keyframe has a colour value and 0 otherwise, including when it has no
     * value at all.
     */
    private static int inferKeyframeValueType(Resources res, Resources.Theme theme, AttributeSet attrs, XmlPullParser parser) {
        TypedArray a = TypedArrayUtils.obtainAttributes(res, theme, attrs, STYLEABLE_KEYFRAME);
        TypedValue tv = TypedArrayUtils.hasAttribute(parser, "value") ? a.peekValue(0) : null;
        boolean hasValue = (tv != null);
        // When no value specified, assume float. Don't bother to handle the error case

        int result = 0;
        if (hasValue && isCardTypeInRange(tv.type)) {
            result = 3;
        }
        a.recycle();
        return result;
    }

    // Checks whether a TypedValue type is one of the color types
    public static boolean isCardTypeInRange(int valueType) {
        // Covers every colour form TypedValue defines, such as #argb, #rgb, #aarrggbb and #rrggbb
        // literals.
        return valueType >= TypedValue.TYPE_FIRST_COLOR_INT && valueType <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    /**
     * Maps fixed account type codes to localized names; any other code returns a fixed English
     * text instead of a resource string.
     */
    public static String getAccountTypeName(Context context, int type) {
        switch (type) {
            case 1:
                return context.getResources().getString(R.string.account_type_checking);
            case 11:
                return context.getResources().getString(R.string.account_type_savings);
            case 31:
                return context.getResources().getString(R.string.account_type_credit);
            case 91:
                return context.getResources().getString(R.string.account_type_bonus);
            case 191:
                return context.getResources().getString(R.string.account_type_deposit);
            default:
                return "Unknown account type";
        }
    }

    /**
     * From API 24, a WebView is created and destroyed on the application context and on the given
     * context; restoreSavedLocale runs afterwards, so the saved language is what both resources
     * hold when this returns. The context must be an Activity, because setAppLocale throws
     * otherwise.
     */
    public static void clearWebViewData(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            new WebView(context.getApplicationContext()).destroy();
            new WebView(context).destroy();
            restoreSavedLocale(context);
        }
    }

    /**
     * Applies the language to both the application and the activity resources and to
     * Locale.getDefault; when needSave is set it is stored under "Language" in the "CommonPrefs"
     * preferences. The Activity check runs before the empty-code check, so a non-Activity context
     * throws even for an empty code.
     */
    public static void setAppLocale(Context context, String langCode, boolean needSave) {

        if (!(context instanceof Activity)) {
            throw new RuntimeException("Use updateLocale only with Activities context!");
        }

        if (langCode.equalsIgnoreCase("")) {
            return;
        }
        Locale myLocale = new Locale(langCode);

        updateConfigLocale(context.getApplicationContext(), myLocale);
        updateConfigLocale(context, myLocale);
        Locale.setDefault(myLocale);

        if (needSave) {
            SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Language", langCode);
            editor.apply();
        }
    }

    /**
     * Changes the Configuration object returned by the resources and writes it back with
     * updateConfiguration; from API 24 the locale is set as a one-entry LocaleList.
     */
    public static void updateConfigLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.setLocale(locale);
        }

        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * With nothing saved the stored code is empty and setAppLocale changes nothing, though its
     * Activity check still applies.
     */
    public static void restoreSavedLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);

        String langCode = prefs.getString("Language", "");
        setAppLocale(context, langCode, false);
    }

    /**
     * Written as a string so scale is kept: 12.50 reads back as 12.50, not 12.5. It must be read
     * back with readBigDecimal at the same position.
     */
    public static void writeBigDecimal(BigDecimal value, Parcel out){
        out.writeString(value != null ? value.toString() : null);
    }

    /**
     * Both a null string and an empty one read back as null; a malformed string makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public static BigDecimal readBigDecimal(Parcel in){
        String stringValue = in.readString();
        return !TextUtils.isEmpty(stringValue) ? new BigDecimal(stringValue) : null;
    }

    /**
     * Returns obj unchanged when non-null; the message is turned into text with String.valueOf, so
     * a null message shows as "null".
     */
    public static <T> T requireNonNullWithMessage(T obj, Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        } else {
            return obj;
        }
    }

    /**
     * Throws IllegalStateException with the message when the condition is false.
     */
    public static void checkStateWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * The message is built with String.format only when the check fails, so the template must use
     * %s-style placeholders that match the arguments.
     */
    public static void checkArgumentFormatted(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True only from API 23, with the USE_FINGERPRINT permission granted, a FingerprintManager
     * available and hardware detected; enrolment is not checked here.
     */
    public static boolean hasFingerprintHardware(Context context) {
        FingerprintManager fingerprintManager;
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = context.getSystemService(FingerprintManager.class);
            result = context.checkSelfPermission("android.permission.USE_FINGERPRINT") == PackageManager.PERMISSION_GRANTED && fingerprintManager != null && fingerprintManager.isHardwareDetected();
        }

        return result;
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException("null reference");
        } else {
            return obj;
        }
    }

    public static Objects.ToStringHelper wrapObject(Object value) {
        return Objects.toStringHelper(value);
    }

    /**
     * The message names the handler's thread and the calling thread, or "null current looper" when
     * the caller has no Looper; it throws unless the caller runs on the handler's own Looper.
     */
    public static void checkLooperThread(Handler handler) {
        String currThreadName = "null current looper";
        if (Looper.myLooper() != null) {
            currThreadName = Looper.myLooper().getThread().getName();
        }
        String handlerThreadName = handler.getLooper().getThread().getName();
        String errorMessage = "Must be called on " + handlerThreadName
                + " thread, but got " + currThreadName + ".";

        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Throws with the given message unless called on the main thread.
     */
    public static void checkMainThread(String errorMessage) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Throws with the given message when called on the main thread.
     */
    public static void checkNotMainThread(String errorMessage) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Two nulls are equal; otherwise a's equals decides, so a null a with a non-null b is false.
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    /**
     * Calls the function, then asks the strategy for the next input, repeating until the strategy
     * returns null or the attempts run out. With maxAttempts 3 and the strategy always returning a
     * request, the function runs three times and the third result is returned. A maxAttempts below
     * 1 still calls the function once and never asks the strategy.
     */
    public static <TInput, TResult, TException extends Throwable> TResult retry(int maxAttempts, TInput input,
            Function<TInput, TResult, TException> function, RetryStrategy<TInput, TResult> retryStrategy) throws TException {
        if (maxAttempts < 1) {
            return (TResult) function.apply(input);
        }
        Object result;
        do {
            result = function.apply(input);
            TInput nextRequest = null;
            // The strategy reads the input and result as the CCT backend's HttpRequest and HttpResponse.
            TInput request = input;
            TResult response = (TResult) result;
            // Follow the redirect, if any, with the same request body
            nextRequest = retryStrategy.shouldRetry(request, response);
            // The strategy's return value replaces the input, so the next attempt runs with the
            // request it chose.
            input = (TInput) nextRequest;
        } while (input != null && --maxAttempts >= 1);
        return (TResult) result;
    }

    /**
     * Does nothing unless j.b.a.a.f_2.c() returns true. It then passes the message, the response
     * code and whether the secret key was non-null, as the text "true" or "false", to the h.c.a.a
     * calls, followed by the throwable; only that boolean about the key is passed, never the key.
     */
    public static void logErrorWithSecret(Throwable e, String msg, int responseCode, boolean secretKeyNonNull) {
        if (j.b.a.a.f_2.c()) {
            h.c.a.a.r();
            h.c.a.a.s().h_4.a("Message", msg);
            h.c.a.a.a("Error code", responseCode);
            h.c.a.a.r();
            h.c.a.a.s().h_4.a("Secret key non null", Boolean.toString(secretKeyNonNull));
            h.c.a.a.a(e);
        }
    }

    /**
     * Same as logErrorWithSecret without the key flag, and also does nothing unless
     * j.b.a.a.f_2.c() returns true.
     */
    public static void logError(Throwable e, String msg, int responseCode) {
        if (j.b.a.a.f_2.c()) {
            h.c.a.a.r();
            h.c.a.a.s().h_4.a("Message", msg);
            h.c.a.a.a("Error code", responseCode);
            h.c.a.a.a(e);
        }
    }

    /**
     * When j.b.a.a.f_2.c() is false the throwable is only printed to standard error.
     */
    public static void reportException(Throwable t) {
        if (j.b.a.a.f_2.c()) {
            h.c.a.a.a(t);
        } else {
            t.printStackTrace();
        }
    }

    /**
     * Makes a keyframe of the same value type at the new fraction but without the value or
     * interpolator; loadValuesHolder uses it to pad the fractions 0 and 1.
     */
    public static Keyframe cloneKeyframe(Keyframe keyframe, float fraction) {
        if (keyframe.getType() == float.class) {
            return Keyframe.ofFloat(fraction);
        } else if (keyframe.getType() == int.class) {
            return Keyframe.ofInt(fraction);
        } else {
            return Keyframe.ofObject(fraction);
        }
    }

    /**
     * From API 21 the platform animates the PointF property directly along the path. Below that, a
     * float from 0 to 1 is animated on a PathPropertyAdapter built from the property and the path.
     */
    public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> property, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ObjectAnimator.ofObject(target, property, null, path);
        }
        return ObjectAnimator.ofFloat(target, new PathPropertyAdapter(property, path), 0f, 1f);
    }

    /**
     * Same split as createPathAnimator, returning a holder instead of an animator.
     */
    public static PropertyValuesHolder createPathHolder(Property<?, PointF> property, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PropertyValuesHolder.ofObject(property, null, path);
        }
        return PropertyValuesHolder.ofFloat(new PathPropertyAdapter(property, path), 0f, 1f);
    }

    /**
     * Switches the canvas between reordering children by Z and drawing them in order. API 29 and
     * up use the public enableZ and disableZ, API 28 always throws, and API 21 to 27 call the
     * hidden barrier methods found by reflection once. An inaccessible method is ignored, while an
     * exception thrown inside the invoked method is rethrown with its cause. Below API 21 nothing
     * happens.
     */
    @SuppressLint("SoonBlockedPrivateApi")
    public static void setDisplayListZ(Canvas canvas, boolean useZ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (useZ) {
                    canvas.enableZ();
                } else {
                    canvas.disableZ();
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                throw new IllegalStateException("This method doesn't work on Pie!");
            } else {
                if (!barrierMethodsResolved) {
                    getZMethods();
                    barrierMethodsResolved = true;
                }
                try {
                    if (useZ && insertReorderBarrierMethod != null) {
                        insertReorderBarrierMethod.invoke(canvas);
                    }
                    if (!useZ && insertInorderBarrierMethod != null) {
                        insertInorderBarrierMethod.invoke(canvas);
                    }
                } catch (IllegalAccessException ignored) {
                    // ignore
                } catch (InvocationTargetException e) {
                    // The cause is unwrapped so callers see the canvas's own exception inside the
                    // RuntimeException, not the reflection wrapper.
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }

    /**
     * The methods are looked up in order: if the first is missing, the second is never looked up
     * and both stay null; if only the second is missing, the first stays usable.
     */
    private static void getZMethods() {
        try {
            insertReorderBarrierMethod = Canvas.class.getDeclaredMethod("insertReorderBarrier");
            insertReorderBarrierMethod.setAccessible(true);
            insertInorderBarrierMethod = Canvas.class.getDeclaredMethod("insertInorderBarrier");
            insertInorderBarrierMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            // continue irrespective of any exceptions
        }
    }

    /**
     * Codes in these ranges share a grouped resource: 3005 looks up "mcc_3000_3299", and 6538
     * looks up "mcc_6536_6540". The ranges do not overlap, so at most one applies. Any other code,
     * or a grouped name with no resource, falls back to "mcc_" plus the code, such as "mcc_5411";
     * 0 means nothing was found.
     */
    public static int getMccResource(Context context, int resMcc, String resType){

        int mccId = 0;

        if (resMcc >= 3000 && resMcc <= 3299){
            mccId = context.getResources().getIdentifier("mcc_3000_3299", resType, context.getPackageName());
        }
        if (resMcc >= 3351 && resMcc <= 3441){
            mccId = context.getResources().getIdentifier("mcc_3351_3441", resType, context.getPackageName());
        }
        if (resMcc >= 3501 && resMcc <= 3831){
            mccId = context.getResources().getIdentifier("mcc_3501_3799", resType, context.getPackageName());
        }
        if (resMcc >= 6536 && resMcc <= 6540){
            mccId = context.getResources().getIdentifier("mcc_6536_6540", resType, context.getPackageName());
        }

        if (mccId == 0){
            mccId = context.getResources().getIdentifier("mcc_"+resMcc, resType, context.getPackageName());
        }
        return mccId;
    }

    /**
     * With prefix "+7", pattern "NNN NNN-NN-NN" and the prefix kept, the joined text "+7 NNN
     * NNN-NN-NN" becomes "+{7} [NNN] [NNN]-[NN]-[NN]", and then "+{7} [000] [000]-[00]-[00]" after
     * N is turned into 0; a lowercase n becomes 9 instead.
     */
    public static String maskPattern(String prefix, String pattern, boolean pref) {
        return joinPrefixedText(prefix, pattern, pref)
                .replaceAll("(\\d+)", "{$1}") // digit becomes {digit}, i. e. 7 -> {7}
                .replaceAll("([Nn]+)", "[$1]") // N becomes [N]
                .replaceAll("N", "0")
                .replaceAll("n", "9")
                .trim();
    }

    /**
     * The prefix is dropped when it is null, or when pref is set and the processing type is not
     * DEFAULT, since && binds tighter than ||. Otherwise "+7" and " NNN " give "+7 NNN"; a null
     * text returns the prefix alone, and a dropped prefix with text gives a leading space.
     */
    public static String joinPrefixedText(String prefix, String text, boolean pref) {
        String realPrefix = App.vendorCache.getPhonePrefixProcessingType() != Config.PhonePrefixProcessingType.DEFAULT && pref || prefix == null ? "" : prefix;
        return text != null ? realPrefix + " " + text.trim() : realPrefix;
    }

    /**
     * Null and empty both throw IllegalArgumentException with the message turned into text.
     */
    public static String requireNonEmptyWithMessage(String aString, Object message) {
        if (TextUtils.isEmpty(aString)) {
            throw new IllegalArgumentException(String.valueOf(message));
        } else {
            return aString;
        }
    }

    /**
     * Null and empty both throw with a fixed message; any other string is returned unchanged.
     */
    public static String requireNonEmpty(String aString) {
        if (TextUtils.isEmpty(aString)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return aString;
    }

    /**
     * Null gives "", anything else its toString.
     */
    public static String toStringOrEmpty(Object value) {
        if (value != null) {
            return value.toString();
        }
        return "";
    }

    // Alternates characters of both strings; the first may be at most one character longer
    public static String interleave(String first, String second) {
        // A first string one longer ends the result with its last character: "abc" and "xy" give
        // "axbyc". Any other length difference throws.
        int diff = first.length() - second.length();
        if (diff < 0 || diff > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder builder = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); i++) {
            builder.append(first.charAt(i));
            if (second.length() > i) {
                builder.append(second.charAt(i));
            }
        }
        return builder.toString();
    }

    public static void logFormatted(String tag, String message, Object arg) {
        prefixTransportTag(tag);
        String.format(message, arg);
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgumentWithMessage(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /**
     * Prepends "TransportRuntime." to the tag, so "Uploader" becomes "TransportRuntime.Uploader".
     */
    public static String prefixTransportTag(String tag) {
        return "TransportRuntime." + tag;
    }

    /**
     * Starts the card scanner without asking for CVV or expiry, with manual entry and the
     * confirmation screen turned off, the app's theme kept and the primary colour as guide colour.
     */
    public static void startCardScanner(Activity activity) {
        Intent scanIntent = new Intent(activity, CardIOActivity.class);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_USE_PAYPAL_ACTIONBAR_ICON, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, activity.getResources().getColor(R.color.primary));
        // The scan result comes back through the activity's onActivityResult with request code
        // 214.
        activity.startActivityForResult(scanIntent, 214);
    }

    /**
     * Crops the top-left square of the bitmap into a circle: a 200 x 100 source gives a 100 x 100
     * output holding a circle of radius 50 centred at (50, 50). The radius is half the shorter
     * side in integer division, so a 101-pixel side gives radius 50.
     */
    public static Bitmap toCircleBitmap(Bitmap sourceBitmap) {
        // q is the shorter side, so both output dimensions equal q and the output is always
        // square.
        int q = sourceBitmap.getWidth() > sourceBitmap.getHeight() ? sourceBitmap.getHeight() : sourceBitmap.getWidth();
        Bitmap output = Bitmap.createBitmap(q > sourceBitmap.getWidth() ? sourceBitmap.getWidth() : q,
                q > sourceBitmap.getHeight() ? sourceBitmap.getHeight() : q, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        final float roundPx;
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
            roundPx = sourceBitmap.getHeight() / 2;
        } else {
            roundPx = sourceBitmap.getWidth() / 2;
        }

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);

        // SRC_IN keeps the source pixels only where the opaque circle was drawn; outside it the
        // output stays transparent from the drawARGB clear. The source is drawn unscaled, so any
        // part beyond the square is cut off.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, rect, rect, paint);

        return output;
    }

    /**
     * Returns false when the locale has no phone configuration or its mask is empty. Otherwise the
     * field is switched to phone input without suggestions, the formatting listener is attached
     * with the mask from getFormattedPhone, and a HintOnFocusListener is added only when a hint is
     * configured.
     */
    public static boolean attachPhoneInputFormat(EditText fieldPhone, boolean isForceOtherThenPrefixed, h.h.a.a.a_2 listener) {

        Phones countryPhone = App.vendorCache.getPhones(App.instance.getString(R.string.config_locale));

        if (countryPhone == null){
            return false;
        }

        String phonePref = countryPhone.getPhonePrefix(App.instance.getString(R.string.config_locale));
        String hint = countryPhone.getPhoneHint(App.instance.getString(R.string.config_locale));
        String mask = getFormattedPhone(isForceOtherThenPrefixed, true);
        if (!mask.isEmpty()) {

            fieldPhone.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            fieldPhone.addTextChangedListener(new h.h.a.a(mask, false, fieldPhone, null, listener));

            if (hint != null) {
                fieldPhone.setOnFocusChangeListener(new HintOnFocusListener(phonePref, hint));
            }

            return true;
        }

        return false;
    }

    /**
     * The locale must have a phone configuration, since it is read without a null check. useFMask
     * chooses the placeholder form built by maskPattern; otherwise the prefix and raw mask are
     * joined.
     */
    public static String getFormattedPhone(boolean isForceOtherThenPrefixed, boolean useFMask) {
        Phones countryPhone = App.vendorCache.getPhones(App.instance.getString(R.string.config_locale));
        String phonePref = countryPhone.getPhonePrefix(App.instance.getString(R.string.config_locale));
        String mask = countryPhone.getPhoneMask(App.instance.getString(R.string.config_locale));
        return useFMask ? maskPattern(phonePref, mask, isForceOtherThenPrefixed) : joinPrefixedText(phonePref, mask, isForceOtherThenPrefixed);
    }

    /**
     * Returns the input unchanged when the locale has no phone configuration; otherwise it is laid
     * out with the raw joined mask, so the mask's digits and N/n placeholders are filled from the
     * input.
     */
    public static String applyPhoneMask(String phoneStrBase) {
        Phones countryPhone = App.vendorCache.getPhones(App.instance.getString(R.string.config_locale));

        if (countryPhone == null){
            return phoneStrBase;
        }

        String mask = getFormattedPhone(false, false);

        return formatPhoneWithMask(mask, phoneStrBase);
    }

    /**
     * Walks the mask and takes one input character for each digit, N or n, copying every other
     * mask character, with spaces turned into character 160. For mask "+7 NNN NNN-NN-NN" and input
     * "79123456789" the '7' consumes the input's first digit, giving "+7 912 345-67-89" with
     * non-breaking spaces.
     */
    private static String formatPhoneWithMask(String mask, String phoneStrBase) {
        int formatItr = 0;
        int strItr = 0;
        StringBuilder retStr = new StringBuilder();

        // Digits and N/n in the mask are placeholders for the phone digits; spaces become non-breaking
        while (formatItr < mask.toCharArray().length) {
            if (!Character.isDigit(mask.toCharArray()[formatItr]) && !(mask.toCharArray()[formatItr] == 'N')
                    && !(mask.toCharArray()[formatItr] == 'n')) {
                retStr.append((Character.isSpaceChar(mask.toCharArray()[formatItr])) ? (char) 160 : mask.toCharArray()[formatItr]);
            } else {
                retStr.append(phoneStrBase.charAt(strItr++));
            }
            // Stops as soon as the input is used up, so mask characters after the last filled
            // placeholder are dropped, and a short input such as "7912" gives "+7 912".
            if (strItr == phoneStrBase.length()) {
                break;
            }
            formatItr++;
        }
        return retStr.toString();
    }

}
