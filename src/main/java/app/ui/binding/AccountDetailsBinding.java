/*
 * Gives typed access to the views of one inflated screen so callers reach them without repeated
 * lookups. bind is the entry point: it casts the root to CoordinatorLayout, resolves each needed
 * ID through requireView in the constructor's argument order, and fills twelve positions with
 * null. The constructor copies forty-seven of its sixty arguments into public final fields and
 * keeps neither the root nor those twelve. Field names do not follow the layout IDs behind them,
 * so the ID for a field is found only by lining up bind's arguments with the constructor's
 * parameters.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cynevel.elvimex.ui.widgets.AccountView;
import com.cynevel.elvimex.ui.widgets.CardView;
import com.cynevel.elvimex.ui.widgets.FPSServiceMemberView;
import com.cynevel.elvimex.ui.widgets.NBCBankView;
import com.cynevel.elvimex.ui.widgets.TitleValueText;

import ru.centrinvest.mobilebanking.R;

@SuppressWarnings("all")
public final class AccountDetailsBinding {
  /**
   * Bound by bind from ID amount.
   */
  public final @NonNull TitleValueText amountValue;

  /**
   * Bound from ID amount_currency_layout.
   */
  public final @NonNull LinearLayout accountBody;

  /**
   * Bound from ID button_action.
   */
  public final @NonNull Button button1;

  /**
   * Bound from ID button_action_by_requisites, the lookup right after button1's.
   */
  public final @NonNull Button button2;

  /**
   * Bound from ID card_view.
   */
  public final @NonNull CardView cardView;

  /**
   * Bound from ID category_name.
   */
  public final @NonNull TextView codeText;

  /**
   * Bound from ID currency.
   */
  public final @NonNull TitleValueText commentValue;

  /**
   * Bound from ID current_period.
   */
  public final @NonNull TextView commentText;

  /**
   * Bound from ID edit_atm.
   */
  public final @NonNull TextView dateText;

  /**
   * Bound from ID edit_email.
   */
  public final @NonNull TextView descriptionText;

  /**
   * Bound from ID external_account.
   */
  public final @NonNull TextView amountText;

  /**
   * Bound from ID fee.
   */
  public final @NonNull TitleValueText feeValue;

  /**
   * Bound from ID fps_service_member.
   */
  public final @NonNull FPSServiceMemberView fpsMemberView;

  /**
   * Bound from ID from_account_view; ownDetails is the other AccountView.
   */
  public final @NonNull AccountView accountView;

  /**
   * Bound from ID image_transfer_type_logo.
   */
  public final @NonNull ImageView logoImage;

  /**
   * Bound from ID information_transfer; one of two RelativeLayout fields, with topBar.
   */
  public final @NonNull RelativeLayout footerBar;

  /**
   * Bound from ID layout_account_section.
   */
  public final @NonNull LinearLayout headerContainer;

  /**
   * Bound from ID layout_account_to_card_section.
   */
  public final @NonNull LinearLayout footerBody;

  /**
   * Bound from ID layout_account_to_email_section.
   */
  public final @NonNull LinearLayout topBody;

  /**
   * Bound from ID layout_account_to_external_section.
   */
  public final @NonNull LinearLayout infoLayout;

  /**
   * Bound from ID layout_account_to_own_section.
   */
  public final @NonNull LinearLayout detailsLayout;

  /**
   * Bound from ID layout_account_to_phone_section.
   */
  public final @NonNull LinearLayout extraLayout;

  /**
   * Bound from ID layout_atm_section.
   */
  public final @NonNull LinearLayout optionsLayout;

  /**
   * Bound from ID layout_attributes.
   */
  public final @NonNull LinearLayout paymentLayout;

  /**
   * Bound from ID layout_root.
   */
  public final @NonNull RelativeLayout topBar;

  /**
   * Bound from ID layout_schedule_section.
   */
  public final @NonNull LinearLayout bottomLayout;

  /**
   * Bound from ID nbc_account.
   */
  public final @NonNull TitleValueText titleValueDate;

  /**
   * Bound from ID nbc_bank.
   */
  public final @NonNull NBCBankView nbcBank;

  /**
   * Bound from ID nbc_phone.
   */
  public final @NonNull TitleValueText titleValueTime;

  /**
   * Bound from ID nbc_wallet.
   */
  public final @NonNull TitleValueText titleValueText;

  /**
   * Bound from ID payments_count.
   */
  public final @NonNull TextView statusText;

  /**
   * Bound from ID payments_count_title.
   */
  public final @NonNull TextView textViewCreated;

  /**
   * Bound from ID phone.
   */
  public final @NonNull TextView textViewExtra;

  /**
   * Bound from ID recipient.
   */
  public final @NonNull TitleValueText titleText;

  /**
   * Bound from ID recipient_bank_section.
   */
  public final @NonNull LinearLayout switchesLayout;

  /**
   * Bound from ID sender_message.
   */
  public final @NonNull TitleValueText valueText;

  /**
   * Bound from ID spinner_priorities.
   */
  public final @NonNull TextView footerText;

  /**
   * Bound from ID spinner_priorities_title.
   */
  public final @NonNull TextView noteText;

  /**
   * Bound from ID switch_notification.
   */
  public final @NonNull Switch switchAutocomplete;

  /**
   * Bound from ID switch_partial.
   */
  public final @NonNull Switch switchFav;

  /**
   * Bound from ID switch_postpone.
   */
  public final @NonNull Switch switchNotifications;

  /**
   * Bound from ID switch_unlimited_count.
   */
  public final @NonNull Switch switchSaveFavourite;

  /**
   * Bound from ID textPaymentScheduleDate.
   */
  public final @NonNull TextView limitText;

  /**
   * Bound from ID text_title.
   */
  public final @NonNull TextView periodText;

  /**
   * Bound from ID to_account_view.
   */
  public final @NonNull AccountView ownDetails;

  /**
   * Bound from ID to_card.
   */
  public final @NonNull TextView webTitle;

  /**
   * Bound from ID web_view.
   */
  public final @NonNull WebView webviewWeb;

  /**
   * Each kept argument goes to the field of the same name; rootView, scrollView, textViewModified,
   * hintText, captionText, headerText, rateText, subtitleText, summaryText, termText, typeText,
   * unitText and warningText are read nowhere, which is why bind's nulls in those positions reach
   * no field. Many neighbouring parameters share a type such as TextView or TitleValueText, so
   * inserting or removing one shifts bind's later arguments and can still compile.
   */
  public AccountDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TitleValueText amountValue, @NonNull LinearLayout accountBody,
      @NonNull Button button1, @NonNull Button button2, @NonNull CardView cardView,
      @NonNull TextView codeText, @NonNull TitleValueText commentValue,
      @NonNull TextView commentText, @NonNull TextView dateText,
      @NonNull TextView descriptionText, @NonNull TextView amountText,
      @NonNull TitleValueText feeValue, @NonNull FPSServiceMemberView fpsMemberView,
      @NonNull AccountView accountView, @NonNull ImageView logoImage,
      @NonNull RelativeLayout footerBar, @NonNull LinearLayout headerContainer,
      @NonNull LinearLayout footerBody, @NonNull LinearLayout topBody,
      @NonNull LinearLayout infoLayout, @NonNull LinearLayout detailsLayout,
      @NonNull LinearLayout extraLayout, @NonNull LinearLayout optionsLayout,
      @NonNull LinearLayout paymentLayout, @NonNull RelativeLayout topBar,
      @NonNull LinearLayout bottomLayout, @NonNull ScrollView scrollView,
      @NonNull TitleValueText titleValueDate, @NonNull NBCBankView nbcBank,
      @NonNull TitleValueText titleValueTime, @NonNull TitleValueText titleValueText,
      @NonNull TextView statusText, @NonNull TextView textViewCreated,
      @NonNull TextView textViewExtra, @NonNull TitleValueText titleText,
      @NonNull LinearLayout switchesLayout, @NonNull TitleValueText valueText,
      @NonNull TextView textViewModified, @NonNull TextView footerText,
      @NonNull TextView noteText, @NonNull Switch switchAutocomplete,
      @NonNull Switch switchFav, @NonNull Switch switchNotifications,
      @NonNull Switch switchSaveFavourite, @NonNull TextView hintText,
      @NonNull TextView captionText, @NonNull TextView headerText,
      @NonNull TextView limitText, @NonNull TextView rateText,
      @NonNull TextView periodText, @NonNull TextView subtitleText,
      @NonNull TextView summaryText, @NonNull TextView termText,
      @NonNull TextView typeText, @NonNull TextView unitText,
      @NonNull TextView warningText, @NonNull AccountView ownDetails,
      @NonNull TextView webTitle, @NonNull WebView webviewWeb) {
    this.amountValue = amountValue;
    this.accountBody = accountBody;
    this.button1 = button1;
    this.button2 = button2;
    this.cardView = cardView;
    this.codeText = codeText;
    this.commentValue = commentValue;
    this.commentText = commentText;
    this.dateText = dateText;
    this.descriptionText = descriptionText;
    this.amountText = amountText;
    this.feeValue = feeValue;
    this.fpsMemberView = fpsMemberView;
    this.accountView = accountView;
    this.logoImage = logoImage;
    this.footerBar = footerBar;
    this.headerContainer = headerContainer;
    this.footerBody = footerBody;
    this.topBody = topBody;
    this.infoLayout = infoLayout;
    this.detailsLayout = detailsLayout;
    this.extraLayout = extraLayout;
    this.optionsLayout = optionsLayout;
    this.paymentLayout = paymentLayout;
    this.topBar = topBar;
    this.bottomLayout = bottomLayout;
    this.titleValueDate = titleValueDate;
    this.nbcBank = nbcBank;
    this.titleValueTime = titleValueTime;
    this.titleValueText = titleValueText;
    this.statusText = statusText;
    this.textViewCreated = textViewCreated;
    this.textViewExtra = textViewExtra;
    this.titleText = titleText;
    this.switchesLayout = switchesLayout;
    this.valueText = valueText;
    this.footerText = footerText;
    this.noteText = noteText;
    this.switchAutocomplete = switchAutocomplete;
    this.switchFav = switchFav;
    this.switchNotifications = switchNotifications;
    this.switchSaveFavourite = switchSaveFavourite;
    this.limitText = limitText;
    this.periodText = periodText;
    this.ownDetails = ownDetails;
    this.webTitle = webTitle;
    this.webviewWeb = webviewWeb;
  }

  /**
   * Binds the views of fragment_transaction_confirmation under its CoordinatorLayout root, in the
   * constructor's order. A kept view the layout lacks fails the way a generated binding does; the
   * views the constructor does not keep are not looked up.
   */
  @NonNull
  public static AccountDetailsBinding bind(@NonNull View rootView) {
    // The root cast is the first argument, so a root of another class throws ClassCastException
    // before any lookup. The remaining arguments are evaluated left to right, so the first absent
    // ID in this list is the one reported: a layout lacking both fee and web_view fails naming
    // fee. Each explicit type argument makes the compiler check the found view's class here, so a
    // view of the wrong class throws ClassCastException in bind rather than in requireView.
    return new AccountDetailsBinding((CoordinatorLayout) rootView,
        AccountDetailsBinding.<TitleValueText>requireView(rootView, R.id.amount, "amount"),
        AccountDetailsBinding.<LinearLayout>requireView(rootView, R.id.amount_currency_layout, "amount_currency_layout"),
        AccountDetailsBinding.<Button>requireView(rootView, R.id.button_action, "button_action"),
        AccountDetailsBinding.<Button>requireView(rootView, R.id.button_action_by_requisites, "button_action_by_requisites"),
        AccountDetailsBinding.<CardView>requireView(rootView, R.id.card_view, "card_view"),
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.category_name, "category_name"),
        AccountDetailsBinding.<TitleValueText>requireView(rootView, R.id.currency, "currency"),
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.current_period, "current_period"),
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.edit_atm, "edit_atm"),
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.edit_email, "edit_email"),
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.external_account, "external_account"),
        AccountDetailsBinding.<TitleValueText>requireView(rootView, R.id.fee, "fee"),
        AccountDetailsBinding.<FPSServiceMemberView>requireView(rootView, R.id.fps_service_member, "fps_service_member"),
        AccountDetailsBinding.<AccountView>requireView(rootView, R.id.from_account_view, "from_account_view"),
        AccountDetailsBinding.<ImageView>requireView(rootView, R.id.image_transfer_type_logo, "image_transfer_type_logo"),
        AccountDetailsBinding.<RelativeLayout>requireView(rootView, R.id.information_transfer, "information_transfer"),
        AccountDetailsBinding.<LinearLayout>requireView(rootView, R.id.layout_account_section, "layout_account_section"),
        AccountDetailsBinding.<LinearLayout>requireView(rootView, R.id.layout_account_to_card_section, "layout_account_to_card_section"),
        AccountDetailsBinding.<LinearLayout>requireView(rootView, R.id.layout_account_to_email_section, "layout_account_to_email_section"),
        AccountDetailsBinding.<LinearLayout>requireView(rootView, R.id.layout_account_to_external_section, "layout_account_to_external_section"),
        AccountDetailsBinding.<LinearLayout>requireView(rootView, R.id.layout_account_to_own_section, "layout_account_to_own_section"),
        AccountDetailsBinding.<LinearLayout>requireView(rootView, R.id.layout_account_to_phone_section, "layout_account_to_phone_section"),
        AccountDetailsBinding.<LinearLayout>requireView(rootView, R.id.layout_atm_section, "layout_atm_section"),
        AccountDetailsBinding.<LinearLayout>requireView(rootView, R.id.layout_attributes, "layout_attributes"),
        AccountDetailsBinding.<RelativeLayout>requireView(rootView, R.id.layout_root, "layout_root"),
        AccountDetailsBinding.<LinearLayout>requireView(rootView, R.id.layout_schedule_section, "layout_schedule_section"),
        null,
        AccountDetailsBinding.<TitleValueText>requireView(rootView, R.id.nbc_account, "nbc_account"),
        AccountDetailsBinding.<NBCBankView>requireView(rootView, R.id.nbc_bank, "nbc_bank"),
        AccountDetailsBinding.<TitleValueText>requireView(rootView, R.id.nbc_phone, "nbc_phone"),
        AccountDetailsBinding.<TitleValueText>requireView(rootView, R.id.nbc_wallet, "nbc_wallet"),
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.payments_count, "payments_count"),
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.payments_count_title, "payments_count_title"),
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.phone, "phone"),
        AccountDetailsBinding.<TitleValueText>requireView(rootView, R.id.recipient, "recipient"),
        AccountDetailsBinding.<LinearLayout>requireView(rootView, R.id.recipient_bank_section, "recipient_bank_section"),
        AccountDetailsBinding.<TitleValueText>requireView(rootView, R.id.sender_message, "sender_message"),
        null,
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.spinner_priorities, "spinner_priorities"),
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.spinner_priorities_title, "spinner_priorities_title"),
        AccountDetailsBinding.<Switch>requireView(rootView, R.id.switch_notification, "switch_notification"),
        AccountDetailsBinding.<Switch>requireView(rootView, R.id.switch_partial, "switch_partial"),
        AccountDetailsBinding.<Switch>requireView(rootView, R.id.switch_postpone, "switch_postpone"),
        AccountDetailsBinding.<Switch>requireView(rootView, R.id.switch_unlimited_count, "switch_unlimited_count"),
        null,
        null,
        null,
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.textPaymentScheduleDate, "textPaymentScheduleDate"),
        null,
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.text_title, "text_title"),
        null,
        null,
        null,
        null,
        null,
        null,
        AccountDetailsBinding.<AccountView>requireView(rootView, R.id.to_account_view, "to_account_view"),
        AccountDetailsBinding.<TextView>requireView(rootView, R.id.to_card, "to_card"),
        AccountDetailsBinding.<WebView>requireView(rootView, R.id.web_view, "web_view"));
  }

  /**
   * Searches rootView and its descendants for id and returns the match as whatever T the caller
   * names; the conversion to T is erased, so no class check happens in this method. On no match it
   * throws NullPointerException carrying the given name, which bind sets to the layout ID, giving
   * for example "Missing required view with ID: currency".
   */
  public static <T extends View> T requireView(View rootView, int id, String name) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }

}
