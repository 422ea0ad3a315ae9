// Stand-in for fabric-permissions-api: no permission provider is installed, so the default answers.
package me.lucko.fabric.api.permissions.v0;

import net.minecraft.class_2168;

public final class Permissions {
	public static boolean check(class_2168 source, String permission, boolean defaultValue) {
		return defaultValue;
	}
}
