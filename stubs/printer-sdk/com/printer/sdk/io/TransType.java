// Stand-in for the printer SDK's link types (com.printer.sdk), which has no public artifact.
package com.printer.sdk.io;

public enum TransType {
    /** Bluetooth (RFCOMM) link to the printer, addressed by its MAC. */
    TRANS_BT
}
