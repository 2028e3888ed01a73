/*
 * Holds one area of a city as plain read-only data: its id, its display name and the id of the
 * entry it sits under.
 */
package com.garvorix.fishing.entity;

/**
 * An area of a city.
 */
public class AreaEntity {

    private String id;
    private String name;
    private String parentId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }
}
