/*
 * Drives a printer through the wrapped device. printData and sendPrintData both send a
 * PrintMacRequest, one built from text and one from raw bytes, and both use the caller's timeout.
 * feedPaper sends a printer init request, and getPrinterStatus returns the status from a status
 * reply. Only printData and getPrinterStatus return a value taken from a reply.
 */
package com.newland.command.magcard;

import com.newland.driver.command.printer.PrintMacRequest;
import com.newland.driver.command.printer.PrinterInitRequest;
import com.newland.driver.command.printer.PrinterStatusRequest;
import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.mtype.module.common.printer.PrinterDevice;
import com.newland.mtype.module.common.printer.PrinterErrorCode;
import com.newland.mtype.module.common.printer.PrinterStatus;

import java.util.concurrent.TimeUnit;

public class MagneticCardCommands extends DeviceWrapper implements PrinterDevice {
    private int color = 0xffffff;
    private int timeout = 600;

    public MagneticCardCommands(AbstractDevice another) {
        super(another);
    }

    @Override
    public PrinterErrorCode printData(String printText, long timeout, TimeUnit unit) {
        PrintMacRequest r = new PrintMacRequest(printText);
        // The timeout parameter shadows the field of the same name, so this wait uses the caller's
        // value and unit.
        PrintMacRequest.PrintResultResponse response = sendWithTimeout(r, timeout, unit);
        return response.getPrintResult();
    }

    @Override
    public void feedPaper() {
        PrinterInitRequest printerInitRequest = new PrinterInitRequest();
        // Feeding is done by sending the printer init request with no arguments; the reply is not
        // read.
        send(printerInitRequest);
    }

    @Override
    public void sendPrintData(byte[] bytes, long timeout, TimeUnit unit) {
        PrintMacRequest r = new PrintMacRequest(bytes);
        // The reply is dropped, so this method gives the caller no print result.
        sendWithTimeout(r, timeout, unit);
    }

    @Override
    public PrinterStatus getPrinterStatus() {
        PrinterStatusRequest r = new PrinterStatusRequest();
        PrinterStatusRequest.PrinterStatusResponse response = send(r);
        return response.getPrinterStatusResult();
    }
}
