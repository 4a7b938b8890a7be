/*
 * Mutable record of one top-up entry with payment method, amount, status, order number and time,
 * each with a plain getter and setter.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:简豆充值明细
 */
public class AddJMoneyRecord {
    private String payType;//支付方式
    /**
     * The amount is a String, so it keeps whatever text format it was set with and is never parsed
     * as a number here.
     */
    private String payNum;//充值金额
    /**
     * As an int, payStatus defaults to 0, so a record whose status was never set reads as failed.
     */
    private int payStatus;//1 成功，0 失败
    private String orderNum;
    private String dateTime;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayNum() {
        return payNum;
    }

    public void setPayNum(String payNum) {
        this.payNum = payNum;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
