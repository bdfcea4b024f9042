package jp.renralin.syvevik.whitelabel.core.glossary;

/**
 * 約定拒否理由
 */
public enum ExecutionRejectReason {

    /** 取引制約による */
    TRADE_CONSTRAINT(1),

    /** 鮮度切れ */
    STALE_ORDER(2),

    /** 重複注文 */
    DUPLICATE_ORDER(3),

    /** 不正な通貨の組み合わせ */
    INVALID_CURRENCY_PAIR(4),

    /** 不正なレート */
    INVALID_RATE(5),

    /** 不正な約定数量 */
    INVALID_AMOUNT(6),

    /** 不正な約定価格 */
    INVALID_PRICE(7),

    /** その他 */
    OTHER(99);

    /** 値 */
    private final Integer value;

    /**
     * コンストラクタです。
     *
     * @param value 値
     */
    private ExecutionRejectReason(Integer value) {
        this.value = value;
    }

    // Getter

    public Integer getValue() {
        return value;
    }

    // Static Method

    /**
     * 値から{@link ExecutionRejectReason}型のインスタンスを取得します。
     *
     * @param value 値
     * @return {@link ExecutionRejectReason}型のインスタンス
     */
    public static ExecutionRejectReason parse(Integer value) {
        if (value == null) {
            return null;
        }
        // The lookup is a linear scan. Numbers 8 to 98, or any other unlisted value, give null
        // rather than OTHER.
        for (ExecutionRejectReason e : values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }

}
