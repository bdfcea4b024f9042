/*
 * Persists and queries client rates in the CLIENT_RATE table through the JdbcTemplate inherited
 * from Spring's JdbcDaoSupport, which needs a data source configured before use. Each public
 * method supplies a PreparedStatementCreator that builds SQL from the shared TABLE_COLUMNS list
 * and binds its parameters. Every query hands its rows to ResultSetExtractorImpl, which rebuilds
 * each row as a DefaultRate. Only the first ask ladder and the first bid ladder of a rate are
 * stored and restored. Rate times are handled as strings in DATE_TIME_FORMAT, both when written
 * and when used as query bounds.
 */
package jp.renralin.syvevik.whitelabel.fix.client.biz.pricing.service.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.pricing.Rate;
import jp.renralin.syvevik.whitelabel.core.pricing.impl.DefaultRate;
import jp.syvevik.adv.common.utils.JdbcUtils;
import jp.syvevik.adv.common.utils.annotation.Nullable;
import jp.syvevik.adv.common.utils.date.DateTimeUtils;

import org.apache.commons.lang.exception.NestableRuntimeException;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class ClientRateDao extends JdbcDaoSupport {
    /**
     * This fixed-width, zero-padded pattern is used both to write RATE_TIME and to bind it in
     * RATE_TIME>=? comparisons, so the string order of stored values follows their time order.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * The order here is binding order: getInsertSql emits one placeholder per entry, and save
     * binds indices 1 to 12 in this same sequence, so adding or reordering a column means changing
     * save to match.
     */
    private static final String[] TABLE_COLUMNS = {
            "RATE_ID",
            "RATE_TIME",
            "CURRENCY_PAIR",
            "TRADABLE",
            "ASK_TRADABLE_1",
            "ASK_PRICE_1",
            "ASK_LOWER_AMOUNT_1",
            "ASK_UPPER_AMOUNT_1",
            "BID_TRADABLE_1",
            "BID_PRICE_1",
            "BID_LOWER_AMOUNT_1",
            "BID_UPPER_AMOUNT_1"
    };

    /**
     * Writes one row and returns JdbcTemplate's affected-row count, which is 1 when the insert
     * succeeds. Both ladder lists must hold at least one element, because get(0) throws on an
     * empty list; any ladders after the first are not written.
     */
    public int save(final Rate rate) {
        return getJdbcTemplate().update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(final Connection con) throws SQLException {
                final Rate.Ladder askLadder1 = rate.getAskLadders().get(0);
                final Rate.Ladder bidLadder1 = rate.getBidLadders().get(0);

                final PreparedStatement pstmt = con.prepareStatement(getInsertSql());
                JdbcUtils.setString(pstmt, 1, rate.getRateId());
                // The Date is turned into text in DATE_TIME_FORMAT, for example 2010-01-05
                // 09:30:00.000, rather than being bound as a timestamp.
                JdbcUtils.setString(pstmt, 2, rate.getRateTime(), DATE_TIME_FORMAT);
                // A null currency pair is stored as NULL, not as the text "null".
                JdbcUtils.setString(pstmt, 3,
                        rate.getCurrencyPair() == null ? null : rate.getCurrencyPair().toString());

                // Booleans are stored as 1 or 0; the extractor treats any value greater than 0 as
                // true.
                JdbcUtils.setInt(pstmt, 4, rate.isTradable() ? 1 : 0);
                JdbcUtils.setInt(pstmt, 5, askLadder1.isTradable() ? 1 : 0);
                JdbcUtils.setDouble(pstmt, 6, askLadder1.getPrice());
                JdbcUtils.setDouble(pstmt, 7, askLadder1.getLowerAmount());
                JdbcUtils.setDouble(pstmt, 8, askLadder1.getUpperAmount());

                JdbcUtils.setInt(pstmt, 9, bidLadder1.isTradable() ? 1 : 0);
                JdbcUtils.setDouble(pstmt, 10, bidLadder1.getPrice());
                JdbcUtils.setDouble(pstmt, 11, bidLadder1.getLowerAmount());
                JdbcUtils.setDouble(pstmt, 12, bidLadder1.getUpperAmount());

                return pstmt;
            }
        });
    }

    /**
     * Looks up a rate by its id: no rows gives null, one row gives that rate, and more than one
     * row throws a NestableRuntimeException, because the id is expected to be unique.
     */
    public Rate findRate(final String rateId) {
        final List<Rate> rates = (List<Rate>) getJdbcTemplate().query(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(final Connection con) throws SQLException {
                final PreparedStatement pstmt = con.prepareStatement(getSelectSql("WHERE RATE_ID=?"));
                JdbcUtils.setString(pstmt, 1, rateId);
                return pstmt;
            }
        }, new ResultSetExtractorImpl());

        if (rates == null || rates.size() == 0) {
            return null;
        }

        if (rates.size() == 1) {
            return rates.get(0);
        }

        throw new NestableRuntimeException(
                new StringBuilder("assertion failed, duplicate rates, rateId: ").append(rateId).toString());
    }

    /**
     * Returns at most limit rates, newest RATE_TIME first, optionally filtered by pair. The limit
     * is written into the SQL text rather than bound, so with a null pair and a limit of 10 the
     * tail reads "FROM CLIENT_RATE ORDER BY RATE_TIME DESC LIMIT 10".
     */
    public List<Rate> findRates(@Nullable final CurrencyPair currencyPair, final int limit) {
        return (List<Rate>) getJdbcTemplate().query(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(final Connection con) throws SQLException {
                PreparedStatement pstmt = null;
                if (currencyPair == null) {
                    pstmt = con.prepareStatement(getSelectSql(new StringBuilder("ORDER BY RATE_TIME DESC LIMIT ")
                            .append(limit).toString()));
                } else {
                    pstmt = con.prepareStatement(getSelectSql(new StringBuilder(
                            "WHERE CURRENCY_PAIR=? ORDER BY RATE_TIME DESC LIMIT ").append(
                            limit).toString()));
                    JdbcUtils.setString(pstmt, 1, currencyPair.toString());
                }
                return pstmt;
            }
        }, new ResultSetExtractorImpl());
    }

    /**
     * Chooses one of four statements depending on which filters are null. The rateTime bound is
     * inclusive (>=), and results come newest first, capped at limit.
     */
    public List<Rate> findRates(@Nullable final CurrencyPair currencyPair, @Nullable final Date rateTime,
            final int limit) {
        return (List<Rate>) getJdbcTemplate().query(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(final Connection con) throws SQLException {
                PreparedStatement pstmt = null;
                if (currencyPair == null && rateTime == null) {
                    pstmt = con.prepareStatement(getSelectSql(new StringBuilder("ORDER BY RATE_TIME DESC LIMIT ")
                            .append(limit).toString()));
                } else if (currencyPair == null) {
                    pstmt = con.prepareStatement(getSelectSql(new StringBuilder(
                            "WHERE RATE_TIME>=? ORDER BY RATE_TIME DESC LIMIT ").append(limit).toString()));
                    // With only a time filter, the formatted time is parameter 1; when both
                    // filters are set, the pair takes index 1 and the time moves to index 2.
                    JdbcUtils.setString(pstmt, 1, DateTimeUtils.format(rateTime, DATE_TIME_FORMAT));
                } else if (rateTime == null) {
                    pstmt = con.prepareStatement(getSelectSql(new StringBuilder(
                            "WHERE CURRENCY_PAIR=? ORDER BY RATE_TIME DESC LIMIT ").append(limit).toString()));
                    JdbcUtils.setString(pstmt, 1, currencyPair.toString());
                } else {
                    pstmt = con.prepareStatement(getSelectSql(new StringBuilder(
                            "WHERE CURRENCY_PAIR=? AND RATE_TIME>=? ORDER BY RATE_TIME DESC LIMIT ").append(
                            limit).toString()));
                    JdbcUtils.setString(pstmt, 1, currencyPair.toString());
                    JdbcUtils.setString(pstmt, 2, DateTimeUtils.format(rateTime, DATE_TIME_FORMAT));
                }
                return pstmt;
            }
        }, new ResultSetExtractorImpl());
    }

    /**
     * The caller's clause is appended after the table name and may hold only ORDER BY and LIMIT,
     * with no WHERE. For example: SELECT RATE_ID,RATE_TIME,...,BID_UPPER_AMOUNT_1 FROM CLIENT_RATE
     * WHERE RATE_ID=?
     */
    private String getSelectSql(final String whereClause) {
        final StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        for (int i = 0; i < TABLE_COLUMNS.length; i++) {
            sql.append(TABLE_COLUMNS[i]);
            // Adds a comma after every column except the last, so no trailing comma precedes FROM.
            if (i != (TABLE_COLUMNS.length - 1)) {
                sql.append(",");
            }
        }
        sql.append(" FROM CLIENT_RATE ").append(whereClause);
        return sql.toString();
    }

    /**
     * Produces twelve column names and twelve placeholders, one per TABLE_COLUMNS entry, which
     * match indices 1 to 12 in save.
     */
    private String getInsertSql() {
        final StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO CLIENT_RATE (");
        for (int i = 0; i < TABLE_COLUMNS.length; i++) {
            sql.append(TABLE_COLUMNS[i]);
            if (i != (TABLE_COLUMNS.length - 1)) {
                sql.append(",");
            }
        }
        sql.append(" ) VALUES( ");
        for (int i = 0; i < TABLE_COLUMNS.length; i++) {
            sql.append("?");
            if (i != (TABLE_COLUMNS.length - 1)) {
                sql.append(",");
            }
        }
        sql.append(" )");
        return sql.toString();
    }

    /**
     * Builds one DefaultRate per row, in the order the query returns them, with exactly one ask
     * ladder and one bid ladder taken from the _1 columns.
     */
    private static final class ResultSetExtractorImpl implements ResultSetExtractor {
        // ladderCount複数対応する場合　以下のカラムも実装必要
        // ASK_TRADABLE_2, ASK_PRICE_2, ASK_LOWER_AMOUNT_2, ASK_UPPER_AMOUNT_2
        // BID_TRADABLE_2, BID_PRICE_2, BID_LOWER_AMOUNT_2, BID_UPPER_AMOUNT_2

        @Override
        public Object extractData(final ResultSet rs) throws SQLException, DataAccessException {
            // With no rows, an empty list is returned rather than null.
            final List<Rate> rates = new ArrayList<Rate>();
            while (rs.next()) {
                final DefaultRate rate = new DefaultRate();
                rate.setRateId(JdbcUtils.getString(rs, "RATE_ID"));
                rate.setRateTime(JdbcUtils.getStringAsDate(rs, "RATE_TIME", DATE_TIME_FORMAT));
                // Reading the pair relies on CurrencyPair.valueOf accepting the same text that
                // save wrote with toString.
                rate.setCurrencyPair(CurrencyPair.valueOf(JdbcUtils.getString(rs, "CURRENCY_PAIR")));
                rate.setTradable(JdbcUtils.getInteger(rs, "TRADABLE").intValue() > 0 ? true : false);

                final DefaultRate.DefaultLadder askLadder1 = new DefaultRate.DefaultLadder();
                askLadder1.setTradable(JdbcUtils.getInteger(rs, "ASK_TRADABLE_1").intValue() > 0 ? true : false);
                // Prices and amounts are read back as BigDecimal values from the double columns
                // that save wrote.
                askLadder1.setPrice(JdbcUtils.getDoubleAsBigDecimal(rs, "ASK_PRICE_1"));
                askLadder1.setLowerAmount(JdbcUtils.getDoubleAsBigDecimal(rs, "ASK_LOWER_AMOUNT_1"));
                askLadder1.setUpperAmount(JdbcUtils.getDoubleAsBigDecimal(rs, "ASK_UPPER_AMOUNT_1"));
                rate.addAskLadder(askLadder1);

                final DefaultRate.DefaultLadder bidLadder1 = new DefaultRate.DefaultLadder();
                bidLadder1.setTradable(JdbcUtils.getInteger(rs, "BID_TRADABLE_1").intValue() > 0 ? true : false);
                bidLadder1.setPrice(JdbcUtils.getDoubleAsBigDecimal(rs, "BID_PRICE_1"));
                bidLadder1.setLowerAmount(JdbcUtils.getDoubleAsBigDecimal(rs, "BID_LOWER_AMOUNT_1"));
                bidLadder1.setUpperAmount(JdbcUtils.getDoubleAsBigDecimal(rs, "BID_UPPER_AMOUNT_1"));
                rate.addBidLadder(bidLadder1);

                rates.add(rate);
            }
            return rates;
        }
    }
}
