/*
 * Shows one account in a row: a currency icon or first-letter badge on a colored shape, a title,
 * an amount, the account number and, for deposits, the open and maturity dates. The constructor
 * inflates the layout, collects the child views into an ItemDetailBinding, and reads styled
 * attributes that choose the right-hand icon and whether the number line is shown. setAccount
 * accepts any AbstractAccount, clears the text fields, hands off to a private overload chosen by
 * runtime type, and stores the account for getAccount.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevel.elvimex.api.model.AbstractAccount;
import com.cynevel.elvimex.api.model.Account;
import com.cynevel.elvimex.api.model.DepositAccount;

import app.util2.AppUtils;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.ui.format.AmountFormatter;
import app.ui.format.DateUtils2;
import app.ui.binding.ItemDetailBinding;

import ru.centrinvest.mobilebanking.R;

public class AccountView extends RelativeLayout {
	public ItemDetailBinding viewHolder;
	public boolean showAcctNumber;
	public int displayMode;
	public AbstractAccount account;

	public AccountView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(getContext()).inflate(R.layout.layout_account_view, this);

		// Each lookup fails at once, with the view's name, if the inflated layout lacks that ID.
		TextView itemAccountShape = requireView(R.id.item_account_shape, "itemAccountShape");
		ImageView itemAccountShapeIcon = requireView(R.id.item_account_shape_icon, "itemAccountShapeIcon");
		LinearLayout layoutAccountDetails = requireView(R.id.layout_account_details, "layoutAccountDetails");
		TextView maturityDateText = requireView(R.id.maturity_date_text, "maturityDateText");
		TextView openDateText = requireView(R.id.open_date_text, "openDateText");
		ImageView rightIcon = requireView(R.id.right_icon, "rightIcon");
		TextView textAccountAmount = requireView(R.id.text_account_amount, "textAccountAmount");
		TextView textAccountNumber = requireView(R.id.text_account_number, "textAccountNumber");
		TextView textAccountTitle = requireView(R.id.text_account_title, "textAccountTitle");

		this.viewHolder = new ItemDetailBinding(this, itemAccountShape, itemAccountShapeIcon, layoutAccountDetails,
				maturityDateText, openDateText, rightIcon, textAccountAmount, textAccountNumber, textAccountTitle);

		// Index 1 of the AccountView styleable is read as displayMode, default 0, and index 0 as
		// showAcctNumber, default true; the array is recycled straight after.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AccountView);
		displayMode = ta.getInteger(1, 0);
		showAcctNumber = ta.getBoolean(0, true);
		ta.recycle();

		// Mode 1 shows the edit drawable, mode 2 a chevron and mode 3 a drop-down arrow loaded as
		// a vector drawable; 0 or any other value hides the right icon.
		switch (displayMode) {
			case 1:
				viewHolder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.edit));
				viewHolder.statusImage.setVisibility(VISIBLE);
				break;
			case 2:
				viewHolder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.chevron_right));
				viewHolder.statusImage.setVisibility(VISIBLE);
				break;
			case 3:
				viewHolder.statusImage.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_down, null));
				viewHolder.statusImage.setVisibility(VISIBLE);
				break;
			default:
				viewHolder.statusImage.setVisibility(GONE);
		}

		// With no XML attributes the view was created in code, so it sets its own full-width
		// layout params at the form row height, plus the selectable background.
		if (attrs == null) {
			float fpixels = context.getResources().getDimension(R.dimen.common_form_row_height);
			setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) fpixels));
			setBackgroundResource(R.drawable.selectable_item_background);
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T requireView(int id, String name) {
		View view = findViewById(id);
		if (view == null) {
			throw new NullPointerException("Missing required view with ID: ".concat(name));
		}
		return (T) view;
	}

	/**
	 * Regular accounts show the title as the footer and hide both date lines. An account number of
	 * "0" hides the amount and number lines; otherwise the amount is the available balance,
	 * formatted with the currency code looked up from the numeric currency.
	 */
	private void setAccount(Account account) {
		viewHolder.dateText.setVisibility(GONE);
		viewHolder.subtitleText.setVisibility(GONE);
		viewHolder.footerText.setVisibility(VISIBLE);

		String accountTitleText = account.getTitle();

		// With the resource flag on, a known currency gets its icon and any other falls back to
		// the title's first letter; with the flag off, the letter is always used.
		if (getResources().getBoolean(R.bool.show_icon_account)) {
			viewHolder.iconImage.setVisibility(VISIBLE);
			// числовые коды валют ISO 4217: 840 - USD, 116 - KHR
			switch (account.getCurrency()) {
				case 840:
					viewHolder.iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_usd));
					break;
				case 116:
					viewHolder.iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_khr));
					break;
				default:
					viewHolder.iconImage.setVisibility(GONE);
					setTextFirstLetter(accountTitleText);
			}
		} else {
			setTextFirstLetter(accountTitleText);
		}

		// The title view's background must be a LayerDrawable with an account_item_shape
		// GradientDrawable layer, which is tinted from the account number.
		LayerDrawable layerDrawable = ((LayerDrawable) viewHolder.titleText.getBackground());
		String category = account.getAcct();
		GradientDrawable gradientDrawable = ((GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.account_item_shape));
		gradientDrawable.setColor(AppUtils.getAccountShapeColor(category));

		viewHolder.footerText.setText(accountTitleText);
		if (!account.getAcct().equals("0")) {
			viewHolder.amountText.setText(AmountFormatter.formatSpannedAmount(getContext(), account.getAvailable(), AmountFormatter.getCurrencyCode(getContext(), account.getCurrency())));
			viewHolder.amountText.setVisibility(VISIBLE);

			if(showAcctNumber) {
				// acctToShow is preferred when non-empty; otherwise the raw acct is shown.
				if (account.getAcctToShow() != null && !account.getAcctToShow().isEmpty()) {
					viewHolder.balanceText.setText(getContext().getResources().getString(R.string.account_acct, account.getAcctToShow()));
				} else {
					viewHolder.balanceText.setText(getContext().getResources().getString(R.string.account_acct, account.getAcct()));
				}
				viewHolder.balanceText.setVisibility(VISIBLE);
			}
		} else {
			viewHolder.amountText.setVisibility(GONE);
			viewHolder.balanceText.setVisibility(GONE);
		}
	}

	/**
	 * Deposits show all five text lines. The badge letter, shape color and number line use the
	 * account number, and the amount uses the deposit amount with the currency string as given.
	 */
	private void setAccount(DepositAccount account) {
		viewHolder.dateText.setVisibility(VISIBLE);
		viewHolder.subtitleText.setVisibility(VISIBLE);
		viewHolder.footerText.setVisibility(GONE);
		viewHolder.amountText.setVisibility(VISIBLE);
		viewHolder.balanceText.setVisibility(VISIBLE);

		String accountTitleText = account.getAccNo();

		if(getResources().getBoolean(R.bool.show_icon_account)) {
			viewHolder.iconImage.setVisibility(VISIBLE);

			// Here the currency is a string code, so it is matched by text instead of by number as
			// in the other overload.
			if(account.getCurrenncy().equals("USD"))
				viewHolder.iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_usd));
			else if(account.getCurrenncy().equals("KHR"))
				viewHolder.iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_khr));
			else {
				viewHolder.iconImage.setVisibility(GONE);
				setTextFirstLetter(accountTitleText);
			}
		} else {
			setTextFirstLetter(accountTitleText);
		}

		LayerDrawable layerDrawable = ((LayerDrawable) viewHolder.titleText.getBackground());
		String category = account.getAccNo();
		GradientDrawable gradientDrawable = ((GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.account_item_shape));
		gradientDrawable.setColor(AppUtils.getAccountShapeColor(category));

		// Both dates use the shared DateUtils2.dateFormat pattern.
		viewHolder.dateText.setText(getContext().getResources().getString(R.string.deposit_account_open_date ,
				DateUtils2.formatDateWithFormat(account.getOpenDate() ,DateUtils2.dateFormat )));
		viewHolder.subtitleText.setText(getContext().getResources().getString(R.string.deposit_account_maturity_date ,
				DateUtils2.formatDateWithFormat(account.getMaturityDate() ,DateUtils2.dateFormat )));
		viewHolder.amountText.setText(AmountFormatter.formatSpannedAmount(getContext(), account.getTd_amount(), account.getCurrenncy()));

		if(showAcctNumber) {
			viewHolder.balanceText.setText(getContext().getResources().getString(R.string.account_acct, account.getAccNo()));
		}
	}

	public AbstractAccount getAccount() {
		return account;
	}

	/**
	 * The texts are cleared first so values from a previously shown account do not remain. An
	 * account of neither subtype, including null, only clears the texts and is still stored.
	 */
	public void setAccount(AbstractAccount account) {
		viewHolder.amountText.setText("");
		viewHolder.footerText.setText("");
		viewHolder.balanceText.setText("");
		viewHolder.dateText.setText("");
		viewHolder.subtitleText.setText("");
		if (account instanceof Account) {
			setAccount((Account) account);
		}
		if (account instanceof DepositAccount) {
			setAccount((DepositAccount) account);
		}

		this.account = account;
	}

	public void setRightIconClickListener(OnClickListener listener) {
		viewHolder.statusImage.setOnClickListener(listener);
	}

	public void setRightImageVisibility(int visibility) {
		viewHolder.statusImage.setVisibility(visibility);
	}

	/**
	 * Takes the first character and upper-cases it in the default locale, so "savings" becomes
	 * "S"; a null or empty title gives an empty badge.
	 */
	public void setTextFirstLetter(String title) {
		String firstLetter = !TextUtils.isEmpty(title) ? title.substring(0, 1).toUpperCase() : "";
		viewHolder.titleText.setText(firstLetter);
	}

}
