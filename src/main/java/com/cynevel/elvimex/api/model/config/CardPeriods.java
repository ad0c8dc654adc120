/*
 * Holds a language-tagged list of card periods from a Periods XML element or JSON. Once the Simple
 * framework has read it and called build, it indexes the items by the decimal string of their
 * code. Code-based getters read that map, while the title array and the title-to-code lookup walk
 * the list in its read order.
 */
package com.cynevel.elvimex.api.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name="Periods")
public class CardPeriods {

	@Attribute(name = "Lang")
	@SerializedName("Lang")
	public String lang;

	@ElementList(inline = true, name="Period", required=false)
	@SerializedName("Period")
	public List<CardPeriodItem> cardPeriodItemList;

	/**
	 * Key is String.valueOf(code); duplicate codes keep the last item in list order.
	 */
	public Map<String, CardPeriodItem> cardPeriodItemMap;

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
	@Commit
	public void build() {
		initCodeToTitleMap();
	}

	public CharSequence[] getAllCardPeriodTitles() {
		// An absent list yields an empty array, and titles keep list order.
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
	 * Exact title match, first hit wins; 0 is returned when no title matches.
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
	 * The item is read from the map with no fallback, so the code must be one that build indexed;
	 * the same holds for the title getter below.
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

	public CardPeriodItem getdCarPeriodItem(long code) {
		return cardPeriodItemMap.get(String.valueOf(code));
	}
}
