// Stand-in for the vendor "tv" service's OAD (over-the-air update) sub-service (ITvService sub-service 21).
// Times are milliseconds since the epoch.
package unnamed;

import android.os.RemoteException;

import com.telteren.android.tvapi.dtv.vo.OadCustomerInfo;

public interface PowerControl {
    void setOadEnabled(boolean enabled) throws RemoteException;

    boolean isUpdateAvailable() throws RemoteException;

    long getLastCheckTime() throws RemoteException;

    long getScanTime() throws RemoteException;

    OadCustomerInfo getCustomerInfo() throws RemoteException;

    int getUpdateStatus() throws RemoteException;

    int getDownloadProgress() throws RemoteException;

    int getOadState() throws RemoteException;

    int getOadItem(int index) throws RemoteException;

    boolean isOadPending() throws RemoteException;

    int getRetryCount() throws RemoteException;

    boolean isDownloadDone() throws RemoteException;

    boolean isUpdateNeeded() throws RemoteException;

    void startOad() throws RemoteException;

    void cancelOad() throws RemoteException;

    void setDownloadMode(int mode) throws RemoteException;

    void setUpdateMode(int mode) throws RemoteException;

    void setAutoUpdate(boolean enabled) throws RemoteException;

    void setOadTimeout(int timeout) throws RemoteException;

    void setOadPriority(int priority) throws RemoteException;

    boolean isOadSupported() throws RemoteException;

    boolean isFirmwareValid() throws RemoteException;

    void resetOad() throws RemoteException;

    void stopOad() throws RemoteException;

    boolean isOadRunning() throws RemoteException;
}
