/*
 * Represents a currency pair as two Currency values, contract then counter. It is read from and
 * printed as seven characters: three for the contract, a slash, and three for the counter. valueOf
 * checks the text with isValid first, and only then splits it and looks up each half with
 * Currency.valueOf. Equality and hashing use both currencies, while ordering compares the printed
 * text.
 */
package jp.renralin.syvevik.whitelabel.core.glossary;

import java.io.Serializable;

import jp.syvevik.adv.common.utils.misc.Copyable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** 通貨ペア */
public class CurrencyPair implements Serializable, Comparable<CurrencyPair>, Copyable {

    /** シリアルバージョンID */
    private static final long serialVersionUID = 4748368835657974488L;

    /** セパレータ */
    private static final String SEPARATOR = "/";

    /** 商品通貨 */
    private final Currency contract;

    /** 決済通貨 */
    private final Currency counter;

    /**
     * コンストラクタです。
     *
     * @param contract 商品通貨
     * @param counter 決済通貨
     */
    public CurrencyPair(Currency contract, Currency counter) {
        // Neither currency is checked here, so a pair built directly may hold null, unlike a pair
        // obtained from valueOf with a valid string.
        this.contract = contract;
        this.counter = counter;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(contract.getValue()).append(SEPARATOR).append(counter.getValue());
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean r = false;
        if (obj != null && obj instanceof CurrencyPair) {
            CurrencyPair rhs = (CurrencyPair) obj;
            r = new EqualsBuilder()
                    .append(contract, rhs.contract)
                    .append(counter, rhs.counter)
                    .isEquals();
        }
        return r;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(contract)
                .append(counter)
                .toHashCode();
    }

    @Override
    public int compareTo(CurrencyPair rhs) {
        return this.toString().compareTo(rhs.toString());
    }

    @Override
    public CurrencyPair copy() {
        // The copy is a new pair that shares the same two Currency references instead of copying
        // them.
        return new CurrencyPair(this.contract, this.counter);
    }

    // Getter

    public Currency getContract() {
        return contract;
    }

    public Currency getCounter() {
        return counter;
    }

    // Static Method

    /**
     * 通貨ペアの文字列が、{@link CurrencyPair}型として正しい値かを表します。
     *
     * @param currencyPair 通貨ペア文字列
     * @return 正しい値かを表す値(true:正しい値、false:正しくない値)
     */
    public static boolean isValid(String currencyPair) {
        // 長さチェック
        if (currencyPair == null || currencyPair.length() != 7) {
            return false;
        }

        // The length check runs before upper-casing, and upper-casing means the lookups below see
        // upper-case codes whatever case the caller used.
        currencyPair = currencyPair.toUpperCase();

        // データ取得
        if (!currencyPair.substring(3, 4).equals(SEPARATOR)) {
            // Index 3, the fourth character, must be the slash, with the contract code at indices
            // 0 to 2 and the counter code at 4 to 6.
            return false;
        }

        // 商品通貨データ取得
        Currency contract = Currency.valueOf(currencyPair.substring(0, 3));
        // 決済通貨データ取得
        Currency counter = Currency.valueOf(currencyPair.substring(4, 7));

        // If Currency.valueOf returns null for either half, the whole text is rejected.
        if (contract == null || counter == null) {
            return false;
        }
        return true;
    }

    /**
     * {@link Currency}の文字列からインスタンスを生成します。
     *
     * @param currencyPair 通貨ペア
     * @return {@link CurrencyPair}型のインスタンス
     */
    public static CurrencyPair valueOf(String currencyPair) {
        if (currencyPair == null) {
            return null;
        }
        if (!isValid(currencyPair)) {
            throw new IllegalArgumentException("invalid parameter currencyPair: " + currencyPair);
        }

        // Validation ran on the text as given. Here the text is trimmed and upper-cased again
        // before being split at the same offsets that isValid uses.
        currencyPair = currencyPair.trim().toUpperCase();

        Currency contract = Currency.valueOf(currencyPair.substring(0, 3));
        Currency counter = Currency.valueOf(currencyPair.substring(4, 7));

        return new CurrencyPair(contract, counter);
    }

}
