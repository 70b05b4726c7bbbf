/* Stand-in for the AppMedia SDK's settings: only what AppMediaAdapter calls. */
package cn.appmedia.ad.third;

public class AdManager {
    static String aid;

    public static void setAid(String id) {
        aid = id;
    }
}
