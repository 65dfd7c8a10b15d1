package com.albenex.dex_second.navigation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The account rules that the login and registration screens check before they send anything. */
public class InputValidatorTest {

    private final InputValidator validator = new InputValidator();

    @Test
    public void usernameNeedsTwoAllowedCharacters() {
        assertEquals(-10, validator.validateUsername("a"));
        assertEquals(-11, validator.validateUsername("ab cd"));
        assertEquals(0, validator.validateUsername("影迷_01@x.cn"));
    }

    @Test
    public void passwordRejectsBadLengthCommonAndRepeatedOnes() {
        assertEquals(-20, validator.validatePassword("12345"));
        assertEquals(-20, validator.validatePassword("12345678901234567"));
        assertEquals(-21, validator.validatePassword("123456"));
        assertEquals(-21, validator.validatePassword("aaaaaaa"));
        assertEquals(0, validator.validatePassword("aaaaab"));
        assertEquals("密码长度为6-16个字符，且区分大小写", validator.getMessage(-20));
    }

    @Test
    public void emailIsRequiredAndCheckedButQqAndPhoneMayBeEmpty() {
        assertEquals(-60, validator.validateEmail(""));
        assertEquals(-61, validator.validateEmail("user@host"));
        assertEquals(0, validator.validateEmail("user.name@mail.example.com"));
        assertEquals(0, validator.validateQq(""));
        assertEquals(-31, validator.validateQq("0123456"));
        assertEquals(0, validator.validatePhone(""));
        assertEquals(-41, validator.validatePhone("12012345678"));
        assertEquals(0, validator.validatePhone("13812345678"));
    }
}
