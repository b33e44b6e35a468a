/*
 * Records progress on one mission requirement: a progress type and its description, a status, a
 * sort number, current and expected amounts as floats, and an extra string. The public string
 * constants each hold a code value equal to the constant's own name. With no SerializedName
 * annotations, Gson binds each field to the JSON key with the same spelling. writeToParcel and the
 * Parcel constructor share one fixed order, which starts with the two floats and is not the
 * declaration order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class MissionProgressTO implements Parcelable {

    /**
     * Compare codes against these constants with equals rather than ==, because == tests object
     * identity, not string content.
     */
    public static final String FIRST_LOGIN = "FIRST_LOGIN"; // 初次登录

    public static final String ROLE_CUR_LEVEL = "ROLE_CUR_LEVEL"; // 角色级别达到

    public static final String RECHARGE = "RECHARGE"; // 充值

    public static final String TOTAL_RECHARGE = "TOTAL_RECHARGE"; // 累计充值

    public static final String TOTAL_ONLINE_TIME = "TOTAL_ONLINE_TIME"; // 累计登录时长

    public static final String MISSION_STATUS = "MISSION_STATUS"; // 任务状态

    public static final String LOGIN_DAY = "LOGIN_DAY"; // 累计登录天数

    public static final String ACCEPT_MISSION = "ACCEPT_MISSION"; // 领取任务

    public static final String REWARD_SEND_STATUS = "REWARD_SEND_STATUS"; // 奖励发放状态

    public static final String UNDO = "UNDO"; // 未完成

    public static final String SUCCESS = "SUCCESS"; // 成功

    public static final String FAIL = "FAIL"; // 失败

    /* 任务进度状态 */
    private String missionProgressStatus;

    /* 进度类型 */
    private String progressType;

    /* 进度类型描述 */
    private String progressTypeDesc;

    /* 排序号 */
    private int sortNo;

    /* 当前完成度 */
    private float curNum;

    /* 期望完成度 */
    private float expect;

    /* 扩展字段 */
    private String extString;

    public float getCurNum() {
        return curNum;
    }

    public float getExpect() {
        return expect;
    }

    public String getExtString() {
        return extString;
    }

    public String getMissionProgressStatus() {
        return missionProgressStatus;
    }

    public String getProgressType() {
        return progressType;
    }

    public String getProgressTypeDesc() {
        return progressTypeDesc;
    }

    public int getSortNo() {
        return sortNo;
    }

    /**
     * curNum and expect are both floats, so a count such as 3 of 5 is stored as 3.0f and 5.0f; no
     * ratio is computed in this class.
     */
    public void setCurNum(float curNum) {
        this.curNum = curNum;
    }

    public void setExpect(float expect) {
        this.expect = expect;
    }

    public void setExtString(String extString) {
        this.extString = extString;
    }

    public void setMissionProgressStatus(String missionProgressStatus) {
        this.missionProgressStatus = missionProgressStatus;
    }

    public void setProgressType(String progressType) {
        this.progressType = progressType;
    }

    public void setProgressTypeDesc(String progressTypeDesc) {
        this.progressTypeDesc = progressTypeDesc;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The floats come first both here and in the constructor. What matters is that the two
        // orders match, so a new field must go in at the same position in each.
        dest.writeFloat(this.curNum);
        dest.writeFloat(this.expect);
        dest.writeString(this.extString);
        dest.writeString(this.missionProgressStatus);
        dest.writeString(this.progressType);
        dest.writeString(this.progressTypeDesc);
        dest.writeInt(this.sortNo);
    }

    public MissionProgressTO() {
    }

    public MissionProgressTO(Parcel in) {
        // Values are read back slot by slot as writeToParcel wrote them, since the parcel carries
        // no field names or types to check against.
        this.curNum = in.readFloat();
        this.expect = in.readFloat();
        this.extString = in.readString();
        this.missionProgressStatus = in.readString();
        this.progressType = in.readString();
        this.progressTypeDesc = in.readString();
        this.sortNo = in.readInt();
    }

    public static final Parcelable.Creator<MissionProgressTO> CREATOR = new Parcelable.Creator<MissionProgressTO>() {
        @Override
        public MissionProgressTO createFromParcel(Parcel source) {
            return new MissionProgressTO(source);
        }

        @Override
        public MissionProgressTO[] newArray(int size) {
            return new MissionProgressTO[size];
        }
    };
}
