/*
 * Turns a DNS-SD resolve callback into the result of an RxJava Flowable. The resolved port,
 * hostname and TXT record are copied onto a builder seeded from the service, then emitted as one
 * item followed by completion; a failure becomes an error carrying the numeric code. Both
 * callbacks do nothing once the subscriber has cancelled.
 */
package unnamed;

import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.ResolveListener;
import com.github.druk.rx2dnssd.BonjourService;

import io.reactivex.FlowableEmitter;

import java.util.Map;

public class BonjourResolveListener implements ResolveListener {

    private final FlowableEmitter<? super BonjourService> emitter;
    private final BonjourService.Builder builder;

    public BonjourResolveListener(FlowableEmitter<? super BonjourService> emitter, BonjourService service) {
        this.emitter = emitter;
        // Created once from the given service, so the built result keeps that service's other
        // fields and only gains the resolved values.
        this.builder = new BonjourService.Builder(service);
    }

    @Override
    public void operationFailed(DNSSDService resolver, int errorCode) {
        if (emitter.isCancelled()) {
            return;
        }

        emitter.onError(new RuntimeException("DNSSD resolve error: " + errorCode));
    }

    @Override
    public void serviceResolved(DNSSDService resolver, int flags, int ifIndex,
            String fullname, String hostname, int port, Map<String, String> txtRecord) {
        if (emitter.isCancelled()) {
            return;
        }

        BonjourService service = builder
                .port(port)
                .hostname(hostname)
                .dnsRecords(txtRecord)
                .build();
        emitter.onNext(service);
        emitter.onComplete();
    }
}
