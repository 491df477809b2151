/*
 * Empty marker event; EventBusManager whitelists it on the table-changer bus.
 */
package com.landavan.km.onlinemoney.canyin.event;

public class OrderTakeEvent {
}
