/*
 * Covers the personal tab, the profile screen, its name editor and a lapsed session, all run
 * against the local server. Tests sign in with AppTestBase's signIn, then either start
 * MainActivity or build the person screens with Robolectric. They check what each screen shows,
 * what the server stored and which activity starts next. stored reads the user the app saved,
 * which the screens are expected to show.
 */
package com.talrodor.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.talrodor.beauty.apimanager.api.IndexApi;
import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.apimanager.modle.Index;
import com.talrodor.beauty.apimanager.modle.Post;
import com.talrodor.beauty.apimanager.modle.UserInfo;
import com.talrodor.beauty.client.home.MainActivity;
import com.talrodor.beauty.client.login.LoginActivity;
import com.talrodor.beauty.client.person.PersonDetailActivity;
import com.talrodor.beauty.client.person.PersonEditInfoActivity;
import com.talrodor.beauty.detail.IndexDetailActivity;
import com.talrodor.beauty.util.FollowHelp;
import com.youxiachai.ajax.ICallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import apiserver.ApiServer;
import beauty.fenxingqiu.util.GsonUtil;

public class ProfileTest extends AppTestBase {

    private static UserInfo stored() {
        return UserAuthHandle.getUserInfo(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void personalTabOpensSignInWhenSignedOut() {
        MainActivity main = startApp();
        click(main, R.id.personal_container);
        startNext(main, LoginActivity.class);
    }

    @Test
    public void personalTabShowsUserAndLikedPosts() {
        LoginActivity login = signIn();
        // The like is set straight through the API; empty callbacks do, since the wait below polls
        // the server.
        IndexApi.follow(login, "103", new ICallback<Index.FollowInfo>() {
            public void onSuccess(Index.FollowInfo info, Enum<?> type, AjaxStatus status) {
            }

            public void onError(int code, String message) {
            }
        });
        waitFor(() -> !ApiServer.likesOf(PHONE).isEmpty());

        MainActivity main = startApp();
        ListView list = (ListView) main.findViewById(R.id.follow_list_view);
        // The liked post is read at adapter position 1, so the wait needs more than one row.
        waitFor(() -> list.getAdapter().getCount() > 1);
        click(main, R.id.personal_container);
        assertTrue(shown(main.findViewById(R.id.bar_right_btn)));
        assertEquals(stored().username, text(main, R.id.user_name_tv));
        ImageView avatar = (ImageView) main.findViewById(R.id.user_avatar_iv);
        // The avatar counts as loaded once Picasso has set its own drawable class on it.
        waitFor(() -> avatar.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        List<Post> kept = FollowHelp.newInstance().getFollowData();
        assertEquals(103, kept.get(0).id);
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title_tv);
        assertEquals(kept.get(0).title, row.getText().toString());
        // The article screen receives the whole Post as a serializable extra, here with id 103.
        list.performItemClick(row, 1, 0);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(IndexDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(103, ((Post) article.getSerializableExtra("Post")).id);

        click(main, R.id.bar_right_btn);
        startNext(main, PersonDetailActivity.class);
    }

    @Test
    public void profileNameEditAndLogout() {
        signIn();
        ActivityController<PersonDetailActivity> screen = Robolectric.buildActivity(PersonDetailActivity.class).setup();
        PersonDetailActivity detail = screen.get();
        assertEquals(stored().username, text(detail, R.id.name_tv));
        click(detail, R.id.user_name_edit_container);
        PersonEditInfoActivity edit = startNext(detail, PersonEditInfoActivity.class);
        assertEquals(stored().username, text(edit, R.id.user_name_et));

        // A blank name, one letter and sixteen letters are each refused with a toast; fifteen
        // letters are accepted below.
        String[][] refused = {{" ", "请输入名字"}, {"a", "输入名字的长度不对"}, {"abcdefghijklmnop", "输入名字的长度不对"}};
        for (String[] c : refused) {
            type(edit, R.id.user_name_et, c[0]);
            click(edit, R.id.bar_right_btn);
            assertEquals(c[1], latestToast());
        }
        // After half a second the last toast is still the length refusal and the screen has not
        // finished.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals("输入名字的长度不对", latestToast());
        assertFalse(edit.isFinishing());

        type(edit, R.id.user_name_et, "abcdefghijklmno");
        click(edit, R.id.bar_right_btn);
        waitFor(edit::isFinishing);
        assertEquals("保存成功", latestToast());
        assertEquals("abcdefghijklmno", GsonUtil.getGson().fromJson(ApiServer.user(PHONE), UserInfo.class).username);
        // Pausing and resuming makes the profile screen read the saved name again.
        screen.pause().resume();
        assertEquals("abcdefghijklmno", text(detail, R.id.name_tv));

        // A like is stored first so the logout can be seen clearing it.
        Post post = new Post();
        post.id = 101;
        FollowHelp.newInstance().follow(post);
        click(detail, R.id.layout_lin);
        assertFalse(UserAuthHandle.isLogin());
        assertTrue(FollowHelp.newInstance().getFollowData().isEmpty());
        assertTrue(detail.isFinishing());
        startNext(detail, MainActivity.class);
    }

    @Test
    public void expiredSessionSignsOutAndOpensSignIn() {
        signIn();
        // After the reset the server no longer accepts the session, so the save below is answered
        // as expired.
        ApiServer.reset();
        PersonEditInfoActivity edit = Robolectric.buildActivity(PersonEditInfoActivity.class).setup().get();
        type(edit, R.id.user_name_et, "新名字");
        click(edit, R.id.bar_right_btn);
        // The sign-out runs on the request's thread: wait until it has opened the sign-in screen.
        waitFor(() -> shadowOf(edit).peekNextStartedActivity().getComponent().getClassName()
                .equals(LoginActivity.class.getName()));
        assertFalse(UserAuthHandle.isLogin());
        startNext(edit, LoginActivity.class);
        // A server error is no expired session.
        UserAuthHandle auth = new UserAuthHandle(RuntimeEnvironment.getApplication());
        assertFalse(auth.expired(null, new AjaxStatus(500, "Internal Server Error")));
        // A 403 counts as expired.
        assertTrue(auth.expired(null, new AjaxStatus(403, "Forbidden")));
    }
}
