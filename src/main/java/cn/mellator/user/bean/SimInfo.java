/*
 * Holds what is known about one SIM slot: card number, slot index and whether it is the default
 * data card, plus card type, open state and subscription id, which are filled in later through
 * setters. The constructor sets only the first three, so cardType stays null, isOpen false and
 * subscriptionId 0 until their setters run. transformJson sends only the card number, slot and
 * data-card flag on as JSON, while toString covers all six fields for logging.
 */
package cn.mellator.user.bean;

import app.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

//卡槽信息
public class SimInfo {
    private static final String TAG = "SimInfo";
    private String iccId;       //卡号
    private int simSlotIndex;           //卡槽索引
    private boolean isSimDefaultData;   //是否是默认数据流量卡
    private String cardType;            //卡类型
    private boolean isOpen;             //是否打开
    private int subscriptionId;         //订阅id

    public SimInfo(String iccId, int simSlotIndex, boolean isSimDefaultData) {
        this.iccId = iccId;
        this.simSlotIndex = simSlotIndex;
        this.isSimDefaultData = isSimDefaultData;
    }

    public String getCardType() {
        return cardType;
    }

    public String getIccId() {
        return iccId;
    }

    public int getSimSlotIndex() {
        return simSlotIndex;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isSimDefaultData() {
        return isSimDefaultData;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setIccId(String iccId) {
        this.iccId = iccId;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setSimDefaultData(boolean simDefaultData) {
        isSimDefaultData = simDefaultData;
    }

    public void setSimSlotIndex(int simSlotIndex) {
        this.simSlotIndex = simSlotIndex;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @Override
    public String toString() {
        return "SimInfo{" +
                "iccId='" + iccId + '\'' +
                ", simSlotIndex='" + simSlotIndex + '\'' +
                ", isSimDefaultData='" + isSimDefaultData + '\'' +
                ", cardType='" + cardType + '\'' +
                ", isOpen='" + isOpen + '\'' +
                ", subscriptionId='" + subscriptionId + '\'' +
                '}';
    }

    /**
     * @return 转成json
     */
    public JSONObject transformJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("iccid", iccId);
            jsonObject.put("cardSlot", simSlotIndex);
            // The flag is sent as a code: a default data card gives "use":0 and any other card
            // gives "use":1.
            jsonObject.put("use", isSimDefaultData ? 0 : 1);
            return jsonObject;
        } catch (JSONException e) {
            // On a JSONException the error is logged and the method falls through to return null,
            // so callers must check the result before using it.
            LogUtils.errorWithThrowable(TAG, e, "transformJson");
        }
        return null;
    }
}
