/*
 * Computes a settlement date two weekdays after now, skipping weekend days without counting them,
 * and returns it as a yyyyMMdd BusinessDate.
 */
package jp.renralin.syvevik.whitelabel.core.trading.service;

import java.util.Date;

import jp.renralin.syvevik.whitelabel.core.glossary.BusinessDate;
import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.syvevik.adv.common.utils.date.DateTimeUtils;

public class SettleDateService  {

	public BusinessDate getSettleDate(CurrencyPair currencyPair) {
		int settlePeriod = 2;
		// weekends are skipped, holidays are not taken into account
		Date settleDate = new Date();
		// Example: starting Thursday, Thursday counts and moves to Friday, and Friday counts and
		// moves to Saturday. The loop below then rolls Saturday and Sunday on to Monday.
		while (settlePeriod > 0) {
			if (DateTimeUtils.isWeekend(settleDate)) {
				settleDate = DateTimeUtils.addDayOfMonth(settleDate, 1);
			} else {
				settleDate = DateTimeUtils.addDayOfMonth(settleDate, 1);
				settlePeriod = settlePeriod - 1;
			}
		}
		while (DateTimeUtils.isWeekend(settleDate)) {
			settleDate = DateTimeUtils.addDayOfMonth(settleDate, 1);
		}
		return new BusinessDate(DateTimeUtils.format(settleDate,  "yyyyMMdd"));
	}

}
