package squad.smotrya.util;

import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

public final class Time {

    private Time() {}

    public static LocalDate today(ZoneId zone) {
        return LocalDate.now(zone);
    }

    /**
     * A bad zone id falls back to UTC.
     */
    public static ZoneId zoneOrDefault(String id) {
        try {
            return ZoneId.of(id);
        } catch (DateTimeException exception) {
            return ZoneId.of("UTC");
        }
    }

    /**
     * Time until the clock in the zone next shows resetTime ("HH:mm"), in whole seconds counted
     * from the start of this second, so waiting getSeconds() never ends before the reset.
     */
    public static Duration untilNextReset(ZoneId zone, String resetTime) {
        ZonedDateTime now = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.SECONDS);
        ZonedDateTime next = now.with(LocalTime.parse(resetTime));
        if (!next.isAfter(now)) next = next.plusDays(1);
        return Duration.between(now, next);
    }

    /**
     * For example 3723 gives "1h 2m 3s"; parts that are zero are left out, and none gives "0s".
     */
    public static String formatSeconds(long seconds) {
        if (seconds <= 0) return "0s";
        StringBuilder text = new StringBuilder();
        if (seconds >= 3600) text.append(seconds / 3600).append("h ");
        if (seconds % 3600 >= 60) text.append(seconds % 3600 / 60).append("m ");
        if (seconds % 60 > 0) text.append(seconds % 60).append("s");
        return text.toString().trim();
    }

    public static String formatDuration(Duration duration) {
        return formatSeconds(duration.getSeconds());
    }
}
