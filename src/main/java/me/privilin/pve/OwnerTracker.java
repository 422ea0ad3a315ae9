/*
 * Records which player UUID placed a block at a position in a local SQLite file, and answers later
 * queries with the newest placement still inside a time-to-live window. init must run first: it
 * opens the shared static connection and creates the table and indexes, and every other method
 * does nothing or returns null while that connection is null. recordPlacement writes rows;
 * lookupOwner and lookupNearbyOwner read the newest row no older than TTL_MS; cleanupOld deletes
 * rows past that window. setTtlMinutes changes the window that the lookups and cleanup share.
 */
package me.privilin.pve;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public class OwnerTracker {
    private static Connection conn;
    /**
     * Defaults to 600000 ms (10 minutes) and is changed only through setTtlMinutes.
     */
    private static long TTL_MS = 10 * 60 * 1000L;

    public static void init(MinecraftServer server) {
        try {
            Path cfg = FabricLoader.getInstance().getConfigDir();
            Path dbDir = cfg.resolve("pvemod");
            // A failure here is ignored; opening the connection then fails, is caught below, and
            // conn stays null.
            try { Files.createDirectories(dbDir); } catch (Exception ignored) {}
            Path dbPath = dbDir.resolve("pvemod_ownership.db");

            // explicitly load the SQLite driver
            try {
                // If the class is absent, DriverManager must find a driver some other way or
                // getConnection throws.
                Class.forName("org.sqlite.JDBC");
            } catch (ClassNotFoundException ignored) {}

            conn = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
            try (Statement st = conn.createStatement()) {
                // time_ms is part of the key, so a later placement at the same position adds a new
                // row rather than overwriting; INSERT OR REPLACE only replaces a row with the same
                // millisecond.
                st.executeUpdate("CREATE TABLE IF NOT EXISTS placements (dim TEXT NOT NULL, x INT, y INT, z INT, block TEXT, owner TEXT, time_ms LONG, PRIMARY KEY(dim,x,y,z,time_ms))");
                st.executeUpdate("CREATE INDEX IF NOT EXISTS idx_time ON placements(time_ms)");
                st.executeUpdate("CREATE INDEX IF NOT EXISTS idx_dimxyz ON placements(dim,x,y,z)");
            }
        } catch (SQLException e) { e.printStackTrace(); }
    }

    public static void close() { try { if (conn != null) conn.close(); } catch (SQLException ignored) {} }

    /**
     * Clamped to at least one minute, so 0 or -5 both give 60000 ms; multiplying by 60L does the
     * arithmetic in long.
     */
    public static void setTtlMinutes(int minutes) { TTL_MS = Math.max(1, minutes) * 60L * 1000L; }

    public static void recordPlacement(class_3218 world, class_2338 pos, String blockId, UUID owner) {
        if (conn == null || world == null || pos == null || owner == null) return;
        try (PreparedStatement ps = conn.prepareStatement("INSERT OR REPLACE INTO placements(dim,x,y,z,block,owner,time_ms) VALUES (?,?,?,?,?,?,?)")) {
            ps.setString(1, world.method_27983().method_29177().toString());
            ps.setInt(2, pos.method_10263()); ps.setInt(3, pos.method_10264()); ps.setInt(4, pos.method_10260());
            ps.setString(5, blockId);
            ps.setString(6, owner.toString());
            ps.setLong(7, System.currentTimeMillis());
            ps.executeUpdate();
        } catch (SQLException e) { e.printStackTrace(); }
    }

    public static UUID lookupOwner(class_3218 world, class_2338 pos, String expectedBlockId) {
        if (conn == null || world == null || pos == null) return null;
        // With now at 1000000 ms and a 600000 ms window, the cutoff is 400000, and only rows with
        // time_ms of 400000 or more count.
        long cutoff = System.currentTimeMillis() - TTL_MS;
        try (PreparedStatement ps = conn.prepareStatement("SELECT owner, block FROM placements WHERE dim=? AND x=? AND y=? AND z=? AND time_ms>=? ORDER BY time_ms DESC LIMIT 1")) {
            ps.setString(1, world.method_27983().method_29177().toString());
            ps.setInt(2, pos.method_10263()); ps.setInt(3, pos.method_10264()); ps.setInt(4, pos.method_10260()); ps.setLong(5, cutoff);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                String owner = rs.getString(1); String blk = rs.getString(2);
                // Only the newest row is compared, so an older row with the expected block is
                // never returned.
                if (expectedBlockId != null && !expectedBlockId.equals(blk)) return null;
                // Owner text that does not parse as a UUID yields null instead of an exception.
                try { return UUID.fromString(owner); } catch (IllegalArgumentException e) { return null; }
            }
        } catch (SQLException e) { e.printStackTrace(); }
        // Reached only after an SQLException.
        return null;
    }

    // Lookup the most recent owner among positions within a radius of the center.
    public static UUID lookupNearbyOwner(class_3218 world, class_2338 center, String expectedBlockId, int radius) {
        if (conn == null || world == null || center == null) return null;
        long cutoff = System.currentTimeMillis() - TTL_MS;
        try (PreparedStatement ps = conn.prepareStatement("SELECT owner, block FROM placements WHERE dim=? AND x BETWEEN ? AND ? AND y BETWEEN ? AND ? AND z BETWEEN ? AND ? AND time_ms>=? ORDER BY time_ms DESC LIMIT 1")) {
            ps.setString(1, world.method_27983().method_29177().toString());
            // The box spans 2*radius+1 per axis: radius 2 around x=10 covers x 8 to 12, and radius
            // 0 matches only the center.
            ps.setInt(2, center.method_10263() - radius); ps.setInt(3, center.method_10263() + radius);
            ps.setInt(4, center.method_10264() - radius); ps.setInt(5, center.method_10264() + radius);
            ps.setInt(6, center.method_10260() - radius); ps.setInt(7, center.method_10260() + radius);
            ps.setLong(8, cutoff);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                String owner = rs.getString(1); String blk = rs.getString(2);
                if (expectedBlockId != null && !expectedBlockId.equals(blk)) return null;
                try { return UUID.fromString(owner); } catch (IllegalArgumentException e) { return null; }
            }
        } catch (SQLException e) { e.printStackTrace(); }
        return null;
    }

    public static void cleanupOld() {
        if (conn == null) return;
        long cutoff = System.currentTimeMillis() - TTL_MS;
        // The strict less-than keeps a row exactly at the cutoff, the same row the lookups' >=
        // still accept.
        try (PreparedStatement ps = conn.prepareStatement("DELETE FROM placements WHERE time_ms < ?")) {
            ps.setLong(1, cutoff);
            ps.executeUpdate();
        } catch (SQLException ignored) {}
    }
}
