/*
 * Holds a business day as an immutable eight-digit string that is checked on construction, so
 * every instance has passed isValid. Equality, hashing and ordering all use that string alone.
 * Ordering is plain string comparison, which follows calendar order because the year, month and
 * day fields each have a fixed width. valueOf passes a null input through as null, while the
 * constructor rejects null.
 */
package jp.renralin.syvevik.whitelabel.core.glossary;

import java.io.Serializable;

import jp.syvevik.adv.common.utils.date.DateTimeUtils;
import jp.syvevik.adv.common.utils.misc.Copyable;
import jp.syvevik.adv.common.utils.validator.BasicValidator;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/** 営業日 */
public class BusinessDate implements Serializable, Comparable<BusinessDate>, Copyable {

    /** シリアルバージョンID */
    private static final long serialVersionUID = 5886896386281489243L;

    /** 値 */
    private final String value;

    /**
     * コンストラクタです。
     *
     * @param value 値
     */
    public BusinessDate(String value) {
        // A null, wrong-length, non-digit or impossible date throws here, so no instance can ever
        // hold a value that fails isValid.
        if (!isValid(value)) {
            throw new IllegalArgumentException("invalid paramter value: " + value);
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        boolean r = false;
        if (obj != null && obj instanceof BusinessDate) {
            BusinessDate rhs = (BusinessDate) obj;
            r = new EqualsBuilder().append(value, rhs.value).isEquals();
        }
        return r;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(value).toHashCode();
    }

    @Override
    public int compareTo(BusinessDate rhs) {
        return this.value.compareTo(rhs.value);
    }

    @Override
    public BusinessDate copy() {
        // The copy is built from the same string and repeats the validation, which cannot fail
        // because this value already passed it.
        return new BusinessDate(this.value);
    }

    // Getter

    public final String getValue() {
        return value;
    }

    // Static Method

    /**
     * 引数の日付文字列が、ユーティリティクラスとして正しい値かを表します。
     *
     * @param date 日付文字列
     * @return 正しい値かを表す値(true:正しい値、false:正しくない値)
     */
    public static boolean isValid(String date) {
        // 長さチェック
        if (date == null || date.length() != 8) {
            return false;
        }

        // フォーマットチェック
        if (!BasicValidator.isDigit(date)) {
            return false;
        }

        // 引数からの値取得
        try {
            int year = Integer.parseInt(date.substring(0, 4));
            // The month digits are lowered by one before the check, so a month field of 12 reaches
            // DateTimeUtils.isValidDate as 11 and a field of 01 reaches it as 0.
            int month = Integer.parseInt(date.substring(4, 6)) - 1;
            int dayOfMonth = Integer.parseInt(date.substring(6, 8));

            // 日付チェック
            return DateTimeUtils.isValidDate(year, month, dayOfMonth);
        } catch (Exception e) {
            // Any exception from parsing or from the date check is reported as an invalid date
            // instead of being thrown to the caller.
            return false;
        }
    }

    /**
     * 日付文字列から日付インスタンスを生成します。
     *
     * @param date 日付文字列
     * @return {@link BusinessDate}型のインスタンス
     */
    public static BusinessDate valueOf(String date) {
        if (date == null) {
            return null;
        }
        if (!isValid(date)) {
            throw new IllegalArgumentException("invalid parameter date: " + date);
        }
        return new BusinessDate(date);
    }

}
