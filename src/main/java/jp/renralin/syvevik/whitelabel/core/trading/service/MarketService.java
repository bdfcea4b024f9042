/*
 * Answers two questions from the current system clock, with no stored state. getBusinessDate takes
 * today, rolls it forward past weekend days and returns it as a yyyyMMdd BusinessDate.
 * getMarketStatus returns true when open, judged by day of week and fixed cut-off times. Both read
 * new Date() on each call, so results change with the clock.
 */
package jp.renralin.syvevik.whitelabel.core.trading.service;

import java.util.Date;

import jp.renralin.syvevik.whitelabel.core.glossary.BusinessDate;
import jp.syvevik.adv.common.utils.date.DateTimeUtils;

public class MarketService  {

	public BusinessDate getBusinessDate() {
		Date nextBusinessDate = new Date();
		while(DateTimeUtils.isWeekend(nextBusinessDate)) {
			nextBusinessDate = DateTimeUtils.addDayOfMonth(nextBusinessDate, 1);
		}
		return new BusinessDate(DateTimeUtils.format(nextBusinessDate,  "yyyyMMdd"));
	}

	public boolean getMarketStatus() {
		Date time = new Date();
		int day = DateTimeUtils.getDayOfWeek(time);
		// Days run 1 for Sunday to 7 for Saturday, as the case labels show; any other value
		// reaches default and throws.
		switch (day) {
		case 1: // Sunday
			return false; // close
		case 2: // Monday
			// Monday before 07:10 is close 
			if (DateTimeUtils.compareTime(time, 7, 10, 0, 0) > 0) {
				return true; // open
			}
			return false; // close
		case 3: // Tuesday
		case 4: // Wednesday
		case 5: // Thursday
		case 6: // Friday
			// close from 06:50 to 07:10 
			if (DateTimeUtils.compareTime(time, 6, 50, 0, 0) >= 0) {
				if (DateTimeUtils.compareTime(time, 7, 10, 0, 0) <= 0) {
					return false;
				}
			}
			return true;
		case 7: // Saturday
			// Saturday after 06:50 is closed
			if (DateTimeUtils.compareTime(time, 6, 50, 0, 0) < 0) {
				return true; // open
			}
			return false; // close
		default:
			throw new RuntimeException("assertion failed");
		}
	}

}
