/*
 * Mutable bean for one search or home-list entry: the display name and its sortLetters, plus
 * illness name, description, type, link and id. Accessors only read and write the fields with no
 * checks, so nulls and any int values pass through unchanged.
 */
package com.ralritix.medicine.utils.sort;

/**
 * 搜索的
 * 作为首页的
 */
public class SortModel {
    //显示数据内容
    private int showTyp;//1,八字展示板2,图文3,病症
    private String illName;
    private String illDesc;
    private String url;
    /**
     * illType is the one field this class has that SortModel1 lacks.
     */
    private String illType;


    //ID
    private int illId;//病症id 或文化id

    private String name; // 显示的数据
    private String sortLetters; // 显示数据拼音的首字母

    public String getIllDesc() {
        return illDesc;
    }

    public void setIllDesc(String illDesc) {
        this.illDesc = illDesc;
    }

    /**
     * Returns whatever int was set; values outside the 1 to 3 listed in the field comment are not
     * rejected, and an unset field reads as 0.
     */
    public int getShowTyp() {
        return showTyp;
    }

    public void setShowTyp(int showTyp) {
        this.showTyp = showTyp;
    }

    public int getIllId() {
        return illId;
    }

    public void setIllId(int illId) {
        this.illId = illId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIllName() {
        return illName;
    }

    public void setIllName(String illName) {
        this.illName = illName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }


    /**
     * Output is labelled SortModel and shows only name and sortLetters, so the illness fields
     * never appear in logs.
     */
    @Override
    public String toString() {
        return "SortModel{" +
                "name='" + name + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }

    public String getIllType() {
        return illType;
    }

    public void setIllType(String illType) {
        this.illType = illType;
    }
}
