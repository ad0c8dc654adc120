/*
 * Exposes the fields an object gives to the search index: topic, title, description, type, id,
 * amount, date and currency.
 */
package app.search;

public interface SearchItem {

  String getSearchTopic();

  String getSearchableTitle();

  String getSearchDesc();

  int getSearchType();

  String getSearchId();

  float getSearchableAmount();

  String getSearchableDate();

  String getSearchableCurrency();
}
