/*
 * Builds the native classes that scripts can call: HFile over java.io.File, ShareDatabase over
 * Message, HttpUtil over OkHttp, and JSONObject and JSONArray over org.json. Each getter names a
 * class with NativeClassBuilder and adds callbacks under a name followed by the count of
 * parameters that callback reads. Callbacks added with true never read object, while those added
 * with false cast object to the wrapped Java value. The HTTP and JSON callbacks catch their
 * exceptions, print them and return an empty Variable. The two JSON classes are cached in static
 * fields and wrap nested values in each other.
 */
package com.solnotro.helloworld.program;

import com.avos.avoscloud.AVUser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.solnotro.compiler.open.ClassStore;
import com.solnotro.compiler.open.NativeClassBuilder;
import com.solnotro.compiler.store.instance.NativeInstance;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.syntax.method.NativeMethod;
import com.solnotro.compiler.syntax.sclass.NativeClass;
import com.solnotro.model.Message;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放HelloWorld平台提供的类的代码
 */
public class Classes {

    /**
     * One client shared by every HttpUtil.getString call, so OkHttp can reuse its connection pool
     * between requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Cache for getJSONObject, set from readyToBuild before any method is added; a second call
     * returns it without building again.
     */
    private static NativeClass jsonObject = null;
    /**
     * JSONObject's getJSONArray callback reads this field when it runs, not when it is built, so
     * getJSONArray() must have been called by then or the wrapped array gets a null class.
     */
    private static NativeClass jsonArray = null;

