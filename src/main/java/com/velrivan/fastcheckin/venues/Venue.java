/*
 * Serializable value object for one search result, carrying id, name, category names, address and
 * a distance in meters. It formats the address with a rounded kilometer distance for display.
 */
package com.velrivan.fastcheckin.venues;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class Venue implements Serializable {

    private final String id;
    private final String name;
    private final List<String> subCategories;
    private final String mainCategoryName;
    private final String address;
    private final Integer distance;

    public Venue(String id, String name, List<String> subCategories, String mainCategoryName,
                 String address, Integer distance) {
        this.id = id;
        this.name = name;
        this.subCategories = subCategories;
        this.mainCategoryName = mainCategoryName;
        this.address = address;
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getSubCategories() {
        return subCategories;
    }

    public String getMainCategoryName() {
        return mainCategoryName;
    }

    /**
     * Distances under 100 m show as "<0.1km". Others are meters / 1000 formatted with at most one
     * decimal, e.g. 1234 gives "1.2km". With an address A the result is "A (1.2km)"; with a null
     * address it is just "1.2km".
     */
    public String getFormattedAddressAndDistance() {
        double distanceInKm = distance / 1000.0;
        DecimalFormat decimalFormat = new DecimalFormat("0.#");

        StringBuilder sb = new StringBuilder();
        sb.append(address == null ? "" : address);

        sb.append(address == null ? "" : " (");
        if (distance < 100) { // check distance in meters.
            sb.append("<").append(decimalFormat.format(0.1));
        } else {
            sb.append(decimalFormat.format(distanceInKm));
        }
        sb.append("km").append(address == null ? "" : ")");

        return sb.toString();
    }
}
