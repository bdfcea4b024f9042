package jp.renralin.syvevik.whitelabel.core.glossary;

/**
 * 約定レート種別
 */
public enum ExecutionPriceType {

    /** 注文レート */
    ORDER_PRICE(1),

    /** 相場と同じレート。カバーレートを利用。 */
    LATEST_PRICE(2),

    /** 顧客に不利なレート。相場と同じレートにスプレッドをつける。 */
    CUSTOMER_UNFAVORABLE_PRICE(3);

    /** 値 */
    private final Integer value;

    /**
     * コンストラクタです。
     *
     * @param value 値
     */
    private ExecutionPriceType(Integer value) {
        this.value = value;
    }

    // Getter

    public Integer getValue() {
        return value;
    }

    // Static Method

    /**
     * 値から{@link ExecutionPriceType}型のインスタンスを取得します。
     *
     * @param value 値
     * @return {@link ExecutionPriceType}型のインスタンス
     */
    public static ExecutionPriceType parse(Integer value) {
        if (value == null) {
            return null;
        }
        // The lookup is a linear scan over the three constants. An unknown number gives null.
        for (ExecutionPriceType e : values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }

}
