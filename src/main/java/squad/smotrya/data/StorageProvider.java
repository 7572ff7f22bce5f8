/*
 * Declares the storage contract for player streak records: init and close for the lifecycle, plus
 * lookup, creation, saving, listing and deletion by UUID.
 */
package squad.smotrya.data;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

public interface StorageProvider {
    void init();

    void close();

    Optional<PlayerStreak> get(UUID uuid);

    PlayerStreak getOrCreate(UUID uuid);

    void save(PlayerStreak data);

    Collection<PlayerStreak> getAll();

    void delete(UUID uuid);
}
