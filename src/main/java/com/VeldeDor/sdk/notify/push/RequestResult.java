/*
 * Status codes for a push request. They fall into four groups: request outcomes; missing setup in
 * the layout, manifest or permissions; a missing network or publisher id; and transport or parsing
 * failures. The setup and network groups match the checks in PushHelper's
 * checkLayoutAndPermissions and checkNetwork, and the request outcomes match canRequest, although
 * those methods return booleans.
 */
package com.VeldeDor.sdk.notify.push;

public enum RequestResult {

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /** 成功 */
    success,

    /** 请求过于频繁 */
    too_fast_request,

    /** 请求已达到最大数量 */
    today_max,

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /** 缺少layout下ftnotification文件 */
    miss_layout_file,

    /** Missing Ft Activity register in manifest.xml file. */
    miss_ftactivity_reg,

    /** Missing Ft Service register in manifest.xml file. */
    miss_ftservice_reg,

    /** 缺少Permission INTERNET */
    miss_permission_internet,

    /** 缺少Permission ACCESS_NETWORK_STATE */
    miss_permission_access_network_state,

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /** 无可用网络 */
    network_not_available,

    /** 无开发者ID */
    publisherid_empty,

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /** 网络错误 */
    network_error,

    /** 返回为空 */
    return_empty,

    /** 解析错误 */
    parser_error,

}
