// Stand-in for Fabric API's server lifecycle events: the host fires them at start and stop.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
	public static final Event<Consumer<MinecraftServer>> SERVER_STARTED = new Event<>(ServerLifecycleEvents::all);
	public static final Event<Consumer<MinecraftServer>> SERVER_STOPPING = new Event<>(ServerLifecycleEvents::all);

	static Consumer<MinecraftServer> all(List<Consumer<MinecraftServer>> listeners) {
		return server -> listeners.forEach(l -> l.accept(server));
	}
}
