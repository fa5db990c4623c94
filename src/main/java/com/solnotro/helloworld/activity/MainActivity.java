/*
 * Main screen: a navigation drawer switches among four fragments, a floating button opens the
 * program or class editor, and the drawer header shows the signed-in user. Fragments are added
 * once with tags 1 to 4 and then hidden or shown, and onCreate finds them again by tag when the
 * screen is recreated. The header is refreshed on start, after login or logout, after an avatar
 * upload, and on every AccountChangeEvent from the RxBus, a subscription ended in onDestroy. An
 * update check runs on each create.
 */
package com.solnotro.helloworld.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnotro.base.activity.CropImageActivity;
import com.solnotro.base.base.BaseActivity;
import com.solnotro.base.base.BaseContext;
import com.solnotro.base.base.RxBus;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.base.Config;
import com.solnotro.helloworld.dialog.FeedbackDialog;
import com.solnotro.helloworld.dialog.LoginRegisterDialog;
import com.solnotro.helloworld.event.AccountChangeEvent;
import com.solnotro.helloworld.fragment.ClassFragment;
import com.solnotro.helloworld.fragment.DemoFragment;
import com.solnotro.helloworld.fragment.LocalProgramFragment;
import com.solnotro.helloworld.fragment.WebProgramFragment;
import com.solnotro.model.User;
import com.solnotro.model.Version;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Log tag for the update check's errors.
     */
    private static final String TAG = "MainActivity";
    private DrawerLayout drawer;
    /**
     * Used for its header view, which holds the avatar, name and email that updateUserUi fills.
     */
    private NavigationView navigationHeaderView;
    /**
     * The fragment now visible; showFragment compares against it by identity to skip a switch to
     * itself, and hides it before showing another.
     */
    private Fragment nowShowingFragment = null;
    /**
     * Each fragment stays null until first shown, or until found by its tag after a recreate.
     */
    private LocalProgramFragment localProgramFragment = null;
    private ClassFragment classFragment = null;
    private DemoFragment demoFragment = null;
    private WebProgramFragment webProgramFragment = null;
    private LoginRegisterDialog loginRegisterDialog;
    /**
     * Time of the last back press that showed the quit hint; it starts at 0, so the first press
     * only shows the hint.
     */
    private long exitTime = 0;
    /**
     * Kept so onDestroy can stop the bus from calling into this screen.
     */
    private Subscription accountSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Built once and reused by the avatar click and the login menu item.
        loginRegisterDialog = new LoginRegisterDialog(this);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either choice opens its editor with no data; for ClassEditActivity that means a
                // new class seeded from the demo template.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.dialog_create_title)
                        .setMessage(R.string.dialog_create_message)
                        .setPositiveButton(R.string.dialog_create_program, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(ProgramEditActivity.class, null, null);
                            }
                        })
                        .setNegativeButton(R.string.dialog_create_class, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(ClassEditActivity.class, null, null);
                            }
                        })
                        .show();
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationHeaderView = (NavigationView) findViewById(R.id.nav_view);
        navigationHeaderView.setNavigationItemSelectedListener(this);
        // The avatar asks for a login when nobody is signed in; otherwise it starts a crop that
        // writes to Config.CROP_TEMP and then uploads that file.
        navigationHeaderView.getHeaderView(0).findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AVUser.getCurrentUser() == null)
                    loginRegisterDialog.show();
                else {
                    CropImageActivity.startActivity(MainActivity.this, Config.CROP_TEMP, new BaseContext.OnResultListener() {
                        @Override
                        public void onResult(Object data) {
                            // Only a result equal to "done" goes on to upload; null or any other
                            // result does nothing.
                            if (data != null && data.toString().equals("done")) {
                                showProgressDialog(R.string.common_message, R.string.common_waiting, 10000);
                                User user = new User(AVUser.getCurrentUser());
                                // Callbacks are moved to the main thread because they hide the
                                // dialog, show toasts and update views; onNext is ignored and only
                                // completion refreshes the header.
                                user.updateImage(new File(Config.CROP_TEMP))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Object>() {
                                            @Override
                                            public void onCompleted() {
                                                hideProgressDialog();
                                                Toast.makeText(MainActivity.this, R.string.activity_main_update_image_success, Toast.LENGTH_SHORT).show();
                                                updateUserUi();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // The progress dialog is closed on both the success
                                                // and the error path.
                                                hideProgressDialog();
                                                e.printStackTrace();
                                                Toast.makeText(MainActivity.this, R.string.common_connect_failed, Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onNext(Object o) {
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        });

        // Runs on every create, recreations included, so the update dialog can appear again.
        checkUpdate();

        // With nothing shown yet, this adds the program list as the first fragment. A recreated
        // screen finds the fragments the system kept, by their tags, instead.
        if (savedInstanceState == null)
            showFragment(1);
        else {
            // Tags match the positions showFragment adds them with. The visible one is the
            // fragment not hidden; if more than one is, the last in this order wins.
            FragmentManager manager = getFragmentManager();
            localProgramFragment = (LocalProgramFragment) manager.findFragmentByTag("1");
            classFragment = (ClassFragment) manager.findFragmentByTag("2");
            demoFragment = (DemoFragment) manager.findFragmentByTag("3");
            webProgramFragment = (WebProgramFragment) manager.findFragmentByTag("4");
            for (Fragment fragment : new Fragment[]{localProgramFragment, classFragment, demoFragment, webProgramFragment})
                if (fragment != null && !fragment.isHidden())
                    nowShowingFragment = fragment;
        }

        // Fills the header for whoever is signed in when the screen starts.
        updateUserUi();

        // Only AccountChangeEvent is acted on, and the refresh goes through postUiRunnable rather
        // than touching views inside the bus callback.
        accountSubscription = RxBus.toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof AccountChangeEvent) {
                    postUiRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateUserUi();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the subscribe in onCreate; without it the bus would still call updateUserUi
        // on this destroyed screen.
        accountSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise two presses within 2000 ms quit. With exitTime
        // 10000, a press at 11500 is 1500 apart and finishes; one at 12500 is 2500 apart, so it
        // only shows the hint again and resets exitTime.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(MainActivity.this, getString(R.string.common_double_click_to_quit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else
                this.finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The four list items map to positions 1 to 4 and close the drawer; feedback and
        // login/logout leave it open.
        if (id == R.id.nav_program) {
            showFragment(1);
            drawer.closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_library) {
            showFragment(2);
            drawer.closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_demo) {
            showFragment(3);
            drawer.closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_web) {
            showFragment(4);
            drawer.closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_feedback) {
            // The feedback dialog is built on first use and reused after.
            if (feedbackDialog == null)
                feedbackDialog = new FeedbackDialog(this);
            feedbackDialog.show();
        } else if (id == R.id.nav_login_logout) {
            // Logs out a signed-in user, else shows the login dialog. The refresh right after
            // shows a logout at once, but show returns before any login is done, so this refresh
            // does not yet reflect a login.
            if (AVUser.getCurrentUser() == null)
                loginRegisterDialog.show();
            else
                AVUser.logOut();
            updateUserUi();
        }

        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    private FeedbackDialog feedbackDialog = null;

    private void checkUpdate() {
        // Fetches the latest release and compares its code with the installed app's; errors are
        // only logged.
        Version.getLatestVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Version>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e);
                    }

                    @Override
                    public void onNext(Version version) {
                        int nowVersion = Version.getAppVersionCode(MainActivity.this);
                        // No version, or one not newer than the install, shows nothing. Example
                        // with install code 5: latest 5 does nothing; latest 7 with minimum 6
                        // shows the must-update text; latest 7 with minimum 4 shows the plain text
                        // with the version name.
                        if (version == null || version.getCode() <= nowVersion)
                            return;
                        DialogInterface.OnClickListener onDownload = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the release URL in whatever app handles a view intent for
                                // it.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                            }
                        };
                        // Both dialogs offer the same download and a cancel that just dismisses,
                        // so the must-update prompt can be closed as well.
                        if (version.getMinEnableVersion() > nowVersion)
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle(R.string.dialog_update_title)
                                    .setMessage(R.string.dialog_must_update_version_text)
                                    .setPositiveButton(R.string.common_download, onDownload)
                                    .setNegativeButton(R.string.common_cancel, null)
                                    .show();
                        else
                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle(R.string.dialog_update_title)
                                    .setMessage(getString(R.string.dialog_latest_version) + version.getVersionName())
                                    .setPositiveButton(R.string.common_download, onDownload)
                                    .setNegativeButton(R.string.common_cancel, null)
                                    .show();
                    }
                });
    }

    //As the position it is, if the position out of range, nothing will be done.
    private void showFragment(int position) {
        // A request for the fragment already showing returns before any transaction. A target that
        // is still null never equals a non-null current one, so it falls through and is created.
        if (nowShowingFragment != null) {
            switch (position) {
                case 1:
                    if (nowShowingFragment == localProgramFragment)
                        return;
                    break;
                case 2:
                    if (nowShowingFragment == classFragment)
                        return;
                    break;
                case 3:
                    if (nowShowingFragment == demoFragment)
                        return;
                    break;
                case 4:
                    if (nowShowingFragment == webProgramFragment)
                        return;
                    break;
            }
        }

        // The hide of the current fragment is queued first and the new one's add or show after it,
        // all in one commit. An out-of-range position leaves by the default branch before commit,
        // so the queued hide never takes effect.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (nowShowingFragment != null)
            fragmentTransaction.hide(nowShowingFragment);

        // A fragment is added on first visit, tagged with its position, and only hidden or shown
        // afterwards, so each keeps its state between switches.
        switch (position) {
            case 1:
                if (localProgramFragment == null) {
                    localProgramFragment = new LocalProgramFragment();
                    fragmentTransaction.add(R.id.fragment_layout, localProgramFragment, "1");
                } else
                    fragmentTransaction.show(localProgramFragment);
                nowShowingFragment = localProgramFragment;
                break;
            case 2:
                if (classFragment == null) {
                    classFragment = new ClassFragment();
                    fragmentTransaction.add(R.id.fragment_layout, classFragment, "2");
                } else
                    fragmentTransaction.show(classFragment);
                nowShowingFragment = classFragment;
                break;
            case 3:
                if (demoFragment == null) {
                    demoFragment = new DemoFragment();
                    fragmentTransaction.add(R.id.fragment_layout, demoFragment, "3");
                } else
                    fragmentTransaction.show(demoFragment);
                nowShowingFragment = demoFragment;
                break;
            case 4:
                if (webProgramFragment == null) {
                    webProgramFragment = new WebProgramFragment();
                    fragmentTransaction.add(R.id.fragment_layout, webProgramFragment, "4");
                } else
                    fragmentTransaction.show(webProgramFragment);
                nowShowingFragment = webProgramFragment;
                break;
            default:
                return;
        }
        // The fade applies to the whole transaction, both the hide and the show.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    private void updateUserUi() {
        // Signed out: default avatar, a login prompt, and the email line hidden. Signed in: the
        // user's avatar or the default when there is none, the username, and the email shown.
        User user = User.getCurrentUser();
        View header = navigationHeaderView.getHeaderView(0);
        SimpleDraweeView image = (SimpleDraweeView) header.findViewById(R.id.imageView);
        TextView username = (TextView) header.findViewById(R.id.username);
        TextView email = (TextView) header.findViewById(R.id.user_email);
        if (user == null) {
            image.setImageURI("res://" + getPackageName() + "/" + R.drawable.default_avatar);
            username.setText(R.string.activity_main_need_login);
            email.setVisibility(View.GONE);
        } else {
            if (user.getImageUri() == null)
                image.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.default_avatar));
            else
                image.setImageURI(user.getImageUri());
            username.setText(user.getUsername());
            email.setVisibility(View.VISIBLE);
            email.setText(user.getEmail());
        }
    }

}
