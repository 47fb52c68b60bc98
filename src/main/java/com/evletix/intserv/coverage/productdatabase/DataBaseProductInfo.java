/*
 * Declares two lookups, one of products and one of rolling pictures, that take the same six filter
 * arguments and return an untyped map.
 */
package com.evletix.intserv.coverage.productdatabase;

import java.util.Date;
import java.util.Map;

public interface DataBaseProductInfo {
    public Map queryProductList(Integer type, String s, String channel, String isInternet, String knowledgeProductNo, Date checkDate) throws Exception;
    public Map queryRollPicList(Integer type, String s, String channel, String isInternet, String knowledgeProductNo, Date checkDate) throws Exception;
}
