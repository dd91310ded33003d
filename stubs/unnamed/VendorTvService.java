// Stand-in for the TV vendor platform's "tv" system service (ServiceManager.getService("tv") on the vendor's
// device), a host service. Plain: it hands out its numbered sub-services, the MHL and HbbTV ones through their
// Binder Stub/Proxy, and each sub-service only keeps what it is given: a call keeps its last argument under
// "Interface.name" (setX under X) with the arguments before it, e.g. "MhlInterface.Parameter[2]"; a getX/isX
// call returns what is kept under its name and arguments, else 0/false/null. The platform's own readings are
// put into values. Once died (the platform's service process gone), every call throws DeadObjectException.
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VendorTvService extends ITvService.Stub implements InvocationHandler {
    public final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());
    public volatile boolean died;

    private final MhlInterface.Stub mhl = new MhlInterface.Stub() {
        @Override public boolean isConnected() throws RemoteException { return (boolean) call("MhlInterface", "isConnected", boolean.class); }
        @Override public boolean setParameter(int param, boolean on) throws RemoteException { return (boolean) call("MhlInterface", "setParameter", boolean.class, param, on); }
        @Override public boolean isEnabled() throws RemoteException { return (boolean) call("MhlInterface", "isEnabled", boolean.class); }
        @Override public boolean isSupported() throws RemoteException { return (boolean) call("MhlInterface", "isSupported", boolean.class); }
        @Override public void setPowerState(boolean on) throws RemoteException { call("MhlInterface", "setPowerState", void.class, on); }
        @Override public void setDebugMode(boolean on) throws RemoteException { call("MhlInterface", "setDebugMode", void.class, on); }
    };

    private final HbbTvService.Stub hbbTv = new HbbTvService.Stub() {
        @Override public boolean applyOption(boolean valid) throws RemoteException { return (boolean) call("HbbTvService", "applyOption", boolean.class, valid); }
        @Override public boolean isEnabled() throws RemoteException { return (boolean) call("HbbTvService", "isEnabled", boolean.class); }
        @Override public boolean isRunning() throws RemoteException { return (boolean) call("HbbTvService", "isRunning", boolean.class); }
        @Override public boolean isSupported() throws RemoteException { return (boolean) call("HbbTvService", "isSupported", boolean.class); }
        @Override public void setEnabled(boolean on) throws RemoteException { call("HbbTvService", "setEnabled", void.class, on); }
        @Override public boolean isActive() throws RemoteException { return (boolean) call("HbbTvService", "isActive", boolean.class); }
        @Override public boolean isSupportedMode(int mode) throws RemoteException { return (boolean) call("HbbTvService", "isSupportedMode", boolean.class, mode); }
    };

    private void alive() throws RemoteException {
        if (died) {
            throw new DeadObjectException();
        }
    }

    private Object call(String service, String name, Class<?> type, Object... args) throws RemoteException {
        alive();
        boolean read = name.startsWith("get") || name.startsWith("is");
        int keys = read ? args.length : args.length - 1;
        String key = service + "." + name.replaceFirst("^(get|is|set)(?=[A-Z])", "")
                + (keys > 0 ? Arrays.toString(Arrays.copyOf(args, keys)) : "");
        Object kept = read ? values.get(key) : null;
        if (!read && args.length > 0) {
            values.put(key, args[args.length - 1]);
        }
        return kept != null || !type.isPrimitive() || type == void.class ? kept : Array.get(Array.newInstance(type, 1), 0);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        return call(method.getDeclaringClass().getSimpleName(), method.getName(), method.getReturnType(),
                args == null ? new Object[0] : args);
    }

    public <T> T subService(Class<T> type) throws RemoteException {
        alive();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override public TvS3D getSubService1() throws RemoteException { return subService(TvS3D.class); }
    @Override public ProgramInfoType getSubService2() throws RemoteException { return subService(ProgramInfoType.class); }
    @Override public DeviceControl2 getSubService3() throws RemoteException { return subService(DeviceControl2.class); }
    @Override public ChannelControl getSubService5() throws RemoteException { return subService(ChannelControl.class); }
    @Override public PictureControl getSubService6() throws RemoteException { return subService(PictureControl.class); }
    @Override public ITvChannel getSubService9() throws RemoteException { return subService(ITvChannel.class); }
    @Override public TimerControl getSubService10() throws RemoteException { return subService(TimerControl.class); }
    @Override public TvEpg getSubService11() throws RemoteException { return subService(TvEpg.class); }
    @Override public ITvFactory getSubService12() throws RemoteException { return subService(ITvFactory.class); }
    @Override public TvPicture getSubService13() throws RemoteException { return subService(TvPicture.class); }
    @Override public EpgControl getSubService15() throws RemoteException { return subService(EpgControl.class); }
    @Override public MhlInterface getSubService16() throws RemoteException { alive(); return new MhlInterface.Stub.Proxy(mhl); }
    @Override public SourceControl getSubService18() throws RemoteException { return subService(SourceControl.class); }
    @Override public ParentalControlService getSubService19() throws RemoteException { return subService(ParentalControlService.class); }
    @Override public HbbTvService getSubService20() throws RemoteException { alive(); return new HbbTvService.Stub.Proxy(hbbTv); }
    @Override public PowerControl getSubService21() throws RemoteException { return subService(PowerControl.class); }
    @Override public ITvPvrService getPvrService() throws RemoteException { return subService(ITvPvrService.class); }
    @Override public DvbChannelService getDvbChannelService() throws RemoteException { return subService(DvbChannelService.class); }
}
