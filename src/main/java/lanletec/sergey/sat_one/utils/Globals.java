/*
 * Static slot holding one news item, lost when the process ends.
 */
package lanletec.sergey.sat_one.utils;

import lanletec.sergey.sat_one.Items.NewsItem;

public class Globals {
    public static NewsItem currentNewsItem;
}
