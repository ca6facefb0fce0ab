package com.seltarel.light2345.homepage;

import org.junit.Before;
import org.junit.After;
import static com.seltarel.light2345.AppTestSupport.lastRequest;
import static com.seltarel.light2345.AppTestSupport.newProcess;
import static com.seltarel.light2345.AppTestSupport.signIn;
import static com.seltarel.light2345.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seltarel.light2345.R;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.dynamic.DynamicActivity;
import com.seltarel.light2345.dynamic.entity.DynamicResult;
import com.seltarel.light2345.homepage.bean.HomeDynamicInfo;
import com.seltarel.light2345.request.MainApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.seltarel.light2345.BackendTestRunner;

/**
 * Posts as the user makes and sees them: the publish screen sends its text to
 * ChatSquare/publishDynamic and closes with RESULT_OK; the own profile page lists the posts from
 * ChatHome/homeDynamic and a tap on a post's like icon likes it.
 */
@RunWith(BackendTestRunner.class)
public class ProfilePostsTest {

    private final AppBackend backend = AppBackend.start();

    @Before
    public void signedIn() {
        signIn("13800000002");
    }

    @After
    public void closeStores() throws Exception {
        newProcess();
    }

    @Test
    public void publishingATextPostSendsItAndClosesTheEditor() {
        DynamicActivity editor = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        TextView publish = ((CommonToolBar) editor.findViewById(R.id.toolBar)).getExpandTextView();
        waitFor(publish::isEnabled);
        int sent = backend.requests().size();

        ((EditText) editor.findViewById(R.id.editText)).setText("first post");
        publish.performClick();
        waitFor(editor::isFinishing);

        assertEquals("first post", lastRequest(backend, sent, "ChatSquare/publishDynamic").getJSONObject("params").getString("content"));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void ownProfileListsThePostsAndLikesOne() {
        MainApi.publishDynamic(null, "profile post", new JSONArray(), null, null, new BaseCallback<CommonResponse<DynamicResult>>() {
            @Override
            public void onSuccess(CommonResponse<DynamicResult> data) {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        waitFor(() -> backend.requests().stream().anyMatch(r -> "publishDynamic".equals(r.getString("action"))));

        HomePageActivity profile = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RecyclerView list = profile.findViewById(R.id.homepageRv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int[] index = {-1};
        waitFor(() -> (index[0] = postIndex(adapter, "profile post")) >= 0);
        assertTrue("the post is not listed", index[0] >= 0);
        HomeDynamicInfo.OneDynamicInfo info = (HomeDynamicInfo.OneDynamicInfo) adapter.getData().get(index[0]);
        list.scrollToPosition(adapter.getHeaderLayoutCount() + index[0]);
        waitFor(() -> list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + index[0]) != null);
        RecyclerView.ViewHolder post = list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + index[0]);
        assertNotNull("the post is not shown", post);
        assertEquals("profile post", ((TextView) ((ViewGroup) post.itemView.findViewById(R.id.dynamic_content)).getChildAt(0)).getText().toString());
        int sent = backend.requests().size();

        post.itemView.findViewById(R.id.iv_like_icon).performClick();
        waitFor(info::hasLike);

        JSONObject like = lastRequest(backend, sent, "ChatSquare/likeDynamic");
        assertEquals(info.dynamicId, like.getJSONObject("params").getString("dynamicId"));
        assertTrue(info.hasLike());
    }

    private static int postIndex(BaseQuickAdapter<?, ?> adapter, String content) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (content.equals(((HomeDynamicInfo.OneDynamicInfo) adapter.getData().get(i)).content)) return i;
        }
        return -1;
    }
}
