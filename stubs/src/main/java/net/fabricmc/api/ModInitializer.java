// Stand-in for Fabric Loader's entrypoint type: the loader calls onInitialize once at start.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
