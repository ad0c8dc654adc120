/*
 * Turns a free-text query into three results: a numeric range with the label that follows it, a
 * date interval, and the text left once the consumed words are removed. The constructor first
 * rewrites sub-unit amounts through normalizeMoney and dropMarkedWord. It then splits the text
 * into words and builds a "[min - max]label" string from the numbers around marked label words;
 * min, max and Units are cut from that string. buildRangeText looks up each word's code in the
 * shared AttachmentRequestState and passes month, day-offset and weekday words to fillNumberRange,
 * fillDateRange and fillWeekdayRange. Those helpers append "dd/MM/yyyy HH:mm" text to
 * state.rangeStart and state.rangeEnd and record consumed word indices; the constructor then
 * blanks those words, joins the rest and resets the state's range fields.
 */
package app.search2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * Results live in public fields that only the constructor assigns. Every other method reads and
 * writes the AttachmentRequestState it is given and the word array it receives, so nothing carries
 * over between parses inside this object.
 */
public class DateRangeParser {

    /**
     * Lower bound of the numeric range. It is parsed from the first "[a - b]" segment of the
     * boundary string, and is 0 for empty input.
     */
    public float min;
    /**
     * Upper bound of the numeric range. It becomes positive infinity either through the "INFINITY"
     * marker test or because Float.parseFloat accepts the text "Infinity".
     */
    public float max;
    /**
     * Start of the date interval, cut from buildRangeText's "[start - end]; " result between the
     * bracket and the separator.
     */
    public String startText;
    /**
     * End of the date interval, taken between " - " and the closing bracket of the same result.
     */
    public String endText;
    /**
     * The input after consumed and preposition words have been blanked and the words joined back
     * with spaces.
     */
    public String textFragmentWOTimeIntervals;
    /**
     * Everything after the first ']' of the boundary string. When several ranges were found, this
     * includes the later segments as well as the first label.
     */
    public String Units;

    /**
     * Runs the whole parse eagerly. The state must already supply markedWords, stopWords,
     * wordCodes and usedIndices. Its rangeStart and rangeEnd are appended to, so they must be
     * empty on entry for the cut at startText and endText to line up.
     */
    public DateRangeParser(AttachmentRequestState state, String textOriginal) {
        // Empty input short-circuits without touching the state: the range is [0, infinity) with
        // no unit and no date text. A null text throws NullPointerException at this equals call.
        if (textOriginal.equals("")) {
            textFragmentWOTimeIntervals = "";
            Units = "";
            min = 0;
            max = Float.POSITIVE_INFINITY;
            startText = "";
            endText = "";
        } else {
            // The three normalizeMoney passes are chained, each working on the previous pass's
            // output. The result is split on single spaces, so a double space yields an empty
            // token. Every index later stored in the state refers to positions in this array, so
            // all index-based calls below must use this same array.
            String[] textFragmentSplitted = dropMarkedWord(
                    dropMarkedWord(normalizeMoney(normalizeMoney(normalizeMoney(textOriginal, "", "", state),
                            "", "", state), "", "", state).split(" "), new String[]{}, state),
                    new String[]{}, state);
            // Each entry is compared with the first three characters of a word, so a label matches
            // any word with that prefix.
            String[] boundaryLabels = {"", "", "", "", ""};
            // k ends as the index of the leftmost marker found by the backward scan below, and is
            // used as the start of the span marked for that range.
            int k = 0;
            // One "[a - b]label" segment is appended per matched label word. Segments are
            // concatenated with no separator, so only the first one feeds min and max.
            String boundary = "";
            for (int i = 0; i < textFragmentSplitted.length; i++) {
                for (int j = 0; j < boundaryLabels.length; j++) {
                    String s = boundaryLabels[j];
                    // The length check keeps substring(0, 3) from throwing. The word must also be
                    // in markedWords, and i > 0 guarantees a preceding word that can hold the
                    // value.
                    if ((textFragmentSplitted[i].length() > 2) && (s.equals(textFragmentSplitted[i].substring(0, 3))) && containsWord(state, textFragmentSplitted[i]) && i > 0) {
                        int prev = i - 1;
                        Float valueStart;
                        // A numeric preceding word continues below; any other word is handled by
                        // the word-based branches in the catch.
                        try {
                            valueStart = Float.parseFloat(textFragmentSplitted[prev]);
                        } catch (NumberFormatException e) {
                            // the word before the label is not a number
                            String range;
                            // Each successful branch in this block appends one segment, marks the
                            // words from before or prev up to i, and breaks out of the label loop,
                            // so the label word produces at most one segment.
                            if (!textFragmentSplitted[prev].equals("")
                                    && !textFragmentSplitted[prev].equals("")
                                    && !textFragmentSplitted[prev].equals("")) {
                                if (!textFragmentSplitted[prev].equals("")
                                        && !textFragmentSplitted[prev].equals("")
                                        && !textFragmentSplitted[prev].equals("")) {
                                    // The check two words back is only possible when i > 1;
                                    // otherwise the shorter form at the else branch is used.
                                    if (i > 1) {
                                        int before = i - 2;
                                        if (textFragmentSplitted[prev].equals("")
                                                && (textFragmentSplitted[before].equals("")
                                                || textFragmentSplitted[before].equals("")
                                                || textFragmentSplitted[before].equals(""))) {
                                            // The lower bound 1.0 with "Infinity" as the upper
                                            // bound later parses as positive infinity, so max
                                            // becomes unbounded.
                                            boundary = boundary + "[1.0 - Infinity]" + s;
                                            state.markRange(before, i);
                                            break;
                                        }
                                        if (textFragmentSplitted[prev].equals("")
                                                && (textFragmentSplitted[before].equals("")
                                                || textFragmentSplitted[before].equals("")
                                                || textFragmentSplitted[before].equals(""))) {
                                            boundary = boundary + "" + s;
                                            state.markRange(before, i);
                                            break;
                                        }
                                        if (textFragmentSplitted[prev].equals("")) {
                                            boundary = boundary + "" + s;
                                        }
                                    } else {
                                        boundary = boundary + "" + s;
                                    }
                                    // Only the preceding word and the label word are marked here,
                                    // unlike the wider spans marked at the earlier breaks.
                                    state.markRange(prev, i);
                                    break;
                                }
                                range = "";
                            } else {
                                range = "[1.0 - Infinity]";
                            }
                            // This is the shared tail for the non-numeric cases that were not
                            // handled above: the chosen range text, then the label, then the two
                            // words are marked.
                            boundary = boundary + range + s;
                            state.markRange(prev, i);
                            break;
                        }
                        // With a numeric value before the label, the code first looks for the form
                        // "value label conjunction value".
                        int next = i + 1;
                        if ((next < textFragmentSplitted.length) && ((textFragmentSplitted[next].equals("")) || (textFragmentSplitted[next].equals("")))) {
                            int afterNext = i + 2;
                            try {
                                // If the conjunction is the last word, afterNext is past the end.
                                // The resulting ArrayIndexOutOfBoundsException is caught by catch
                                // (Exception), just like a non-numeric word, and the code falls
                                // through to the other forms.
                                Float.parseFloat(textFragmentSplitted[afterNext]);
                                // By default the marked span starts two words before the value.
                                // When i is 1 the index is -1, which throws inside this try and is
                                // treated as having no second bound.
                                int from = i - 2;
                                if (!textFragmentSplitted[from].equals("") && !textFragmentSplitted[prev].equals("")) {
                                    from = prev;
                                }
                                state.markRange(from, afterNext);
                                // For example, "10 label and 20" becomes "[10.0 - 20.0]label".
                                // valueStart is a Float, so it prints with ".0", while the second
                                // bound is copied exactly as typed.
                                boundary = boundary + "[" + valueStart + " - " + textFragmentSplitted[afterNext] + "]" + s;
                                break;
                            } catch (Exception ignore) {
                                // no second bound after the conjunction
                            }
                        }
                        // This scan looks for marker words before the value that say where the
                        // range's numbers are. It needs at least two words before the label.
                        if (i > 1) {
                            int fromFirst = 0;
                            int firstNumber = 0;
                            int secondNumber = 0;
                            // The scan walks left from the value and stops at the first stop word,
                            // so markers from an earlier clause are never combined with this
                            // label.
                            for (int t = prev; t >= 0; t--) {
                                String word = textFragmentSplitted[t];
                                if (state.stopWords.contains(word)) {
                                    break;
                                }
                                // A word from the first marker set records the first numeric word
                                // at or after it. The hit nearest the label becomes firstNumber
                                // and sets fromFirst; a later hit further left becomes
                                // secondNumber. indexOfNumber returns -1 when no number follows.
                                if ((textFragmentSplitted[t].equals("")) || (textFragmentSplitted[t].equals(""))
                                        || (textFragmentSplitted[t].equals("")) || (textFragmentSplitted[t].equals(""))
                                        || (textFragmentSplitted[t].equals("")) || (textFragmentSplitted[t].equals(""))) {
                                    if (firstNumber > 0) {
                                        secondNumber = indexOfNumber(textFragmentSplitted, t);
                                        k = t;
                                    } else {
                                        firstNumber = indexOfNumber(textFragmentSplitted, t);
                                        fromFirst = 1;
                                        k = t;
                                    }
                                }
                                // A word from the second marker set records secondNumber. If no
                                // first number exists yet, that index is promoted to firstNumber
                                // and the earlier second value is restored; fromFirst is left
                                // unchanged.
                                if ((textFragmentSplitted[t].equals("")) || (textFragmentSplitted[t].equals(""))
                                        || (textFragmentSplitted[t].equals("")) || (textFragmentSplitted[t].equals(""))) {
                                    int previousSecond = secondNumber;
                                    secondNumber = indexOfNumber(textFragmentSplitted, t);
                                    if (firstNumber <= 0) {
                                        firstNumber = secondNumber;
                                        secondNumber = previousSecond;
                                    }
                                    k = t;
                                }
                            }
                            // A label two words before the value overrides the marker scan and
                            // produces a ±10% band. For example, 50 gives 50 - 5 = 45.0 and 5 + 50
                            // = 55.0, so the segment is "[45.0 - 55.0]label".
                            int before = i - 2;
                            if (textFragmentSplitted[before].equals("")) {
                                Float value = Float.parseFloat(textFragmentSplitted[prev]);
                                boundary = boundary + "[" + (value - value / 10.0F) + " - " + (value / 10.0F + value) + "]" + s;
                                state.markRange(before, i);
                                break;
                            }
                            // The test > 0 rejects the -1 that indexOfNumber returns for no
                            // number, and it also rejects index 0.
                            if (firstNumber > 0) {
                                if (secondNumber == 0) {
                                    if (fromFirst != 0) {
                                        // With a single bound, a first-set marker gives an
                                        // upward-open range whose "INFINITY" text is recognised at
                                        // the max parse. A second-set marker instead gives a range
                                        // from 0 up to the value.
                                        boundary = boundary + "[" + textFragmentSplitted[firstNumber] + " - INFINITY]";
                                    } else {
                                        boundary = boundary + "[0 - " + textFragmentSplitted[firstNumber] + "]";
                                    }
                                } else {
                                    // With two bounds, the order depends on which marker set
                                    // supplied firstNumber: the first-set number is the lower
                                    // bound, and otherwise the numbers are swapped.
                                    if (fromFirst != 0) {
                                        boundary = boundary + "[" + textFragmentSplitted[firstNumber] + " - " + textFragmentSplitted[secondNumber] + "]";
                                    } else {
                                        boundary = boundary + "[" + textFragmentSplitted[secondNumber] + " - " + textFragmentSplitted[firstNumber] + "]";
                                    }
                                }
                                boundary = boundary + s;
                                state.markRange(k, i);
                                break;
                            }
                        }
                        // This is the fallback when no other form matched: an exact value, so "5
                        // label" gives "[5.0 - 5.0]label". This path has no break, so the label
                        // loop keeps comparing the remaining labels for this word.
                        float current_start = 0.0F;
                        try {
                            current_start = Float.parseFloat(textFragmentSplitted[prev]);
                        } catch (NumberFormatException ignored) {
                        }
                        boundary = boundary + "[" + current_start + " - " + current_start + "]" + s;
                        state.markRange(prev, i);
                    }
                }
            }
            // Only the first '[', '-' and ']' are searched for, so a second segment affects Units
            // but not min or max.
            String tempBoundary = boundary.trim();
            if (!tempBoundary.equals("")) {
                // The character codes 91, 45 and 93 are '[', '-' and ']'. The min text ends one
                // character before '-' to drop the space written as " - ". For example, "[10.0 -
                // 20.0]abc" gives min 10.0, max 20.0 and Units "abc". If parsing throws
                // NumberFormatException, min, max and Units keep whatever values they already
                // held.
                try {
                    min = Float.parseFloat(tempBoundary.substring(tempBoundary.indexOf(91) + 1, tempBoundary.indexOf(45) - 1));
                    if (!tempBoundary.substring(tempBoundary.indexOf(45) + 2, tempBoundary.indexOf(93)).equals("INFINITY")) {
                        max = Float.parseFloat(tempBoundary.substring(tempBoundary.indexOf(45) + 2, tempBoundary.indexOf(93)));
                    } else {
                        max = Float.POSITIVE_INFINITY;
                    }
                    Units = tempBoundary.substring(tempBoundary.indexOf(93) + 1);
                } catch (NumberFormatException e) {
                }
            } else {
                // With no range found, max is made unbounded and Units empty, while min keeps its
                // field default of 0.
                max = Float.POSITIVE_INFINITY;
                Units = "";
            }
            // This must run before the used words are blanked, because the date helpers inspect
            // the words next to each date word.
            textOriginal = buildRangeText(textFragmentSplitted, state);
            if (textOriginal.equals("")) {
                startText = "";
                endText = "";
            } else {
                // The dates are written as dd/MM/yyyy HH:mm and contain no '-', so the first '-'
                // is the one from " - ". For example, "[A 00:00 - B 00:00]; " gives a start of "A
                // 00:00" and an end of "B 00:00".
                startText = textOriginal.substring(textOriginal.indexOf(91) + 1, textOriginal.indexOf(45) - 1);
                endText = textOriginal.substring(textOriginal.indexOf(45) + 2, textOriginal.indexOf(93));
            }

            // Every index recorded by the numeric pass and by the date helpers is blanked. The set
            // is then cleared so the next parse on the same state starts from nothing.
            for (int m : state.usedIndices) {
                textFragmentSplitted[m] = "";
            }
            state.usedIndices.clear();
            // Listed prepositions are blanked wherever they still remain, whether or not they
            // belonged to a range.
            String[] prepositions = new String[]{"", ""};
            for (int i = 0; i < textFragmentSplitted.length; i++) {
                for (int j = 0; j < prepositions.length; j++) {
                    String s = prepositions[j];
                    if ((textFragmentSplitted[i].equals(s))) {
                        textFragmentSplitted[i] = "";
                    }

                }

            }
            // Each word is followed by one space, and trim removes only the outer spaces. Blanked
            // words therefore leave runs of spaces inside the text.
            String text1 = "";
            for (String s : textFragmentSplitted) {
                text1 = text1.concat(s + " ");
            }
            // buildRangeText and the fill helpers append to these fields and read explicitYear, so
            // they are reset here to make a later parse on the same state start empty.
            state.rangeStart = "";
            state.rangeEnd = "";
            state.explicitYear = false;
            textFragmentWOTimeIntervals = text1.trim();
        }
    }

