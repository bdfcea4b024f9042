package jp.renralin.syvevik.whitelabel.core.glossary;

/**
 * 見積拒否理由
 */
public enum QuoteRejectReason {

    /** フィールド不備による拒否 */
    FIELD(658),

    /** 未知のシンボル */
    UNKNOWN_SYMBOL(1),

    /** 市場が閉じていることによる拒否 */
    EXCHANGE_CLOSED(2),

    /** 見積数量が大きすぎることによる拒否 */
    QUOTE_REQUEST_EXCEEDS_LIMIT(3),

    /** タイミングの遅延による返答 */
    TOO_LATE_TO_ENTER(4),

    /** 価格がレンジ外 */
    INVALID_PRICE(5),

    /** 見積のリクエスト許可なし */
    NOT_AUTHORIZED_TO_REQUEST_QUOTE(6),

    /** 相当する問合せなし */
    NO_MATCH_FOR_INQUIRY(7),

    /** 該当商品がマーケット無し */
    NO_MARKET_FOR_INSTRUMENT(8),

    /** 在庫なし */
    NO_INVENTORY(9),

    /** 顧客からの見積拒否 */
    PASS(10),

    /** 与信残高不足 */
    INSUFFICIENT_CREDIT(11),

    /** その他 */
    OTHER(99);

    /** 値 */
    private final Integer value;

    /**
     * コンストラクタです。
     *
     * @param value 値
     */
    private QuoteRejectReason(Integer value) {
        this.value = value;
    }

    // Getter

    public Integer getValue() {
        return value;
    }

    // Static Method

    /**
     * 値から{@link QuoteRejectReason}型のインスタンスを取得します。
     *
     * @param value 値
     * @return {@link QuoteRejectReason}型のインスタンス
     */
    public static QuoteRejectReason parse(Integer value) {
        if (value == null) {
            return null;
        }
        for (QuoteRejectReason e : values()) {
            // Boxed values are compared with equals, so every listed code matches regardless of
            // its size.
            if (e.getValue().equals(value)) {
                return e;
            }
        }
        return null;
    }

}
