// Stand-in for the vendor "tv" service's parental-control sub-service (ITvService sub-service 19).
package unnamed;

import android.os.RemoteException;

public interface ParentalControlService {
    int getRating() throws RemoteException;

    int getLockLevel() throws RemoteException;

    int getAgeLimit() throws RemoteException;

    boolean isEnabled() throws RemoteException;

    void setRating(int value) throws RemoteException;

    void setAgeLimit(int value) throws RemoteException;

    void setRegion(int value) throws RemoteException;

    void setEnabled(boolean state) throws RemoteException;

    void unlockChannel() throws RemoteException;
}
