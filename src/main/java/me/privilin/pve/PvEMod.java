package me.privilin.pve;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

/**
 * Server-side mod that keeps a persisted set of player UUIDs with PvE protection on, blocks
 * player-caused damage to them, and undoes collisions, tracked pistons and high speed around them
 * each tick.
 */
public class PvEMod implements ModInitializer {
	public static final String MOD_ID = "pvemod";

	// Stockage des UUID de joueurs ayant PvE activé
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static Path CONFIG_FILE;

	/**
	 * Only membership matters here: load() rebuilds it from pve.json at server start, and
	 * applyPve() writes the whole set back on every change, so a toggle survives a crash before
	 * shutdown.
	 */
	private static final Set<UUID> PVE_ENABLED = new HashSet<>();
	/**
	 * Holds each player's position from the end of the previous tick; the tick pass takes this
	 * entry as it stores the current position, and a revert stores the position it moved back to,
	 * so the stored value is always one tick old.
	 */
	private static final java.util.Map<java.util.UUID, net.minecraft.class_243> LAST_POS = new java.util.HashMap<>();

	@Override
	public void onInitialize() {
		// Préparer le chemin de config
		CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve(MOD_ID).resolve("pve.json");
		// A failure here is swallowed; save() then fails silently too, and toggles stay in memory
		// only.
		try {
			Files.createDirectories(CONFIG_FILE.getParent());
		} catch (IOException ignored) {}

		// Charger les données au démarrage, et initialiser le tracker de propriétaires
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			// Loading must come before the tracker init and before any command can run, because
			// load() clears the set and would drop toggles made earlier.
			load();
			OwnerTracker.init(server);
		});
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			// Save before closing the tracker, so the order mirrors startup.
			save();
			OwnerTracker.close();
		});

		// Enregistrer les commandes
		CommandRegistrationCallback.EVENT.register(this::registerCommands);

		// Protection PvP au niveau des dommages
		ServerLivingEntityEvents.ALLOW_DAMAGE.register(PvEMod::allowDamage);

		// Empêcher la casse d'un bloc si un joueur protégé se tient dessus (ou le pied dessus)
		PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) -> {
			// Both the block under the feet and the feet block itself are checked, so breaking
			// either cell a protected player occupies is refused, whoever breaks it.
			for (net.minecraft.class_1657 other : world.method_18456()) {
				if (!PVE_ENABLED.contains(other.method_5667()))
					continue;
				net.minecraft.class_2338 feet = other.method_24515();
				if (pos.equals(feet.method_10074()) || pos.equals(feet)) {
					player.method_7353(net.minecraft.class_2561.method_43470("§cVous ne pouvez pas casser ce bloc : un joueur protégé est dessus."), true);
					return false; // annule l'action
				}
			}
			return true;
		});

		// Enregistrer les poses de blocs suivis et interdire l'allumage de TNT près des joueurs protégés
		UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
			// Only the server side records owners; the client copy of the callback sees nothing
			// here, and a null hit or player would make the position below meaningless.
			if (!world.method_8608() && world instanceof net.minecraft.class_3218 sw && hit != null && player != null) {
				net.minecraft.class_1799 stack = player.method_5998(hand);
				if (stack == null || stack.method_7960()) return net.minecraft.class_1269.field_5811;

				// The item lands on the neighbour of the clicked face, so the owner is stored at
				// that cell and not at the clicked block.
				net.minecraft.class_2338 placePos = hit.method_17777().method_10093(hit.method_17780());
				// Briquet ou boule de feu sur une TNT : interdit près d'un joueur en PvE
				if (stack.method_31574(net.minecraft.class_1802.field_8884) || stack.method_31574(net.minecraft.class_1802.field_8814)) {
					// On vérifie le bloc cible (celui cliqué)
					var targetPos = hit.method_17777();
					var targetState = world.method_8320(targetPos);
					if (targetState.method_27852(net.minecraft.class_2246.field_10375)) {
						// vérifier proximité de joueurs PvE
						int radius = 8;
						for (net.minecraft.class_1657 near : world.method_18456()) {
							if (!PVE_ENABLED.contains(near.method_5667()))
								continue;
							// Squared distances are compared to skip a square root: radius 8 gives
							// 64, so a protected player whose distance to the TNT block centre
							// (+0.5 on each axis) is at most 8 blocks blocks the ignition.
							if (near.method_5649(targetPos.method_10263() + 0.5, targetPos.method_10264() + 0.5, targetPos.method_10260() + 0.5) <= radius * radius) {
								player.method_7353(net.minecraft.class_2561.method_43470("§cVous ne pouvez pas allumer une TNT près d'un joueur en PvE."), true);
								// A failing result stops the use here, so no fire is recorded for
								// a refused ignition.
								return net.minecraft.class_1269.field_5814;
							}
						}
					}
				}
				net.minecraft.class_1792 item = stack.method_7909();
				// Enregistrer le poseur des blocs suivis
				if (item instanceof net.minecraft.class_1747 blockItem) {
					net.minecraft.class_2248 b = blockItem.method_7711();
					// Suivre TNT, blocs soumis à la gravité et pistons
					if (b == net.minecraft.class_2246.field_10375
							|| b == net.minecraft.class_2246.field_10535
							|| b == net.minecraft.class_2246.field_10105
							|| b == net.minecraft.class_2246.field_10414
							|| b == net.minecraft.class_2246.field_10102
							|| b == net.minecraft.class_2246.field_10534
							|| b == net.minecraft.class_2246.field_10255
							|| b == net.minecraft.class_2246.field_10560
							|| b == net.minecraft.class_2246.field_10615) {
						// Owners are keyed by registry id string, so a later lookup must pass the
						// same id built the same way.
						String id = net.minecraft.class_7923.field_41175.method_10221(b).toString();
						OwnerTracker.recordPlacement(sw, placePos, id, player.method_5667());
					}
				}
				// Détection par items ajoutée pour couvrir d'autres méthodes de pose
				if (stack.method_31574(net.minecraft.class_1802.field_8705)) { // Seau d'eau
					String id = net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10382).toString();
					OwnerTracker.recordPlacement(sw, placePos, id, player.method_5667());
				}
				if (stack.method_31574(net.minecraft.class_1802.field_8187)) { // Seau de lave
					String id = net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10164).toString();
					OwnerTracker.recordPlacement(sw, placePos, id, player.method_5667());
				}
				// This fire is recorded on every flint or fire charge use that got past the TNT
				// check, even when nothing is lit, using the placement cell as anchor.
				if (stack.method_31574(net.minecraft.class_1802.field_8884) || stack.method_31574(net.minecraft.class_1802.field_8814)) {
					// Briquet/boule de feu : enregistrer le feu allumé
					String id = net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10036).toString();
					// utiliser la position de placement comme point d'ancrage
					OwnerTracker.recordPlacement(sw, placePos, id, player.method_5667());
				}
			}
			// Pass always lets vanilla handle the use; this callback only records and vetoes.
			return net.minecraft.class_1269.field_5811;
		});

		// Suivi périodique et annulation des poussées vers des joueurs protégés
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Expirer les évènements temporaires chaque tick
			OwnerTracker.cleanupOld();
			// All worlds are scanned every tick, so the cost grows with players squared per world
			// because of the collision loop below.
			for (var w : server.method_3738()) {
				for (var p : w.method_18456()) {
					// Tenir à jour la dernière position à chaque tick
					var prev = LAST_POS.put(p.method_5667(), p.method_19538());
					if (!PVE_ENABLED.contains(p.method_5667()))
						continue;

					boolean mustRevert = false;

					// 0) Si un autre joueur est en collision avec le joueur protégé, on l'annule
					for (var other : w.method_18456()) {
						if (other == p) continue;
						if (p.method_5829().method_994(other.method_5829())) {
							// distance entre centres
							double distSq = p.method_5858(other);
							// 0.64 is 0.8 squared: boxes must overlap and centres sit closer than
							// 0.8 blocks before the protected player is pushed back.
							if (distSq < 0.64) { // distance inférieure à 0.8
								mustRevert = true;
								break;
							}
						}
					}

					// 1) Pistons posés par un joueur autour des pieds
					if (!mustRevert) {
						var feet = p.method_24515();
						// Feet, above, below and the four horizontal neighbours: a tracked piston
						// or head in any of these cells counts.
						var near = new net.minecraft.class_2338[] { feet, feet.method_10084(), feet.method_10074(), feet.method_10095(), feet.method_10072(), feet.method_10078(), feet.method_10067() };
						var PISTON_ID = net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10560).toString();
						var STICKY_PISTON_ID = net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10615).toString();
						var PISTON_HEAD_ID = net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10379).toString();
						for (var bp : near)
							if (OwnerTracker.lookupOwner(w, bp, PISTON_ID) != null || OwnerTracker.lookupOwner(w, bp, STICKY_PISTON_ID) != null || OwnerTracker.lookupOwner(w, bp, PISTON_HEAD_ID) != null) { mustRevert = true; break; }
					}

					if (mustRevert) {
						if (prev != null) {
							// Teleport back to the previous tick's position, clear velocity and
							// flag the velocity as changed so the client receives the correction.
							p.method_5859(prev.field_1352, prev.field_1351, prev.field_1350);
							p.method_18800(0,0,0);
							p.field_6037 = true;
							LAST_POS.put(p.method_5667(), prev);
						}
					}

					// 2) Amortir la vitesse lorsqu'elle est trop élevée
					if (p.method_18798().method_1027() > 0.25) {
						p.method_18799(p.method_18798().method_1021(0.7));
						p.field_6037 = true;
					}
				}
			}
		});
	}

	// Enregistrement des commandes /pve
	private void registerCommands(CommandDispatcher<class_2168> dispatcher, class_7157 access, class_2170.class_5364 env) {
		// Each of on, off and status has a self form and a form taking a player argument;
		// permissions are checked inside the handlers, not as requirements on the nodes.
		dispatcher.register(
				LiteralArgumentBuilder.<class_2168>literal("pve")
						.then(LiteralArgumentBuilder.<class_2168>literal("on")
								.executes(ctx -> setPveSelf(ctx, true))
								.then(class_2170.method_9244("joueur", class_2186.method_9305())
										.executes(ctx -> setPveOther(ctx, true)))
						)
						.then(LiteralArgumentBuilder.<class_2168>literal("off")
								.executes(ctx -> setPveSelf(ctx, false))
								.then(class_2170.method_9244("joueur", class_2186.method_9305())
										.executes(ctx -> setPveOther(ctx, false)))
						)
						.then(LiteralArgumentBuilder.<class_2168>literal("status")
								.executes(PvEMod::pveStatusSelf)
								.then(class_2170.method_9244("joueur", class_2186.method_9305())
										.executes(PvEMod::pveStatusOther))
						)
		);
	}

	// /pve on|off (self)
	private static int setPveSelf(CommandContext<class_2168> ctx, boolean enable) throws CommandSyntaxException {
		var player = ctx.getSource().method_9207();
		String perm = enable ? "pve.on" : "pve.off";
		// The permission falls back to operator level 2 when no permission provider answers.
		if (!Permissions.check(ctx.getSource(), perm, ctx.getSource().method_9259(2))) {
			ctx.getSource().method_9213(net.minecraft.class_2561.method_43470("§cVous n'avez pas la permission (" + perm + ")."));
			return 0;
		}
		return applyPve(ctx.getSource(), player, enable, true);
	}

	// /pve on|off <joueur>
	private static int setPveOther(CommandContext<class_2168> ctx, boolean enable) throws CommandSyntaxException {
		// The target is resolved before the permission check, so an unknown player reports the
		// argument error even to users without rights.
		var target = class_2186.method_9315(ctx, "joueur");
		String perm = enable ? "pve.on.others" : "pve.off.others";
		if (!Permissions.check(ctx.getSource(), perm, ctx.getSource().method_9259(2))) {
			ctx.getSource().method_9213(net.minecraft.class_2561.method_43470("§cVous n'avez pas la permission (" + perm + ")."));
			return 0;
		}
		return applyPve(ctx.getSource(), target, enable, false);
	}

	// /pve status
	private static int pveStatusSelf(CommandContext<class_2168> ctx) throws CommandSyntaxException {
		if (!Permissions.check(ctx.getSource(), "pve.status", ctx.getSource().method_9259(2))) {
			ctx.getSource().method_9213(net.minecraft.class_2561.method_43470("§cVous n'avez pas la permission (pve.status)."));
			return 0;
		}
		class_3222 self = ctx.getSource().method_9207();
		boolean on = PVE_ENABLED.contains(self.method_5667());
		ctx.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§b[PvE] Votre état : " + (on ? "§aactivé" : "§edésactivé")), false);
		return 1;
	}

	// /pve status <joueur>
	private static int pveStatusOther(CommandContext<class_2168> ctx) throws CommandSyntaxException {
		if (!Permissions.check(ctx.getSource(), "pve.status.others", ctx.getSource().method_9259(2))) {
			ctx.getSource().method_9213(net.minecraft.class_2561.method_43470("§cVous n'avez pas la permission (pve.status.others)."));
			return 0;
		}
		class_3222 target = class_2186.method_9315(ctx, "joueur");
		boolean on = PVE_ENABLED.contains(target.method_5667());
		ctx.getSource().method_9226(() -> net.minecraft.class_2561.method_43470("§b[PvE] État de " + target.method_5477().getString() + " : " + (on ? "§aactivé" : "§edésactivé")), false);
		return 1;
	}

	/**
	 * Adding an already present UUID or removing an absent one still sends the messages and
	 * rewrites the file.
	 */
	private static int applyPve(class_2168 src, class_3222 target, boolean enable, boolean self) {
		if (enable) {
			PVE_ENABLED.add(target.method_5667());
			if (self) {
				target.method_7353(net.minecraft.class_2561.method_43470("§a[PvE] Protection activée : les dégâts PvP sont bloqués."), false);
			} else {
				target.method_7353(net.minecraft.class_2561.method_43470("§a[PvE] Protection activée par " + src.method_9214() + " : les dégâts PvP sont bloqués."), false);
				src.method_9226(() -> net.minecraft.class_2561.method_43470("§a[PvE] Protection activée pour " + target.method_5477().getString() + "."), false);
			}
		} else {
			PVE_ENABLED.remove(target.method_5667());
			if (self) {
				target.method_7353(net.minecraft.class_2561.method_43470("§e[PvE] Protection désactivée : les dégâts PvP vous affectent à nouveau."), false);
			} else {
				target.method_7353(net.minecraft.class_2561.method_43470("§e[PvE] Protection désactivée par " + src.method_9214() + " : les dégâts PvP vous affectent à nouveau."), false);
				src.method_9226(() -> net.minecraft.class_2561.method_43470("§e[PvE] Protection désactivée pour " + target.method_5477().getString() + "."), false);
			}
		}
		save();
		return 1;
	}

	// Tente de retrouver le joueur à l'origine d'une entité (TNT, projectile, éclair)
	private static class_3222 resolveOwner(net.minecraft.class_1297 e) {
		// Returns the player behind an entity, trying TNT, projectile, lightning, then the entity
		// itself; null when none is found.
		if (e == null) return null;
		// TNT
		if (e instanceof net.minecraft.class_1541 tnt) {
			try {
				// Looked up by name at runtime; if no such public method exists the exception is
				// swallowed and the later checks still run.
				java.lang.reflect.Method m = net.minecraft.class_1541.class.getMethod("getCausingEntity");
				Object cause = m.invoke(tnt);
				if (cause instanceof class_3222 sp) return sp;
			} catch (ReflectiveOperationException ignored) {
			}
		}
		// Projectiles
		if (e instanceof net.minecraft.class_1676 proj) {
			net.minecraft.class_1297 owner = proj.method_24921();
			if (owner instanceof class_3222 sp) return sp;
		}
		// Éclairs
		if (e instanceof net.minecraft.class_1538 bolt) {
			try {
				java.lang.reflect.Method m = net.minecraft.class_1538.class.getMethod("getChanneler");
				Object ch = m.invoke(bolt);
				if (ch instanceof class_3222 sp) return sp;
			} catch (ReflectiveOperationException ignored) {
			}
		}
		// Sinon si c'est le joueur lui-même
		if (e instanceof class_3222 sp) return sp;
		return null;
	}

	// Gestion centralisée des dommages
	private static boolean allowDamage(net.minecraft.class_1309 entity, net.minecraft.class_1282 source, float amount) {
		// Returning false cancels the damage; the first branch protects a PvE victim, and the
		// fallback after it also stops damage caused by a PvE player to any player.
		if (entity instanceof class_3222 victim) {
			if (PVE_ENABLED.contains(victim.method_5667())) {
				net.minecraft.class_1297 attacker = source.method_5529();
				net.minecraft.class_1297 srcEntity = source.method_5526();
				// Bloquer tout PvP direct
				if (attacker instanceof class_3222)
					return false;
				if (srcEntity instanceof net.minecraft.class_1676 proj && proj.method_24921() instanceof class_3222)
					return false;
				// Bloquer les animaux apprivoisés avec propriétaire joueur
				if (attacker instanceof net.minecraft.class_1321 tame && tame.method_35057() instanceof class_3222)
					return false;
				// Explosion: bloquer si la TNT vient d'un joueur ou si une TNT posée par un joueur est proche
				if (source.method_48789(net.minecraft.class_8103.field_42249)) {
					// The explosion entity is tried first, then the attacker, and only then the
					// tracked TNT within 6 blocks of the victim's feet.
					class_3222 owner = resolveOwner(srcEntity);
					if (owner == null) owner = resolveOwner(attacker);
					if (owner != null)
						return false;
					if (victim.method_37908() instanceof class_3218 victimWorld) {
						int r = 6;
						String TNT_ID = net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10375).toString();
						if (OwnerTracker.lookupNearbyOwner(victimWorld, victim.method_24515(), TNT_ID, r) != null) return false;
					}
				}
				// Blocs qui tombent: si liés à un joueur
				if (srcEntity instanceof net.minecraft.class_1540 || attacker instanceof net.minecraft.class_1540) {
					class_3222 owner = resolveOwner(srcEntity != null ? srcEntity : attacker);
					if (owner != null) return false;
				}
				// Éclairs: si déclenchés par un joueur
				if (srcEntity instanceof net.minecraft.class_1538 || attacker instanceof net.minecraft.class_1538) {
					class_3222 owner = resolveOwner(srcEntity != null ? srcEntity : attacker);
					if (owner != null) return false;
				}
				// Feu d'un joueur
				if (source.method_48789(net.minecraft.class_8103.field_42246)) {
					class_3222 owner = resolveOwner(srcEntity != null ? srcEntity : attacker);
					if (owner != null) return false;
				}
				// Cas génériques: propriétaire de l'attaquant, puis blocs suivis par OwnerTracker
				{
					class_3222 owner = resolveOwner(attacker != null ? attacker : srcEntity);
					if (owner != null) return false;
					// A mob with no player owner dealt the damage itself, so tracked blocks don't count.
					if (!(attacker instanceof net.minecraft.class_1309) && victim.method_37908() instanceof class_3218 victimWorld) {
						net.minecraft.class_2338 feet = victim.method_24515();
						// The head cell is built from the eye height rounded down, so a player
						// whose eyes are in the same cell as the feet checks that cell twice.
						net.minecraft.class_2338 head = new net.minecraft.class_2338(
								(int) Math.floor(victim.method_23317()),
								(int) Math.floor(victim.method_23320()),
								(int) Math.floor(victim.method_23321())
						);
						// A null id matches any tracked block type at that cell.
						java.util.UUID headOwner = OwnerTracker.lookupOwner(victimWorld, head, null);
						java.util.UUID feetOwner = OwnerTracker.lookupOwner(victimWorld, feet, null);
						if (headOwner != null || feetOwner != null) return false;

						// Vérifier aussi les blocs autour et sous les pieds
						for (net.minecraft.class_2338 off : new net.minecraft.class_2338[]{feet, feet.method_10074(), feet.method_10095(), feet.method_10072(), feet.method_10078(), feet.method_10067()}) {
							java.util.UUID u = OwnerTracker.lookupOwner(victimWorld, off, null);
							if (u != null) return false;
						}
						// Fallback lave: lave ou feu posés par un joueur à proximité, pour les dégâts de feu
						if (source.method_48789(net.minecraft.class_8103.field_42246)) {
							// Lava and fire use a wider radius of 10 than the 6 used for TNT.
							int lavaRadius = 10;
							String LAVA_ID = net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10164).toString();
							String FIRE_ID = net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10036).toString();
							if (OwnerTracker.lookupNearbyOwner(victimWorld, victim.method_24515(), LAVA_ID, lavaRadius) != null) {
								return false;
							}
							if (OwnerTracker.lookupNearbyOwner(victimWorld, victim.method_24515(), FIRE_ID, lavaRadius) != null) return false;
						}
						// Blocs qui tombent: posés par un joueur au-dessus de la victime, pour les dégâts d'un bloc qui tombe
						if (srcEntity instanceof net.minecraft.class_1540 || attacker instanceof net.minecraft.class_1540) {
							// rechercher verticalement vers le haut (jusqu'à 8 blocs)
							String[] fallIds = new String[]{
								net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10102).toString(),
								net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10534).toString(),
								net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10255).toString(),
								net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10535).toString(),
								net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10105).toString(),
								net.minecraft.class_7923.field_41175.method_10221(net.minecraft.class_2246.field_10414).toString()
							};
							// Scans from the feet up to 8 blocks above, 9 cells in all, for any
							// tracked falling block.
							for (int dy = 0; dy <= 8; dy++) {
								net.minecraft.class_2338 scan = feet.method_10086(dy);
								for (String bid : fallIds) {
									if (OwnerTracker.lookupOwner(victimWorld, scan, bid) != null) return false;
								}
							}
						}
					}
				}
			}

			// Fallback ultime: si le déclencheur est un joueur PvE
			net.minecraft.class_1297 attacker = source.method_5529();
			net.minecraft.class_1297 srcEntity = source.method_5526();
			if (attacker instanceof class_3222 atk && PVE_ENABLED.contains(atk.method_5667()))
				return false;
			if (srcEntity instanceof net.minecraft.class_1676 proj && proj.method_24921() instanceof class_3222 owner && PVE_ENABLED.contains(owner.method_5667()))
				return false;
			if (attacker instanceof net.minecraft.class_1321 tame && tame.method_35057() instanceof class_3222 tameOwner && PVE_ENABLED.contains(tameOwner.method_5667()))
				return false;
			class_3222 sourceOwner = resolveOwner(srcEntity != null ? srcEntity : attacker);
			if (sourceOwner != null && PVE_ENABLED.contains(sourceOwner.method_5667()))
				return false;
			// Si l'attaquant n'est pas un joueur mais qu'il est rattaché à un joueur, bloquer
			// Any non-player attacker with a resolvable player owner is blocked here, whatever the
			// victim's state.
			if (attacker != null && !(attacker instanceof class_3222)) {
				class_3222 attackerOwner = resolveOwner(attacker);
				if (attackerOwner != null) return false;
			}
		}
		return true;
	}

	/**
	 * Shape of pve.json: a single array of UUID strings.
	 */
	private record Store(Set<String> uuids) {}

	private static void load() {
		if (!Files.exists(CONFIG_FILE))
			return;
		try (Reader r = Files.newBufferedReader(CONFIG_FILE)) {
			Store store = GSON.fromJson(r, Store.class);
			// The set is cleared only after a parse without error; a missing file leaves it as
			// it was.
			PVE_ENABLED.clear();
			if (store != null && store.uuids != null) {
				for (String s : store.uuids) {
					// Malformed UUID strings are skipped one by one instead of aborting the load.
					try { PVE_ENABLED.add(UUID.fromString(s)); } catch (IllegalArgumentException ignored) {}
				}
			}
		} catch (IOException | com.google.gson.JsonParseException e) {
			// Unreadable: say so, and keep a copy, since the next save() writes over the file.
			e.printStackTrace();
			try { Files.copy(CONFIG_FILE, CONFIG_FILE.resolveSibling("pve.json.bak"), java.nio.file.StandardCopyOption.REPLACE_EXISTING); } catch (IOException ignored) {}
		}
	}

	private static void save() {
		// Overwrites the file in place; an I/O error is ignored and leaves the previous content or
		// a partial file.
		try (Writer w = Files.newBufferedWriter(CONFIG_FILE)) {
			Set<String> out = new HashSet<>();
			for (UUID id : PVE_ENABLED) out.add(id.toString());
			GSON.toJson(new Store(out), w);
		} catch (IOException ignored) {}
	}
}
