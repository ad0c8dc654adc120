/*
 * Dictionary entry: the parent topic's name, "null" at a root, and the topic's words.
 */
package app.search2;

import java.util.List;

public class Topic {
    public String parent;
    public List<String> words;

    public Topic(String parent, List<String> words) {
        this.parent = parent;
        this.words = words;
    }
}
