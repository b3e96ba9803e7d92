package com.welbetia.rentalcars.Model;

/**
 * A governorate, city, brand or model of the search lists. Cities carry their govern_id and models
 * their brand_id.
 */
public class SearchModel {
    private int id;
    private String ar_name;
    private String en_name;
    private int govern_id;
    private int brand_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAr_name() {
        return ar_name;
    }

    public void setAr_name(String ar_name) {
        this.ar_name = ar_name;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public void setGovern_id(int govern_id) {
        this.govern_id = govern_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }
}
