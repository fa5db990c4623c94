/*
 * Shows a browsable list of API entries and replaces its contents with a slide-and-fade animation
 * whenever the presenter reports a new level. Item clicks and the back key are forwarded to
 * ApiPresenter, which drives the screen back through showApi, openScriptEditor, showUnknownError
 * and closeScreen. The list is backed by apiItems, which is shared with ApiAdapter. Those entries
 * are only replaced inside the animation's end callback, so the old entries stay visible while
 * they fade out.
 */
package solnotro.helloworld.app.api;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

import solnotro.helloworld.R;
import solnotro.helloworld.app.base.UIActivity;
import solnotro.helloworld.app.editor.ScriptEditorActivity;

public class ApiActivity extends UIActivity implements ApiContract.View ,
        ApiAdapter.Listener{
    /**
     * Backing list handed to the adapter by reference. It is mutated in place and followed by
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private List<ApiItem> apiItems = new ArrayList<>();
    private RecyclerView apiList;
    private ApiAdapter adapter;
    private ApiContract.Presenter presenter;
    /**
     * The entry shown last, or null before the first showApi. Its title length decides the slide
     * direction of the next change.
     */
    private ApiItem currentApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api);
        adapter = new ApiAdapter(apiItems,  this);
        apiList = (RecyclerView) findViewById(R.id.api_list);
        apiList.setLayoutManager(new LinearLayoutManager(this));
        apiList.setHasFixedSize(true);
        apiList.setAdapter(adapter);
        // The presenter is created only after the adapter and list are ready, because it may call
        // showApi straight away.
        presenter = new ApiPresenter(this, this);
        attachPresenter(presenter);
    }

    @Override
    public void showUnknownError() {
        // Posted to the UI thread so that the presenter can report errors from any thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showMessage(R.string.common_unknown_error);
            }
        });
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void showApi(final ApiItem api, final List<ApiItem> items)
    {
        // 判断是深入还是浮出
        boolean slideRightCopy = false;
        // Moving up is detected by title length. For example, with a current title of length 5 and
        // a first new entry whose detail title has length 3, 3 <= 5 gives slideRight. An empty
        // list or the first call slides left.
        if (currentApi != null
                && items.size() > 0
                && items.get(0).getDetail().getTitle().length() <= currentApi.getTitle().length())
        {
            slideRightCopy = true;
        }
        // A final copy is needed so that the anonymous listener below can read the direction.
        final boolean slideRight = slideRightCopy;
        // 设置动画
        currentApi = api;
        // Resets any half-finished animation so that every change starts from a fully shown,
        // centred list.
        apiList.setAlpha(1f);
        apiList.setTranslationX(0f);
        // View.animate() returns the same animator object for this view, so the listener set here
        // also applies to the inbound animation below.
        final ViewPropertyAnimator viewAnimator = apiList.animate();
        viewAnimator
                .setDuration(125)
                .alpha(0f)
                .translationX(slideRight ? 100f : -100f)
                .setListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animator)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator)
                    {
                        // Without clearing, the inbound animation started on the same animator
                        // would fire this callback again and loop forever.
                        viewAnimator.setListener(null);
                        apiList.setAlpha(0f);
                        // The list enters from the side opposite to the one it left by: out to
                        // +100 means in from -100.
                        apiList.setTranslationX(slideRight ? -100f : 100f);
                        apiList
                                .animate()
                                .setDuration(125)
                                .alpha(1f)
                                .translationX(0f);
                        // The data is swapped while the list is invisible, between the two halves
                        // of the animation.
                        apiItems.clear();
                        apiItems.addAll(items);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator)
                    {
                        // On cancel, listeners are dropped, so this onAnimationEnd does not swap
                        // the items for that run.
                        animator.removeAllListeners();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator)
                    {
                    }
                });
    }

    @Override
    public void openScriptEditor(String script)
    {
        Intent intent = new Intent(this, ScriptEditorActivity.class);
        // A false value turns off the editor's unsaved-changes prompt, so sample code can be
        // closed without a warning.
        intent.putExtra("not_save_notify", false);
        intent.putExtra("script", script);
        startActivity(intent);
    }

    @Override
    public void onApiClick(ApiItem api) {
        presenter.onApiClick(api);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; the presenter either moves up a level through showApi or
        // calls closeScreen.
        presenter.onBack();
    }
}
