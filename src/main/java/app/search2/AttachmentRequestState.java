package app.search2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The working state DateRangeParser keeps while it reads one query: the start and end dates
 * collected so far, the positions of the query words it has used up (they are blanked out of
 * the remaining text), and the word tables it looks words up in.
 */
public class AttachmentRequestState {
    // start and end of the date range being built, "dd/MM/yyyy HH:mm"
    public String rangeStart;
    public String rangeEnd;
    // set when the query names a year explicitly
    public boolean explicitYear;

    // positions of the query words already used for a range
    public final Set<Integer> usedIndices = new HashSet<>();

    // words that may carry an amount's unit (checked together with their first three letters)
    public final Set<String> markedWords = new HashSet<>();
    // words that end the backward scan for the numbers of an amount
    public final Set<String> stopWords = new HashSet<>();
    // date words and their codes: 1-12 months, 13-17 periods, 18-20 days, 21-27 weekdays
    public final Map<String, Integer> wordCodes = new HashMap<>();

    /**
     * Only the range is given; the final tables start empty and are never replaced.
     */
    public AttachmentRequestState(String rangeStart, String rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    /**
     * A set, so marking a position twice keeps one entry.
     */
    public void markUsed(int index) {
        usedIndices.add(index);
    }

    // marks the words from first to last, both included, as used
    public void markRange(int first, int last) {
        // markRange(2, 4) marks 2, 3 and 4; a first above last marks nothing.
        for (int i = first; i <= last; i++) {
            usedIndices.add(i);
        }
    }
}
