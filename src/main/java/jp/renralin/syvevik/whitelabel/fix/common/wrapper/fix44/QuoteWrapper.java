/*
 * Read-only view over a FIX 4.4 Quote that turns its identifiers, transaction time, symbol, quote
 * type and bid/offer fields into Java types. Prices keep their fractional digits, while sizes are
 * truncated to whole units. A missing field reaches the caller through the declared FieldNotFound.
 */
package jp.renralin.syvevik.whitelabel.fix.common.wrapper.fix44;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import quickfix.FieldNotFound;
import quickfix.field.BidPx;
import quickfix.field.BidSize;
import quickfix.field.OfferPx;
import quickfix.field.OfferSize;
import quickfix.field.QuoteID;
import quickfix.field.QuoteReqID;
import quickfix.field.QuoteType;
import quickfix.field.Symbol;
import quickfix.field.TransactTime;
import quickfix.fix44.Quote;

public class QuoteWrapper {

    private final Quote quote;

    public QuoteWrapper(Quote quote) {
        this.quote = quote;
    }

    public String getQuoteReqIdAsString() throws FieldNotFound {
        QuoteReqID quoteReqId = quote.getQuoteReqID();
        return (quoteReqId == null) ? null : quoteReqId.getValue();
    }

    public String getQuoteIDAsString() throws FieldNotFound {
        QuoteID quoteId = quote.getQuoteID();
        return (quoteId == null) ? null : quoteId.getValue();
    }

    public Date getTransactTimeAsDate() throws FieldNotFound {
        TransactTime transactTime = quote.getTransactTime();
        return (transactTime == null) ? null : transactTime.getValue();
    }

    public String getSymbolAsString() throws FieldNotFound {
        Symbol symbol = quote.getSymbol();
        return (symbol == null) ? null : symbol.getValue();
    }

    /**
     * True only for the TRADEABLE quote type; every other type, such as indicative, yields false.
     */
    public boolean getTradableAsBoolean() throws FieldNotFound {
        QuoteType quoteType = quote.getQuoteType();
        if (quoteType.getValue() == QuoteType.TRADEABLE)
            return true;
        return false;
    }

    public BigDecimal getOfferPxAsBigDecimal() throws FieldNotFound {
        OfferPx offerPx = quote.getOfferPx();
        // Going through String.valueOf uses the double's shortest decimal text, so 1.2345 becomes
        // exactly 1.2345 rather than the long binary expansion the double constructor would keep.
        return (offerPx == null) ? null : new BigDecimal(String.valueOf(offerPx.getValue()));
    }

    public BigDecimal getOfferSizeAsBigDecimal() throws FieldNotFound {
        OfferSize offerSize = quote.getOfferSize();
        // The size is truncated toward zero to scale 0, e.g. 2500000.6 becomes 2500000; unlike the
        // prices, no fraction is kept.
        return (offerSize == null) ? null : new BigDecimal(String.valueOf(offerSize.getValue())).setScale(0, RoundingMode.DOWN);
    }

    public BigDecimal getBidPxAsBigDecimal() throws FieldNotFound {
        BidPx bidPx = quote.getBidPx();
        return (bidPx == null) ? null : new BigDecimal(String.valueOf(bidPx.getValue()));
    }

    public BigDecimal getBidSizeAsBigDecimal() throws FieldNotFound {
        BidSize bidSize = quote.getBidSize();
        // Same truncation as the offer size, so both sides of the quote carry whole-unit sizes.
        return (bidSize == null) ? null : new BigDecimal(String.valueOf(bidSize.getValue())).setScale(0, RoundingMode.DOWN);
    }
}
