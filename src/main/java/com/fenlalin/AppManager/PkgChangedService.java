/*
 * A started, unbindable service that hands each package install or removal to its own worker
 * thread, chosen by the pkgstate extra. A static helper posts a notification naming the folder an
 * app was placed in. Tapping that notification opens ShowFolderActivity in show mode for that
 * folder.
 */
package com.fenlalin.AppManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.text.TextUtils;

public class PkgChangedService extends Service
{

    // 通知栏提示应用所在的文件夹，点击后打开该文件夹
    static void showNotification(PkgChangedService service, ApplicationInfo info, String folderName)
    {
        // Nothing is posted for a null app or an empty folder name, since both the text and the
        // folder to open depend on them.
        if (info != null && !TextUtils.isEmpty(folderName))
        {
            NotificationManager manager = (NotificationManager) service
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null)
            {
                Intent intent = new Intent(service, ShowFolderActivity.class);
                intent.putExtra("operatemethod", "show");
                intent.putExtra("foldername", folderName);
                Notification notification = new Notification();
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so
                // a tap opens the folder named by the latest notification.
                notification.contentIntent = PendingIntent.getActivity(
                        service.getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                notification.icon = R.drawable.ic_launcher;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.setLatestEventInfo(service.getApplicationContext(),
                        service.getString(R.string.noti_title),
                        info.loadLabel(service.getPackageManager())
                                + service.getString(R.string.noti_message) + folderName,
                        notification.contentIntent);
                // The id is fixed, so each new notification replaces the previous one instead of
                // stacking.
                manager.notify(1098479370, notification);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            String packageName = intent.getStringExtra("pkgname");
            String packageState = intent.getStringExtra("pkgstate");
            // Both extras must be non-empty. Any state other than ACTION_PACKAGE_ADDED or
            // ACTION_PACKAGE_REMOVED is ignored.
            if ((!TextUtils.isEmpty(packageName)) && (!TextUtils.isEmpty(packageState)))
            {
                if (Intent.ACTION_PACKAGE_ADDED.equals(packageState))
                    new PackageAddThread(this, packageName).start();
                else if (Intent.ACTION_PACKAGE_REMOVED.equals(packageState))
                    new PackageRemoveThread(this, packageName).start();
            }
        }
        // The threads run on their own, so the service returns the superclass result without
        // waiting for them.
        return super.onStartCommand(intent, flags, startId);
    }

}
