/*
 * Loads VIP detail for the game id in arg 0 through ApiClient.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.VipResponse;

/**
 * VIP功能 安卓横幅配置接口
 */
public class VipRequest extends BaseRequest<VipResponse> {
    /**
     * @param args 0:    游戏id
     */
    @Override
    protected void doExecute(Object... args) throws Exception {
          // Stringified, so any type works as the game id and a null becomes "null".
          String game_id = String.valueOf(args[0]);
        if(args.length>1){
            String imgType=String.valueOf(args[1]);
        }
        ApiClient.getInstance().loadVipDetail(game_id,this);
    }
}
