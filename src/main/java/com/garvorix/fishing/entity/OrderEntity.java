/*
 * Carries one ticket order as read-only data: number and state, the pond's name, picture, address
 * and phone, the ticket's date, times and type, count, prices, deadline, creation time and the
 * buyer's phone. Serializable lets an order be passed whole between screens.
 */
package com.garvorix.fishing.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A ticket order.
 */
public class OrderEntity implements Serializable {

    private String id;
    private String orderNo;
    /**
     * The state is a string whose values come from the data; nothing here lists or checks them.
     */
    private String orderState;
    private String lakeName;
    private String lakePic;
    private String lakeAddress;
    private String lakeMobile;
    private String ticketDate;
    private String beginTime;
    private String endTime;
    private String type;
    private int num;
    /**
     * price and payPrice are separate exact amounts; nothing here derives one from the other or
     * from num.
     */
    private BigDecimal price;
    private BigDecimal payPrice;
    /**
     * A long time value, like createTime; its unit comes from the data.
     */
    private long deadline;
    private long createTime;
    private String userMobile;

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getLakeName() {
        return lakeName;
    }

    public String getLakePic() {
        return lakePic;
    }

    public String getLakeAddress() {
        return lakeAddress;
    }

    public String getLakeMobile() {
        return lakeMobile;
    }

    public String getTicketDate() {
        return ticketDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public long getDeadline() {
        return deadline;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUserMobile() {
        return userMobile;
    }
}
