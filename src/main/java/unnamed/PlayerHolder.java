package unnamed;

import com.telteren.android.tvapi.impl.PlayerImpl;

public final class PlayerHolder extends ImplBridge {
	public PlayerImpl getPlayer() {
		// Returns what ImplBridge.getPlayerImpl yields for this holder.
		return ImplBridge.getPlayerImpl(this);
	}
	
}
