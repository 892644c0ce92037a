/*
 * Outcome codes for acting on a pushed ad, such as an already installed app or a failed image
 * download.
 */
package com.VeldeDor.sdk.notify.push;

public enum ActionResult {
    /** 应用已安装 */
    app_had_install,

    /** 图片下载失败 */
    bitmap_download_error,

    /** 内容展示类型错误 */
    content_view_type_error,

    /** 快捷方式已创建 */
    shortcut_had_create,

    /** 快捷方式创建错误 */
    shortcut_create_error,

}
