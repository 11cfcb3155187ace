/*
 * Node of the category tree, holding an id, a display name and a list of child nodes. traverse
 * walks the tree depth-first, and equality goes by id alone.
 */
package com.velrivan.fastcheckin.venues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VenueCategory implements Serializable {

    private final String id;
    private final String name;
    /**
     * Starts as an empty list, so traverse on a leaf returns just its own id; setSubCategories
     * stores the caller's list itself.
     */
    private List<VenueCategory> subCategories;

    public VenueCategory(String id, String name) {
        this.id = id;
        this.name = name;
        this.subCategories = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    private List<VenueCategory> getSubCategories() {
        return this.subCategories;
    }

    public void setSubCategories(List<VenueCategory> categories) {
        this.subCategories = categories;
    }

    @Override
    public String toString() {
        // The children count is traverse's size, which includes the category itself, so a leaf
        // reports children=1.
        return new StringBuilder()
                .append("<<Category: ")
                .append(getName())
                .append(" (children=")
                .append(traverse().size())
                .append(", id=")
                .append(getId())
                .append(")>>")
                .toString();
    }

    /**
     * Pre-order: own id first, then each child's full list in turn; e.g. A with children B (which
     * has child C) and D gives [A, B, C, D].
     */
    public List<String> traverse() {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        for (VenueCategory c : getSubCategories()) {
            ids.addAll(c.traverse());
        }
        return ids;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof VenueCategory)) return false;

        VenueCategory other = (VenueCategory) obj;
        return other.getId().equals(this.getId());
    }

    @Override
    public int hashCode() {
        // Combines both fields as 29 × id hash + name hash.
        return 29 * this.getId().hashCode() + this.getName().hashCode();
    }
}
