package com.solnotro.model;

import android.net.Uri;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * the user of the cloud, whose avatar is the file kept under "image"
 */
public class User {
    private AVUser avUser;

    public User(AVUser avUser) {
        this.avUser = avUser;
    }

    /**
     * @return the logged-in user, or null when nobody is logged in
     */
    public static User getCurrentUser() {
        AVUser avUser = AVUser.getCurrentUser();
        return avUser == null ? null : new User(avUser);
    }

    public AVUser getAVUser() {
        return avUser;
    }

    public String getUsername() {
        return avUser.getUsername();
    }

    public String getEmail() {
        return avUser.getEmail();
    }

    /**
     * @return the avatar's uri, or null when the user has none
     */
    public Uri getImageUri() {
        AVFile image = avUser.getAVFile("image");
        return image == null ? null : Uri.parse(image.getUrl());
    }

    /**
     * Uploads the file as the user's avatar on the io scheduler. It completes without emitting
     * any item, or calls onError if the upload fails.
     */
    public Observable<Object> updateImage(final File file) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    AVFile image = AVFile.withFile(file.getName(), file);
                    image.save();
                    avUser.put("image", image);
                    avUser.save();
                    subscriber.onCompleted();
                } catch (IOException | AVException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
