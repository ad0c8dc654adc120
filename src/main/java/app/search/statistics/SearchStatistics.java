package app.search.statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * The search choices made for the current query; SearchResultsAdapter appends them to the
 * statistics file when the query changes. The empty query means no query yet.
 */
public class SearchStatistics {

  /**
   * Both parts start empty rather than null, and equals treats the two differently.
   */
  public SearchQuery query = new SearchQuery("", "");

  public List<SearchChoice> choices = new ArrayList<>();
}
