/*
 * Pairs one self-assessment word with whether the user has ticked it, for a list of checkable
 * words.
 */
package com.belvito.entity.pojo;

/**
 * 类说明:可勾选的自我评价词
 */
public class SelfAppraisalWord {
    private String word;
    /**
     * false until set.
     */
    private boolean isChecked;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
