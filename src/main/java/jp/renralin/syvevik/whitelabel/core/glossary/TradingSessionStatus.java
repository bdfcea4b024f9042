package jp.renralin.syvevik.whitelabel.core.glossary;

/**
 * 取引セッション状態
 */
public enum TradingSessionStatus {

    /** 停止中 */
    HALTED(1),

    /** 開場中 */
    OPEN(2),

    /** 休場中 */
    CLOSED(3);

    /** 値 */
    private final Integer value;

    /**
     * コンストラクタです。
     *
     * @param value 値
     */
    private TradingSessionStatus(Integer value) {
        this.value = value;
    }

    // Getter

    public Integer getValue() {
        return value;
    }

    // Static Method

    /**
     * 値から{@link TradingSessionStatus}型のインスタンスを取得します。
     *
     * @param value 値
     * @return {@link TradingSessionStatus}型のインスタンス
     */
    public static TradingSessionStatus parse(Integer value) {
        if (value == null) {
            return null;
        }
        // The lookup is a linear scan over the three states. An unlisted value gives null.
        for (TradingSessionStatus e : values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }

}
