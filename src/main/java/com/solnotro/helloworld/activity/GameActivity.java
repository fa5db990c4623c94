/*
 * Runs a compiled script as an AndEngine game and shows the dialogs the script asks for. start()
 * stores the script and game size in static fields and launches the activity. The engine then
 * reads the size in onLoadEngine and asks the script's loadScene(0) for the Scene in onLoadScene.
 * While the game runs, an event bus handler shows ToastEvent messages; on an ErrorEvent it stops
 * the shared interpreter and closes the activity. Dialog requests arrive through onShowDialog,
 * which pops its arguments off ScriptRunner.stack on the UI thread, shows the dialog and runs
 * button callbacks back into the script on new threads.
 */
package com.solnotro.helloworld.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import c.a.b.a_2;
import c.c.b_2;

import com.solnotro.base.base.EventBus;
import com.solnotro.compiler.a.b.ObjectConstants;
import com.solnotro.compiler.a.b.StringValue;
import com.solnotro.compiler.a.c.ScriptObject;
import com.solnotro.compiler.d.ScriptException;
import com.solnotro.helloworld.R;
import com.solnotro.helloworld.b.ErrorEvent;
import com.solnotro.helloworld.b.ToastEvent;
import com.solnotro.helloworld.base.MainApplication;
import com.solnotro.helloworld.e.SceneValue;
import com.solnotro.helloworld.e.ScriptRunner;

