package app.ui.binding;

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

/**
 * Stores forty-seven views. Of the arguments, rootView, scrollView, textViewModified and the text
 * views from hintText through warningText are accepted but not kept, except limitText and
 * periodText.
 */
@SuppressWarnings("all")
public final class AccountDetailsBinding {
  public final @NonNull TitleValueText amountValue;

  public final @NonNull LinearLayout accountBody;

  public final @NonNull Button button1;

  public final @NonNull Button button2;

  public final @NonNull CardView cardView;

  public final @NonNull TextView codeText;

  public final @NonNull TitleValueText commentValue;

  public final @NonNull TextView commentText;

  public final @NonNull TextView dateText;

  public final @NonNull TextView descriptionText;

  public final @NonNull TextView amountText;

  public final @NonNull TitleValueText feeValue;

  public final @NonNull FPSServiceMemberView fpsMemberView;

  public final @NonNull AccountView accountView;

  public final @NonNull ImageView logoImage;

  public final @NonNull RelativeLayout footerBar;

  public final @NonNull LinearLayout headerContainer;

  public final @NonNull LinearLayout footerBody;

  public final @NonNull LinearLayout topBody;

  public final @NonNull LinearLayout infoLayout;

  public final @NonNull LinearLayout detailsLayout;

  public final @NonNull LinearLayout extraLayout;

  public final @NonNull LinearLayout optionsLayout;

  public final @NonNull LinearLayout paymentLayout;

  public final @NonNull RelativeLayout topBar;

  public final @NonNull LinearLayout bottomLayout;

  public final @NonNull TitleValueText titleValueDate;

  public final @NonNull NBCBankView nbcBank;

  public final @NonNull TitleValueText titleValueTime;

  public final @NonNull TitleValueText titleValueText;

  public final @NonNull TextView statusText;

  public final @NonNull TextView textViewCreated;

  public final @NonNull TextView textViewExtra;

  public final @NonNull TitleValueText titleText;

  public final @NonNull LinearLayout switchesLayout;

  public final @NonNull TitleValueText valueText;

  public final @NonNull TextView footerText;

  public final @NonNull TextView noteText;

  public final @NonNull Switch switchAutocomplete;

  public final @NonNull Switch switchFav;

  public final @NonNull Switch switchNotifications;

  public final @NonNull Switch switchSaveFavourite;

  public final @NonNull TextView limitText;

  public final @NonNull TextView periodText;

  public final @NonNull AccountView ownDetails;

  public final @NonNull TextView webTitle;

  public final @NonNull WebView webviewWeb;

  /**
   * With over sixty positional arguments, many of them TextView or TitleValueText, a misordered
   * call still compiles and binds the wrong views. Add or remove a parameter only together with
   * every call site.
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
    // Assignment order has no effect; each field takes the argument of the same name.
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
    // Four Switch arguments in a row share one type, so their order at the call site alone fixes
    // which field each lands in.
    this.switchAutocomplete = switchAutocomplete;
    this.switchFav = switchFav;
    this.switchNotifications = switchNotifications;
    this.switchSaveFavourite = switchSaveFavourite;
    // limitText and periodText are kept while the rate text between them is dropped.
    this.limitText = limitText;
    this.periodText = periodText;
    // ownDetails and accountView are both AccountView and are separate fields.
    this.ownDetails = ownDetails;
    this.webTitle = webTitle;
    this.webviewWeb = webviewWeb;
  }

}
