/*
 * Checks the boundaries of CommonUtils' email and password rules: surrounding spaces are accepted,
 * while an address without a dotted domain or with an inner space is not; passwords must be 6 to
 * 16 characters; null fails both rules.
 */
package com.elvotia.gametools.utils;

import static org.junit.Assert.*;

import com.elvotia.gametools.AppTestCase;

import org.junit.Test;

public class CommonUtilsTest extends AppTestCase {

	@Test
	public void emailAndPasswordRules() {
		assertTrue(CommonUtils.isValidEmail(" player.one@mail.example.com "));
		assertFalse(CommonUtils.isValidEmail("player@mail"));
		assertFalse(CommonUtils.isValidEmail("player mail@example.com"));
		assertFalse(CommonUtils.isValidEmail(null));
		assertFalse(CommonUtils.isValidPassword("12345"));
		assertTrue(CommonUtils.isValidPassword("123456"));
		assertTrue(CommonUtils.isValidPassword("1234567890123456"));
		assertFalse(CommonUtils.isValidPassword("12345678901234567"));
		assertFalse(CommonUtils.isValidPassword(null));
	}
}
