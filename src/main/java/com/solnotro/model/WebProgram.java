package com.solnotro.model;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * the Program stored in the cloud
 */
public class WebProgram {
    /**
     * Wraps a cloud "program" object. The getters read its fields directly on each call.
     */
    private AVObject avObject;

    private WebProgram(AVObject avObject) {
        this.avObject = avObject;
    }

    public String getTitle() {

        return avObject.getString("title");

    }

    public String getScript() {
        return avObject.getString("script");
    }


        /**
         * Pages through one user's programs: it skips skip rows, then returns at most limit. The
         * query runs on the io scheduler and again on every subscription. It emits one WebProgram
         * per row, buffered for a slower subscriber, and then completes. If find fails, onError
         * fires and nothing is emitted.
         */
        public static Observable<WebProgram> getWebProgram(final User user, final int skip,
                                                       final int limit) {
         return Observable.create(new Observable.OnSubscribe<WebProgram>() {
             @Override
             public void call(Subscriber<? super WebProgram> subscriber) {
                 AVQuery<AVObject> query = AVQuery.getQuery("program");
                 query.setSkip(skip);
                 query.setLimit(limit);
                 query.whereEqualTo("creator", user.getAVUser());

                 List<AVObject> programAVObjects;
                 try {
                     programAVObjects = query.find();
                     for (AVObject avObject: programAVObjects)
                         subscriber.onNext(new WebProgram(avObject));
                     subscriber.onCompleted();
                 } catch (AVException e) {
                     e.printStackTrace();
                     subscriber.onError(e);
                 }
             }
         }).onBackpressureBuffer().subscribeOn(Schedulers.io());
     }



    /**
     * upload a program to the cloud
     * @param user the author
     * @param versionCode the version code
     * @param title the program's title
     * @param script the program's script
     * @return the new WebProgram
     */
    public static Observable<WebProgram> upload(final User user, final int versionCode,
                                                final String title, final String script) {

        // Saves a new "program" with creator, version, title and script. On success it emits the
        // saved wrapper once; if the save fails it emits only onError.
        return Observable.create(new Observable.OnSubscribe<WebProgram>() {
            @Override
            public void call(Subscriber<? super WebProgram> subscriber){

                AVObject avObject = new AVObject("program");
                avObject.put("creator",user.getAVUser());
                avObject.put("version", versionCode);
                avObject.put("title", title);
                avObject.put("script", script);

                try {
                    avObject.save();
                } catch (AVException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(new WebProgram(avObject));
                subscriber.onCompleted();

            }}).subscribeOn(Schedulers.io());
    }

    /**
     * @return empty Observable
     */
    public Observable<Object> delete() {
        // Deletes the wrapped object when subscribed. It completes without emitting any item, or
        // calls onError if the delete fails.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    avObject.delete();
                    subscriber.onCompleted();
                } catch (AVException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }


}
