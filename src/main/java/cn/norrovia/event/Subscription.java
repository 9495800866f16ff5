/*
 * Records one listener's registration for an event name, with its priority and sticky flag;
 * EventBus sets consumed once a sticky subscription has been delivered.
 */
package cn.norrovia.event;

public class Subscription {
    public String eventName;
    public Event.Listener listener;
    public int priority;
    public boolean sticky;
    /**
     * It is set only for sticky subscriptions, and the entry is removed from the live list at the
     * end of that same dispatch.
     */
    public boolean consumed = false;

    Subscription(String eventName, Event.Listener listener, int priority, boolean sticky) {
        this.eventName = eventName;
        this.listener = listener;
        this.priority = priority;
        this.sticky = sticky;
    }
}
