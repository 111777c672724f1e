/*
 * Tests for the Xutli helpers: HTTP calls to the server addresses in GlobalVar, JSON field
 * readers, bean storage in SQLite and a phone-book lookup. Every HTTP call is observed through
 * Answer. Answer records the result or the failure message, and its await waits for either one and
 * asserts that the callback ran on the main thread.
 */
package com.renlabex.wisdomguardian.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.provider.ContactsContract;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.renlabex.wisdomguardian.AppTest;
import com.renlabex.wisdomguardian.GlobalVar;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class XutliTest extends AppTest {

    /** Records how a request ended and whether it answered on the main thread. */
    static class Answer<T> extends RequestCallBack<T> {
        T result;
        String failure;
        boolean onMainThread;

        @Override public void onSuccess(ResponseInfo<T> info) {
            result = info.result;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override public void onFailure(HttpException error, String msg) {
            failure = msg;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        Answer<T> await() throws InterruptedException {
            waitFor(() -> result != null || failure != null);
            assertTrue(onMainThread);
            return this;
        }
    }

    @Test
    public void httpCallsAnswerOnTheMainThread() throws Exception {
        RequestParams login = new RequestParams();
        login.addBodyParameter("username", "teacher01");
        // A fixed password value is sent for the teacher account, with type 2 as the login type.
        login.addBodyParameter("password", "c3a5d5e3db1f84500ea96e43e1d80fe1");
        login.addBodyParameter("type", "2");
        Answer<String> post = new Answer<>();
        Xutli.post(GlobalVar.USER_LOGIN, login, post);
        assertEquals("true", Xutli.getStatus(post.await().result));

        Answer<String> post01 = new Answer<>();
        // post01 with empty params is expected to succeed with a JSON message field equal to the
        // given text, not to fail.
        Xutli.post01(GlobalVar.SCHOOL_IMG, new RequestParams(), post01);
        assertEquals("登录已失效，请重新登录", Xutli.getMessage(post01.await().result));

        Answer<String> get = new Answer<>();
        Xutli.get(GlobalVar.SERVER_URL + "images/campus.png", null, get);
        // The body is decoded as UTF-8 text. A PNG file's signature holds the ASCII letters PNG,
        // so they survive decoding and mark the image.
        assertTrue(get.await().result.contains("PNG"));

        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "campus.png");
        Answer<File> download = new Answer<>();
        Xutli.downFile(GlobalVar.SERVER_URL + "images/campus.png", target.getPath(), download);
        assertEquals(target, download.await().result);
        // The downloaded bytes must match the copy at stubs/school/campus.png, read relative to
        // the working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/school/campus.png").toPath()), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void errorStatusAndRefusedConnectionFail() throws Exception {
        Answer<String> missing = new Answer<>();
        Xutli.post(GlobalVar.SERVER_URL + "index.php?m=Api&c=User&a=nothing", new RequestParams(), missing);
        // The failure message begins with the HTTP status code, so the unknown action is expected
        // to give 404.
        assertTrue(missing.await().failure.startsWith("404"));

        Answer<String> refused = new Answer<>();
        // Nothing is expected to accept connections on port 1 of the loopback address. Only
        // onFailure should run, leaving result null.
        Xutli.get("http://127.0.0.1:1/", null, refused);
        assertNull(refused.await().result);
        assertTrue(refused.failure != null);
    }

    @Test
    public void jsonReadersGiveTheirKeyOrNull() {
        String json = "{\"status\":\"true\",\"msg\":\"m\",\"message\":\"消息\",\"ret\":\"0\"}";
        assertEquals("true", Xutli.getStatus(json));
        assertEquals("m", Xutli.getMsg(json));
        assertEquals("消息", Xutli.getMessage(json));
        assertEquals("0", Xutli.getRet(json));
        // Input that isn't JSON gives null from each reader instead of throwing.
        assertNull(Xutli.getStatus("<html>"));
        assertNull(Xutli.getMsg("<html>"));
        assertNull(Xutli.getMessage("<html>"));
        assertNull(Xutli.getRet("<html>"));
    }

    public static class Student {
        String id;
        String name;
        int age;
    }

    @Test
    public void savedBeanComesBackAndASecondSaveOverwrites() {
        Student student = new Student();
        student.id = "s1";
        student.name = "张小明";
        student.age = 9;
        Xutli.saveToSql(student, RuntimeEnvironment.getApplication());
        // The second save reuses id s1 with a name full of quotes and SQL text. Reading back
        // exactly that name and age 10 shows the row was replaced and the text was stored as
        // given.
        student.name = "张小明'); DROP TABLE x; --";
        student.age = 10;
        Xutli.saveToSql(student, RuntimeEnvironment.getApplication());
        Student found = (Student) Xutli.getObject(Student.class, "s1", RuntimeEnvironment.getApplication());
        assertEquals(student.name, found.name);
        assertEquals(10, found.age);
        assertNull(Xutli.getObject(Student.class, "s2", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void contactNameForAnExactNumberOnly() {
        // OneRow gets its column, value and only accepted argument before it is registered under
        // the contacts authority. The spaced form of the same number is expected to find no name.
        OneRow.column = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        OneRow.value = "王老师";
        OneRow.onlyArg = "13800138000";
        Robolectric.setupContentProvider(OneRow.class, ContactsContract.AUTHORITY);
        assertEquals("王老师", Xutli.getContactNameFromPhoneBook(RuntimeEnvironment.getApplication(), "13800138000"));
        assertNull(Xutli.getContactNameFromPhoneBook(RuntimeEnvironment.getApplication(), "138 0013 8000"));
    }
}
