/*
 * Holds a fixed set of view references handed in by the caller and exposes them as public final
 * fields. It has no lookup or inflate method, so whoever builds it must find every view first.
 * Almost all fields are TitleValueText rows, with four LinearLayout containers, two images, two
 * plain TextViews, one AccountView and one HistoryItemView among them. Fields and parameters share
 * names and order, and that order is alphabetical from accountView to toWallet.
 */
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
 * Keeps forty-seven views; rootView is accepted but not stored.
 */
@SuppressWarnings("all")
public final class TransactionDetailsBinding {
  /**
   * The only AccountView; its distinct type means it cannot be passed in a neighbouring slot
   * without a compile error.
   */
  public final @NonNull AccountView accountView;

  public final @NonNull TitleValueText approvalCode;

  public final @NonNull TitleValueText externalId;

  public final @NonNull TitleValueText fee;

  public final @NonNull TitleValueText fundSource;

  /**
   * One of the four LinearLayout fields, with layoutAccountSection, mccLayout and
   * operationHistoryCategoryLayout. layoutAccountSection and mccLayout are adjacent parameters of
   * the same type, so swapping them would still compile.
   */
  public final @NonNull LinearLayout historyDetailsContainer;

  /**
   * The only HistoryItemView.
   */
  public final @NonNull HistoryItemView historyItemView;

  public final @NonNull LinearLayout layoutAccountSection;

  /**
   * mccLayout, mccLogo and mccName arrive as LinearLayout, ImageView and TitleValueText, so
   * misordering among these three fails to compile.
   */
  public final @NonNull LinearLayout mccLayout;

  public final @NonNull ImageView mccLogo;

  public final @NonNull TitleValueText mccName;

  /**
   * The category group mirrors the mcc group, with a layout, a logo and a plain TextView title
   * instead of a TitleValueText.
   */
  public final @NonNull LinearLayout operationHistoryCategoryLayout;

  public final @NonNull ImageView operationHistoryCategoryLogo;

  public final @NonNull TextView operationHistoryCategoryTitle;

  /**
   * Starts a run of twenty-nine consecutive TitleValueText parameters that ends at retailerName:
   * thirteen operationHistoryDetails rows, operationState, seven prepaid rows, purpose, three
   * recipient rows, remain and three retailer rows.
   */
  public final @NonNull TitleValueText operationHistoryDetailsAmount;

  public final @NonNull TitleValueText operationHistoryDetailsDescription;

  public final @NonNull TitleValueText operationHistoryDetailsMessage;

  public final @NonNull TitleValueText operationHistoryDetailsOriginalAmount;

  public final @NonNull TitleValueText operationHistoryDetailsPan;

  public final @NonNull TitleValueText operationHistoryDetailsSenderMemberId;

  public final @NonNull TitleValueText operationHistoryDetailsSenderPam;

  public final @NonNull TitleValueText operationHistoryDetailsSenderPhone;

  public final @NonNull TitleValueText operationHistoryDetailsStatus;

  public final @NonNull TitleValueText operationHistoryDetailsTermLocation;

  public final @NonNull TitleValueText operationHistoryDetailsTermName;

  public final @NonNull TitleValueText operationHistoryDetailsTime;

  public final @NonNull TitleValueText operationHistoryDetailsTranTime;

  public final @NonNull TitleValueText operationState;

  /**
   * prepaidCode1 and prepaidCode2 come before the five prepaidInfo rows, which are numbered 1 to 5
   * with no gap.
   */
  public final @NonNull TitleValueText prepaidCode1;

  public final @NonNull TitleValueText prepaidCode2;

  public final @NonNull TitleValueText prepaidInfo1;

  public final @NonNull TitleValueText prepaidInfo2;

  public final @NonNull TitleValueText prepaidInfo3;

  public final @NonNull TitleValueText prepaidInfo4;

  public final @NonNull TitleValueText prepaidInfo5;

  public final @NonNull TitleValueText purpose;

  public final @NonNull TitleValueText recipientBank;

  public final @NonNull TitleValueText recipientFio;

  public final @NonNull TitleValueText recipientPhone;

  /**
   * remain sits between recipientPhone and retailerAddress, all TitleValueText, in alphabetical
   * order.
   */
  public final @NonNull TitleValueText remain;

  public final @NonNull TitleValueText retailerAddress;

  public final @NonNull TitleValueText retailerLegalName;

  public final @NonNull TitleValueText retailerName;

  /**
   * The TextView that ends the long TitleValueText run and sits between retailerName and
   * toAccount.
   */
  public final @NonNull TextView textTransferSource;

  /**
   * toAccount, toEmail and toWallet close the list, all three TitleValueText.
   */
  public final @NonNull TitleValueText toAccount;

  public final @NonNull TitleValueText toEmail;

  public final @NonNull TitleValueText toWallet;

