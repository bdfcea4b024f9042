package jp.renralin.syvevik.whitelabel.core.glossary;

/**
 * 注文状況
 */
public enum OrderStatus {

    /** 新規の注文 */
    NEW('0'),

    /** 約定確定 */
    FILLED('2'),

    /** 拒否 */
    REJECTED('8'),

    /** 失敗 */
    FAILED('C');

    /** 値 */
    private final Character value;

    /**
     * コンストラクタです。
     *
     * @param value 値
     */
    private OrderStatus(Character value) {
        this.value = value;
    }

    // Getter

    public char getValue() {
        return value;
    }

    // Static Method

    /**
     * 値から{@link OrderStatus}型のインスタンスを取得します。
     *
     * @param value 値
     * @return {@link OrderStatus}型のインスタンス
     */
    public static OrderStatus parse(Character value) {
        if (value == null) {
            return null;
        }
        for (OrderStatus e : values()) {
            // The stored Character is unboxed, so the match compares char values.
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }

}
