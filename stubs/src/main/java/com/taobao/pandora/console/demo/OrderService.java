package com.taobao.pandora.console.demo;

/**
 * The start's app: the interface it provides and consumes.
 */
public interface OrderService {

    String query(String orderId);

    long total(int price, long count);
}
