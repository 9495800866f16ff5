package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK (not served by any registry): one order's outcome.
 */
public class OrderResultInfo {

    /** Order outcome. */
    public enum Status { PAID, CANCEL, UNKNOWN, FAILED }

    private final String transNo;
    private final String cpOrderNumber;
    private final Status orderStatus;

    OrderResultInfo(String transNo, String cpOrderNumber, Status orderStatus) {
        this.transNo = transNo;
        this.cpOrderNumber = cpOrderNumber;
        this.orderStatus = orderStatus;
    }

    /** The stand-in's own transaction number. */
    public String getTransNo() {
        return transNo;
    }

    /** The developer's order number from the pay request. */
    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public Status getOrderStatus() {
        return orderStatus;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{transNo=" + transNo + ", cpOrderNumber=" + cpOrderNumber
                + ", orderStatus=" + orderStatus + "}";
    }
}
