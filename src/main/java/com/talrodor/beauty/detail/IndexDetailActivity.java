/*
 * Shows one article. The screen either gets a Post in its intent or fetches one by id, renders the
 * body in a web view placed as the list header, and reveals everything once the page has loaded.
 * After that load it fills in related posts, tags, the category and any product links. The start
 * methods put the launch mode into extras, and onCreate reads them back. initView must run before
 * any data arrives, because it builds the header, adapters and views that initData and
 * fillDataView write into. The like state lives in isFollow: it is read first from the local
 * FollowHelp cache and changes only after a server reply with code 200.
 */
package com.talrodor.beauty.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.androidquery.callback.AjaxStatus;
import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.api.IndexApi;
import com.talrodor.beauty.apimanager.manager.ImageLoaderManager;
import com.talrodor.beauty.apimanager.modle.Index;
import com.talrodor.beauty.apimanager.modle.Post;
import com.talrodor.beauty.apimanager.modle.Product;
import com.talrodor.beauty.apimanager.modle.RelatePost;
import com.talrodor.beauty.apimanager.modle.Tag;
import com.talrodor.beauty.client.app.BaseActivity;
import com.talrodor.beauty.client.comment.CommentActivity;
import com.talrodor.beauty.client.home.MainActivity;
import com.talrodor.beauty.client.index.IndexListActivity;
import com.talrodor.beauty.client.widget.LoadingProgress;
import com.talrodor.beauty.common.utils.Util;
import com.talrodor.beauty.share.ShareUtil;
import com.talrodor.beauty.util.FollowHelp;
import com.talrodor.beauty.view.ExpandListView;
import com.talrodor.beauty.web.VideoEnabledWebChromeClient;
import com.talrodor.beauty.web.WebViewActivity;
import com.umeng.socialize.UMShareAPI;
import com.youxiachai.ajax.ICallback;

import java.util.ArrayList;
import java.util.List;

public class IndexDetailActivity extends BaseActivity {
    /**
     * Intent extra keys written by the start methods and read back in onCreate; renaming one on
     * only one side makes onCreate fall back to defaults.
     */
    private static String POST = "Post";
    private static String TYPE = "type";
    private static String ID = "id";

    /**
     * Launch modes stored under TYPE: typeIndex means the full Post travels in the intent,
     * typeRelate means only an id travels and the post is fetched from the server.
     */
    private static int typeIndex = 0;
    private static int typeRelate = 1;
    /**
     * Per screen, so a related post opened from a pushed article leaves the pushed screen's value.
     */
    private boolean isPush = false;
    /**
     * Extra read into isPush; only the Context overload of start can set it to true.
     */
    private static String START_PUSH = "start_push";
    //initView
    private TextView titleTv;      //文章标题
    /**
     * Its icon mirrors isFollow through updateFollowView.
     */
    ImageView likeView;     //点赞按钮
    private ListView listView;      // ListView
    View brandsBtn;
    private ReferProductsAdapter referAdapter;
    private ExpandListView referProductsLv;
    private VideoEnabledWebChromeClient videoWebChromeClient;
    //view

    NoZoomControllerWebView webView;
    View headView;                      //headView
    ImageView headImageView;            //head image
    View aboutTv;
    LinearLayout tagViewContainer;
    TextView catTv;
    /**
     * Feeds the related-post rows under the header.
     */
    RelateAdapter adapter;
    private View rootView;              // base view
    /**
     * Only used in typeRelate mode, as the id passed to the fetch.
     */
    private int indexId;
    private TextView referProductsTv;   //选购入口
    //处理数据
    private Post post;                      //save post
    /**
     * Defaults to 0, the same value as typeIndex.
     */
    private int startType = 0;              //start type
    private boolean isFollow;              //判断是否为粉过类型

