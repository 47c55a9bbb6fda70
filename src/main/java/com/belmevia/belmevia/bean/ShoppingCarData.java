/*
 * Holds one cart line keyed by SKU id, with a check flag, a quantity (nuber) and a price string
 * (perice); fields default to false, 0 or null.
 */
package com.belmevia.belmevia.bean;

public class ShoppingCarData {
    /**
     * Read through getCheck, not isCheck.
     */
    private boolean check;
    private int sku_id;
    /** 数量 */
    private int nuber ;
    /** 价格 */
    private String perice;

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getNuber() {
        return nuber;
    }

    public void setNuber(int nuber) {
        this.nuber = nuber;
    }

    public String getPerice() {
        return perice;
    }

    public void setPerice(String perice) {
        this.perice = perice;
    }

    public int getSku_id() {
        return sku_id;
    }

    public void setSku_id(int sku_id) {
        this.sku_id = sku_id;
    }
}
