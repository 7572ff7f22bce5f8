/*
 * Persists PlayerStreak records in a SQLite file through a small Hikari connection pool, with an
 * in-memory cache keyed by UUID in front of it. init must run first, because it opens the pool,
 * creates the table and adds columns missing from older tables. Reads return the cached instance
 * when there is one, so all callers share and change the same object. save updates the cache and
 * upserts the row, and close saves every cached record before shutting the pool. Database errors
 * are logged and swallowed everywhere except get, which throws.
 */
package squad.smotrya.data;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import squad.smotrya.SmotryaStreak;
import squad.smotrya.util.Console;

public class SQLiteStorage implements StorageProvider {
    private final SmotryaStreak plugin;
    /**
     * Holds every record read or saved since init. Entries leave only through delete, so the cache
     * grows with each distinct player seen.
     */
    private final Map<UUID, PlayerStreak> cache = new ConcurrentHashMap<>();
    /**
     * Null until init runs, and every method except close uses it without a check.
     */
    private HikariDataSource dataSource;

    public SQLiteStorage(SmotryaStreak plugin) {
        this.plugin = plugin;
    }

    @Override
    public void init() {
        File dbFile = new File(plugin.getDataFolder(), "streaks.db");
        HikariConfig config = new HikariConfig();
        // Passes the journal mode and a 5000 ms busy timeout to the SQLite driver as URL
        // parameters.
        config.setJdbcUrl("jdbc:sqlite:" + dbFile.getAbsolutePath() + "?journal_mode=WAL&busy_timeout=5000");
        // At most two open connections; a third concurrent caller waits until one is returned.
        config.setMaximumPoolSize(2);
        config.setPoolName("smotrya-streak-pool");
        this.dataSource = new HikariDataSource(config);

        try (Connection connection = dataSource.getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement("""
                CREATE TABLE IF NOT EXISTS smotrya_streaks (
                    uuid TEXT PRIMARY KEY,
                    streak INTEGER NOT NULL DEFAULT 0,
                    max_streak INTEGER NOT NULL DEFAULT 0,
                    ignited INTEGER NOT NULL DEFAULT 0,
                    last_counted_date TEXT,
                    consecutive_days_before_ignite INTEGER NOT NULL DEFAULT 0,
                    playtime_today_seconds INTEGER NOT NULL DEFAULT 0,
                    played_enough_today INTEGER NOT NULL DEFAULT 0,
                    total_playtime_seconds INTEGER NOT NULL DEFAULT 0,
                    claimed_rewards TEXT NOT NULL DEFAULT ''
                )
                """)) {
                statement.executeUpdate();
            }
            // Runs after CREATE TABLE IF NOT EXISTS because that statement leaves an existing
            // older table as it is, and such a table may lack newer columns.
            migrateIfNeeded(connection);
        } catch (SQLException exception) {
            Console.error("Failed to initialize database: " + exception.getMessage());
        }
    }

    private void migrateIfNeeded(Connection connection) {
        try (Statement st = connection.createStatement();
             ResultSet rs = st.executeQuery("PRAGMA table_info(smotrya_streaks)")) {
            boolean hasMaxStreak = false;
            boolean hasClaimedRewards = false;
            while (rs.next()) {
                String name = rs.getString("name");
                if ("max_streak".equalsIgnoreCase(name)) {
                    hasMaxStreak = true;
                }
                if ("claimed_rewards".equalsIgnoreCase(name)) {
                    hasClaimedRewards = true;
                }
            }
            if (!hasMaxStreak) {
                st.executeUpdate("ALTER TABLE smotrya_streaks ADD COLUMN max_streak INTEGER NOT NULL DEFAULT 0");
                // Backfills the best streak from the current one: a row with streak 5 gets
                // max_streak 5, and rows with streak 0 keep 0.
                st.executeUpdate("UPDATE smotrya_streaks SET max_streak = streak WHERE max_streak = 0 AND streak > 0");
                Console.info("Database migration: added column max_streak");
            }
            if (!hasClaimedRewards) {
                st.executeUpdate("ALTER TABLE smotrya_streaks ADD COLUMN claimed_rewards TEXT NOT NULL DEFAULT ''");
                Console.info("Database migration: added column claimed_rewards");
            }
        } catch (SQLException exception) {
            Console.error("Failed to migrate database: " + exception.getMessage());
        }
    }

    @Override
    public void close() {
        // Each record is saved on its own connection, so this loop must finish before the pool is
        // closed below.
        for (PlayerStreak data : cache.values()) {
            save(data);
        }
        if (dataSource != null) {
            dataSource.close();
        }
    }

    @Override
    public Optional<PlayerStreak> get(UUID uuid) {
        // A cache hit skips the database entirely, so changes made to the row outside this class
        // stay unseen while the record is cached.
        PlayerStreak cached = cache.get(uuid);
        if (cached != null) {
            return Optional.of(cached);
        }
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT * FROM smotrya_streaks WHERE uuid = ?")) {
            statement.setString(1, uuid.toString());
            try (ResultSet rs = statement.executeQuery()) {
                if (rs.next()) {
                    PlayerStreak data = mapRow(uuid, rs);
                    cache.put(uuid, data);
                    return Optional.of(data);
                }
            }
        } catch (SQLException exception) {
            Console.error("Failed to read streak data: " + exception.getMessage());
            // Thrown rather than empty, so getOrCreate never saves a fresh record over a stored one.
            throw new IllegalStateException(exception);
        }
        // Empty only for a missing row; getOrCreate then creates a fresh record.
        return Optional.empty();
    }

    @Override
    public PlayerStreak getOrCreate(UUID uuid) {
        // The new record is cached and written at once, so its row exists even if the caller never
        // saves.
        return get(uuid).orElseGet(() -> {
            PlayerStreak data = new PlayerStreak(uuid);
            cache.put(uuid, data);
            save(data);
            return data;
        });
    }

    @Override
    public void save(PlayerStreak data) {
        // The record is cached before the write, so the in-memory state is kept even when the
        // database update fails and is only logged.
        cache.put(data.getUuid(), data);
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement("""
                INSERT INTO smotrya_streaks
                    (uuid, streak, max_streak, ignited, last_counted_date, consecutive_days_before_ignite,
                     playtime_today_seconds, played_enough_today, total_playtime_seconds, claimed_rewards)
                VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
                ON CONFLICT(uuid) DO UPDATE SET
                    streak = excluded.streak,
                    max_streak = excluded.max_streak,
                    ignited = excluded.ignited,
                    last_counted_date = excluded.last_counted_date,
                    consecutive_days_before_ignite = excluded.consecutive_days_before_ignite,
                    playtime_today_seconds = excluded.playtime_today_seconds,
                    played_enough_today = excluded.played_enough_today,
                    total_playtime_seconds = excluded.total_playtime_seconds,
                    claimed_rewards = excluded.claimed_rewards
                """)) {
            statement.setString(1, data.getUuid().toString());
            statement.setInt(2, data.getStreak());
            statement.setInt(3, data.getMaxStreak());
            statement.setInt(4, data.isIgnited() ? 1 : 0);
            // Stored as ISO yyyy-MM-dd text, which mapRow parses back; a missing date is stored as
            // SQL NULL.
            statement.setString(5, data.getLastCountedDate() != null ? data.getLastCountedDate().toString() : null);
            statement.setInt(6, data.getConsecutiveDaysBeforeIgnite());
            statement.setLong(7, data.getPlaytimeTodaySeconds());
            statement.setInt(8, data.isPlayedEnoughToday() ? 1 : 0);
            statement.setLong(9, data.getTotalPlaytimeSeconds());
            // Claimed rewards go in as the comma-separated string, and an empty set is stored as
            // an empty string.
            statement.setString(10, data.serializeClaimedRewards());
            statement.executeUpdate();
        } catch (SQLException exception) {
            Console.error("Failed to save streak data: " + exception.getMessage());
        }
    }

    @Override
    public Collection<PlayerStreak> getAll() {
        Collection<PlayerStreak> result = new ArrayList<>();
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement("SELECT * FROM smotrya_streaks");
             ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                UUID uuid = UUID.fromString(rs.getString("uuid"));
                // The cached instance takes priority over the row, so unsaved in-memory changes
                // are returned and not overwritten. putIfAbsent keeps any entry added in the
                // meantime.
                PlayerStreak data = cache.get(uuid);
                if (data == null) data = mapRow(uuid, rs);
                cache.putIfAbsent(uuid, data);
                result.add(data);
            }
        } catch (SQLException exception) {
            Console.error("Failed to read all streak data: " + exception.getMessage());
        }
        // After a read failure the list holds only the rows read before the error.
        return result;
    }

    @Override
    public void delete(UUID uuid) {
        // Removed from the cache first, so the record is gone from memory even if the DELETE
        // fails.
        cache.remove(uuid);
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement("DELETE FROM smotrya_streaks WHERE uuid = ?")) {
            statement.setString(1, uuid.toString());
            statement.executeUpdate();
        } catch (SQLException exception) {
            Console.error("Failed to delete streak data: " + exception.getMessage());
        }
    }

    /**
     * Rebuilds a record through its public mutators, because PlayerStreak has no setters for
     * ignited or the pre-ignition count. For streak 5, max_streak 8 and ignited 1: setStreak gives
     * 5/5, setMaxStreak gives 8, ignite drops the streak to 1, and setStreak restores 5, ending at
     * 5/8 and ignited.
     */
    private PlayerStreak mapRow(UUID uuid, ResultSet rs) throws SQLException {
        PlayerStreak data = new PlayerStreak(uuid);
        data.setStreak(rs.getInt("streak"));
        try {
            data.setMaxStreak(rs.getInt("max_streak"));
        } catch (SQLException ignored) {
            // If max_streak cannot be read, the current streak is used as the best streak.
            data.setMaxStreak(rs.getInt("streak"));
        }
        if (rs.getInt("ignited") == 1) {
            data.ignite();
            data.setStreak(rs.getInt("streak"));
            try {
                data.setMaxStreak(Math.max(data.getMaxStreak(), rs.getInt("max_streak")));
            } catch (SQLException ignored) {
            }
        }
        String lastDate = rs.getString("last_counted_date");
        if (lastDate != null) {
            data.setLastCountedDate(LocalDate.parse(lastDate));
        }
        // The count is replayed one increment at a time because the class offers only increment
        // and reset for it.
        for (int i = 0; i < rs.getInt("consecutive_days_before_ignite"); i++) {
            data.incrementConsecutiveDaysBeforeIgnite();
        }
        // A new record starts at 0 seconds, so adding the stored value restores it exactly; total
        // playtime below works the same way.
        data.addPlaytimeToday(rs.getLong("playtime_today_seconds"));
        if (rs.getInt("played_enough_today") == 1) {
            data.markPlayedEnoughToday();
        }
        data.addTotalPlaytime(rs.getLong("total_playtime_seconds"));
        try {
            data.deserializeClaimedRewards(rs.getString("claimed_rewards"));
        } catch (SQLException ignored) {
            // Column may be missing; claimed rewards stay empty.
        }
        return data;
    }
}
