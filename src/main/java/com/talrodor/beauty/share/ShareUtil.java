/*
 * Opens the Umeng share board for a post, offering three platforms, and shares to whichever one
 * the user taps, reporting the outcome with toasts. The constructor keeps the activity, which
 * every ShareAction and toast uses. It also turns off Config.OpenEditor, a static setting that
 * affects every later share in the process.
 */
package com.talrodor.beauty.share;

import android.app.Activity;
import android.widget.Toast;

import com.talrodor.beauty.apimanager.modle.Post;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUtil {
    private Activity mContext;

    public ShareUtil(Activity activity) {
        mContext = activity;
        Config.OpenEditor = false;
    }

    /**
     * One listener serves every share from this instance; each toast names the platform and its
     * outcome.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    public void shareNormal(final Post post) {
        // A null post is ignored and no board is shown.
        if (post == null) return;
        final UMImage urlImage = new UMImage(mContext, post.thumb);
        // Text used for SINA and WEIXIN_CIRCLE: the title, the link and a fixed mention, separated
        // by spaces.
        final String contentStr = post.title + " " + post.link + " @示例商店";
        new ShareAction(mContext).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Each platform gets its own ShareAction. SINA sends the text with the link inline
                // and no target URL. WEIXIN uses a fixed text and WEIXIN_CIRCLE the combined text;
                // both add the post title and use the link as the target URL.
                switch (share_media) {
                    case SINA:
                        new ShareAction(mContext).setPlatform(share_media).setCallback(umShareListener)
                                .withText(contentStr).withMedia(urlImage).share();
                        break;
                    case WEIXIN:
                        new ShareAction(mContext).setPlatform(share_media).setCallback(umShareListener)
                                .withTitle(post.title).withText("学化妆，来示例。").withMedia(urlImage
                        ).withTargetUrl(post.link).share();
                        break;
                    case WEIXIN_CIRCLE:
                        new ShareAction(mContext).setPlatform(share_media).setCallback(umShareListener)
                                .withTitle(post.title).withText(contentStr).withMedia(urlImage
                        ).withTargetUrl(post.link).share();
                        break;
                    default:
                        break;
                }
            }
        }).open();
    }
}
