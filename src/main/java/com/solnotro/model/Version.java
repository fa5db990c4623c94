package com.solnotro.model;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.solnotro.helloworld.base.Config;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * a published version of the app, stored in the cloud class "version"
 */
public class Version {
    private AVObject avObject;

    private Version(AVObject avObject) {
        this.avObject = avObject;
    }

    public int getCode() {
        return avObject.getInt("code");
    }

    /**
     * @return the oldest installed version that may still be used
     */
    public int getMinEnableVersion() {
        return avObject.getInt("minEnableVersion");
    }

    public String getUrl() {
        return avObject.getString("url");
    }

    public String getVersionName() {
        return avObject.getString("versionName");
    }

    public static int getAppVersionCode(Context context) {
        return Config.getAppVersionCode(context);
    }

    /**
     * Emits the published version with the highest code, then completes; with none published it
     * only completes. The query runs on the io scheduler.
     */
    public static Observable<Version> getLatestVersion() {
        return Observable.create(new Observable.OnSubscribe<Version>() {
            @Override
            public void call(Subscriber<? super Version> subscriber) {
                AVObject latest = null;
                try {
                    for (AVObject avObject : AVQuery.getQuery("version").find())
                        if (latest == null || avObject.getInt("code") > latest.getInt("code"))
                            latest = avObject;
                } catch (AVException e) {
                    subscriber.onError(e);
                    return;
                }
                if (latest != null) subscriber.onNext(new Version(latest));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }
}
