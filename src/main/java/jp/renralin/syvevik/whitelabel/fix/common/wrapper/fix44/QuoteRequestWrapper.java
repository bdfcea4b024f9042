/*
 * Read-only view over a FIX 4.4 QuoteRequest that turns the request ID, plus the symbol and
 * quantity of the first related-symbol group, into plain Java values. A field that is absent
 * reaches the caller through the declared FieldNotFound.
 */
package jp.renralin.syvevik.whitelabel.fix.common.wrapper.fix44;

import java.math.BigDecimal;
import java.math.RoundingMode;

import quickfix.FieldNotFound;
import quickfix.field.OrderQty;
import quickfix.field.QuoteReqID;
import quickfix.field.Symbol;
import quickfix.fix44.QuoteRequest;

public class QuoteRequestWrapper {

    private final QuoteRequest quoteRequest;

    public QuoteRequestWrapper(
        QuoteRequest quoteRequest) {
        this.quoteRequest = quoteRequest;
    }

    public QuoteReqID getQuoteReqID()
        throws FieldNotFound {
        return this.quoteRequest.getQuoteReqID();
    }

    public String getQuoteReqIDAsString()
        throws FieldNotFound {
        QuoteReqID quoteReqId = quoteRequest.getQuoteReqID();
        return (quoteReqId == null) ? null : quoteReqId.getValue();
    }

    public String getSymbolAsString() throws FieldNotFound {

        QuoteRequest.NoRelatedSym noRelatedSym = new QuoteRequest.NoRelatedSym();
        // Group indices start at 1, so only the first NoRelatedSym entry is read and any further
        // symbols in the request are ignored; the quantity getter below does the same.
        this.quoteRequest.getGroup(1, noRelatedSym);

        Symbol symbol = noRelatedSym.get(new Symbol());

        return (symbol == null) ? null : symbol.getValue();
    }

    public BigDecimal getOrderQtyAsBigDecimal() throws FieldNotFound {

        QuoteRequest.NoRelatedSym noRelatedSym = new QuoteRequest.NoRelatedSym();
        this.quoteRequest.getGroup(1, noRelatedSym);

        OrderQty orderQty = noRelatedSym.get(new OrderQty());

        // The quantity is cut to a whole number toward zero, e.g. 1000000.75 becomes 1000000.
        return (orderQty == null) ? null : new BigDecimal(orderQty.getValue()).setScale(0, RoundingMode.DOWN);
    }

}
