/*
 * Describes a company's benefits and doubles as a checkable option on a benefit-choice page. The
 * four int fields hold per-benefit values for meals, housing, couple rooms and rent subsidy.
 * welfare and supply are free text. welfareName and isChecked are the option label and its tick
 * state, and they are the only fields this class lets callers set.
 */
package com.belvito.entity.pojo;

import java.io.Serializable;

/**
 * 类说明:公司福利；福利选择页也用它作可勾选的福利项
 */
public class Welfare implements Serializable {
    private Integer id;
    /**
     * Plain ints read 0 when never filled; the code here does not say which values mean the
     * benefit is offered.
     */
    private int bagEats;//包吃
    private int wrap;//包住
    private int coupleRoom;//夫妻房
    private int rentalSubsidies;//住房补贴
    private String welfare;
    private String supply;//其他福利
    private String welfareName;
    private boolean isChecked;

    public Integer getId() {
        return id;
    }

    public int getBagEats() {
        return bagEats;
    }

    public int getWrap() {
        return wrap;
    }

    public int getCoupleRoom() {
        return coupleRoom;
    }

    public int getRentalSubsidies() {
        return rentalSubsidies;
    }

    public String getWelfare() {
        return welfare;
    }

    public String getSupply() {
        return supply;
    }

    public String getWelfareName() {
        return welfareName;
    }

    public void setWelfareName(String welfareName) {
        this.welfareName = welfareName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
