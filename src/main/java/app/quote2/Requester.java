package app.quote2;

/** Time helpers of the quote requests. */
public final class Requester {

    private Requester() {
    }

    /**
     * An HHMM trade time as the minute of the day; a time on the day after the first trade date
     * counts on from 1440, so a night session's ranges stay in order and touch across midnight.
     */
    public static short toMinuteOfDay(int time, boolean nextDay) {
        int minute = time / 100 * 60 + time % 100;
        return (short) (nextDay ? minute + 24 * 60 : minute);
    }
}
