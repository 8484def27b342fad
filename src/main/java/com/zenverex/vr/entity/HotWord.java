/*
 * Serializable holder for one hot-search entry: an id, the word and its heat, each a string that
 * starts empty.
 */
package com.zenverex.vr.entity;

import java.io.Serializable;

public class HotWord implements Serializable {
    /**
     * 热搜对象
     */
    private String hot_id = "";
    private String word = "";
    /**
     * Heat is text, so string comparison puts "9" after "10"; parse it before ranking by it.
     */
    private String heat = "";

    public HotWord() {
    }

    public String getHot_id() {
        return hot_id;
    }

    public void setHot_id(String hot_id) {
        this.hot_id = hot_id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getHeat() {
        return heat;
    }

    public void setHeat(String heat) {
        this.heat = heat;
    }
}
