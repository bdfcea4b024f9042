package jp.renralin.syvevik.whitelabel.core.glossary;

/**
 * 約定種別
 */
public enum ExecutionType {

    /** 成行 */
    MARKET_ORDER(12);

    /** 値 */
    private final Integer value;

    /**
     * コンストラクタです。
     *
     * @param value 値
     */
    private ExecutionType(Integer value) {
        // MARKET_ORDER, with the value 12, is the only execution type.
        this.value = value;
    }

    // Getter

    public Integer getValue() {
        return value;
    }

    // Static Method

    /**
     * 値から{@link ExecutionType}型のインスタンスを取得します。
     *
     * @param value 値
     * @return {@link ExecutionType}型のインスタンス
     */
    public static ExecutionType parse(Integer value) {
        if (value == null) {
            return null;
        }
        // Any value other than 12 gives null.
        for (ExecutionType e : values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }

}
