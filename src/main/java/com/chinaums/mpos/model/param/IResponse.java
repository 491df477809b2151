/*
 * Strategy used by DataFactory to build the ums_response object.
 */
package com.chinaums.mpos.model.param;

/**
 * 按接口组装 ums_response：把应答数据并入 ResponseParam，返回要序列化的对象。
 */
public interface IResponse {

    Object setResponseParam(Object data, ResponseParam responseParam);
}
