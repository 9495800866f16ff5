package com.vivo.unionsdk.open;

import java.util.List;

/**
 * Stand-in for vivo's union SDK (not served by any registry): receives paid orders not yet reported complete.
 */
public interface MissOrderEventHandler {

    void process(List<OrderResultInfo> orders);
}
