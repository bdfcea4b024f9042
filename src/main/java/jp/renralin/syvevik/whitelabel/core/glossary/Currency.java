/*
 * Holds one shared instance per supported currency code, built once in the static block and handed
 * out by valueOf. Any other code gives null. Equality and hashing use only the code text.
 */
package jp.renralin.syvevik.whitelabel.core.glossary;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** 通貨 */
public class Currency implements Serializable {

    /** シリアルバージョンID */
    private static final long serialVersionUID = -3017412373586547913L;

    /** 取扱通貨 */
    private static final Map<String, Currency> CURRENCIES = new LinkedHashMap<String, Currency>();
    static {
        // These codes are exact, case-sensitive map keys, and the LinkedHashMap keeps them in this
        // listed order.
        for (String code : new String[] {"USD", "JPY", "EUR", "GBP", "AUD", "NZD", "CAD", "CHF", "ZAR"}) {
            CURRENCIES.put(code, new Currency(code));
        }
    }

    /** 値 */
    private final String value;

    /**
     * コンストラクタです。
     *
     * @param value 値
     */
    private Currency(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        boolean r = false;
        if (obj != null && obj instanceof Currency) {
            Currency rhs = (Currency) obj;
            // Two instances with the same code compare equal even when one did not come from the
            // map, for example after deserialization.
            r = new EqualsBuilder().append(value, rhs.value).isEquals();
        }
        return r;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(value).toHashCode();
    }

    // Getter

    public String getValue() {
        return value;
    }

    // Static Method

    /**
     * 通貨コードから{@link Currency}型のインスタンスを取得します。
     *
     * @param value 通貨コード
     * @return {@link Currency}型のインスタンス、取扱通貨でなければnull
     */
    public static Currency valueOf(String value) {
        // Gives null for null or any unlisted code such as "XXX". No case folding is done here.
        return CURRENCIES.get(value);
    }

}
