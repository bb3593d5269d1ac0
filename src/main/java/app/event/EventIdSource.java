/*
 * Each method gives the event ids an implementation holds for one kind of player event.
 */
package app.event;

import java.util.List;

public interface EventIdSource {
    List<Long> getLoginEventIds();

    List<Long> getSignupEventIds();

    List<Long> getBootEventIds();

    List<Long> getSpendEventIds();

    List<Long> getFirstBootEventIds();
}