    /**
     * Sends the whole Post as a Serializable extra, so no network fetch is needed, and marks the
     * launch as not from a push.
     */
    public static void start(Activity activity, Post post) {
        Intent intent = new Intent(activity, IndexDetailActivity.class);
        intent.putExtra(POST, post);
        intent.putExtra(START_PUSH, false);
        intent.putExtra(TYPE, typeIndex);
        activity.startActivity(intent);
    }

    /**
     * Launches by id with no flags, so the new screen stacks on top of the current one; the
     * related-post rows use this.
     */
    public static void start(Activity activity, int id) {
        Intent intent = new Intent(activity, IndexDetailActivity.class);
        intent.putExtra(TYPE, typeRelate);
        intent.putExtra(ID, id);
        intent.putExtra(START_PUSH, false);
        activity.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a plain Context start an activity, and CLEAR_TOP clears any
     * activities above an existing instance of this screen in the task.
     */
    public static void start(Context activity, int id, boolean isPush) {
        Intent intent = new Intent(activity, IndexDetailActivity.class);
        intent.putExtra(TYPE, typeRelate);
        intent.putExtra(ID, id);
        intent.putExtra(START_PUSH, isPush);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_detail);
        // Each start method puts extras, so getExtras() has a bundle for launches made through
        // them.
        startType = getIntent().getExtras().getInt(TYPE);
        isPush = getIntent().getBooleanExtra(START_PUSH, false);
        // Must run before initData or the fetch, because both write into views and adapters
        // created here.
        initView();

        if (startType == typeIndex) {
            post = (Post) getIntent().getExtras().getSerializable(POST);
            // The relate mode shows its own loading inside getRelateIndexDetail; in both modes
            // onPageFinished dismisses it on success.
            LoadingProgress.showLoading(this);
            initData(post);
        } else {
            indexId = getIntent().getExtras().getInt(ID);
            getRelateIndexDetail();
        }
    }

    /**
     * Reads the locally cached follow state rather than asking the server.
     */
    private void initFollowStatus() {
        isFollow = FollowHelp.newInstance().isFollowed(post);
        updateFollowView();
    }

    private void updateFollowView() {
        if (isFollow) {
            likeView.setImageResource(R.drawable.favoritee_press);
        } else {
            likeView.setImageResource(R.drawable.favoritee_normal);
        }
    }

    private void share() {
        if (post != null) {
            ShareUtil util = new ShareUtil(this);
            util.shareNormal(post);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle so the WebView resumes its processing together with the activity.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses the WebView before the activity pauses.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaches the view from its parent before destroying it. Clearing both clients first
        // keeps late page callbacks from reaching a finishing activity. The loading is then
        // stopped, the view destroyed and the field dropped.
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
            }
            // 正确的销毁
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // A screen opened from a push goes to MainActivity instead of finishing, so Back does not
        // simply leave a task that may hold only this screen.
        if (isPush) {
            MainActivity.start(this);
        } else {
            super.onBackPressed();
        }
    }

