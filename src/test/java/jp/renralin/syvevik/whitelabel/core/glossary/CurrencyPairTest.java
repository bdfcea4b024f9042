/*
 * Checks which currency pair symbols parse and how business dates are validated and ordered.
 */
package jp.renralin.syvevik.whitelabel.core.glossary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The symbols that the shell, the server and the store accept.
 */
public class CurrencyPairTest {

	@Test
	public void onlyTwoKnownCodesAroundASlashAreAPair() {
		// Lower-case input is accepted and printed in upper case, even though currency lookup
		// itself is case sensitive.
		assertEquals("USD/JPY", CurrencyPair.valueOf("usd/jpy").toString());
		assertEquals(CurrencyPair.valueOf("EUR/USD"), CurrencyPair.valueOf("EUR/USD"));
		// Code order matters: swapping base and quote gives a different pair.
		assertFalse(CurrencyPair.valueOf("EUR/USD").equals(CurrencyPair.valueOf("USD/EUR")));
		// These three fail on unknown codes, a dash separator and no separator.
		assertFalse(CurrencyPair.isValid("XXX/YYY"));
		assertFalse(CurrencyPair.isValid("USD-JPY"));
		assertFalse(CurrencyPair.isValid("USDJPY"));
		assertNull(CurrencyPair.valueOf(null));
		assertNull(Currency.valueOf("XXX"));
	}

	@Test
	public void businessDateIsAnEightDigitCalendarDate() {
		assertTrue(BusinessDate.isValid("20241231"));
		assertTrue(BusinessDate.isValid("20240229"));
		// 2023 is not a leap year, so its 29 February fails while 2024's passes.
		assertFalse(BusinessDate.isValid("20230229"));
		assertFalse(BusinessDate.isValid("20241301"));
		assertFalse(BusinessDate.isValid("2024-1-1"));
		// compareTo orders business dates by calendar date.
		assertTrue(new BusinessDate("20240102").compareTo(new BusinessDate("20240110")) < 0);
	}
}
