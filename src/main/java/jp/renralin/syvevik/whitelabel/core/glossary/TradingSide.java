package jp.renralin.syvevik.whitelabel.core.glossary;

/** 売買方向 */
public enum TradingSide {

    /** 買い */
    BUY(1),

    /** 売り */
    SELL(-1);

    /** 値 */
    private final Integer value;

    /**
     * コンストラクタです。
     *
     * @param value 値
     */
    private TradingSide(Integer value) {
        this.value = value;
    }

    // Getter

    public Integer getValue() {
        return value;
    }

    // Static

    /**
     * 値から{@link TradingSide}型のインスタンスを取得します。
     *
     * @param value 値
     * @return {@link TradingSide}型のインスタンス
     */
    public static TradingSide parse(Integer value) {
        if (value == null) {
            return null;
        }
        // Only 1 and -1 resolve. Any other value, including 0, gives null.
        for (TradingSide e : values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }

}
