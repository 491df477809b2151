package com.landavan.km.onlinemoney.canyin.base.handler;

/**
 * The parser harvesting result data.
 *
 */
public class ParserResult<I, R> {

    //
    // Private members.
    //

    /**
     * The exception the triggeren to failure the parsing
     */
    private Exception error;

    /**
     * The orignial data which is to be parsered
     */
    private I parserOriginal;

    /**
     * The result data
     */
    private R parserResult;

    /**
     * The flag tag to identify weither the parsing successfully or not
     */
    boolean isParseSuccess;

    /**
     * The flag that judges the data be considered and had no error
     */
    boolean isTrickResult;

    public ParserResult() {
        isParseSuccess = false;
        isTrickResult = false;
    }

    /**
     * Estimate and acquire the error
     *
     * @return Error what fails the parsing
     */
    public Exception getError() {
        return error;
    }

    /**
     * Estimate the original data inputing is parsered or not.
     * <p/>
     * Any change of the original data leads to unexpected result data.
     *
     * @return Original data
     */
    public I getParserOriginal() {
        return parserOriginal;
    }

    /**
     * Get the result data which is parsered
     *
     * @return result data
     */
    public R getParserResult() {
        return parserResult;
    }

    /**
     * Estimate whether it succeeds or not.
     *
     * @return a boolean value to be asked
     */
    public boolean isParseSuccess() {
        return isParseSuccess;
    }

    /**
     * Estimate whether it succeeds or not.<br/>
     * The method is only opened for extended parser to invoke.
     *
     * @param isParseSuccess an boolean value parser want to set
     */
    public void setParseSuccess(boolean isParseSuccess) {
        this.isParseSuccess = isParseSuccess;
    }

    /**
     * Estimate the result is a result or other.<br/>
     * It could not be used to valuate the success.<br/>
     * The sutuation could only be applied to asynchronize data processing.
     *
     * @return True for a result, or not
     */
    public boolean isTrickResult() {
        return isTrickResult;
    }

    /**
     * The result will be tricked.<br/>
     * The method is only opened for extended parser to invoke.
     *
     * @param isTrickResult the flag declear result state
     */
    public void setTrickResult(boolean isTrickResult) {
        this.isTrickResult = isTrickResult;
    }

    /**
     * Save the error if a exception occured.<br/>
     * The method is only opened for extended parser to invoke.
     *
     * @param error Error that the parsing fails
     */
    public void setError(Exception error) {
        this.error = error;
    }

    /**
     * Set the original data who b represented
     * <p/>
     * The method is only opened for extended parser to invoke.
     *
     * @param parserOriginal Anything that parser invoker want to parse
     */
    public void setParserOriginal(I parserOriginal) {
        this.parserOriginal = parserOriginal;
    }

    /**
     * Save the parsed result externally as a packed object.
     *
     * @param parserResult Data to be had
     */
    public void setParserResult(R parserResult) {
        this.parserResult = parserResult;
    }

}
