/*
 * Callback through which FloatBallView reports a quick tap on the floating ball.
 */
package com.fenlalin.AppManager.view;

public interface FloatBallCallback {    
    /**
     * 浮动球被点击
     */
    void onTap();  
}
