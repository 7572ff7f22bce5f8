/*
 * Holds one player's mutable streak state: the current and best streak, whether the streak has
 * ignited, the last counted date, the pre-ignition day count, today's and total playtime, and the
 * reward days already claimed. Every method that raises the streak also raises maxStreak.
 * resetStreak leaves maxStreak, the date and the playtime untouched. Claimed rewards round-trip
 * through a comma-separated string so they can be stored.
 */
package squad.smotrya.data;

import java.time.LocalDate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PlayerStreak {
    private final UUID uuid;
    private int streak;
    private int maxStreak;
    private boolean ignited;
    private LocalDate lastCountedDate;
    private int consecutiveDaysBeforeIgnite;
    private long playtimeTodaySeconds;
    private boolean playedEnoughToday;
    private long totalPlaytimeSeconds;
    private final Set<Integer> claimedRewards = new HashSet<>();

    public PlayerStreak(UUID uuid) {
        this.uuid = uuid;
        this.streak = 0;
        this.maxStreak = 0;
        this.ignited = false;
        this.lastCountedDate = null;
        this.consecutiveDaysBeforeIgnite = 0;
        this.playtimeTodaySeconds = 0L;
        this.playedEnoughToday = false;
    }

    public UUID getUuid() { return uuid; }

    public int getStreak() { return streak; }

    /**
     * Also lifts maxStreak: streak 12 with a max of 10 leaves the max at 12, and a lower value
     * leaves the max unchanged.
     */
    public void setStreak(int streak) {
        this.streak = streak;
        if (streak > maxStreak) maxStreak = streak;
    }

    public void incrementStreak() {
        streak++;
        if (streak > maxStreak) maxStreak = streak;
    }

    public int getMaxStreak() { return maxStreak; }

    /**
     * Negative values become 0. It does not compare against the current streak, so it can set the
     * max below it.
     */
    public void setMaxStreak(int maxStreak) { this.maxStreak = Math.max(0, maxStreak); }

    public boolean isIgnited() { return ignited; }

    /**
     * The only way to set ignited. It always restarts the streak at 1, so a loader restoring a
     * stored streak must call setStreak afterwards.
     */
    public void ignite() {
        ignited = true;
        streak = 1;
        if (streak > maxStreak) maxStreak = streak;
    }

    /**
     * Clears the streak and the pre-ignition count but keeps maxStreak, lastCountedDate and both
     * playtime totals.
     */
    public void resetStreak() {
        streak = 0;
        ignited = false;
        consecutiveDaysBeforeIgnite = 0;
    }

    public LocalDate getLastCountedDate() { return lastCountedDate; }

    public void setLastCountedDate(LocalDate lastCountedDate) { this.lastCountedDate = lastCountedDate; }

    public int getConsecutiveDaysBeforeIgnite() { return consecutiveDaysBeforeIgnite; }

    public void incrementConsecutiveDaysBeforeIgnite() { consecutiveDaysBeforeIgnite++; }

    public void resetConsecutiveDaysBeforeIgnite() { consecutiveDaysBeforeIgnite = 0; }

    public long getPlaytimeTodaySeconds() { return playtimeTodaySeconds; }

    public void addPlaytimeToday(long seconds) { playtimeTodaySeconds += seconds; }

    /**
     * Clears both daily fields together and leaves total playtime alone.
     */
    public void resetPlaytimeToday() {
        playtimeTodaySeconds = 0L;
        playedEnoughToday = false;
    }

    public boolean isPlayedEnoughYesterday() { return playedEnoughToday; }

    public boolean isPlayedEnoughToday() { return playedEnoughToday; }

    public void markPlayedEnoughToday() { playedEnoughToday = true; }

    public long getTotalPlaytimeSeconds() { return totalPlaytimeSeconds; }

    public void addTotalPlaytime(long seconds) { totalPlaytimeSeconds += seconds; }

    /**
     * Returns a read-only view, so it reflects later changes made through markRewardClaimed or
     * setClaimedRewards.
     */
    public Set<Integer> getClaimedRewards() {
        return Collections.unmodifiableSet(claimedRewards);
    }

    public boolean hasClaimedReward(int level) {
        return claimedRewards.contains(level);
    }

    public void markRewardClaimed(int level) {
        claimedRewards.add(level);
    }

    /**
     * Copies the given levels into this object's own set; null leaves the set empty.
     */
    public void setClaimedRewards(Set<Integer> levels) {
        claimedRewards.clear();
        if (levels != null) claimedRewards.addAll(levels);
    }

    /**
     * Order follows the HashSet rather than numeric order, so {7, 30} may give "30,7"; an empty
     * set gives an empty string.
     */
    public String serializeClaimedRewards() {
        if (claimedRewards.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Integer level : claimedRewards) {
            if (!sb.isEmpty()) sb.append(',');
            sb.append(level);
        }
        return sb.toString();
    }

    /**
     * Replaces the whole set: " 7, x ,30" yields {7, 30} with the non-numeric "x" dropped, and
     * null or blank input leaves the set empty.
     */
    public void deserializeClaimedRewards(String raw) {
        claimedRewards.clear();
        if (raw == null || raw.isBlank()) return;
        for (String part : raw.split(",")) {
            try {
                claimedRewards.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
                // skip malformed entry
            }
        }
    }
}
