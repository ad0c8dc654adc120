package app.search.statistics;

/**
 * A search query and the time it was typed; two queries are equal when both parts are.
 */
public class SearchQuery {

  public String query;
  public String inputTime;

  public SearchQuery(String query, String inputTime) {
    this.query = query;
    this.inputTime = inputTime;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SearchQuery)) {
      return false;
    }
    SearchQuery other = (SearchQuery) o;
    // Compares the parts null-safely: two nulls match, but null and empty do not.
    return (query == null ? other.query == null : query.equals(other.query))
        && (inputTime == null ? other.inputTime == null : inputTime.equals(other.inputTime));
  }

  @Override
  public int hashCode() {
    // Agrees with equals, with a null part counting as 0; for example, both parts null give 0.
    return 31 * (query == null ? 0 : query.hashCode()) + (inputTime == null ? 0 : inputTime.hashCode());
  }
}
