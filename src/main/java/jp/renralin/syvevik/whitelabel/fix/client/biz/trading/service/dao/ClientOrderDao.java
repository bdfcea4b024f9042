/*
 * Persists ClientOrder objects in the CLIENT_ORDER table through the JdbcTemplate that
 * JdbcDaoSupport supplies once a DataSource or template is set. TABLE_COLUMNS drives every
 * statement: the three SQL builders list the columns in its order, and save and update bind their
 * parameters in that same order. ResultSetExtractorImpl reads each row back by column name into a
 * new ClientOrder. Enum-like fields are stored as their values and times as text in
 * DATE_TIME_FORMAT, while slippage is not among the columns and is neither written nor read back.
 * Lookups by a single id return one order or null, and throw when more than one row matches.
 */
package jp.renralin.syvevik.whitelabel.fix.client.biz.trading.service.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.renralin.syvevik.whitelabel.core.glossary.BusinessDate;
import jp.renralin.syvevik.whitelabel.core.glossary.CurrencyPair;
import jp.renralin.syvevik.whitelabel.core.glossary.ExecutionRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderRejectReason;
import jp.renralin.syvevik.whitelabel.core.glossary.OrderStatus;
import jp.renralin.syvevik.whitelabel.core.glossary.TradingSide;
import jp.renralin.syvevik.whitelabel.fix.client.biz.trading.ClientOrder;
import jp.syvevik.adv.common.utils.JdbcUtils;
import jp.syvevik.adv.common.utils.annotation.Nullable;
import jp.syvevik.adv.common.utils.date.DateTimeUtils;

