/*
 * Shows either one card or a summary line with the count of all cards. The single-card view has a
 * logo, name, and masked or full number. setDisplayMode switches between the two sets of child
 * views. setCard and setCardsCount are the entry points: each fills its set and picks its mode,
 * and setCardsCount drops the stored card so getCard returns null in summary mode. The constructor
 * reads XML attributes to choose the right-hand icon and whether an unmasked number may be shown.
 * Without attributes, it gives the view a default row height and background.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.Card;

import app.util2.AppUtils;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import ru.centrinvest.mobilebanking.R;

/** View для отображения карты или сводки по всем картам */
public class CardView extends RelativeLayout {

    public ImageView logoImageView;
    public TextView titleTextView;
    public TextView panTextView;
    public ImageView rightIconView;
    public TextView allCardsTitleView;
    public TextView allCardsCountView;

    public Card card;
    /**
     * Right-icon mode read from the view's XML attributes; see the switch in the constructor.
     */
    public int displayMode;
    /**
     * Read from index 13 of the CardView style; lets type-3 cards show their unmasked number.
     */
    public boolean showNotMaskedPan;

    public enum DisplayMode {
        /**
         * Отображаем сводку по всем картам
         */
        ALL,
        /**
         * Отображаем одну карту
         */
        SINGLE
    }

    public ImageView allCardsLogoView;

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(getContext(), R.layout.layout_card_view, this);
        logoImageView = findViewById(R.id.image_card_logo);
        titleTextView = findViewById(R.id.text_card_title);
        panTextView = findViewById(R.id.text_card_pan);
        rightIconView = findViewById(R.id.right_icon);

        allCardsLogoView =  findViewById(R.id.image_all_cards_logo);
        // When the all-cards setting is off, the summary logo is narrowed to the small image size
        // and shows a default icon.
        if(App.instance.getResources().getBoolean(R.bool.enable_all_cards)) {
            allCardsLogoView.setImageResource(R.drawable.ic_all_cards);
        } else {
            ViewGroup.LayoutParams params = allCardsLogoView.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.card_info_img_size_small);
            allCardsLogoView.setLayoutParams(params);
            allCardsLogoView.setImageResource(R.drawable.ic_default);
        }
        allCardsTitleView = (TextView) findViewById(R.id.text_all_cards_title);
        allCardsCountView = (TextView) findViewById(R.id.text_all_cards_count);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PBView);
        displayMode = a.getInteger(0, 0);
        a.recycle();

        // 1 shows an edit icon, 2 a chevron and 3 a drop-down arrow; 0, the default, or any other
        // value hides the icon.
        switch (displayMode) {
            case 1:
                rightIconView.setImageDrawable(getResources().getDrawable(R.drawable.edit));
                rightIconView.setVisibility(View.VISIBLE);
                break;
            case 2:
                rightIconView.setImageDrawable(getResources().getDrawable(R.drawable.chevron_right));
                rightIconView.setVisibility(View.VISIBLE);
                break;
            case 3:
                rightIconView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_down, null));
                rightIconView.setVisibility(View.VISIBLE);
                break;
            default:
                rightIconView.setVisibility(GONE);
                break;
        }

        a = context.obtainStyledAttributes(attrs, R.styleable.CardView);
        showNotMaskedPan = a.getBoolean(13, false);
        a.recycle();

        // Built from code with no attributes, the view gets full width, the common form row height
        // and a selectable background.
        if (null == attrs) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.common_form_row_height));
            setLayoutParams(params);
            setBackgroundResource(R.drawable.selectable_item_background);
        }
    }

    /**
     * Shows exactly one of the two child groups: the single-card logo, title and number, or the
     * summary logo, title and count.
     */
    public final void setDisplayMode(DisplayMode mode) {
        int defaultVisibility = mode == DisplayMode.SINGLE ? VISIBLE : GONE;
        int allCardsVisibility = mode == DisplayMode.ALL ? VISIBLE : GONE;

        logoImageView.setVisibility(defaultVisibility);
        panTextView.setVisibility(defaultVisibility);
        titleTextView.setVisibility(defaultVisibility);

        allCardsLogoView.setVisibility(allCardsVisibility);
        allCardsTitleView.setVisibility(allCardsVisibility);
        allCardsCountView.setVisibility(allCardsVisibility);
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;

        setDisplayMode(DisplayMode.SINGLE);
        // With the card-scheme setting on, the icon follows the card's brand title and number;
        // with it off, every card shows the same default logo.
        if (getResources().getBoolean(R.bool.enable_card_scheme)) {
            // Two specific icon resources are loaded as ordinary drawables; every other result
            // goes through VectorDrawableCompat.
            int res = AppUtils.getCardIconRes(card.getBrandTitle(), card.getPan());
            if (res == R.drawable.ic_kortimilli || res == R.drawable.ic_unionpay)
                logoImageView.setImageDrawable(getContext().getResources().getDrawable(res));
            else
                logoImageView.setImageDrawable(VectorDrawableCompat.create(getContext().getResources(), res, null));
        } else
            logoImageView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.default_card, null));

        String cardName;
        // An empty title falls back to a generic card name string.
        if(!card.getTitle().isEmpty())
            cardName = card.getTitle();
        else
            cardName = getContext().getResources().getString(R.string.card_empty_name);
        titleTextView.setText(cardName);

        String textPan;
        // Only type-3 cards may show the unmasked number, and only when one is present and the
        // attribute allows it. Otherwise getPanToShow is used, or, when that is null, the number
        // is masked with AppUtils.maskCardNumber.
        if (card.getType() == 3) {
            if (!card.getPanToShowNotMasked().isEmpty() && showNotMaskedPan)
                textPan = card.getPanToShowNotMasked();
            else {
                if (card.getPanToShow() != null) {
                    textPan = card.getPanToShow();
                } else {
                    textPan = AppUtils.maskCardNumber(card.getPan());
                }
            }
        } else {
            if (card.getPanToShow() != null) {
                textPan = card.getPanToShow();
            } else {
                textPan = AppUtils.maskCardNumber(card.getPan());
            }
        }
        panTextView.setText(textPan);
        // Invalid cards are drawn at half opacity and valid ones at full, so a reused view is
        // reset either way.
        if (card.isValid()) {
            titleTextView.setAlpha(1);
            panTextView.setAlpha(1);
            logoImageView.setAlpha(1);
        } else {
            titleTextView.setAlpha(0.5f);
            panTextView.setAlpha(0.5f);
            logoImageView.setAlpha(0.5f);
        }
    }

    /**
     * Switches to summary mode, for example formatting a count of 5 into the all-cards string, and
     * forgets the card so getCard returns null.
     */
    public void setCardsCount(int cardsCount) {
        allCardsCountView.setText(getContext().getString(R.string.history_spinner_all_cards_count, cardsCount));
        setDisplayMode(DisplayMode.ALL);
        card = null;
    }

    public void setDisabled(boolean disabled) {
        // Only true changes the colours; false leaves them as they are.
        if (disabled) {
            titleTextView.setTextColor(getResources().getColor(R.color.text_color_secondary));
            panTextView.setTextColor(getResources().getColor(R.color.text_color_secondary));
        }
    }

    public void setRightIconClickListener(OnClickListener listener) {
        rightIconView.setOnClickListener(listener);
    }

    public void setRightImageVisibility(int visibility) {
        rightIconView.setVisibility(visibility);
    }
}
