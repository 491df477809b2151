package com.landavan.km.onlinemoney.canyin.base.handler;

/**
 * The parser interface, could be extencible.
 *
 */
public interface IParser<OI, RI> {

    /**
     * Do the parsing job.
     *
     * @param originalObject the inputing original data
     * @return Parse result
     */
    public RI parse(OI originalObject);

}
