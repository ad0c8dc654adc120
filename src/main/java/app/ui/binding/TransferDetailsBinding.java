/*
 * Holds nineteen views of a transfer screen, filled by position from a twenty-six-argument
 * constructor, with no lookup method. Most stored fields take an argument that has a different
 * name, so the view in a field is known only from the constructor body.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cynevel.elvimex.ui.widgets.TitleValueText;
import com.cynevel.elvimex.ui.widgets.TransferView;

@SuppressWarnings("all")
public final class TransferDetailsBinding {
  /**
   * Receives the constructor's amount argument.
   */
  public final @NonNull TitleValueText fromAccount;

  public final @NonNull TitleValueText commentValue;

  /**
   * Receives coordinator; the rootView argument itself is dropped.
   */
  public final @NonNull CoordinatorLayout rootView;

  /**
   * Receives details.
   */
  public final @NonNull LinearLayout feeContainer;

  /**
   * Receives errorView.
   */
  public final @NonNull TitleValueText dateValue;

  /**
   * Receives fee.
   */
  public final @NonNull TitleValueText limitValue;

  /**
   * Receives the fromAccount argument.
   */
  public final @NonNull TitleValueText toAccount;

  public final @NonNull ImageView logoImage;

  /**
   * Receives payFee.
   */
  public final @NonNull TitleValueText statusValue;

  /**
   * Receives payFeeValue.
   */
  public final @NonNull TitleValueText purposeValue;

  /**
   * Receives payeeFields, the last argument.
   */
  public final @NonNull LinearLayout footerContainer;

  /**
   * Receives purpose.
   */
  public final @NonNull TitleValueText noteValue;

  /**
   * Receives reason.
   */
  public final @NonNull TitleValueText recipientValue;

  /**
   * Receives recipient.
   */
  public final @NonNull TitleValueText payeeValue;

  public final @NonNull TitleValueText referenceValue;

  /**
   * Receives summary.
   */
  public final @NonNull LinearLayout detailsContainer;

  /**
   * Receives the toAccount argument.
   */
  public final @NonNull TitleValueText amount;

  public final @NonNull TitleValueText totalValue;

  public final @NonNull TransferView transferView;

  /**
   * A call passing amountRow, fromRow and toRow as the second, third and fourth arguments leaves
   * fromAccount holding amountRow, toAccount holding fromRow and amount holding toRow. payButton,
   * items, message, recipientFileds, payFeeFileds, progressView and the rootView argument are not
   * stored.
   */
  public TransferDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TitleValueText amount, @NonNull TitleValueText fromAccount,
      @NonNull TitleValueText toAccount, @NonNull Button payButton,
      @NonNull CoordinatorLayout coordinator, @NonNull LinearLayout details,
      @NonNull TitleValueText errorView, @NonNull TitleValueText payFee,
      @NonNull TitleValueText reference, @NonNull ImageView imageView,
      @NonNull LinearLayout items, @NonNull TextView message,
      @NonNull LinearLayout recipientFileds, @NonNull LinearLayout payFeeFileds,
      @NonNull TitleValueText recipient, @NonNull LinearLayout summary,
      @NonNull TitleValueText comment, @NonNull TitleValueText fee,
      @NonNull TitleValueText total, @NonNull LinearLayout progressView,
      @NonNull TitleValueText purpose, @NonNull TitleValueText payFeeValue,
      @NonNull TitleValueText reason, @NonNull TransferView transfer,
      @NonNull LinearLayout payeeFields) {
    this.fromAccount = amount;
    this.commentValue = comment;
    this.rootView = coordinator;
    this.feeContainer = details;
    this.dateValue = errorView;
    this.limitValue = fee;
    this.toAccount = fromAccount;
    this.logoImage = imageView;
    this.statusValue = payFee;
    this.purposeValue = payFeeValue;
    this.footerContainer = payeeFields;
    this.noteValue = purpose;
    this.recipientValue = reason;
    this.payeeValue = recipient;
    this.referenceValue = reference;
    this.detailsContainer = summary;
    this.amount = toAccount;
    this.totalValue = total;
    this.transferView = transfer;
  }

}
