/*
 * Carries one pond ticket as read-only data: its time window, two prices, type, stock and date.
 * Serializable lets it travel whole between screens.
 */
package com.garvorix.fishing.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A pond ticket.
 */
public class FishTicketEntity implements Serializable {

    private String id;
    /**
     * Times and the date stay as the strings the data holds; nothing here parses or compares them.
     */
    private String beginTime;
    private String endTime;
    /**
     * price and realPrice are independent amounts; this class does not relate them, so any
     * discount shown is just their difference.
     */
    private BigDecimal price;
    private BigDecimal realPrice;
    private String type;
    private int stockNum;
    private String ticketDate;

    public String getId() {
        return id;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getRealPrice() {
        return realPrice;
    }

    public String getType() {
        return type;
    }

    public int getStockNum() {
        return stockNum;
    }

    public String getTicketDate() {
        return ticketDate;
    }

    /**
     * Tickets left, the same count as stockNum; it caps how many can be bought.
     */
    public int getLaveNumber() {
        return stockNum;
    }
}
