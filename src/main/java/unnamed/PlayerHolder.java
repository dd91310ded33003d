package unnamed;

import com.telteren.android.tvapi.impl.PlayerImpl;

public final class PlayerHolder extends ImplBridge {
	public PlayerImpl getPlayer() {
		// Returns what ImplBridge.toPlayerImpl yields for this holder.
		return ImplBridge.toPlayerImpl(this);
	}
	
}
