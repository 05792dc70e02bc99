package cn.jpush.im.android.api.model;

import java.io.File;

/** Stand-in for the JMessage IM SDK's user. The stand-in IM has no users, so none is ever made. */
public abstract class UserInfo {
    public enum Gender { male, female, unknown }

    public enum Field { all }

    public abstract String getUserName();

    public abstract String getNickname();

    public abstract String getSignature();

    public abstract String getAppKey();

    public abstract File getAvatarFile();

    public abstract boolean isFriend();

    public abstract void setNickname(String nickname);

    public abstract void setRegion(String region);

    public abstract void setGender(Gender gender);

    public abstract void setBirthday(long birthday);
}
