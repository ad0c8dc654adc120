/*
 * Renders one recent-operations list row. The constructor inflates the row layout, checks that
 * every child view exists, and reads three styled attributes that choose the right-hand icon and
 * the title text style. Callers then pass a HistoryItem to setHistoryItem, which fills the title,
 * logo, secondary line, status and amount. It takes each from whichever of the item's sources is
 * present: alias service data, a history row, an operation history row or a vendor. getTitle and
 * getSecondaryTitle walk those sources in a fixed priority order and read displayMode and
 * hideSensitiveInformation, so both must be set before setHistoryItem for a bind to use them.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.AdditionalAttribute;
import com.cynevel.elvimex.api.model.CustomInfoRow;
import com.cynevel.elvimex.api.model.TemplateValue;
import com.cynevel.elvimex.ui.history.models.HistoryItem;

import androidx.core.widget.TextViewCompat;

import app.util2.AppUtils;
import androidx.core.content.res.ResourcesCompat;

import app.banking.ops.PaymentRepository;
import app.ui.format.AmountFormatter;
import app.banking.ops.binding.HistoryItemViews;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.centrinvest.mobilebanking.R;

//Кастомизированный view для элемента из списка последних операций
public class HistoryItemView extends LinearLayout {

    // режимы отображения HistoryItem
    public static final int DISPLAY_MODE_COMPLETE = 0;  //Полный внешний вид
    public static final int DISPLAY_MODE_COMPACT = 1;   //Компактный внешний вид

    public static final int RIGHT_ICON_TYPE_NONE = 0; //Не отображать иконку
    public static final int RIGHT_ICON_TYPE_EDIT = 1; //Иконка редактирования
    public static final int RIGHT_ICON_TYPE_CHEVRON_RIGHT = 2; //Отобразить шеврон
    public static final int RIGHT_ICON_TYPE_DROP_DOWN = 3; //Отобразить стрелку вниз

    /**
     * Null until setHistoryItem is called; getTitle, getSecondaryTitle and updateSecondaryTitle
     * dereference it, so they must not be called before the first bind.
     */
    public HistoryItem historyItem;
    /**
     * When true, getTitle skips the history row comment, and updateSecondaryTitle hides the
     * secondary line except for the vendor info rows of Payment items.
     */
    public boolean hideSensitiveInformation = false;
    /**
     * Holds the inflated child views, built once in the constructor; every rendering step writes
     * through it.
     */
    public HistoryItemViews views;
    public ImageView rightIcon;

    /**
     * One of the RIGHT_ICON_TYPE_* values; it is applied only in the constructor, so changing it
     * later does not change the shown icon.
     */
    public int rightIconMode;
    /**
     * Read in updateSecondaryTitle: for Payment items it replaces the secondary title with the
     * vendor info rows from getVendorInfoRows.
     */
    public boolean showVendorInfo;

    /**
     * Read in the constructor for the title text style and again on every bind by getTitle and
     * setHistoryItem.
     */
    public int displayMode;

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the row layout as children of this view, so the findViewById calls below search
        // this row only.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_history_view, this);

        TextView amount = (TextView) findViewById(R.id.history_amount);
        ImageView logo = (ImageView) findViewById(R.id.history_logo);
        TextView secondaryTitle = (TextView) findViewById(R.id.history_secondary_title);
        TextView status = (TextView) findViewById(R.id.history_status);
        TextView title = (TextView) findViewById(R.id.history_title);
        ImageView rightIconView = (ImageView) findViewById(R.id.right_icon);

        // Все view разметки обязательны: сообщаем о первом отсутствующем
        String missingView = null;
        // Checks run in layout order and stop at the first gap, so only one missing view is named
        // even if several are absent.
        if (amount == null) {
            missingView = "historyAmount";
        } else if (logo == null) {
            missingView = "historyLogo";
        } else if (secondaryTitle == null) {
            missingView = "historySecondaryTitle";
        } else if (status == null) {
            missingView = "historyStatus";
        } else if (title == null) {
            missingView = "historyTitle";
        } else if (rightIconView == null) {
            missingView = "rightIcon";
        }
        if (missingView != null) {
            throw new NullPointerException("Missing required view with ID: ".concat(missingView));
        }

        views = new HistoryItemViews(this, amount, logo, secondaryTitle, status, title, rightIconView);
        // Looks up the same right icon view that was just passed into views, so both references
        // point at one ImageView.
        rightIcon = (ImageView) findViewById(R.id.right_icon);

        // Индексы атрибутов: 2 - режим правой иконки, 1 - показ данных поставщика, 0 - режим отображения
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HistoryItemView);
        // When the attribute is absent these defaults apply: no right icon, no vendor info and the
        // complete display mode.
        rightIconMode = a.getInteger(2, RIGHT_ICON_TYPE_NONE);
        showVendorInfo = a.getBoolean(1, false);
        displayMode = a.getInteger(0, DISPLAY_MODE_COMPLETE);
        a.recycle();

        // Any value other than the three icon types, including RIGHT_ICON_TYPE_NONE, falls to
        // default and removes the icon from layout.
        switch (rightIconMode) {
            case RIGHT_ICON_TYPE_EDIT:
                rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.edit));
                rightIcon.setVisibility(View.VISIBLE);
                break;
            case RIGHT_ICON_TYPE_CHEVRON_RIGHT:
                rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.chevron_right));
                rightIcon.setVisibility(View.VISIBLE);
                break;
            case RIGHT_ICON_TYPE_DROP_DOWN:
                rightIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_drop_down, null));
                rightIcon.setVisibility(View.VISIBLE);
                break;
            default:
                rightIcon.setVisibility(View.GONE);
        }

        // Only the two known modes restyle the title; any other value keeps the text appearance
        // set in the layout.
        switch (displayMode) {
            case DISPLAY_MODE_COMPACT:
                TextViewCompat.setTextAppearance(views.title, R.style.PB_TextAppearance_Large);
                break;
            case DISPLAY_MODE_COMPLETE:
                TextViewCompat.setTextAppearance(views.title, R.style.PB_TextAppearance_MiddleMedium);
                break;
        }



        //Если атрибуты не заданы, то установим LayoutParams с параметром -1, то есть, заставим MATCH_PARENT
        if (attrs == null) {
            //noinspection ResourceType
            float height = context.getResources().getDimension(R.dimen.common_form_row_height);
            //noinspection NumericCastThatLosesPrecision
            this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) height));
            // The selectable background is set only for rows created in code without attributes,
            // together with the fixed row height above.
            this.setBackgroundResource(R.drawable.selectable_item_background);
        }
    }

    /**
     * Builds one "title : value" line for each of the item's vendor account values whose id
     * matches a custom info row registered for the vendor account. For example, a row named "acc"
     * titled "Account" and a value with id "acc" and value "123" give "Account : 123". Lines are
     * joined with "\n". It returns "" when the repository map is null, has no entry for the vendor
     * or maps it to null. historyItem.historyRow and historyItem.vendor must be non-null, because
     * both are dereferenced first.
     */
    private String getVendorInfoRows() {
        StringBuilder sb = new StringBuilder();
        Map<String, List<CustomInfoRow>> map = PaymentRepository.getInstance().vendorCustInfoMap;
        List<TemplateValue> custVendorAcctList = historyItem.historyRow.getCustVendorAcctList();
        String vendorId = historyItem.vendor.getAccount();

        if (map != null && map.containsKey(vendorId)) {
            List<CustomInfoRow> custInfoList = map.get(vendorId);
            // Keyed by row name; if two rows share a name, the later one in the list wins.
            Map<String, CustomInfoRow> infoRowMap = new HashMap<>();
            if (custInfoList == null) {
                return "";
            }
            for (CustomInfoRow infoRow: custInfoList) {
                infoRowMap.put(infoRow.getName(), infoRow);
            }
            if (custVendorAcctList != null) {
                // Output order follows the item's values, not the vendor's row list; values with
                // no matching row are skipped.
                for (TemplateValue templateValue: custVendorAcctList) {
                    CustomInfoRow infoRow = infoRowMap.get(templateValue.getId());
                    if (infoRow != null) {
                        if (sb.length() > 0) {
                            sb.append("\n");
                        }
                        sb.append(infoRow.getTitle()).append(" : ").append(templateValue.getValue());
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Maps a transfer type to its title string; the two retail payment types share one title, and
     * any type not listed, such as Payment, yields "". The type must be non-null, because
     * switching on a null enum throws NullPointerException.
     */
    public final String getTransferTypeTitle(HistoryItem.ItemType type) {
        switch (type) {
            case TransferBetweenAccounts:
                return App.instance.getResources().getString(R.string.transfer_local_title);
            case TransferToCard:
                return App.instance.getResources().getString(R.string.transfer_to_card_title);
            case TransferToAccount:
                return App.instance.getResources().getString(R.string.transfer_to_account_title);
            case TransferToPhone: {
                return App.instance.getResources().getString(R.string.transfer_to_phone_title);
            }
            case TransferToEmail: {
                return App.instance.getResources().getString(R.string.transfer_to_email_title);
            }
            case TransferCashByCode: {
                return App.instance.getResources().getString(R.string.transfer_cash_by_code);
            }
            case TransferByRequisites: {
                return App.instance.getResources().getString(R.string.transfer_by_requisites);
            }
            case TransferFps: {
                return App.instance.getResources().getString(R.string.fps_title);
            }
            case TransferFpsQr: {
                return App.instance.getResources().getString(R.string.fps_qr_payment_title);
            }
            case TransferNbcToWallet: {
                return App.instance.getString(R.string.nbc_to_wallet_transfer_title);
            }
            case TransferNbcBakong: {
                return App.instance.getString(R.string.nbc_to_bakong_transfer_title);
            }
            case TransferNbcRetailPaymentByAccount:
            case TransferNbcRetailPaymentByPhone: {
                return App.instance.getString(R.string.nbc_to_retail_payment_transfer_title);
            }
        }
        return "";
    }

    /**
     * Returns the first available of: the alias recipient or sender, the FPS recipient name, the
     * QR type title, the operation location or description, the vendor title, or the transfer type
     * title when a comment exists. It returns "" otherwise.
     */
    public String getSecondaryTitle() {
        if (historyItem.aliasService != null) {
            String aliasRecipient = historyItem.aliasService.getRecipientAlias();
            if (aliasRecipient != null) {
                // Strips one to three leading zeros before masking, so "007123" becomes "7123"; at
                // most three zeros are removed even if more are present.
                return AppUtils.applyPhoneMask(aliasRecipient.replaceAll("^0{1,3}", ""));
            }
            String senderFio = historyItem.aliasService.getSenderFIO();
            if (senderFio != null) {
                return App.instance.getString(R.string.transfer_from, senderFio);
            }
        }
        // Stays true unless the history row has a non-empty comment; it decides between the vendor
        // title and the parent title further down.
        boolean noComment = true;
        // For FPS transfers the recipient name attribute wins; without it, selection falls through
        // to the later sources.
        if (historyItem.type == HistoryItem.ItemType.TransferFps && historyItem.historyRow != null) {
            AdditionalAttribute attr = historyItem.historyRow.getAdditionalAttributeById("cp:RecipientFIO");
            if (attr != null) {
                return attr.getVal();
            }
        }
        // For QR payments with non-empty payment information the secondary line shows the type
        // title, because in complete mode getTitle shows the payment information itself.
        if (historyItem.type == HistoryItem.ItemType.TransferFpsQr && historyItem.historyRow != null) {
            AdditionalAttribute attr = historyItem.historyRow.getAdditionalAttributeById("cp:PaymentInformation");
            if (attr != null && !TextUtils.isEmpty(attr.getVal())) {
                return getTransferTypeTitle(historyItem.type);
            }
        }
        if (historyItem.operHistoryRow != null) {
            // The location is preferred whenever it is non-empty; getLocation must not return
            // null, since isEmpty is called on it directly.
            if (historyItem.operHistoryRow.getLocation().isEmpty()) {
                return historyItem.operHistoryRow.getDescription();
            } else {
                return historyItem.operHistoryRow.getLocation();
            }
        }

        if (historyItem.historyRow != null && !TextUtils.isEmpty(historyItem.historyRow.getComment())) {
            noComment = false;
        }
        if (historyItem.vendor != null) {
            // Without a comment the vendor's parent title is shown, and with one the vendor's own
            // title, because getTitle may already show the comment.
            return noComment ? historyItem.vendor.getParentTitle() : historyItem.vendor.getTitle();
        }

        // Reached only with no vendor; the type title is shown only when the history row carried a
        // comment.
        if (!noComment) {
            return getTransferTypeTitle(historyItem.type);
        }
        return "";
    }

    /**
     * Returns the first available of: the alias-based FPS title, the FPS transfer title, the QR
     * type title or payment information, the history row comment (unless hidden), the operation's
     * preferred title, the vendor title, or the type title for history rows. It returns ""
     * otherwise.
     */
    public String getTitle() {
        if (historyItem.aliasService != null) {
            // In complete mode a known recipient name gives the FPS title and its absence gives
            // the incoming transfer title; compact mode always uses the FPS title.
            if (displayMode == DISPLAY_MODE_COMPLETE) {
                if (historyItem.aliasService.getRecipientFIO() != null) {
                    return App.instance.getString(R.string.fps_title);
                } else {
                    return App.instance.getString(R.string.transfer_income);
                }
            } else {
                return App.instance.getString(R.string.fps_title);
            }

        }

        if (historyItem.type == HistoryItem.ItemType.TransferFps) {
            return App.instance.getString(R.string.transfer);
        }

        if (historyItem.type == HistoryItem.ItemType.TransferFpsQr) {
            // Compact QR rows show the type title. Complete rows show the non-empty payment
            // information or fall through; they read historyRow without a null check, so a
            // complete-mode QR item needs a history row.
            if (displayMode != DISPLAY_MODE_COMPLETE) {
                return getTransferTypeTitle(historyItem.type);
            }
            AdditionalAttribute attr = historyItem.historyRow.getAdditionalAttributeById("cp:PaymentInformation");
            if (attr != null && !TextUtils.isEmpty(attr.getVal())) {
                return attr.getVal();
            }
        }

        // The user's comment is the title only while sensitive information is shown; otherwise the
        // later sources supply it.
        if (!hideSensitiveInformation) {
            if (historyItem.historyRow != null && !TextUtils.isEmpty(historyItem.historyRow.getComment())) {
                return historyItem.historyRow.getComment();
            }
        }

        if (historyItem.operHistoryRow != null) {
            return historyItem.operHistoryRow.getPreferredTitle();
        }

        if (historyItem.vendor != null) {
            return historyItem.vendor.getTitle();
        }


        // The last fallback applies only to history rows; an item with none of the sources gets an
        // empty title.
        if (historyItem.historyRow != null) {
            return getTransferTypeTitle(historyItem.type);
        }

        return "";
    }

    public void setHideSensitiveInformation(boolean hideSensitiveInformation) {
        this.hideSensitiveInformation = hideSensitiveInformation;
    }

    /**
     * Binds an item: sets the title, resets amount and status, chooses the logo by type, then
     * fills the secondary line, status and amount according to displayMode.
     * setHideSensitiveInformation must be called before this to affect the result.
     */
    public void setHistoryItem(HistoryItem item) {
        this.historyItem = item;

        views.title.setText(getTitle());
        // Clearing the amount and hiding the status stops a reused row from keeping the previous
        // item's values when this item sets none.
        views.amount.setText("");

        views.status.setVisibility(View.GONE);

        // Cancels any pending Picasso load into the logo, so an earlier item's image cannot arrive
        // after this bind and replace the icon set below.
        Picasso.with(getContext()).cancelRequest(views.logo);

        switch (historyItem.type) {
            case TransferBetweenAccounts:
                views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.to_my_account, null));
                break;
            case TransferToCard:
                views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.to_card, null));
                break;
            case TransferToAccount:
                views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.to_external_account, null));
                break;
            case TransferFpsQr:
                views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nspk_sbp, null));
                break;
            case TransferFps:
                // Shows the internal transfer icon only when a history row exists and lacks the
                // external transaction id attribute; otherwise, including with no history row, the
                // SBP icon is used.
                if (historyItem.historyRow != null && historyItem.historyRow.getAdditionalAttributeById("cp:ExternalTranId") == null) {
                    views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_fps_internal_transfer, null));
                } else {
                    views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nspk_sbp, null));
                }
                break;
            case TransferToPhone: {
                views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.by_sms, null));
                break;
            }
            case TransferToEmail: {
                views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.by_email, null));
                break;
            }
            case TransferCashByCode: {
                views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cash_by_code, null));
                break;
            }
            case TransferByRequisites: {
                views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_transfer_by_requisites, null));
                break;
            }
            case TransferNbcToWallet: {
                views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_to_wallet, null));
                break;
            }
            case TransferNbcBakong: {
                views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_bakong, null));
                break;
            }
            case TransferNbcRetailPaymentByAccount:
            case TransferNbcRetailPaymentByPhone: {
                views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_retail_pay, null));
                break;
            }
            case Payment: {
                try {
                    // The logo URL is the provider base URL plus the UTF-8 URL-encoded destination
                    // account, so an account "A B" is appended as "A+B"; the history row must be
                    // non-null here.
                    RequestCreator imageRequest = Picasso.with(getContext())
                            .load(App.imageUrlProvider.getBaseUrl() + URLEncoder.encode(historyItem.historyRow.getToAcct(), "UTF-8"));

                    // The default vendor image shows while the remote image loads, and fit scales
                    // the result to the logo's laid-out size.
                    imageRequest.placeholder(R.drawable.default_vendor);
                    imageRequest.noFade();
                    imageRequest.fit();
                    imageRequest.into(views.logo, null);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always available on the platform, so this branch only logs and
                    // leaves the logo unchanged.
                    e.printStackTrace();
                }
                break;
            }
            //Иконка по MCC-коду операции либо картинка по умолчанию
            default: {
                // Operation rows from the alias service get the SBP icon, other operation rows get
                // an icon by merchant category code, and everything else gets the default vendor
                // image.
                if (historyItem.operHistoryRow != null) {
                    if (historyItem.aliasService != null) {
                        views.logo.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nspk_sbp, null));
                    } else {
                        setResourceMCC(historyItem.operHistoryRow.getTermSIC());
                    }
                } else {
                    views.logo.setImageResource(R.drawable.default_vendor);
                }
            }
        }

        switch (displayMode) {
            case DISPLAY_MODE_COMPACT: {
                views.amount.setVisibility(GONE);
                // Compact rows never show an amount; items without a history row, and QR items,
                // also hide the secondary line and return, since nothing follows for them.
                if (historyItem.historyRow == null || historyItem.type == HistoryItem.ItemType.TransferFpsQr) {
                    views.secondaryTitle.setVisibility(View.GONE);
                    return;
                }
                updateSecondaryTitle();
                break;
            }
            case DISPLAY_MODE_COMPLETE: {
                updateSecondaryTitle();

                if (historyItem.historyRow != null) {
                    // Response code 4 shows the pending label and any value other than 1 shows the
                    // reject label in warning style; 1 leaves the status hidden.
                    int responseCode = historyItem.historyRow.getResponseCode();
                    if (responseCode == 4) {
                        views.status.setVisibility(View.VISIBLE);
                        views.status.setText(R.string.history_pending);
                    } else if (historyItem.historyRow.getResponseCode() != 1) {
                        views.status.setVisibility(View.VISIBLE);
                        views.status.setText(R.string.history_reject);
                        views.status.setTextAppearance(getContext(), R.style.PB_TextWarningAppearance_VerySmall);
                    }
                } else if (historyItem.operHistoryRow != null
                        && historyItem.operHistoryRow.getType() == 3) {
                    views.status.setVisibility(View.VISIBLE);
                    views.status.setText(R.string.history_not_complete);
                    views.status.setTextAppearance(getContext(), R.style.PB_TextAppearance_VerySmall);
                }

                // History row amounts use isWhole true, so setAmountText gives positive values the
                // expense colour and no plus sign.
                if (historyItem.historyRow != null && historyItem.operHistoryRow == null) {
                    setAmountText(historyItem.historyRow.getAmount(),
                            historyItem.historyRow.getCurrency(), true);
                }

                if (historyItem.operHistoryRow != null) {
                    // The account currency is preferred, then the item's default currency; if both
                    // are 0 the amount keeps the empty text set earlier. When both row kinds
                    // exist, only this amount is shown.
                    if (historyItem.operHistoryRow.getAccountCurrency() != 0) {
                        setAmountText(historyItem.operHistoryRow.getAmount(), historyItem.operHistoryRow.getAccountCurrency(), false);
                    } else if (historyItem.defaultCurrency != 0) {
                        setAmountText(historyItem.operHistoryRow.getAmount(), historyItem.defaultCurrency, false);
                    }
                }
                break;
            }
        }
    }

    public final void updateSecondaryTitle() {
        // Payment rows with showVendorInfo always show the vendor lines, even when sensitive
        // information is hidden or the text is empty.
        if (historyItem.type == HistoryItem.ItemType.Payment && showVendorInfo) {
            views.secondaryTitle.setText(getVendorInfoRows());
            views.secondaryTitle.setVisibility(View.VISIBLE);
        } else {
            // The secondary line is shown only when it is allowed and non-empty; otherwise it is
            // removed from layout, not left blank.
            if (!hideSensitiveInformation && !TextUtils.isEmpty(getSecondaryTitle())) {
                views.secondaryTitle.setVisibility(View.VISIBLE);
                views.secondaryTitle.setText(getSecondaryTitle());
            } else {
                views.secondaryTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks a logo from a merchant category code. It first checks the four grouped ranges, which
     * do not overlap, so 3100 gives the 3000 to 3299 image. Otherwise it looks up a drawable named
     * "mcc_" plus the code, so 5411 looks for mcc_5411. getIdentifier returns 0 when no such
     * drawable exists, and then the default vendor image is used.
     */
    private void setResourceMCC(int mcc) {
        int resId = 0;
        //одна картинка для всех mcc из группы в диапазоне от 3000 до 3299
        if (mcc >= 3000 && mcc <= 3299) {
            resId = R.drawable.mcc_3000_3299;
        }
        //одна картинка для всех mcc
        //в диапазонах от 3351 до 3441
        if (mcc >= 3351 && mcc <= 3441) {
            resId = R.drawable.mcc_3351_3441;
        }
        if (mcc >= 3501 && mcc <= 3799) {
            resId = R.drawable.mcc_3501_3799;
        }
        //иконка для mcc кодов 6536-6540
        if (mcc >= 6536 && mcc <= 6540) {
            resId = R.drawable.mcc_6536_6540;
        }
        if (resId == 0) {
            resId = getContext().getResources().getIdentifier("mcc_" + mcc, "drawable", getContext().getPackageName());
        }
        if (resId == 0) {
            resId = R.drawable.default_vendor;
        }
        views.logo.setImageResource(resId);
    }

    /**
     * Positive amounts with isWhole false get a "+" prefix and the income colour, so 150 becomes
     * "+" plus the formatted amount. Positive amounts with isWhole true, and all zero or negative
     * amounts, get the expense colour and no added sign. The amount must be non-null, and the view
     * is made visible in every case.
     */
    public final void setAmountText(BigDecimal amount, int currencyAcct, boolean isWhole) {

        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            final String prefix;
            if (!isWhole) {
                views.amount.setTextColor(getContext().getResources().getColor(R.color.text_color_amount_income));
                prefix = "+";
            } else {
                views.amount.setTextColor(getContext().getResources().getColor(R.color.text_color_amount_expense));
                prefix = "";
            }
            String amountStr = prefix + AmountFormatter.formatAmountWithCurrency(getContext(), amount, currencyAcct);
            views.amount.setText(amountStr);
        } else {
            views.amount.setTextColor(getContext().getResources().getColor(R.color.text_color_amount_expense));
            views.amount.setText(AmountFormatter.formatAmountWithCurrency(getContext(), amount, currencyAcct));
        }
        views.amount.setVisibility(VISIBLE);
    }

    public HistoryItem getHistoryItem() {
        return historyItem;
    }
}
