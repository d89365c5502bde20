/*
 * Mutable bean for one entry of the type page, with the same fields and accessors as SortModel
 * except illType. Setters store values as given, with no checks.
 */
package com.ralritix.medicine.utils.sort;

/**
 * “类型” 页面的model
 */
public class SortModel1 {

    //显示数据内容
    private int showTyp;//1,卦象展示板2,图文3,病症
    private String illName;
    private String illDesc;
    private String url;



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

    public int getShowTyp() {
        return showTyp;
    }

    public void setShowTyp(int showTyp) {
        this.showTyp = showTyp;
    }

    public int getIllId() {
        // Reads 0 until setIllId is called, as for any unset int field.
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
     * The printed label is SortModel, not SortModel1, so log lines from both classes look alike;
     * only name and sortLetters appear.
     */
    @Override
    public String toString() {
        return "SortModel{" +
                "name='" + name + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }
}
