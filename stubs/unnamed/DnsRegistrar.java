package unnamed;

import com.github.druk.rx2dnssd.BonjourService;

import io.reactivex.Flowable;

/*
 * Stand-in for the rx2dnssd library's Rx2Dnssd interface (com.github.druk:rx2dnssd, not served by a
 * registry): registering a service gives a Flowable that emits it once registered and withdraws it
 * when disposed.
 */
public interface DnsRegistrar {
    Flowable<BonjourService> register(BonjourService service);
}
