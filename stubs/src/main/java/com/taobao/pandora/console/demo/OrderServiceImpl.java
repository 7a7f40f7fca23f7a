package com.taobao.pandora.console.demo;

/**
 * The start's app: the implementation behind OrderService.
 */
public class OrderServiceImpl implements OrderService {

    public String query(String orderId) {
        return "order " + orderId;
    }

    public long total(int price, long count) {
        return price * count;
    }
}
