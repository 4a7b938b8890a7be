/*
 * JUnit tests of StringUtil's mobile-number check, its birthday-to-age calculation and its
 * empty-text test, including null, short and unparseable input.
 */
package com.belvito.entity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(StringUtil.isMobile("13812345678"));
        assertFalse(StringUtil.isMobile("1381234567"));
        assertFalse(StringUtil.isMobile("23812345678"));
        assertFalse(StringUtil.isMobile(null));
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyReached() {
        // Worked example: a birthday 20 years ago plus one day means today is the day before the
        // 20th birthday, giving age 19. Moving the birthday back two days puts it at yesterday,
        // giving 20.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -20);
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(19, StringUtil.getAgeByBirthday(new SimpleDateFormat("yyyy.MM.dd").format(birthday.getTime())));
        birthday.add(Calendar.DAY_OF_MONTH, -2);
        // Both the dotted and the dashed date patterns must parse; text that does not parse gives
        // 0.
        assertEquals(20, StringUtil.getAgeByBirthday(new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime())));
        assertEquals(0, StringUtil.getAgeByBirthday("unknown"));
    }

    @Test
    public void nullTextCountsAsEmpty() {
        // The four-letter text "null" counts as empty, just as the empty string does.
        assertTrue(StringUtil.isNullOrEmpty("null"));
        assertTrue(StringUtil.isNullOrEmpty(""));
        assertFalse(StringUtil.isNullOrEmpty("a"));
    }
}
