/*
 * Reads magnetic-stripe tracks from the wrapped device in two ways. swipeRead sends a
 * SecureCardRequest with the caller's track types, read mode, timeout and encryption settings, and
 * builds a UmsSwipeResult. readTracks sends a TrackReadMode request with a fixed 60-second wait
 * and builds a SwipeReadResult. In both, only a SUCCESS status yields track data, and any other
 * status gives a result without tracks.
 */
package com.newland.command.swipe;

import com.newland.a.a.card.SecureCardRequest;
import com.newland.a.a.card.TrackReadMode;
import com.newland.device2.AbstractDevice;
import com.newland.device2.DeviceWrapper;
import com.newland.mtype.module.common.swiper.ReadMode;
import com.newland.mtype.module.common.swiper.SwipeReadResult;
import com.newland.mtype.module.common.swiper.SwipeReader;
import com.newland.mtype.module.common.swiper.SwipeResultType;
import com.newland.mtype.module.common.swiper.SwipeStatus;
import com.newland.mtype.module.common.swiper.TrackReadType;
import com.newland.mtype.module.common.swiper.UmsSwipeResult;

import java.util.concurrent.TimeUnit;

public class SwipeCommands extends DeviceWrapper implements SwipeReader {


    public SwipeCommands(AbstractDevice another) {
        super(another);
    }

    @Override
    public UmsSwipeResult swipeRead(TrackReadType[] trackReadTypes, ReadMode readMode, int readTimeOut, byte[] encryAlgo, byte[] algoMode, String serviceFilter, byte[] dataToBeIntegrated) {
        // readTimeOut only goes into the request; the host side uses the plain send with no
        // explicit wait.
        SecureCardRequest.SecureCardResponse response = send(new SecureCardRequest(trackReadTypes,readMode,readTimeOut,encryAlgo,algoMode,serviceFilter,dataToBeIntegrated));
        // A missing reply throws here, whereas readTracks turns it into a failed result.
        if(response==null){
            throw new NullPointerException("response is null!");
        }
        if(response.getStatus()== SwipeStatus.SUCCESS){
            return new UmsSwipeResult(response.getStatus(),
                    response.getAccountInfo(),
                    response.getTrack1(),
                    response.getTrack2(),
                    response.getTrack3(),
                    response.getExpiryService(),
                    response.getKsn(),
                    response.getExtra());
        }else{
            // A non-success result keeps only the device's status, so the caller can still tell
            // which status it was.
            return new UmsSwipeResult(response.getStatus());
        }

    }

    @Override
    public SwipeReadResult readTracks(TrackReadType[] trackReadTypes) {

        TrackReadMode.TrackResponse response = sendWithTimeout(new TrackReadMode(trackReadTypes),60L, TimeUnit.SECONDS);
        if(response!=null) {
            if (response.getStatus() == SwipeStatus.SUCCESS) {
                // Only account info, read modes and the three tracks are filled; the five trailing
                // nulls leave the remaining fields empty.
                return new SwipeReadResult(response.getAccountInfo(),
                        response.getReadModes(),
                        response.getTrack1(),
                        response.getTrack2(),
                        response.getTrack3(),
                        null,
                        null,
                        null,
                        null,
                        null);
            } else {
                // A non-success status and a null reply both map to SWIP_FAILED, so the device's
                // specific status is not passed on.
                return new SwipeReadResult(SwipeResultType.SWIP_FAILED);
            }
        }else{
            return new SwipeReadResult(SwipeResultType.SWIP_FAILED);
        }
    }
}
