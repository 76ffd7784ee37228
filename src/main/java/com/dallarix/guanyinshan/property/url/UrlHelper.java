/*
 * String helpers for URLs: one takes the text after the first '=', and one drops the query part.
 */
package com.dallarix.guanyinshan.property.url;

public class UrlHelper {

    public String valueAfterEquals(String responseUrl) {
        // If there is no '=', indexOf gives -1, so the substring starts at 0 and the whole string
        // is returned.
        return responseUrl.substring(responseUrl.indexOf("=") + 1, responseUrl.length());
    }

    public String stripQuery(String url) {
        // Everything before the first '?' is kept; a URL without '?' comes back unchanged.
        return url.split("\\?")[0];
    }

}
