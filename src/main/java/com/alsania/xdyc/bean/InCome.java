/*
 * Holds one income row as three text fields from the reply JSON; nothing here parses the date or
 * the amount.
 */
package com.alsania.xdyc.bean;

/**
 * One income row (20005,4 list).
 */
public class InCome {

    /**
     * The type label and the date are kept as the server sends them, unformatted.
     */
    private String typeName;
    private String createDate;
    /** Amount as display text (bound straight into a TextView). */
    private String allMoney;

    public InCome() {
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(String allMoney) {
        this.allMoney = allMoney;
    }
}
