/*
 * Main plugin class that builds and connects every service when the server enables it. On enable
 * it writes the default config files, loads them, opens storage, and builds the reward and streak
 * services. It then starts the playtime tracker's periodic flush and the daily reset scheduler,
 * registers the join and quit listeners, and adds the PlaceholderAPI and bStats hooks when they
 * are available. The static instance is set in onLoad, so the command handlers registered by the
 * bootstrap can reach the services through getInstance. onDisable stops these parts in reverse
 * order.
 */
package squad.smotrya;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.java.JavaPlugin;

import squad.smotrya.config.Config;
import squad.smotrya.config.Lang;
import squad.smotrya.data.SQLiteStorage;
import squad.smotrya.data.StorageProvider;
import squad.smotrya.listener.PlayerJoin;
import squad.smotrya.listener.PlayerQuit;
import squad.smotrya.placeholder.Placeholder;
import squad.smotrya.service.DailyResetScheduler;
import squad.smotrya.service.PlaytimeTracker;
import squad.smotrya.service.RewardService;
import squad.smotrya.service.StreakService;
import squad.smotrya.util.Console;
import squad.smotrya.util.Platform;

public class SmotryaStreak extends JavaPlugin {

    /**
     * Assigned in onLoad, which runs before onEnable, and read by every command handler. It is
     * null before the plugin loads.
     */
    private static SmotryaStreak instance;
    private Config config;
    private Lang lang;
    private StorageProvider storage;
    private RewardService rewardService;
    private StreakService streakService;
    private PlaytimeTracker playtimeTracker;
    private DailyResetScheduler dailyResetScheduler;

    public static SmotryaStreak getInstance() {
        return instance;
    }

    @Override
    public void onLoad() {
        instance = this;
    }

    @Override
    public void onEnable() {
        // Start time used to report how long enabling took in the startup banner.
        long start = System.currentTimeMillis();

        // Both calls write a file only when it is missing (saveResource with false never
        // overwrites), so edited files survive a restart. They must run before Config and Lang
        // read those files.
        saveDefaultConfig();
        saveResource("messages.yml", false);
        this.config = new Config(this);
        this.lang = new Lang(this);

        this.storage = new SQLiteStorage(this);
        // Storage is opened before any service is built, because StreakService receives it in its
        // constructor.
        this.storage.init();

        this.rewardService = new RewardService(this, config);
        this.streakService = new StreakService(this, storage, config, rewardService);

        this.playtimeTracker = new PlaytimeTracker(this, streakService, config);
        // The tracker needs streakService, so it can only be built after it, and its flush starts
        // right away.
        this.playtimeTracker.startPeriodicFlush();

        this.dailyResetScheduler = new DailyResetScheduler(this, streakService, config);
        this.dailyResetScheduler.start();

        getServer().getPluginManager().registerEvents(new PlayerJoin(playtimeTracker), this);
        getServer().getPluginManager().registerEvents(new PlayerQuit(playtimeTracker), this);

        boolean papiHooked = false;
        // Placeholder is registered only when PlaceholderAPI is enabled. Otherwise the hook is
        // skipped and papiHooked stays false, which makes the banner print a warning.
        if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new Placeholder(this, streakService).register();
            papiHooked = true;
        }

        if (config.metricsEnabled()) {
            // Building a Metrics object is enough to start bStats reporting for this plugin.
            new Metrics(this, 32690);
        }

        long elapsed = System.currentTimeMillis() - start;
        printStartupBanner(papiHooked, elapsed);
    }

    @Override
    public void onDisable() {
        // Each field is null-checked because onEnable may have failed before reaching it. Storage
        // is closed last, after the scheduler and tracker that use it have stopped.
        if (dailyResetScheduler != null) dailyResetScheduler.stop();
        if (playtimeTracker != null) playtimeTracker.stopPeriodicFlush();
        if (storage != null) storage.close();
        Console.info("Smotrya-Streak has been disabled.");
    }

    /**
     * Logs version, startup time, platform, storage type, reward level count, and whether each
     * optional hook is active.
     */
    private void printStartupBanner(boolean papiHooked, long elapsed) {
        Console.success("Smotrya-Streak v" + getPluginMeta().getVersion() + " enabled in " + elapsed + "ms.");
        Console.info("Running on: " + Platform.name() + (Platform.isFolia() ? " (regionized, thread-safe scheduling)" : ""));
        Console.info("Storage backend: " + config.storageType());
        Console.info("Rewards: " + (config.rewardsEnabled() ? "enabled (" + config.rewardLevels().size() + " levels)" : "disabled"));
        if (papiHooked) {
            Console.success("PlaceholderAPI hook registered.");
        } else {
            Console.warn("PlaceholderAPI not found. Placeholders will be unavailable.");
        }
        if (config.metricsEnabled()) {
            Console.success("bStats metrics enabled.");
        } else {
            Console.info("bStats metrics disabled via config.yml.");
        }
    }

    public Config config() { return config; }
    public Lang lang() { return lang; }
    public StorageProvider storage() { return storage; }
    public StreakService streakService() { return streakService; }
    public RewardService rewardService() { return rewardService; }
    public PlaytimeTracker playtimeTracker() { return playtimeTracker; }

    /**
     * reloadConfig refreshes Bukkit's cached config.yml before the plugin's own Config and Lang
     * reload. Storage, the services, the tracker and the scheduler are not rebuilt.
     */
    public void reload() {
        reloadConfig();
        config.reload();
        lang.reload();
        Console.success("Configuration reloaded.");
    }
}
