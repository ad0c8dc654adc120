/*
 * Holds a language-tagged list of card limits read from a Limits XML element or its JSON form, and
 * indexes them by code so that titles and hints can be looked up either way. The Simple framework
 * fills lang and cardLimitNameList, then calls build, which fills cardLimitNameMap. The code-based
 * getters read only that map, while the title array and the title-to-code lookup walk the list.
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

@Root(name="Limits")
public class CardLimits {

	@Attribute(name = "Lang")
	@SerializedName("Lang")
	public String lang;

	@ElementList(inline = true, name="Limit", required=false)
	@SerializedName("Limit")
	public List<CardLimitName> cardLimitNameList;

	/**
	 * Not read from XML; keyed by String.valueOf(code), so code 5 is stored under "5", and a later
	 * entry with the same code replaces an earlier one.
	 */
	public Map<String, CardLimitName> cardLimitNameMap;

	private void initCodeToTitleMap() {
		if (cardLimitNameMap == null)
			cardLimitNameMap = new HashMap<>();

		if (cardLimitNameList == null)
			return;

		for(CardLimitName cardLimitName:cardLimitNameList) {
			cardLimitNameMap.put(String.valueOf(cardLimitName.getCode()), cardLimitName);
		}
	}

	/**
	 * method called by Simple framework after CardLimits object is created
	 */
	@Commit
	public void build() {
		initCodeToTitleMap();
	}

	/**
	 * Array length and order follow the list; an absent list gives an empty array rather than
	 * null.
	 */
	public CharSequence[] getAllCardLimitTitles() {
		CharSequence[] titlesArray = new CharSequence[cardLimitNameList == null ? 0 : cardLimitNameList.size()];
		int arrayIndex = 0;
		if (cardLimitNameList != null) {
			for (CardLimitName cardLimitName: cardLimitNameList) {
				titlesArray[arrayIndex] = cardLimitName.getTitle();
				arrayIndex++;
			}
		}
		return titlesArray;
	}

	/**
	 * Returns the code of the first entry whose title equals text exactly, or 0 when none matches.
	 */
	public long getCardLimitCode(String text) {
		long result = 0;
		for (CardLimitName cardLimitName: cardLimitNameList) {
			if (cardLimitName.getTitle().equals(text)) {
				return cardLimitName.getCode();
			}
		}
		return result;
	}

	public String getCardLimitHint(long limitCode) {
		if (cardLimitNameMap.get(String.valueOf(limitCode)) == null)
			return "";

		return cardLimitNameMap.get(String.valueOf(limitCode)).getHint();
	}

	public CardLimitName getCardLimitName(long code) {
		return cardLimitNameMap.get(String.valueOf(code));
	}

	/**
	 * Falls back to the code itself as text, so an unknown code 7 is shown as "7".
	 */
	public String getCardLimitTitle(long limitCode) {
		if (cardLimitNameMap.get(String.valueOf(limitCode)) == null)
			return String.valueOf(limitCode);

		return cardLimitNameMap.get(String.valueOf(limitCode)).getTitle();
	}

	public String getLang() {
		return lang == null ? "" : lang;
	}
}
