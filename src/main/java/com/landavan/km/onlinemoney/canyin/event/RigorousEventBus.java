/*
 * Extends greenrobot EventBus so that post and postSticky first check the event's exact class
 * against a whitelist copied at construction, and throw on any class not in it.
 */
package com.landavan.km.onlinemoney.canyin.event;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.NoSubscriberEvent;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class RigorousEventBus extends EventBus{

    private boolean isDebug = true;
    /**
     * A copy of the caller's collection, so later changes to the source set do not reach this bus.
     */
    private Set<Class<?>> mEventClassSet;

    public RigorousEventBus(Collection<Class<?>> eventSet){
        mEventClassSet = new HashSet<>();
        if(eventSet != null) mEventClassSet.addAll(eventSet);
    }

    private void check(Object event){
        if(!isDebug) return;
        // Instances of NoSubscriberEvent and SubscriberExceptionEvent bypass the whitelist.
        if(event instanceof NoSubscriberEvent) return;
        if(event instanceof SubscriberExceptionEvent) return;
        // The match is on the exact class, so a subclass of a listed event is rejected; for
        // example, with only FinishEvent listed, posting an instance of a FinishEvent subclass
        // throws.
        if(!mEventClassSet.contains(event.getClass())){
            throw new RuntimeException("Unkow the event " + event.getClass());
        }
    }

    @Override
    public void post(Object event) {
        check(event);
        super.post(event);
    }

    @Override
    public void postSticky(Object event) {
        check(event);
        super.postSticky(event);
    }
}
