/*
 * Advertises the device as a _googlecast._tcp service over DNS-SD on port 8009, and withdraws that
 * advertisement again. start enables ccprotocol, builds TXT records from the configured service
 * name and the device series, registers through the registrar and keeps the resulting Disposable.
 * stop disables ccprotocol, disposes that Disposable and clears it. restart simply runs stop and
 * then start.
 */
package unnamed;

import android.content.Context;

import com.belnenex.airplay.util.DeviceSeriesUtil;
import com.belnenex.decoder.ccprotocol;
import com.github.druk.rx2dnssd.BonjourService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CastDnsHelper {
    private final String tag = "CCastDnsHelper";
    private Context context;
    private DnsRegistrar registrar;
    /**
     * Non-null only while a registration subscription is live: start checks it to avoid
     * registering twice, and stop disposes and clears it.
     */
    private Disposable registration;

    public CastDnsHelper(Context context) {
        this.context = context;
        this.registrar = new AndroidDnsSdPlatform(context);
    }

    private void onRegistered(BonjourService bonjourService) throws Exception {
        Logger.info("CCastDnsHelper", "Register successfully " + bonjourService.toString());
    }

    private void onRegisterError(Throwable throwable) throws Exception {
        Logger.error("CCastDnsHelper", "error", throwable);
    }

    public void restart() {
        // stop has to run first, because start returns early while registration is still set and
        // would keep the old advertisement.
        this.stop();
        this.start();
    }

    public void start() {
        // A repeated start while registered does nothing at all, so ccprotocol is not enabled
        // again either.
        if (this.registration != null) {
            return;
        }
        Logger.info("CCastDnsHelper", "start.");
        ccprotocol.getInstance().enable(1);
        String id = AirPlayConfig.getInstance(this.context).getServiceName();
        // The device series, Base64-encoded, is used as both the id and the cd TXT value, while bs
        // carries it unencoded.
        String strId = Base64Codec.encode(DeviceSeriesUtil.getDeviceSeries().getBytes());

        // TXT records advertised for the Google Cast service
        Map<String, String> txts = new HashMap<>();
        txts.put("bs", DeviceSeriesUtil.getDeviceSeries());
        txts.put("ca", "4101");
        txts.put("fn", id);
        txts.put("ic", "/setup/icon.png");
        txts.put("id", strId);
        txts.put("cd", strId);
        txts.put("md", "Android");
        txts.put("nf", "1");
        txts.put("rmodel", "Android");
        txts.put("st", "0");
        txts.put("ve", "5");

        BonjourService service = new BonjourService.Builder(0, 0, id, "_googlecast._tcp.", "local.")
                .dnsRecords(txts).port(8009).build();
        // Registration is subscribed on an IO scheduler, and its success and error callbacks
        // arrive on the Android main thread, where they only log.
        this.registration = this.registrar.register(service)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((bonjourServiceX) -> {
                    this.onRegistered(bonjourServiceX);
                }, (t) -> {
                    this.onRegisterError(t);
                });

    }

    public void stop() {
        // This runs even when nothing is registered, so stop always disables ccprotocol.
        ccprotocol.getInstance().enable(0);
        if (this.registration != null) {
            Logger.info("CCastDnsHelper", "stop.");
            this.registration.dispose();
            // Clearing the field lets a later start register again.
            this.registration = null;
        }

    }
}
