/*
 * Tests the PvE mod by firing the Fabric events and Brigadier commands a host server would,
 * against stub players Alice and Bob in one overworld. The mod is initialized and its commands are
 * registered once for the class. Each test then fires a server start, so the mod sets up its files
 * under config/pvemod. After each test a stop is fired and the directory is emptied. Helpers cover
 * each event: run types a command at a permission level, hit asks ALLOW_DAMAGE whether one point
 * of damage may land, use fires UseBlockCallback with a held item, and tick ends a server tick.
 */
package me.privilin.pve;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

/** Drives the mod as the host joins it, in the test run's own config/ (see surefire's workingDirectory). */
class PvEModTest {
	/**
	 * Static because the mod's commands are registered into it once, in load, and every test
	 * dispatches through the same tree.
	 */
	static final CommandDispatcher<class_2168> DISPATCHER = new CommandDispatcher<>();
	static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("pvemod");
	/**
	 * JUnit builds a new instance per test, so each test gets a fresh server, world and players,
	 * while the static dispatcher and the mod's event listeners carry over.
	 */
	MinecraftServer server = new MinecraftServer();
	class_3218 world = new class_3218("minecraft:overworld");
	/**
	 * Must stay below world: player() adds to world, which would still be null if these
	 * initializers ran first. Alice stands at x 0.5 and Bob at x 5.5, five blocks apart.
	 */
	class_3222 alice = player("Alice", 0.5), bob = player("Bob", 5.5);

