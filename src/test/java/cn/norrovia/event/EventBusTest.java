/*
 * Pins down the EventBus delivery rules. Higher priority runs first, and ties run in subscription
 * order. A sticky listener gets one delivery. abort affects one post only. A listener cannot
 * subscribe twice. Priority -1 is accepted and -2 is refused.
 */
package cn.norrovia.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventBusTest {
    private final List<String> calls = new ArrayList<>();
    private EventBus bus;

    @Before
    public void freshBus() {
        // Nulling the package-visible singleton field gives each test a fresh bus.
        EventBus.instance = null;
        bus = EventBus.getInstance();
    }

    /**
     * The listener logs its name and the event's data, for example high:1.
     */
    private Event.Listener record(String name) {
        return event -> calls.add(name + ":" + event.data);
    }

    @Test
    public void deliversByPriorityAndStickyOnlyOnce() {
        bus.subscribe("e", -1, record("low"));
        bus.subscribe("e", 5, record("high"));
        bus.subscribeSticky("e", 1, record("sticky"));
        bus.subscribe("e", 5, record("high2"));

        assertTrue(bus.post("e", 1));
        assertTrue(bus.post("e", 2));
        // The two priority-5 listeners run first in subscription order, then the sticky one at 1,
        // then the one at -1; by the second post the sticky listener is gone.
        assertEquals(Arrays.asList("high:1", "high2:1", "sticky:1", "low:1", "high:2", "high2:2", "low:2"), calls);
    }

    @Test
    public void abortStopsLaterListenersForThatPostOnly() {
        bus.subscribe("e", 2, event -> {
            calls.add("first");
            // Aborting here keeps the lower-priority sticky listener from running for this post.
            event.abort();
        });
        bus.subscribeSticky("e", 1, record("sticky"));

        bus.post("e", 1);
        assertEquals(Arrays.asList("first"), calls);
        // the aborted sticky subscription was not consumed
        bus.unsubscribe("e", bus.listenersByName.get("e").get(0).listener);
        // Index 0 is the priority-2 listener; once it is unsubscribed, the second post reaches the
        // sticky one.
        bus.post("e", 2);
        assertEquals(Arrays.asList("first", "sticky:2"), calls);
    }

    @Test
    public void unsubscribeAndRemoveSubscriptionTakeListenersOut() {
        Event.Listener a = record("a");
        bus.subscribe("e", 0, a);
        bus.subscribe("e", 0, record("b"));
        bus.unsubscribe("e", a);
        // Removes the remaining subscription entry directly, which leaves no listener for e.
        bus.removeSubscription("e", bus.listenersByName.get("e").get(0));

        assertFalse(bus.post("e", 1));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aListenerMayUnsubscribeItselfWhileTheEventIsDelivered() {
        bus.subscribe("e", 1, new Event.Listener() {
            @Override
            public void onEvent(Event event) {
                calls.add("once:" + event.data);
                // Unsubscribing during delivery must not make the bus skip b in the same post.
                bus.unsubscribe("e", this);
            }
        });
        bus.subscribe("e", 0, record("b"));

        bus.post("e", 1);
        bus.post("e", 2);
        assertEquals(Arrays.asList("once:1", "b:1", "b:2"), calls);
    }

    @Test
    public void refusesLowPrioritiesAndSecondSubscriptions() {
        Event.Listener a = record("a");
        // Priority -2 is below the accepted range, so this subscription is ignored.
        bus.subscribe("e", -2, record("tooLow"));
        bus.subscribe("e", 0, a);
        // Subscribing a again, even as sticky, is ignored, so a stays non-sticky and gets both
        // posts.
        bus.subscribe("e", 3, a);
        bus.subscribeSticky("e", 0, a);

        bus.post("e", 1);
        bus.post("e", 2);
        assertEquals(Arrays.asList("a:1", "a:2"), calls);
        assertEquals(1, bus.listenersByName.get("e").size());
    }

    @Test
    public void postWithoutListenersReturnsFalse() {
        assertFalse(bus.post("nobody", null));
        bus.subscribe("other", 0, record("x"));
        // A listener on another name does not make this post succeed.
        assertFalse(bus.post("nobody", null));
    }
}
