/*
 * Draws a draggable floating ball inside an overlay window and turns touches into window moves
 * through WindowManager. The side field carries the state between the touch handler and onDraw: 1
 * and 2 mean the ball is snapped to the left or right edge, 0 means it is being dragged. Side also
 * indexes the first row of the icons array, so it picks the bitmap drawn. On release, a touch
 * shorter than 100 ms also calls FloatBallCallback.onTap. Every release snaps the ball to the
 * nearer horizontal edge and stores the position in AppPrefs.
 */
package com.fenlalin.AppManager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.util.AppPrefs;

import java.util.Date;

/**
 * 悬浮ball的view
 * 
 */
public final class FloatBallView extends View {
    public boolean	moving;
    private int side;
    private WindowManager.LayoutParams layoutParams;
    private Bitmap icons[][];
    private Paint paint;
    private FloatBallCallback callback;
    private int screenWidth;

    /**
     * Field initializers run after super(context), so getContext() is already valid here; this
     * instance is the one updatePosition uses, while the constructor reads metrics through its own
     * local manager.
     */
    private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

    /**
     * Timestamps in milliseconds; only their difference on ACTION_UP matters, to tell a tap from a
     * press or drag.
     */
    long downTime = 0; // 点下时间
    long upTime = 0; // 松手时间
    private Context context;

    private Bitmap launcherIcon;
    private Bitmap leftIcon;
    private Bitmap rightIcon;

    /**
     * 构造函数
     */
    public FloatBallView(Context context, WindowManager.LayoutParams layoutParams, FloatBallCallback callback) {
        super(context);

        this.layoutParams = layoutParams;
        this.callback = callback;
        this.context = context;

        // 设置画刷
        paint = new Paint();

        // 获取屏幕尺寸
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Read once, so the half-screen split in the constructor and on release always uses the
        // width at construction time.
        screenWidth = metrics.widthPixels;

        // The two conditions are complements, so one branch always runs and side starts as 1 or 2,
        // never 0. For example, on a 720 px wide screen a saved x of 400 gives side 2.
        if (layoutParams.x < screenWidth / 2) {
            // 在左边
            side = 1;
        } else if (layoutParams.x >= screenWidth / 2) {
            // 在右边
            side = 2;
        }

        // 设置其他图片
        icons = new Bitmap[2][4];
        launcherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        leftIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_left);
        rightIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_right);

        // 设置主界面图片
        icons[0][0] = launcherIcon;
        icons[0][1] = leftIcon;
        icons[0][2] = rightIcon;
    }

    /**
     * 调用WindowManager自带的方法更新悬浮球的位置
     */
    private void updatePosition(float x, float y, Boolean save) {
        if (layoutParams != null) {
            // The raw touch point becomes the bottom-right of the window: a finger at (500, 800)
            // on a 60x60 view puts the window origin at (440, 740).
            layoutParams.x = (int) x - getWidth();
            layoutParams.y = (int) y - getHeight();

            windowManager.updateViewLayout(this, layoutParams);
            
            // Only the release passes save as true, so preferences are written once per gesture
            // rather than on every move event.
            if (context != null && layoutParams != null && save) {
                // 保存悬浮球位置
                AppPrefs.setIntPref(context, "floatxloc", layoutParams.x);
                AppPrefs.setIntPref(context, "floatyloc", layoutParams.y);
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Vertical offset is half the leftover height: a 100 px tall canvas and a 60 px bitmap
        // give a top of 20.
        if (side == 1) {
            // 靠边绘制
            canvas.drawBitmap(icons[0][side],
            0, (canvas.getHeight() - icons[0][side].getHeight()) / 2, paint);
        } else if (side == 2) {
            // 靠边绘制
            canvas.drawBitmap(icons[0][side], canvas.getWidth() - icons[0][side].getWidth(),
                    (canvas.getHeight() - icons[0][side].getHeight()) / 2, paint);
        } else {
            // 直接居中绘制
            canvas.drawBitmap(icons[0][side], (canvas.getWidth() - icons[0][side].getWidth()) / 2,
                    (canvas.getHeight() - icons[0][side].getHeight()) / 2, paint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps this view receiving the MOVE and UP events of the
        // gesture that began with DOWN.
        switch (event.getAction()) {
            // 按下悬浮布局
            case MotionEvent.ACTION_DOWN:
                downTime = new Date().getTime();          

                break;
            
            // 在悬浮布局上移动时
            case MotionEvent.ACTION_MOVE:
                // The check makes the switch to the centered launcher bitmap redraw once, on the
                // first move, instead of on every move event.
                if (side != 0) {
                    side = 0;
                    invalidate();
                }
                updatePosition(event.getRawX(), event.getRawY(), false);

                break;
            
            // 松开悬浮布局时  
            case MotionEvent.ACTION_UP:
                upTime = new Date().getTime();
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                // Only elapsed time decides a tap; distance moved is not checked, and the edge
                // snap below still runs after a tap.
                if (upTime - downTime < 100) {
                	// 通知调用者，单击浮动球的动作
                    callback.onTap();                   
                }

                // 贴靠到最近的屏幕边缘
                if (x < screenWidth / 2) {
                    side = 1;
                    updatePosition(0, y, true);
                } else if (x >= screenWidth / 2) {
                    side = 2;
                    updatePosition(screenWidth, y, true);
                }
                invalidate();

                break;

            default:
                break;
        }

        return true;
    }
}