import java.util.Stack;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class GameActivity extends BaseGameActivity implements ScriptRunner.DialogListener {
    /**
     * Set only by start() before the activity is launched. They are static so onLoadEngine and
     * onLoadScene can read them without Intent extras, and a later start() call replaces them for
     * every instance.
     */
    private static ScriptObject script;
    private static int width, height;
    /**
     * Set in onDestroy. The bus handler checks it so that events arriving after destruction show
     * no toast and do not call finish() again.
     */
    private boolean closed = false;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        // Each posted bus event reaches a(Object) below. A ToastEvent becomes a short toast, and
        // an ErrorEvent stops MainApplication.interpreter and then finishes, so a failing script
        // ends the game screen.
        EventBus.toObservable().a(a_2.a()).a(new b_2<Object>() {
            @Override
            public void a(Object event) {
                if (event instanceof ToastEvent && !closed) {
                    Toast.makeText(GameActivity.this, ((ToastEvent) event).message, Toast.LENGTH_SHORT).show();
                }
                if (event instanceof ErrorEvent && !closed) {
                    // The interpreter is stopped before finish() so it is not left running once
                    // the screen closes.
                    MainApplication.interpreter.stop();
                    finish();
                }
            }
        });

        // Makes this activity the receiver of the script's dialog requests; onDestroy later calls
        // ScriptRunner.release().
        ScriptRunner.setDialogListener(this);
    }

    @Override
    public org.anddev.andengine.engine.Engine onLoadEngine() {
        // Builds a fullscreen portrait engine whose camera spans 0..width by 0..height in game
        // units. RatioResolutionPolicy scales that area to the screen while keeping the
        // width:height ratio, so 480x800 stays 3:5 on any display. The width and height must
        // already have been set by start().
        return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(width, height), new Camera(0, 0, width, height)));
    }

    @Override
    public void onLoadResources() {
    }

    @Override
    public Scene onLoadScene() {
        Scene scene;
        try {
            // Calls the script's loadScene with an empty argument stack. The count in the call
            // string matches the number of arguments passed, as with input(1) further down, which
            // passes one.
            ScriptObject sceneScript = MainApplication.interpreter.invoke(script, "loadScene(0)", new Stack<ScriptObject>());
            // Any other return type is raised as a ScriptException, so it goes through the same
            // catch as interpreter failures.
            if (sceneScript instanceof SceneValue) {
                scene = ((SceneValue) sceneScript).getScene();
            } else {
                throw new ScriptException(script.getName() + ".loadScene(0) must return a scene instance.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The ErrorEvent reaches the bus handler from onCreate, which stops the interpreter
            // and finishes. An empty Scene is still returned so the engine gets a non-null scene
            // in the meantime.
            EventBus.post(new ErrorEvent(e));
            scene = new Scene();
        }
        return scene;
    }

    @Override
    public void onLoadComplete() {
    }

    /**
     * Stores the values in static fields before the activity starts, because onLoadEngine and
     * onLoadScene read them from there rather than from the Intent.
     */
    public static void start(Context context, ScriptObject mainScript, int gameWidth, int gameHeight) {
        script = mainScript;
        width = gameWidth;
        height = gameHeight;
        Intent intent = new Intent(context, GameActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each case moves its work onto the UI thread with runOnUiThread, since the dialogs are built
     * there. Every case pops its arguments from the shared ScriptRunner.stack and shows a
     * non-cancelable dialog. It then reports a NULL result through ScriptRunner.setResult without
     * waiting for a button press.
     */
    @Override
    public void onShowDialog(ScriptRunner.DialogType dialogType) {
        switch (dialogType) {
            case SHOW_MSG_DIALOG:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pops come out in reverse of the push order. The script side must
                        // therefore push the message, positive text, positive handler, negative
                        // text and negative handler, in that order. A text that fails to convert
                        // stays empty but has still been popped, which keeps the remaining pops
                        // aligned.
                        final ScriptObject negativeScript = ScriptRunner.stack.pop();
                        String negativeText = "";
                        try {
                            negativeText = ScriptRunner.stack.pop().asString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final ScriptObject positiveScript = ScriptRunner.stack.pop();
                        String positiveText = "";
                        String message = "";
                        try {
                            positiveText = ScriptRunner.stack.pop().asString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            message = ScriptRunner.stack.pop().asString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new AlertDialog.Builder(GameActivity.this)
                                .setMessage(R.string.common_message)
                                .setTitle(R.string.common_message)
                                .setMessage(message)
                                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // ObjectConstants.NULL means the script gave no handler,
                                        // so this button only closes the dialog.
                                        if (negativeScript != ObjectConstants.NULL) {
                                            // The handler runs on its own thread so the
                                            // interpreter call does not block the UI thread. Its
                                            // exceptions are only printed.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        MainApplication.interpreter.invoke(negativeScript, "negativeClick(0)", new Stack<ScriptObject>());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                    }
                                })
                                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (positiveScript != ObjectConstants.NULL) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        MainApplication.interpreter.invoke(positiveScript, "positiveClick(0)", new Stack<ScriptObject>());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                    }
                                })
                                .setCancelable(false).show();
                        // The result is set as soon as the dialog is shown. The button choice
                        // reaches the script later through negativeClick or positiveClick, not as
                        // this result.
                        ScriptRunner.setResult(ObjectConstants.NULL, null);
                    }
                });
                break;
            case SHOW_INPUT_DIALOG1:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the handler object is popped. The dialog uses a fixed message and
                        // OK/Cancel labels from resources.
                        final ScriptObject inputScript = ScriptRunner.stack.pop();
                        View view = LayoutInflater.from(GameActivity.this).inflate(R.layout.content_single_text, null, false);
                        final EditText input = (EditText) view.findViewById(R.id.text);
                        new AlertDialog.Builder(GameActivity.this)
                                .setMessage(R.string.common_message)
                                .setView(view)
                                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The text is read when OK is pressed and passed as the
                                        // single argument of the script's input method. Cancel
                                        // calls nothing in the script.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Stack<ScriptObject> params = new Stack<ScriptObject>();
                                                params.push(new StringValue(input.getText().toString()));
                                                try {
                                                    MainApplication.interpreter.invoke(inputScript, "input(1)", params);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                    }
                                })
                                .setCancelable(false).show();
                        ScriptRunner.setResult(ObjectConstants.NULL, null);
                    }
                });
                break;
            case SHOW_INPUT_DIALOG2:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Works like SHOW_INPUT_DIALOG1, except that a second value below the
                        // handler supplies the input hint. The script therefore pushes the hint
                        // before the handler.
                        final ScriptObject inputScript = ScriptRunner.stack.pop();
                        View view = LayoutInflater.from(GameActivity.this).inflate(R.layout.content_single_text, null, false);
                        final EditText input = (EditText) view.findViewById(R.id.text);
                        try {
                            // Even if asString fails, the hint value has already been popped, so
                            // the stack stays aligned and the field is simply left without a hint.
                            input.setHint(ScriptRunner.stack.pop().asString());
                        } catch (Exception e) {
                            //ignore
                        }
                        new AlertDialog.Builder(GameActivity.this)
                                .setMessage(R.string.common_message)
                                .setView(view)
                                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Stack<ScriptObject> params = new Stack<ScriptObject>();
                                                params.push(new StringValue(input.getText().toString()));
                                                try {
                                                    MainApplication.interpreter.invoke(inputScript, "input(1)", params);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                    }
                                })
                                .setCancelable(false).show();
                        ScriptRunner.setResult(ObjectConstants.NULL, null);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The bus subscription can't be cancelled through this Rx build, so the flag makes it
        // ignore later events.
        closed = true;
        super.onDestroy();
        // Runs after super.onDestroy() and pairs with the setDialogListener call in onCreate.
        ScriptRunner.release();
    }
}
