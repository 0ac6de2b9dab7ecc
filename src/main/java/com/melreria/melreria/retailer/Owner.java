package com.melreria.melreria.retailer;

/**
 * An owner of the retailer as listed in the retailer's "owners" array.
 */
public class Owner {

    private String firstName = null;
    private String lastName = null;

    /**
     * First and last name separated by a space, or whichever is set; null if neither is.
     */
    public String getName() {
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        String name = (first + " " + last).trim();
        return name.isEmpty() ? null : name;
    }
}
