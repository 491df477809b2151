/*
 * Sends one chunk of application or firmware content tagged with an UpdateStage. The reply carries
 * the device's stage, a two-byte result code mapped to PersonalizationStatus, and a 20-byte hash.
 * Content is bounded at 1024 bytes per request, and the caller chooses the stage for each chunk.
 */
package com.newland.driver.command.system;

import com.newland.driver.command.converter.ByteArrayConverter;
import com.newland.driver.command.converter.RequestStatusConverter;
import com.newland.driver.command.converter.ResponseCodeConverter;
import com.newland.device2.protocol.CommandInfo;
import com.newland.device2.protocol.FieldInfo;
import com.newland.device2.protocol.NestedCommand;
import com.newland.device2.protocol.ResponseBase;
import com.newland.device2.message.BaseMessage;
import com.newland.mtype.module.common.personalization.PersonalizationStatus;
import com.newland.mtype.module.common.personalization.UpdateStage;

@CommandInfo(code = {0x1d, 0x09}, responseClass = FirmwareUpdateRequest.FirmwareUpdateResponse.class)
public class FirmwareUpdateRequest extends BaseMessage {

    // The same RequestStatusConverter encodes this request stage and decodes the response stage,
    // so both sides share one single-byte coding.
    @FieldInfo(name = "请求状态", index = 0, maxLength = 1, minLength = 1, converter = RequestStatusConverter.class)
    private UpdateStage requestStatus;

    @FieldInfo(name = "应用/固件内容", index = 1, maxLength = 1024, converter = ByteArrayConverter.class)
    private byte[] content;

    public FirmwareUpdateRequest(UpdateStage requestStatus, byte[] content) {
        this.requestStatus = requestStatus;
        this.content = content;
    }

    @NestedCommand
    public static class FirmwareUpdateResponse extends ResponseBase {


        @FieldInfo(name = "响应状态", index = 0, maxLength = 1, minLength = 1, converter = RequestStatusConverter.class)
        private UpdateStage responseStatus;

        /**
         * Two bytes converted by ResponseCodeConverter into a PersonalizationStatus.
         */
        @FieldInfo(name = "响应码", index = 1, maxLength = 2, minLength = 2, converter = ResponseCodeConverter.class)
        private PersonalizationStatus responseCode;

        /**
         * Exactly 20 bytes; getHash returns this array as the protocol layer filled it.
         */
        @FieldInfo(name = "哈希值", index = 2, maxLength = 20, minLength = 20, converter = ByteArrayConverter.class)
        private byte[] hash;

        public UpdateStage getResponseStatus() {
            return responseStatus;
        }

        public PersonalizationStatus getResponseCode() {
            return responseCode;
        }

        public byte[] getHash() {
            return hash;
        }

    }
}
