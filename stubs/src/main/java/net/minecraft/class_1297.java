// Stand-in for Minecraft's entity: a player-sized body with a position and a velocity in a world.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
	private final UUID uuid = UUID.randomUUID();
	public String name = "";
	public class_1937 world;
	public class_243 pos = new class_243(0, 0, 0);
	public class_243 velocity = new class_243(0, 0, 0);
	public boolean field_6037;

	public UUID method_5667() { return uuid; }
	public class_2561 method_5477() { return class_2561.method_43470(name); }
	public class_1937 method_37908() { return world; }
	public class_243 method_19538() { return pos; }
	public double method_23317() { return pos.field_1352; }
	public double method_23321() { return pos.field_1350; }
	public double method_23320() { return pos.field_1351 + 1.62; }

	public class_2338 method_24515() {
		return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
	}

	/**
	 * Every entity here gets a fixed player-sized 0.6 by 1.8 box and, above, a 1.62 eye height;
	 * Minecraft sizes each entity type by its own dimensions.
	 */
	public class_238 method_5829() {
		return new class_238(pos.field_1352 - 0.3, pos.field_1351, pos.field_1350 - 0.3, pos.field_1352 + 0.3, pos.field_1351 + 1.8, pos.field_1350 + 0.3);
	}

	public double method_5649(double x, double y, double z) {
		double dx = pos.field_1352 - x, dy = pos.field_1351 - y, dz = pos.field_1350 - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double method_5858(class_1297 other) {
		return method_5649(other.pos.field_1352, other.pos.field_1351, other.pos.field_1350);
	}

	public void method_5859(double x, double y, double z) { pos = new class_243(x, y, z); }
	public class_243 method_18798() { return velocity; }
	public void method_18799(class_243 v) { velocity = v; }
	public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }
}
