package unnamed;

import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.u;
import com.github.druk.rx2dnssd.BonjourService;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Cancellable;

/*
 * Stand-in for the rx2dnssd library's Rx2DnssdCommon (com.github.druk:rx2dnssd, not served by a
 * registry): the Rx wrapper over a DNS-SD engine (the dnssd stand-in, backed by jmdns).
 */
public abstract class DnsSdBase implements DnsRegistrar {
    private final u dnssd;

    protected DnsSdBase(u dnssd) {
        this.dnssd = dnssd;
    }

    @Override
    public Flowable<BonjourService> register(final BonjourService service) {
        return Flowable.create(new FlowableOnSubscribe<BonjourService>() {
            @Override
            public void subscribe(FlowableEmitter<BonjourService> emitter) throws Exception {
                final DNSSDService registration = dnssd.register(service.getServiceName(), service.getRegType(),
                        service.getDomain(), service.getPort(), service.getTxtRecords());
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        registration.stop();
                    }
                });
                emitter.onNext(service);
            }
        }, BackpressureStrategy.BUFFER);
    }
}