    /*
     *
     * index_detail view
     */
    private void initView() {
        // Both the root view and the list stay hidden until onPageFinished shows them.
        rootView = findViewById(R.id.index_detail_panel);
        rootView.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.index_list_view);
        listView.setVisibility(View.GONE);
        // The header is added before setAdapter, which older platforms require for header views.
        listView.addHeaderView(getHeadView());
        brandsBtn = findViewById(R.id.detail_footer_diamond);
        adapter = new RelateAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);

        rootView.findViewById(R.id.back_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tagViewContainer = (LinearLayout) rootView.findViewById(R.id.index_detail_tag_container);
        catTv = (TextView) rootView.findViewById(R.id.index_detail_cat_tv);
        likeView = (ImageView) rootView.findViewById(R.id.lick_iv);
        likeView.setOnClickListener(onClickListener);
        rootView.findViewById(R.id.review_iv).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.share_iv).setOnClickListener(onClickListener);
    }

    /**
     * Chooses the request from the cached isFollow; the flag flips only in the success callbacks.
     */
    private void likeClick() {
        if (post != null) {
            if (isFollow) {
                unFollow();
            } else {
                follow();
            }
        }
    }

    /**
     * A success callback still counts only when the status code is 200. In that case the icon and
     * the local FollowHelp cache are both updated, so initFollowStatus agrees on the next visit.
     */
    private void unFollow() {
        IndexApi.unFollow(this, post.id + "", new
                ICallback<Index.FollowInfo>() {
                    @Override
                    public void onSuccess(Index.FollowInfo followInfo, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                        if (ajaxStatus.getCode() == 200) {
                            isFollow = false;
                            updateFollowView();
                            FollowHelp.newInstance().unFollow(post);
                            Util.toast(IndexDetailActivity.this, "取消收藏");
                        } else {
                            Util.toast(IndexDetailActivity.this, ajaxStatus.getError());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        Util.toast(IndexDetailActivity.this, message);

                    }
                }
        );

    }

    /**
     * Mirrors unFollow: on a 200 reply it sets isFollow, then updates the icon and records the
     * post in the local cache.
     */
    private void follow() {
        IndexApi.follow(this, post.id + "", new ICallback<Index.FollowInfo>() {
            @Override
            public void onSuccess(Index.FollowInfo result, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                if (ajaxStatus.getCode() == 200) {
                    isFollow = true;
                    updateFollowView();
                    FollowHelp.newInstance().follow(post);
                    Util.toast(IndexDetailActivity.this, "收藏好啦");
                } else {
                    Util.toast(IndexDetailActivity.this, ajaxStatus.getError());
                }
            }

            @Override
            public void onError(int code, String message) {
                Util.toast(IndexDetailActivity.this, message);
            }
        });
    }

    /**
     * One listener serves the share, like and review icons, told apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_iv:
                    share();
                    break;
                case R.id.lick_iv:
                    likeClick();
                    break;
                case R.id.review_iv:
                    CommentActivity.start(IndexDetailActivity.this, post.id);
                    break;
            }
        }
    };
    /*
     *
     * index_detail listView item click listener
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // parent.getAdapter() is the header-wrapping adapter, so positions count the header.
            // Position 0 is the header, whose item is null and is skipped by the check; position 1
            // is RelateAdapter row 0.
            RelatePost relatePost = (RelatePost) parent.getAdapter().getItem(position);
            if (relatePost != null) {
                IndexDetailActivity.start(IndexDetailActivity.this, relatePost.id);
            }
        }
    };

    /**
     * Called once from initView. It inflates the header, configures the web view and its video
     * chrome client, and binds the title, image and product-list views.
     */
    public View getHeadView() {
        headView = LayoutInflater.from(this).inflate(R.layout.head_web_view, null);
        headView.setVisibility(View.GONE);
        webView = (NoZoomControllerWebView) headView.findViewById(R.id.index_detail_web_view);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置支持flash
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 8 * 1024 * 1024 = 8 MiB for the app cache enabled just below.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);// 设置缓冲
        webView.getSettings().setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
        // 支持内容重新布局,关闭webView中缩放按钮设置不缩放
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        View nonVideoLayout = findViewById(R.id.web_view_parent); // Your own view, read class comments
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.index_detail_web_view); // Your own view, read class comments
        View loadingView = getLayoutInflater().inflate(R.layout.loading_view, null); // Your own view, read class comments
        // The chrome client gets the layouts, a loading view and the web view; the title listener,
        // progress hook and fullscreen callback here all have empty bodies.
        videoWebChromeClient = new
                VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView, new
                VideoEnabledWebChromeClient.WebTitleListener() {
                    @Override
                    public void onReceivedTitle(String title) {

                    }
                }
        ) // See all available constructors...
        {
            // Subscribe to standard events, such as onProgressChanged()...
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Your implementation, maybe update a progress bar
            }
        };
        videoWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
            }
        });
        webView.setWebChromeClient(videoWebChromeClient);
        titleTv = (TextView) headView.findViewById(R.id.detail_title_tv);
        aboutTv = headView.findViewById(R.id.about_read_tv);
        headImageView = (ImageView) headView.findViewById(R.id.detail_image_view);
        referProductsLv = (ExpandListView) headView.findViewById(R.id.refer_products_lv);
        referAdapter = new ReferProductsAdapter(this);
        referProductsLv.setAdapter(referAdapter);
        referProductsTv = (TextView) headView.findViewById(R.id.refer_products_tv);
        return headView;
    }

    /**
     * Fills the header at once and loads the body; revealing the screen and filling the lists is
     * left to onPageFinished.
     */
    private void initData(Post post) {
        if (post != null) {
            initFollowStatus();
            titleTv.setText(post.title);
            ImageLoaderManager.loadImage(this, post.thumb, headImageView, R
                    .drawable.default_image_bg);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Any navigation other than about:blank opens WebViewActivity, and returning
                    // true cancels it here, so the inline view keeps showing the article; for
                    // example, a tapped link opens in the separate screen.
                    if (!"about:blank".equals(url)) {
                        WebViewActivity.start(IndexDetailActivity.this, url);
                    }
                    return "about:blank".equals(url) ? super.shouldOverrideUrlLoading(view, url) :
                            true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.e("action", "finish " + url);
                    // Makes header, root and list visible, fills related posts, tags and category,
                    // then drops the loading indicator; the list parts therefore appear only after
                    // the page has loaded.
                    headView.setVisibility(View.VISIBLE);
                    rootView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    fillDataView();
                    LoadingProgress.dismissLoading();

                }
            });
            Util.loadWebView(this, webView, post.content);
            // The product section is set up only when there is at least one product; otherwise it
            // keeps its layout visibility.
            if (post.products != null && !post.products.isEmpty()) {
                initReferPost();
            }
        }
    }

    /**
     * 填充相关产品数据
     */
    private void initReferPost() {
        // Hands the product list to the adapter and shows the section title and list.
        referAdapter.setData(post.products);
        referProductsTv.setVisibility(View.VISIBLE);
        referProductsLv.setVisibility(View.VISIBLE);
        referProductsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The item's link becomes a VIEW intent, so the system picks which app opens it.
                Uri contentUrl = Uri.parse(referAdapter.getItem(position).link);
                intent.setData(contentUrl);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets the title again, then the related posts, up to three tags and only the first category's
     * name.
     */
    private void fillDataView() {
        titleTv.setText(post.title);
        adapter.setData(post.relate_posts);
        fillTagView(post.tags);
        if (post.cats != null && !post.cats.isEmpty()) {
            catTv.setText(post.cats.get(0).name);
        }
    }

    private void fillTagView(List<Tag> tags) {
        // Clears the container first, so calling this again does not stack tags; a null list
        // leaves the container empty.
        tagViewContainer.removeAllViews();
        if (tags == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int textSize = getResources().getDimensionPixelSize(R.dimen.text_small);
        int padding = getResources().getDimensionPixelOffset(R.dimen.tag_padding);
        int margin = getResources().getDimensionPixelOffset(R.dimen.tag_margin);
        int bgResId = R.color.text_color_index_sub;
        // Left margin only, which spaces the tags apart and also offsets the first one from the
        // container edge.
        params.setMargins(margin, 0, 0, 0);
        int i = 0;
        for (final Tag tag : tags) {
            // At most three tags: after views for i = 0, 1 and 2 have been added, i reaches 3 and
            // the method returns, so five tags give three views.
            if (i > 2) {
                return;
            }
            TextView tagTv = new TextView(this);
            tagTv.setText(tag.name);
            tagTv.setGravity(Gravity.CENTER);
            tagTv.setBackgroundResource(bgResId);
            // Size is given in pixels because getDimensionPixelSize already applied the density
            // scaling.
            tagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tagTv.setPadding(padding, 0, padding, 0);
            tagTv.setTextColor(getResources().getColor(R.color.white));
            tagTv.setSingleLine();
            tagTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tag opens the article list for that tag.
                    IndexListActivity.start(IndexDetailActivity.this, tag);
                }
            });
            tagViewContainer.addView(tagTv, params);
            i++;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share SDK so its share flows can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the post by indexId and uses the first post returned. Each failure path dismisses
     * the loading indicator. A non-empty result goes through initData, whose onPageFinished
     * dismisses it later.
     */
    private void getRelateIndexDetail() {
        LoadingProgress.showLoading(this);
        IndexApi.getRelateIndexDetailById(this, indexId, new ICallback<IndexApi
                .RelateDetail>() {
            @Override
            public void onSuccess(IndexApi.RelateDetail relateDetail, Enum<?> anEnum, AjaxStatus
                    ajaxStatus) {
                if (200 == ajaxStatus.getCode()) {
                    if (relateDetail != null && !relateDetail.posts.isEmpty()) {
                        post = relateDetail.posts.get(0);//id only one
                        initData(post);
                    } else {
                        // An empty or null result only dismisses loading, with no toast, and the
                        // root view stays hidden.
                        LoadingProgress.dismissLoading();
                    }
                } else {
                    LoadingProgress.dismissLoading();
                    Util.toast(IndexDetailActivity.this, getString(R.string.loading_fail));
                }

            }

            @Override
            public void onError(int code, String message) {
                LoadingProgress.dismissLoading();
                Util.toast(IndexDetailActivity.this, getString(R.string.loading_fail));
            }
        });
    }

    /**
     * setData ignores a null or empty list, keeping the previous rows. A non-empty list also
     * reveals the related label. The list reference is stored as given.
     */
    class RelateAdapter extends BaseAdapter {

        protected List<RelatePost> data = new ArrayList<RelatePost>();
        protected Context context;

        public RelateAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<RelatePost> dataList) {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            aboutTv.setVisibility(View.VISIBLE);
            data = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public RelatePost getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: a new row caches its child views in a tag, and a recycled row reads
            // them back.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_list, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RelatePost post = getItem(position);
            ImageLoaderManager.loadImage(context, post.thumb, holder.imageView, R.drawable
                    .default_image_bg, R.drawable.default_image_bg);
            holder.titleTv.setText(post.title);
            return convertView;
        }

        class ViewHolder {

            ImageView imageView;
            TextView titleTv;
        }
    }

    /**
     * 选购产品
     */
    class ReferProductsAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount is 0 until setData receives a non-empty list.
         */
        protected List<Product> data = new ArrayList<Product>();
        protected Context context;

        public ReferProductsAdapter(Context context) {
            this.context = context;
        }

        /**
         * Same rule as RelateAdapter.setData: null or empty input changes nothing; otherwise the
         * section title is shown as well.
         */
        public void setData(List<Product> dataList) {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            referProductsTv.setVisibility(View.VISIBLE);
            data = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Product getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_list_refer, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Product post = getItem(position);
            // The marker color depends only on the position, so recycled rows get recolored for
            // their new position.
            pickMarkColor(holder.imageView, position);
            holder.titleTv.setText(post.title);
            return convertView;
        }

        class ViewHolder {

            ImageView imageView;
            TextView titleTv;
        }

        private void pickMarkColor(ImageView imageView, int position) {
            // Cycles through three colors: positions 0, 3, 6 use the first, 1, 4, 7 the second,
            // and 2, 5, 8 the third.
            int index = position % 3;
            switch (index) {
                case 0:
                    imageView.setBackgroundColor(Color.parseColor("#FE50D2C2"));
                    break;
                case 1:
                    imageView.setBackgroundColor(Color.parseColor("#FE8C88FF"));
                    break;
                case 2:
                    imageView.setBackgroundColor(Color.parseColor("#FEFFB258"));
                    break;
            }
        }
    }

}
