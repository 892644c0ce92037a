/*
 * Choices for how a shown ad notification may be dismissed.
 */
package com.VeldeDor.sdk.notify.push;

public enum ClearMode {

    /** 通知可被手动或系统清除 */
    auto_clear,

    click_clear,

    install_clear,

}