import org.apache.commons.lang.exception.NestableRuntimeException;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class ClientOrderDao extends JdbcDaoSupport {

    /**
     * Used to write ORDER_TIME and EXECUTION_TIME as strings, to parse them back, and to format
     * the lower bound in the time-filtered findOrders. Its zero-padded fields run from year down
     * to millisecond, so comparing two such strings as text follows time order.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Sixteen columns. CLIENT_ORDER_ID must stay first, because getUpdateByClientOrderIdSql skips
     * index 0 and update binds the id last for its WHERE clause. The bind sequences in save and
     * update must follow this order exactly.
     */
    private static final String[] TABLE_COLUMNS = new String[] { "CLIENT_ORDER_ID", "ACCOUNT", "CURRENCY_PAIR",
            "SIDE", "ORDER_AMOUNT", "ORDER_PRICE", "ORDER_PRICE_ID", "ORDER_TIME", "ORDER_ID", "ORDER_STATUS",
            "ORDER_REJECT_REASON", "EXECUTION_PRICE", "EXECUTION_TIME", "SETTLE_DATE", "EXECUTION_DATE",
            "EXECUTION_REJECT_REASON" };

    /**
     * Inserts one row and returns the count JdbcTemplate.update reports; a duplicate key or any
     * other SQL failure reaches the caller as Spring's DataAccessException.
     */
    public int save(final ClientOrder order) {
        return getJdbcTemplate().update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                // i is incremented before each bind, so parameters run from 1 to 16 in
                // TABLE_COLUMNS order; adding or moving one bind shifts every bind after it.
                int i = 0;
                PreparedStatement pstmt = con.prepareStatement(getInsertSql());
                JdbcUtils.setString(pstmt, ++i, order.getClientOrderId());
                JdbcUtils.setString(pstmt, ++i, order.getAccount());
                // A null reference field is bound as a null parameter instead of being
                // dereferenced, so an order with only some fields set can still be stored.
                JdbcUtils.setString(pstmt, ++i, order.getCurrencyPair() == null ?
                        null : order.getCurrencyPair().toString());
                JdbcUtils.setInt(pstmt, ++i, order.getSide() == null ? null : order.getSide().getValue());
                JdbcUtils.setDouble(pstmt, ++i, order.getOrderAmount());
                JdbcUtils.setDouble(pstmt, ++i, order.getOrderPrice());
                JdbcUtils.setString(pstmt, ++i, order.getOrderPriceId());
                JdbcUtils.setString(pstmt, ++i, order.getOrderTime(), DATE_TIME_FORMAT);
                JdbcUtils.setString(pstmt, ++i, order.getOrderId());
                // The status is bound as text from getValue and read back through getStringAsChar
                // in ResultSetExtractorImpl, so the two conversions must stay in step.
                JdbcUtils.setString(pstmt, ++i, order.getOrderStatus() == null ? null : order.getOrderStatus().getValue());
                JdbcUtils.setInt(pstmt, ++i, order.getOrderRejectReason() == null ? null : order.getOrderRejectReason().getValue());
                JdbcUtils.setDouble(pstmt, ++i, order.getExecutionPrice());
                JdbcUtils.setString(pstmt, ++i, order.getExecutionTime(), DATE_TIME_FORMAT);
                JdbcUtils.setString(pstmt, ++i, order.getSettleDate() == null ?
                        null : order.getSettleDate().getValue());
                JdbcUtils.setString(pstmt, ++i, order.getExecutionDate() == null ?
                        null : order.getExecutionDate().getValue());
                JdbcUtils.setInt(pstmt, ++i, order.getExecutionRejectReason() == null ?
                        null : order.getExecutionRejectReason().getValue());
                return pstmt;
            }
        });
    }

    /**
     * Overwrites every column except CLIENT_ORDER_ID in the row holding the order's clientOrderId
     * and returns the number of rows changed. The result is 0 when no such row exists, and nothing
     * is inserted in that case.
     */
    public int update(final ClientOrder order) {
        return getJdbcTemplate().update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                // Binds 1 to 15 follow TABLE_COLUMNS from ACCOUNT onward, matching the SET list
                // built by getUpdateByClientOrderIdSql.
                int i = 0;
                PreparedStatement pstmt = con.prepareStatement(getUpdateByClientOrderIdSql());
                JdbcUtils.setString(pstmt, ++i, order.getAccount());
                JdbcUtils.setString(pstmt, ++i, order.getCurrencyPair() == null ?
                        null : order.getCurrencyPair().toString());
                JdbcUtils.setInt(pstmt, ++i, order.getSide() == null ? null : order.getSide().getValue());
                JdbcUtils.setDouble(pstmt, ++i, order.getOrderAmount());
                JdbcUtils.setDouble(pstmt, ++i, order.getOrderPrice());
                JdbcUtils.setString(pstmt, ++i, order.getOrderPriceId());
                JdbcUtils.setString(pstmt, ++i, order.getOrderTime(), DATE_TIME_FORMAT);
                JdbcUtils.setString(pstmt, ++i, order.getOrderId());
                JdbcUtils.setString(pstmt, ++i, order.getOrderStatus() == null ? null : order.getOrderStatus().getValue());
                JdbcUtils.setInt(pstmt, ++i, order.getOrderRejectReason() == null ? null : order.getOrderRejectReason().getValue());
                JdbcUtils.setDouble(pstmt, ++i, order.getExecutionPrice());
                JdbcUtils.setString(pstmt, ++i, order.getExecutionTime(), DATE_TIME_FORMAT);
                JdbcUtils.setString(pstmt, ++i, order.getSettleDate() == null ?
                        null : order.getSettleDate().getValue());
                JdbcUtils.setString(pstmt, ++i, order.getExecutionDate() == null ?
                        null : order.getExecutionDate().getValue());
                JdbcUtils.setInt(pstmt, ++i, order.getExecutionRejectReason() == null ?
                        null : order.getExecutionRejectReason().getValue());
                // Parameter 16 fills WHERE CLIENT_ORDER_ID=? and must stay after the fifteen SET
                // values.
                JdbcUtils.setString(pstmt, ++i, order.getClientOrderId());
                return pstmt;
            }
        });
    }

    /**
     * Returns the single row whose CLIENT_ORDER_ID matches, or null when none does. It throws
     * NestableRuntimeException when two or more rows match, treating that as a broken uniqueness
     * assumption.
     */
    public ClientOrder findOrder(final String clientOrderId) {
        List<ClientOrder> orders = (List<ClientOrder>) getJdbcTemplate().query(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                int i = 0;
                PreparedStatement pstmt = con.prepareStatement(getSelectSql("WHERE CLIENT_ORDER_ID=?"));
                JdbcUtils.setString(pstmt, ++i, clientOrderId);
                return pstmt;
            }
        }, new ResultSetExtractorImpl());
        if (orders == null || orders.size() == 0) {
            return null;
        } else if (orders.size() == 1) {
            return orders.get(0);
        } else {
            throw new NestableRuntimeException(new StringBuilder("assertion failed, duplicate orders, clientOrderId: ")
                    .append(clientOrderId).toString());
        }
    }

    /**
     * Same shape as findOrder but keyed on ORDER_ID, so orders that have not yet been given an
     * orderId cannot be found here.
     */
    public ClientOrder findOrderByOrderId(final String orderId) {
        List<ClientOrder> orders = (List<ClientOrder>) getJdbcTemplate().query(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                int i = 0;
                PreparedStatement pstmt = con.prepareStatement(getSelectSql("WHERE ORDER_ID=?"));
                JdbcUtils.setString(pstmt, ++i, orderId);
                return pstmt;
            }
        } , new ResultSetExtractorImpl());
        if (orders == null || orders.size() == 0) {
            return null;
        } else if (orders.size() == 1) {
            return orders.get(0);
        } else {
            throw new NestableRuntimeException(new StringBuilder("assertion failed, duplicate orders, orderId: ")
                    .append(orderId).toString());
        }
    }

    /**
     * Returns up to limit orders, newest ORDER_TIME first, across all pairs when currencyPair is
     * null or for that pair only. limit is written into the SQL text rather than bound: with a
     * pair and limit 50, the clause becomes WHERE CURRENCY_PAIR=? ORDER BY ORDER_TIME DESC LIMIT
     * 50.
     */
    public List<ClientOrder> findOrders(@Nullable final CurrencyPair currencyPair, final int limit) {
        return (List<ClientOrder>) getJdbcTemplate().query(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                PreparedStatement pstmt = null;
                if (currencyPair == null) {
                    pstmt = con.prepareStatement(getSelectSql(new StringBuilder()
                            .append("ORDER BY ORDER_TIME DESC LIMIT ").append(limit).toString()));
                } else {
                    pstmt = con.prepareStatement(getSelectSql(new StringBuilder()
                            .append("WHERE CURRENCY_PAIR=? ORDER BY ORDER_TIME DESC LIMIT ").append(limit).toString()));
                    // Only the pair branch has a placeholder, so index 1 is bound here alone.
                    JdbcUtils.setString(pstmt, 1, currencyPair.toString());
                }
                return pstmt;
            }
        }, new ResultSetExtractorImpl());
    }

    /**
     * Adds an optional inclusive lower bound on ORDER_TIME to the optional pair filter. The four
     * branches cover each combination of null and non-null arguments, and each has its own number
     * of placeholders.
     */
    public List<ClientOrder> findOrders(@Nullable final CurrencyPair currencyPair, @Nullable final Date orderTime, final int limit) {
        return (List<ClientOrder>) getJdbcTemplate().query(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                PreparedStatement pstmt = null;
                if (currencyPair == null && orderTime == null) {
                    pstmt = con.prepareStatement(getSelectSql(new StringBuilder()
                            .append("ORDER BY ORDER_TIME DESC LIMIT ").append(limit).toString()));
                } else if (currencyPair == null) {
                    pstmt = con.prepareStatement(getSelectSql(new StringBuilder()
                            .append("WHERE ORDER_TIME>=? ORDER BY ORDER_TIME DESC LIMIT ").append(limit).toString()));
                    // The bound is formatted with the same pattern the rows were written with, so
                    // >= compares like strings. When a pair is also given, the pair takes index 1
                    // and the time takes index 2.
                    JdbcUtils.setString(pstmt, 1, DateTimeUtils.format(orderTime, DATE_TIME_FORMAT));
                } else if (orderTime == null) {
                    pstmt = con.prepareStatement(getSelectSql(new StringBuilder()
                            .append("WHERE CURRENCY_PAIR=? ORDER BY ORDER_TIME DESC LIMIT ").append(limit).toString()));
                    JdbcUtils.setString(pstmt, 1, currencyPair.toString());
                } else {
                    pstmt = con.prepareStatement(getSelectSql(new StringBuilder()
                            .append("WHERE CURRENCY_PAIR=? AND ORDER_TIME>=? ORDER BY ORDER_TIME DESC LIMIT ")
                            .append(limit).toString()));
                    JdbcUtils.setString(pstmt, 1, currencyPair.toString());
                    JdbcUtils.setString(pstmt, 2, DateTimeUtils.format(orderTime, DATE_TIME_FORMAT));
                }
                return pstmt;
            }
        }, new ResultSetExtractorImpl());
    }

    /**
     * Builds SELECT with all columns joined by commas, then FROM CLIENT_ORDER and the given clause
     * appended verbatim; the clause may hold only ORDER BY and LIMIT. With WHERE ORDER_ID=? it
     * yields SELECT CLIENT_ORDER_ID,ACCOUNT,...,EXECUTION_REJECT_REASON FROM CLIENT_ORDER WHERE
     * ORDER_ID=?.
     */
    private String getSelectSql(String whereClause) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        for (int i = 0; i < TABLE_COLUMNS.length; i++) {
            sql.append(TABLE_COLUMNS[i]);
            // Leaves out the comma only after the last column.
            if (i != (TABLE_COLUMNS.length - 1)) {
                sql.append(",");
            }
        }
        sql.append(" FROM CLIENT_ORDER ").append(whereClause);
        return sql.toString();
    }

    /**
     * Produces INSERT INTO CLIENT_ORDER with the sixteen columns, then VALUES with sixteen
     * comma-separated ? marks, one per TABLE_COLUMNS entry, so the column and placeholder counts
     * always agree.
     */
    private String getInsertSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO CLIENT_ORDER (");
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

    //UPDATE CLIENT_ORDER SET ACCOUNT=?, CURRENCY_PAIR=?, SIDE=?, ORDER_AMOUNT=?, ORDER_PRICE=?,
    // ORDER_PRICE_ID=?, ORDER_TIME=?, ORDER_ID=?, ORDER_STATUS=?, ORDER_REJECT_REASON=?, EXECUTION_PRICE=?,
    // EXECUTION_TIME=?, SETTLE_DATE=?, EXECUTION_DATE=?, EXECUTION_REJECT_REASON=? WHERE CLIENT_ORDER_ID=?
    private String getUpdateByClientOrderIdSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE CLIENT_ORDER SET ");
        // Starting at 1 keeps CLIENT_ORDER_ID out of the SET list, so the key is never rewritten
        // and appears only in the WHERE clause.
        for (int i = 1; i < TABLE_COLUMNS.length; i++) {
            sql.append(TABLE_COLUMNS[i]).append("=?");
            if (i != (TABLE_COLUMNS.length - 1)) {
                sql.append(",");
            }
        }
        sql.append(" WHERE CLIENT_ORDER_ID=?");
        return sql.toString();
    }

    /**
     * Maps each row of the result set to a new ClientOrder and returns them as a list in query
     * order, or an empty list when there are no rows. Columns are read by name, so this does not
     * depend on their position in TABLE_COLUMNS. Each stored code is turned back into its type by
     * that type's valueOf or parse, and slippage is left unset. It keeps no state between calls.
     */
    private static final class ResultSetExtractorImpl implements ResultSetExtractor {
        @Override
        public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
            List<ClientOrder> orders = new ArrayList<ClientOrder>();
            while (rs.next()) {
                ClientOrder order = new ClientOrder();
                order.setClientOrderId(JdbcUtils.getString(rs, "CLIENT_ORDER_ID"));
                order.setAccount(JdbcUtils.getString(rs, "ACCOUNT"));
                order.setCurrencyPair(CurrencyPair.valueOf(JdbcUtils.getString(rs, "CURRENCY_PAIR")));
                order.setSide(TradingSide.parse(JdbcUtils.getInteger(rs, "SIDE")));
                order.setOrderAmount(JdbcUtils.getDoubleAsBigDecimal(rs, "ORDER_AMOUNT"));
                order.setOrderPrice(JdbcUtils.getDoubleAsBigDecimal(rs, "ORDER_PRICE"));
                order.setOrderPriceId(JdbcUtils.getString(rs, "ORDER_PRICE_ID"));
                order.setOrderTime(JdbcUtils.getStringAsDate(rs, "ORDER_TIME", DATE_TIME_FORMAT));
                order.setOrderId(JdbcUtils.getString(rs, "ORDER_ID"));
                order.setOrderStatus(OrderStatus.parse(JdbcUtils.getStringAsChar(rs, "ORDER_STATUS")));
                order.setOrderRejectReason(OrderRejectReason.parse(JdbcUtils.getInteger(rs, "ORDER_REJECT_REASON")));
                order.setExecutionPrice(JdbcUtils.getDoubleAsBigDecimal(rs, "EXECUTION_PRICE"));
                order.setExecutionTime(JdbcUtils.getStringAsDate(rs, "EXECUTION_TIME", DATE_TIME_FORMAT));
                order.setSettleDate(BusinessDate.valueOf(JdbcUtils.getString(rs, "SETTLE_DATE")));
                order.setExecutionDate(BusinessDate.valueOf(JdbcUtils.getString(rs, "EXECUTION_DATE")));
                order.setExecutionRejectReason(ExecutionRejectReason.parse(JdbcUtils.getInteger(rs, "EXECUTION_REJECT_REASON")));
                orders.add(order);
            }
            return orders;
        }
    }

}
