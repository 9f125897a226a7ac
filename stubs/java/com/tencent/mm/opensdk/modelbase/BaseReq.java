// Stand-in for the WeChat open SDK's base request (not served), written from the app's calls.
package com.tencent.mm.opensdk.modelbase;

/** What IWXAPI.sendReq takes; the pay request (PayReq) is one. */
public abstract class BaseReq {
}
