/*
 * Holds a user's name, avatar path, email and short name. json2Bean and convert2Json read and
 * write all four fields under keys named like the fields, and chained setters build the object in
 * one expression. The Parcelable side writes userName and userFacePath and reads them back in the
 * same order.
 */
package cn.mellator.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息类
 */
public class UserBean implements Parcelable {

    private static final String TAG = "UserBean";
    private String userName;//用户名称
    private String userFacePath;//头像路径
    private String emailName;
    private String shortName;

    public UserBean()
    {

    }

    /**
     * optString returns an empty string for a missing key, so every field of the result is
     * non-null even when the JSON lacks that key.
     */
    public static UserBean json2Bean(JSONObject jsonObject)
    {
        String userName=jsonObject.optString("userName");
        String userFacePath=jsonObject.optString("userFacePath");
        String emailName= jsonObject.optString("emailName");
        String shortName=jsonObject.optString("shortName");
        return new UserBean()
                .setUserName(userName)
                .setUserFacePath(userFacePath)
                .setEmail(emailName)
                .setShortName(shortName);
    }

    public JSONObject convert2Json() {
        JSONObject result = new JSONObject();
        try {
            result.put("userName", userName);
            result.put("userFacePath", userFacePath);
            result.put("emailName", emailName);
            result.put("shortName", shortName);
            return result;
        } catch (JSONException e) {
            // On a JSONException the error is logged under the label "getUser" and null is
            // returned.
            LogUtils.errorWithThrowable(TAG, e, "getUser");
        }
        return null;
    }

    public String getEmailName() {
        return emailName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getUserFacePath() {
        return userFacePath;
    }

    public String getUserName() {
        return userName;
    }

    public UserBean setEmail(String emailName) {
        this.emailName = emailName;
        return this;
    }

    public UserBean setShortName(String shortName) {
        this.shortName = shortName;
        return this;
    }

    public UserBean setUserFacePath(String userFacePath) {
        this.userFacePath = userFacePath;
        return this;
    }

    public UserBean setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "userName='" + userName + '\'' +
                ", userFacePath='" + userFacePath + '\'' +
                ", emailName='" + emailName + '\'' +
                ", shortName='" + shortName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this order: userName first, then userFacePath.
        dest.writeString(this.userName);
        dest.writeString(this.userFacePath);
    }

    /**
     * Reads back only the two strings that writeToParcel wrote, in the same order, so emailName
     * and shortName stay null on the rebuilt object.
     */
    protected UserBean(Parcel in) {
        this.userName = in.readString();
        this.userFacePath = in.readString();
    }

    /**
     * The framework uses this to rebuild UserBean objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
