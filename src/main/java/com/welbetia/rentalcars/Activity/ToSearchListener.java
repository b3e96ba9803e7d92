package com.welbetia.rentalcars.Activity;

/**
 * What SearchFragment hands its result to: the home list, unfiltered or with the chosen filters (0
 * and "" mean "not set").
 */
public interface ToSearchListener {
    void toHome();

    void toHome(int minPrice, int maxPrice, int minYear, int maxYear, int governmentId, int cityId,
                int carBrandId, int carModelId, String transmission);
}