    /**
     * Helloworld本地文件的类
     */
    public static NativeClass getFileClass(){
        NativeClassBuilder builder = new NativeClassBuilder("HFile");
        // readyToBuild gives the class before its methods exist, so the HFile(1) and listFiles
        // callbacks can wrap File objects in it. Unlike the JSON classes, each call builds a new
        // class.
        final NativeClass nativeClass = builder.readyToBuild();
        return
                //通过路径创建文件对象
                builder.addMethod("HFile(1)", true, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        // The argument's string form becomes the path; File does not check that it
                        // exists.
                        return new Variable(new NativeInstance(nativeClass, false, new File(parameters[0].toString())));
                    }
                })
                //返回文件的名字
                .addMethod("getName(0)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        return new Variable(ClassStore.newStringInstance(((File)object).getName()));
                    }
                })
                //返回文件的路径
                .addMethod("getPath(0)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        // Returns getAbsolutePath, not getPath, so a relative path comes back
                        // resolved against the current working directory.
                        return new Variable(ClassStore.newStringInstance(((File)object).getAbsolutePath()));
                    }
                })
                //列出文件夹下的文件
                .addMethod("listFiles(0)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) throws Exception {
                        File temp = (File)object;
                        // File.listFiles returns null when the path is not a directory or cannot
                        // be read, and that case is handled like an empty folder.
                        final File[] files = temp.listFiles();
                        if(files == null || files.length == 0){
                            //没有文件时返回长度为0的数组
                            return new Variable(ClassStore.newArrayInstance(new Variable[0]));
                        }

                        Variable[] variables = new Variable[files.length];
                        for(int a = 0; a < files.length; a++){
                            // Each entry is wrapped in the same HFile class, so a script can call
                            // isDirectory or listFiles on it to walk further down the tree.
                            variables[a] = new Variable(new NativeInstance(nativeClass, false, files[a]));
                        }
                        return new Variable(ClassStore.newArrayInstance(variables));
                    }
                })
                //判断是否是目录
                .addMethod("isDirectory(0)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        return new Variable(((File)object).isDirectory());
                    }
                })
                .build();
    }

    /**
     * 分享数据库
     */
    public static NativeClass getShareDatabaseClass(){
        NativeClassBuilder builder = new NativeClassBuilder("ShareDatabase");
        return builder.addMethod("get(2)", true, new NativeMethod.NativeMethodCallback() {
            @Override
            public Variable call(Object object, Variable[] parameters) {
                // With no logged-in AVUser, get returns an empty Variable rather than an array.
                if(AVUser.getCurrentUser() == null){
                    return new Variable();
                }
                // The second argument is truncated by the int cast, so 10.9 is passed as 10.
                String[] messages = Message.getMessage(AVUser.getCurrentUser(), parameters[0].toString(), (int)parameters[1].getNumber());
                // Null or no messages also give an empty Variable, not the zero-length array
                // HFile.listFiles returns, so a script sees the same result for no user and no
                // messages.
                if(messages == null || messages.length == 0){
                    return new Variable();
                }
                Variable[] variables = new Variable[messages.length];
                for(int a = 0; a < messages.length; a++){
                    variables[a] = new Variable(ClassStore.newStringInstance(messages[a]));
                }
                return new Variable(ClassStore.newArrayInstance(variables));
            }
        })
                .addMethod("send(3)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        // All three arguments are passed as strings, and whatever
                        // Message.sendMessage returns is wrapped as the result.
                        return new Variable(Message.sendMessage(parameters[0].toString(), parameters[1].toString(), parameters[2].toString()));
                    }
                }).build();
    }

    /**
     * 执行http请求的类
     *
     */
    public static NativeClass getHttpUtil(){
        NativeClassBuilder builder = new NativeClassBuilder("HttpUtil");
        return builder.addMethod("getString(1)", true, new NativeMethod.NativeMethodCallback() {
            @Override
            public Variable call(Object object, Variable[] parameters) {
                // A plain GET to the argument's string form; tag(this) marks the request with this
                // callback object.
                Request request = new Request.Builder().get().tag(this).url(parameters[0].toString()).build();
                String string = null;
                try {
                    // execute() blocks the calling thread until the response arrives, so a
                    // script's getString waits for the network.
                    Response response = client.newCall(request).execute();
                    if(response.isSuccessful()){
                        string = response.body().string();
                    } else {
                        // The body of a non-success response is closed unread so OkHttp can
                        // release its connection.
                        response.body().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A non-success status and an IOException both leave string null and give an empty
                // Variable, so the script cannot tell them apart.
                return (string == null) ? new Variable() : new Variable(ClassStore.newStringInstance(string));
            }
        }).build();
    }

    //先保存尚未构建完成的类，使其方法中能够引用该类
    public static NativeClass getJSONObject(){
        // Later calls return the cached object without adding methods again.
        if(jsonObject != null){
            return jsonObject;
        }
        NativeClassBuilder builder = new NativeClassBuilder("JSONObject");
        // Callbacks below read this field when they run, so nested objects they return are wrapped
        // in this class.
        jsonObject = builder.readyToBuild();
        return builder.addMethod("JSONObject(1)", true, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        try {
                            // Invalid JSON text is caught, printed and turned into an empty
                            // Variable. Only the two constructors pass true to NativeInstance, and
                            // the nested values below pass false.
                            return new Variable(new NativeInstance(jsonObject, true, new JSONObject(parameters[0].toString())));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new Variable();
                        }
                    }
                })
                .addMethod("getString(1)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        JSONObject temp = (JSONObject) object;
                        try {
                            String get = temp.getString(parameters[0].toString());
                            return new Variable(ClassStore.newStringInstance(get));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new Variable();
                        }
                    }
                })
                .addMethod("getNumber(1)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        JSONObject temp = (JSONObject) object;
                        try {
                            // getDouble also converts a number stored as text such as "3.5"; a
                            // missing key or a value that can't be converted throws JSONException
                            // and gives an empty Variable.
                            double get = temp.getDouble(parameters[0].toString());
                            return new Variable(get);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new Variable();
                        }
                    }
                })
                .addMethod("getJSONObject(1)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        JSONObject temp = (JSONObject) object;
                        try {
                            JSONObject get = temp.getJSONObject(parameters[0].toString());
                            // The nested object is wrapped as a new JSONObject instance, so calls
                            // can chain, e.g. getJSONObject("a") then getString("b").
                            return new Variable(new NativeInstance(jsonObject, false, get));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new Variable();
                        }
                    }
                })
                .addMethod("getJSONArray(1)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        JSONObject temp = (JSONObject) object;
                        try {
                            JSONArray get = temp.getJSONArray(parameters[0].toString());
                            // Uses whatever the jsonArray field holds at call time, so
                            // getJSONArray() must already have run.
                            return new Variable(new NativeInstance(jsonArray, false, get));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new Variable();
                        }
                    }
                })
                .build();
    }

    public static NativeClass getJSONArray(){
        if(jsonArray != null){
            return jsonArray;
        }
        NativeClassBuilder builder = new NativeClassBuilder("JSONArray");
        // The field is set before any method is added, and later calls return it unchanged.
        jsonArray = builder.readyToBuild();
        return builder.addMethod("JSONArray(1)", true, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        try {
                            return new Variable(new NativeInstance(jsonArray, true, new JSONArray(parameters[0].toString())));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new Variable();
                        }
                    }
                })
                .addMethod("getString(1)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        JSONArray temp = (JSONArray) object;
                        try {
                            // The index is the argument truncated by the int cast, so 2.9 reads
                            // index 2; an index outside the array throws JSONException and gives
                            // an empty Variable.
                            String get = temp.getString((int)parameters[0].getNumber());
                            return new Variable(ClassStore.newStringInstance(get));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new Variable();
                        }
                    }
                })
                .addMethod("getNumber(1)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        JSONArray temp = (JSONArray) object;
                        try {
                            double get = temp.getDouble((int)parameters[0].getNumber());
                            return new Variable(get);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new Variable();
                        }
                    }
                })
                .addMethod("getJSONObject(1)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        JSONArray temp = (JSONArray) object;
                        try {
                            JSONObject get = temp.getJSONObject((int)parameters[0].getNumber());
                            return new Variable(new NativeInstance(jsonObject, false, get));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new Variable();
                        }
                    }
                })
                .addMethod("getJSONArray(1)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        JSONArray temp = (JSONArray) object;
                        try {
                            JSONArray get = temp.getJSONArray((int)parameters[0].getNumber());
                            return new Variable(new NativeInstance(jsonArray, false, get));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new Variable();
                        }
                    }
                })
                .addMethod("length(0)", false, new NativeMethod.NativeMethodCallback() {
                    @Override
                    public Variable call(Object object, Variable[] parameters) {
                        JSONArray temp = (JSONArray) object;
                        // Returns the element count, e.g. 3 for [1,2,3], and needs no exception
                        // handling.
                        return new Variable(temp.length());
                    }
                })
                .build();
    }
}
