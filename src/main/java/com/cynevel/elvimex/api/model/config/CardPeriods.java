package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import p.d.a.a;
import p.d.a.f_2;
import p.d.a.o_2;
import p.d.a.r.m_2;

/**
 * Bound from a "Periods" element with inline "Period" children; the map is filled from the list
 * after binding.
 */
@o_2(name="Periods")
public class CardPeriods {

	@a(name = "Lang")
	@b("Lang")
	public String lang;

	@f_2(inline = true, name="Period", required=false)
	@b("Period")
	public List<CardPeriodItem> cardPeriodItemList;

	public Map<String, CardPeriodItem> cardPeriodItemMap;

	/**
	 * Keys are String.valueOf(code); when two items share a code, the later one wins.
	 */
	private void initCodeToTitleMap() {
		if (cardPeriodItemMap == null)
			cardPeriodItemMap = new HashMap<>();

		if (cardPeriodItemList == null)
			return;

		for(CardPeriodItem cardPeriodItem: cardPeriodItemList) {
			cardPeriodItemMap.put(String.valueOf(cardPeriodItem.getCode()), cardPeriodItem);
		}
	}

	/**
	 * method called by Simple framework after CardPeriods object is created
	 */
	@m_2
	public void build() {
		initCodeToTitleMap();
	}

	public CharSequence[] getAllCardPeriodTitles() {
		// The titles come out in list order, so a picked index maps back to cardPeriodItemList.
		CharSequence[] titlesArray = new CharSequence[cardPeriodItemList == null ? 0 : cardPeriodItemList.size()];
		int arrayIndex = 0;
		if (cardPeriodItemList != null) {
			for (CardPeriodItem cardPeriod : cardPeriodItemList) {
				titlesArray[arrayIndex] = cardPeriod.getTitle();
				arrayIndex++;
			}
		}
		return titlesArray;
	}

	/**
	 * Returns the first item whose title matches, or 0 when none does. Requires a non-null list.
	 */
	public long getCardPeriodItemCode(String text) {
		long result = 0;
		for (CardPeriodItem cardPeriod : cardPeriodItemList) {
			if (cardPeriod.getTitle().equals(text)) {
				return cardPeriod.getCode();
			}
		}
		return result;
	}

	/**
	 * Unlike CardLimits, these lookups have no fallback, so an unknown code throws
	 * NullPointerException.
	 */
	public String getCardPeriodItemHint(long code) {
		return cardPeriodItemMap.get(String.valueOf(code)).getHint();
	}

	public String getCardPeriodItemTitle(long code) {
		return cardPeriodItemMap.get(String.valueOf(code)).getTitle();
	}

	public String getLang() {
		return lang == null ? "" : lang;
	}

	/**
	 * Returns null for an unknown code.
	 */
	public CardPeriodItem getdCarPeriodItem(long code) {
		return cardPeriodItemMap.get(String.valueOf(code));
	}
}
