package jp.renralin.syvevik.whitelabel.core.glossary;

/**
 * 注文拒否理由
 */
public enum OrderRejectReason {

    /** ブローカー判断 */
    BROKER_OPTION(0),

    /** 未知のシンボル */
    UNKNOWN_SYMBOL(1),

    /** 市場が閉じていることによる拒否 */
    EXCHANGE_CLOSED(2),

    /** 注文が上限を超過 */
    ORDER_EXCEEDS_LIMIT(3),

    /** タイミングの遅延 */
    TOO_LATE_TO_ENTER(4),

    /** 未知の注文 */
    UNKNOWN_ORDER(5),

    /** 重複注文 */
    DUPLICATE_ORDER(6),

    /** 口頭注文との重複 */
    DUPLICATE_OF_A_VERBALLY_COMMUNICATED_ORDER(7),

    /** 鮮度切れ */
    STALE_ORDER(8),

    /** 同時取引が必要 */
    TRADE_ALONG_REQUIRED(9),

    /** 不正な投資家ID */
    INVALID_INVESTOR_ID(10),

    /** 未対応の注文特性 */
    UNSUPPORTED_ORDER_CHARACTERISTIC(11),

    /** 監視による拒否 */
    SURVEILLENCE_OPTION(12),

    /** 不正な数量 */
    INCORRECT_QUANTITY(13),

    /** 不正な配分数量 */
    INCORRECT_ALLOCATED_QUANTITY(14),

    /** 未知の口座 */
    UNKNOWN_ACCOUNT(15),

    /** その他 */
    OTHER(99);

    /** 値 */
    private final Integer value;

    /**
     * コンストラクタです。
     *
     * @param value 値
     */
    private OrderRejectReason(Integer value) {
        this.value = value;
    }

    // Getter

    public Integer getValue() {
        return value;
    }

    // Static Method

    /**
     * 値から{@link OrderRejectReason}型のインスタンスを取得します。
     *
     * @param value 値
     * @return {@link OrderRejectReason}型のインスタンス
     */
    public static OrderRejectReason parse(Integer value) {
        // Null and any unlisted code, such as 16 or 50, give null rather than an exception; codes
        // 16 to 98 are unused.
        if (value == null) {
            return null;
        }
        for (OrderRejectReason e : values()) {
            // Compared with equals because the values are boxed Integers; == would compare
            // references.
            if (e.getValue().equals(value)) {
                return e;
            }
        }
        return null;
    }

}
