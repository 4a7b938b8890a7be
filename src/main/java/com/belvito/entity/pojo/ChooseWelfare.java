/*
 * Pairs a welfare label with a checked flag for a selectable list; the flag starts false, so every
 * new item is unchecked until setIsChecked(true) is called.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:可勾选的福利项
 */
public class ChooseWelfare {
    private String welfareName;
    private boolean isChecked;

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
