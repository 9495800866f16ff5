/*
 * Keeps, for each event name, a list of Subscriptions sorted by descending priority, and delivers
 * posted Events through that list in order. subscribe and subscribeSticky insert into the list,
 * post wraps the name and data in a non-sticky Event, and dispatchEvent calls each listener on a
 * snapshot, then removes consumed sticky subscriptions and any emptied list. A single shared bus
 * is created lazily by getInstance.
 */
package cn.norrovia.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventBus implements EventDispatcher {

    /**
     * Filled on the first getInstance call and reused after that; it is public, so other code can
     * read it or replace it.
     */
    public static EventBus instance;

    /**
     * Maps an event name to its subscriptions, highest priority first; a name whose list becomes
     * empty is removed, not kept as an empty entry.
     */
    public Map<String, ArrayList<Subscription>> listenersByName = new HashMap<>();
    public Object owner;

    EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    @Override
    public void subscribe(String name, int priority, Event.Listener listener) {
        addSubscription(name, listener, priority, false);
    }

    @Override
    public void subscribeSticky(String name, int priority, Event.Listener listener) {
        addSubscription(name, listener, priority, true);
    }


    /**
     * Returns false and changes nothing if priority is below -1, or if this same listener object,
     * compared by reference, is already subscribed under the name, whatever its priority or
     * stickiness. Otherwise the new entry goes before the first one with a strictly lower
     * priority, so equal priorities keep registration order. For example, adding priority 3 to [5,
     * 3, 3, 0] gives index 3 and the list [5, 3, 3, new 3, 0].
     */
    boolean addSubscription(String name, Event.Listener listener, int priority, boolean sticky) {
        if (priority < -1) {
            return false;
        }
        ArrayList<Subscription> subs = listenersByName.get(name);
        if (subs == null) {
            subs = new ArrayList<>();
            listenersByName.put(name, subs);
        }
        int index = -1;
        for (int i = 0, count = subs.size(); i < count; i++) {
            Subscription subscription = subs.get(i);
            if (subscription.listener == listener) {
                return false;
            }
            // insert before the first subscription with a lower priority
            if (index == -1 && subscription.priority < priority) {
                index = i;
            }
        }
        Subscription subscription = new Subscription(name, listener, priority, sticky);
        if (index != -1) {
            subs.add(index, subscription);
        } else {
            subs.add(subscription);
        }
        return true;
    }

    /**
     * Returns true only if at least one listener's onEvent ran.
     */
    public boolean post(String name, Object data) {
        Event event = new Event(name, false, data);
        return dispatchEvent(event);
    }

    /**
     * Returns false when the name has no list; otherwise it returns whether any listener was
     * called.
     */
    boolean dispatchEvent(Event event) {
        ArrayList<Subscription> subs = listenersByName.get(event.name);
        if (subs == null) {
            return false;
        }
        // The loop runs over a copy, so it visits only the subscriptions that existed when dispatch
        // began, even if a listener subscribes or unsubscribes meanwhile.
        ArrayList<Subscription> snapshot = new ArrayList<>(subs);
        int count = snapshot.size();
        if (count == 0) {
            return false;
        }
        boolean dispatched = false;
        for (int i = 0; i < count; i++) {
            Subscription subscription = snapshot.get(i);
            // This entry can already be consumed when a listener posted the same name again,
            // because the nested dispatch used the same Subscription objects.
            if (subscription.consumed) {
                continue;
            }
            // The subscription is marked consumed before its listener runs, so if the listener
            // posts the same event again, the nested dispatch skips it and a sticky listener fires
            // only once.
            if (subscription.sticky) {
                subscription.consumed = true;
            }
            Event.Listener listener = subscription.listener;
            if (listener != null) {
                listener.onEvent(event);
                dispatched = true;
            }
            if (event.aborted) {
                break;
            }
        }
        // Sticky subscriptions are removed from the live list, not from the snapshot, so
        // subscriptions added during the dispatch are kept.
        Iterator<Subscription> iterator = subs.iterator();
        while (iterator.hasNext()) {
            Subscription subscription = iterator.next();
            if (subscription.consumed) {
                iterator.remove();
            }
        }
        if (subs.size() == 0) {
            listenersByName.remove(event.name);
        }
        return dispatched;
    }

    /**
     * Removes every entry whose listener is this exact object and does nothing if the name is
     * unknown; sticky and non-sticky entries are treated alike.
     */
    public void unsubscribe(String name, Event.Listener listener) {
        ArrayList<Subscription> subs = listenersByName.get(name);
        if (subs == null) {
            return;
        }
        Iterator<Subscription> iterator = subs.iterator();
        while (iterator.hasNext()) {
            Subscription subscription = iterator.next();
            if (subscription.listener == listener) {
                iterator.remove();
            }
        }
        if (subs.size() == 0) {
            listenersByName.remove(name);
        }
    }

    @Override
    public boolean hasListener(String eventName) {
        return false;
    }

    @Override
    public boolean hasStickyEvent(String eventName) {
        return false;
    }

    /**
     * Subscription does not override equals, so contains and remove match this exact object; a
     * different Subscription for the same listener is left in place.
     */
    @Override
    public void removeSubscription(String name, Subscription subscription) {
        ArrayList<Subscription> subs = listenersByName.get(name);
        if (subs == null) {
            return;
        }
        if (subs.contains(subscription)) {
            subs.remove(subscription);
        }
        if (subs.size() == 0) {
            listenersByName.remove(name);
        }
    }

    @Override
    public boolean dispatch(Event event) {
        return dispatchEvent(event);
    }
}
