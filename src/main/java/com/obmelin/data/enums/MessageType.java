package com.obmelin.data.enums;

/**
 * Each type carries a numeric code; ALL (0) and BBS_ALL (1) are group values, the rest run from
 * 100 to 109.
 */
public enum MessageType {

    REPLY(100),
    FANS(101),
    SURPPORT(102),
    ATME(103),
    GIFTBOOK(104),
    APPMSG(105),
    ALL(0),
    /* 社区 */
    BBS_COMMENT(106),
    BBS_REPORT(107),
    BBS_REPLY(108),
    BBS_ATME(109),
    BBS_ALL(1)
    ;
    private int code;

    private MessageType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /** The business category code, as the message screens read it. */
    public final int getValue() {
        return code;
    }
}
