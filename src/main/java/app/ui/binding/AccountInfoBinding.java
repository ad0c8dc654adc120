/*
 * Gives typed access to the views of an inflated account info layout. bind takes the inflated
 * root, finds each view by its id through require, and passes them all to the constructor, which
 * keeps them in final fields. A missing id stops bind with a NullPointerException, so a binding
 * exists only when every view was found. The layout must be inflated before bind is called, and
 * the binding holds nothing except these view references.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cynevel.elvimex.ui.widgets.AccountView;

import ru.centrinvest.mobilebanking.R;

/**
 * Views of fragment_account_info: the account header, the attribute rows shown for every account
 * (balance, alias, status, type), the payment and transfer actions, and the rows that only deposit
 * details fill (open and maturity dates, rollover, term, interest and tax).
 */
@SuppressWarnings("all")
public final class AccountInfoBinding {
  /**
   * The root handed to bind; every other field is a view found inside it.
   */
  public final @NonNull View rootView;
  public final @NonNull AccountView accountView;
  public final @NonNull TextView balanceValue;
  public final @NonNull TextView aliasValue;
  public final @NonNull TextView statusValue;
  public final @NonNull TextView typeValue;
  public final @NonNull Button paymentButton;
  public final @NonNull LinearLayout attrLayout2;
  public final @NonNull LinearLayout attrLayout3;
  public final @NonNull LinearLayout transferLayout;
  /**
   * Each deposit detail is a pair: a row layout and the text view inside it that carries the
   * value, each found by its own id.
   */
  public final @NonNull LinearLayout openDateRow;
  public final @NonNull TextView openDateText;
  public final @NonNull LinearLayout maturityDateRow;
  public final @NonNull TextView maturityDateText;
  public final @NonNull LinearLayout rolloverRow;
  public final @NonNull TextView rolloverText;
  public final @NonNull LinearLayout termRow;
  public final @NonNull TextView termText;
  public final @NonNull LinearLayout interestRateRow;
  public final @NonNull TextView interestRateText;
  public final @NonNull LinearLayout interestAmountRow;
  public final @NonNull TextView interestAmountText;
  public final @NonNull LinearLayout taxRateRow;
  public final @NonNull TextView taxRateText;
  public final @NonNull LinearLayout taxAmountRow;
  public final @NonNull TextView taxAmountText;

  /**
   * Stores the views exactly as given, without any lookup or check; bind is the path that makes
   * sure each one exists.
   */
  public AccountInfoBinding(@NonNull View rootView,
      @NonNull AccountView accountView,
      @NonNull TextView balanceValue,
      @NonNull TextView aliasValue,
      @NonNull TextView statusValue,
      @NonNull TextView typeValue,
      @NonNull Button paymentButton,
      @NonNull LinearLayout attrLayout2,
      @NonNull LinearLayout attrLayout3,
      @NonNull LinearLayout transferLayout,
      @NonNull LinearLayout openDateRow,
      @NonNull TextView openDateText,
      @NonNull LinearLayout maturityDateRow,
      @NonNull TextView maturityDateText,
      @NonNull LinearLayout rolloverRow,
      @NonNull TextView rolloverText,
      @NonNull LinearLayout termRow,
      @NonNull TextView termText,
      @NonNull LinearLayout interestRateRow,
      @NonNull TextView interestRateText,
      @NonNull LinearLayout interestAmountRow,
      @NonNull TextView interestAmountText,
      @NonNull LinearLayout taxRateRow,
      @NonNull TextView taxRateText,
      @NonNull LinearLayout taxAmountRow,
      @NonNull TextView taxAmountText) {
    // Plain field assignments; the order here does not matter because nothing reads the fields
    // during construction.
    this.rootView = rootView;
    this.accountView = accountView;
    this.balanceValue = balanceValue;
    this.aliasValue = aliasValue;
    this.statusValue = statusValue;
    this.typeValue = typeValue;
    this.paymentButton = paymentButton;
    this.attrLayout2 = attrLayout2;
    this.attrLayout3 = attrLayout3;
    this.transferLayout = transferLayout;
    this.openDateRow = openDateRow;
    this.openDateText = openDateText;
    this.maturityDateRow = maturityDateRow;
    this.maturityDateText = maturityDateText;
    this.rolloverRow = rolloverRow;
    this.rolloverText = rolloverText;
    this.termRow = termRow;
    this.termText = termText;
    this.interestRateRow = interestRateRow;
    this.interestRateText = interestRateText;
    this.interestAmountRow = interestAmountRow;
    this.interestAmountText = interestAmountText;
    this.taxRateRow = taxRateRow;
    this.taxRateText = taxRateText;
    this.taxAmountRow = taxAmountRow;
    this.taxAmountText = taxAmountText;
  }

