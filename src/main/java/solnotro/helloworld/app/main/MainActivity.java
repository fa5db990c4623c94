/*
 * Hosts the main screen: a bottom navigation bar that switches tabs inside the local program
 * fragment, an options menu that opens the editor, the API screen, the store listing or an email
 * chooser, and a rate dialog that the presenter can request through the RateView contract. The
 * presenter is built in onCreate after the layout and first tab are set, and is then handed to the
 * base class with attachPresenter. Other components can register TouchListener objects, which are
 * told about each finger-down before the view hierarchy handles the event.
 */
package solnotro.helloworld.app.main;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import solnotro.helloworld.R;
import solnotro.helloworld.app.api.ApiActivity;
import solnotro.helloworld.app.base.UIActivity;
import solnotro.helloworld.app.editor.ScriptEditorActivity;
import solnotro.helloworld.app.local.LocalProgramFragment;

public class MainActivity extends UIActivity
        implements MainContract.RateView {
    /**
     * Callback for components that want to know when the user touches anywhere on this screen;
     * onTouch receives no event details.
     */
    public interface TouchListener {
        void onTouch();
    }
    
    private MainContract.MainPresenter presenter;
    /**
     * Registered touch listeners in the order they were added; addTouchListener keeps each
     * listener in the list at most once.
     */
    private List<TouchListener> touchListeners = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.main_navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
    
        // Shows the first tab at start. This runs before the presenter exists, so it depends only
        // on the fragment that the layout provides.
        showProgramTab(0);
        
        presenter = new MainPresenterImpl(this, this);
        attachPresenter(presenter);
    }
    
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Menu ids map to fragment tab indexes that do not follow menu order: program is 0,
            // library is 1 and demo is 2. Returning false for any other id leaves that item
            // unselected.
            switch (item.getItemId()) {
                case R.id.navigation_program:
                    showProgramTab(0);
                    return true;
                case R.id.navigation_demo:
                    showProgramTab(2);
                    return true;
                case R.id.navigation_lib:
                    showProgramTab(1);
                    return true;
            }
            return false;
        }
    };
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
    
        // Separate ifs are used instead of else-if, but the ids are distinct, so at most one
        // branch runs.
        if (id == R.id.menu_new) {
            Intent intent = new Intent(this, ScriptEditorActivity.class);
            startActivity(intent);
        }
        
        if (id == R.id.menu_api) {
            Intent intent = new Intent(this, ApiActivity.class);
            startActivity(intent);
        }
    
        if (id == R.id.menu_rate) {
            // The market scheme opens this app's store listing by package name. If no installed
            // app handles it, startActivity throws and a message is shown instead of the app
            // crashing.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                showMessage(R.string.activity_main_no_google_play);
            }
        }
    
        if (id == R.id.menu_feedback) {
            Uri uri = Uri.parse("mailto:feedback@mail.example");
            // SENDTO with a mailto uri limits the choice to email apps, and the chooser lets the
            // user pick one each time.
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.activity_main_feedback_title));
            startActivity(Intent.createChooser(intent, getString(R.string.activity_main_select_email_app)));
        }
    
        // Returns true for every item, including ids not handled above.
        return true;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void showRateDialog() {
        Log.i("MainActivity", "showRateDialog");
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it; the user must
        // press one of the two buttons.
        new AlertDialog.Builder(this)
                .setTitle(R.string.common_message)
                .setMessage(R.string.activity_main_rate_msg)
                .setPositiveButton(R.string.activity_main_rate_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The rating is reported before the store is opened, so it is recorded
                        // even when the store cannot be opened.
                        presenter.onRated();
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            showMessage(R.string.activity_main_no_google_play);
                        }
                    }
                })
                .setNeutralButton(R.string.activity_main_rate_cancel, new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog; nothing is reported to the presenter.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setCancelable(false)
                .show();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the listeners, so each gesture notifies them once. Every
        // event, including the down, is still passed to super afterwards, so listeners run before
        // any view handles the touch.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return super.dispatchTouchEvent(ev);
        }
        
        // Notify registered listeners on every touch down
        for (TouchListener listener : touchListeners) {
            listener.onTouch();
        }
        
        return super.dispatchTouchEvent(ev);
    }
    
    public void addTouchListener(TouchListener listener) {
        // The check relies on equals, so a listener equal to one already registered is ignored.
        if (touchListeners.contains(listener)) {
            return;
        }
        touchListeners.add(listener);
    }
    
    public void removeTouchListener(TouchListener listener) {
        // Removing a listener that was never added does nothing.
        touchListeners.remove(listener);
    }
    
    private void showProgramTab(int tab) {
        LocalProgramFragment fragment = (LocalProgramFragment) getSupportFragmentManager().findFragmentById(R.id.local_program);
        // If the layout has no fragment with this id, the tab change is skipped silently.
        if (fragment == null) {
            return;
        }
        fragment.switchTab(tab);
    }
    
    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }
}
