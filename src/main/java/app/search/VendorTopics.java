/*
 * Maps a vendor id to a topic name read once from the VendorsTopics.txt asset. It falls back to
 * "прочее" when the id is unknown or the asset cannot be read.
 */
package app.search;

import com.cynevel.elvimex.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class VendorTopics {

    public static boolean enabled = true;

    public static Map<String, String> topics;

    public static String topicFor(String id) {
        if (enabled && topics == null) {
            try {
                topics = new HashMap<>();
                BufferedReader reader = new BufferedReader(new InputStreamReader(App.instance.getAssets().open("VendorsTopics.txt")));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    String[] pieces = line.split(";");
                    // Only lines that split into exactly two pieces are kept; e.g. "123;food" maps
                    // "123" to "food".
                    if (pieces.length == 2) {
                        topics.put(pieces[0], pieces[1]);
                    }
                }
            } catch (IOException e) {
                // Once this is disabled, the check below skips topics, including any part already
                // read, so every call returns the fallback.
                enabled = false;
            }
        }
        if (enabled && topics.containsKey(id)) {
            return topics.get(id);
        }
        return "прочее";
    }
}