  /**
   * Looks the views up inside an already inflated fragment_account_info; a missing view is
   * reported by its binding name.
   */
  @NonNull
  public static AccountInfoBinding bind(@NonNull View rootView) {
    // Each view's type is inferred from the local variable, so an id that holds a view of another
    // class fails with a ClassCastException here rather than inside require.
    AccountView accountView = require(rootView, R.id.account_info_account_view, "accountView");
    TextView balanceValue = require(rootView, R.id.account_info_balance, "balanceValue");
    TextView aliasValue = require(rootView, R.id.account_info_alias, "aliasValue");
    TextView statusValue = require(rootView, R.id.account_info_status, "statusValue");
    TextView typeValue = require(rootView, R.id.account_info_type, "typeValue");
    Button paymentButton = require(rootView, R.id.account_info_payment_btn, "paymentButton");
    LinearLayout attrLayout2 = require(rootView, R.id.account_info_attr_layout2, "attrLayout2");
    LinearLayout attrLayout3 = require(rootView, R.id.account_info_attr_layout3, "attrLayout3");
    LinearLayout transferLayout = require(rootView, R.id.account_info_transfer_layout, "transferLayout");
    LinearLayout openDateRow = require(rootView, R.id.account_info_open_date_row, "openDateRow");
    TextView openDateText = require(rootView, R.id.account_info_open_date, "openDateText");
    LinearLayout maturityDateRow = require(rootView, R.id.account_info_maturity_date_row, "maturityDateRow");
    TextView maturityDateText = require(rootView, R.id.account_info_maturity_date, "maturityDateText");
    LinearLayout rolloverRow = require(rootView, R.id.account_info_rollover_row, "rolloverRow");
    TextView rolloverText = require(rootView, R.id.account_info_rollover, "rolloverText");
    LinearLayout termRow = require(rootView, R.id.account_info_term_row, "termRow");
    TextView termText = require(rootView, R.id.account_info_term, "termText");
    LinearLayout interestRateRow = require(rootView, R.id.account_info_interest_rate_row, "interestRateRow");
    TextView interestRateText = require(rootView, R.id.account_info_interest_rate, "interestRateText");
    LinearLayout interestAmountRow = require(rootView, R.id.account_info_interest_amount_row, "interestAmountRow");
    TextView interestAmountText = require(rootView, R.id.account_info_interest_amount, "interestAmountText");
    LinearLayout taxRateRow = require(rootView, R.id.account_info_tax_rate_row, "taxRateRow");
    TextView taxRateText = require(rootView, R.id.account_info_tax_rate, "taxRateText");
    LinearLayout taxAmountRow = require(rootView, R.id.account_info_tax_amount_row, "taxAmountRow");
    TextView taxAmountText = require(rootView, R.id.account_info_tax_amount, "taxAmountText");
    // The arguments must follow the constructor's parameter order. Swapping two views of the same
    // type, such as two row layouts, would still compile but would bind the wrong views.
    return new AccountInfoBinding(rootView, accountView, balanceValue, aliasValue, statusValue, typeValue, paymentButton, attrLayout2, attrLayout3, transferLayout, openDateRow, openDateText, maturityDateRow, maturityDateText, rolloverRow, rolloverText, termRow, termText, interestRateRow, interestRateText, interestAmountRow, interestAmountText, taxRateRow, taxRateText, taxAmountRow, taxAmountText);
  }

  /**
   * findViewById searches rootView and its descendants. The name is used only in the error text:
   * without account_info_term, for example, bind fails with "Missing required view with ID:
   * termText".
   */
  private static <T extends View> T require(View rootView, int id, String name) {
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
    return view;
  }
}
