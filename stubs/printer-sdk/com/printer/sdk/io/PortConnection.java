// Stand-in for the printer SDK's open link (com.printer.sdk), which has no public artifact.
package com.printer.sdk.io;

/** The link of an open PrinterPort. */
public class PortConnection {
    private final TransType type;
    private final String address;

    public PortConnection(TransType type, String address) {
        this.type = type;
        this.address = address;
    }
}
