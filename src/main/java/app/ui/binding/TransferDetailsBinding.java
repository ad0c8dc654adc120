package app.ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cynevel.elvimex.ui.widgets.TitleValueText;
import com.cynevel.elvimex.ui.widgets.TransferView;

/**
 * Exposes nineteen of the views passed in; the root, pay button, items, message, progress view and
 * both field containers are accepted but not stored.
 */
@SuppressWarnings("all")
public final class TransferDetailsBinding {
  public final @NonNull TitleValueText amount;

  public final @NonNull TitleValueText comment;

  public final @NonNull CoordinatorLayout coordinator;

  public final @NonNull LinearLayout details;

  public final @NonNull TitleValueText errorView;

  public final @NonNull TitleValueText fee;

  public final @NonNull TitleValueText fromAccount;

  public final @NonNull ImageView imageView;

  public final @NonNull TitleValueText payFee;

  public final @NonNull TitleValueText payFeeValue;

  public final @NonNull LinearLayout payeeFields;

  public final @NonNull TitleValueText purpose;

  public final @NonNull TitleValueText reason;

  public final @NonNull TitleValueText recipient;

  public final @NonNull TitleValueText reference;

  public final @NonNull LinearLayout summary;

  public final @NonNull TitleValueText toAccount;

  public final @NonNull TitleValueText total;

  public final @NonNull TransferView transfer;

  /**
   * Many arguments share the TitleValueText or LinearLayout type, so swapping two at a call site
   * still compiles and silently binds the wrong view.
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
    // Fields are final and set only here, so a binding keeps the same views for its whole life.
    this.amount = amount;
    this.comment = comment;
    this.coordinator = coordinator;
    this.details = details;
    this.errorView = errorView;
    this.fee = fee;
    this.fromAccount = fromAccount;
    this.imageView = imageView;
    this.payFee = payFee;
    this.payFeeValue = payFeeValue;
    this.payeeFields = payeeFields;
    this.purpose = purpose;
    this.reason = reason;
    this.recipient = recipient;
    this.reference = reference;
    this.summary = summary;
    this.toAccount = toAccount;
    this.total = total;
    this.transfer = transfer;
  }

}
