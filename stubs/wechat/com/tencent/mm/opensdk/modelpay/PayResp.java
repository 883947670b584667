// Stand-in for the WeChat open SDK's PayResp, WeChat's answer to a payment request.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;

    /** 5, the type of a payment answer (the real ConstantsAPI.COMMAND_PAY_BY_WX) */
    @Override
    public int getType() {
        return 5;
    }
}
