/*
 * Keeps one RigorousEventBus per EventBusModule inside a lazily created singleton. Construction
 * fills the whitelist of allowed event classes per module name, then builds each bus with its
 * module's set, then registers the manager on every bus so onEvent sees NoSubscriberEvent posts.
 * Callers reach a bus through getEventBusByStatic or getEventBus, and both look it up by the
 * module's name string.
 */
package com.landavan.km.onlinemoney.canyin.event;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.NoSubscriberEvent;

import com.landavan.km.onlinemoney.canyin.util.Tool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class EventBusManager {
    private static EventBusManager mEventBusManager;
    /**
     * Keyed by module name, not by the enum; filled once during construction.
     */
    private Map<String,EventBus> mEventBusMap;
    /**
     * Must be filled before any bus is built, because each RigorousEventBus copies its set at
     * construction.
     */
    private Map<String,HashSet<Class<?>>> mRigorousEventMap;

    private EventBusManager(){
        mEventBusMap = new HashMap<>();
        mRigorousEventMap = new HashMap<>();
        initEventBus();
    }

    private void createEventBus(EventBusModule module){
        createEventBus(module.getModuleName());
    }

    private void createEventBus(String module){
        // A second call for an existing name does nothing. A module with no registered classes
        // yields null here, which gives a bus with an empty set that rejects ordinary posts.
        if(mEventBusMap.get(module) == null) {
            RigorousEventBus eventbus = new RigorousEventBus(mRigorousEventMap.get(module));
            mEventBusMap.put(module,eventbus);
        }
    }

    private void destory(EventBusModule module){
        destory(module.getModuleName());
    }

    private void destory(String module){
        // Later lookups for this name return null; nothing here recreates the bus.
        mEventBusMap.remove(module);
    }

    private EventBus getEventBus(String module){
        return mEventBusMap.get(module);
    }

    public static EventBus getEventBusByStatic(EventBusModule module){
        return getEventBusManager().getEventBus(module.getModuleName());
    }

    private static EventBus getEventBusByStatic(String module){
        return getEventBusManager().getEventBus(module);
    }

    /**
     * synchronized keeps concurrent first callers from building two managers and two sets of
     * buses.
     */
    public static synchronized EventBusManager getEventBusManager(){
        if(mEventBusManager == null){
            mEventBusManager = new EventBusManager();
        }
        return mEventBusManager;
    }

    private void initEventBus(){
        // Whitelists come first; buses created before them would hold empty sets.
        initRigorousEvent();
        for(EventBusModule module : EventBusModule.values()){
            createEventBus(module);
        }

        for(EventBus eventbus : mEventBusMap.values()){
            // Makes the manager a subscriber, so greenrobot delivers NoSubscriberEvent to onEvent
            // when a posted event has no other subscriber.
            eventbus.register(this);
        }
    }

    /**
     * A class can be posted only on buses whose module lists it here, so each new event type needs
     * a line; for example, posting TableChangeEvent on the PushAgent bus throws.
     */
    private void initRigorousEvent(){
        //Pushservice event here
        registeRigorousEvent(EventBusModule.PushService,PSPushEvent.class);
        //Pushaget event here
        registeRigorousEvent(EventBusModule.PushAgent,PSOrderEvent.class);
        registeRigorousEvent(EventBusModule.PushAgent,PSOrderInvoiceEvent.class);
        //Activity change event here
        registeRigorousEvent(EventBusModule.ActivityChange,FinishEvent.class);
        registeRigorousEvent(EventBusModule.ActivityChange,ServerEquipActivityFinishEvent.class);
        registeRigorousEvent(EventBusModule.ActivityChange,ArriveStoreFinishEvent.class);
        registeRigorousEvent(EventBusModule.ActivityChange,RefundEvent.class);
        //Table change event here
        registeRigorousEvent(EventBusModule.TableChanger,ArriveTableChangeEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger,TableChangeEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger,TakeAwayAddFoodEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger,TableDataStateChangeEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger, TogeTableChangeEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger, TransFoodChangeEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger, TransFoodTogeChangeEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger, TransFoodTogeSelfChangeEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger, ChooseTakeAwayOrderEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger, OrderDataUpdataEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger, ModelChangeEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger, OrderDetalChangerEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger, OrderListMainChangerEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger, OrderMainChangerEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger, ReturnBatchOrderEvent.class);
        registeRigorousEvent(EventBusModule.TableChanger, OrderTakeEvent.class);
    }

    private void registeRigorousEvent(EventBusModule module,Class<?> eventClass){
        HashSet<Class<?>> eventSet = mRigorousEventMap.get(module.getModuleName());
        // Creates the set on a module's first registration; HashSet ignores a repeated class.
        if(eventSet == null){
            eventSet = new HashSet<>();
            mRigorousEventMap.put(module.getModuleName(),eventSet);
        }
        eventSet.add(eventClass);
    }

    public EventBus getEventBus(EventBusModule module){
        return getEventBus(module.getModuleName());
    }

    public void onEvent(NoSubscriberEvent event){
        Tool.logd("No subscribers registered for event class " + event.originalEvent.getClass());
    }

    /**
     * Module names are the map keys, so two constants with the same name would share one bus and
     * one whitelist.
     */
    public enum EventBusModule {
        ActivityChange("activity-change"),
        PushService("PushService"),
        TableChanger("table-changer"),
        PushAgent("PushAgent");

        EventBusModule(String name){
            moduleName = name;
        }

        private String moduleName;

        public String getModuleName(){
            return moduleName;
        }
    }
}
