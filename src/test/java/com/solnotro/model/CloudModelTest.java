/*
 * Runs scripts through ScriptHost against library classes added with Program.addClassToLib, and
 * calls the model classes directly, all on the in-memory cloud stubs. The cases cover sending text
 * between users, fetching pages over HTTP, listing a folder, the JSON demo, paging uploaded
 * programs, feedback, avatars and version lookup. Each script's printed lines and error are read
 * from the ScriptHost that run returns. AVUser keeps one current user for the process, so the
 * @After logOut stops a login from reaching the next test.
 */
package com.solnotro.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.solnotro.compiler.ScriptHost;
import com.solnotro.compiler.open.Program;
import com.solnotro.helloworld.Accounts;
import com.solnotro.helloworld.program.Classes;
import com.solnotro.helloworld.program.Demos;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudModelTest {
    @After
    public void logOut() {
        AVUser.logOut();
    }

    @Test
    public void shareDatabaseSendsToAnotherUser() throws Exception {
        Program.addClassToLib(Classes.getShareDatabaseClass());
        Accounts.signUp("bob", "b");
        Accounts.signUp("ann", "a");
        ScriptHost sent = ScriptHost.run("import System;\nimport ShareDatabase;\nclass Program {\n"
                + "    static main() {\n        System.print(ShareDatabase.send(\"bob\", \"greet\", \"hi bob\"));\n"
                + "        System.print(ShareDatabase.send(\"nobody\", \"greet\", \"lost\"));\n    }\n}");
        // send gives true for an existing user and false for an unknown name, printed as those
        // strings.
        assertEquals(Arrays.asList("true", "false"), sent.printed);
        // The script prints "none" when get returns null, else the first entry followed by the
        // result's length.
        String get = "import System;\nimport ShareDatabase;\nclass Program {\n    static main() {\n"
                + "        r = ShareDatabase.get(\"greet\", 5);\n"
                + "        if (r == null) System.print(\"none\"); else System.print(r.get(0) + r.length());\n    }\n}";
        // Only bob was sent the message, so the user logged in after the sign-ups sees none, and
        // with nobody logged in the result is none too.
        assertEquals(Arrays.asList("none"), ScriptHost.run(get).printed);
        AVUser.logOut();
        assertEquals(Arrays.asList("none"), ScriptHost.run(get).printed);
        // The stub logs in before it posts the callback, so bob is current at once and the empty
        // callback need not be awaited.
        AVUser.logInInBackground("bob", "b", new com.avos.avoscloud.LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, com.avos.avoscloud.AVException e) {
            }
        });
        // One message for bob: its text, then the count 1.
        assertEquals(Arrays.asList("hi bob1"), ScriptHost.run(get).printed);
    }

    @Test
    public void httpUtilGetsAPageOrNull() throws Exception {
        Program.addClassToLib(Classes.getHttpUtil());
        // Port 0 lets the system pick a free port, read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            byte[] body = "page text".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            List<String> printed = new ArrayList<>();
            // Three cases: the served page, a path the server has no context for, and port 1,
            // where the connection is expected to fail; the last two must both give the script
            // null.
            for (String url : new String[]{base + "/page", base + "/missing", "http://127.0.0.1:1/"}) {
                printed.addAll(ScriptHost.run("import System;\nimport HttpUtil;\nclass Program {\n"
                        + "    static main() {\n        s = HttpUtil.getString(\"" + url + "\");\n"
                        + "        if (s == null) System.print(\"null\"); else System.print(s);\n    }\n}").printed);
            }
            assertEquals(Arrays.asList("page text", "null", "null"), printed);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void fileDemoListsEveryEntry() throws Exception {
        Program.addClassToLib(Classes.getFileClass());
        File dir = Files.createTempDirectory("hfile").toFile();
        for (String name : new String[]{"a.txt", "b.txt", "c"}) new File(dir, name).createNewFile();
        // The file demo lists "/"; replacing the path makes it list a temp folder of three empty
        // files instead.
        List<String> printed = ScriptHost.run(Demos.fileDemo.second.replace("HFile(\"/\")",
                "HFile(\"" + dir.getAbsolutePath() + "\")")).printed;
        // The listing order is not fixed, so the printed names are sorted before comparing.
        Collections.sort(printed);
        assertEquals(Arrays.asList("a.txt", "b.txt", "c"), printed);
        // Pointed at a plain file rather than a folder, the demo must print nothing and end with
        // no error.
        ScriptHost empty = ScriptHost.run(Demos.fileDemo.second.replace("HFile(\"/\")",
                "HFile(\"" + new File(dir, "c").getAbsolutePath() + "\")"));
        assertNull(empty.error);
        assertTrue(empty.printed.isEmpty());
    }

    @Test
    public void jsonDemoNamesTheLastClass() throws Exception {
        Program.addClassToLib(Classes.getJSONObject());
        Program.addClassToLib(Classes.getJSONArray());
        Program.addClassToLib(Classes.getHttpUtil());
        List<String> printed = ScriptHost.run(Demos.jsonDemo.second).printed;
        // Only the last printed line is checked: it must name Program as the last class of the
        // Class array.
        assertEquals("Class数组的最后一个类的名字是：Program", printed.get(printed.size() - 1));
    }

    @Test
    public void webProgramsPageThroughTheCreatorsUploads() throws Exception {
        User other = new User(Accounts.signUp("other", "o"));
        // Another creator's upload, which must not appear in me's pages.
        WebProgram.upload(other, 1, "theirs", "x").toBlocking().single();
        User me = new User(Accounts.signUp("me", "m"));
        for (int i = 0; i < 5; i++) WebProgram.upload(me, 1, "p" + i, "script " + i).toBlocking().single();
        // With p0 to p4 uploaded, arguments 1 and 3 give p1, p2, p3: the first number skips and
        // the second caps the count.
        List<WebProgram> page = WebProgram.getWebProgram(me, 1, 3).toList().toBlocking().single();
        List<String> titles = new ArrayList<>();
        for (WebProgram program : page) titles.add(program.getTitle());
        assertEquals(Arrays.asList("p1", "p2", "p3"), titles);
        assertEquals("script 1", page.get(0).getScript());
        page.get(0).delete().toBlocking().subscribe();
        // Deleting p1 leaves four of me's five uploads; the other user's upload is not counted.
        assertEquals(4, WebProgram.getWebProgram(me, 0, 20).count().toBlocking().single().intValue());
    }

    @Test
    public void feedbackIsStored() throws Exception {
        new Feedback("nice app").send().toBlocking().subscribe();
        List<AVObject> stored = AVQuery.getQuery("feedback").find();
        // The newest feedback is the last found, as the stub store keeps first-save order; its msg
        // field holds the text.
        assertEquals("nice app", stored.get(stored.size() - 1).getString("msg"));
    }

    @Test
    public void updateImageGivesTheAvatarUri() throws Exception {
        User user = new User(Accounts.signUp("pic", "p"));
        // A fresh user has no image URI.
        assertEquals(null, user.getImageUri());
        File image = File.createTempFile("crop", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        user.updateImage(image).toBlocking().subscribe();
        // The current user's URI names a copy of the file, checked byte for byte.
        File copy = new File(User.getCurrentUser().getImageUri().getPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void latestVersionIsTheHighestCode() throws Exception {
        // With no version objects saved, getLatestVersion emits nothing.
        assertTrue(Version.getLatestVersion().toList().toBlocking().single().isEmpty());
        List<AVObject> versions = new ArrayList<>();
        // Codes are saved out of order, 3, 7, 5, so neither the first nor the last saved one is
        // the highest.
        for (int code : new int[]{3, 7, 5}) {
            AVObject version = new AVObject("version");
            version.put("code", code);
            version.put("versionName", "v" + code);
            version.save();
            versions.add(version);
        }
        Version latest = Version.getLatestVersion().toBlocking().single();
        assertEquals(7, latest.getCode());
        assertEquals("v7", latest.getVersionName());
        // Removed after the checks so later queries of the version class don't find them.
        for (AVObject version : versions) version.delete();
    }
}
