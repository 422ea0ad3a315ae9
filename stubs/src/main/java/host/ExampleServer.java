// The host's part, not the mod's: a stand-in server that loads the mod through fabric.mod.json,
// as Fabric Loader does, and does each of its jobs once as players would, printing the results.
package host;

import java.io.InputStreamReader;
import java.nio.file.Files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public class ExampleServer {
	static final CommandDispatcher<class_2168> DISPATCHER = new CommandDispatcher<>();

	public static void main(String[] args) throws Exception {
		MinecraftServer server = new MinecraftServer();
		class_3218 world = new class_3218("minecraft:overworld");
		server.worlds.add(world);
		class_3222 alice = new class_3222("Alice", world, 0.5, 64, 0.5);
		class_3222 bob = new class_3222("Bob", world, 5.5, 64, 0.5);
		world.players.add(alice);
		world.players.add(bob);
		class_2168 aliceSource = new class_2168("Alice", alice, 2, server);
		class_2168 bobSource = new class_2168("Bob", bob, 0, server);

		try (var in = new InputStreamReader(ExampleServer.class.getResourceAsStream("/fabric.mod.json"))) {
			JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
			// Only the first main entrypoint is run; Fabric Loader runs every main entrypoint of
			// every mod.
			String main = mod.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
			System.out.println("Loading " + mod.get("id").getAsString() + ": " + main);
			((ModInitializer) Class.forName(main).getDeclaredConstructor().newInstance()).onInitialize();
		}
		ServerLifecycleEvents.SERVER_STARTED.invoker().accept(server);
		// Commands are registered after the start event here, whereas a real server registers them
		// while it is being set up, before it has started.
		CommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new class_7157(), new class_2170.class_5364());

		run(aliceSource, "pve on");
		run(bobSource, "pve status");
		run(aliceSource, "pve status Bob");
		run(aliceSource, "pve on Zoe");

		System.out.println("Bob hits Alice: allowed = "
				+ ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(alice, new class_1282(bob, bob), 2f));

		class_2338 underAlice = alice.method_24515().method_10074();
		System.out.println("Bob breaks the block under Alice: allowed = "
				+ PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, bob, underAlice, world.method_8320(underAlice), null));

		bob.stack = new class_1799(new class_1747(class_2246.field_10375));
		class_3965 onGround = new class_3965(new class_2338(2, 63, 0), class_2350.field_11036);
		class_1269 placed = UseBlockCallback.EVENT.invoker().interact(bob, world, class_1268.field_5808, onGround);
		System.out.println("Bob places TNT two blocks from Alice: " + result(placed));
		class_2338 tnt = onGround.method_17777().method_10093(onGround.method_17780());
		if (placed == class_1269.field_5811)
			world.blocks.put(tnt, new class_2680(class_2246.field_10375));
		bob.stack = new class_1799(class_1802.field_8884);
		class_1269 lit = UseBlockCallback.EVENT.invoker().interact(bob, world, class_1268.field_5808, new class_3965(tnt, class_2350.field_11036));
		System.out.println("Bob lights it with flint and steel: " + result(lit));

		// Ticks happen only where fired by hand; a running server ends a tick about twenty times a
		// second on its own.
		ServerTickEvents.END_SERVER_TICK.invoker().accept(server);
		alice.method_5859(1.0, 64, 0.5);
		bob.method_5859(1.3, 64, 0.5);
		ServerTickEvents.END_SERVER_TICK.invoker().accept(server);
		System.out.println("Alice and Bob moved into each other at x=1.0 and x=1.3; after a tick Alice is at x="
				+ alice.method_23317() + ", Bob at x=" + bob.method_23317());

		ServerLifecycleEvents.SERVER_STOPPING.invoker().accept(server);
		System.out.println("Server stopped; pve.json: " + Files.readString(FabricLoader.getInstance().getConfigDir().resolve("pvemod/pve.json")).replaceAll("\\s+", ""));
		ServerLifecycleEvents.SERVER_STARTED.invoker().accept(server);
		run(aliceSource, "pve status");
		ServerLifecycleEvents.SERVER_STOPPING.invoker().accept(server);
	}

	static String result(class_1269 r) {
		return r == class_1269.field_5814 ? "FAIL" : "PASS";
	}

	static void run(class_2168 source, String command) {
		System.out.println(source.method_9214() + " types /" + command);
		try {
			DISPATCHER.execute(command, source);
		} catch (CommandSyntaxException e) {
			System.out.println("  syntax error: " + e.getMessage());
		}
	}
}
