package app.search.statistics;

/**
 * One tapped search result: its text, its position (the result's rank), when it was tapped, and
 * its score.
 */
public class SearchChoice {

  public String document;
  public int position;
  public String timeOfChoice;
  /**
   * A Float, so a choice may carry no score as null.
   */
  public Float score;

  public SearchChoice(String document, int position, String timeOfChoice, Float score) {
    this.document = document;
    this.position = position;
    this.timeOfChoice = timeOfChoice;
    this.score = score;
  }
}
