/*
 * Returns the next-page URL from link header values: in the first entry containing rel="next", the
 * text from the first "http" up to the first ">"; null if there is no such entry.
 */
package com.melreria.melreria.webservice;

import java.util.List;

public class Cloud {

    public static String getNextLink(List<String> links) {
        if (links != null) {
            for (String link : links) {
                if (link.indexOf("rel=\"next\"") != -1) {
                    return link.substring(link.indexOf("http"), link.indexOf(">"));
                }
            }
        }
        return null;
    }
}
