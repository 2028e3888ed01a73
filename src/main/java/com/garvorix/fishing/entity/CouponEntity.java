/*
 * Carries one coupon as read-only data; it is Serializable so it can be passed whole between
 * screens.
 */
package com.garvorix.fishing.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A coupon.
 */
public class CouponEntity implements Serializable {

    private String id;
    /**
     * Money as BigDecimal stays exact; compare amounts with compareTo, since equals also weighs
     * scale, so 5.0 and 5.00 differ.
     */
    private BigDecimal amount;
    private BigDecimal limitAmount;
    private String couponsState;
    private String type;
    private String city;

    public String getId() {
        return id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getLimitAmount() {
        return limitAmount;
    }

    public String getCouponsState() {
        return couponsState;
    }

    public String getType() {
        return type;
    }

    public String getCity() {
        return city;
    }
}
