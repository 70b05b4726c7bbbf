package com.adsmogo.ration;

/** One ration of a config: an ad network with its weight and priority, as ConfigParser reads it. */
public class SortableAd implements Comparable<SortableAd> {
    /** "nid": the ration's id. */
    public String nid;
    /** "type": the network type, which picks the adapter. */
    public int type;
    /** "nname": the network's name. */
    public String networkName;
    /** "weight". */
    public int weight;
    /** "priority": lower goes first when falling back. */
    public int priority;
    /** "testmodel" != 0: the network's test mode. */
    public boolean testMode;
    /** "key": the network's key, plain or a JSON object. */
    public String key;
    /** Appended to the click-count URL. */
    public String clickSuffix;

    @Override
    public int compareTo(SortableAd other) {
        // Compares without subtracting, so extreme priorities can't overflow. Equal priorities
        // give 0 whatever the weight, so sorting leaves their order to the sort.
        return priority < other.priority ? -1 : (priority == other.priority ? 0 : 1);
    }
}
