/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.utils;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.util.Date;

import jp.syvevik.adv.common.utils.date.DateTimeUtils;

/**
 * Null-aware binds and reads; a null value is bound as SQL NULL and read back as null.
 */
public final class JdbcUtils {

	private JdbcUtils() {
	}

	public static void setString(PreparedStatement pstmt, int index, String value) throws SQLException {
		if (value == null) {
			pstmt.setNull(index, Types.VARCHAR);
		} else {
			pstmt.setString(index, value);
		}
	}

	public static void setString(PreparedStatement pstmt, int index, Character value) throws SQLException {
		setString(pstmt, index, value == null ? null : value.toString());
	}

	public static void setString(PreparedStatement pstmt, int index, Date value, String pattern) throws SQLException {
		setString(pstmt, index, DateTimeUtils.format(value, pattern));
	}

	public static void setInt(PreparedStatement pstmt, int index, Integer value) throws SQLException {
		if (value == null) {
			pstmt.setNull(index, Types.INTEGER);
		} else {
			pstmt.setInt(index, value);
		}
	}

	public static void setDouble(PreparedStatement pstmt, int index, BigDecimal value) throws SQLException {
		if (value == null) {
			pstmt.setNull(index, Types.DOUBLE);
		} else {
			pstmt.setDouble(index, value.doubleValue());
		}
	}

	public static String getString(ResultSet rs, String column) throws SQLException {
		return rs.getString(column);
	}

	public static Character getStringAsChar(ResultSet rs, String column) throws SQLException {
		String value = rs.getString(column);
		return value == null || value.isEmpty() ? null : value.charAt(0);
	}

	public static Date getStringAsDate(ResultSet rs, String column, String pattern) throws SQLException {
		String value = rs.getString(column);
		try {
			return value == null ? null : DateTimeUtils.parse(value, pattern);
		} catch (ParseException e) {
			throw new SQLException("invalid date: " + value + ", column: " + column, e);
		}
	}

	public static Integer getInteger(ResultSet rs, String column) throws SQLException {
		int value = rs.getInt(column);
		return rs.wasNull() ? null : value;
	}

	/**
	 * Goes through the double's shortest decimal text, so 150.123 reads back as 150.123.
	 */
	public static BigDecimal getDoubleAsBigDecimal(ResultSet rs, String column) throws SQLException {
		double value = rs.getDouble(column);
		return rs.wasNull() ? null : new BigDecimal(String.valueOf(value));
	}
}
