/*
 * Turns DNS-SD browse callbacks into items on an RxJava Flowable. Two callbacks each build a
 * BonjourService from flags, interface index, name, type and domain and emit it. Every callback
 * returns early once the subscriber has cancelled.
 */
package unnamed;

import com.github.druk.dnssd.r;
import com.github.druk.dnssd.y;
import com.github.druk.rx2dnssd.BonjourService;

import io.reactivex.FlowableEmitter;

public class BrowseListener implements r {
  private final FlowableEmitter<? super BonjourService> emitter;

  public BrowseListener(FlowableEmitter<? super BonjourService> emitter) {
    this.emitter = emitter;
  }

  @Override public void a(y browser, int errorCode) {
    if (emitter.isCancelled()) return;
    // Under RxJava rules onError ends the stream, so no more items are delivered after a browse
    // error.
    emitter.onError(new RuntimeException("DNSSD browse error: " + errorCode));
  }

  @Override
  public void e(y browser, int flags, int ifIndex, String serviceName, String regType,
      String domain) {
    if (emitter.isCancelled()) return;
    BonjourService bs = new BonjourService.b(flags, ifIndex, serviceName, regType, domain).g();
    emitter.onNext(bs);
  }

  @Override public void o(y browser, int flags, int ifIndex, String serviceName,
      String regType, String domain) {
    if (emitter.isCancelled()) return;
    // flag 0x100 tells this event apart from the one reported by e(...)
    BonjourService bs =
        new BonjourService.b(flags | 0x100, ifIndex, serviceName, regType, domain).g();
    emitter.onNext(bs);
  }
}
