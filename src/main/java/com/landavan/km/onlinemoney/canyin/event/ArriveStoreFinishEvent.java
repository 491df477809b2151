/*
 * Empty marker event; EventBusManager whitelists it on the activity-change bus.
 */
package com.landavan.km.onlinemoney.canyin.event;

public class ArriveStoreFinishEvent {

}