    /**
     * Whole-word membership test against the state's markedWords; prefix matching is done
     * separately by the callers.
     */
    public final boolean containsWord(AttachmentRequestState state, final String textFragment) {
        return state.markedWords.contains(textFragment);
    }

    /**
     * Writes one endpoint, or a whole single-day interval, for the most recent occurrence of
     * weekday j, where 1 is Monday and 7 is Sunday, matching the numbering in the switch. The
     * value i is the weekday word's index, and first tells whether this word is the interval's
     * start.
     */
    public final void fillWeekdayRange(int i, String[] textSplitted, int j, AttachmentRequestState state, boolean singleInterval, boolean first) {
        state.usedIndices.add(i);
        Calendar calendar = Calendar.getInstance();
        // The day is formatted with Locale.US so the English abbreviations in the switch match
        // whatever the default locale is.
        final String weekday_name = new SimpleDateFormat("EEE", Locale.US).format(Calendar.getInstance().getTime());
        String endDate;
        int currentDay;
        String startDate;
        switch (weekday_name) {
            case "Mon":
                currentDay = 1;
                break;
            case "Tue":
                currentDay = 2;
                break;
            case "Wed":
                currentDay = 3;
                break;
            case "Thu":
                currentDay = 4;
                break;
            case "Fri":
                currentDay = 5;
                break;
            case "Sat":
                currentDay = 6;
                break;
            case "Sun":
                currentDay = 7;
                break;
            default:
                currentDay = 0;
                break;
        }
        // The offset always points back to the past, never forward. For example, if today is
        // Wednesday (3), Monday (1) gives -2 and Friday (5) gives 5 - 3 - 7 = -5, last week's
        // Friday. Today's own weekday gives 0 for an end point but -7, a week back, when it opens
        // the interval.
        int days;
        if (currentDay == j) {
            if (!first) {
                days = 0;
            } else {
                days = -7;
            }
        } else {
            if (currentDay > j) {
                days = -(currentDay - j);
            } else {
                days = j - currentDay - 7;
            }
        }
        // Field 5 is Calendar.DATE. The second add moves exactly one day later, because days -
        // days + 1 is 1, so [startDate, endDate) covers the whole weekday.
        calendar.add(5, days);
        startDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
        calendar.add(5, days - days + 1);
        endDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
        // A single weekday word chooses one of three results, depending on the words before it:
        // the whole day; from the day after it until tomorrow; or, via the plain append to
        // rangeStart, just an end at the day after.
        if (singleInterval) {
            fullRange:
            {
                if (first) {
                    int prev = i - 1;
                    toStart:
                    {
                        if (!textSplitted[prev].equals("") && !textSplitted[prev].equals("")
                                && !textSplitted[prev].equals("")) {
                            if (i > 1) {
                                int before = i - 2;
                                if (textSplitted[before].equals("") || textSplitted[before].equals("")
                                        || textSplitted[prev].equals("")) {
                                    break toStart;
                                }
                            }
                            if (!textSplitted[prev].equals("")
                                    && !textSplitted[prev].equals("")
                                    && !textSplitted[prev].equals("")
                                    && !textSplitted[prev].equals("") && (i <= 1 || !textSplitted[prev].equals("")
                                    && !textSplitted[prev].equals("")
                                    && !textSplitted[prev].equals("")
                                    && !textSplitted[prev].equals(""))) {
                                // Breaking out of fullRange reaches the start assignment below and
                                // then the final end assignment, which writes the whole day
                                // [startDate, endDate).
                                break fullRange;
                            }
                            // Here the interval runs from the day after the weekday up to tomorrow
                            // at midnight, so it covers the days since that weekday, including
                            // today.
                            state.rangeStart = state.rangeStart + endDate + " 00:00";
                            Calendar tomorrow = Calendar.getInstance();
                            tomorrow.add(5, 1);
                            state.rangeEnd = state.rangeEnd + new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime()) + " 00:00";
                            return;
                        }
                    }
                    // This is reached when the checks on the previous words break out of toStart.
                    // rangeStart only gets a fixed literal appended, and rangeEnd gets the day
                    // after the weekday.
                    state.rangeStart = state.rangeStart + "";
                    state.rangeEnd = state.rangeEnd + endDate + " 00:00";
                    return;
                }
            }
            state.rangeStart = state.rangeStart + startDate + " 00:00";
        } else if (first) {
            state.rangeStart = state.rangeStart + startDate + " 00:00";
            return;
        }
        state.rangeEnd = state.rangeEnd + endDate + " 00:00";
    }

    /**
     * Writes an endpoint, or a whole single-day interval, for the day j days from today;
     * buildRangeText passes 0, -1 and -2. The loop first marks and blanks every word in the whole
     * array that equals a fixed label, not just the words near i.
     */
    public final void fillDateRange(int i, String[] textSplitted, int j, AttachmentRequestState state, boolean singleInterval, boolean first) {
        state.usedIndices.add(i);
        for (int k = 0; k < textSplitted.length; k++) {
            if (textSplitted[k].equals("")) {
                state.markUsed(k);
                textSplitted[k] = "";
            }
        }
        Calendar calendar = Calendar.getInstance();
        // For example, j = -1 gives yesterday as startDate and today as nextDay, so [startDate,
        // nextDay) at midnight is exactly that day.
        calendar.add(5, j);
        String startDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
        calendar.add(5, j - j + 1);
        String nextDay = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
        // A single day word chooses from three results based on the words before it: the whole
        // day, from the day after it until tomorrow, or just an end at nextDay.
        if (singleInterval) {
            int prev = i - 1;
            toStart:
            {
                if (!textSplitted[prev].equals("") && !textSplitted[prev].equals("")
                        && !textSplitted[prev].equals("")) {
                    if (i > 1) {
                        int before = i - 2;
                        if (textSplitted[before].equals("") || textSplitted[before].equals("")
                                || textSplitted[prev].equals("")) {
                            break toStart;
                        }
                    }
                    if (!textSplitted[prev].equals("")
                            && !textSplitted[prev].equals("")
                            && !textSplitted[prev].equals("")
                            && !textSplitted[prev].equals("") && (i <= 1 || !textSplitted[prev].equals("")
                            && !textSplitted[prev].equals("")
                            && !textSplitted[prev].equals("")
                            && !textSplitted[prev].equals(""))) {
                        // This writes the whole target day, from its own midnight to the next
                        // midnight.
                        state.rangeStart = state.rangeStart + startDate + " 00:00";
                        state.rangeEnd = state.rangeEnd + nextDay + " 00:00";
                        return;
                    }
                    // Here the interval starts the day after the target and ends at tomorrow's
                    // midnight, covering the days since the target day.
                    state.rangeStart = state.rangeStart + nextDay + " 00:00";
                    Calendar tomorrow = Calendar.getInstance();
                    tomorrow.add(5, 1);
                    state.rangeEnd = state.rangeEnd + new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime()) + " 00:00";
                    return;
                }
            }
            state.rangeStart = state.rangeStart + "";
            state.rangeEnd = state.rangeEnd + nextDay + " 00:00";
            return;
        }
        // Two endpoint words: the first call sets the start at the day's midnight, and later calls
        // set the end at the following midnight, so the last named day is included.
        if (first) {
            state.rangeStart = state.rangeStart + startDate + " 00:00";
            return;
        }
        state.rangeEnd = state.rangeEnd + nextDay + " 00:00";
    }

    /**
     * The month is 1-based. February follows the Gregorian leap rule: 2024 gives 29, 1900 gives 28
     * (divisible by 100 but not by 400), and 2000 gives 29. A month outside 1..12 returns 0.
     */
    public final int daysInMonth(int month, int year) {
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            return 31;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            return 30;
        } else if (month == 2) {
            if (year % 4 == 0 && ((year % 100) != 0 || (year % 400 == 0))) {
                return 29;
            } else {
                return 28;
            }
        } else {
            return 0;
        }
    }

    /**
     * Only lowers a day that is too large. For example, clampDay(2, 2023, 31) returns 28. Smaller
     * days, including 0 or negatives, pass through unchanged, and for a month outside 1..12 the
     * cap is 0.
     */
    public final int clampDay(int month, int year, int day) {  //fixing short months
        if (day > daysInMonth(month, year)) day = daysInMonth(month, year);
        return day;
    }

    /**
     * The search includes the starting index and returns the first word that Float.parseFloat
     * accepts, so forms such as "1e3" also count; it returns -1 if none do.
     */
    public final int indexOfNumber(String[] textSplitted, int index) {
        for (int i = index; i < textSplitted.length; i++) {
            try {
                Float.parseFloat(textSplitted[i]);
                return i;
            } catch (NumberFormatException ignored) {

            }
        }
        return -1;
    }

    // merges a value given in sub-units into the preceding whole value, or into a fraction of the unit
    public final String normalizeMoney(String textOriginal, String MILLIARD, String BILLION, AttachmentRequestState state) {
        String text = textOriginal.replaceAll("", "").replaceAll(" миллиона ", "")
                .replaceAll(" миллиарда ", "").replaceAll("", "");
        if (!textOriginal.equals("")) {
            String[] textSplitted = text.split(" ");
            int count = 0;
            // Counting first decides the mode: no sub-unit word returns the cleaned text, one word
            // rebuilds and returns at once, and several words are built up in previous.
            for (int i = 0; i < textSplitted.length; i++) {
                if ((textSplitted[i].length() > 2) && (MILLIARD.equals(textSplitted[i].substring(0, 3))) && (containsWord(state, textSplitted[i]))) {
                    count++;
                }
            }
            if (count == 0) {
                return text;
            }
            int j = 0;
            String previous = "";
            for (int i = 0; i < textSplitted.length; i++) {
                if ((textSplitted[i].length() > 2) && (MILLIARD.equals(textSplitted[i].substring(0, 3))) && (containsWord(state, textSplitted[i]))) {
                    merged:
                    {
                        // This handles the form "A W B S", where W has the BILLION prefix. A and B
                        // are merged as A + B / 100 and written in A's place, while B and S are
                        // dropped. For example, "5 W 30 S" gives 30 / 100 + 5 = 5.3, so the output
                        // is "5.3 W".
                        if (i > 2 && (textSplitted[i - 2].length() > 2) && BILLION.equals(textSplitted[i - 2].substring(0, 3))) {
                            try {
                                Float valueStart = Float.parseFloat(textSplitted[i - 3]);
                                Float valueEnd = Float.parseFloat(textSplitted[i - 1]);
                                Float valueMiddle = valueEnd / 100.0F + valueStart;
                                // For the first of several occurrences, previous gets only the
                                // words before i, with i-1 skipped and i-3 replaced. Leaving
                                // through merged then sets j just past this word.
                                if ((previous.equals("")) && count > 1) {
                                    for (int t = 0; t < i; t++) {
                                        if (t != i - 1) {
                                            if (t != i - 3) {
                                                previous += " " + textSplitted[t];
                                            } else {
                                                previous += " " + valueMiddle.toString();
                                            }
                                        }
                                    }
                                    break merged;
                                }
                                // Later occurrences append the words from j to the end with the
                                // same substitutions. The continue skips the j update, so j still
                                // points after the first occurrence.
                                if ((!previous.equals("")) && count > 1) {
                                    for (int t = j; t < textSplitted.length; t++) {
                                        if (t != i && t != i - 1) {
                                            if (t != i - 3) {
                                                previous += " " + textSplitted[t];
                                            } else {
                                                previous += " " + valueMiddle.toString();
                                            }
                                        }
                                    }
                                    continue;
                                }
                                // With a single occurrence the whole line is rebuilt and returned
                                // immediately.
                                for (int t = 0; t < textSplitted.length; t++) {
                                    if (t != i && t != i - 1) {
                                        if (t != i - 3) {
                                            previous += " " + textSplitted[t];
                                        } else {
                                            previous += " " + valueMiddle.toString();
                                        }
                                    }
                                }
                                return previous.trim();
                            } catch (NumberFormatException ignored) {
                                return text;
                            }
                        }
                        // Without a whole-unit word, the sub-unit amount alone becomes a fraction
                        // and word i is replaced by BILLION followed by a dot. For example, "50 S"
                        // gives "0.5 B." where B is the BILLION argument. A non-numeric preceding
                        // word leaves the value at 0.0.
                        Float valueEnd = 0.0F;
                        try {
                            valueEnd = Float.parseFloat(textSplitted[i - 1]) / 100.0F;
                        } catch (NumberFormatException ignored) {
                        }
                        if ((!previous.equals("")) || (count <= 1)) {
                            if ((!previous.equals("")) && (count > 1)) {
                                for (int t = j; t < textSplitted.length; t++) {
                                    if (t == i) {
                                        previous += " " + BILLION + ".";
                                    } else {
                                        previous += " " + (t != i - 1 ? textSplitted[t] : valueEnd.toString());
                                    }
                                }
                                continue;
                            }
                            for (int t = 0; t < textSplitted.length; t++) {
                                if (t == i) {
                                    previous += " " + BILLION + ".";
                                } else {
                                    previous += " " + (t != i - 1 ? textSplitted[t] : valueEnd.toString());
                                }
                            }
                            return previous.trim();
                        }
                        // For the first of several occurrences, only the words before i are
                        // copied, with i-1 replaced by the fraction; the rest of the line is
                        // appended by later occurrences.
                        for (int t = 0; t < i; t++) {
                            previous += " " + (t != i - 1 ? textSplitted[t] : valueEnd.toString());
                        }
                    }
                    // j is where the next occurrence starts appending, one word past this sub-unit
                    // word.
                    j = i + 1;
                }
            }
            // When no branch built anything, the text returned is the one with the replacements
            // applied.
            if (!previous.equals("")) text = previous.trim();
        }
        return text;
    }

    // resolves date words into a "[start - end]; " range
    public final String buildRangeText(String[] textFragmentSplitted, AttachmentRequestState state) {
        // The first pass counts words that have a code outside 13..17 and remembers the first of
        // them. Relative-period codes do not count as interval endpoints.
        boolean singleInterval;
        int count = 0;
        int firstIndex = -1;
        for (int i = 0; i < textFragmentSplitted.length; i++) {
            try {
                // A word with no code yields null, and unboxing it throws NullPointerException,
                // which is treated as no code.
                int resolver = state.wordCodes.get(textFragmentSplitted[i]);
                if ((resolver > 12) && (resolver < 18))
                    continue;
                count++;
                if (firstIndex == -1) firstIndex = i;
            } catch (NullPointerException ignored) {
            }
        }
        // Fewer than two endpoint words means one word describes the whole interval. Otherwise the
        // first endpoint word writes the start and each later one writes the end.
        if (count < 2) singleInterval = true;
        else singleInterval = false;
        int resolverCode;
        // The second pass dispatches each word by code. The fill helpers and several cases mark
        // words and may blank or move words in textFragmentSplitted while the loop is still
        // walking it.
        for (int i = 0; i < textFragmentSplitted.length; i++) {
            try {
                resolverCode = state.wordCodes.get(textFragmentSplitted[i]);
            } catch (NullPointerException ignored) {
                resolverCode = -1;
            }
            switch (resolverCode) {
                case 1:
                    // Codes 1..12 are months. The text form is zero-padded, so 3 becomes "03"
                    // while 10 to 12 stay as they are.
                    fillNumberRange(i, textFragmentSplitted, resolverCode, "0" + resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 2:
                    fillNumberRange(i, textFragmentSplitted, resolverCode, "0" + resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 3:
                    fillNumberRange(i, textFragmentSplitted, resolverCode, "0" + resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 4:
                    fillNumberRange(i, textFragmentSplitted, resolverCode, "0" + resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 5:
                    fillNumberRange(i, textFragmentSplitted, resolverCode, "0" + resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 6:
                    fillNumberRange(i, textFragmentSplitted, resolverCode, "0" + resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 7:
                    fillNumberRange(i, textFragmentSplitted, resolverCode, "0" + resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 8:
                    fillNumberRange(i, textFragmentSplitted, resolverCode, "0" + resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 9:
                    fillNumberRange(i, textFragmentSplitted, resolverCode, "0" + resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 10:
                    fillNumberRange(i, textFragmentSplitted, resolverCode, Integer.toString(resolverCode), state, singleInterval, firstIndex == i);
                    break;
                case 11:
                    fillNumberRange(i, textFragmentSplitted, resolverCode, Integer.toString(resolverCode), state, singleInterval, firstIndex == i);
                    break;
                case 12:
                    fillNumberRange(i, textFragmentSplitted, resolverCode, Integer.toString(resolverCode), state, singleInterval, firstIndex == i);
                    break;
                // Code 13 counts back in days from the current moment. Both ends carry the same
                // time-of-day text from a formatter, not midnight.
                case 13: {
                    int days = 6;
                    state.markUsed(i);
                    if (textFragmentSplitted[i].equals("")) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(5, -1);
                        String fromYesterday = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                        String todayDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                        String now = new SimpleDateFormat("").format(Calendar.getInstance().getTime());
                        state.rangeStart = state.rangeStart + fromYesterday + " " + now;
                        state.rangeEnd = state.rangeEnd + todayDate + " " + now;
                        break;
                    }
                    if (i > 0) {
                        int prev = i - 1;
                        try {
                            // A number before the word gives N days. For example, "3" before it
                            // gives a start three days ago and an end of today, both at the
                            // current time, and the number is marked as used.
                            int i1 = Integer.parseInt(textFragmentSplitted[prev]);
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(5, -i1);
                            String fromDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                            String todayDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                            String now = new SimpleDateFormat("").format(Calendar.getInstance().getTime());
                            state.rangeStart = state.rangeStart + fromDate + " " + now;
                            state.rangeEnd = state.rangeEnd + todayDate + " " + now;
                            state.markUsed(prev);
                        } catch (NumberFormatException ignored) {
                            // Without a number, fixed words before this one choose 2 to 5 days, or
                            // 7, and the initial value 6 stays for one more word. Any other word
                            // hits the continue, which moves on to the next word without writing a
                            // range.
                            if (textFragmentSplitted[prev].equals("")) {
                                days = 2;
                            } else if (textFragmentSplitted[prev].equals("")) {
                                days = 3;
                            } else if (textFragmentSplitted[prev].equals("")) {
                                days = 4;
                            } else if (textFragmentSplitted[prev].equals("")) {
                                days = 5;
                            } else if (!textFragmentSplitted[prev].equals("")) {
                                if (!textFragmentSplitted[prev].equals("")) {
                                    continue;
                                }
                                days = 7;
                            }
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(5, -days);
                            String fromDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                            String todayDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                            String now = new SimpleDateFormat("").format(Calendar.getInstance().getTime());
                            state.rangeStart = state.rangeStart + fromDate + " " + now;
                            state.rangeEnd = state.rangeEnd + todayDate + " " + now;
                            state.markUsed(prev);
                        }
                    }
                    break;
                }
                // Code 14 also works in days but ends at tomorrow's midnight. The calendar is
                // moved back to today after formatting tomorrow.
                case 14: {
                    state.markUsed(i);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(5, 1);
                    String tomorrow = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                    calendar.add(5, -1);
                    if (textFragmentSplitted[i].equals("")) {
                        int prev = i - 1;
                        // Unless the preceding word is one of four listed words, this writes today
                        // only, as [today, tomorrow).
                        if (!textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("")
                                && !textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("")) {
                            String todayDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                            state.rangeStart = state.rangeStart + todayDate + " 00:00";
                            state.rangeEnd = state.rangeEnd + tomorrow + " 00:00";
                            break;
                        }
                        // Otherwise the interval is the previous day: it ends at today's midnight
                        // and starts at yesterday's.
                        state.rangeEnd = state.rangeEnd + new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()) + " 00:00";
                        calendar.add(5, -1);
                        state.rangeStart = state.rangeStart + new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()) + " 00:00";
                        break;
                    }
                    if (i > 0) {
                        int prev = i - 1;
                        try {
                            // N days counting today subtracts N - 1. For example, N = 3 starts two
                            // days ago and ends at tomorrow's midnight, covering three calendar
                            // days. In the other form, the number is read two words back and a
                            // full N days are subtracted.
                            if (!textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("")
                                    && !textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("")) {
                                state.markUsed(prev);
                                calendar.add(5, -Integer.parseInt(textFragmentSplitted[prev]) + 1);
                            } else {
                                int before = i - 2;
                                calendar.add(5, -Integer.parseInt(textFragmentSplitted[before]));
                                state.markUsed(before);
                            }
                            state.rangeEnd = state.rangeEnd + tomorrow + " 00:00";
                            state.rangeStart = state.rangeStart + new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()) + " 00:00";
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    break;
                }
                // Code 15 counts in weeks. Field 4 is Calendar.WEEK_OF_MONTH, and adding to it
                // moves the date by whole weeks. The special word gives one week back up to
                // tomorrow.
                case 15: {
                    state.markUsed(i);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(5, 1);
                    String tomorrow = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                    calendar.add(5, -1);
                    if (textFragmentSplitted[i].equals("")) {
                        calendar.add(4, -1);
                        String fromDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                        state.rangeStart = state.rangeStart + fromDate + " 00:00";
                        state.rangeEnd = state.rangeEnd + tomorrow + " 00:00";
                        break;
                    }
                    if (i > 0) {
                        int prev = i - 1;
                        try {
                            // The count is read from the preceding word, or from two words back
                            // when the preceding word is one of the listed words. A non-number
                            // leaves this code without a range.
                            calendar.add(4, -Integer.parseInt(!textFragmentSplitted[prev].equals("")
                                    && !textFragmentSplitted[prev].equals("")
                                    && !textFragmentSplitted[prev].equals("")
                                    && !textFragmentSplitted[prev].equals("")
                                    && !textFragmentSplitted[prev].equals("")
                                    && !textFragmentSplitted[prev].equals("")
                                    ? textFragmentSplitted[prev] : textFragmentSplitted[i - 2]));
                            String fromDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                            state.rangeStart = state.rangeStart + fromDate + " 00:00";
                            state.rangeEnd = state.rangeEnd + tomorrow + " 00:00";
                            state.markUsed(prev);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    break;
                }
                // Code 16 counts in months; field 2 is Calendar.MONTH.
                case 16: {
                    state.markUsed(i);
                    if (textFragmentSplitted[i].equals("")) {
                        Calendar calendar = Calendar.getInstance();
                        String startDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                        calendar.add(5, 1);
                        String endDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                        calendar.add(5, -1);
                        String fromDate = "";
                        if (i > 0) {
                            int prev = i - 1;
                            try {
                                // When a number precedes the word, the word is blanked and i is
                                // set to prev. The loop's i++ then returns to this same, now
                                // blank, position.
                                Integer.parseInt(textFragmentSplitted[prev]);
                                textFragmentSplitted[i] = "";
                                state.markUsed(prev - 1);
                                // the number before the word is handled in the next pass
                                i = prev;
                                continue;
                            } catch (NumberFormatException e) {
                            }
                            // By default the start is the first of the current month, built from
                            // the "MM/yyyy" part of today, and the end is tomorrow.
                            state.markUsed(prev);
                            if (!textFragmentSplitted[prev].equals("") && (!textFragmentSplitted[prev].equals("")
                                    && !textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals(""))) {
                                fromDate = "";
                            } else {
                                fromDate = "01/" + startDate.substring(3);
                            }
                            // Listed words before this one choose other spans: the same day a
                            // month ago; the previous whole month, from its first day to the first
                            // of this month; or the month before that, from the first of two
                            // months back to the first of last month.
                            if ((textFragmentSplitted[prev].equals("")) || (textFragmentSplitted[prev].equals(""))) {
                                calendar.add(2, -1);
                                fromDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                            }
                            if ((textFragmentSplitted[prev].equals("")) || (textFragmentSplitted[prev].equals(""))) {
                                calendar.add(2, -1);
                                fromDate = "01/" + new SimpleDateFormat("MM/yyyy").format(calendar.getTime());
                                endDate = "01/" + startDate.substring(3);
                            }
                            if ((textFragmentSplitted[prev].equals("")) || (textFragmentSplitted[prev].equals(""))) {
                                calendar.add(2, -2);
                                fromDate = "01/" + new SimpleDateFormat("MM/yyyy").format(calendar.getTime());
                                calendar.add(2, 1);
                                endDate = "01/" + new SimpleDateFormat("MM/yyyy").format(calendar.getTime());
                            }
                        }
                        state.rangeStart = state.rangeStart + fromDate + " 00:00";
                        state.rangeEnd = state.rangeEnd + endDate + " 00:00";
                        break;
                    }
                    // N months back: the value written to rangeStart is today's date N months
                    // earlier, and the value written to rangeEnd is tomorrow.
                    if (i > 0) {
                        int prev = i - 1;
                        try {
                            int month = Integer.parseInt(!textFragmentSplitted[prev].equals("")
                                    && !textFragmentSplitted[prev].equals("")
                                    && !textFragmentSplitted[prev].equals("")
                                    && !textFragmentSplitted[prev].equals("")
                                    ? textFragmentSplitted[prev] : textFragmentSplitted[i - 2]);
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(5, 1);
                            String startDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                            calendar.add(5, -1);
                            calendar.add(2, -month);
                            String endDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                            state.markUsed(prev);
                            state.rangeStart = state.rangeStart + endDate + " 00:00";
                            state.rangeEnd = state.rangeEnd + startDate + " 00:00";
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    break;
                }
                // Code 17 counts in years. substring(6) of a "dd/MM/yyyy" date is its year and
                // substring(0, 6) is its "dd/MM/" part.
                case 17: {
                    state.markUsed(i);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(5, 0);
                    String todayFullDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                    calendar.add(5, 1);
                    String tomorrow = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                    String word = textFragmentSplitted[i];
                    String startYear = "";
                    if (word.equals("")) {
                        if (i > 0) {
                            int prev = i - 1;
                            try {
                                // An explicit year Y starts at 01/01/Y. If Y is before the current
                                // year, the end is 01/01/(Y+1), which covers that whole year;
                                // otherwise the end is today's date.
                                int year = Integer.parseInt(textFragmentSplitted[prev]);
                                state.markUsed(prev);
                                startYear = "01/01/" + Integer.toString(year);
                                if (year < Integer.parseInt(new SimpleDateFormat("yyyy").format(calendar.getTime()))) {
                                    year++;
                                    todayFullDate = "01/01/" + Integer.toString(year);
                                }
                                tomorrow = todayFullDate;
                            } catch (NumberFormatException ignored) {
                                if ((textFragmentSplitted[prev].equals("")) || (textFragmentSplitted[prev].equals(""))) {
                                    state.markUsed(prev);
                                    startYear = "01/01/" + todayFullDate.substring(6);
                                    todayFullDate = tomorrow;
                                }
                                if (textFragmentSplitted[prev].equals("")) {
                                    startYear = todayFullDate.substring(0, 6) + Integer.toString(Integer.parseInt(todayFullDate.substring(6)) - 1);
                                    todayFullDate = tomorrow;
                                }
                                if (!textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("")) {
                                    tomorrow = todayFullDate;
                                } else {
                                    state.markUsed(prev);
                                    startYear = todayFullDate.substring(0, 6) + Integer.toString(Integer.parseInt(todayFullDate.substring(6)) - 1);
                                }
                                // These words give the last whole calendar year, from January 1 of
                                // last year to January 1 of this year; the next check shifts both
                                // dates one year further back.
                                if ((textFragmentSplitted[prev].equals("")) || (textFragmentSplitted[prev].equals(""))) {
                                    state.markUsed(prev);
                                    startYear = "01/01/" + Integer.toString(Integer.parseInt(tomorrow.substring(6)) - 1);
                                    tomorrow = "01/01/" + Integer.toString(Integer.parseInt(tomorrow.substring(6)));
                                }
                                if (textFragmentSplitted[prev].equals("")) {
                                    state.markUsed(prev);
                                    startYear = "01/01/" + Integer.toString(Integer.parseInt(tomorrow.substring(6)) - 2);
                                    tomorrow = "01/01/" + Integer.toString(Integer.parseInt(tomorrow.substring(6)) - 1);
                                }
                            }
                        } else {
                            tomorrow = todayFullDate;
                        }
                        state.rangeStart = state.rangeStart + startYear + " 00:00";
                        state.rangeEnd = state.rangeEnd + tomorrow + " 00:00";
                        break;
                    }
                    // N years starts on today's day and month in year current - N + 1, so N = 2
                    // starts on the same day last year. A non-number before the word goes back one
                    // year, and both forms end tomorrow.
                    if (i > 0) {
                        int prev = i - 1;
                        try {
                            int year = Integer.parseInt(textFragmentSplitted[prev]);
                            String fromDate = todayFullDate.substring(0, 6) + Integer.toString(Integer.parseInt(todayFullDate.substring(6)) - year + 1);
                            state.markUsed(prev);
                            state.rangeStart = state.rangeStart + fromDate + " 00:00";
                            state.rangeEnd = state.rangeEnd + tomorrow + " 00:00";
                        } catch (NumberFormatException ignored) {
                            String fromDate = todayFullDate.substring(0, 6) + Integer.toString(Integer.parseInt(todayFullDate.substring(6)) - 1);
                            state.rangeStart = state.rangeStart + fromDate + " 00:00";
                            state.rangeEnd = state.rangeEnd + tomorrow + " 00:00";
                        }
                    }
                    break;
                }
                // Codes 18 to 20 are day offsets 0, -1 and -2 from today.
                case 18:
                    fillDateRange(i, textFragmentSplitted, 0, state, singleInterval, firstIndex == i);
                    break;
                case 19:
                    fillDateRange(i, textFragmentSplitted, -1, state, singleInterval, firstIndex == i);
                    break;
                case 20:
                    fillDateRange(i, textFragmentSplitted, -2, state, singleInterval, firstIndex == i);
                    break;
                // Codes 21 to 27 become weekdays 1 to 7, Monday to Sunday, following the numbering
                // in fillWeekdayRange. Codes without a case write nothing.
                case 21:
                    resolverCode -= 20;
                    fillWeekdayRange(i, textFragmentSplitted, resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 22:
                    resolverCode -= 20;
                    fillWeekdayRange(i, textFragmentSplitted, resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 23:
                    resolverCode -= 20;
                    fillWeekdayRange(i, textFragmentSplitted, resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 24:
                    resolverCode -= 20;
                    fillWeekdayRange(i, textFragmentSplitted, resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 25:
                    resolverCode -= 20;
                    fillWeekdayRange(i, textFragmentSplitted, resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 26:
                    resolverCode -= 20;
                    fillWeekdayRange(i, textFragmentSplitted, resolverCode, state, singleInterval, firstIndex == i);
                    break;
                case 27:
                    resolverCode -= 20;
                    fillWeekdayRange(i, textFragmentSplitted, resolverCode, state, singleInterval, firstIndex == i);
                    break;
            }

        }
        // The result always has the bracket form even when nothing matched, built from whatever
        // the state holds.
        return "[" + state.rangeStart + " - " + state.rangeEnd + "]" + "; ";
    }

    /**
     * position is the month word's index. addMonth is the month number, used in comparisons and,
     * minus one, in Calendar.set because Calendar months start at 0. month is the zero-padded text
     * printed into dates. Apart from the marking and the word scan, nothing is written when
     * position is 0.
     */
    public final void fillNumberRange(int position, String[] textFragmentSplitted, int addMonth, String month, AttachmentRequestState state, boolean singleInterval, boolean first) {
        state.markUsed(position);
        // A pre-pass over all words blanks marker words. A listed word followed by an integer
        // collapses into that integer, so ["L", "12"] becomes ["12", ""], with both indices
        // marked.
        for (int j = 0; j < textFragmentSplitted.length; j++) {
            if (isBlankMarker(textFragmentSplitted[j])) {
                state.markUsed(j);
                textFragmentSplitted[j] = "";
            }
            if (textFragmentSplitted[j].equals("")) {
                state.markUsed(j);
                textFragmentSplitted[j] = "";
                if (j + 1 < textFragmentSplitted.length) {
                    try {
                        if (j < textFragmentSplitted.length) {
                            Integer.parseInt(textFragmentSplitted[j + 1]);
                            textFragmentSplitted[j] = textFragmentSplitted[j + 1];
                            textFragmentSplitted[j + 1] = "";
                            state.markUsed(j + 1);
                        }
                    } catch (NumberFormatException ignored) {

                    }
                }
            }
        }
        // Today's day, month and year are cut from fixed positions of the "dd/MM/yyyy" text.
        String now = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        int dateDay = Integer.parseInt(now.substring(0, 2));
        int dateMonth = Integer.parseInt(now.substring(3, 5));
        int dateYear = Integer.parseInt(now.substring(6));
        // The zero-padded month text is turned back into a number, so "03" becomes 3.
        Integer monthRange = 0;
        try {
            monthRange = Integer.parseInt(month);
        } catch (NumberFormatException ignored) {
        }
        if (position > 0) {
            int next = position + 1;
            int year;
            boolean nextYear;
            // An integer after the month is an explicit year, and nextYear records that. For a
            // current year of 2024: 5 becomes 2005, 87 becomes 1987, and 24 or 3000 fall back to
            // 2024.
            if (next < textFragmentSplitted.length) {
                try {
                    year = Integer.parseInt(textFragmentSplitted[next]);
                    state.markUsed(next);
                    if (year < dateYear % 100) {
                        year += (dateYear - (dateYear % 100));
                    } else if ((year > (dateYear % 100)) && (year < 100)) {
                        year += 1900;
                    } else if ((year <= 1900) || (year > dateYear)) {
                        year = dateYear;
                    }
                    nextYear = true;
                } catch (NumberFormatException ignored) {
                    // A non-numeric word after the month picks the current or the previous year
                    // through listed words, and another listed word subtracts two more years.
                    if (!textFragmentSplitted[next].equals("") && !textFragmentSplitted[next].equals("")
                            && !textFragmentSplitted[next].equals("")) {
                        year = dateYear;
                    } else {
                        year = dateYear - 1;
                        state.markUsed(next);
                    }
                    if (textFragmentSplitted[next].equals("")) {
                        year -= 2;
                        state.markUsed(next);
                    }
                    nextYear = false;
                }
            } else {
                year = dateYear;
                nextYear = false;
            }
            int prev = position - 1;
            boolean dayUsed;
            int day;
            try {
                // A number before the month is the day, capped to the month's length; for example,
                // 31 with month 2 in a non-leap year becomes 28. Without a number the day is 1 and
                // dayUsed is false.
                int parsedDay = Integer.parseInt(textFragmentSplitted[prev]);
                state.markUsed(prev);
                day = clampDay(addMonth, year, parsedDay);
                dayUsed = true;
            } catch (NumberFormatException exception) {
                day = 1;
                dayUsed = false;
            }
            int endFlag;
            String monthText;
            int endDay;
            if (first) {
                if (!nextYear) {
                    // Without an explicit year, the current year is used once that day and month
                    // have been reached, and the previous year otherwise. For example, if today is
                    // day 10 of month 3, day 15 of month 3 maps to last year and day 5 to this
                    // year.
                    if (dateMonth >= addMonth && (dateMonth != addMonth || day <= dateDay)) {
                        year = dateYear;
                    } else {
                        year--;
                    }
                }
                // A single interval of the form "from d1 to d2 month", spread over position-4 to
                // position, writes the explicit span here and returns.
                explicitRange:
                {
                    if (singleInterval) {
                        if (!textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("")
                                && !textFragmentSplitted[prev].equals("")
                                && !textFragmentSplitted[prev].equals("")
                                && !textFragmentSplitted[prev].equals("")) {
                            if (position <= 1 || !dayUsed) {
                                break explicitRange;
                            }
                            int before = position - 2;
                            if (!textFragmentSplitted[before].equals("") && !textFragmentSplitted[before].equals("")
                                    && !textFragmentSplitted[before].equals("")
                                    && !textFragmentSplitted[before].equals("")
                                    && !textFragmentSplitted[before].equals("")) {
                                break explicitRange;
                            }
                        }
                        if (position > 3) {
                            int fromWord = position - 4;
                            if (textFragmentSplitted[fromWord].equals("") || textFragmentSplitted[fromWord].equals("")
                                    || textFragmentSplitted[fromWord].equals("")) {
                                int fromDayIndex = position - 3;
                                try {
                                    // The start day is zero-padded by hand, so 5 is written as
                                    // "05", followed by the padded month and the year.
                                    Integer fromDay = Integer.parseInt(textFragmentSplitted[fromDayIndex]);
                                    if (fromDay < 10) {
                                        state.rangeStart = state.rangeStart + "0";
                                    }
                                    state.rangeStart = state.rangeStart + Integer.toString(fromDay) + "/" + month + "/" + year + " 00:00";
                                    state.markRange(fromWord, fromDayIndex);
                                } catch (NumberFormatException ignored) {
                                }
                                if (!textFragmentSplitted[prev].equals("") && (position <= 1 || !textFragmentSplitted[position - 2].equals(""))) {
                                    if (day < 10) {
                                        state.rangeEnd = state.rangeEnd + "0";
                                    }
                                    state.rangeEnd = state.rangeEnd + day + "/" + month + "/" + year + " 00:00";
                                    return;
                                }
                                if (textFragmentSplitted[prev].equals("")) {
                                    state.markUsed(prev);
                                } else {
                                    state.markUsed(position - 2);
                                }
                                // Calendar.set takes month - 1, and one day is added, so the end
                                // is the midnight after the named day and that day is included.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, monthRange - 1, day);
                                calendar.add(5, 1);
                                state.rangeEnd = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()) + " 00:00";
                                return;
                            }
                        }
                        // A single date described only by its end becomes an end at the day after
                        // that date.
                        if (textFragmentSplitted[prev].equals("") || position > 1 && textFragmentSplitted[position - 2].equals("")) {
                            if (textFragmentSplitted[prev].equals("")) {
                                state.markUsed(prev);
                            } else {
                                state.markUsed(position - 2);
                            }
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, monthRange - 1, day);
                            calendar.add(5, 1);
                            state.rangeStart = state.rangeStart + "";
                            state.rangeEnd = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()) + " 00:00";
                            return;
                        }
                        state.rangeStart = state.rangeStart + "";
                        if (day < 10) {
                            state.rangeEnd = state.rangeEnd + "0";
                        }
                        state.rangeEnd = state.rangeEnd + day + "/" + month + "/" + year + " 00:00";
                        return;
                    }
                }
                monthText = month;
                openStart:
                {
                    // A single date after certain words opens at that date and runs until
                    // tomorrow's midnight.
                    if (singleInterval) {
                        if (!textFragmentSplitted[prev].equals("")
                                && !textFragmentSplitted[prev].equals("")
                                && !textFragmentSplitted[prev].equals("")
                                && !textFragmentSplitted[prev].equals("")) {
                            if (position <= 1 || !dayUsed) {
                                break openStart;
                            }
                            int before = position - 2;
                            if (!textFragmentSplitted[before].equals("")
                                    && !textFragmentSplitted[before].equals("")
                                    && !textFragmentSplitted[before].equals("")
                                    && !textFragmentSplitted[before].equals("")) {
                                break openStart;
                            }
                        }
                        if (day < 10) {
                            state.rangeStart = state.rangeStart + "0";
                        }
                        state.rangeStart = state.rangeStart + day + "/" + monthText + "/" + year + " 00:00";
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(5, 1);
                        state.rangeEnd = state.rangeEnd + new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()) + " 00:00";
                        return;
                    }
                }
                // A first endpoint does not extend its end, so these stay at their neutral values.
                endDay = 1;
                endFlag = 0;
            } else {
                // endFlag is 1 when the words before the month mark this end as needing extension.
                // The end calculation later uses it to add a month or to keep the day as given.
                endFlag = !textFragmentSplitted[prev].equals("") && (!dayUsed || !textFragmentSplitted[position - 2].equals("")) ? 0 : 1;
                if (!dayUsed) {
                    if (textFragmentSplitted[prev].equals("") || textFragmentSplitted[prev].equals("")
                            || textFragmentSplitted[prev].equals("")) {
                        // A whole-month end with no day switches to the previous month number,
                        // printed without zero padding, so month 3 becomes "2", and the day
                        // becomes 1.
                        month = Integer.toString(monthRange - 1);
                        day = 1;
                    }
                } else {
                    // A named end day is moved one day forward so the exclusive end includes it.
                    day++;
                }
                if (dateMonth <= addMonth && 1 <= dateDay && !nextYear) {
                    year--;
                }
                // endDay keeps the adjusted end day while day is reset to 1 for the start side.
                monthText = month;
                endDay = day;
                day = 1;
                // from here on dateYear holds the requested year and year the current one
                int swap = dateYear;
                dateYear = year;
                year = swap;
            }
            String endDate;
            String startDate;
            int yearShifted;
            resolved:
            {
                if (singleInterval) {
                    // For a whole month, the end is the last day plus one. For example, month 2 of
                    // a leap year has 29 days, so the end is the first day of month 3.
                    if (position > 0 && textFragmentSplitted[prev].equals("")) {
                        state.markUsed(prev);
                        state.rangeStart = state.rangeStart + "01/" + monthText + "/" + year + " 00:00";
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, addMonth - 1, daysInMonth(addMonth, year));
                        calendar.add(5, 1);
                        state.rangeEnd = state.rangeEnd + new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()) + " 00:00";
                        return;
                    }
                    // "from d1 to d2 month": the from-word at position-4 supplies d1, and the span
                    // from the from-word to the to-word is marked.
                    if (position > 3) {
                        int toWord = position - 2;
                        if (textFragmentSplitted[toWord].equals("")) {
                            int fromWord = position - 4;
                            if (textFragmentSplitted[fromWord].equals("") || textFragmentSplitted[fromWord].equals("")
                                    || textFragmentSplitted[fromWord].equals("")) {
                                int fromDayIndex = position - 3;
                                int fromDay;
                                try {
                                    fromDay = clampDay(addMonth, year, Integer.parseInt(textFragmentSplitted[fromDayIndex]));
                                    state.markRange(fromWord, toWord);
                                } catch (NumberFormatException e) {
                                    fromDay = day;
                                    day = clampDay(addMonth, year, day);
                                }
                                startDate = (fromDay < 10 ? "0" : "") + fromDay + "/" + monthText + "/" + year;
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, addMonth - 1, day);
                                calendar.add(5, 1);
                                endDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                                yearShifted = 0;
                                break resolved;
                            }
                        }
                    }
                    // endDate starts as just a padding prefix, "0" or "", so the later test on it
                    // can tell whether a full date has been written.
                    String dayPrefix = day < 10 ? "0" : "";
                    if (endDay < 10) {
                        endDate = "0";
                    } else {
                        endDate = "";
                    }
                    startDate = dayPrefix + day + "/" + monthText + "/" + year;
                    notRangeWord:
                    {
                        if (!textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("")
                                && !textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("")
                                && !textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("")
                                && !textFragmentSplitted[prev].equals("")) {
                            if (dayUsed) {
                                int before = position - 2;
                                if (textFragmentSplitted[before].equals("") || textFragmentSplitted[before].equals("")
                                        || textFragmentSplitted[before].equals("") || textFragmentSplitted[before].equals("")
                                        || textFragmentSplitted[before].equals("")
                                        || textFragmentSplitted[prev].equals("")
                                        || textFragmentSplitted[prev].equals("")) {
                                    break notRangeWord;
                                }
                            }
                            endResolved:
                            {
                                checkFollowing:
                                {
                                    if (!textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("")) {
                                        if (position > 1 && dayUsed) {
                                            int before = position - 2;
                                            if (textFragmentSplitted[before].equals("") || textFragmentSplitted[before].equals("")) {
                                                break checkFollowing;
                                            }
                                        }
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.set(year, addMonth - 1, day);
                                        calendar.add(5, 1);
                                        if (!endDate.equals("") && !endDate.equals("0")) {
                                            break endResolved;
                                        }
                                        endDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                                        break endResolved;
                                    }
                                }
                                // With no following word, or one that is not a listed word, the
                                // end is the day after a named day or the month after an unnamed
                                // one. In the month case the start is moved back to the first of
                                // that month, so the whole month is covered.
                                if (next >= textFragmentSplitted.length || !textFragmentSplitted[next].equals("")) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(year, addMonth - 1, day);
                                    calendar.add(dayUsed ? 5 : 2, 1);
                                    endDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                                    if (!dayUsed) {
                                        calendar.add(2, -1);
                                        startDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                                    }
                                    yearShifted = 0;
                                    day = endDay;
                                    break resolved;
                                }
                                // An explicit end day two words after the month ends the interval
                                // at the day after it.
                                try {
                                    Calendar calendar = Calendar.getInstance();
                                    int dayIndex = position + 2;
                                    calendar.set(year, addMonth - 1, Integer.parseInt(textFragmentSplitted[dayIndex]));
                                    calendar.add(5, 1);
                                    endDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                                    state.markRange(prev, dayIndex);
                                } catch (NumberFormatException ignored) {
                                }
                            }
                            day = endDay;
                            yearShifted = 0;
                            break resolved;
                        }
                    }
                    if (!textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("")
                            && !textFragmentSplitted[prev].equals("") && !textFragmentSplitted[prev].equals("")
                            && !textFragmentSplitted[prev].equals("")
                            && !textFragmentSplitted[prev].equals("")) {
                        state.markUsed(position - 2);
                    } else {
                        state.markUsed(prev);
                    }
                    // index of an explicit end day following the month, if any
                    int dayIndex;
                    // This looks for an end day after the month in three forms: a listed word
                    // right after it (day at +2); an integer then a listed word (day at +3); or an
                    // integer then two listed words (day at +4). It is -1 when none of these fit.
                    if (next < textFragmentSplitted.length && textFragmentSplitted[next].equals("")) {
                        dayIndex = position + 2;
                    } else {
                        int second = position + 2;
                        if (second < textFragmentSplitted.length && textFragmentSplitted[second].equals("")) {
                            boolean n = false;
                            try {
                                Integer.parseInt(textFragmentSplitted[next]);
                                n = true;
                            } catch (NumberFormatException ignored) {
                            }
                            if (n) {
                                dayIndex = position + 3;
                            } else {
                                dayIndex = -1;
                            }
                        } else {
                            int third = position + 3;
                            if (third < textFragmentSplitted.length && textFragmentSplitted[third].equals("")) {
                                boolean n = false;
                                try {
                                    Integer.parseInt(textFragmentSplitted[next]);
                                    n = true;
                                } catch (NumberFormatException ignored) {
                                }
                                if (n && textFragmentSplitted[second].equals("")) {
                                    dayIndex = position + 4;
                                } else {
                                    dayIndex = -1;
                                }
                            } else {
                                dayIndex = -1;
                            }
                        }
                    }
                    if (dayIndex > 0) {
                        try {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, addMonth - 1, Integer.parseInt(textFragmentSplitted[dayIndex]));
                            calendar.add(5, 1);
                            endDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                            state.markRange(prev, dayIndex);
                        } catch (NumberFormatException ignored) {
                        }
                    } else {
                        // Without an end day, the end is the day after, the month after, or
                        // tomorrow, chosen by the words before the month. The start is then reset
                        // to day/month/year through the calendar.
                        Calendar calendar = Calendar.getInstance();
                        if (position > 1 && (textFragmentSplitted[position - 2].equals("") || textFragmentSplitted[position - 2].equals(""))) {
                            calendar.set(year, monthRange - 1, day);
                            calendar.add(5, 1);
                        } else if (position > 0 && (textFragmentSplitted[prev].equals("") || textFragmentSplitted[prev].equals(""))) {
                            calendar.set(year, monthRange - 1, day);
                            calendar.add(2, 1);
                        } else {
                            calendar.add(5, 1);
                        }
                        endDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                        calendar.set(year, addMonth - 1, day);
                        startDate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                    }
                    day = endDay;
                    yearShifted = 0;
                } else {
                    String zeroPrefix = "0";
                    if (!first) {
                        // For the end of a two-word interval where neither endpoint has a year,
                        // the end's year is incremented when the start's month (substring(3, 5) of
                        // rangeStart) is earlier than this month.
                        if (!state.explicitYear && !nextYear) {
                            try {
                                if (Integer.parseInt(state.rangeStart.substring(3, 5)) < monthRange) {
                                    dateYear++;
                                }
                            } catch (NumberFormatException ignored) {
                            }
                        }
                        if (state.explicitYear && !nextYear) {
                            try {
                                // When only the start had a year, the end takes it, or the next
                                // year if the start month is later. For example, a start in month
                                // 11 with an end in month 2 gives start year + 1.
                                dateYear = Integer.parseInt(state.rangeStart.substring(3, 5)) > monthRange
                                        ? Integer.parseInt(state.rangeStart.substring(6, 10)) + 1
                                        : Integer.parseInt(state.rangeStart.substring(6, 10));
                            } catch (NumberFormatException ignored) {
                            }
                            if (!dayUsed) {
                                // With no end day, the end moves to the first of the next month,
                                // and December wraps to January of the next year.
                                if (monthRange == 12) {
                                    monthRange = 1;
                                    dateYear++;
                                    day = 1;
                                } else {
                                    monthRange = monthRange + 1;
                                    day = endDay;
                                }
                            } else {
                                day = endDay;
                            }
                        } else {
                            day = endDay;
                        }
                        if (!state.explicitYear && nextYear) {
                            try {
                                // When only the end has a year and the start month is later, the
                                // start's year is rewritten to the end's year minus one. The
                                // "dd/MM/" part and the time after index 11 are kept, and
                                // yearShifted stops the later rewrite.
                                if (Integer.parseInt(state.rangeStart.substring(3, 5)) > monthRange) {
                                    state.rangeStart = state.rangeStart.substring(0, 6) + (dateYear - 1) + " " + state.rangeStart.substring(11);
                                    yearShifted = 1;
                                } else {
                                    yearShifted = 0;
                                }
                            } catch (NumberFormatException exception) {
                                yearShifted = 0;
                            }
                        } else {
                            yearShifted = 0;
                        }
                        if (dayUsed && day >= 10) {
                            zeroPrefix = "";
                        }
                        endDate = zeroPrefix + day + (monthRange < 10 ? "/0" : "/") + monthRange + "/" + dateYear;
                        startDate = "";
                    } else {
                        startDate = (dayUsed && day >= 10 ? "" : zeroPrefix) + day + "/" + monthText + "/" + year;
                        endDate = "";
                        day = endDay;
                        yearShifted = 0;
                    }
                }
            }
            if (singleInterval) {
                state.rangeStart = state.rangeStart + startDate + " 00:00";
                state.rangeEnd = state.rangeEnd + endDate + " 00:00";
                return;
            }
            // The first endpoint stores in explicitYear whether it had a year, for the next call
            // to read. So for one interval the first call must run before the second on the same
            // state.
            if (first) {
                state.explicitYear = nextYear;
                state.rangeStart = state.rangeStart + startDate + " 00:00";
                return;
            }
            // When only the end had a year and the start was not shifted, the start takes the
            // end's year. The December cases pick the end's year or the one before it, depending
            // on endFlag.
            if (!state.explicitYear && nextYear) {
                if (yearShifted == 0) {
                    if (!monthText.equals("12")) {
                        state.rangeStart = state.rangeStart.substring(0, 6) + endDate.substring(6) + " 00:00";
                    } else if (endFlag != 0) {
                        state.rangeStart = state.rangeStart.substring(0, 6) + dateYear + " 00:00";
                    } else {
                        state.rangeStart = state.rangeStart.substring(0, 6) + (dateYear - 1) + " 00:00";
                    }
                }
                // endFlag chooses between the end as computed and the same date one month later.
                if (endFlag == 0) {
                    state.rangeEnd = state.rangeEnd + endDate + " 00:00";
                } else {
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.set(dateYear, monthRange - 1, day);
                    calendar1.add(2, 1);
                    state.rangeEnd = state.rangeEnd + new SimpleDateFormat("dd/MM/yyyy").format(calendar1.getTime()) + " 00:00";
                }
            } else if (state.explicitYear && !nextYear) {
                // When only the start had a year, rangeEnd is replaced rather than appended to: it
                // becomes the end's day and month with the resolved year.
                state.rangeEnd = endDate.substring(0, 6) + dateYear + " 00:00";
            } else {
                // Otherwise the end comes from the calendar: one month is added for an unnamed day
                // when endFlag is set, and one day is taken off a named day when it is not.
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(dateYear, monthRange - 1, day);
                if (endFlag != 0) {
                    if (!dayUsed) {
                        calendar1.add(2, 1);
                    }
                } else {
                    if (dayUsed) {
                        calendar1.add(5, -1);
                    }
                }
                state.rangeEnd = state.rangeEnd + new SimpleDateFormat("dd/MM/yyyy").format(calendar1.getTime()) + " 00:00";
            }
            // explicitYear is cleared so the next pair of endpoints starts without an inherited
            // year.
            state.explicitYear = false;
        }
    }

    /**
     * True when the word equals one of the listed marker words; fillNumberRange uses it to blank
     * those words.
     */
    public final boolean isBlankMarker(String textFragmentSplitted) {
        String[] labels = new String[]{"", ""};
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(textFragmentSplitted)) return true;
        }
        return false;
    }

    /**
     * A linear search using String.equals, so an empty array always returns false.
     */
    public final boolean containsItem(String[] labels, String label) {
        for (String s : labels) {
            if (s.equals(label)) return true;
        }
        return false;
    }

    // drops the first labelled word when exactly two marked words carry a label
    public final String[] dropMarkedWord(String[] textSplitted1, String[] labels, AttachmentRequestState state) {
        String[] textSplitted = textSplitted1;
        int count = 0;
        for (int i = 0; i < textSplitted.length; i++) {
            if ((textSplitted[i].length() > 2) && (containsWord(state, textSplitted[i])) && (containsItem(labels, textSplitted[i].substring(0, 3)))) {
                count++;
            }
        }
        if (count == 2) {
            int index = -1;
            for (int i = 0; i < textSplitted.length; i++) {
                if ((textSplitted[i].length() > 2) && (containsItem(labels, textSplitted[i].substring(0, 3)))) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // The words before and after the removed index are copied into a new list, so the
                // caller's array is left unmodified.
                ArrayList<String> arrayList = new ArrayList<>(textSplitted.length - 1);
                Collections.addAll(arrayList, Arrays.copyOfRange(textSplitted, 0, index));
                Collections.addAll(arrayList, Arrays.copyOfRange(textSplitted, index + 1, textSplitted.length));
                textSplitted = arrayList.toArray(new String[arrayList.size()]);
            }
        }
        return textSplitted;
    }
}