  /**
   * Most arguments are TitleValueText, so the compiler cannot catch two swapped at a call site.
   * operationHistoryDetailsSenderMemberId sits between operationHistoryDetailsPan and operationHistoryDetailsSenderPam and must stay there.
   */
  public TransactionDetailsBinding(@NonNull View rootView, @NonNull AccountView accountView,
      @NonNull TitleValueText approvalCode, @NonNull TitleValueText externalId,
      @NonNull TitleValueText fee, @NonNull TitleValueText fundSource,
      @NonNull LinearLayout historyDetailsContainer, @NonNull HistoryItemView historyItemView,
      @NonNull LinearLayout layoutAccountSection, @NonNull LinearLayout mccLayout,
      @NonNull ImageView mccLogo, @NonNull TitleValueText mccName,
      @NonNull LinearLayout operationHistoryCategoryLayout, @NonNull ImageView operationHistoryCategoryLogo,
      @NonNull TextView operationHistoryCategoryTitle, @NonNull TitleValueText operationHistoryDetailsAmount,
      @NonNull TitleValueText operationHistoryDetailsDescription, @NonNull TitleValueText operationHistoryDetailsMessage,
      @NonNull TitleValueText operationHistoryDetailsOriginalAmount, @NonNull TitleValueText operationHistoryDetailsPan,
      @NonNull TitleValueText operationHistoryDetailsSenderMemberId, @NonNull TitleValueText operationHistoryDetailsSenderPam,
      @NonNull TitleValueText operationHistoryDetailsSenderPhone, @NonNull TitleValueText operationHistoryDetailsStatus,
      @NonNull TitleValueText operationHistoryDetailsTermLocation, @NonNull TitleValueText operationHistoryDetailsTermName,
      @NonNull TitleValueText operationHistoryDetailsTime, @NonNull TitleValueText operationHistoryDetailsTranTime,
      @NonNull TitleValueText operationState, @NonNull TitleValueText prepaidCode1,
      @NonNull TitleValueText prepaidCode2, @NonNull TitleValueText prepaidInfo1,
      @NonNull TitleValueText prepaidInfo2, @NonNull TitleValueText prepaidInfo3,
      @NonNull TitleValueText prepaidInfo4, @NonNull TitleValueText prepaidInfo5,
      @NonNull TitleValueText purpose, @NonNull TitleValueText recipientBank,
      @NonNull TitleValueText recipientFio, @NonNull TitleValueText recipientPhone,
      @NonNull TitleValueText remain, @NonNull TitleValueText retailerAddress,
      @NonNull TitleValueText retailerLegalName, @NonNull TitleValueText retailerName,
      @NonNull TextView textTransferSource, @NonNull TitleValueText toAccount,
      @NonNull TitleValueText toEmail, @NonNull TitleValueText toWallet) {
    // Each argument is copied to the field of the same name with no check and no reordering, so
    // whatever order a caller passes is exactly what the fields hold.
    this.accountView = accountView;
    this.approvalCode = approvalCode;
    this.externalId = externalId;
    this.fee = fee;
    this.fundSource = fundSource;
    this.historyDetailsContainer = historyDetailsContainer;
    this.historyItemView = historyItemView;
    this.layoutAccountSection = layoutAccountSection;
    this.mccLayout = mccLayout;
    this.mccLogo = mccLogo;
    this.mccName = mccName;
    this.operationHistoryCategoryLayout = operationHistoryCategoryLayout;
    this.operationHistoryCategoryLogo = operationHistoryCategoryLogo;
    this.operationHistoryCategoryTitle = operationHistoryCategoryTitle;
    this.operationHistoryDetailsAmount = operationHistoryDetailsAmount;
    this.operationHistoryDetailsDescription = operationHistoryDetailsDescription;
    this.operationHistoryDetailsMessage = operationHistoryDetailsMessage;
    this.operationHistoryDetailsOriginalAmount = operationHistoryDetailsOriginalAmount;
    this.operationHistoryDetailsPan = operationHistoryDetailsPan;
    this.operationHistoryDetailsSenderMemberId = operationHistoryDetailsSenderMemberId;
    this.operationHistoryDetailsSenderPam = operationHistoryDetailsSenderPam;
    this.operationHistoryDetailsSenderPhone = operationHistoryDetailsSenderPhone;
    this.operationHistoryDetailsStatus = operationHistoryDetailsStatus;
    this.operationHistoryDetailsTermLocation = operationHistoryDetailsTermLocation;
    this.operationHistoryDetailsTermName = operationHistoryDetailsTermName;
    this.operationHistoryDetailsTime = operationHistoryDetailsTime;
    this.operationHistoryDetailsTranTime = operationHistoryDetailsTranTime;
    this.operationState = operationState;
    this.prepaidCode1 = prepaidCode1;
    this.prepaidCode2 = prepaidCode2;
    // prepaidInfo1 and prepaidInfo2 are separate views; merging them would shift every later
    // argument.
    this.prepaidInfo1 = prepaidInfo1;
    this.prepaidInfo2 = prepaidInfo2;
    this.prepaidInfo3 = prepaidInfo3;
    this.prepaidInfo4 = prepaidInfo4;
    this.prepaidInfo5 = prepaidInfo5;
    this.purpose = purpose;
    this.recipientBank = recipientBank;
    this.recipientFio = recipientFio;
    this.recipientPhone = recipientPhone;
    this.remain = remain;
    this.retailerAddress = retailerAddress;
    this.retailerLegalName = retailerLegalName;
    this.retailerName = retailerName;
    this.textTransferSource = textTransferSource;
    this.toAccount = toAccount;
    this.toEmail = toEmail;
    this.toWallet = toWallet;
  }

}
