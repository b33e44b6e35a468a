package app.download2;

/**
 * File categories, each paired with a numeric code given in its constructor.
 */
public enum FileType {
    APK(0x5dd),
    ARCADE_GAME(0x5de),
    FC_GAME(0x5df),
    ARCHIVE(0x5e0),
    GBA_GAME(0x5e1),
    NDS_GAME(0x5e2),
    HIDDEN(0x5e3),
    ZIP(0x5e4);

    // 枚举字段
    public int code;

    // 枚举构造函数
    FileType(int code) {
        // The code field is public and not final, so it can be reassigned at runtime.
        this.code = code;
    }

    public int getValue() {
        return code;
    }

    /** The type with the given code; APK when none has it. */
    public static FileType fromValue(int value) {
        for (FileType t : values()) {
            if (t.code == value) {
                return t;
            }
        }
        return APK;
    }
}
