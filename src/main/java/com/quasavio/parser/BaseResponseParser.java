/*
 * Holds the envelope key names shared by the response parsers that extend it.
 */
package com.quasavio.parser;

public class BaseResponseParser {
    protected final String statusKey = "status";
    protected final String dataKey = "data";
    
    public BaseResponseParser() {
        
    }

}
