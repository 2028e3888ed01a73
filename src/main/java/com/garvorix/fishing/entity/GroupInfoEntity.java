/*
 * Carries one chat group as read-only data: id, name, logo, a names string and the member entries.
 * Serializable lets a group be passed between screens.
 */
package com.garvorix.fishing.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A chat group.
 */
public class GroupInfoEntity implements Serializable {

    private String id;
    private String name;
    private String logo;
    /**
     * A single string kept apart from memberList; nothing here keeps the two in step.
     */
    private String memberNames;
    private List<FanAndFollwEntity> memberList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getMemberNames() {
        return memberNames;
    }

    public List<FanAndFollwEntity> getMemberList() {
        return memberList;
    }
}