	@BeforeAll
	static void load() {
		// Called once, not per test, because each event keeps its listeners in a static list, so a
		// second call would register any listeners again.
		new PvEMod().onInitialize();
		CommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new class_7157(), new class_2170.class_5364());
	}

	@BeforeEach
	void start() {
		server.worlds.add(world);
		// The first test expects the ownership database to exist straight after this start.
		ServerLifecycleEvents.SERVER_STARTED.invoker().accept(server);
	}

	@AfterEach
	void stop() throws Exception {
		// Fires the stop that writes pve.json, then empties config/pvemod so no toggles or
		// placements leak into the next test; Files.list throws if the directory is missing, so
		// this relies on the start having created it.
		ServerLifecycleEvents.SERVER_STOPPING.invoker().accept(server);
		try (var files = Files.list(DIR)) {
			for (Path f : files.toList())
				Files.delete(f);
		}
	}

	class_3222 player(String name, double x) {
		// Stands at y 64 and z 0.5 and joins the world's player list, which is where the stub
		// player argument looks names up.
		class_3222 p = new class_3222(name, world, x, 64, 0.5);
		world.players.add(p);
		return p;
	}

	void run(class_3222 p, int level, String command) throws CommandSyntaxException {
		// Tests pass level 2 for Alice and 0 for Bob; a CommandSyntaxException for an unknown word
		// or player goes to the caller.
		DISPATCHER.execute(command, new class_2168(p.name, p, level, server));
	}

	boolean hit(class_1309 victim, class_1297 attacker, class_1297 direct, String... tags) {
		// attacker becomes the source's method_5529 and direct its method_5526; true means every
		// ALLOW_DAMAGE listener let the damage through, false that one cancelled it.
		return ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(victim, new class_1282(attacker, direct, tags), 1f);
	}

	/** The player uses the item on the top face of the cell, so a block lands on the cell above. */
	class_1269 use(class_3222 p, class_1792 item, int x, int y) {
		// The stub player hands out this stack for any hand, so it is what the use below holds.
		p.stack = new class_1799(item);
		return UseBlockCallback.EVENT.invoker().interact(p, world, class_1268.field_5808, new class_3965(new class_2338(x, y, 0), class_2350.field_11036));
	}

	void tick() {
		ServerTickEvents.END_SERVER_TICK.invoker().accept(server);
	}

	@Test
	void startCreatesDatabaseAndStopWritesPveJson() throws Exception {
		// Checked before any stop: the database comes from starting, pve.json only from stopping,
		// and the @AfterEach stop later fires a second time.
		assertTrue(Files.exists(DIR.resolve("pvemod_ownership.db")));
		assertFalse(Files.exists(DIR.resolve("pve.json")));
		ServerLifecycleEvents.SERVER_STOPPING.invoker().accept(server);
		assertTrue(Files.exists(DIR.resolve("pve.json")));
	}

	@Test
	void onAndOffForOneself() throws Exception {
		run(alice, 2, "pve on");
		assertFalse(hit(alice, bob, bob));
		run(alice, 2, "pve off");
		assertTrue(hit(alice, bob, bob));
		// Index 1 because the on command already sent Alice message 0.
		assertEquals("§e[PvE] Protection désactivée : les dégâts PvP vous affectent à nouveau.", alice.messages.get(1));
		run(bob, 0, "pve on");
		// Bob has level 0, so he is refused and stays unprotected, as the next hit shows.
		assertEquals("§cVous n'avez pas la permission (pve.on).", bob.messages.get(0));
		assertTrue(hit(bob, alice, alice));
	}

	@Test
	void onAndOffForAnother() throws Exception {
		run(alice, 2, "pve on Bob");
		assertEquals("§a[PvE] Protection activée par Alice : les dégâts PvP sont bloqués.", bob.messages.get(0));
		assertEquals("§a[PvE] Protection activée pour Bob.", alice.messages.get(0));
		assertFalse(hit(bob, alice, alice));
		run(alice, 2, "pve off Bob");
		assertEquals("§e[PvE] Protection désactivée pour Bob.", alice.messages.get(1));
		assertTrue(hit(bob, alice, alice));
		// No player named Zoe is in the world, so the player argument throws instead of a message
		// being sent.
		assertThrows(CommandSyntaxException.class, () -> run(alice, 2, "pve on Zoe"));
		run(bob, 0, "pve on Alice");
		// Index 2: Bob already got the activation and deactivation notices.
		assertEquals("§cVous n'avez pas la permission (pve.on.others).", bob.messages.get(2));
	}

	@Test
	void status() throws Exception {
		run(alice, 2, "pve on");
		run(alice, 2, "pve status");
		run(alice, 2, "pve status Bob");
		assertEquals("§b[PvE] Votre état : §aactivé", alice.messages.get(1));
		assertEquals("§b[PvE] État de Bob : §edésactivé", alice.messages.get(2));
	}

	@Test
	void toggleIsSavedAtOnceAndReadBackSkippingMalformedIds() throws Exception {
		run(alice, 2, "pve on");
		// Read before any stop, so the mod must write pve.json as soon as the toggle runs.
		assertTrue(Files.readString(DIR.resolve("pve.json")).contains(alice.method_5667().toString()));
		ServerLifecycleEvents.SERVER_STOPPING.invoker().accept(server);
		// Replaces the file between a stop and a start: the bad id must be skipped and Bob's kept,
		// and the restart reloads from the file, so Alice's earlier toggle is gone.
		Files.writeString(DIR.resolve("pve.json"), "{\"uuids\":[\"not-a-uuid\",\"" + bob.method_5667() + "\"]}");
		ServerLifecycleEvents.SERVER_STARTED.invoker().accept(server);
		// A null direct entity with Alice as attacker still counts as a player hit.
		assertFalse(hit(bob, alice, null));
		run(alice, 2, "pve status");
		assertEquals("§b[PvE] Votre état : §edésactivé", alice.messages.get(1));
	}

	@Test
	void damageCausedByPlayersIsCancelled() throws Exception {
		// Carol stays unprotected at x 20.5, showing both that PvP works normally and that a
		// protected attacker cannot hurt her.
		class_3222 carol = player("Carol", 20.5);
		assertTrue(hit(carol, bob, bob));
		run(alice, 2, "pve on");
		assertFalse(hit(alice, bob, bob));
		// Damage with no attacker is not PvP and gets through.
		assertTrue(hit(alice, null, null));
		assertFalse(hit(carol, alice, alice));
		class_1676 arrow = new class_1676();
		arrow.owner = bob;
		assertFalse(hit(alice, arrow, arrow));
		class_1321 wolf = new class_1321();
		wolf.owner = bob;
		assertFalse(hit(alice, wolf, wolf));
		// Bob's TNT lands at (3, 64, 0), above the cell he uses, and the placement itself is let
		// pass.
		assertEquals(class_1269.field_5811, use(bob, new class_1747(class_2246.field_10375), 3, 63));
		// This tagged damage has no attacker, yet it is expected to be blocked after Bob's
		// placement, so the mod must trace it back to him.
		assertFalse(hit(alice, null, null, class_8103.field_42249));
	}

	@Test
	void blocksAProtectedPlayerStandsInCannotBeBroken() throws Exception {
		// Alice's floored cell: (0, 64, 0) from her position (0.5, 64, 0.5).
		class_2338 feet = alice.method_24515();
		assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, bob, feet.method_10074(), null, null));
		run(alice, 2, "pve on");
		assertFalse(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, bob, feet.method_10074(), null, null));
		assertFalse(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, bob, feet, null, null));
		assertEquals("§cVous ne pouvez pas casser ce bloc : un joueur protégé est dessus.", bob.messages.get(0));
		assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, bob, feet.method_10074().method_10078().method_10078(), null, null));
	}

	@Test
	void tntCannotBeLitNearAProtectedPlayer() throws Exception {
		// TNT at x 7, about 6.5 blocks from Alice, and at x 20, about 19.5 away; only the near one
		// is refused once she is protected, so the limit lies between.
		world.blocks.put(new class_2338(7, 64, 0), new class_2680(class_2246.field_10375));
		world.blocks.put(new class_2338(20, 64, 0), new class_2680(class_2246.field_10375));
		assertEquals(class_1269.field_5811, use(bob, class_1802.field_8884, 7, 64));
		run(alice, 2, "pve on");
		assertEquals(class_1269.field_5814, use(bob, class_1802.field_8884, 7, 64));
		assertEquals("§cVous ne pouvez pas allumer une TNT près d'un joueur en PvE.", bob.messages.get(0));
		assertEquals(class_1269.field_5811, use(bob, class_1802.field_8884, 20, 64));
	}

	@Test
	void placedBlocksCancelOnlyTheDamageTheyDealUntilANewerPlacementReplacesThem() throws Exception {
		run(alice, 2, "pve on");
		// Sand lands at (0, 67, 0), right above Alice, and lava at (4, 64, 0); the 2 ms sleeps
		// give each placement a later timestamp than the one before.
		use(bob, new class_1747(class_2246.field_10102), 0, 66);
		Thread.sleep(2);
		use(bob, class_1802.field_8187, 4, 63);
		assertFalse(hit(alice, null, null, class_8103.field_42246));
		class_1540 sand = new class_1540();
		// A falling block entity as the hitter is matched to Bob's sand.
		assertFalse(hit(alice, sand, sand));
		// Untagged damage with no attacker still gets through, so only the matched kinds are
		// cancelled.
		assertTrue(hit(alice, null, null));
		class_1309 blaze = new class_1309();
		// With a living attacker the same tag is not pinned on a placement.
		assertTrue(hit(alice, blaze, blaze, class_8103.field_42246));
		Thread.sleep(2);
		// Water placed later on the same cell takes the place of Bob's lava, so the tagged damage
		// is no longer blocked.
		use(bob, class_1802.field_8705, 4, 63);
		assertTrue(hit(alice, null, null, class_8103.field_42246));
	}

	@Test
	void aMalformedPveJsonStillLetsTheServerStartAndTrackOwners() throws Exception {
		ServerLifecycleEvents.SERVER_STOPPING.invoker().accept(server);
		// Cut off after the first id, so pve.json fails to parse.
		Files.writeString(DIR.resolve("pve.json"), "{\"uuids\":[\"" + bob.method_5667() + "\",");
		ServerLifecycleEvents.SERVER_STARTED.invoker().accept(server);
		run(alice, 2, "pve on");
		// Lava lands in Alice's own cell, (0, 64, 0).
		use(bob, class_1802.field_8187, 0, 63);
		assertFalse(hit(alice, null, null, class_8103.field_42246));
	}

	@Test
	void placementsOlderThanTenMinutesAreIgnored() throws Exception {
		run(alice, 2, "pve on");
		// Writes a row straight into the placements table, in the column order it must have:
		// world, x, y, z, block id, owner UUID, time in milliseconds.
		try (var conn = DriverManager.getConnection("jdbc:sqlite:" + DIR.resolve("pvemod_ownership.db"));
				var ps = conn.prepareStatement("INSERT INTO placements VALUES ('minecraft:overworld', 4, 64, 0, 'minecraft:lava', ?, ?)")) {
			ps.setString(1, bob.method_5667().toString());
			// 11 * 60 * 1000 = 660000 ms, one minute past the ten-minute window, so the lava at
			// (4, 64, 0) is no longer pinned on Bob.
			ps.setLong(2, System.currentTimeMillis() - 11 * 60 * 1000L);
			ps.executeUpdate();
		}
		assertTrue(hit(alice, null, null, class_8103.field_42246));
	}

	@Test
	void collisionMovesTheProtectedPlayerBackATick() throws Exception {
		alice.method_5859(0, 64, 0);
		bob.method_5859(5, 64, 0);
		// Records the unprotected positions, Alice at x 0, as the last tick's.
		tick();
		run(alice, 2, "pve on");
		alice.method_5859(0.3, 64, 0);
		bob.method_5859(0.3, 64, 0);
		alice.method_18800(0.1, 0, 0);
		// Overlapping Bob at x 0.3, protected Alice is put back to x 0, where she was at the last
		// tick, and her velocity is cleared.
		tick();
		assertEquals(0, alice.method_23317());
		assertEquals(0, alice.method_18798().method_1027());
		tick();
		assertEquals(0, alice.method_23317());
	}

	@Test
	void aPlacedPistonBesideTheFeetMovesTheProtectedPlayerBack() throws Exception {
		run(alice, 2, "pve on");
		// The piston lands at (1, 64, 0), beside Alice's cell (0, 64, 0); the tick then records
		// her at x 0.5.
		use(bob, new class_1747(class_2246.field_10560), 1, 63);
		tick();
		alice.method_5859(0.7, 64, 0.5);
		tick();
		// Moved to 0.7 toward the piston, she is put back to 0.5.
		assertEquals(0.5, alice.method_23317());
	}

	@Test
	void highSpeedIsDamped() throws Exception {
		run(alice, 2, "pve on");
		alice.method_18800(0.8, 0, 0);
		bob.method_18800(0.8, 0, 0);
		tick();
		// 0.56 is 0.8 scaled by 0.7 for protected Alice, checked with a delta for binary rounding,
		// while unprotected Bob keeps exactly 0.8.
		assertEquals(0.56, alice.method_18798().field_1352, 1e-9);
		assertEquals(0.8, bob.method_18798().field_1352);
	}
}
