/*
 * A serializable car row holding the id, display name, daily price as text and cover picture URL
 * that HomeFragment fills and CarsAdapter shows and passes between screens.
 */
package com.welbetia.rentalcars.Model;

import java.io.Serializable;

public class CarModel implements Serializable {
    private int id;
    private String name;
    /**
     * Kept as the server's text so it is shown unchanged.
     */
    private String pricePerDay;
    private String coverImg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPricePerDay() {
        return pricePerDay;
    }

    public void setPricePerDay(String pricePerDay) {
        this.pricePerDay = pricePerDay;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }
}
