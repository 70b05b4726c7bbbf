package com.adsmogo.ration;

/**
 * One ration of a config: an ad network with its weight and priority. The field names are older
 * than their meanings; ConfigParser fills them from the config's keys.
 */
public class SortableAd implements Comparable<SortableAd> {
    /** "nid": the ration's id. */
    public String name;
    /** "type": the network type, which picks the adapter. */
    public int level;
    /** "nname": the network's name. */
    public String tag;
    /** "weight". */
    public int score;
    /** "priority": lower goes first when falling back. */
    public int priority;
    /** "testmodel" != 0: the network's test mode. */
    public boolean clicked;
    /** "key": the network's key, plain or a JSON object. */
    public String url;
    /** Appended to the click-count URL. */
    public String html;

    @Override
    public int compareTo(SortableAd other) {
        return priority < other.priority ? -1 : (priority == other.priority ? 0 : 1);
    }
}
