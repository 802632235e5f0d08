/*
 * Wraps three blocking DownloadUtils operations in RxJava Observables: copying assets to storage,
 * unzipping an archive, and saving a response body. Nothing runs until a subscriber arrives. Each
 * subscription then does the work on the subscribing thread unless a scheduler is applied, emits
 * one success string and completes. On the caught checked exception it prints the stack trace and
 * signals onError with a new exception of the same type carrying a fixed message, so the original
 * cause is not passed on.
 */
package com.torvero.heibei.utils;

import android.content.Context;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;

import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.IOException;

public class FileTasks {
    /**
     * 把asset中的文件复制到sd卡下
     */
    public static Observable<String> copyAssetsToSdcard(final Context context, final String assetsDir, final String sdcardDir) {
        // Each subscription runs the copy again, so subscribing twice copies the assets twice.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                emitCopyResult(subscriber);
            }

            private void emitCopyResult(Subscriber<? super String> subscriber) {
                try {
                    DownloadUtils.copyAssetsToSdcard(context, assetsDir, sdcardDir);
                    subscriber.onNext("copyData success: ");
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(new IOException("从assets复制到sd卡时出错"));
                }
            }
        });

    }

    /**
     * 解压缩文件
     */
    public static Observable<String> unzipFile(final File zipFile, final String saveDir) {

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                emitUnzipResult(subscriber);
            }

            private void emitUnzipResult(Subscriber<? super String> subscriber) {
                try {
                    DownloadUtils.unzipFile(zipFile, saveDir);
                    subscriber.onNext("unzip success");
                    subscriber.onCompleted();
                } catch (ZipException e) {
                    e.printStackTrace();
                    subscriber.onError(new ZipException("解压文件时出错"));
                }
            }
        });
    }

    /**
     * The response body is only read once a subscriber arrives, and an OkHttp body can be read
     * only once, so only the first subscription can save it.
     */
    public static Observable<String> downloadFile(final ResponseBody response, final File file) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                //触发事件发射
                emitDownloadResult(subscriber);
            }

            private void emitDownloadResult(Subscriber<? super String> subscriber) {
                try {
                    DownloadUtils.downloadFile(response, file);
                    // The message ends with the saved file's name, so a file named data.zip gives
                    // "downloadFile and save to local success: data.zip".
                    subscriber.onNext("downloadFile and save to local success: " + file.getName());
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(new IOException("下载文件时出错"));
                }
            }
        });
    }
}
