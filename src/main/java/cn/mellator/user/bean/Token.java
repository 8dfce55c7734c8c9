/*
 * Holds an access token, its refresh token, and the two numbers that set when it runs out:
 * tokenTime as the start and expireTime as the lifetime, both treated as seconds by isValid.
 * json2Bean and convert2Json map the object to and from JSON under the same four keys. The
 * Parcelable methods carry the same four fields between Android components. Setters return this so
 * that json2Bean can build the object in one chain.
 */
package cn.mellator.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Token implements Parcelable {
    private static final String TAG = "Token";
    private String refreshToken;
    private String token;
    private int expireTime;
    private long tokenTime;

    public static Token json2Bean(JSONObject jsonObject) {
        // The opt getters never throw on a missing key: an absent key gives an empty string or 0,
        // so a token is built even from incomplete JSON, and with both times at 0 isValid reports
        // it invalid for any non-negative time.
        String refreshToken = jsonObject.optString("refreshToken");
        String token = jsonObject.optString("token");
        int expireTime = jsonObject.optInt("expireTime");
        long tokenTime = jsonObject.optLong("tokenTime");
        return new Token()
                .setRefreshToken(refreshToken)
                .setToken(token)
                .setExpireTime(expireTime)
                .setTokenTime(tokenTime);
    }

    public JSONObject convert2Json() {
        JSONObject result = new JSONObject();
        try {
            result.put("refreshToken", this.refreshToken);
            result.put("token", this.token);
            result.put("expireTime", expireTime);
            result.put("tokenTime", tokenTime);
            return result;
        } catch (JSONException e) {
            // On a JSONException the error is logged and null is returned instead of a partly
            // filled object.
            LogUtils.errorWithThrowable(TAG, e, "convert2Json");
        }
        return null;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        return token;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    /**
     * A time of 0 means the current clock is used, and any other value is taken as milliseconds.
     * The token counts as valid only while more than 3600 seconds remain. With tokenTime 1000 and
     * expireTime 7200 it ends at 8200, and 4,000,000 ms gives 4000 + 3600 = 7600, so it is valid;
     * at 5,000,000 ms the bound is 8600 and it is not.
     */
    public boolean isValid(long time) {
        // Logs the same two sides that the next line compares.
        LogUtils.debug(TAG, "token有效期到 %s 当前时间 %s", expireTime + tokenTime, (time == 0 ? System.currentTimeMillis() : time) / 1000 + 3600);
        return expireTime + tokenTime > ((time == 0 ? System.currentTimeMillis() : time) / 1000) + 3600;
    }

    public Token setExpireTime(int expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public Token setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public Token setToken(String token) {
        this.token = token;
        return this;
    }

    public Token setTokenTime(long tokenTime) {
        this.tokenTime = tokenTime;
        return this;
    }

    @Override
    public String toString() {
        return "Token{" +
                "refreshToken='" + refreshToken + '\'' +
                ", token='" + token + '\'' +
                ", expireTime=" + expireTime +
                ", tokenTime=" + tokenTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order, with tokenTime before
        // expireTime; swapping either side would read the long and the int from the wrong
        // positions.
        dest.writeString(this.refreshToken);
        dest.writeString(this.token);
        dest.writeLong(tokenTime);
        dest.writeInt(this.expireTime);
    }

    public Token() {
    }

    protected Token(Parcel in) {
        this.refreshToken = in.readString();
        this.token = in.readString();
        this.tokenTime = in.readLong();
        this.expireTime = in.readInt();
    }

    /**
     * The framework uses this to rebuild Token objects and arrays from a parcel through the
     * protected constructor.
     */
    public static final Parcelable.Creator<Token> CREATOR = new Parcelable.Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel source) {
            return new Token(source);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
