package com.landavan.km.onlinemoney.canyin.base.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * The parser extensible base class.
 *
 */
public abstract class AbsParser<OI, RT> implements IParser<OI, ParserResult<OI, RT>> {

    private Map<OI, ParserResult<OI, RT>> mResultMap;

    /**
     * Provide access to the parse result.
     *
     * @param oi the input data;
     * @return the result data of a parsing in progress, or null if there is none
     */
    protected ParserResult<OI, RT> getParserResult(OI oi) {
        if (mResultMap == null) {
            return null;
        }
        return mResultMap.get(oi);
    }

    /**
     * Triggered when the parser want to parse the data.
     *
     * @param originalObject the target parser original data
     * @return parsed recult data
     */
    protected abstract RT onParse(OI originalObject);

    @Override
    public ParserResult<OI, RT> parse(OI originalObject) {
        ParserResult<OI, RT> r = new ParserResult<OI, RT>();
        try {
            if (mResultMap == null) {
                mResultMap = new HashMap<OI, ParserResult<OI, RT>>();
            }
            if (originalObject != null) {
                mResultMap.put(originalObject, r);
            }
            RT result = onParse(originalObject);
            r.setParserResult(result);
            if (!r.isTrickResult()) {
                r.setParseSuccess(true);
            }
        } catch (Exception e) {
            r.setError(e);
            r.setParseSuccess(false);
        } finally {
            if (originalObject != null) {
                mResultMap.remove(originalObject);
            }
        }
        return r;
    }

}
