/*
 * Sends a user feedback message to the cloud store as a "feedback" object with a msg field. send
 * returns a cold Observable, so each subscription saves a new object on the io scheduler. On
 * success it emits a single null and completes; a failed save ends in onError.
 */
package com.solnotro.model;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class Feedback {
    private String msg;
    private boolean sent = false;
    public Feedback(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public Observable<Object> send() {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (sent) subscriber.onError(new Exception("already sent."));
                else {
                    AVObject avObject = new AVObject("feedback");
                    avObject.put("msg", msg);

                    try {
                        avObject.save();
                    } catch (AVException e) {
                        subscriber.onError(new Exception("already sent."));
                        return;
                    }
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
