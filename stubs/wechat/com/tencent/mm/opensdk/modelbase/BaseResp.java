// Stand-in for the WeChat open SDK's BaseResp, the base of WeChat's answers.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    /** 0 done, -1 error, -2 cancelled */
    public int errCode;

    public abstract int getType();
}
