/*
 * Wraps one link string, set at construction and only read afterwards.
 */
package com.cydetec.lottonepal;

public class ItemExternalLink {

    private String link;

    public ItemExternalLink(String link) {
        this.link = link;
    }

    public String getLink(){
        return  link;
    }
}
