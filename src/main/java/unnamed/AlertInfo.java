/*
 * Holds a client name, a password, an expiry given in seconds since the epoch, and a key. Equality
 * and hashing use only the key, so two instances with the same key but different names count as
 * one in sets or maps. The expiry helpers scale seconds to milliseconds and compare against the
 * system clock.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Objects;

public class AlertInfo {
    private String clientName;

    private String password;

    private int expireTime;

    private String key;

    public AlertInfo(String clientName, String password, int expireTime, String key) {
        this.clientName = clientName;
        this.password = password;
        this.expireTime = expireTime;
        this.key = key;
    }

    public String getClientName() {
        // A null or empty name is shown as "Unknown".
        return TextUtils.isEmpty(clientName)?"Unknown":clientName;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AlertInfo alertInfo = (AlertInfo) o;
        return Objects.equals(key, alertInfo.key);
    }

    public long getRemainingMillis() {
        long currentTime = System.currentTimeMillis();
        // The 1000L literal widens the multiplication to long, so an int seconds value cannot
        // overflow. Example: expireTime 100 at clock 99,500 ms gives 500; any later clock gives 0.
        long actualExpireTime = expireTime * 1000L;
        if (actualExpireTime < currentTime)
            return 0;
        return actualExpireTime - currentTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    public String getPassword() {
        return password;
    }

    public boolean isExpired() {
        long expireMillis = expireTime * 1000L;
        long currentMillis = System.currentTimeMillis();
        // Strictly after the expiry instant; at exactly the same millisecond it is not yet
        // expired, while getRemainingMillis gives 0.
        return expireMillis < currentMillis;
    }

    @NonNull
    @Override
    public String toString() {
        return "AlertInfo{" +
                "clientName='" + clientName + '\'' +
                ", password='" + password + '\'' +
                ", expireTime=" + expireTime +
                ", key='" + key + '\'' +
                '}';
    }
}
