package com.tencent.qcloud.tim.push.impl;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.push.TIMPushService;
import com.tencent.qcloud.tim.push.utils.TIMPushLog;

import java.io.File;
import java.io.FileOutputStream;

public class TIMPushIntentService extends IntentService {
    public static final String logTag = "TIMPushIntentService";

    public TIMPushIntentService() {
        super("TIMPushIntentService");
    }

    /**
     * Posts to the main looper, so the push service call runs on the UI thread and not on the
     * worker thread. This method returns before that call has run.
     */
    public void notifyWithBigPicture(int notificationId, String imagePath) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TIMPushService.getInstance().notifyNotificationWithBigPicture(notificationId, imagePath);
            }
        });
    }

    @Override
    public void onCreate() {
        TIMPushLog.i(logTag, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        TIMPushLog.i(logTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            TIMPushLog.e(logTag, "onHandleIntent intent is null");
            return;
        }
        String imagePathInput = intent.getStringExtra("IMBigPicture");
        // A missing extra reads as 0, and the check below treats 0 and negative ids as invalid, so
        // no notify call is made for them.
        int notificationId = intent.getIntExtra("notificationUIId", 0);
        if (notificationId <= 0) {
            TIMPushLog.e(logTag, "notificationId invalid");
            return;
        }

        // An empty or absent picture still produces a notify call with a null path, so the
        // notification id is not silently dropped.
        if (TextUtils.isEmpty(imagePathInput)) {
            TIMPushLog.e(logTag, "imageUriInput is null");
            notifyWithBigPicture(notificationId, null);
            return;
        }
        // 本地路径

        if (imagePathInput.startsWith("file://")) {
            notifyWithBigPicture(notificationId, imagePathInput);
        } else if (imagePathInput.startsWith("http://") || imagePathInput.startsWith("https://")) {
            // Glide's submit().get() blocks this worker thread until the download ends, which
            // IntentService allows. On any failure the notification is shown without a picture.
            try {
                // 网络 url
                Bitmap bitmap = Glide.with(getApplicationContext()).asBitmap().load(imagePathInput).submit().get();

                // 保存 Bitmap 到文件
                String fileName = "downloaded_image" + notificationId + ".jpg";
                // The file name carries the id, so id 42 gives downloaded_image42.jpg. Each
                // notification gets its own file, and a later download for the same id overwrites
                // it.
                File file = new File(getApplicationContext().getFilesDir(), fileName);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality, so the saved file keeps the downloaded
                // image at full detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                // 获取文件路径
                String imagePath = file.getAbsolutePath();
                TIMPushLog.d(logTag, "imagePath =" + imagePath);
                notifyWithBigPicture(notificationId, imagePath);

            } catch (Exception e) {
                TIMPushLog.d(logTag, "downloadResource failed e =" + e);
                notifyWithBigPicture(notificationId, null);
            }

        } else {
            TIMPushLog.d(logTag, "invalid url = " + imagePathInput);
            notifyWithBigPicture(notificationId, imagePathInput);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TIMPushLog.i(logTag, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
