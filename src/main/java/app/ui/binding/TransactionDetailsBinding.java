package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cynevel.elvimex.ui.widgets.AccountView;
import com.cynevel.elvimex.ui.widgets.HistoryItemView;
import com.cynevel.elvimex.ui.widgets.TitleValueText;

/**
 * Keeps forty-six views; rootView and corrAccountValue are accepted but not stored.
 */
@SuppressWarnings("all")
public final class TransactionDetailsBinding {
  public final @NonNull AccountView accountView;

  public final @NonNull TitleValueText accountNumberValue;

  public final @NonNull TitleValueText addressValue;

  public final @NonNull TitleValueText balanceValue;

  public final @NonNull TitleValueText bankValue;

  public final @NonNull LinearLayout detailsContainer;

  public final @NonNull HistoryItemView historyItemView;

  public final @NonNull LinearLayout footerContainer;

  public final @NonNull LinearLayout headerContainer;

  public final @NonNull ImageView imageView9;

  public final @NonNull TitleValueText bicValue;

  public final @NonNull LinearLayout logoContainer;

  public final @NonNull ImageView logoImage;

  public final @NonNull TextView headerSubtitle;

  public final @NonNull TitleValueText branchValue;

  public final @NonNull TitleValueText channelValue;

  public final @NonNull TitleValueText cityValue;

  public final @NonNull TitleValueText commentValue;

  public final @NonNull TitleValueText commissionValue;

  public final @NonNull TitleValueText countryValue;

  public final @NonNull TitleValueText dateValue;

  public final @NonNull TitleValueText dueValue;

  public final @NonNull TitleValueText feeValue;

  public final @NonNull TitleValueText limitValue;

  public final @NonNull TitleValueText nameValue;

  public final @NonNull TitleValueText noteValue;

  public final @NonNull TitleValueText payeeValue;

  public final @NonNull TitleValueText payerValue;

  public final @NonNull TitleValueText penaltyValue;

  public final @NonNull TitleValueText phoneNumberValue;

  public final @NonNull TitleValueText phoneValue;

  public final @NonNull TitleValueText postalValue;

  public final @NonNull TitleValueText purposeValue;

  public final @NonNull TitleValueText reasonValue;

  public final @NonNull TitleValueText receiverValue;

  public final @NonNull TitleValueText referenceValue;

  public final @NonNull TitleValueText regionValue;

  public final @NonNull TitleValueText secondaryValue;

  public final @NonNull TitleValueText senderValue;

  public final @NonNull TitleValueText statusValue;

  public final @NonNull TitleValueText totalValue;

  public final @NonNull TitleValueText typeValue;

  public final @NonNull TextView textViewAdditionalInfo;

  public final @NonNull TitleValueText rateValue;

  public final @NonNull TitleValueText roleValue;

  public final @NonNull TitleValueText numberValue;

  /**
   * Most arguments are TitleValueText, so the compiler cannot catch two swapped at a call site.
   * corrAccountValue sits between commissionValue and countryValue and must stay there even though
   * it is unused.
   */
  public TransactionDetailsBinding(@NonNull View rootView, @NonNull AccountView accountView,
      @NonNull TitleValueText accountNumberValue, @NonNull TitleValueText addressValue,
      @NonNull TitleValueText balanceValue, @NonNull TitleValueText bankValue,
      @NonNull LinearLayout detailsContainer, @NonNull HistoryItemView historyItemView,
      @NonNull LinearLayout footerContainer, @NonNull LinearLayout headerContainer,
      @NonNull ImageView imageView9, @NonNull TitleValueText bicValue,
      @NonNull LinearLayout logoContainer, @NonNull ImageView logoImage,
      @NonNull TextView headerSubtitle, @NonNull TitleValueText branchValue,
      @NonNull TitleValueText channelValue, @NonNull TitleValueText cityValue,
      @NonNull TitleValueText commentValue, @NonNull TitleValueText commissionValue,
      @NonNull TitleValueText corrAccountValue, @NonNull TitleValueText countryValue,
      @NonNull TitleValueText dateValue, @NonNull TitleValueText dueValue,
      @NonNull TitleValueText feeValue, @NonNull TitleValueText limitValue,
      @NonNull TitleValueText nameValue, @NonNull TitleValueText noteValue,
      @NonNull TitleValueText payeeValue, @NonNull TitleValueText payerValue,
      @NonNull TitleValueText penaltyValue, @NonNull TitleValueText phoneNumberValue,
      @NonNull TitleValueText phoneValue, @NonNull TitleValueText postalValue,
      @NonNull TitleValueText purposeValue, @NonNull TitleValueText reasonValue,
      @NonNull TitleValueText receiverValue, @NonNull TitleValueText referenceValue,
      @NonNull TitleValueText regionValue, @NonNull TitleValueText secondaryValue,
      @NonNull TitleValueText senderValue, @NonNull TitleValueText statusValue,
      @NonNull TitleValueText totalValue, @NonNull TitleValueText typeValue,
      @NonNull TextView textViewAdditionalInfo, @NonNull TitleValueText rateValue,
      @NonNull TitleValueText roleValue, @NonNull TitleValueText numberValue) {
    // Each field takes the argument of the same name, so the assignments can be read in any order.
    this.accountView = accountView;
    this.accountNumberValue = accountNumberValue;
    this.addressValue = addressValue;
    this.balanceValue = balanceValue;
    this.bankValue = bankValue;
    this.detailsContainer = detailsContainer;
    this.historyItemView = historyItemView;
    this.footerContainer = footerContainer;
    this.headerContainer = headerContainer;
    this.imageView9 = imageView9;
    this.bicValue = bicValue;
    this.logoContainer = logoContainer;
    this.logoImage = logoImage;
    this.headerSubtitle = headerSubtitle;
    this.branchValue = branchValue;
    this.channelValue = channelValue;
    this.cityValue = cityValue;
    this.commentValue = commentValue;
    this.commissionValue = commissionValue;
    this.countryValue = countryValue;
    this.dateValue = dateValue;
    this.dueValue = dueValue;
    this.feeValue = feeValue;
    this.limitValue = limitValue;
    this.nameValue = nameValue;
    this.noteValue = noteValue;
    this.payeeValue = payeeValue;
    this.payerValue = payerValue;
    this.penaltyValue = penaltyValue;
    // phoneNumberValue and phoneValue are separate views; merging them would shift every later
    // argument.
    this.phoneNumberValue = phoneNumberValue;
    this.phoneValue = phoneValue;
    this.postalValue = postalValue;
    this.purposeValue = purposeValue;
    this.reasonValue = reasonValue;
    this.receiverValue = receiverValue;
    this.referenceValue = referenceValue;
    this.regionValue = regionValue;
    this.secondaryValue = secondaryValue;
    this.senderValue = senderValue;
    this.statusValue = statusValue;
    this.totalValue = totalValue;
    this.typeValue = typeValue;
    this.textViewAdditionalInfo = textViewAdditionalInfo;
    this.rateValue = rateValue;
    this.roleValue = roleValue;
    this.numberValue = numberValue;
  }

}
